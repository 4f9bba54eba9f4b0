/*
 * Checks the SIMInquiry calls, each against its own queue. The SIM lookup reads named
 * characteristics from a product configuration reply, and the package mapping reads an MDM
 * product. Ten-line validation, the ELM ID inquiry and activation read an SR_HEADER_REPLY. Results
 * come back as RESP strings, except for the package mapping and the ELM inquiry, which return
 * beans. An error reply gives its code, and ERRORDESC is added where the tests show a message.
 */
package vas.hotsim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import backend.StandIn;
import vas.customerprofile.bean.PackageInformationBean;
import vas.mq.util.ConstantsUtil;

public class SIMInquiryTest {
	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
	}

	/**
	 * Builds one named characteristic for the SIM lookup reply.
	 */
	private static String characteristic(String name, String value) {
		return "<CharacteristicValue><Characteristic><Name>" + name + "</Name></Characteristic><Value>" + value + "</Value></CharacteristicValue>";
	}

	/**
	 * Builds the reply header shared by the validation, ELM and activation replies.
	 */
	private static String header(String code, String message) {
		return "<SR_HEADER_REPLY><ErrorCode>" + code + "</ErrorCode><ErrorMessage>" + message + "</ErrorMessage></SR_HEADER_REPLY>";
	}

	@Test
	public void simInquiryReadsTheCharacteristics() throws Exception {
		StandIn.reply(ConstantsUtil.CUSTOMER_PRODUCT_RQ, "<Rs><MsgRsHdr><StatusCode>I000000</StatusCode></MsgRsHdr><Body>"
				+ characteristic("MSISDN", "966500000020") + characteristic("IMSI", "420031") + characteristic("PUK1", "11") + characteristic("PUK2", "22")
				+ characteristic("CreatedDealerId", "050071") + characteristic("PackageId", "2002") + characteristic("ServiceType", "GSM") + "</Body></Rs>");
		// CreatedDealerId is reported as DEALERID and PackageId as PACKID. Characteristics missing
		// from the reply, such as TYPE and DURATION, print null.
		assertEquals("RESP:0:MSISDN,966500000020:IMSI,420031:PUK1,11:PUK2,22:DEALERID,050071:TYPE,null:SUBTYPE,null:PACKID,2002"
				+ ":RETRIES,null:ISDSA,null:SIMPROMOCODE,null:SERVICETYPE,GSM:DURATION,null;", new SIMInquiry().getMDMSIMInquiry("966500000020"));
		assertTrue(StandIn.request(ConstantsUtil.CUSTOMER_PRODUCT_RQ).contains("<Id>966500000020</Id>"));
	}

	@Test
	public void simInquiryErrorStatusGivesItsDescription() throws Exception {
		StandIn.reply(ConstantsUtil.CUSTOMER_PRODUCT_RQ, "<Rs><MsgRsHdr><StatusCode>E000404</StatusCode><StatusDesc>No line</StatusDesc></MsgRsHdr></Rs>");
		// A status other than I000000 is followed by its StatusDesc as ERRORDESC.
		assertEquals("RESP:E000404:ERRORDESC,No line;", new SIMInquiry().getMDMSIMInquiry("966500000020"));
	}

	@Test
	public void packageIdMapsToTheMdmProduct() throws Exception {
		StandIn.reply(ConstantsUtil.MDM_PRODUCT_REQUEST_QUEUE, "<TCRMService><ResponseControl><ResultCode>SUCCESS</ResultCode></ResponseControl>"
				+ "<ProductBObj><ProductId>10000000308</ProductId><Name>Business</Name><ProductAdminSysKeyBObj><AdminSystemType>21</AdminSystemType>"
				+ "<ProductAdminSysKeyPartOne>1393</ProductAdminSysKeyPartOne></ProductAdminSysKeyBObj></ProductBObj></TCRMService>");
		// Sends the given package ID and maps the product's admin key part one and its name onto
		// the bean.
		PackageInformationBean bean = new SIMInquiry().getPackageIdMDMMapping("2002", "966500000020");
		assertEquals("1393", bean.packageId);
		assertEquals("Business", bean.packageName);
		assertTrue(StandIn.request(ConstantsUtil.MDM_PRODUCT_REQUEST_QUEUE).contains(">2002</tcrmParam>"));
		StandIn.reply(ConstantsUtil.MDM_PRODUCT_REQUEST_QUEUE, "<TCRMService><ResponseControl><ResultCode>FATAL</ResultCode></ResponseControl></TCRMService>");
		// A result other than SUCCESS gives null instead of a bean.
		assertNull(new SIMInquiry().getPackageIdMDMMapping("2002", "966500000020"));
	}

	@Test
	public void tenLineValidationGivesTheResultCode() throws Exception {
		StandIn.reply(ConstantsUtil.TEN_LINE_VALIDATION_REQUEST_QUEUE, "<R>" + header("0", "") + "</R>");
		// Header code 0 gives RESP:0.
		assertEquals("RESP:0;", new SIMInquiry().getTenLineValidation("966500000021", "1012345678", "USSD"));
		assertTrue(StandIn.request(ConstantsUtil.TEN_LINE_VALIDATION_REQUEST_QUEUE).contains("<MSISDN>966500000021</MSISDN><CustomerId>1012345678</CustomerId>"));
		StandIn.reply(ConstantsUtil.TEN_LINE_VALIDATION_REQUEST_QUEUE, "<R>" + header("10", "") + "</R>");
		// Code 10 comes back alone; this reply's message is empty.
		assertEquals("RESP:10;", new SIMInquiry().getTenLineValidation("966500000021", "1012345678", "USSD"));
	}

	@Test
	public void elmInquiryFillsTheHolder() throws Exception {
		StandIn.reply(ConstantsUtil.ELM_ID_INQUIRY_REQUEST_QUEUE, "<R>" + header("0", "") + "<FirstName>Sami</FirstName><LastTribeName>Ali</LastTribeName>"
				+ "<Nationality>SAU</Nationality></R>");
		// The birth date is sent zero-padded as dd/MM/yyyy, so 1/2 becomes 01/02.
		ELMIdInquiryBean bean = new SIMInquiry().getElmIdInquiry("1012345678", "1", "966500000022", "1/2/1980", "SAU", "E");
		assertEquals("0", bean.errorCode);
		assertEquals("Sami", bean.firstName);
		assertEquals("Ali", bean.lastTribeName);
		assertTrue(StandIn.request(ConstantsUtil.ELM_ID_INQUIRY_REQUEST_QUEUE).contains("<IdNumber>1012345678</IdNumber><IdType>1</IdType><DOB>01/02/1980</DOB>"));
	}

	@Test
	public void elmInquiryRefusesAnInvalidBirthDate() throws Exception {
		// Day 31 does not exist in month 02, so the returned bean's errorCode is ERROR.
		assertEquals("ERROR", new SIMInquiry().getElmIdInquiry("1012345678", "1", "966500000022", "31/02/1980", "SAU", "E").errorCode);
	}

	/**
	 * Passes all 25 arguments by position, so their order must match setSIMActivation's
	 * parameters.
	 */
	private static String activate() {
		return new SIMInquiry().setSIMActivation("966500000023", "420031", "050071", "1", "2", "2002", "0", "N", "P1", "GSM", "30", "1012345678",
				"1", "1", "1012345678", "Sami", "Omar", "Saad", "Ali", "01/02/1980", "SAU", "E", "USSD", "req1", "user1");
	}

	@Test
	public void activationCarriesTheCallersInput() throws Exception {
		StandIn.reply(ConstantsUtil.SIM_ACTIVATION_REQUEST_QUEUE, "<R>" + header("0", "") + "<Status>Active</Status></R>");
		// A success reply's Status is added as STATUS.
		assertEquals("RESP:0:STATUS,Active;", activate());
		String request = StandIn.request(ConstantsUtil.SIM_ACTIVATION_REQUEST_QUEUE);
		// The line, IMSI and dealer are sent first, in argument order.
		assertTrue(request.contains("<MSISDN>966500000023</MSISDN><IMSI>420031</IMSI><DealerId>050071</DealerId>"));
		assertTrue(request.contains("<LastName>Ali</LastName><DOB>01/02/1980</DOB>"));
		StandIn.reply(ConstantsUtil.SIM_ACTIVATION_REQUEST_QUEUE, "<R>" + header("7", "SIM in use") + "</R>");
		// A refused activation gives its code and its message as ERRORDESC.
		assertEquals("RESP:7:ERRORDESC,SIM in use;", activate());
	}
}
