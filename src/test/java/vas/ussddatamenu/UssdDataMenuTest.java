package vas.ussddatamenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import backend.StandIn;
import vas.mq.util.ConstantsUtil;
import vas.ussddatamenu.BlackBerry10.BlackBerryBean;
import vas.ussddatamenu.BlackBerry10.BlackBerrySub;
import vas.ussddatamenu.dataroaming.ConnectRoamingBean;
import vas.ussddatamenu.dataroaming.ConnectRoamingSub;
import vas.ussddatamenu.facebook.FacebookBean;
import vas.ussddatamenu.facebook.FacebookMonthlySub;
import vas.ussddatamenu.facebook.FacebookWeeklySub;
import vas.ussddatamenu.internetbundles.InternetBundles;
import vas.ussddatamenu.internetbundles.InternetBundlesBean;
import vas.ussddatamenu.socialmediapkg_socialbundles.SocialBundle120;
import vas.ussddatamenu.socialmediapkg_socialbundles.SocialMedia;
import vas.ussddatamenu.socialmediapkg_socialbundles.SocialMediaBean;
import vas.ussddatamenu.twitter.TwitterBean;
import vas.ussddatamenu.twitter.TwitterMonthlySub;
import vas.ussddatamenu.whatsapp.WhatsAppBean;
import vas.ussddatamenu.whatsapp.WhatsAppMontlySub;
import vas.ussddatamenu.whatsapp.WhatsappRoamingSub;
import vas.ussddatamenu.whatsapp.WhatsappWeeklySub;

public class UssdDataMenuTest {
	private static final String SOCIAL = ConstantsUtil.USSDDATAMENU_SUPPSVC_SOCIAL_MEDIA_RQ;
	private static final String PROMO = ConstantsUtil.MOBILY_PROMO_SERVER_REQUEST;
	private static final String MSISDN = "<MSISDN>966500000120</MSISDN>";

	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
	}

	/**
	 * Reads the last request captured on the social-media queue, which is where every non-promo
	 * sender in this class posts.
	 */
	private static String socialRequest() throws Exception {
		return StandIn.request(SOCIAL);
	}

	@Test
	public void blackBerryCarriesPlan() throws Exception {
		StandIn.clear(SOCIAL);
		BlackBerryBean bean = new BlackBerryBean();
		bean.msisdn = "966500000120";
		bean.OperationType = "subscribe";
		bean.PlanType = "BB_National";
		assertEquals("RESP:0;", new BlackBerrySub().SubmitBlackBerrySubReq(bean));
		String request = socialRequest();
		assertTrue(request.contains(MSISDN));
		// Only the closing tag is matched, so the opening PlanType tag may carry a namespace
		// prefix or attributes.
		assertTrue(request.contains("BB_National</PlanType>"));
	}

	@Test
	public void facebookTwitterWhatsAppMonthlyCarryServiceAndOperation() throws Exception {
		FacebookBean facebook = new FacebookBean();
		facebook.msisdn = "966500000120";
		facebook.ServiceName = "FACEBOOK & MESSENGER";
		facebook.OperationType = "subscribe";
		StandIn.clear(SOCIAL);
		assertEquals("RESP:0;", new FacebookMonthlySub().SubmitFacebookMonthlySubReq(facebook));
		// The "&" in the service name must reach the request escaped as "&amp;", which shows the
		// sender XML-escapes field values.
		assertTrue(socialRequest().contains("<ServiceName>FACEBOOK &amp; MESSENGER</ServiceName>"));

		TwitterBean twitter = new TwitterBean();
		twitter.msisdn = "966500000120";
		twitter.ServiceName = "TWITTER";
		twitter.OperationType = "unsubscribe";
		StandIn.clear(SOCIAL);
		assertEquals("RESP:0;", new TwitterMonthlySub().SubmitTwitterMonthlySubReq(twitter));
		assertTrue(socialRequest().contains("<Operation>unsubscribe</Operation>"));

		WhatsAppBean whatsApp = new WhatsAppBean();
		whatsApp.msisdn = "966500000120";
		whatsApp.ServiceName = "WHATSAPP";
		whatsApp.OperationType = "subscribe";
		StandIn.clear(SOCIAL);
		// The class name keeps its own spelling, WhatsAppMontlySub, and the test has to use it as
		// it stands.
		assertEquals("RESP:0;", new WhatsAppMontlySub().SubmitWhatsAppMonthlySubReq(whatsApp));
		String request = socialRequest();
		assertTrue(request.contains(MSISDN));
		assertTrue(request.contains("<ServiceName>WHATSAPP</ServiceName>"));
	}

	@Test
	public void internetAndSocialBundlesCarryTheService() throws Exception {
		InternetBundlesBean internet = new InternetBundlesBean();
		internet.msisdn = "966500000120";
		internet.ServiceName = "DATA_1GB";
		StandIn.clear(SOCIAL);
		// Only ServiceName is set on this bean, and the request must still be built and accepted.
		assertEquals("RESP:0;", new InternetBundles().SubmitInternetBundlesReq(internet));
		assertTrue(socialRequest().contains("<ServiceName>DATA_1GB</ServiceName>"));

		SocialMediaBean social = new SocialMediaBean();
		social.msisdn = "966500000120";
		social.ServiceName = "SOCIAL_120";
		social.PackageId = "2002";
		StandIn.clear(SOCIAL);
		assertEquals("RESP:0;", new SocialBundle120().SendSocialBundle120Request(social));
		// SocialBundle120 always sends a subscribe operation, because the bean has no operation
		// field set.
		assertTrue(socialRequest().contains("<Operation>subscribe</Operation>"));
		StandIn.clear(SOCIAL);
		// The same bean is reused for SocialMedia, which must also carry PackageId 2002 alongside
		// the service name.
		assertEquals("RESP:0;", new SocialMedia().SendSocialMediaRequest(social));
		String request = socialRequest();
		assertTrue(request.contains("<PackageId>2002</PackageId>"));
		assertTrue(request.contains("<ServiceName>SOCIAL_120</ServiceName>"));
	}

	@Test
	public void promotionsHandBackTheReply() throws Exception {
		ConnectRoamingBean roaming = new ConnectRoamingBean();
		roaming.msisdn = "966500000120";
		roaming.bandwidth = "1GB";
		// The reply is set before each call, so every promotion request gets its own answer.
		StandIn.reply(PROMO, "RESP:0;");
		assertEquals("RESP:0;", new ConnectRoamingSub().subscribeConnectRoaming(roaming));
		assertTrue(StandIn.request(PROMO).contains("<Value>1GB</Value>"));

		FacebookBean facebook = new FacebookBean();
		facebook.msisdn = "966500000120";
		facebook.FunctionID = "16";
		facebook.customerType = "Prepaid & Postpaid";
		StandIn.reply(PROMO, "RESP:3;");
		assertEquals("RESP:3;", new FacebookWeeklySub().SubmitFacebookAppWeeklySubReq(facebook));
		// The PromoID is fixed by FacebookWeeklySub whatever the bean holds, and the customer
		// type's "&" is escaped just as in the social requests.
		assertTrue(StandIn.request(PROMO).contains("<PromoID>Mobily Facebook Weekly</PromoID><CustomerType>Prepaid &amp; Postpaid</CustomerType>"));

		WhatsAppBean whatsApp = new WhatsAppBean();
		whatsApp.msisdn = "966500000120";
		whatsApp.promoID = "WhatsApp Weekly";
		whatsApp.duration = "30";
		StandIn.reply(PROMO, "RESP:0;");
		assertEquals("RESP:0;", new WhatsappWeeklySub().SubmitWhatsAppWeeklySubReq(whatsApp));
		assertTrue(StandIn.request(PROMO).contains("<PromoID>WhatsApp Weekly</PromoID>"));
		StandIn.reply(PROMO, "RESP:0;");
		assertEquals("RESP:0;", new WhatsappRoamingSub().subscribeWhatsAppRoamingMonthly(whatsApp));
		// The same WhatsApp bean feeds both senders; the roaming one sends duration 30 as a
		// Key/Value pair, while the weekly one sends the bean's promoID.
		assertTrue(StandIn.request(PROMO).contains("<Key>Duration</Key><Value>30</Value>"));
	}
}
