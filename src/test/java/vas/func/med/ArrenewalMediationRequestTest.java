/*
 * Checks that ArrenewalMediationRequest.setForcedAutoRenewal sends the line and language and turns
 * the reply's SR_HEADER_REPLY into a RESP string.
 */
package vas.func.med;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import backend.StandIn;
import vas.mq.util.ConstantsUtil;

public class ArrenewalMediationRequestTest {
	private static final String QUEUE = ConstantsUtil.ARRENEWAL_MEDIATION_REQUEST_QUEUE;

	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
	}

	@Test
	public void renewalCarriesLineAndLanguage() throws Exception {
		StandIn.reply(QUEUE, "<R><SR_HEADER_REPLY><ErrorCode>0</ErrorCode></SR_HEADER_REPLY></R>");
		// ErrorCode 0 gives RESP:0 with no fields after it.
		assertEquals("RESP:0;", new ArrenewalMediationRequest().setForcedAutoRenewal("966500000024", "A"));
		String request = StandIn.request(QUEUE);
		assertTrue(request.contains("<MSISDN>966500000024</MSISDN>"));
		assertTrue(request.contains("<RequestorLanguage>A</RequestorLanguage>"));
	}

	@Test
	public void errorCodeGivesItsMessage() throws Exception {
		StandIn.reply(QUEUE, "<R><SR_HEADER_REPLY><ErrorCode>5</ErrorCode><ErrorMessage>No balance</ErrorMessage></SR_HEADER_REPLY></R>");
		// A nonzero ErrorCode is followed by its ErrorMessage as ERRORDESC.
		assertEquals("RESP:5:ERRORDESC,No balance;", new ArrenewalMediationRequest().setForcedAutoRenewal("966500000024", "A"));
	}
}
