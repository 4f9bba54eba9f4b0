/*
 * Checks roaming activation. The call takes channel, line, agent and reason and sends them in the
 * request. ErrorCode 0 maps to RESP:0, and a nonzero code such as 12 maps to that code plus
 * ERRORDESC with the reply's ErrorMessage.
 */
package vas.mobily.cc.roaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import backend.StandIn;
import vas.mq.util.ConstantsUtil;

public class CCRoamingRequestTest {
	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
	}

	@Test
	public void activationCarriesTheCallersInput() throws Exception {
		StandIn.reply(ConstantsUtil.COM_MOBILY_CC_ROAMING_REQUEST_QUEUE,
				"<MOBILY_BSL_SR_REPLY><SR_HEADER_REPLY><ErrorCode>0</ErrorCode></SR_HEADER_REPLY></MOBILY_BSL_SR_REPLY>");
		assertEquals("RESP:0;", new CCRoamingRequest().setActivateRoamingRequest("IVR", "966500000004", "agent1", "travel"));
		String request = StandIn.request(ConstantsUtil.COM_MOBILY_CC_ROAMING_REQUEST_QUEUE);
		assertTrue(request.contains("<MSISDN>966500000004</MSISDN>"));
		// The fourth argument goes out as the Reason element.
		assertTrue(request.contains("<Reason>travel</Reason>"));
	}

	@Test
	public void errorCodeGivesItsMessage() throws Exception {
		StandIn.reply(ConstantsUtil.COM_MOBILY_CC_ROAMING_REQUEST_QUEUE,
				"<MOBILY_BSL_SR_REPLY><SR_HEADER_REPLY><ErrorCode>12</ErrorCode><ErrorMessage>Barred</ErrorMessage></SR_HEADER_REPLY></MOBILY_BSL_SR_REPLY>");
		// Nonzero code 12 is followed by ERRORDESC and the ErrorMessage text, Barred.
		assertEquals("RESP:12:ERRORDESC,Barred;", new CCRoamingRequest().setActivateRoamingRequest("IVR", "966500000004", "agent1", "travel"));
	}
}
