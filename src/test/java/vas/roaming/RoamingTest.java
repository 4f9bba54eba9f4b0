/*
 * Checks three roaming classes that use the ROAMING and EMA adapter queues. The voice roaming
 * request must carry the MSISDN and the flag, ManageRoaming must map its enable field to a flag,
 * and Roaming.checkRoaming must return the adapter reply as it is.
 */
package vas.roaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import backend.StandIn;
import vas.mq.util.ConstantsUtil;

public class RoamingTest {
	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
	}

	@Test
	public void voiceRoamingCarriesTheFlag() throws Exception {
		StandIn.clear(ConstantsUtil.ROAMING);
		VoiceRoamingBean bean = new VoiceRoamingBean();
		bean.msisdn = "966500000095";
		bean.flagvalue = "Enable";
		bean.channelid = "USSD";
		// These roaming calls answer RESP:0 without the closing semicolon that the other classes
		// use.
		assertEquals("RESP:0", new EnableVoiceRoaming().submitVoiceRoamingReq(bean));
		assertTrue(StandIn.request(ConstantsUtil.ROAMING).contains("<MSISDN>966500000095</MSISDN><Flag>Enable</Flag>"));
	}

	@Test
	public void manageRoamingTurnsAnythingButYIntoDisable() throws Exception {
		// RoamingBean is an inner class, so it is created through a ManageRoaming instance.
		ManageRoaming.RoamingBean bean = new ManageRoaming().new RoamingBean();
		bean.msisdn = "966500000095";
		bean.enable = "y";
		StandIn.clear(ConstantsUtil.ROAMING);
		assertEquals("RESP:0", new ManageRoaming().updateRoaming(bean));
		assertTrue(StandIn.request(ConstantsUtil.ROAMING).contains("<Flag>Enable</Flag>"));
		StandIn.clear(ConstantsUtil.ROAMING);
		// Sending the same bean a second time still gives the Enable flag.
		new ManageRoaming().updateRoaming(bean);
		assertTrue(StandIn.request(ConstantsUtil.ROAMING).contains("<Flag>Enable</Flag>"));
		bean.enable = "n";
		StandIn.clear(ConstantsUtil.ROAMING);
		new ManageRoaming().updateRoaming(bean);
		// With enable set to n, the request carries the Disable flag.
		assertTrue(StandIn.request(ConstantsUtil.ROAMING).contains("<Flag>Disable</Flag>"));
	}

	@Test
	public void roamingCheckHandsBackTheReply() throws Exception {
		StandIn.reply(ConstantsUtil.EMA_ADAPTER, "RESP:0:OBR,0;");
		assertEquals("RESP:0:OBR,0;", new Roaming().checkRoaming("966500000096"));
		// The adapter request is a plain colon-separated command rather than XML.
		assertEquals("GET:HLRSUB:MSISDN,966500000096:OBR;", StandIn.request(ConstantsUtil.EMA_ADAPTER));
	}
}
