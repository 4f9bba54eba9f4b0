/*
 * Checks the eligibility inquiry. It returns a ManateqBean whose returnCode and eligible fields
 * are set from the reply, not a RESP string, and it sends the bean's msisdn in an MSISDN element.
 */
package vas.manateqinquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import backend.StandIn;
import vas.mq.util.ConstantsUtil;

public class ManateqInquiryTest {
	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
	}

	@Test
	public void eligibilityOfTheLine() throws Exception {
		StandIn.reply(ConstantsUtil.USF_MANATEQ_REQ, "<MOBILY_BSL_SR_REPLY><SR_HEADER_REPLY><ErrorCode>0000</ErrorCode></SR_HEADER_REPLY>"
				+ "<Body><VLRIDEligibility>Y</VLRIDEligibility></Body></MOBILY_BSL_SR_REPLY>");
		ManateqBean customer = new ManateqBean();
		customer.msisdn = "966500000072";
		ManateqBean bean = new ManateqInquiry().getEligebility(customer);
		// Success code 0000 is stored as "0", and VLRIDEligibility Y is copied to eligible.
		assertEquals("0", bean.returnCode);
		assertEquals("Y", bean.eligible);
		assertTrue(StandIn.request(ConstantsUtil.USF_MANATEQ_REQ).contains("<MSISDN>966500000072</MSISDN>"));
	}

	@Test
	public void errorCodeIsKept() throws Exception {
		StandIn.reply(ConstantsUtil.USF_MANATEQ_REQ, "<MOBILY_BSL_SR_REPLY><SR_HEADER_REPLY><ErrorCode>0203</ErrorCode></SR_HEADER_REPLY></MOBILY_BSL_SR_REPLY>");
		ManateqBean customer = new ManateqBean();
		customer.msisdn = "966500000072";
		// An error code keeps its leading zero, 0203, unlike the success case.
		assertEquals("0203", new ManateqInquiry().getEligebility(customer).returnCode);
	}
}
