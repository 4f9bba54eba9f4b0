/*
 * Checks that BalanceInquiry.sendBalanceInquiryRequest sends the line and language, next to each
 * other, to the balance SMS queue and answers RESP:0 with no reply staged.
 */
package vas.gccandrow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import backend.StandIn;
import vas.mq.util.ConstantsUtil;

public class BalanceInquiryTest {
	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
	}

	@Test
	public void balanceSmsCarriesLineAndLanguage() throws Exception {
		StandIn.clear(ConstantsUtil.GCCROW_BALANCE_SMS);
		assertEquals("RESP:0;", new BalanceInquiry().sendBalanceInquiryRequest("966500000066", "E"));
		assertTrue(StandIn.request(ConstantsUtil.GCCROW_BALANCE_SMS).contains("<LineNumber>966500000066</LineNumber><Language>E</Language>"));
	}
}
