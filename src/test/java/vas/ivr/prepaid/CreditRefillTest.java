/*
 * Checks credit refill, whose result object carries the RESP string in its response field. Status
 * I000000 yields the balance and expiry after the refill, while another status such as E220203 is
 * echoed. A line the method rejects gives code 2 with an error message.
 */
package vas.ivr.prepaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import backend.StandIn;
import vas.mq.util.ConstantsUtil;

public class CreditRefillTest {
	private static final String QUEUE = ConstantsUtil.CREDIT_REFIL_RQ;
	/**
	 * Opening tag shared by the replies; the NS1 prefix is also used on the header element inside
	 * it.
	 */
	private static final String ROOT = "<NS1:processPaymentRechargeRs xmlns:NS1=\"http://www.integration.example\">";

	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
	}

	@Test
	public void refillGivesBalanceAndExpiry() throws Exception {
		String reply = ROOT + "<NS1:MsgRsHdr><StatusCode>I000000</StatusCode></NS1:MsgRsHdr><Body><Response><AccBalanceAfter>400</AccBalanceAfter>"
				+ "<AccExpiryDateAfter>2017-11-28T12:00:00+03:00</AccExpiryDateAfter></Response></Body></NS1:processPaymentRechargeRs>";
		StandIn.reply(QUEUE, reply);
		// The ISO timestamp 2017-11-28T12:00:00+03:00 is cut to its date in ddMMyyyy form,
		// 28112017.
		assertEquals("RESP:0:ACCBALANCEAFTER,400:ACCEXPIRYDATEAFTER,28112017;", new CreditRefill().sendCreditRefill("966500000081", "1234567890").response);
		String request = StandIn.request(QUEUE);
		assertTrue(request.contains("<Id>966500000081</Id>"));
		StandIn.reply(QUEUE, reply);
		new CreditRefill().sendCreditRefill("966500000081", "1234567890");
		// Captures the RqUID text of a whole request; (?s) lets .* cross line breaks, so the match
		// can span the full text.
		String rqUID = "(?s).*<RqUID>(.*)</RqUID>.*";
		// Two refills with the same line and voucher must carry different request ids.
		assertNotEquals(request.replaceAll(rqUID, "$1"), StandIn.request(QUEUE).replaceAll(rqUID, "$1"));
	}

	@Test
	public void errorStatusOrInvalidLine() throws Exception {
		StandIn.reply(QUEUE, ROOT + "<NS1:MsgRsHdr><StatusCode>E220203</StatusCode></NS1:MsgRsHdr></NS1:processPaymentRechargeRs>");
		assertEquals("RESP:E220203;", new CreditRefill().sendCreditRefill("966500000081", "1234567890").response);
		// 961000000000 gets code 2 and the message " Invalid msisdn", including its leading space.
		assertEquals("RESP:2:ERRORMSG, Invalid msisdn;", new CreditRefill().sendCreditRefill("961000000000", "1234567890").response);
	}
}
