/*
 * Checks the lines-under-ID lookup. The call sends the key type and value and answers with the
 * MSISDNs found in the reply's related accounts. Both an MSISDN key and a DOCUMENT key give that
 * list. An error code, or a success reply with no account list, is reported as RESP:-1.
 */
package vas.linesunderid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import backend.StandIn;
import vas.mq.util.ConstantsUtil;

public class LinesunderidTest {
	private static final String QUEUE = ConstantsUtil.LINES_UNDER_ID_QUEUE;

	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
	}

	/**
	 * Builds a new bean on each call, so changing keyType in one test does not carry over into the
	 * next.
	 */
	private static Linesunderidbean bean() {
		Linesunderidbean bean = new Linesunderidbean();
		bean.channelId = "IVR";
		bean.language = "E";
		bean.keyType = "MSISDN";
		bean.keyValue = "966500000069";
		return bean;
	}

	@Test
	public void linesUnderTheId() throws Exception {
		// The third account has an empty MSISDN element, and it must not add an entry to the
		// result.
		String reply = "<MOBILY_BSL_SR_REPLY><SR_HEADER_REPLY><ErrorCode>0000</ErrorCode></SR_HEADER_REPLY><RelatedAccountsList>"
				+ "<RelatedAccountInfo><MSISDN>966500000069</MSISDN></RelatedAccountInfo><RelatedAccountInfo><MSISDN>966500000070</MSISDN></RelatedAccountInfo>"
				+ "<RelatedAccountInfo><MSISDN/></RelatedAccountInfo></RelatedAccountsList></MOBILY_BSL_SR_REPLY>";
		StandIn.reply(QUEUE, reply);
		// Unlike the related-accounts output, this list has no trailing comma after the last
		// MSISDN.
		assertEquals("RESP:0:MSISDNS,966500000069,966500000070;", new Linesunderid().sendRequest(bean()));
		assertTrue(StandIn.request(QUEUE).contains("<KeyType>MSISDN</KeyType><KeyValue>966500000069</KeyValue>"));
		Linesunderidbean bean = bean();
		// A DOCUMENT key yields the same list as an MSISDN key for the same reply.
		bean.keyType = "DOCUMENT";
		StandIn.reply(QUEUE, reply);
		assertEquals("RESP:0:MSISDNS,966500000069,966500000070;", new Linesunderid().sendRequest(bean));
	}

	@Test
	public void errorCodeIsAFailure() throws Exception {
		StandIn.reply(QUEUE, "<MOBILY_BSL_SR_REPLY><SR_HEADER_REPLY><ErrorCode>1001</ErrorCode></SR_HEADER_REPLY></MOBILY_BSL_SR_REPLY>");
		Linesunderidbean bean = bean();
		bean.keyType = "DOCUMENT";
		assertEquals("RESP:-1;", new Linesunderid().sendRequest(bean));
		// A success code with no RelatedAccountsList still gives RESP:-1.
		StandIn.reply(QUEUE, "<MOBILY_BSL_SR_REPLY><SR_HEADER_REPLY><ErrorCode>0000</ErrorCode></SR_HEADER_REPLY></MOBILY_BSL_SR_REPLY>");
		assertEquals("RESP:-1;", new Linesunderid().sendRequest(bean()));
	}
}
