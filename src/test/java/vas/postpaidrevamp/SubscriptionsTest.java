/*
 * Checks the supplementary-service subscription classes, which all use the monthly supplementary
 * request queue. Most tests set a canned reply, call a class with a fresh bean, compare the RESP
 * text and read the request back. The FF variants run after StandIn.clear with no reply set and
 * answer RESP:0;. Some requests are also passed through an XML parser, which fails the test if it
 * throws.
 */
package vas.postpaidrevamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import backend.StandIn;
import vas.customerprofile.util.ParserUtil;
import vas.mq.util.ConstantsUtil;
import vas.supplementaryservice.SupplementaryServiceBean;
import vas.util.ParserMain;

public class SubscriptionsTest {
	/**
	 * Every class in this file sends on this one queue, so each call is preceded by its own reply
	 * or clear.
	 */
	private static final String QUEUE = ConstantsUtil.MOBILY_FUNC_SS_SUB_MONTHLY_REQUEST;
	/**
	 * A reply in the BSL message shape, holding a header return code, a status and a request id,
	 * which the classes list as name#value# pairs.
	 */
	private static final String BSL_REPLY = "<MOBILY_BSL_MESSAGE><BSL_HEADER><ReturnCode>0000</ReturnCode></BSL_HEADER><SrStatus>2</SrStatus>"
			+ "<ServiceRequestId>SR_489489718</ServiceRequestId></MOBILY_BSL_MESSAGE>";
	/**
	 * A reply in the SR reply shape, whose two fields come back in the order they appear here.
	 */
	private static final String SR_REPLY = "<MOBILY_BSL_SR_REPLY><ServiceRequestId>SR_1</ServiceRequestId><ErrorCode>0</ErrorCode></MOBILY_BSL_SR_REPLY>";

	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
	}

	/**
	 * A new bean is built for each call, so a change such as the account number set in one test
	 * does not carry into the next.
	 */
	private static SupplementaryServiceBean bean() {
		SupplementaryServiceBean bean = new SupplementaryServiceBean();
		bean.channelId = "USSD";
		bean.msisdn = "966500000100";
		bean.operation = "subscribe";
		bean.serviceName = "BB_NationalBES";
		bean.apmsisdn = "966500000101";
		bean.mode = "M1";
		return bean;
	}

	@Test
	public void whatsAppWeeklyRequestIsWholeAndReadsTheReply() throws Exception {
		StandIn.reply(QUEUE, SR_REPLY);
		assertEquals("RESP:ServiceRequestId#SR_1#ErrorCode#0#;", new WhatsAppWeeklySub().subscribe(bean()));
		String request = StandIn.request(QUEUE);
		assertTrue(request.contains("<FuncId>1</FuncId>"));
		assertTrue(request.contains("<MSISDN>966500000100</MSISDN>"));
		// An exception from ParserMain.parseXMLString fails the test, so the request must parse.
		ParserMain.parseXMLString(request, null, null);
		StandIn.reply(QUEUE, SR_REPLY);
		assertEquals("RESP:ServiceRequestId#SR_1#ErrorCode#0#;", new WhatsAppWeeklyUnsub().unSubscribe(bean()));
		request = StandIn.request(QUEUE);
		// Unsubscribing sends function id 3, where subscribing sends 1.
		assertTrue(request.contains("<FuncId>3</FuncId>"));
		ParserMain.parseXMLString(request, null, null);
		StandIn.reply(QUEUE, "<OTHER/>");
		assertEquals("RESP:-1;", new WhatsAppWeeklySub().subscribe(bean()));
	}

	@Test
	public void whatsAppMonthlyAndVideoCallCarryTheBeanAndReadTheReply() throws Exception {
		StandIn.reply(QUEUE, BSL_REPLY);
		assertEquals("RESP:ReturnCode#0000#SrStatus#2#ServiceRequestId#SR_489489718#;", new WhatsAppMonthlySub().subscribe(bean()));
		assertTrue(StandIn.request(QUEUE).contains("<MSISDN>966500000100</MSISDN>"));
		StandIn.reply(QUEUE, BSL_REPLY);
		SupplementaryServiceBean videoCall = bean();
		videoCall.accountNumber = "1000135994368362";
		// VideoCall also sends the account number, so the test sets it on its own copy of the
		// bean.
		assertEquals("RESP:ReturnCode#0000#SrStatus#2#ServiceRequestId#SR_489489718#;", new VideoCall().Subscribe(videoCall));
		String request = StandIn.request(QUEUE);
		assertTrue(request.contains("<AccountNumber>1000135994368362</AccountNumber>"));
		assertTrue(request.contains("<MSISDN>966500000100</MSISDN>"));
		assertTrue(request.contains("<Operation>subscribe</Operation>"));
		assertTrue(request.contains("<RequestorChannelId>USSD</RequestorChannelId>"));
		StandIn.reply(QUEUE, "<OTHER/>");
		assertEquals("RESP:-1;", new WhatsAppMonthlySub().subscribe(bean()));
		StandIn.reply(QUEUE, "<OTHER/>");
		assertEquals("RESP:-1;", new VideoCall().Subscribe(bean()));
	}

	@Test
	public void supplementaryServiceGivesCodeAndCharges() throws Exception {
		StandIn.reply(QUEUE, "<MOBILY_BSL_MESSAGE><ErrorCode>0</ErrorCode><Params><Param><Key>MDM_CHARGEAMOUNT</Key><Value>10</Value></Param>"
				+ "<Param><Key>MDM_MRCAMOUNT</Key><Value>25</Value></Param></Params></MOBILY_BSL_MESSAGE>");
		// After the zero error code, the MDM_CHARGEAMOUNT and MDM_MRCAMOUNT params come back as
		// CHARGE and MRC.
		assertEquals("RESP:0:CHARGE,10:MRC,25;", new SupplementaryServiceSub().Subscribe(bean()));
		String request = StandIn.request(QUEUE);
		assertTrue(request.contains("<ReplyToRequester>Y</ReplyToRequester>"));
		// The bean's apmsisdn goes in the request as the SENDER_AP param.
		assertTrue(request.contains("<Key>SENDER_AP</Key><Value>966500000101</Value>"));
		ParserUtil.parseXMLString(request, null, null);
		StandIn.reply(QUEUE, "<MOBILY_BSL_MESSAGE><BSL_HEADER><ReturnCode>3001</ReturnCode></BSL_HEADER><Params/></MOBILY_BSL_MESSAGE>");
		// A header return code is passed back as the result, and a zero error code with no Params
		// gives RESP:-1;.
		assertEquals("RESP:3001;", new SupplementaryServiceSub().Subscribe(bean()));
		StandIn.reply(QUEUE, "<MOBILY_BSL_MESSAGE><ErrorCode>0</ErrorCode></MOBILY_BSL_MESSAGE>");
		assertEquals("RESP:-1;", new SupplementaryServiceSub().Subscribe(bean()));
	}

	@Test
	public void supplementaryServiceWithoutReply() throws Exception {
		StandIn.clear(QUEUE);
		// SubscribeFF asks for no reply, as ReplyToRequester N shows, and answers RESP:0; once the
		// request is sent.
		assertEquals("RESP:0;", new SupplementaryServiceSub().SubscribeFF(bean()));
		String request = StandIn.request(QUEUE);
		assertTrue(request.contains("<ReplyToRequester>N</ReplyToRequester>"));
		assertTrue(request.contains("<Key>MODE</Key><Value>M1</Value>"));
	}

	@Test
	public void blackberryPlanBecomesServiceTypeAndPlan() throws Exception {
		StandIn.reply(QUEUE, "<MOBILY_BSL_SR_REPLY><ErrorCode>0</ErrorCode><ServiceRequestId>SR_1</ServiceRequestId></MOBILY_BSL_SR_REPLY>");
		assertEquals("RESP:ErrorCode#0#ServiceRequestId#SR_1#;", new BlackberrySub().Subscribe(bean()));
		// For the service name BB_NationalBES, the request carries service type 1002 and plan type
		// BB_National.
		assertTrue(StandIn.request(QUEUE).contains("<ServiceType>1002</ServiceType><PlanType>BB_National</PlanType>"));
		StandIn.clear(QUEUE);
		assertEquals("RESP:0;", new BlackberrySub().SubscribeFF(bean()));
		assertTrue(StandIn.request(QUEUE).contains("<MSISDN>966500000100</MSISDN>"));
	}

	@Test
	public void blackberryForAnApCarriesTheSender() throws Exception {
		StandIn.reply(QUEUE, "<MOBILY_BSL_SR_REPLY><ErrorCode>7</ErrorCode></MOBILY_BSL_SR_REPLY>");
		// SubscribeAp passes a non-zero ErrorCode back inside the name#value# list rather than as
		// a failure code.
		assertEquals("RESP:ErrorCode#7#;", new BlackberrySub().SubscribeAp(bean()));
		assertTrue(StandIn.request(QUEUE).contains("<Key>SENDER_AP</Key><Value>966500000101</Value>"));
		StandIn.reply(QUEUE, "<OTHER/>");
		assertEquals("RESP:-1;", new BlackberrySub().SubscribeAp(bean()));
		StandIn.clear(QUEUE);
		assertEquals("RESP:0;", new BlackberrySub().SubscribeApFF(bean()));
		assertTrue(StandIn.request(QUEUE).contains("<Key>SENDER_AP</Key><Value>966500000101</Value>"));
	}
}
