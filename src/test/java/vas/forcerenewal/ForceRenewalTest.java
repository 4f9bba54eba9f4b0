/*
 * Checks that ForceRenewal.setForceRenewal sends the bean's line and language to the generic
 * router queue and answers RESP:0 in responseStr with no reply staged.
 */
package vas.forcerenewal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import backend.StandIn;
import vas.mq.util.ConstantsUtil;

public class ForceRenewalTest {
	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
	}

	@Test
	public void renewalCarriesLineAndLanguage() throws Exception {
		StandIn.clear(ConstantsUtil.MOBILY_FUNC_GENERIC_ROUTER_REQUEST);
		ForceRenewalBean bean = new ForceRenewalBean();
		bean.channelId = "USSD";
		bean.msisdn = "966500000064";
		bean.lang = "A";
		assertEquals("RESP:0;", new ForceRenewal().setForceRenewal(bean).responseStr);
		String request = StandIn.request(ConstantsUtil.MOBILY_FUNC_GENERIC_ROUTER_REQUEST);
		// The bean's lang field is sent as RequestorLanguage.
		assertTrue(request.contains("<RequestorLanguage>A</RequestorLanguage>"));
		assertTrue(request.contains("<MSISDN>966500000064</MSISDN>"));
	}
}
