/*
 * Checks the request that PrepaidPackageConversion builds from a bean. The MSISDN and the source
 * and target packages must appear in one run, the service type must be present, and no PlanType
 * element may appear when no plan type is given.
 */
package vas.packageconversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import backend.StandIn;
import vas.mq.util.ConstantsUtil;

public class PrepaidPackageConversionTest {
	private static final String QUEUE = ConstantsUtil.MOBILY_FUNC_CONVERSION_WITH_SUPP_SYNC_REQ;

	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
	}

	@Test
	public void conversionCarriesPackagesAndLeavesOutBlankOptions() throws Exception {
		StandIn.clear(QUEUE);
		PrepaidPkgConversionBean bean = new PrepaidPkgConversionBean();
		bean.channelId = "USSD";
		bean.msisdn = "966500000091";
		bean.sourcePackageId = "1998";
		bean.targetPackageId = "2002";
		bean.serviceType = "DATA";
		assertEquals("RESP:0;", new PrepaidPackageConversion().setPrepaidPackageConversion(bean));
		String request = StandIn.request(QUEUE);
		// The match includes the exact whitespace between the three elements, so any change to the
		// spacing of the request template fails this check.
		assertTrue(request.contains("<MSISDN>966500000091</MSISDN>         <SourcePackageId>1998</SourcePackageId>         <TargetPackageID>2002</TargetPackageID>"));
		assertTrue(request.contains("<ServiceType>DATA</ServiceType>"));
		assertFalse(request.contains("PlanType"));
	}
}
