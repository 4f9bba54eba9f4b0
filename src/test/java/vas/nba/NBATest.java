/*
 * Checks the campaign calls. The campaign choice and reconciliation calls, and the end and update
 * session calls, expect no reply, so their queue is cleared first and the test checks RESP:0 and
 * the request content. Start session is primed with a reply, and its offer attributes are mapped
 * into labelled fields. The shared bean supplies line, session id, event and choice to the session
 * calls.
 */
package vas.nba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import backend.StandIn;
import vas.mq.util.ConstantsUtil;

public class NBATest {
	/**
	 * The start and end session calls both send on this queue.
	 */
	private static final String START = ConstantsUtil.MOBILY_FUNC_NBA_START_SESSION_REQUEST_QUEUE;

	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
	}

	private static NBACampaignBean bean() {
		NBACampaignBean bean = new NBACampaignBean();
		bean.channelId = "IVR";
		bean.msisdn = "966500000086";
		bean.sessionID = "S77";
		bean.sessionEvent = "Accept";
		bean.customerChoice = "1";
		return bean;
	}

	@Test
	public void campaignChoiceCarriesTheCallersInput() throws Exception {
		StandIn.clear(ConstantsUtil.EAI_NBA_CAMPAIGN_REQUEST_QUEUE);
		// Arguments are line, choice, package id and treatment code, and they appear in the
		// request in that order.
		assertEquals("RESP:0;", new NBACampaign().setNBACampaign("966500000086", "1", "2002", "T9"));
		assertTrue(StandIn.request(ConstantsUtil.EAI_NBA_CAMPAIGN_REQUEST_QUEUE).contains("<MSISDN>966500000086</MSISDN> <CustomerChoice>1</CustomerChoice> "
				+ "<PackageInfo> <PackageId>2002</PackageId> </PackageInfo> <TreatementCode>T9</TreatementCode>"));
	}

	@Test
	public void reconciliationCarriesTheCallersDate() throws Exception {
		StandIn.clear(ConstantsUtil.EAI_NBA_CAMPAIGN_REQUEST_QUEUE);
		// The fifth argument goes out unchanged as ClientDt.
		assertEquals("RESP:0;", new NBACampaign().setNBAReconciliation("966500000086", "2", "2002", "T9", "2026-12-01T10:00:00"));
		String request = StandIn.request(ConstantsUtil.EAI_NBA_CAMPAIGN_REQUEST_QUEUE);
		assertTrue(request.contains("<ClientDt>2026-12-01T10:00:00</ClientDt>"));
		assertTrue(request.contains("<CustomerChoice>2</CustomerChoice>"));
	}

	@Test
	public void startSessionGivesTheOffer() throws Exception {
		// Attribute values appear under fixed labels: OfferID's string as OFFERID, the numeric
		// value of Duration Unit as DurationUnit, and the offer's treatment code as TREATMENTCODE.
		// ProductId appears empty because the reply has none.
		StandIn.reply(START, "<r><responses><statusCode>0</statusCode></responses>"
				+ "<additionalAttributes><name>OfferID</name><valueAsString>O1</valueAsString></additionalAttributes>"
				+ "<additionalAttributes><name>Duration Unit</name><valueAsNumeric>30</valueAsNumeric></additionalAttributes>"
				+ "<recommendedOffers><treatmentCode>T9</treatmentCode></recommendedOffers></r>");
		String resp = new NBADrop2Campaign().startNBASession(bean()).responseStr;
		// Only the start and a fragment are checked, so other labels may sit between and after
		// them.
		assertTrue(resp, resp.startsWith("RESP:0:OFFERID,O1:TREATMENTCODE,T9:ProductId,:"));
		assertTrue(resp, resp.contains(":DurationUnit,30:"));
		// The line number is sent as an xsd:valueAsString.
		assertTrue(StandIn.request(START).contains("<xsd:valueAsString>966500000086</xsd:valueAsString>"));
		// A nonzero statusCode, 2 here, is echoed with no offer fields.
		StandIn.reply(START, "<r><responses><statusCode>2</statusCode></responses></r>");
		assertEquals("RESP:2;", new NBADrop2Campaign().startNBASession(bean()).responseStr);
	}

	@Test
	public void endSessionCarriesTheEvent() throws Exception {
		StandIn.clear(START);
		assertEquals("RESP:0;", new NBADrop2Campaign().setNBAEndSession(bean()).responseStr);
		String request = StandIn.request(START);
		// The end session request carries the bean's session id and event.
		assertTrue(request.contains("<soap1:sessionID>S77</soap1:sessionID>"));
		assertTrue(request.contains("<xsd:event>Accept</xsd:event>"));
	}

	@Test
	public void updateSessionCarriesTheChoice() throws Exception {
		StandIn.clear(ConstantsUtil.EAI_NBA_UPDATE_SESSION_REQUEST_QUEUE);
		// The update session call uses its own queue and sends line and choice in that order.
		assertEquals("RESP:0;", new NBADrop2Campaign().setNBAUpdateSession(bean()).responseStr);
		assertTrue(StandIn.request(ConstantsUtil.EAI_NBA_UPDATE_SESSION_REQUEST_QUEUE).contains("<MSISDN>966500000086</MSISDN> <CustomerChoice>1</CustomerChoice>"));
	}
}
