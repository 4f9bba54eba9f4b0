/*
 * Checks two inquiries that share one reply shape: a CR_REPLY_MESSAGE holding an ErrorCode and
 * Key/Value result pairs. On code 0, each pair becomes KEY,value in the RESP string, in reply
 * order. The caller's value goes out in a Value element. A nonzero code is echoed alone, and a
 * reply with a different root gives RESP:ERROR.
 */
package vas.mcr.general.inquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import backend.StandIn;
import vas.mq.util.ConstantsUtil;

public class MCRGeneralInquiryTest {
	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
	}

	/**
	 * One Key/Value pair as it appears inside Results.
	 */
	private static String result(String key, String value) {
		return "<Result><Key>" + key + "</Key><Value>" + value + "</Value></Result>";
	}

	@Test
	public void advanceInquiryGivesNumberOfLines() throws Exception {
		StandIn.reply(ConstantsUtil.MOBILY_FUNC_CR_INQUIRY_REQUEST,
				"<CR_REPLY_MESSAGE><ErrorCode>0</ErrorCode><Results>" + result("NO_OF_LINES", "3") + "</Results></CR_REPLY_MESSAGE>");
		// The single pair NO_OF_LINES 3 gives RESP:0:NO_OF_LINES,3.
		assertEquals("RESP:0:NO_OF_LINES,3;", new MCRGeneralInquiry().getAdvanceGeneralInquirey("IVR", "1012345678"));
		assertTrue(StandIn.request(ConstantsUtil.MOBILY_FUNC_CR_INQUIRY_REQUEST).contains("<Value>1012345678</Value>"));
	}

	@Test
	public void advanceInquiryErrorGivesCode() throws Exception {
		StandIn.reply(ConstantsUtil.MOBILY_FUNC_CR_INQUIRY_REQUEST, "<CR_REPLY_MESSAGE><ErrorCode>5</ErrorCode></CR_REPLY_MESSAGE>");
		// A nonzero ErrorCode, 5 here, is echoed with no result fields.
		assertEquals("RESP:5;", new MCRGeneralInquiry().getAdvanceGeneralInquirey("IVR", "1012345678"));
	}

	@Test
	public void linesByImsiGivesEveryField() throws Exception {
		// Eleven pairs in a mixed order; the expected string keeps that exact order, so the fields
		// are not sorted or regrouped.
		StandIn.reply(ConstantsUtil.MOBILY_FUNC_MCR_PROMO_INQUIRY_REQUEST, "<CR_REPLY_MESSAGE><ErrorCode>0</ErrorCode><Results>"
				+ result("VOICE_FLAG", "Y") + result("SRVC_ACCT_NO", "1001") + result("SIM", "8996") + result("PUK2", "22")
				+ result("BB_FLAG", "N") + result("PUK1", "11") + result("MSISDN", "966500000003") + result("MSIM_SIM_ID", "7")
				+ result("DATA_ENABLED", "Y") + result("IMSI", "420031") + result("ACTIVE_STATUS", "Active") + "</Results></CR_REPLY_MESSAGE>");
		assertEquals("RESP:0:VOICE_FLAG,Y:SRVC_ACCT_NO,1001:SIM,8996:PUK2,22:BB_FLAG,N:PUK1,11:MSISDN,966500000003"
				+ ":MSIM_SIM_ID,7:DATA_ENABLED,Y:IMSI,420031:ACTIVE_STATUS,Active;", new MCRGeneralInquiry().getLinesInfoByImsi("IVR", "420031"));
		assertTrue(StandIn.request(ConstantsUtil.MOBILY_FUNC_MCR_PROMO_INQUIRY_REQUEST).contains("<Value>420031</Value>"));
	}

	@Test
	public void replyWithoutTheMessageGivesError() throws Exception {
		// A reply rooted at anything other than CR_REPLY_MESSAGE gives RESP:ERROR instead of a
		// numeric code.
		StandIn.reply(ConstantsUtil.MOBILY_FUNC_MCR_PROMO_INQUIRY_REQUEST, "<OTHER/>");
		assertEquals("RESP:ERROR;", new MCRGeneralInquiry().getLinesInfoByImsi("IVR", "420031"));
	}
}
