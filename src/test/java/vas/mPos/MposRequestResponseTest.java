/*
 * Checks the merchant inquiry. It sends the line as MerchantId and reports the reply's IsAvailable
 * value as ISVALID in the responseStr of the returned object. The request is checked after the
 * call, through StandIn.request.
 */
package vas.mPos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import backend.StandIn;
import vas.mq.util.ConstantsUtil;

public class MposRequestResponseTest {
	private static final String QUEUE = ConstantsUtil.MARCHENT_INQUIRY_REQUEST_QUEUE;

	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
	}

	private static MPOSbean bean() {
		MPOSbean bean = new MPOSbean();
		bean.msisdn = "966500000071";
		return bean;
	}

	@Test
	public void merchantAvailability() throws Exception {
		StandIn.reply(QUEUE, "<MOBILY_BSL_SR_REPLY><ErrorCode>0000</ErrorCode><IsAvailable>NO</IsAvailable></MOBILY_BSL_SR_REPLY>");
		// On code 0000, the reply's NO value is reported as ISVALID,NO together with the line.
		assertEquals("RESP:0:MSISDN,966500000071:ISVALID,NO;", new MposRequestResponse().getValidMerchant(bean()).responseStr);
		assertTrue(StandIn.request(QUEUE).contains("<MerchantId>966500000071</MerchantId>"));
	}

	@Test
	public void unreadableReplyGivesTheBeansErrorCode() throws Exception {
		// Text that is not XML gives RESP:1111.
		StandIn.reply(QUEUE, "not xml");
		assertEquals("RESP:1111;", new MposRequestResponse().getValidMerchant(bean()).responseStr);
		// Error code 3001 is not echoed; the result is 1111, the same as for unreadable text.
		StandIn.reply(QUEUE, "<MOBILY_BSL_SR_REPLY><ErrorCode>3001</ErrorCode><IsAvailable>NO</IsAvailable></MOBILY_BSL_SR_REPLY>");
		assertEquals("RESP:1111;", new MposRequestResponse().getValidMerchant(bean()).responseStr);
	}
}
