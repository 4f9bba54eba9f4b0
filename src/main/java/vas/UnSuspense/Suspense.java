/*
 * Builds XML service requests that bar, unbar, suspend or unsuspend a subscriber line, sends them
 * through the shared MQ handler and turns the outcome into a short status string such as
 * "RESP:0;". Each public set method takes a SuspenseBean, makes a request ID with getRequestId and
 * calls the matching static builder. It then either sends one-way, or waits for a reply that
 * parseXMLString parses and a response reader scans for ErrorCode and ErrorMsg. Builders insert
 * bean text through escapeXml and stamp SrDate with the per-thread formatter. Several builders
 * rewrite bean.customerType in place, so a bean reused across calls carries the changed value.
 */
package vas.UnSuspense;

import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

public class Suspense {
	/**
	 * Counter shared by every instance and read and advanced only inside the synchronized
	 * getRequestId; it starts at 1000.
	 */
	private static int id = 1000;

	/**
	 * Sends the TEMP_BLOCK_CLEAR request one-way without waiting for a reply, so "RESP:0;" only
	 * means that building and sending did not throw. Any exception gives "RESP:-1;" with no
	 * message text.
	 */
	public String setUnsuspense(SuspenseBean bean) {
		String requestId = getRequestId();
		String resp = "";
		long startTime = System.currentTimeMillis();

		try {

			String request = getUnSuspenseRequest(requestId, bean);
			InitMQ.getMQHandler().sendMessageOnly(request,
					ConstantsUtil.MOBILY_FUNC_UNSUS_BSL_REQUEST, null, null);
			resp = "RESP:0;";
		} catch (Exception exp) {
			LoggingClass.logError(
					"setUnsuspense - MSISDN: " + bean.msisdn + ", RequestId: "
							+ requestId, exp);
			resp = "RESP:-1;";
		}

		long endTime = System.currentTimeMillis();

		LoggingClass.logInfo("getBalanceInquiry - MSISDN: " + bean.msisdn
				+ ", RequestId: " + requestId + " Processing Time ["
				+ (endTime - startTime) + " ms] RESPONSE: " + resp);

		return resp;
	}

	public String setOGUnbarring(SuspenseBean bean) {
		// The channel is prepended to the ID, e.g. channel "USSD" and generated "12341000" give
		// "USSD_12341000"; setUnsuspense uses the bare ID.
		String requestId = bean.channelId + "_" + getRequestId();
		String resp = "";
		long startTime = System.currentTimeMillis();

		try {

			String request = getOGUnbarringRequest(requestId, bean);
			InitMQ.getMQHandler().sendMessageOnly(request,
					ConstantsUtil.MOBILY_FUNC_UNSUS_BSL_REQUEST, null, null);
			resp = "RESP:0;";
		} catch (Exception exp) {
			LoggingClass
					.logError("setOGUnbarring - MSISDN: " + bean.msisdn
							+ ", RequestId: " + requestId, exp);
			// The exception message is embedded in the status, so an exception without a message
			// yields "RESP:-1:ERROR,null;".
			resp = "RESP:-1:ERROR," + exp.getMessage() + ";";

		}

		long endTime = System.currentTimeMillis();

		LoggingClass.logInfo("setOGUnbarring - MSISDN: " + bean.msisdn
				+ ", RequestId: " + requestId + " Processing Time ["
				+ (endTime - startTime) + " ms] RESPONSE: " + resp);
		return resp;
	}

	/**
	 * Builds the OG_BARRING request and sends it one-way to the full-barring request queue,
	 * reporting failures in the same "RESP:-1:ERROR,<message>;" form as setOGUnbarring.
	 */
	public String setOGBarring(SuspenseBean bean) {
		String requestId = bean.channelId + "_" + getRequestId();
		String resp = "";
		long startTime = System.currentTimeMillis();

		try {

			String request = getOGBarringRequest(requestId, bean);
			InitMQ.getMQHandler().sendMessageOnly(request,
					ConstantsUtil.MOBILY_SIM_FULL_BAR_REQUEST, null, null);
			resp = "RESP:0;";
		} catch (Exception exp) {
			LoggingClass
					.logError("setOGUnbarring - MSISDN: " + bean.msisdn
							+ ", RequestId: " + requestId, exp);
			resp = "RESP:-1:ERROR," + exp.getMessage() + ";";

		}

		long endTime = System.currentTimeMillis();

		LoggingClass.logInfo("setOGUnbarring - MSISDN: " + bean.msisdn
				+ ", RequestId: " + requestId + " Processing Time ["
				+ (endTime - startTime) + " ms] RESPONSE: " + resp);
		return resp;
	}

	public String setFullUnbarring(SuspenseBean bean) {
		String requestId = bean.channelId + "_" + getRequestId();
		String resp = "";
		long startTime = System.currentTimeMillis();

		try {

			String request = getFullUnbarringRequest(requestId, bean);
			// Blocks until the reply arrives on the response queue; an exception from the handler
			// skips parsing and goes to the catch block.
			String response = InitMQ.getMQHandler().sendToMQWithReply(request,
					ConstantsUtil.MOBILY_SIM_FULL_UNBAR_REQUEST,
					ConstantsUtil.MOBILY_SIM_FULL_UNBAR_RESPONSE, null);

			SuspenseBean beanNew = getFullUnbarringResp(response, bean.msisdn,
					requestId);

			// Only a code that is exactly "0" after trimming counts as success, e.g. " 0 " passes
			// but "00" does not.
			if (beanNew.errorCode != null
					&& (beanNew.errorCode.trim().equals("0"))) {
				resp = "RESP:0;";
			} else {
				// A failed parse leaves the bean's default "" fields, giving "RESP::ERRORMSG,;";
				// code "12" with message "X" gives "RESP:12:ERRORMSG,X;"; an ErrorCode element
				// with no text gives "RESP:null:...".
				resp = "RESP:" + beanNew.errorCode + ":ERRORMSG,"
						+ beanNew.errorResponse + ";";
			}

		} catch (Exception exp) {
			LoggingClass
					.logError("setFullUnbarring - MSISDN: " + bean.msisdn
							+ ", RequestId: " + requestId, exp);
			resp = "RESP:-1:ERROR," + exp.getMessage() + ";";

		}

		long endTime = System.currentTimeMillis();

		LoggingClass.logInfo("setFullUnbarring - MSISDN: " + bean.msisdn
				+ ", RequestId: " + requestId + " Processing Time ["
				+ (endTime - startTime) + " ms] RESPONSE: " + resp);
		return resp;
	}

	/**
	 * One formatter per thread, since SimpleDateFormat is not thread-safe.
	 */
	public static final ThreadLocal<SimpleDateFormat> sdfSrDate = ThreadLocal.withInitial(() -> new SimpleDateFormat(
			"yyyyMMddHHmmss"));

	/**
	 * Copies every bean field unchanged into the request; unlike the other builders it does not
	 * alter customerType.
	 */
	public static String getUnSuspenseRequest(String requestId, SuspenseBean bean)
			throws Exception {

		String request = "<MOBILY_BSL_SR> <SR_HEADER> "
				+ "	<FuncId>TEMP_BLOCK_CLEAR</FuncId> "
				+ "	<SecurityKey>0000</SecurityKey> "
				+ "	<MsgVersion>0000</MsgVersion> "
				+ "	<RequestorChannelId>" + escapeXml(bean.channelId)
				+ "</RequestorChannelId> "
				+ "	<SrDate>" + sdfSrDate.get().format(new Date())
				+ "</SrDate> "
				+ "	<RequestorUserId>" + escapeXml(bean.channelId)
				+ "</RequestorUserId> "
				+ "	<RequestorLanguage>E</RequestorLanguage> "
				+ "	<Chargeable>N</Chargeable> " + "	<ChargingMode>PAYMENT</ChargingMode> "
				+ "	<ChargeAmount>0.0</ChargeAmount> " + "</SR_HEADER> "
				+ "<ChannelTransId>" + escapeXml(requestId) + "</ChannelTransId> "
				+ "<CustomerType>" + escapeXml(bean.customerType)
				+ "</CustomerType> " + "<UNSuspenseReason>"
				+ escapeXml(bean.unSuspenseReason)
				+ "</UNSuspenseReason> " + "<MSISDN>" + escapeXml(bean.msisdn)
				+ "</MSISDN> " + "<LOGIN_ID/> " + "<DOMAIN/> "
				+ "<REPLYQUEUENAME> " + "</REPLYQUEUENAME> "
				+ "<REPLYMQUEUENAME> " + "</REPLYMQUEUENAME> "
				+ "<NotifyBE>Y</NotifyBE> " + "<UserComment/> "
				+ "<PackageName>" + escapeXml(bean.packageName) + "</PackageName> "
				+ "<PackageId>" + escapeXml(bean.packageId)
				+ "</PackageId> " + "<PackageDataType>"
				+ escapeXml(bean.packageDataType) + "</PackageDataType> ";

		request += "</MOBILY_BSL_SR>";

		return request;
	}

	public static String getOGUnbarringRequest(String requestId, SuspenseBean bean)
			throws Exception {
		// Removes every '0' from the type, e.g. "01" becomes "1" and "10" also becomes "1"; the
		// bean field is overwritten, so the caller sees the new value. A null type throws
		// NullPointerException, which the caller reports as "RESP:-1:ERROR,...".
		bean.customerType =  bean.customerType.replaceAll("0", "");

		// SuspenseReason 3 and ReasonType 2 are fixed values; apart from FuncId this body matches
		// the OG_BARRING request.
		String request = "<MOBILY_BSL_SR> "

		+ "<SR_HEADER> "
				+ "<FuncId>OG_UNBARRING</FuncId>"
				+ "<SecurityKey>0000</SecurityKey>"
				+ "<MsgVersion>0000</MsgVersion>"
				+ "<RequestorChannelId>" + escapeXml(bean.channelId)
				+ "</RequestorChannelId>" + "<SrDate>"
				+ sdfSrDate.get().format(new Date()) + "</SrDate>"
				+ "<RequestorUserId>" + escapeXml(bean.channelId)
				+ "</RequestorUserId>"
				+ "<RequestorLanguage>E</RequestorLanguage>"
				+ "<Chargeable>N</Chargeable>"
				+ "<ChargingMode />" + "<ChargeAmount>0.0</ChargeAmount>"
				+ "</SR_HEADER>" + "<SuspenseReason>3</SuspenseReason>"
				+ "<MSISDN>" + escapeXml(bean.msisdn) + "</MSISDN>"
				+ "<LOGIN_ID />" + "<DOMAIN />"
				+ "<REPLYQUEUENAME />" + "<REPLYMQUEUENAME />"
				+ "<NOTIFYBE>Y</NOTIFYBE>" + "<SuspenseDate />"
				+ "<ChannelTransId>" + escapeXml(requestId)
				+ "</ChannelTransId>" + "<CustomerType>"
				+ escapeXml(bean.customerType)
				+ "</CustomerType>" + "<ReasonType>2</ReasonType>"
				+ "<UserComment />" + "<PackageName>" + escapeXml(bean.packageName)
				+ "</PackageName>" + "<PackageId>" + escapeXml(bean.packageId)
				+ "</PackageId>" + "<PackageDataType>"
				+ escapeXml(bean.packageDataType)
				+ "</PackageDataType>" + "<SuspenseDateFrom />"
				+ "<SuspenseDateTo />"
				+ "<ChargeDeviceInstallment>N</ChargeDeviceInstallment>"
				+ "</MOBILY_BSL_SR>";

		return request;
	}

	public static String getOGBarringRequest(String requestId, SuspenseBean bean)
			throws Exception {
		// Same in-place stripping of '0' characters as in getOGUnbarringRequest, with the same
		// effect on the caller's bean.
		bean.customerType =  bean.customerType.replaceAll("0", "");

		String request = "<MOBILY_BSL_SR> "

		+ "<SR_HEADER> "
				+ "<FuncId>OG_BARRING</FuncId>"
				+ "<SecurityKey>0000</SecurityKey>"
				+ "<MsgVersion>0000</MsgVersion>"
				+ "<RequestorChannelId>" + escapeXml(bean.channelId)
				+ "</RequestorChannelId>" + "<SrDate>"
				+ sdfSrDate.get().format(new Date()) + "</SrDate>"
				+ "<RequestorUserId>" + escapeXml(bean.channelId)
				+ "</RequestorUserId>"
				+ "<RequestorLanguage>E</RequestorLanguage>"
				+ "<Chargeable>N</Chargeable>"
				+ "<ChargingMode />" + "<ChargeAmount>0.0</ChargeAmount>"
				+ "</SR_HEADER>" + "<SuspenseReason>3</SuspenseReason>"
				+ "<MSISDN>" + escapeXml(bean.msisdn) + "</MSISDN>"
				+ "<LOGIN_ID />" + "<DOMAIN />"
				+ "<REPLYQUEUENAME />" + "<REPLYMQUEUENAME />"
				+ "<NOTIFYBE>Y</NOTIFYBE>" + "<SuspenseDate />"
				+ "<ChannelTransId>" + escapeXml(requestId)
				+ "</ChannelTransId>" + "<CustomerType>"
				+ escapeXml(bean.customerType)
				+ "</CustomerType>" + "<ReasonType>2</ReasonType>"
				+ "<UserComment />" + "<PackageName>" + escapeXml(bean.packageName)
				+ "</PackageName>" + "<PackageId>" + escapeXml(bean.packageId)
				+ "</PackageId>" + "<PackageDataType>"
				+ escapeXml(bean.packageDataType)
				+ "</PackageDataType>" + "<SuspenseDateFrom />"
				+ "<SuspenseDateTo />"
				+ "<ChargeDeviceInstallment>N</ChargeDeviceInstallment>"
				+ "</MOBILY_BSL_SR>";

		return request;
	}

	/**
	 * Same flow as setFullUnbarring, but builds the request with getFullBarringRequest and reads
	 * the reply with getFullBarringResp.
	 */
	public String setFullBarring(SuspenseBean bean) {
		String requestId = bean.channelId + "_" + getRequestId();
		String resp = "";
		long startTime = System.currentTimeMillis();

		try {

			String request = getFullBarringRequest(requestId, bean);
			String response = InitMQ.getMQHandler().sendToMQWithReply(request,
					ConstantsUtil.MOBILY_SIM_FULL_BAR_REQUEST,
					ConstantsUtil.MOBILY_SIM_FULL_UNBAR_RESPONSE, null);

			SuspenseBean beanNew = getFullBarringResp(response, bean.msisdn, requestId);

			if (beanNew.errorCode != null
					&& (beanNew.errorCode.trim().equals("0"))) {
				resp = "RESP:0;";
			} else {
				resp = "RESP:" + beanNew.errorCode + ":ERRORMSG,"
						+ beanNew.errorResponse + ";";
			}

		} catch (Exception exp) {
			LoggingClass
					.logError("setFullUnbarring - MSISDN: " + bean.msisdn
							+ ", RequestId: " + requestId, exp);
			resp = "RESP:-1:ERROR," + exp.getMessage() + ";";

		}

		long endTime = System.currentTimeMillis();

		LoggingClass.logInfo("setFullUnbarring - MSISDN: " + bean.msisdn
				+ ", RequestId: " + requestId + " Processing Time ["
				+ (endTime - startTime) + " ms] RESPONSE: " + resp);
		return resp;
	}
	
	public static String getFullUnbarringRequest(String requestId, SuspenseBean bean)
			throws Exception {
		String funcId = "FULL_UNBARRING";
		// Defaulting happens before the function choice, so an empty or null type is sent as
		// FULL_UNBARRING with type "1".
		if (bean.customerType == null || bean.customerType.equals("")) {
			bean.customerType = "01";
		}
		// The "02" test runs before the zeros are stripped; after stripping the value would be "2"
		// and would never match. Any other type, e.g. "03", keeps FULL_UNBARRING.
		if (bean.customerType != null && bean.customerType.equals("02")) {
			funcId = "UNSUSPENSE";
		}
		bean.customerType =  bean.customerType.replaceAll("0", "");

		// RequestorChannelId is fixed to USSD while bean.channelId goes into RequestorUserId;
		// UNSuspenseReason is fixed at 58 and bean.unSuspenseReason is not used.
		String request = "<MOBILY_BSL_SR>"
		+ "<SR_HEADER>" + "<FuncId>" + funcId + "</FuncId>" + "<SecurityKey>0000</SecurityKey>"
				+ "<MsgVersion>0000</MsgVersion>"
				+ "<RequestorChannelId>USSD</RequestorChannelId>" + "<SrDate>"
				+ sdfSrDate.get().format(new Date()) + "</SrDate>"
				+ "<RequestorUserId>"+escapeXml(bean.channelId)+"</RequestorUserId>" + "<RequestorLanguage>E</RequestorLanguage>"
				+ "<Chargeable>N</Chargeable>"
				+ "<ChargingMode>PAYMENT</ChargingMode>"
				+ "<ChargeAmount>0.0</ChargeAmount>" + "</SR_HEADER>"
				+ "<ChannelTransId>" + escapeXml(requestId)
				+ "</ChannelTransId>" + "<CustomerType>"+escapeXml(bean.customerType)+"</CustomerType>"
				+ "<UNSuspenseReason>58</UNSuspenseReason>" + "<MSISDN>"
				+ escapeXml(bean.msisdn) + "</MSISDN>" + "<LOGIN_ID/>"
				+ "<DOMAIN/>" + "<REPLYQUEUENAME>"
				+ "</REPLYQUEUENAME>" + "<REPLYMQUEUENAME>"
				+ "</REPLYMQUEUENAME>" + "<NotifyBE>Y</NotifyBE>"
				+ "<UserComment> unsuspend </UserComment>" + "<PackageName></PackageName>"
				+ "<PackageId>" + escapeXml(bean.packageId) + "</PackageId>"
				+ "<PackageDataType>3G</PackageDataType>"
				+ "</MOBILY_BSL_SR>";

		return request;
	}

	public static String getFullBarringRequest(String requestId, SuspenseBean bean)
			throws Exception {
		String funcId = "SUSPENSE";
		// An empty or null type defaults to "01", as in the unbarring request.
		if (bean.customerType == null || bean.customerType.equals("")) {
			bean.customerType = "01";
		}
		// Only exactly "01" selects FULL_BARRING; the type is not stripped here, so "1" or "02"
		// stays SUSPENSE.
		if (bean.customerType != null && bean.customerType.equals("01")) {
			funcId = "FULL_BARRING";
		}

		// CustomerType is written through new Integer, so "02" is sent as 2 and "01" as 1. A
		// non-numeric type throws NumberFormatException before anything is sent, which
		// setFullBarring reports as "RESP:-1:ERROR,...".
		String request = "<MOBILY_BSL_SR>"
				+ "<SR_HEADER>" + "<FuncId>"+funcId+"</FuncId>"
				+ "<SecurityKey>0000</SecurityKey>"
				+ "<MsgVersion>0000</MsgVersion>"
				+ "<RequestorChannelId>USSD</RequestorChannelId>" + "<SrDate>"
				+ sdfSrDate.get().format(new Date()) + "</SrDate>"
				+ "<RequestorUserId>"+escapeXml(bean.channelId)+"</RequestorUserId>" + "<RequestorLanguage>E</RequestorLanguage>"
				+ "<Chargeable>N</Chargeable>"
				+ "<ChargingMode>PAYMENT</ChargingMode>"
				+ "<ChargeAmount>0.0</ChargeAmount>" + "</SR_HEADER>"
				+ "<ChannelTransId>" + escapeXml(requestId)
				+ "</ChannelTransId>" + "<CustomerType>"
				+ new Integer(bean.customerType) + "</CustomerType>"
				+ "<SuspenseReason>3</SuspenseReason>" + "<MSISDN>"
				+ escapeXml(bean.msisdn) + "</MSISDN>" + "<LOGIN_ID/>"
				+ "<DOMAIN/>" + "<REPLYQUEUENAME>"
				+ "</REPLYQUEUENAME>" + "<REPLYMQUEUENAME>"
				+ "</REPLYMQUEUENAME>" + "<NotifyBE>Y</NotifyBE>"
				+ "<UserComment> "+ funcId+" for MSISDN "+ escapeXml(bean.msisdn) + " </UserComment>" + "<PackageName></PackageName>"
				+ "<PackageId>" + escapeXml(bean.packageId) + "</PackageId>"
				+ "<SuspenseDateFrom>" + "</SuspenseDateFrom>"
				+ "<SuspenseDateTo>" + "</SuspenseDateTo>"
				+ "<AllowDueAmtValidation>N</AllowDueAmtValidation>"
				+ "<MultiSIM>NO</MultiSIM>"
				+ "<ChargeDeviceInstallment>Y</ChargeDeviceInstallment>"
				+ "<PackageDataType>3G</PackageDataType>"
				+ "<ReasonType>2</ReasonType>"
				+ "</MOBILY_BSL_SR>";

		return request;
	}
	
	/**
	 * Reads ErrorCode and ErrorMsg from the direct children of the first MOBILY_BSL_SR_REPLY
	 * element. A parse error or a missing root element (item(0) returns null) is swallowed, so the
	 * bean keeps its "" defaults.
	 */
	public static SuspenseBean getFullBarringResp(
			String response, String msisdn, String requestId) {

		SuspenseBean bean = new SuspenseBean();

		try {
			Document doc = parseXMLString(response, msisdn, requestId);

			Node rootNode = doc.getElementsByTagName("MOBILY_BSL_SR_REPLY")
					.item(0);

			NodeList nl = rootNode.getChildNodes();

			for (int j = 0; j < nl.getLength(); j++) {
				if (nl.item(j) instanceof Element) {
					Element l_Node = (Element) nl.item(j);
					String p_szTagName = l_Node.getTagName();
					String l_szNodeValue = null;
					// An element with no child node leaves the value null, and that null is stored
					// in the bean.
					if (l_Node.getFirstChild() != null) {
						l_szNodeValue = l_Node.getFirstChild().getNodeValue();
					}
					// Tag names match case-insensitively, and if a tag appears twice the later
					// occurrence overwrites the earlier one.
					if (p_szTagName.equalsIgnoreCase("ErrorCode")) {
						bean.errorCode = l_szNodeValue;
					}
					if (p_szTagName.equalsIgnoreCase("ErrorMsg")) {
						bean.errorResponse = l_szNodeValue;
					}
				}
			}

		} catch (Exception e) {
		}
		return bean;
	}

	/**
	 * Same scan as getFullBarringResp: the first reply element's direct children are read for
	 * ErrorCode and ErrorMsg, and any failure leaves the "" defaults.
	 */
	public static SuspenseBean getFullUnbarringResp(
			String response, String msisdn, String requestId) {

		SuspenseBean bean = new SuspenseBean();

		try {
			Document doc = parseXMLString(response, msisdn, requestId);

			Node rootNode = doc.getElementsByTagName("MOBILY_BSL_SR_REPLY")
					.item(0);

			NodeList nl = rootNode.getChildNodes();

			for (int j = 0; j < nl.getLength(); j++) {
				if (nl.item(j) instanceof Element) {
					Element l_Node = (Element) nl.item(j);
					String p_szTagName = l_Node.getTagName();
					String l_szNodeValue = null;
					if (l_Node.getFirstChild() != null) {
						l_szNodeValue = l_Node.getFirstChild().getNodeValue();
					}
					if (p_szTagName.equalsIgnoreCase("ErrorCode")) {
						bean.errorCode = l_szNodeValue;
					}
					if (p_szTagName.equalsIgnoreCase("ErrorMsg")) {
						bean.errorResponse = l_szNodeValue;
					}
				}
			}

		} catch (Exception e) {
		}
		return bean;
	}
	
	/**
	 * Every failure is logged with the MSISDN and request ID and then rethrown, so the caller
	 * decides what to do with it; DOCTYPE rejection makes such input fail here with a
	 * SAXException.
	 */
	public static Document parseXMLString(String aXMLStr, String msisdn, String requestId) throws Exception {
		DOMParser parser = new DOMParser();

		try {
			// Reject DOCTYPE declarations so no external entities are resolved
			parser.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			StringReader strReader = new StringReader(aXMLStr);
			InputSource inputSource = new InputSource(strReader);
			parser.parse(inputSource);
			strReader.close();
		}

		catch (IOException ex) {
			LoggingClass.logError("parseXMLString - MSISDN: " + msisdn
					+ ", RequestId: " + requestId, ex);
			throw ex;
		}

		catch (SAXException saxEX) {
			LoggingClass.logError("parseXMLString - MSISDN: " + msisdn
					+ ", RequestId: " + requestId, saxEX);
			throw saxEX;
		}

		catch (Exception exp) {
			LoggingClass.logError("parseXMLString - MSISDN: " + msisdn
					+ ", RequestId: " + requestId, exp);
			throw exp;
		}

		// Returns the DOM built by the parse above; it is reached only when no exception was
		// thrown.
		return parser.getDocument();
	}
	
	/**
	 * String.valueOf turns a null argument into the text "null", so a null bean field appears
	 * literally as "null" in the request.
	 */
	private static String escapeXml(String value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Replaces the five XML special characters with entities, e.g. "a&b<c" becomes
			// "a&amp;b&lt;c", so bean text cannot close or open tags in the request.
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	// Current time in milliseconds followed by a rolling counter from 1000 to 9999
	private static synchronized String getRequestId() {
		// After 9999 has been used the next call restarts at 1000, so the suffix always has four
		// digits, e.g. time 1234 and counter 1000 give "12341000".
		if (id > 9999) {
			id = 1000;
		}

		return (new Date().getTime() + "" + (id++));
	}

}
