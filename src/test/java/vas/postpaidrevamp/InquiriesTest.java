/*
 * Drives several postpaid inquiry classes against canned replies. Each test sets the reply text
 * for a queue with StandIn.reply, calls the inquiry, compares the RESP string and reads the sent
 * request back with StandIn.request. It then sets a reply the inquiry cannot use and checks the
 * failure answer. Freebies, mode and customer slab share the asset request queue, so a reply is
 * set before every call.
 */
package vas.postpaidrevamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import backend.StandIn;
import vas.mq.util.ConstantsUtil;

public class InquiriesTest {
	private static final String ASSET = ConstantsUtil.SEIBEL_ASSET_REQUEST;

	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
	}

	/**
	 * Builds one name/value Attribute element of the kind found in asset replies, inserting the
	 * name and value without escaping.
	 */
	private static String attribute(String name, String value) {
		return "<Attribute><Name>" + name + "</Name><Value>" + value + "</Value></Attribute>";
	}

	@Test
	public void freebiesGiveServiceAndQuantity() throws Exception {
		StandIn.reply(ASSET, "<EAI_RESPONSE><LineService><Services><ServiceName>FreeSMS</ServiceName>" + attribute("QTY", "100")
				+ "</Services></LineService></EAI_RESPONSE>");
		// One service with one attribute gives the item type, a comma, then the service name and
		// the QTY value, each followed by #.
		assertEquals("RESP:0:Freebies,FreeSMS#100#;", new GetFreebies().getFreebies("966500000102", "Freebies"));
		assertTrue(StandIn.request(ASSET).contains("<MSISDN>966500000102</MSISDN><ItemType>Freebies</ItemType>"));
		// An empty root element has no services, and the inquiry reports this as RESP:-1;.
		StandIn.reply(ASSET, "<EAI_RESPONSE/>");
		assertEquals("RESP:-1;", new GetFreebies().getFreebies("966500000102", "Freebies"));
	}

	@Test
	public void modeGivesModeAndSlab() throws Exception {
		StandIn.reply(ASSET, "<EAI_RESPONSE><LineService><Services><ServiceName>Plan</ServiceName>" + attribute("Mode", "M2") + attribute("Slab", "Slab3")
				+ "</Services></LineService></EAI_RESPONSE>");
		// The answer labels the two values MODE and SLAB after the service name.
		assertEquals("RESP:0:MODE,Plan#MODE#M2#SLAB#Slab3#;", new GetMode().getMode("966500000102"));
		assertTrue(StandIn.request(ASSET).contains("<ItemType>Mode</ItemType>"));
		StandIn.reply(ASSET, "<EAI_RESPONSE/>");
		assertEquals("RESP:-1;", new GetMode().getMode("966500000102"));
	}

	@Test
	public void customerSlabGivesBundleAndSlab() throws Exception {
		StandIn.reply(ASSET, "<EAI_RESPONSE><LineService><Services>" + attribute("Bundle", "BB_National_1001") + attribute("Slab", "Slab2")
				+ "</Services></LineService></EAI_RESPONSE>");
		// This reply has no ServiceName, so the answer holds only the Bundle and Slab values,
		// tagged BUNDLE and SLAB.
		assertEquals("RESP:0:SLAB,BUNDLE#BB_National_1001#SLAB#Slab2#;", new GetCustomerSlab().getSlab("966500000102"));
		// The slab inquiry asks with the item type Discount Slab.
		assertTrue(StandIn.request(ASSET).contains("<ItemType>Discount Slab</ItemType>"));
		StandIn.reply(ASSET, "<EAI_RESPONSE/>");
		assertEquals("RESP:-1;", new GetCustomerSlab().getSlab("966500000102"));
	}

	@Test
	public void productFees() throws Exception {
		StandIn.reply(ConstantsUtil.MDM_PRODUCT_REQUEST_QUEUE, "<MOBILY_BSL_SR><Product><FeeList><Fee><FeeType>1</FeeType><FeeDescription>Setup</FeeDescription>"
				+ "<FeeAmount>10</FeeAmount></Fee></FeeList></Product></MOBILY_BSL_SR>");
		MDMProductInqBean bean = new MDMProductInqBean();
		bean.RequestorChannelId = "USSD";
		bean.productId = "10000006058";
		// Each Fee gives FeeType, FeeDescription and FeeAmount as name#value# pairs, and this
		// answer has no result code after RESP.
		assertEquals("RESP:FeeType#1#FeeDescription#Setup#FeeAmount#10#;", new MDMProductInquiry().getFees(bean));
		assertTrue(StandIn.request(ConstantsUtil.MDM_PRODUCT_REQUEST_QUEUE).contains("<ProductId>10000006058</ProductId>"));
		// A reply with a different root element gives RESP:-1;.
		StandIn.reply(ConstantsUtil.MDM_PRODUCT_REQUEST_QUEUE, "<OTHER/>");
		assertEquals("RESP:-1;", new MDMProductInquiry().getFees(bean));
	}

	@Test
	public void paidByOfTheService() throws Exception {
		StandIn.reply(ConstantsUtil.MOBILY_FUNC_CR_INQUIRY_REQUEST, "<CR_REPLY_MESSAGE><Results><ResultSet><Result><Key>PAID_BY</Key><Value>AP</Value></Result>"
				+ "</ResultSet></Results></CR_REPLY_MESSAGE>");
		MCRInquiryBean bean = new MCRInquiryBean();
		bean.msisdn = "966500000103";
		bean.serviceName = "BlackBerry";
		bean.planType = "BB_National";
		bean.serviceType = "1002";
		// Only the PAID_BY result value comes back, after the 0 code.
		assertEquals("RESP:0:AP;", new MCRInquiryInterface().getPaidBy(bean));
		// The plan type travels in the request as a key/value pair.
		assertTrue(StandIn.request(ConstantsUtil.MOBILY_FUNC_CR_INQUIRY_REQUEST).contains("<Key>PLAN_TYPE</Key><Value>BB_National</Value>"));
		StandIn.reply(ConstantsUtil.MOBILY_FUNC_CR_INQUIRY_REQUEST, "<OTHER/>");
		assertEquals("RESP:-1;", new MCRInquiryInterface().getPaidBy(bean));
	}

	@Test
	public void devicePayments() throws Exception {
		String queue = ConstantsUtil.DEVICE_INSTALLMENT_INQUIRY_REQUEST;
		StandIn.reply(queue, "<MOBILY_BSL_SR_REPLY><ErrorCode>0</ErrorCode><FunctionOutput><Function><DealName>iPhone</DealName><Amount>100</Amount>"
				+ "<Cycles>12</Cycles></Function></FunctionOutput></MOBILY_BSL_SR_REPLY>");
		// ErrorCode 0 gives the deal name, amount and cycles under the installments label.
		assertEquals("RESP:0:installments:iPhone#100#12#;", new DeviceInstallmentInquiry().getPayments("966500000104"));
		assertTrue(StandIn.request(queue).contains("<MSISDN>966500000104</MSISDN>"));
		// A non-zero ErrorCode is passed back as the result code, while a reply of another shape
		// gives RESP:-1;.
		StandIn.reply(queue, "<MOBILY_BSL_SR_REPLY><ErrorCode>404</ErrorCode></MOBILY_BSL_SR_REPLY>");
		assertEquals("RESP:404;", new DeviceInstallmentInquiry().getPayments("966500000104"));
		StandIn.reply(queue, "<EAI_RESPONSE/>");
		assertEquals("RESP:-1;", new DeviceInstallmentInquiry().getPayments("966500000104"));
	}

	@Test
	public void subscriptionHistory() throws Exception {
		String root = "<NS1:retrieveCustomerProductConfigurationRs xmlns:NS1=\"http://www.middleware.example\">";
		StandIn.reply(ConstantsUtil.SUB_HISTORY_REQ, root + "<MsgRsHdr><StatusCode>I000000</StatusCode></MsgRsHdr><Body>"
				+ "<NS2:customerConfiguration xmlns:NS2=\"http://config.example\"><Agreement><AgreementItem><ComponentAgreementItem>"
				+ "<Product><Id>10000006052</Id></Product><fromTimestamp>2016-06-21T13:58:30</fromTimestamp>"
				+ "<CharacteristicValue><Characteristic><Name>Price</Name></Characteristic><Value>25.0</Value></CharacteristicValue>"
				+ "</ComponentAgreementItem></AgreementItem></Agreement></NS2:customerConfiguration></Body></NS1:retrieveCustomerProductConfigurationRs>");
		SubscriptionHistroyWithPriceBean bean = new SubscriptionHistroyWithPriceBean();
		bean.sCId = "IVR";
		bean.mSISDN = "966500000105";
		// Each agreement item gives the Id, the start timestamp and the Price characteristic as
		// pipe-separated pairs closed by #, and status I000000 is reported as 0.
		assertEquals("RESP:0:LIST,Id|10000006052|fromTimestamp|2016-06-21T13:58:30|Price|25.0|#;", new SubscriptionHistroyWithPrice().getSubHistory(bean));
		// The subscriber's MSISDN is sent as the Id element.
		assertTrue(StandIn.request(ConstantsUtil.SUB_HISTORY_REQ).contains("<Id>966500000105</Id>"));
		StandIn.reply(ConstantsUtil.SUB_HISTORY_REQ, root + "<MsgRsHdr><StatusCode>E000100</StatusCode></MsgRsHdr></NS1:retrieveCustomerProductConfigurationRs>");
		// Status E000100 is passed through as the result code, with an empty LIST.
		assertEquals("RESP:E000100:LIST,;", new SubscriptionHistroyWithPrice().getSubHistory(bean));
		StandIn.reply(ConstantsUtil.SUB_HISTORY_REQ, "<OTHER/>");
		assertEquals("RESP:-1;", new SubscriptionHistroyWithPrice().getSubHistory(bean));
	}
}
