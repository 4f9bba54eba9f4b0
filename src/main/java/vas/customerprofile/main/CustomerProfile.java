/*
 * Carries out the profile, language and AP inquiries for CustomerIDInfo. Each request is tagged
 * with an id from getRequestId, sent over MQ through InitMQ's handler, and its reply parsed.
 * getProfile serves the profile, language-only and package-type variants through two flags, and
 * setLang serves the three language updates. getIsApFromEAI serves both EAI AP inquiries, while
 * getIsAp queries MDM directly. Every path ends in logTime, which logs the elapsed time and the
 * answer.
 */
package vas.customerprofile.main;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;

import vas.customerprofile.bean.CustomerProfileBean;
import vas.customerprofile.bean.IsAPBean;
import vas.customerprofile.bean.UpdateBean;
import vas.customerprofile.util.ParserUtil;
import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

/**
 * Customer profile, profile language and AP inquiries over MQ, answered as "RESP:" strings. A
 * result code other than success gives "RESP:<code>;" and any failure "RESP:ERROR;".
 */
public class CustomerProfile {
	/**
	 * Request-id counter, kept between 1000 and 9999 by getRequestId and shared by all instances.
	 */
	private static int id = 1000;

	/**
	 * The names that the AP inquiries read, as MDM elements or EAI characteristics.
	 */
	private static final String[] IS_AP_NAMES = {"IsAP", "MasterBillingAccount", "CorporateCustomerCategoryValue", "CorporateCustomerCategoryType", "ActualSegment"};

	/**
	 * Epoch milliseconds followed by the counter: with the counter at 9999 this returns the millis
	 * plus "9999" and leaves 10000, so the next call resets to 1000 first. Synchronized because
	 * the counter is static.
	 */
	private synchronized static String getRequestId() {
		if(id > 9999)
			id = 1000;
		return new StringBuffer(String.valueOf(new Date().getTime())).append(id++).toString();
	}

	/**
	 * "RESP:0:LANG,<ContractLangType>;" from the line's contract.
	 */
	public String getProfileLang(String requesterName, String msisdn) {
		return getProfile("getProfileLang", requesterName, msisdn, false, true);
	}

	public String setProfileLang(String requesterName, String msisdn, String lang) {
		// A fresh generated request id, with the reply awaited.
		return setLang("setProfileLang", requesterName, msisdn, lang, getRequestId(), true);
	}

	/**
	 * The update carries the caller's transaction id as its request id.
	 */
	public String setMDMUpdateProfileLang(String requesterName, String msisdn, String lang, String updateLangTransactionId) {
		return setLang("setMDMUpdateProfileLang", requesterName, msisdn, lang, updateLangTransactionId, true);
	}

	/**
	 * Fire-and-forget: "RESP:0;" only means that the update was put on the queue.
	 */
	public String setProfileLangWithOutReply(String requesterName, String msisdn, String lang) {
		return setLang("setProfileLangWithOutReply", requesterName, msisdn, lang, getRequestId(), false);
	}

	public String getCustomerProfile(String requesterName, String msisdn) {
		return getProfile("getCustomerProfile", requesterName, msisdn, false, false);
	}

	/**
	 * The profile followed by ":DATAPKGTYPE,<PackageServiceType>".
	 */
	public String getCustomerWithPkgType(String requesterName, String msisdn) {
		return getProfile("getCustomerWithPkgType", requesterName, msisdn, true, false);
	}

	/**
	 * "RESP:0:ISAP,...:ACTUALSEGMENT,...;" from the MDM contract inquiry.
	 */
	public String getIsAp(String requesterName, String msisdn) {
		String resp = "";
		String requestId = getRequestId();
		long startTime = System.currentTimeMillis();
		try {
			String request = ParserUtil.getContractsWithProductRequest(requestId, requesterName, msisdn);
			// Uses the same request builder and queues as getProfile.
			String response = InitMQ.getMQHandler().sendToMQWithReply(request, ConstantsUtil.MDM_CUSTOMER_PROFILE_REQUEST_QUEUE, ConstantsUtil.VAS_CUSTOMER_PROFILE_RESPONSE_QUEUE, null);
			Document doc = ParserUtil.parseXMLString(response, msisdn, requestId);
			String resultCode = ParserUtil.getResultCode(doc);
			if (resultCode.trim().equalsIgnoreCase("SUCCESS")) {
				Map<String, String> values = new HashMap<String, String>();
				// Each name is looked up through getFirstValue across the whole document, not
				// within one contract.
				for (String name : IS_AP_NAMES) {
					values.put(name, ParserUtil.getFirstValue(doc, name));
				}
				// false leaves out the phone number, which only the e-mail inquiry reports.
				resp = getIsApResp(getIsAPBean(values), false);
			} else {
				resp = new StringBuffer("RESP:").append(resultCode).append(";").toString();
			}
		} catch (Exception exp) {
			LoggingClass.logError(new StringBuffer("getIsAp - msisdn: ").append(msisdn).append(", RequestId: ").append(requestId).toString(), exp);
			resp = "RESP:ERROR;";
		}
		logTime("getIsAp", msisdn, requestId, startTime, resp);
		return resp;
	}

	public String getIsApThroughEAI(String requesterName, String msisdn) {
		return getIsApFromEAI("getIsApThroughEAI", msisdn, "MSISDN", false);
	}

	/**
	 * The AP inquiry by e-mail, followed by ":PHONENUMBER,<MSISDN>".
	 */
	public String getIsApAgainstEmail(String requesterName, String email) {
		return getIsApFromEAI("getIsApAgainstEmail", email, "EMAIL", true);
	}

	public String getCustomerProfileParallel(String requesterName, String msisdn) {
		return getProfile("getCustomerProfileParallel", requesterName, msisdn, false, false);
	}

	/**
	 * withPkgType appends DATAPKGTYPE to the full profile. langOnly answers only LANG and takes
	 * precedence, so getProfileLang passes (false, true).
	 */
	private String getProfile(String method, String requesterName, String msisdn, boolean withPkgType, boolean langOnly) {
		String resp = "";
		String requestId = getRequestId();
		long startTime = System.currentTimeMillis();
		try {
			String request = ParserUtil.getContractsWithProductRequest(requestId, requesterName, msisdn);
			String response = InitMQ.getMQHandler().sendToMQWithReply(request, ConstantsUtil.MDM_CUSTOMER_PROFILE_REQUEST_QUEUE, ConstantsUtil.VAS_CUSTOMER_PROFILE_RESPONSE_QUEUE, null);
			Document doc = ParserUtil.parseXMLString(response, msisdn, requestId);
			String resultCode = ParserUtil.getResultCode(doc);
			// A non-success code returns before CustomerIDNew is called.
			if (!resultCode.trim().equalsIgnoreCase("SUCCESS")) {
				resp = new StringBuffer("RESP:").append(resultCode).append(";").toString();
			} else {
				// CustomerIDNew parses the raw response text again rather than reusing doc. If it
				// returns null, the next line throws and the catch answers "RESP:ERROR;".
				CustomerProfileBean obj = CustomerIDNew.getMDMCProfileContractWithProductRespon(response, msisdn, requestId);
				// lang and dataPkgType are not set by CustomerIDNew, so they are filled in here
				// from the document.
				obj.lang = ParserUtil.getFirstValue(doc, "ContractLangType");
				obj.dataPkgType = ParserUtil.getFirstValue(doc, "PackageServiceType");
				if (langOnly) {
					resp = new StringBuffer("RESP:0:LANG,").append(obj.lang).append(";").toString();
				} else {
					resp = getProfileResp(obj, withPkgType);
				}
			}
		} catch (Exception exp) {
			LoggingClass.logError(new StringBuffer(method).append(" - msisdn: ").append(msisdn).append(", RequestId: ").append(requestId).toString(), exp);
			resp = "RESP:ERROR;";
		}
		logTime(method, msisdn, requestId, startTime, resp);
		return resp;
	}

	/**
	 * The fields appear in a fixed order. StringBuffer.append writes a null field as "null", so a
	 * profile with no RoleType 9 party shows ":IUCPARENTCATEGORY,null".
	 */
	private static String getProfileResp(CustomerProfileBean obj, boolean withPkgType) {
		StringBuffer sb = new StringBuffer("RESP:0:MSISDN,").append(obj.subscriberNumber)
				.append(":LANG,").append(obj.lang)
				.append(":PACKAGEID,").append(obj.packageId)
				.append(":PACKAGENAME,").append(obj.packageName)
				.append(":CUSTOMERTYPE,").append(obj.customerType)
				.append(":CUSTOMERCATEGORY,").append(obj.CustomerCategory)
				.append(":SERVICEACCOUNTNUMBER,").append(obj.serviceAccountNumber)
				.append(":MASTERBILLINGACCOUNT,").append(obj.masterBillingAccount)
				.append(":CUSTOMERID,").append(obj.customerId)
				.append(":CUSTOMERNAME,").append(obj.customerName)
				.append(":CUSTOMER_TYPE,").append(obj.customer_Type)
				.append(":ISBUSINESS,").append(obj.isBusiness)
				.append(":ISIUC,").append(obj.isIUC)
				.append(":IUCPARENTCATEGORY,").append(obj.iucParentCategory)
				.append(":ISSAUDI,").append(obj.isSaudi)
				.append(":NATIONALITY,").append(obj.nationality)
				.append(":EXPIRYDATE,").append(obj.expiryDate)
				.append(":USERGENDER,").append(obj.userGender)
				.append(":CREATIONDATE,").append(obj.creationDate)
				.append(":ACTIVATED,").append(obj.activated)
				.append(":MNPNUMBER,").append(obj.mnpNumber)
				.append(":WELCOMECALL,").append(obj.welcomeCall)
				.append(":ISVIP,").append(obj.isVip);
		if (withPkgType) {
			sb.append(":DATAPKGTYPE,").append(obj.dataPkgType);
		}
		return sb.append(";").toString();
	}

	/**
	 * The request id comes in as a parameter so that setMDMUpdateProfileLang can supply its own.
	 * With withReply false, the update is only put on the queue and "RESP:0;" is returned without
	 * reading any reply.
	 */
	private String setLang(String method, String requesterName, String msisdn, String lang, String requestId, boolean withReply) {
		String resp = "";
		long startTime = System.currentTimeMillis();
		try {
			String request = ParserUtil.getUpdateContractLangRequest(requestId, requesterName, msisdn, lang);
			if (!withReply) {
				InitMQ.getMQHandler().sendMessageOnly(request, ConstantsUtil.MDM_CUSTOMER_PROFILE_REQUEST_QUEUE, null, null);
				resp = "RESP:0;";
			} else {
				String response = InitMQ.getMQHandler().sendToMQWithReply(request, ConstantsUtil.MDM_CUSTOMER_PROFILE_REQUEST_QUEUE, ConstantsUtil.VAS_CUSTOMER_PROFILE_RESPONSE_QUEUE, null);
				UpdateBean obj = ParserUtil.getUpdateBean(response, msisdn, requestId);
				if (obj.resultCode.trim().equalsIgnoreCase("SUCCESS")) {
					resp = "RESP:0;";
				} else {
					// Unlike the inquiries, a failed update also reports the error message after
					// ":ERRORDESC,".
					resp = new StringBuffer("RESP:").append(obj.resultCode).append(":ERRORDESC,").append(obj.errorMessage).append(";").toString();
				}
			}
		} catch (Exception exp) {
			LoggingClass.logError(new StringBuffer(method).append(" - msisdn: ").append(msisdn).append(", RequestId: ").append(requestId).toString(), exp);
			resp = "RESP:ERROR;";
		}
		logTime(method, msisdn, requestId, startTime, resp);
		return resp;
	}

	/**
	 * key is an MSISDN or an e-mail address, and specification names which one it is. Success is
	 * the status code "I000000" after trimming, compared with case.
	 */
	private String getIsApFromEAI(String method, String key, String specification, boolean withPhoneNumber) {
		String resp = "";
		String requestId = getRequestId();
		long startTime = System.currentTimeMillis();
		try {
			String request = ParserUtil.getCustomerProductConfigurationRequest(requestId, key, specification);
			String response = InitMQ.getMQHandler().sendToMQWithReply(request, ConstantsUtil.CUSTOMER_PRODUCT_RQ, ConstantsUtil.SS_SUBSCRIBE_PP_RESPONSE, null);
			Document doc = ParserUtil.parseXMLString(response, key, requestId);
			String statusCode = ParserUtil.getStatusCode(doc);
			if (statusCode.trim().equals("I000000")) {
				Map<String, String> values = ParserUtil.getCharacteristicValues(doc);
				IsAPBean bean = getIsAPBean(values);
				// The phone number comes from the MSISDN characteristic, but getIsApResp prints it
				// only when withPhoneNumber is set.
				bean.phoneNumber = values.get("MSISDN");
				resp = getIsApResp(bean, withPhoneNumber);
			} else {
				resp = new StringBuffer("RESP:").append(statusCode).append(";").toString();
			}
		} catch (Exception exp) {
			LoggingClass.logError(new StringBuffer(method).append(" - key: ").append(key).append(", RequestId: ").append(requestId).toString(), exp);
			resp = "RESP:ERROR;";
		}
		logTime(method, key, requestId, startTime, resp);
		return resp;
	}

	/**
	 * The entries are read by position in IS_AP_NAMES, so reordering that array changes which bean
	 * field gets which value.
	 */
	private static IsAPBean getIsAPBean(Map<String, String> values) {
		IsAPBean bean = new IsAPBean();
		bean.isAp = values.get(IS_AP_NAMES[0]);
		bean.masterBillingAccount = values.get(IS_AP_NAMES[1]);
		bean.corporateCustomerCategoryValue = values.get(IS_AP_NAMES[2]);
		bean.corporateCustomerCategoryType = values.get(IS_AP_NAMES[3]);
		bean.actualSegment = values.get(IS_AP_NAMES[4]);
		return bean;
	}

	private static String getIsApResp(IsAPBean bean, boolean withPhoneNumber) {
		StringBuffer sb = new StringBuffer("RESP:0:ISAP,").append(bean.isAp)
				.append(":MASTERBILLINGACCOUNT,").append(bean.masterBillingAccount)
				.append(":CORPORATECUSTOMERCATEGORYVALUE,").append(bean.corporateCustomerCategoryValue)
				.append(":CORPORATECUSTOMERCATEGORYTYPE,").append(bean.corporateCustomerCategoryType)
				.append(":ACTUALSEGMENT,").append(bean.actualSegment);
		if (withPhoneNumber) {
			sb.append(":PHONENUMBER,").append(bean.phoneNumber);
		}
		return sb.append(";").toString();
	}

	/**
	 * The label says "msisdn" even when key is an e-mail address.
	 */
	private static void logTime(String method, String key, String requestId, long startTime, String resp) {
		long endTime = System.currentTimeMillis();
		LoggingClass.logInfo(new StringBuffer(method).append(" - msisdn: ").append(key).append(", RequestId: ").append(requestId)
				.append(" Processing Time [").append(endTime - startTime).append(" ms] RESPONSE: ").append(resp).toString());
	}
}
