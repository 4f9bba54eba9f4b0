/*
 * Checks that DsaCommission.setDSACommission places its positional arguments into a handler
 * request and answers RESP:0 with no reply staged.
 */
package vas.dsa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import backend.StandIn;
import vas.mq.util.ConstantsUtil;

public class DsaCommissionTest {
	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
	}

	@Test
	public void commissionOrderCarriesTheCallersInput() throws Exception {
		StandIn.clear(ConstantsUtil.MOBILY_FUNC_DSA_HANDLER_REQUEST);
		assertEquals("RESP:0;", new DsaCommission().setDSACommission("966500000006", "8996600001", "1012345678", "1", "C7", "1", "USSD"));
		String request = StandIn.request(ConstantsUtil.MOBILY_FUNC_DSA_HANDLER_REQUEST);
		// The first five arguments appear in this order as dealer, sold SIM, customer ID, ID type
		// and commission code.
		assertTrue(request.contains("<DealerMSISDN>966500000006</DealerMSISDN><SoldSIM>8996600001</SoldSIM><CustomerId>1012345678</CustomerId>"
				+ "<CustomerIdType>1</CustomerIdType><CommissionCode>C7</CommissionCode>"));
		// Language A is not among the arguments, so the method supplies it itself.
		assertTrue(request.contains("<RequestorLanguage>A</RequestorLanguage>"));
	}
}
