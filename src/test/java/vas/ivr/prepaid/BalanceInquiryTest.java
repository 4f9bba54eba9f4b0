/*
 * Checks the prepaid balance inquiry. This static call sends the line number and turns the reply
 * into a RESP string of labelled fields, or into the ReturnCode alone when that code is an error
 * such as 1205.
 */
package vas.ivr.prepaid;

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

	@Test
	public void balanceWithExpiryDate() throws Exception {
		StandIn.reply(QUEUE, "<EE_EAI_MESSAGE><EE_EAI_HEADER><ReturnCode>0000</ReturnCode></EE_EAI_HEADER><LineNumber>966500000080</LineNumber>"
				+ "<CustomerType>1</CustomerType><Balance>12.5</Balance><ExpirationDate>20261231</ExpirationDate><BilledAmount>0</BilledAmount>"
				+ "<UnbilledAmount>3</UnbilledAmount></EE_EAI_MESSAGE>");
		// The expiry date is reordered from yyyyMMdd to ddMMyyyy, so 20261231 becomes 31122026.
		// The other fields are copied as sent, under upper-case labels.
		assertEquals("RESP:0:MSISDN,966500000080:CUSTOMERTYPE,1:BALANCE,12.5:EXPIRATIONDATE,31122026:BILLEDAMOUNT,0:UNBILLEDAMOUNT,3;",
				BalanceInquiry.sendBalanceInquiryRequest("966500000080"));
		assertTrue(StandIn.request(QUEUE).contains("<LineNumber>966500000080</LineNumber>"));
	}

	@Test
	public void errorReturnCode() throws Exception {
		StandIn.reply(QUEUE, "<EE_EAI_MESSAGE><EE_EAI_HEADER><ReturnCode>1205</ReturnCode></EE_EAI_HEADER></EE_EAI_MESSAGE>");
		assertEquals("RESP:1205;", BalanceInquiry.sendBalanceInquiryRequest("966500000080"));
	}
}
