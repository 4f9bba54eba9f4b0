/*
 * Checks that GraceInquiryService.sendRequest reports the ErrorCode and the GraceEligible flag
 * from the reply, and answers RESP:-1 when no reply comes.
 */
package vas.grace;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import backend.StandIn;
import vas.mq.util.ConstantsUtil;

public class GraceInquiryServiceTest {
	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
	}

	private static GraceBean bean() {
		GraceBean bean = new GraceBean();
		bean.msisdn = "966500000001";
		bean.channel = "IVR";
		return bean;
	}

	@Test
	public void eligibleReplyGivesCodeAndFlag() throws Exception {
		StandIn.reply(ConstantsUtil.GRACE_INQ_REQUEST,
				"<MOBILY_BSL_SR><SR_HEADER><ErrorCode>0000</ErrorCode></SR_HEADER><GraceEligible>Y</GraceEligible></MOBILY_BSL_SR>");
		// The code is kept as received, with all four digits, where other services here shorten
		// 0000 to 0.
		assertEquals("RESP:0000:ELIGIBLE,Y;", new GraceInquiryService().sendRequest(bean()));
		assertEquals(true, StandIn.request(ConstantsUtil.GRACE_INQ_REQUEST).contains("<MSISDN>966500000001</MSISDN>"));
	}

	@Test
	public void noReplyGivesFailure() throws Exception {
		// Clearing the queue leaves no reply for the service to read.
		StandIn.clear(ConstantsUtil.GRACE_INQ_REQUEST);
		assertEquals("RESP:-1;", new GraceInquiryService().sendRequest(bean()));
	}
}
