/*
 * Checks that Fallah35ForceRenew.submit sends a promotion request with the bean's line and
 * customer type and answers RESP:0 with no reply staged.
 */
package vas.fallah35;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import backend.StandIn;
import vas.mq.util.ConstantsUtil;

public class Fallah35ForceRenewTest {
	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
	}

	@Test
	public void renewalCarriesLineAndCustomerType() throws Exception {
		StandIn.clear(ConstantsUtil.MOBILY_promo);
		Fallah35Bean bean = new Fallah35Bean();
		bean.msisdn = "966500000060";
		bean.customerType = "1";
		bean.channel = "SMS";
		assertEquals("RESP:0;", new Fallah35ForceRenew().submit(bean));
		// The promotion ID is fixed by the code, and AccountNumber goes out empty.
		assertTrue(StandIn.request(ConstantsUtil.MOBILY_promo).contains("<MSISDN>966500000060</MSISDN><AccountNumber/>"
				+ "<PromoID>ON_DEMAND_FORCE_RENEWAL_FALLAH35</PromoID><CustomerType>1</CustomerType>"));
	}
}
