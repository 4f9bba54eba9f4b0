/*
 * Checks VADOverDraft against the SFBAAMBAP queue: a data overdraft amount goes out in megabytes,
 * the reply's StatusCode decides the result, and each request carries its own request UID.
 */
package vas.vad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import backend.StandIn;
import vas.mq.util.ConstantsUtil;

public class VADOverDraftTest {
	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
	}

	private static OverdraftBean bean() {
		OverdraftBean bean = new OverdraftBean();
		bean.systemID = "USSD";
		bean.msisdn = "966500000113";
		bean.amountValue = "100";
		bean.category = "Data";
		bean.type = "Overdraft";
		bean.language = "E";
		return bean;
	}

	@Test
	public void overdraftInMegabytesForData() throws Exception {
		// StatusCode I000000 maps to "RESP:0;", while E100200 is returned as it is, giving
		// "RESP:E100200;".
		StandIn.reply(ConstantsUtil.SFBAAMBAP_REQUEST, "<R><MsgRsHdr><StatusCode>I000000</StatusCode></MsgRsHdr></R>");
		assertEquals("RESP:0;", new VADOverDraft().sendRequest(bean()));
		String request = StandIn.request(ConstantsUtil.SFBAAMBAP_REQUEST);
		assertTrue(request.contains("<Value>100</Value><UnitOfMeasurement>MB</UnitOfMeasurement>"));
		assertTrue(request.contains("<ns1:MSISDN>966500000113</ns1:MSISDN>"));
		StandIn.reply(ConstantsUtil.SFBAAMBAP_REQUEST, "<R><MsgRsHdr><StatusCode>E100200</StatusCode></MsgRsHdr></R>");
		assertEquals("RESP:E100200;", new VADOverDraft().sendRequest(bean()));
		// In the regex, (?s) lets "." match across line breaks, so $1 pulls the RqUID out of a
		// multi-line request; the two UIDs must differ between consecutive calls.
		String rqUID = "(?s).*<ejada:RqUID>(.*)</ejada:RqUID>.*";
		assertNotEquals(request.replaceAll(rqUID, "$1"), StandIn.request(ConstantsUtil.SFBAAMBAP_REQUEST).replaceAll(rqUID, "$1"));
	}
}
