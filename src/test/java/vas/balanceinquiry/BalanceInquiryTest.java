/*
 * Checks that BalanceInquiry.getBalanceInquiry sends a request on the balance inquiry queue and
 * turns the XML reply staged with StandIn into a colon-separated RESP string. Each test stages a
 * reply before the call, then reads back the outgoing request to check its fields. StandIn.start
 * runs once before any test in the class.
 */
package vas.balanceinquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import backend.StandIn;
import vas.mq.util.ConstantsUtil;

public class BalanceInquiryTest {
	private static final String QUEUE = ConstantsUtil.MOBILY_INQ_BALANCEINQ_REQUEST;

	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
	}

	/**
	 * Wraps the given fields in a header with ReturnCode 0000 and the tested line number, which
	 * the answer echoes as MSISDN.
	 */
	private static String reply(String body) {
		return "<EE_EAI_MESSAGE><EE_EAI_HEADER><ReturnCode>0000</ReturnCode></EE_EAI_HEADER><LineNumber>966500000050</LineNumber>" + body + "</EE_EAI_MESSAGE>";
	}

	@Test
	public void prepaidBalance() throws Exception {
		StandIn.reply(QUEUE, reply("<CustomerType>1</CustomerType><Balance>35.5</Balance><ExpirationDate>20261231</ExpirationDate>"));
		// A prepaid line of type 01 gets its balance and expiry. ReturnCode 0000 becomes the
		// leading 0.
		assertEquals("RESP:0:MSISDN,966500000050:CUSTOMERTYPE,01:BALANCE,35.5:EXPIRATIONDATE,20261231;",
				new BalanceInquiry().getBalanceInquiry("966500000050", "01", "IVR").response);
		String request = StandIn.request(QUEUE);
		// Type 01 requests go out with MsgVersion 0000; the postpaid test shows that type 02 uses
		// 0002.
		assertTrue(request.contains("<MsgVersion>0000</MsgVersion>"));
		assertTrue(request.contains("<LineNumber>966500000050</LineNumber>"));
	}

	@Test
	public void postpaidAmountsAndDates() throws Exception {
		StandIn.reply(QUEUE, reply("<CustomerType>2</CustomerType><BilledAmount>100</BilledAmount><UnbilledAmount>20</UnbilledAmount>"
				+ "<AmountDue>120</AmountDue><AccountNumber>1001</AccountNumber><LastBillDate>01/11/26 00:00</LastBillDate>"
				+ "<LastUpdateTime>12/12/26 09:30</LastUpdateTime>"));
		// Postpaid amounts keep the reply's order, with AmountDue renamed DUEAMOUNT. The last bill
		// time, given as dd/MM/yy HH:mm, becomes ddMMyyyy. The update time also keeps its clock as
		// @HHmm, so 09:30 gives @0930.
		assertEquals("RESP:0:MSISDN,966500000050:CUSTOMERTYPE,02:BILLEDAMOUNT,100:UNBILLEDAMOUNT,20:DUEAMOUNT,120:ACCOUNTNUMBER,1001"
				+ ":LASTBILLDATE,01112026:LASTUPDATEDATE,12122026@0930;", new BalanceInquiry().getBalanceInquiry("966500000050", "02", "IVR").response);
		assertTrue(StandIn.request(QUEUE).contains("<MsgVersion>0002</MsgVersion>"));
	}

	@Test
	public void errorReturnCode() throws Exception {
		StandIn.reply(QUEUE, "<EE_EAI_MESSAGE><EE_EAI_HEADER><ReturnCode>1205</ReturnCode></EE_EAI_HEADER></EE_EAI_MESSAGE>");
		// A ReturnCode other than 0000 is passed through alone, with no fields after it.
		assertEquals("RESP:1205;", new BalanceInquiry().getBalanceInquiry("966500000050", "01", "IVR").response);
	}
}
