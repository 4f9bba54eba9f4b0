/*
 * Checks that PayasugoRer.requesSETPayasugo sends its order on the SRO_SET_PAYASYGO queue and
 * answers RESP:0;.
 */
package vas.payasugo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import backend.StandIn;
import vas.mq.util.ConstantsUtil;

public class PayasugoRerTest {
	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
	}

	@Test
	public void orderCarriesLineAndService() throws Exception {
		StandIn.clear(ConstantsUtil.SRO_SET_PAYASYGO);
		PayasugoReBean bean = new PayasugoReBean();
		bean.msisdn = "966500000092";
		bean.functionid = "42000100";
		bean.ServiceID = "PAYG";
		assertEquals("RESP:0;", new PayasugoRer().requesSETPayasugo(bean));
		String request = StandIn.request(ConstantsUtil.SRO_SET_PAYASYGO);
		// The function id goes in FuncId, while the MSISDN and the service id each appear only as
		// a Value, so the test checks the values and not their keys.
		assertTrue(request.contains("<FuncId>42000100</FuncId>"));
		assertTrue(request.contains("<Value>966500000092</Value>"));
		assertTrue(request.contains("<Value>PAYG</Value>"));
	}
}
