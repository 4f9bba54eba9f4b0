package velrovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import backend.StandIn;
import vas.mq.util.ConstantsUtil;

public class VelroviaTest {
	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
	}

	/**
	 * Every header reply carries ServiceRequestID SR_1133759819, which is what OTP generation
	 * hands back on success.
	 */
	private static String header(String code, String message) {
		return "<MOBILY_BSL_SR_REPLY><SR_HEADER_REPLY><ServiceRequestID>SR_1133759819</ServiceRequestID><ErrorCode>" + code
				+ "</ErrorCode><ErrorMsg>" + message + "</ErrorMsg></SR_HEADER_REPLY></MOBILY_BSL_SR_REPLY>";
	}

	private static OTPGen.GenBean genBean() {
		// GenBean is an inner class that is not static, so it must be created through an OTPGen
		// instance.
		OTPGen.GenBean bean = new OTPGen().new GenBean();
		bean.msisdn = "966500000030";
		bean.description = "login";
		return bean;
	}

	@Test
	public void otpGenerationGivesTheServiceRequestId() throws Exception {
		StandIn.reply(ConstantsUtil.OTP_ORDER_QUEUE, header("0000", "Success"));
		// Error 0000 with message "Success" gives "RESP:0:SR_ID," followed by the
		// ServiceRequestID.
		assertEquals("RESP:0:SR_ID,SR_1133759819;", new OTPGen().generate(genBean()));
		assertTrue(StandIn.request(ConstantsUtil.OTP_ORDER_QUEUE).contains("<MSISDN>966500000030</MSISDN>"));
		StandIn.reply(ConstantsUtil.OTP_ORDER_QUEUE, header("0101", "Failed"));
		// A non-zero ErrorCode is returned alone, without the SR id or the message.
		assertEquals("RESP:0101;", new OTPGen().generate(genBean()));
		StandIn.reply(ConstantsUtil.OTP_ORDER_QUEUE, "<MOBILY_BSL_SR_REPLY/>");
		// A reply element with no header falls into the -1 error form; only its prefix is checked,
		// because the message text after it is not fixed here.
		assertTrue(new OTPGen().generate(genBean()).startsWith("RESP:-1:ERRORMSG,"));
	}

	private static OTPValidation.Bean validationBean() {
		OTPValidation.Bean bean = new OTPValidation().new Bean();
		bean.msisdn = "966500000030";
		bean.srId = "SR_1133759819";
		bean.otp = "4321";
		return bean;
	}

	@Test
	public void otpValidation() throws Exception {
		StandIn.reply(ConstantsUtil.OTP_VALIDATE_QUEUE, header("0000", "Success"));
		assertEquals("RESP:0;", new OTPValidation().validate(validationBean()));
		assertTrue(StandIn.request(ConstantsUtil.OTP_VALIDATE_QUEUE).contains("<SR_ID>SR_1133759819</SR_ID><OTP>4321</OTP>"));
		StandIn.reply(ConstantsUtil.OTP_VALIDATE_QUEUE, header("0000", "Failed:WrongOTP"));
		// An ErrorCode of 0000 with a message other than "Success" still gives code 0, but the
		// message is appended: "RESP:0:Failed:WrongOTP;".
		assertEquals("RESP:0:Failed:WrongOTP;", new OTPValidation().validate(validationBean()));
		StandIn.reply(ConstantsUtil.OTP_VALIDATE_QUEUE, header("0000", ""));
		// An empty ErrorMsg is not treated as success and gives the -1 error form.
		assertTrue(new OTPValidation().validate(validationBean()).startsWith("RESP:-1:ERRORMSG,"));
	}

	@Test
	public void telephonyInquiryListsServiceAndStatus() throws Exception {
		TelephonyInquiryService.TELEPHONYBean bean = new TelephonyInquiryService().new TELEPHONYBean();
		bean.msisdn = "966500000031";
		StandIn.reply(ConstantsUtil.TELEPHONY_INQUIRY_QUEUE, "<MOBILY_BSL_RESPONSE><Services><ServiceName>Fixed_CFU</ServiceName><Status>Active</Status></Services></MOBILY_BSL_RESPONSE>");
		// ServiceName and Status are joined with no separator or "RESP:" prefix, giving
		// "Fixed_CFUActive".
		assertEquals("Fixed_CFUActive", new TelephonyInquiryService().inquiryTelephony(bean));
		assertTrue(StandIn.request(ConstantsUtil.TELEPHONY_INQUIRY_QUEUE).contains("<MSISDN>966500000031</MSISDN>"));
		StandIn.reply(ConstantsUtil.TELEPHONY_INQUIRY_QUEUE, "<MOBILY_BSL_RESPONSE/>");
		// A reply with no Services element gives an empty string rather than an error.
		assertEquals("", new TelephonyInquiryService().inquiryTelephony(bean));
	}

	@Test
	public void telephonyUpdate() throws Exception {
		UpdateTelephonyService.TelephonyBean bean = new UpdateTelephonyService().new TelephonyBean();
		bean.msisdn = "966500000032";
		bean.serviceName = "Fixed_CFU";
		bean.operation = "Activate";
		bean.cParyMsisdn = "966500000033";
		StandIn.reply(ConstantsUtil.TELEPHONY_UPDATE_QUEUE, "<MOBILY_BSL_MESSAGE><BSL_HEADER><ReturnCode>0000</ReturnCode></BSL_HEADER></MOBILY_BSL_MESSAGE>");
		// ReturnCode 0000 maps to "RESP:0;", and any other code is passed through, as with 0203
		// just below.
		assertEquals("RESP:0;", new UpdateTelephonyService().updateTelephony(bean));
		assertTrue(StandIn.request(ConstantsUtil.TELEPHONY_UPDATE_QUEUE).contains("<ServiceName>Fixed_CFU</ServiceName><Operation>Activate</Operation><CparyMSISDN>966500000033</CparyMSISDN>"));
		StandIn.reply(ConstantsUtil.TELEPHONY_UPDATE_QUEUE, "<MOBILY_BSL_MESSAGE><BSL_HEADER><ReturnCode>0203</ReturnCode></BSL_HEADER></MOBILY_BSL_MESSAGE>");
		assertEquals("RESP:0203;", new UpdateTelephonyService().updateTelephony(bean));
	}
}
