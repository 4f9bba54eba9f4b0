/*
 * Checks how several supplementary-service senders turn one shared bean into XML requests on two
 * queues: the management queue for screen-number replacement, and the monthly-subscription queue
 * for the subscribe calls. Each test clears its queue before the call and then reads the request
 * text back. No reply is set in any test here, and every call is still expected to return
 * "RESP:0;".
 */
package vas.supplementaryservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import backend.StandIn;
import vas.mq.util.ConstantsUtil;

public class SupplementaryServicesTest {
	private static final String MGMT = ConstantsUtil.MOBILY_FUNC_SS_MGMT_SERVICE_REQUEST;
	private static final String MONTHLY = ConstantsUtil.MOBILY_FUNC_SS_SUB_MONTHLY_REQUEST;

	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
	}

	/**
	 * Builds a new bean for each use, so a test that changes a field, as the renew case does,
	 * cannot affect the others.
	 */
	private static SupplementaryServiceBean bean() {
		SupplementaryServiceBean bean = new SupplementaryServiceBean();
		bean.channelId = "IVR";
		bean.msisdn = "966500000114";
		bean.listType = "WHITE";
		bean.screenNumberNew = "966500000115";
		bean.screenNumberOld = "966500000116";
		bean.serviceName = "VOICE_50";
		bean.operation = "Unsubscribe";
		return bean;
	}

	@Test
	public void screenNumberReplacement() throws Exception {
		StandIn.clear(MGMT);
		assertEquals("RESP:0;", new SupplementaryServices().setICS2MgmtReplace(bean()));
		String request = StandIn.request(MGMT);
		assertTrue(request.contains("<MSISDN>966500000114</MSISDN>"));
		// New and old screen numbers must sit next to each other, separated by exactly one space,
		// so this also fixes the spacing of the built XML.
		assertTrue(request.contains("<ScreenNumberNew>966500000115</ScreenNumberNew> <ScreenNumberOld>966500000116</ScreenNumberOld>"));
		StandIn.clear(MGMT);
		assertEquals("RESP:0;", new VoiceBundlesServices().setICS2MgmtReplace(bean()));
		assertTrue(StandIn.request(MGMT).contains("<ScreenNumberOld>966500000116</ScreenNumberOld>"));
	}

	@Test
	public void monthlySubscriptionKeepsOnlyAnUnsubscribe() throws Exception {
		StandIn.clear(MONTHLY);
		assertEquals("RESP:0;", new SupplementaryServices().SubscribeMonthly(bean()));
		// A bean operation of "Unsubscribe" comes out lowercased, and ServiceType and Plan are
		// sent empty even though the bean has serviceName set.
		assertTrue(StandIn.request(MONTHLY).contains("<ServiceName>VOICE_50</ServiceName><ServiceType></ServiceType><Plan></Plan><Operation>unsubscribe</Operation>"));
		SupplementaryServiceBean other = bean();
		// Any operation other than an unsubscribe, here "renew", is sent as "subscribe".
		other.operation = "renew";
		StandIn.clear(MONTHLY);
		new SupplementaryServices().SubscribeMonthly(other);
		assertTrue(StandIn.request(MONTHLY).contains("<Operation>subscribe</Operation>"));
	}

	@Test
	public void serviceActivationAndVoiceBundle() throws Exception {
		StandIn.clear(MONTHLY);
		assertEquals("RESP:0;", new ServicesActivation().SubscribeMonthly(bean()));
		// Unlike SupplementaryServices, ServicesActivation copies the service name into
		// ServiceType as well.
		assertTrue(StandIn.request(MONTHLY).contains("<ServiceName>VOICE_50</ServiceName><ServiceType>VOICE_50</ServiceType>"));
		StandIn.clear(MONTHLY);
		assertEquals("RESP:0;", new VoiceBundlesServices().SubscribeMonthly(bean()));
		String request = StandIn.request(MONTHLY);
		assertTrue(request.contains("<MSISDN>966500000114</MSISDN>"));
		assertTrue(request.contains("<ServiceName>VOICE_50</ServiceName>"));
	}

	@Test
	public void socialUnlimitedCarriesTheOperation() throws Exception {
		StandIn.clear(MONTHLY);
		SupplementaryServiceBean bean = bean();
		bean.accountNumber = "1000135994368362";
		bean.serviceType = "5GB";
		assertEquals("RESP:0;", new SocialUnlimited().subscribeUnsubscribe(bean));
		String request = StandIn.request(MONTHLY);
		assertTrue(request.contains("<AccountNumber>1000135994368362</AccountNumber> <MSISDN>966500000114</MSISDN>"));
		assertTrue(request.contains("<ServiceType>5GB</ServiceType>"));
		// SocialUnlimited passes the operation through with its original case, "Unsubscribe",
		// where SubscribeMonthly lowercases it.
		assertTrue(request.contains("<Operation>Unsubscribe</Operation>"));
	}
}
