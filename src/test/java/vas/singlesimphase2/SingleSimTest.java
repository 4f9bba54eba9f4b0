/*
 * Checks the offer classes of this package: ListUnicaOffers and RespondToAnOffer on the Unica
 * queues, and ListAddOns on the add-ons and BTL queues. The dod() and addOn() helpers build a
 * fresh bean for each call. Each reply test sets a canned reply before the call and reads the
 * request back afterwards.
 */
package vas.singlesimphase2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.BeforeClass;
import org.junit.Test;

import backend.StandIn;
import vas.mq.util.ConstantsUtil;

public class SingleSimTest {
	private static final String UNICA = ConstantsUtil.UNICA_REQUEST_QUEUE;

	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
	}

	/**
	 * The session id S9 and the offer count 2 appear in the SOAP requests checked below.
	 */
	private static DODBean dod() {
		DODBean bean = new DODBean();
		bean.msisdn = "966500000110";
		bean.channelId = "USSD";
		bean.sessionID = "S9";
		bean.numberOfOffers = "2";
		return bean;
	}

	private static AddOnsBean addOn() {
		AddOnsBean bean = new AddOnsBean();
		bean.msisdn = "966500000111";
		bean.channelId = "USSD";
		bean.offerName = "DAILY_1GB";
		bean.action = "subscribe";
		bean.packageId = "2002";
		return bean;
	}

	@Test
	public void offersOfTheSession() throws Exception {
		StandIn.reply(UNICA, "<ns2:return xmlns:ns2=\"http://soap.example\"><responses><statusCode>0</statusCode><offerList><recommendedOffers>"
				+ "<offerCode>OC1</offerCode><treatmentCode>T1</treatmentCode><additionalAttributes><name>Price</name><valueAsString/>"
				+ "</additionalAttributes></recommendedOffers></offerList></responses></ns2:return>");
		// Each recommended offer gives offerCode, treatmentCode and each additional attribute as
		// name,value, closed by |#, and an empty valueAsString leaves that value blank.
		assertEquals("RESP:0:LIST:offerCode,OC1:treatmentCode,T1:Price,:|#;", new ListUnicaOffers().startDODSession(dod()));
		String request = StandIn.request(UNICA);
		// The MSISDN is sent as a valueAsString, and the offer count is sent as numberRequested.
		assertTrue(request.contains("<xsd:valueAsString>966500000110</xsd:valueAsString>"));
		assertTrue(request.contains("<xsd:numberRequested>2</xsd:numberRequested>"));
		StandIn.reply(UNICA, "<ns2:return xmlns:ns2=\"http://soap.example\"><responses><statusCode>1</statusCode></responses></ns2:return>");
		// A non-zero statusCode gives RESP:-1;.
		assertEquals("RESP:-1;", new ListUnicaOffers().startDODSession(dod()));
	}

	@Test
	public void availableAddOns() throws Exception {
		StandIn.reply(ConstantsUtil.GET_ADD_ONS_QUEUE, "<MOBILY_BSL_SR_REPLY><RetrieveAvailableOfferingResponse><ProductOffering><OfferID>7</OfferID>"
				+ "<OfferName>DAILY_1GB</OfferName><CharacteristicValue><Characteristic><Name>Price</Name></Characteristic><Value>5</Value>"
				+ "</CharacteristicValue></ProductOffering></RetrieveAvailableOfferingResponse></MOBILY_BSL_SR_REPLY>");
		// The add-on list has no RESP prefix or result code, unlike the other answers.
		assertEquals("OFFERID,7:OFFERNAME,DAILY_1GB:CHARACTERISTICNAME,Price:CHARACTERISTICVALUE,5|#;", new ListAddOns().listAddOns(addOn()));
		assertTrue(StandIn.request(ConstantsUtil.GET_ADD_ONS_QUEUE).contains("<Value>966500000111</Value>"));
		// An SR header ErrorCode of 5 gives RESP:-1;.
		StandIn.reply(ConstantsUtil.GET_ADD_ONS_QUEUE, "<MOBILY_BSL_SR_REPLY><SR_HEADER_REPLY><ErrorCode>5</ErrorCode></SR_HEADER_REPLY></MOBILY_BSL_SR_REPLY>");
		assertEquals("RESP:-1;", new ListAddOns().listAddOns(addOn()));
		String offering = "<RetrieveAvailableOfferingResponse><ProductOffering><OfferID>7</OfferID><OfferName>DAILY_1GB</OfferName>"
				+ "<CharacteristicValue><Characteristic><Name>Price</Name></Characteristic><Value/></CharacteristicValue></ProductOffering></RetrieveAvailableOfferingResponse>";
		StandIn.reply(ConstantsUtil.GET_ADD_ONS_QUEUE, "<MOBILY_BSL_SR_REPLY>" + offering + "</MOBILY_BSL_SR_REPLY>");
		// An empty characteristic Value leaves CHARACTERISTICVALUE blank, and the list is still
		// returned.
		assertEquals("OFFERID,7:OFFERNAME,DAILY_1GB:CHARACTERISTICNAME,Price:CHARACTERISTICVALUE,|#;", new ListAddOns().listAddOns(addOn()));
		StandIn.reply(ConstantsUtil.GET_ADD_ONS_QUEUE, "<MOBILY_BSL_SR_REPLY>" + offering + "<SR_HEADER_REPLY><ErrorCode/></SR_HEADER_REPLY></MOBILY_BSL_SR_REPLY>");
		// For the same offering, an empty header ErrorCode element gives RESP:-1;.
		assertEquals("RESP:-1;", new ListAddOns().listAddOns(addOn()));
	}

	@Test
	public void addOnSubscriptionCarriesOfferAndAction() throws Exception {
		StandIn.clear(ConstantsUtil.BTL_MAIN_REQUEST);
		// The request upper-cases the action and adds the offer type BTL_FW and the details shown
		// for the offer name DAILY_1GB.
		assertEquals("RESP:0", new ListAddOns().subscribeAddOn(addOn()));
		assertTrue(StandIn.request(ConstantsUtil.BTL_MAIN_REQUEST).contains("<MSISDN>966500000111</MSISDN><OFFERTYPE>BTL_FW</OFFERTYPE>"
				+ "<OFFERNAME>DAILY_1GB</OFFERNAME><OFFERDETAILS>DATA DAILY PACKAGE HWS</OFFERDETAILS><ACTION>SUBSCRIBE</ACTION>"));
	}

	@Test
	public void acceptedOfferCarriesItsDecodedParameters() throws Exception {
		StandIn.clear(ConstantsUtil.UNICA_ACCEPT_OFFER_Q);
		// The plan value is Base64-encoded inside the colon-separated parameter string, and the
		// request must carry it decoded.
		String plan = Base64.getEncoder().encodeToString("Monthly".getBytes(StandardCharsets.UTF_8));
		assertEquals("RESP:0;", new RespondToAnOffer().acceptOffer(dod(), "OfferPlan," + plan + ":offerCode,OC1:"));
		String request = StandIn.request(ConstantsUtil.UNICA_ACCEPT_OFFER_Q);
		assertTrue(request.contains("<MSISDN>966500000110</MSISDN>"));
		assertTrue(request.contains("<OfferPlan>Monthly</OfferPlan>"));
		// The other parameters go as Key/Value pairs, with each value wrapped in CDATA.
		assertTrue(request.contains("<Key>offerCode</Key><Value><![CDATA[OC1]]></Value>"));
	}

	@Test
	public void endOfInteraction() throws Exception {
		StandIn.reply(UNICA, "<SubmitCustomerChoiceRs><MsgRsHdr><StatusCode>I000000</StatusCode></MsgRsHdr></SubmitCustomerChoiceRs>");
		assertEquals("RESP:0;", new RespondToAnOffer().endCustomerInteraction(dod()));
		// Ending the interaction sends the bean's session id.
		assertTrue(StandIn.request(UNICA).contains("<soap1:sessionID>S9</soap1:sessionID>"));
		StandIn.reply(UNICA, "<SubmitCustomerChoiceRs><MsgRsHdr><StatusCode>E000001</StatusCode></MsgRsHdr></SubmitCustomerChoiceRs>");
		// Status E000001 gives RESP:1; rather than the RESP:-1; that other failures give.
		assertEquals("RESP:1;", new RespondToAnOffer().endCustomerInteraction(dod()));
	}
}
