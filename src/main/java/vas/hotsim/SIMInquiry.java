/*
 * Runs hot SIM requests against backend services over MQ and turns each reply into a "RESP:...;"
 * string or a bean. Most methods follow one path: getRequestId gives an id, getRequest wraps a
 * method-specific body in the header, and send posts it and parses the reply from the hot SIM
 * response queue. The method then picks out values with ParserUtil and logs the elapsed time
 * through logTime. getMDMSIMInquiry and getPackageIdMDMMapping build their requests with
 * ParserUtil and use other reply queues. Each public method catches and logs its own exceptions.
 */
package vas.hotsim;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.w3c.dom.Document;

import vas.customerprofile.bean.PackageInformationBean;
import vas.customerprofile.util.ParserUtil;
import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

/**
 * SIM, package, ten-line, ID and activation services for hot SIMs. Results are "RESP:0...;",
 * "RESP:<code>:ERRORDESC,<message>;" or "RESP:ERROR;".
 */
public class SIMInquiry {
	/**
	 * Shared by all instances. getRequestId appends it to the millis and wraps it back to 1000
	 * after 9999.
	 */
	private static int id = 1000;
	/**
	 * The date of birth as the ID inquiry sends it.
	 */
	SimpleDateFormat sdfElm;

	public SIMInquiry() {
		// Non-lenient, so an impossible day such as 32 fails to parse instead of rolling over into
		// the next month.
		sdfElm = new SimpleDateFormat("dd/MM/yyyy");
		sdfElm.setLenient(false);
	}

	/**
	 * The line's SIM data from the EAI customer product configuration, read from its
	 * characteristics.
	 */
	public String getMDMSIMInquiry(String msisdn) {
		String resp = "";
		String requestId = getRequestId();
		long startTime = System.currentTimeMillis();
		try {
			// The lookup key is the MSISDN. The reply comes back on the subscribe response queue
			// rather than the hot SIM queue that send uses.
			String request = ParserUtil.getCustomerProductConfigurationRequest(requestId, msisdn, "MSISDN");
			String response = InitMQ.getMQHandler().sendToMQWithReply(request, ConstantsUtil.CUSTOMER_PRODUCT_RQ, ConstantsUtil.SS_SUBSCRIBE_PP_RESPONSE, null);
			Document doc = ParserUtil.parseXMLString(response, msisdn, requestId);
			SIMInquiryBean bean = new SIMInquiryBean();
			bean.errorCode = ParserUtil.getStatusCode(doc);
			// Only I000000 counts as success. A null status code throws at trim and ends as
			// "RESP:ERROR;".
			if (bean.errorCode.trim().equals("I000000")) {
				// A characteristic missing from the reply yields null, which appears in the
				// response as the text "null".
				Map<String, String> values = ParserUtil.getCharacteristicValues(doc);
				bean.msisdn = values.get("MSISDN");
				bean.imsi = values.get("IMSI");
				bean.puk1 = values.get("PUK1");
				bean.puk2 = values.get("PUK2");
				bean.dealerId = values.get("CreatedDealerId");
				bean.type = values.get("Type");
				bean.subType = values.get("SubType");
				bean.packId = values.get("PackageId");
				bean.retries = values.get("Retries");
				bean.isDsa = values.get("IsDSA");
				bean.simPromoCode = values.get("SIMPromoCode");
				bean.serviceType = values.get("ServiceType");
				bean.duration = values.get("Duration");
				// Fields are joined as colon-separated NAME,value pairs after a leading 0, for
				// example "RESP:0:MSISDN,<msisdn>:IMSI,<imsi>:...;".
				resp = new StringBuffer("RESP:0:MSISDN,").append(bean.msisdn)
						.append(":IMSI,").append(bean.imsi)
						.append(":PUK1,").append(bean.puk1)
						.append(":PUK2,").append(bean.puk2)
						.append(":DEALERID,").append(bean.dealerId)
						.append(":TYPE,").append(bean.type)
						.append(":SUBTYPE,").append(bean.subType)
						.append(":PACKID,").append(bean.packId)
						.append(":RETRIES,").append(bean.retries)
						.append(":ISDSA,").append(bean.isDsa)
						.append(":SIMPROMOCODE,").append(bean.simPromoCode)
						.append(":SERVICETYPE,").append(bean.serviceType)
						.append(":DURATION,").append(bean.duration).append(";").toString();
			} else {
				// The failure text is the first StatusDesc, giving
				// "RESP:<code>:ERRORDESC,<desc>;".
				bean.errorMessge = ParserUtil.getFirstValue(doc, "StatusDesc");
				resp = getErrorResp(bean.errorCode, bean.errorMessge);
			}
		} catch (Exception exp) {
			LoggingClass.logError(new StringBuffer("getMDMSIMInquiry - msisdn: ").append(msisdn).append(", RequestId: ").append(requestId).toString(), exp);
			resp = "RESP:ERROR;";
		}
		logTime("getMDMSIMInquiry", msisdn, requestId, startTime, resp);
		return resp;
	}

	/**
	 * The MDM product that the package id maps to; null when it is not found or the inquiry fails.
	 */
	public PackageInformationBean getPackageIdMDMMapping(String packageId, String msisdn) {
		PackageInformationBean bean = null;
		String requestId = getRequestId();
		long startTime = System.currentTimeMillis();
		try {
			// The request channel is fixed to IVR. ParserUtil.getPackageInformation decides how
			// the reply maps onto the bean.
			String request = ParserUtil.getProductInquiryRequest(requestId, "IVR", packageId);
			String response = InitMQ.getMQHandler().sendToMQWithReply(request, ConstantsUtil.MDM_PRODUCT_REQUEST_QUEUE, ConstantsUtil.VAS_CUSTOMER_PROFILE_RESPONSE_QUEUE, null);
			bean = ParserUtil.getPackageInformation(response, msisdn, requestId);
		} catch (Exception exp) {
			LoggingClass.logError(new StringBuffer("getPackageIdMDMMapping - msisdn: ").append(msisdn).append(", RequestId: ").append(requestId).toString(), exp);
		}
		// Logs the package id that was found, or null when there is no bean.
		logTime("getPackageIdMDMMapping", msisdn, requestId, startTime, bean == null ? null : bean.packageId);
		return bean;
	}

	/**
	 * "RESP:0;" when the customer may hold another line, else "RESP:<code>;".
	 */
	public String getTenLineValidation(String msisdn, String customerId, String channelId) {
		String resp = "";
		String requestId = getRequestId();
		long startTime = System.currentTimeMillis();
		try {
			String request = getRequest("TEN_LINE_VALIDATION", channelId, requestId, new StringBuffer()
					.append("<MSISDN>").append(msisdn).append("</MSISDN>")
					.append("<CustomerId>").append(customerId).append("</CustomerId>"));
			Document doc = send(request, ConstantsUtil.TEN_LINE_VALIDATION_REQUEST_QUEUE, msisdn, requestId);
			TenLineValidationBean bean = new TenLineValidationBean();
			bean.resultCode = ParserUtil.getFirstValue(doc, "ErrorCode");
			// The code is passed through trimmed: ErrorCode " 0 " gives "RESP:0;". A null code
			// throws here and is caught as "RESP:ERROR;".
			resp = new StringBuffer("RESP:").append(bean.resultCode.trim()).append(";").toString();
		} catch (Exception exp) {
			LoggingClass.logError(new StringBuffer("getTenLineValidation - msisdn: ").append(msisdn).append(", RequestId: ").append(requestId).toString(), exp);
			resp = "RESP:ERROR;";
		}
		logTime("getTenLineValidation", msisdn, requestId, startTime, resp);
		return resp;
	}

	/**
	 * The ID holder's details; errorCode is "0" on success, the reply's code otherwise, and
	 * "ERROR" when the inquiry fails.
	 */
	public ELMIdInquiryBean getElmIdInquiry(String idNumber, String idType, String msisdn, String dob, String nationality,
			String language) {
		// Created before the try so that the catch can still mark it with "ERROR".
		ELMIdInquiryBean bean = new ELMIdInquiryBean();
		String requestId = getRequestId();
		long startTime = System.currentTimeMillis();
		try {
			// The DOB is parsed and then reformatted with sdfElm, which normalizes the day and
			// month to two digits. Input not in dd/MM/yyyy form throws ParseException before
			// anything is sent.
			String request = getRequest("ELM_ID_INQUIRY", "IVR", requestId, new StringBuffer()
					.append("<MSISDN>").append(msisdn).append("</MSISDN>")
					.append("<IdNumber>").append(idNumber).append("</IdNumber>")
					.append("<IdType>").append(idType).append("</IdType>")
					.append("<DOB>").append(sdfElm.format(sdfElm.parse(dob))).append("</DOB>")
					.append("<Nationality>").append(nationality).append("</Nationality>")
					.append("<Language>").append(language).append("</Language>"));
			Document doc = send(request, ConstantsUtil.ELM_ID_INQUIRY_REQUEST_QUEUE, msisdn, requestId);
			// Each value is the first element of that name in the reply. The errorCode is stored
			// as received and is not checked here.
			bean.errorCode = ParserUtil.getFirstValue(doc, "ErrorCode");
			bean.firstName = ParserUtil.getFirstValue(doc, "FirstName");
			bean.secondName = ParserUtil.getFirstValue(doc, "SecondName");
			bean.thirdName = ParserUtil.getFirstValue(doc, "ThirdName");
			bean.subTribeName = ParserUtil.getFirstValue(doc, "SubTribeName");
			bean.lastTribeName = ParserUtil.getFirstValue(doc, "LastTribeName");
			bean.idExpirydate = ParserUtil.getFirstValue(doc, "IdExpiryDate");
			bean.idIssueDate = ParserUtil.getFirstValue(doc, "IdIssueDate");
			bean.dob = ParserUtil.getFirstValue(doc, "DOB");
			bean.nationality = ParserUtil.getFirstValue(doc, "Nationality");
			bean.profileLang = ParserUtil.getFirstValue(doc, "ProfileLang");
		} catch (Exception exp) {
			LoggingClass.logError(new StringBuffer("getElmIdInquiry - msisdn: ").append(msisdn).append(", RequestId: ").append(requestId).toString(), exp);
			bean.errorCode = "ERROR";
		}
		logTime("getElmIdInquiry", msisdn, requestId, startTime, bean.errorCode);
		return bean;
	}

	/**
	 * "RESP:0:STATUS,<status>;" when the SIM is activated.
	 */
	public String setSIMActivation(String msisdn, String imsi, String dealerId, String type, String subType, String packId,
			String retries, String isDsa, String simPromoCode, String serviceType, String duration, String customerId,
			String customerType, String idType, String idNumber, String firstName, String secondName, String thirdName,
			String lastName, String dob, String nationality, String language, String channelId, String requestorId,
			String userId) {
		String resp = "";
		String requestId = getRequestId();
		long startTime = System.currentTimeMillis();
		try {
			// The pair order sets the order of the XML elements, and each pair becomes
			// <Name>value</Name>, with a null value written as "null". channelId goes only into
			// the header.
			String[][] fields = {{"MSISDN", msisdn}, {"IMSI", imsi}, {"DealerId", dealerId}, {"Type", type}, {"SubType", subType},
					{"PackId", packId}, {"Retries", retries}, {"IsDSA", isDsa}, {"SIMPromoCode", simPromoCode}, {"ServiceType", serviceType},
					{"Duration", duration}, {"CustomerId", customerId}, {"CustomerType", customerType}, {"IdType", idType},
					{"IdNumber", idNumber}, {"FirstName", firstName}, {"SecondName", secondName}, {"ThirdName", thirdName},
					{"LastName", lastName}, {"DOB", dob}, {"Nationality", nationality}, {"Language", language},
					{"RequestorId", requestorId}, {"UserId", userId}};
			StringBuffer body = new StringBuffer();
			for (String[] field : fields) {
				body.append("<").append(field[0]).append(">").append(field[1]).append("</").append(field[0]).append(">");
			}
			Document doc = send(getRequest("SIM_ACTIVATION", channelId, requestId, body), ConstantsUtil.SIM_ACTIVATION_REQUEST_QUEUE, msisdn, requestId);
			SimActivationBean bean = new SimActivationBean();
			bean.errorCode = ParserUtil.getFirstValue(doc, "ErrorCode");
			bean.errorMsg = ParserUtil.getFirstValue(doc, "ErrorMessage");
			bean.status = ParserUtil.getFirstValue(doc, "Status");
			// Only a trimmed ErrorCode of 0 counts as success. A null code throws and yields
			// "RESP:ERROR;".
			if (bean.errorCode.trim().equals("0")) {
				resp = new StringBuffer("RESP:0:STATUS,").append(bean.status).append(";").toString();
			} else {
				resp = getErrorResp(bean.errorCode, bean.errorMsg);
			}
		} catch (Exception exp) {
			LoggingClass.logError(new StringBuffer("setSIMActivation - msisdn: ").append(msisdn).append(", RequestId: ").append(requestId).toString(), exp);
			resp = "RESP:ERROR;";
		}
		logTime("setSIMActivation", msisdn, requestId, startTime, resp);
		return resp;
	}

	/**
	 * Wraps a ready XML body in the shared SR_HEADER. ChannelTransId is the channel, an underscore
	 * and the request id: IVR with 1231000 gives IVR_1231000.
	 */
	private static String getRequest(String funcId, String channelId, String requestId, StringBuffer body) {
		return new StringBuffer("<MOBILY_BSL_SR>")
				.append("<SR_HEADER>")
				.append("<FuncId>").append(funcId).append("</FuncId>")
				.append("<MsgVersion>0000</MsgVersion>")
				.append("<RequestorChannelId>").append(channelId).append("</RequestorChannelId>")
				.append("<ChannelTransId>").append(channelId).append("_").append(requestId).append("</ChannelTransId>")
				.append("<SrDate>").append(ParserUtil.sdfSrDate.get().format(new Date())).append("</SrDate>")
				.append("</SR_HEADER>")
				.append(body)
				.append("</MOBILY_BSL_SR>").toString();
	}

	/**
	 * Sends on the given queue, names the hot SIM response queue for the reply, and parses what
	 * sendToMQWithReply returns. Exceptions propagate to the calling method's catch.
	 */
	private static Document send(String request, String queue, String msisdn, String requestId) throws Exception {
		String response = InitMQ.getMQHandler().sendToMQWithReply(request, queue, ConstantsUtil.HOT_SIM_RESPONSE_QUEUE, null);
		return ParserUtil.parseXMLString(response, msisdn, requestId);
	}

	/**
	 * For example, code E100 with message Invalid ID gives "RESP:E100:ERRORDESC,Invalid ID;".
	 */
	private static String getErrorResp(String errorCode, String errorMessge) {
		return new StringBuffer("RESP:").append(errorCode).append(":ERRORDESC,").append(errorMessge).append(";").toString();
	}

	/**
	 * Elapsed time runs from the startTime the caller took before building its request.
	 */
	private static void logTime(String method, String msisdn, String requestId, long startTime, String resp) {
		long endTime = System.currentTimeMillis();
		LoggingClass.logInfo(new StringBuffer(method).append(" - msisdn: ").append(msisdn).append(", RequestId: ").append(requestId)
				.append(" Processing Time [").append(endTime - startTime).append(" ms] RESPONSE: ").append(resp).toString());
	}

	private static synchronized String getRequestId() {
		if (id > 9999)
			id = 1000;
		// Concatenates instead of adding: millis 123 followed by id 1000 gives "1231000", so each
		// id is the millis plus four more digits.
		return new StringBuffer(String.valueOf(new Date().getTime())).append(id++).toString();
	}

}
