/*
 * Checks that a postpaid package conversion request carries the line and the destination package
 * from the bean, and that the call answers RESP:0;.
 */
package vas.postpaidpkgconvrsn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import backend.StandIn;
import vas.mq.util.ConstantsUtil;

public class PostpaidPkgConvrsnTest {
	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
	}

	@Test
	public void conversionCarriesTheDestinationPackage() throws Exception {
		StandIn.clear(ConstantsUtil.POSTPAID_PKG_CONVERSISON_RQ);
		PostpaidPkgConvrsnBean bean = new PostpaidPkgConvrsnBean();
		bean.msisdn = "966500000093";
		bean.language = "E";
		bean.destinationPackageName = "Business";
		bean.destinationPackageID = "2002";
		assertEquals("RESP:0;", new PostpaidPkgConvrsn().SubmitPostpaidPkgConversionReq(bean));
		// The MSISDN, destination name and destination id must sit side by side in this order, and
		// the language set on the bean is not checked.
		assertTrue(StandIn.request(ConstantsUtil.POSTPAID_PKG_CONVERSISON_RQ).contains("<MSISDN>966500000093</MSISDN>"
				+ "<DestinationPackageName>Business</DestinationPackageName><DestinationPackageId>2002</DestinationPackageId>"));
	}
}
