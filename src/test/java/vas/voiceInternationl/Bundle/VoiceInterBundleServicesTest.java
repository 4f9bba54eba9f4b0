/*
 * Checks that subscribing to an international voice bundle posts a request on the
 * monthly-subscription queue carrying the line number and the bundle name.
 */
package vas.voiceInternationl.Bundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import backend.StandIn;
import vas.mq.util.ConstantsUtil;

public class VoiceInterBundleServicesTest {
	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
	}

	@Test
	public void subscriptionCarriesLineAndBundle() throws Exception {
		StandIn.clear(ConstantsUtil.MOBILY_FUNC_SS_SUB_MONTHLY_REQUEST);
		VoiceInterBundleServicesBean bean = new VoiceInterBundleServicesBean();
		bean.channelId = "IVR";
		bean.msisdn = "966500000025";
		bean.requestorLanguage = "E";
		bean.bundleName = "INTL_VOICE_50";
		// No reply is set for this queue, and the call must still report "RESP:0;".
		assertEquals("RESP:0;", new VoiceInterBundleServices().SubscribeVoiceBundles(bean));
		String request = StandIn.request(ConstantsUtil.MOBILY_FUNC_SS_SUB_MONTHLY_REQUEST);
		assertTrue(request.contains("<MSISDN>966500000025</MSISDN>"));
		assertTrue(request.contains("<ServiceName>INTL_VOICE_50</ServiceName>"));
	}
}
