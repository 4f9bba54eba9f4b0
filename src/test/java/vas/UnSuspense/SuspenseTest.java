/*
 * Checks the Suspense operations: each test builds a bean for one MSISDN, calls one operation,
 * then inspects the request captured on its queue and the RESP string. Unsuspense and outgoing
 * unbarring share one queue, outgoing and full barring another, and full unbarring has its own.
 * Full barring and unbarring also turn the reply's ErrorCode and ErrorMsg into the result.
 */
package vas.UnSuspense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import backend.StandIn;
import vas.mq.util.ConstantsUtil;

public class SuspenseTest {
	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
	}

	/**
	 * Every test uses the same channel, MSISDN and package; only the customer type changes,
	 * between 01, 02 and empty.
	 */
	private static SuspenseBean bean(String customerType) {
		SuspenseBean bean = new SuspenseBean();
		bean.channelId = "USSD";
		bean.msisdn = "966500000044";
		bean.customerType = customerType;
		bean.packageId = "2002";
		return bean;
	}

	@Test
	public void unsuspenseCarriesTheReason() throws Exception {
		// With no reply configured the call still returns RESP:0;, and the request is read back
		// from what reached the queue.
		StandIn.clear(ConstantsUtil.MOBILY_FUNC_UNSUS_BSL_REQUEST);
		SuspenseBean bean = bean("01");
		bean.unSuspenseReason = "58";
		assertEquals("RESP:0;", new Suspense().setUnsuspense(bean));
		String request = StandIn.request(ConstantsUtil.MOBILY_FUNC_UNSUS_BSL_REQUEST);
		assertTrue(request.contains("<FuncId>TEMP_BLOCK_CLEAR</FuncId>"));
		// The reason comes before the MSISDN, separated by one space.
		assertTrue(request.contains("<UNSuspenseReason>58</UNSuspenseReason> <MSISDN>966500000044</MSISDN>"));
	}

	@Test
	public void outgoingUnbarringStripsTheCustomerType() throws Exception {
		StandIn.clear(ConstantsUtil.MOBILY_FUNC_UNSUS_BSL_REQUEST);
		assertEquals("RESP:0;", new Suspense().setOGUnbarring(bean("02")));
		String request = StandIn.request(ConstantsUtil.MOBILY_FUNC_UNSUS_BSL_REQUEST);
		assertTrue(request.contains("<FuncId>OG_UNBARRING</FuncId>"));
		assertTrue(request.contains("<MSISDN>966500000044</MSISDN>"));
		// Customer type 02 is sent as 2, without its leading zero.
		assertTrue(request.contains("<CustomerType>2</CustomerType>"));
	}

	@Test
	public void outgoingBarring() throws Exception {
		StandIn.clear(ConstantsUtil.MOBILY_SIM_FULL_BAR_REQUEST);
		assertEquals("RESP:0;", new Suspense().setOGBarring(bean("01")));
		String request = StandIn.request(ConstantsUtil.MOBILY_SIM_FULL_BAR_REQUEST);
		assertTrue(request.contains("<FuncId>OG_BARRING</FuncId>"));
		assertTrue(request.contains("<MSISDN>966500000044</MSISDN>"));
	}

	@Test
	public void fullUnbarringOfAPostpaidLineIsAnUnsuspense() throws Exception {
		StandIn.reply(ConstantsUtil.MOBILY_SIM_FULL_UNBAR_REQUEST, "<MOBILY_BSL_SR_REPLY><ErrorCode>0</ErrorCode></MOBILY_BSL_SR_REPLY>");
		// Customer type 02 turns full unbarring into an UNSUSPENSE request, while the empty type
		// below sends FULL_UNBARRING.
		assertEquals("RESP:0;", new Suspense().setFullUnbarring(bean("02")));
		assertTrue(StandIn.request(ConstantsUtil.MOBILY_SIM_FULL_UNBAR_REQUEST).contains("<FuncId>UNSUSPENSE</FuncId>"));
		StandIn.reply(ConstantsUtil.MOBILY_SIM_FULL_UNBAR_REQUEST, "<MOBILY_BSL_SR_REPLY><ErrorCode>12</ErrorCode><ErrorMsg>Barred by fraud</ErrorMsg></MOBILY_BSL_SR_REPLY>");
		// A non-zero ErrorCode carries ErrorMsg into the result, e.g. 12 and Barred by fraud give
		// RESP:12:ERRORMSG,Barred by fraud;.
		assertEquals("RESP:12:ERRORMSG,Barred by fraud;", new Suspense().setFullUnbarring(bean("")));
		assertTrue(StandIn.request(ConstantsUtil.MOBILY_SIM_FULL_UNBAR_REQUEST).contains("<FuncId>FULL_UNBARRING</FuncId>"));
	}

	@Test
	public void fullBarringOfAPrepaidLine() throws Exception {
		StandIn.reply(ConstantsUtil.MOBILY_SIM_FULL_BAR_REQUEST, "<MOBILY_BSL_SR_REPLY><ErrorCode>0</ErrorCode></MOBILY_BSL_SR_REPLY>");
		assertEquals("RESP:0;", new Suspense().setFullBarring(bean("01")));
		assertTrue(StandIn.request(ConstantsUtil.MOBILY_SIM_FULL_BAR_REQUEST).contains("<FuncId>FULL_BARRING</FuncId>"));
		StandIn.reply(ConstantsUtil.MOBILY_SIM_FULL_BAR_REQUEST, "<MOBILY_BSL_SR_REPLY><ErrorCode>0</ErrorCode></MOBILY_BSL_SR_REPLY>");
		assertEquals("RESP:0;", new Suspense().setFullBarring(bean("")));
		// An empty customer type is sent as 1.
		assertTrue(StandIn.request(ConstantsUtil.MOBILY_SIM_FULL_BAR_REQUEST).contains("<CustomerType>1</CustomerType>"));
		StandIn.reply(ConstantsUtil.MOBILY_SIM_FULL_BAR_REQUEST, "<OTHER/>");
		// A reply without the expected root leaves both code and message empty, giving
		// RESP::ERRORMSG,;.
		assertEquals("RESP::ERRORMSG,;", new Suspense().setFullBarring(bean("02")));
	}
}
