/*
 * Checks that HajjAndUmrah.sendRequest copies the bean's promotion fields into a promotion server
 * request and answers RESP:0 with no reply staged.
 */
package vas.hajjandumrah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import backend.StandIn;
import vas.mq.util.ConstantsUtil;

public class HajjAndUmrahTest {
	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
	}

	@Test
	public void promotionCarriesTheCallersInput() throws Exception {
		StandIn.clear(ConstantsUtil.MOBILY_PROMO_SERVER_REQUEST);
		HajjAndUmrahbean bean = new HajjAndUmrahbean();
		bean.FunId = "1";
		bean.MSISDN = "966500000067";
		bean.PromoID = "HAJJ_BUNDLE";
		bean.CustomerType = "1";
		bean.PackageID = "2002";
		bean.RequestorUserId = "USSD";
		assertEquals("RESP:0;", new HajjAndUmrah().sendRequest(bean));
		// AccountNumber is never set on the bean and goes out empty between MSISDN and PromoID.
		assertTrue(StandIn.request(ConstantsUtil.MOBILY_PROMO_SERVER_REQUEST).contains("<MSISDN>966500000067</MSISDN><AccountNumber/>"
				+ "<PromoID>HAJJ_BUNDLE</PromoID><CustomerType>1</CustomerType><PackageID>2002</PackageID>"));
	}
}
