/*
 * Checks that Voucherrecharge.submit puts the voucher number and a 14-digit SrDate into the
 * request and turns the reply's ReturnCode into the result, with -1 when the reply has none.
 */
package quataro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import backend.StandIn;
import vas.mq.util.ConstantsUtil;

public class VoucherrechargeTest {
	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
	}

	/**
	 * VoucherBean is an inner class, so each bean needs a Voucherrecharge instance to be created
	 * from.
	 */
	private static Voucherrecharge.VoucherBean bean() {
		Voucherrecharge.VoucherBean bean = new Voucherrecharge().new VoucherBean();
		bean.msisdn = "966500000043";
		bean.voucherNumber = "171264343221";
		return bean;
	}

	@Test
	public void voucherRechargeGivesTheReturnCode() throws Exception {
		StandIn.reply(ConstantsUtil.VOUCHER_RECHARGE, "<MOBILY_BSL_SR><ReturnCodes><ReturnCode>0</ReturnCode></ReturnCodes></MOBILY_BSL_SR>");
		assertEquals("RESP:0;", new Voucherrecharge().submit(bean()));
		String request = StandIn.request(ConstantsUtil.VOUCHER_RECHARGE);
		assertTrue(request.contains("<Value>171264343221</Value>"));
		assertTrue(request.matches("(?s).*<SrDate>\\d{14}</SrDate>.*"));
		// Each reply call replaces the queue's answer and forgets the previous request before the
		// next submit.
		StandIn.reply(ConstantsUtil.VOUCHER_RECHARGE, "<MOBILY_BSL_SR><ReturnCodes><ReturnCode>46</ReturnCode></ReturnCodes></MOBILY_BSL_SR>");
		assertEquals("RESP:46;", new Voucherrecharge().submit(bean()));
		// A reply with no ReturnCode at all yields RESP:-1;.
		StandIn.reply(ConstantsUtil.VOUCHER_RECHARGE, "<MOBILY_BSL_SR><Status>2</Status></MOBILY_BSL_SR>");
		assertEquals("RESP:-1;", new Voucherrecharge().submit(bean()));
	}
}
