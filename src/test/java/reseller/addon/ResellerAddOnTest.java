/*
 * Checks the two add-on subscription requests on the EAI add-on queue: a reseller request carries
 * reseller MSISDN, reseller code, customer MSISDN and activation code in order, and a customer
 * request carries no reseller fields.
 */
package reseller.addon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import backend.StandIn;
import vas.mq.util.ConstantsUtil;

public class ResellerAddOnTest {
	private static final String QUEUE = ConstantsUtil.EAI_ADDONS_SUBSCRIPTION_REQUEST_QUEUE;

	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
	}

	@Test
	public void resellerSubscriptionCarriesResellerAndCustomer() throws Exception {
		// Clearing leaves the queue with no configured reply, yet both calls below still return
		// RESP:0;.
		StandIn.clear(QUEUE);
		assertEquals("RESP:0;", new ResellerAddOn().setResellerAddOnSubscription("USSD", "966500000041", "R12", "966500000042", "*100#"));
		String request = StandIn.request(QUEUE);
		assertTrue(request.contains("<FuncId>RESELLER_ADDON_SUBSCRIPTION</FuncId>"));
		// The four fields must come in this order, each separated from the next by one space.
		assertTrue(request.contains("<ResellerMSISDN>966500000041</ResellerMSISDN> <ResellerCode>R12</ResellerCode> "
				+ "<CustomerMSISDN>966500000042</CustomerMSISDN> <CommandActivationCode>*100#</CommandActivationCode>"));
	}

	@Test
	public void customerSubscriptionLeavesOutABlankReseller() throws Exception {
		StandIn.clear(QUEUE);
		// A blank reseller MSISDN and an empty reseller code are passed, and the request must then
		// hold no Reseller text at all.
		assertEquals("RESP:0;", new ResellerAddOn().setCustomerAddOnSubscription("USSD", " ", "", "966500000042", "*100#"));
		String request = StandIn.request(QUEUE);
		assertTrue(request.contains("<FuncId>CUSTOMER_ADDON_SUBSCRIPTION</FuncId>"));
		assertFalse(request.contains("Reseller"));
	}
}
