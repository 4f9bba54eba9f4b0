package vas.ivr.prepaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import backend.StandIn;
import vas.mq.util.ConstantsUtil;

public class CreditRefillTest {
	private static final String QUEUE = ConstantsUtil.CREDIT_REFIL_RQ;
	private static final String ROOT = "<NS1:processPaymentRechargeRs xmlns:NS1=\"http://www.integration.example\">";

	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
	}

	@Test
	public void refillGivesBalanceAndExpiry() throws Exception {
		StandIn.reply(QUEUE, ROOT + "<NS1:MsgRsHdr><StatusCode>I000000</StatusCode></NS1:MsgRsHdr><Body><Response><AccBalanceAfter>400</AccBalanceAfter>"
				+ "<AccExpiryDateAfter>2017-11-28T12:00:00+03:00</AccExpiryDateAfter></Response></Body></NS1:processPaymentRechargeRs>");
		assertEquals("RESP:0:ACCBALANCEAFTER,400:ACCEXPIRYDATEAFTER,28112017;", new CreditRefill().sendCreditRefill("966500000081", "1234567890").response);
		assertTrue(StandIn.request(QUEUE).contains("<Id>966500000081</Id>"));
	}

	@Test
	public void errorStatusOrInvalidLine() throws Exception {
		StandIn.reply(QUEUE, ROOT + "<NS1:MsgRsHdr><StatusCode>E220203</StatusCode></NS1:MsgRsHdr></NS1:processPaymentRechargeRs>");
		assertEquals("RESP:E220203;", new CreditRefill().sendCreditRefill("966500000081", "1234567890").response);
		assertEquals("RESP:2:ERRORMSG, Invalid msisdn;", new CreditRefill().sendCreditRefill("961000000000", "1234567890").response);
	}
}
