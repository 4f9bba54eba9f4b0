/*
 * Checks that FreeBalanceInquiry speaks plain text. The request is a colon-separated line built
 * from the bean, and the reply text is returned unchanged in response.
 */
package vas.freebalance;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import backend.StandIn;
import vas.mq.util.ConstantsUtil;

public class FreeBalanceInquiryTest {
	private static final String QUEUE = ConstantsUtil.FREE_BALANCE_INQUIRY_REQUEST;

	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
	}

	@Test
	public void replyIsHandedBackAsItIs() throws Exception {
		StandIn.reply(QUEUE, "RESP:0:FREEMINUTES,30;");
		FreeBalanceInquiryBean bean = new FreeBalanceInquiryBean();
		bean.msisdn = "966500000065";
		bean.customerType = "P";
		assertEquals("RESP:0:FREEMINUTES,30;", new FreeBalanceInquiry().getFreeBalanceInquiry(bean).response);
		// Each field is written as NAME,value, and the fields are joined by colons after the
		// FreeBalanceReq prefix.
		assertEquals("FreeBalanceReq:MSISDN,966500000065:CustomerType,P", StandIn.request(QUEUE));
	}

	@Test
	public void blankCustomerTypeIsLeftOut() throws Exception {
		StandIn.reply(QUEUE, "RESP:0;");
		FreeBalanceInquiryBean bean = new FreeBalanceInquiryBean();
		bean.msisdn = "966500000065";
		// customerType is not set on this bean, so the CustomerType pair is left out of the
		// request instead of being sent empty.
		new FreeBalanceInquiry().getFreeBalanceInquiry(bean);
		assertEquals("FreeBalanceReq:MSISDN,966500000065", StandIn.request(QUEUE));
	}
}
