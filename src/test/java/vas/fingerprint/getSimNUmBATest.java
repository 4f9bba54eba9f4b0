/*
 * Checks that getSimNUmBA.getSimNumbersInquiry sends the bean's MSISDN on the product
 * configuration queue and reports the SIM characteristic from the reply in responseStr. Replies it
 * cannot use, whether not XML at all or lacking a SIM value, both give RESP:1111.
 */
package vas.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import backend.StandIn;
import vas.customerprofile.util.ParserUtil;
import vas.mq.util.ConstantsUtil;

public class getSimNUmBATest {
	private static final String QUEUE = ConstantsUtil.CUSTOMER_PRODUCT_RQ;

	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
	}

	private static getSimnumbean bean() {
		getSimnumbean bean = new getSimnumbean();
		bean.msisdn = "966500000063";
		return bean;
	}

	@Test
	public void simNumberOfTheLine() throws Exception {
		StandIn.reply(QUEUE, "<Rs><CharacteristicValue><Characteristic><Name>MSISDN</Name></Characteristic><Value>966500000063</Value></CharacteristicValue>"
				+ "<CharacteristicValue><Characteristic><Name>SIM</Name></Characteristic><Value>8996632013111917922</Value></CharacteristicValue></Rs>");
		assertEquals("RESP:0:MSISDN,966500000063:SIM,8996632013111917922;", new getSimNUmBA().getSimNumbersInquiry(bean()).responseStr);
		String request = StandIn.request(QUEUE);
		assertTrue(request.contains("<Id>966500000063</Id>"));
		// The outgoing request is also passed to ParserUtil; the test passes only if that call
		// returns normally.
		ParserUtil.parseXMLString(request, null, null);
	}

	@Test
	public void unreadableReplyGivesTheBeansErrorCode() throws Exception {
		StandIn.reply(QUEUE, "not xml");
		// The reply is text that is not XML.
		assertEquals("RESP:1111;", new getSimNUmBA().getSimNumbersInquiry(bean()).responseStr);
		// This reply is well formed but has no SIM characteristic, and it gives the same code.
		StandIn.reply(QUEUE, "<Rs><CharacteristicValue><Characteristic><Name>MSISDN</Name></Characteristic><Value>966500000063</Value></CharacteristicValue></Rs>");
		assertEquals("RESP:1111;", new getSimNUmBA().getSimNumbersInquiry(bean()).responseStr);
	}
}
