/*
 * Checks how UssdPushFramework reads replies from the web-service gateway queue and the USSD push
 * queue, and turns them into "RESP:" result strings. The gateway reply has a header ErrorCode plus
 * an inner result element. A header code other than 0000 wins and is passed through with its
 * ErrorMsg. When the header is 0000, the inner text decides between success and code 3. The
 * test-push method reads a flatter reply with its own ErrorCode and ErrorMSG.
 */
package vas.ussdpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import backend.StandIn;
import vas.mq.util.ConstantsUtil;

public class UssdPushFrameworkTest {
	private static final String GATEWAY = ConstantsUtil.MOBILY_FUNC_WSGATEWAY_REQ_REQUEST;

	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
	}

	private static UssdPushBean bean() {
		UssdPushBean bean = new UssdPushBean();
		bean.channelId = "IVR";
		bean.msisdn = "966500000007";
		bean.surveyResponse = "Satisfied";
		return bean;
	}

	/**
	 * Every gateway reply carries ErrorMsg "Rejected"; it only appears in the result when the code
	 * is not 0000.
	 */
	private static String header(String code) {
		return "<SR_HEADER_REPLY><ErrorCode>" + code + "</ErrorCode><ErrorMsg>Rejected</ErrorMsg></SR_HEADER_REPLY>";
	}

	@Test
	public void surveyPushAcceptedGivesSuccess() throws Exception {
		StandIn.reply(GATEWAY, "<R>" + header("0000") + "<createUssdPushResultResponse><createUssdPushResultReturn>Response Code 0"
				+ "</createUssdPushResultReturn></createUssdPushResultResponse></R>");
		// A header of 0000 with inner text "Response Code 0" gives "RESP:0;". The survey methods
		// return an object whose responseStr holds the result string.
		assertEquals("RESP:0;", new UssdPushFramework().setUssdPushSurvey(bean()).responseStr);
		assertTrue(StandIn.request(GATEWAY).contains("<han:_msisdn>966500000007</han:_msisdn>"));
	}

	@Test
	public void surveyPushRefusedInsideGivesCodeThree() throws Exception {
		StandIn.reply(GATEWAY, "<R>" + header("0000") + "<createUssdPushResultResponse><createUssdPushResultReturn>Response Code 5"
				+ "</createUssdPushResultReturn></createUssdPushResultResponse></R>");
		// With a header of 0000 but inner "Response Code 5", the result is code 3 followed by the
		// inner element's name and text, giving "RESP:3:Error,createUssdPushResultReturn: Response
		// Code 5;".
		assertEquals("RESP:3:Error,createUssdPushResultReturn: Response Code 5;", new UssdPushFramework().setUssdPushSurvey(bean()).responseStr);
	}

	@Test
	public void surveyPushGatewayErrorPassesThrough() throws Exception {
		StandIn.reply(GATEWAY, "<R>" + header("0101") + "</R>");
		// With header 0101 and no inner element, the header code and ErrorMsg come back as
		// "RESP:0101:Error,Rejected;".
		assertEquals("RESP:0101:Error,Rejected;", new UssdPushFramework().setUssdPushSurvey(bean()).responseStr);
	}

	@Test
	public void surveyResponseUpdatedGivesSuccess() throws Exception {
		StandIn.reply(GATEWAY, "<R>" + header("0000") + "<UpdateSurveyTableResponse><UpdateSurveyTableResult>Record Updated Successfully."
				+ "</UpdateSurveyTableResult></UpdateSurveyTableResponse></R>");
		// Success here depends on the inner text being "Record Updated Successfully."; the request
		// must carry the bean's surveyResponse as SurveyOutcome.
		assertEquals("RESP:0;", new UssdPushFramework().setUadPushResponse(bean()).responseStr);
		assertTrue(StandIn.request(GATEWAY).contains("<tem:SurveyOutcome>Satisfied</tem:SurveyOutcome>"));
	}

	@Test
	public void surveyResponseNotUpdatedGivesCodeThree() throws Exception {
		StandIn.reply(GATEWAY, "<R>" + header("0000") + "<UpdateSurveyTableResponse><UpdateSurveyTableResult>No record"
				+ "</UpdateSurveyTableResult></UpdateSurveyTableResponse></R>");
		// Any other UpdateSurveyTableResult text, such as "No record", gives code 3 with the
		// element name and text.
		assertEquals("RESP:3:Error,UpdateSurveyTableResult: No record;", new UssdPushFramework().setUadPushResponse(bean()).responseStr);
	}

	@Test
	public void testPushCarriesTheCallersInput() throws Exception {
		StandIn.reply(ConstantsUtil.VAS_USSD_PUSH_REQUEST_QUEUE, "<MOBILY_VAS_REQ_REPLY><ErrorCode>0</ErrorCode></MOBILY_VAS_REQ_REPLY>");
		// This method returns a plain String, not an object with responseStr, and takes msisdn,
		// push type and SR id directly rather than a bean.
		assertEquals("RESP:0;", new UssdPushFramework().setTestUssdPushRequest("966500000008", "SURVEY", "SR9"));
		String request = StandIn.request(ConstantsUtil.VAS_USSD_PUSH_REQUEST_QUEUE);
		assertTrue(request.contains("<MSISDN>966500000008</MSISDN><PushType>SURVEY</PushType><SrId>SR9</SrId>"));
	}

	@Test
	public void testPushErrorGivesItsMessage() throws Exception {
		StandIn.reply(ConstantsUtil.VAS_USSD_PUSH_REQUEST_QUEUE, "<MOBILY_VAS_REQ_REPLY><ErrorCode>7</ErrorCode><ErrorMSG>Busy</ErrorMSG></MOBILY_VAS_REQ_REPLY>");
		// ErrorCode 7 with ErrorMSG "Busy" gives "RESP:7:MSG,Busy;", which uses MSG where the
		// gateway path uses Error.
		assertEquals("RESP:7:MSG,Busy;", new UssdPushFramework().setTestUssdPushRequest("966500000008", "SURVEY", "SR9"));
	}
}
