/*
 * Checks VoucherRecharge.setVoucherRecharge against canned payment replies. The request must carry
 * the voucher and the MSISDN, status I000000 must give RESP:0;, and status E601050 must come back
 * with its code as ERRORMSG.
 */
package vas.prepaidrecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import backend.StandIn;
import vas.mq.util.ConstantsUtil;

public class VoucherRechargeTest {
	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
	}

	@Test
	public void rechargeCarriesVoucherAndLine() throws Exception {
		StandIn.reply(ConstantsUtil.MOBILY_FUNC_PREPAID_VOUCHER_RECHARGE_REQUEST, reply("I000000"));
		assertEquals("RESP:0;", new VoucherRecharge().setVoucherRecharge("966500000094", "171264343221"));
		String request = StandIn.request(ConstantsUtil.MOBILY_FUNC_PREPAID_VOUCHER_RECHARGE_REQUEST);
		assertTrue(request.contains("<VoucherNo>171264343221</VoucherNo>"));
		assertTrue(request.contains("<Value>966500000094</Value>"));
	}

	/**
	 * Wraps a status code in the minimal payment reply that the recharge reads.
	 */
	private static String reply(String statusCode) {
		return "<processPaymentRechargeRs><MsgRsHdr><StatusCode>" + statusCode + "</StatusCode></MsgRsHdr></processPaymentRechargeRs>";
	}

	@Test
	public void refusedRechargeIsAnError() throws Exception {
		StandIn.reply(ConstantsUtil.MOBILY_FUNC_PREPAID_VOUCHER_RECHARGE_REQUEST, reply("E601050"));
		// The status code E601050 comes back after -1, labelled ERRORMSG.
		assertEquals("RESP:-1:ERRORMSG,E601050;", new VoucherRecharge().setVoucherRecharge("966500000094", "171264343221"));
	}
}
