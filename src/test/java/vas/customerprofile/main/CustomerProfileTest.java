/*
 * Checks the CustomerProfile and CustomerIDInfo lookups against two backends: MDM contract
 * replies, read through the TCRMService structure, and EAI product configuration replies, read
 * through named characteristic values. Each test stages a reply on the matching queue, calls one
 * or more methods and compares the RESP strings. MDM failures show up as the ResultCode and EAI
 * failures as the StatusCode. Several tests make more than one call after staging a single reply,
 * so that one staged reply must answer each request on its queue.
 */
package vas.customerprofile.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import backend.StandIn;
import vas.mq.util.ConstantsUtil;

public class CustomerProfileTest {
	private static final String MDM = ConstantsUtil.MDM_CUSTOMER_PROFILE_REQUEST_QUEUE;
	private static final String EAI = ConstantsUtil.CUSTOMER_PRODUCT_RQ;
	/**
	 * A successful contract with its product. ContractLangType feeds LANG, AdminContractId feeds
	 * SERVICEACCOUNTNUMBER, and PayType 2 gives CUSTOMERTYPE,02. ProductAdminSysKeyPartOne and the
	 * product Name give PACKAGEID and PACKAGENAME.
	 */
	private static final String CONTRACT = "<TCRMService><ResponseControl><ResultCode>SUCCESS</ResultCode></ResponseControl><ContractWithProductCompositeBObj>"
			+ "<TCRMContractBObj><AgreementStatusValue>Active</AgreementStatusValue><ContractLangType>1100</ContractLangType>"
			+ "<TCRMAdminNativeKeyBObj><AdminContractId>1000119098023380</AdminContractId><AdminFieldNameType>8</AdminFieldNameType></TCRMAdminNativeKeyBObj>"
			+ "<TCRMExtension><XContractBObjExt><SrviceBillingIndicator>S</SrviceBillingIndicator><PayType>2</PayType><PackageServiceType>Data</PackageServiceType>"
			+ "<IsAP>Y</IsAP><MasterBillingAccount>1020355</MasterBillingAccount><ActualSegment>GOLD</ActualSegment></XContractBObjExt></TCRMExtension></TCRMContractBObj>"
			+ "<ProductBObj><Name>Business 100</Name><ProductAdminSysKeyBObj><AdminSystemType>21</AdminSystemType>"
			+ "<ProductAdminSysKeyPartOne>1393</ProductAdminSysKeyPartOne></ProductAdminSysKeyBObj></ProductBObj></ContractWithProductCompositeBObj></TCRMService>";
	/**
	 * Fields missing from CONTRACT print as null. The profile shows MASTERBILLINGACCOUNT,null even
	 * though the contract extension carries an account; getIsAp does report that value.
	 */
	private static final String PROFILE = "RESP:0:MSISDN,966500000010:LANG,1100:PACKAGEID,1393:PACKAGENAME,Business 100:CUSTOMERTYPE,02"
			+ ":CUSTOMERCATEGORY,null:SERVICEACCOUNTNUMBER,1000119098023380:MASTERBILLINGACCOUNT,null:CUSTOMERID,null:CUSTOMERNAME,null"
			+ ":CUSTOMER_TYPE,null:ISBUSINESS,N:ISIUC,null:IUCPARENTCATEGORY,null:ISSAUDI,NO:NATIONALITY,null:EXPIRYDATE,null"
			+ ":USERGENDER,null:CREATIONDATE,null:ACTIVATED,Y:MNPNUMBER,N:WELCOMECALL,N:ISVIP,N";
	/**
	 * A failure reply whose DWLError message appears only in the language update's answer.
	 */
	private static final String FATAL = "<TCRMService><ResponseControl><ResultCode>FATAL</ResultCode></ResponseControl>"
			+ "<TxResult><DWLError><ErrorMessage>Line not found</ErrorMessage></DWLError></TxResult></TCRMService>";

	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
	}

	/**
	 * Builds an EAI reply with the given StatusCode. I000000 counts as success, and the
	 * characteristics then feed the ISAP, category and segment fields.
	 */
	private static String eai(String status) {
		return "<NS1:retrieveCustomerProductConfigurationRs xmlns:NS1=\"http://www.vendor.example\"><MsgRsHdr><StatusCode>" + status + "</StatusCode></MsgRsHdr>"
				+ "<Body><Agreement><AgreementItem>" + characteristic("IsAP", "Y") + characteristic("MSISDN", "966500000011")
				+ characteristic("CorporateCustomerCategoryValue", "SOHO") + characteristic("ActualSegment", "1") + "</AgreementItem></Agreement></Body>"
				+ "</NS1:retrieveCustomerProductConfigurationRs>";
	}

	/**
	 * Builds one characteristic, the unit the EAI replies are looked up by, through its Name.
	 */
	private static String characteristic(String name, String value) {
		return "<CharacteristicValue><Characteristic><Name>" + name + "</Name></Characteristic><Value>" + value + "</Value></CharacteristicValue>";
	}

	@Test
	public void profileOfTheLine() throws Exception {
		StandIn.reply(MDM, CONTRACT);
		// The answer is PROFILE followed by a closing semicolon.
		assertEquals(PROFILE + ";", new CustomerProfile().getCustomerProfile("IVR", "966500000010"));
		assertTrue(StandIn.request(MDM).contains("<tcrmParam name=\"MSISDN\">966500000010</tcrmParam>"));
		// The parallel variant and CustomerIDInfo must give the same string from the same
		// contract.
		assertEquals(PROFILE + ";", new CustomerProfile().getCustomerProfileParallel("IVR", "966500000010"));
		assertEquals(PROFILE + ";", new CustomerIDInfo().getCustomerProfile("IVR", "966500000010"));
	}

	@Test
	public void profileWithPackageTypeAndLanguage() throws Exception {
		StandIn.reply(MDM, CONTRACT);
		// The package's PackageServiceType is added as DATAPKGTYPE after the profile fields.
		assertEquals(PROFILE + ":DATAPKGTYPE,Data;", new CustomerProfile().getCustomerWithPkgType("IVR", "966500000010"));
		// Only the language is returned.
		assertEquals("RESP:0:LANG,1100;", new CustomerProfile().getProfileLang("IVR", "966500000010"));
	}

	@Test
	public void profileNotFoundGivesResultCode() throws Exception {
		StandIn.reply(MDM, FATAL);
		assertEquals("RESP:FATAL;", new CustomerProfile().getCustomerProfile("IVR", "966500000010"));
		// On failure, getIsAp reports the same bare ResultCode.
		assertEquals("RESP:FATAL;", new CustomerProfile().getIsAp("IVR", "966500000010"));
	}

	@Test
	public void languageUpdateCarriesTheCallersInput() throws Exception {
		StandIn.reply(MDM, "<TCRMService><ResponseControl><ResultCode>SUCCESS</ResultCode></ResponseControl></TCRMService>");
		// SUCCESS becomes RESP:0. The request carries the caller's language and MSISDN inside the
		// contract extension.
		assertEquals("RESP:0;", new CustomerProfile().setProfileLang("IVR", "966500000012", "100"));
		String request = StandIn.request(MDM);
		assertTrue(request.contains("<ContractLangType>100</ContractLangType><TCRMExtension><XContractBObjExt><MSISDN>966500000012</MSISDN>"));
		// This variant also forwards the caller's transaction ID as requestID.
		assertEquals("RESP:0;", new CustomerProfile().setMDMUpdateProfileLang("IVR", "966500000012", "1100", "TX77"));
		assertTrue(StandIn.request(MDM).contains("<requestID>TX77</requestID>"));
	}

	@Test
	public void languageUpdateRefusedGivesCodeAndMessage() throws Exception {
		StandIn.reply(MDM, FATAL);
		// Unlike the lookups, a refused update adds the DWLError message as ERRORDESC.
		assertEquals("RESP:FATAL:ERRORDESC,Line not found;", new CustomerProfile().setProfileLang("IVR", "966500000012", "100"));
	}

	@Test
	public void languageUpdateWithoutReply() throws Exception {
		// Nothing is staged, so the RESP:0 answer shows that this variant does not wait for a
		// reply.
		StandIn.clear(MDM);
		assertEquals("RESP:0;", new CustomerProfile().setProfileLangWithOutReply("IVR", "966500000013", "1100"));
		assertTrue(StandIn.request(MDM).contains("<ContractLangType>1100</ContractLangType><TCRMExtension><XContractBObjExt><MSISDN>966500000013</MSISDN>"));
	}

	@Test
	public void isApFromTheContract() throws Exception {
		StandIn.reply(MDM, CONTRACT);
		// IsAP, MasterBillingAccount and ActualSegment come from the contract extension. The
		// corporate category fields are not in CONTRACT, so they print null.
		assertEquals("RESP:0:ISAP,Y:MASTERBILLINGACCOUNT,1020355:CORPORATECUSTOMERCATEGORYVALUE,null:CORPORATECUSTOMERCATEGORYTYPE,null:ACTUALSEGMENT,GOLD;",
				new CustomerProfile().getIsAp("IVR", "966500000010"));
	}

	@Test
	public void isApThroughEAI() throws Exception {
		StandIn.reply(EAI, eai("I000000"));
		assertEquals("RESP:0:ISAP,Y:MASTERBILLINGACCOUNT,null:CORPORATECUSTOMERCATEGORYVALUE,SOHO:CORPORATECUSTOMERCATEGORYTYPE,null:ACTUALSEGMENT,1;",
				new CustomerProfile().getIsApThroughEAI("IVR", "966500000011"));
		// The line is sent as the Id, with specification name MSISDN.
		assertTrue(StandIn.request(EAI).contains("<Id>966500000011</Id><Specification><Name>MSISDN</Name>"));
	}

	@Test
	public void isApAgainstEmailGivesThePhoneNumber() throws Exception {
		StandIn.reply(EAI, eai("I000000"));
		// The email lookup adds the MSISDN characteristic as PHONENUMBER.
		assertEquals("RESP:0:ISAP,Y:MASTERBILLINGACCOUNT,null:CORPORATECUSTOMERCATEGORYVALUE,SOHO:CORPORATECUSTOMERCATEGORYTYPE,null:ACTUALSEGMENT,1"
				+ ":PHONENUMBER,966500000011;", new CustomerProfile().getIsApAgainstEmail("IVR", "a@b.sa"));
		// Here the Id is the email address and the specification name is EMAIL.
		assertTrue(StandIn.request(EAI).contains("<Id>a@b.sa</Id><Specification><Name>EMAIL</Name>"));
	}

	@Test
	public void eaiErrorStatusGivesItsCode() throws Exception {
		StandIn.reply(EAI, eai("E000123"));
		// A status other than I000000 is returned alone.
		assertEquals("RESP:E000123;", new CustomerProfile().getIsApThroughEAI("IVR", "966500000011"));
	}
}
