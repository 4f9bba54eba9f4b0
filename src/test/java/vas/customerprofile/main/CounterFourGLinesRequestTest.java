/*
 * Checks that CounterFourGLinesRequest.getNoOf4GLines sends the user ID to the composite contract
 * queue and counts the contracts in the reply. A ResultCode other than SUCCESS is returned in
 * place of the count.
 */
package vas.customerprofile.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import backend.StandIn;
import vas.mq.util.ConstantsUtil;

public class CounterFourGLinesRequestTest {
	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
	}

	@Test
	public void countsTheContracts() throws Exception {
		StandIn.reply(ConstantsUtil.MDM_CONTRACT_COMPOSITE_4GLINES_REQUEST_QUEUE, "<TCRMService><ResponseControl><ResultCode>SUCCESS</ResultCode></ResponseControl>"
				+ "<TxResponse><TCRMContractBObj/><TCRMContractBObj/></TxResponse></TCRMService>");
		// Two TCRMContractBObj elements in the reply give NOOF4GLINES,2, and the user ID is echoed
		// as USERID.
		assertEquals("RESP:0:USERID,1012345678:NOOF4GLINES,2;", new CounterFourGLinesRequest().getNoOf4GLines("IVR", "1012345678"));
		String request = StandIn.request(ConstantsUtil.MDM_CONTRACT_COMPOSITE_4GLINES_REQUEST_QUEUE);
		assertTrue(request.contains(">1012345678<"));
		// This ID puts 16 into the request. The next test uses an ID that differs only in its
		// first digit, and it puts 15 there.
		assertTrue(request.contains(">16<"));
	}

	@Test
	public void otherResultGivesItsCode() throws Exception {
		StandIn.reply(ConstantsUtil.MDM_CONTRACT_COMPOSITE_4GLINES_REQUEST_QUEUE,
				"<TCRMService><ResponseControl><ResultCode>FATAL</ResultCode></ResponseControl></TCRMService>");
		// A ResultCode other than SUCCESS is returned alone as the code.
		assertEquals("RESP:FATAL;", new CounterFourGLinesRequest().getNoOf4GLines("IVR", "2012345678"));
		assertTrue(StandIn.request(ConstantsUtil.MDM_CONTRACT_COMPOSITE_4GLINES_REQUEST_QUEUE).contains(">15<"));
	}
}
