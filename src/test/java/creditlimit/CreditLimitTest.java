/*
 * Checks CreditLimit.getCreditLimit against replies served by StandIn on the credit-limit queue: a
 * full reply becomes the RESP string and the MSISDN reaches the request, while a reply without the
 * expected root gives -1 with an error message.
 */
package creditlimit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import backend.StandIn;

public class CreditLimitTest {
	private static final String QUEUE = "MOBILY.INQ.CREDIT.LIMIT.REQ";

	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
	}

	@Test
	public void creditLimitOfTheLine() throws Exception {
		StandIn.reply(QUEUE, "<MOBILY_BSL_SR_REPLY><BasicCreditLimit>500</BasicCreditLimit><CurrentBalance>7.46</CurrentBalance>"
				+ "<NewCreditLimit>507</NewCreditLimit><MaxCreditLimit>600</MaxCreditLimit></MOBILY_BSL_SR_REPLY>");
		// The values come out as current balance 7.46, new credit 507, basic limit 500, then
		// MaxCreditLimit 600 labelled Ceiling.
		assertEquals("RESP:0:CREDITLIMIT:currentbalance,7.46:newcredit,507:BasicCreditLimit,500:Ceiling,600;", new CreditLimit().getCreditLimit("966500000040"));
		assertTrue(StandIn.request(QUEUE).contains("<MSISDN>966500000040</MSISDN>"));
	}

	@Test
	public void replyWithoutTheRootIsAFailure() throws Exception {
		StandIn.reply(QUEUE, "<OTHER/>");
		assertTrue(new CreditLimit().getCreditLimit("966500000040").startsWith("RESP:-1:ERRORMSG,"));
	}
}
