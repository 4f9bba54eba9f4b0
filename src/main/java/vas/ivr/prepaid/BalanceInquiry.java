/*
 * Runs a prepaid balance inquiry for one MSISDN over MQ and returns a RESP string with line
 * number, customer type, balance, expiry date and billed and unbilled amounts.
 * sendBalanceInquiryRequest builds the request and gets the reply. getBalanceInquiryResponse then
 * parses the reply into BalanceInquiryBean's static fields, and getBalanceInquiryCommand formats
 * those fields into BalanceInquiryBean.response, which is read back. Because those fields are
 * shared process-wide, the parse, the format and the read run together under one lock on
 * BalanceInquiryBean.class.
 */
package vas.ivr.prepaid;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;
import vas.util.ParserMain;

public class BalanceInquiry {

	private static int id = 1000;

	public static String sendBalanceInquiryRequest(String msisdn) {
		String resp = "";
		String result = null;
		BalanceInquiryBean obj = new BalanceInquiryBean();
		long startTime = System.currentTimeMillis();
		try {

			String requestId = getRequestId();
			String request = getBalanceInquiryRequest(msisdn);
			resp = InitMQ.getMQHandler().sendToMQWithReply(request,
					ConstantsUtil.MOBILY_INQ_BALANCEINQ_REQUEST,
					ConstantsUtil.VAS_CUSTOMERPROFILE_RESPONSE, null);

			// Holding the class lock across all three steps keeps another thread from overwriting
			// the static fields between parsing and reading response.
			synchronized (BalanceInquiryBean.class) {
				obj = getBalanceInquiryResponse(resp, msisdn, requestId);

				getBalanceInquiryCommand(obj, msisdn, requestId);

				result = BalanceInquiryBean.response;
			}

		} catch (Exception exp) {
			LoggingClass.logError(new StringBuffer(
					"sendBalanceInquiryRequest - customerMSISDN: ").append(
					msisdn).toString(), exp);
			resp = new StringBuffer("RESP:-1:ERRORMSG,").append(
					exp.getMessage()).append(";").toString();
			// The error string is also stored in the shared response field, under the same lock,
			// before it is returned.
			synchronized (BalanceInquiryBean.class) {
				BalanceInquiryBean.response = resp;
			}
			result = resp;
		}

		long endTime = System.currentTimeMillis();
		// On success resp holds the raw reply XML, so that is what this log line records; on
		// failure it holds the error string.
		LoggingClass.logInfo(new StringBuffer(
				"sendBalanceInquiryRequest - customerMSISDN: ").append(msisdn)
				.append(" Processing Time [").append((endTime - startTime))
				.append(" ms] RESPONSE: ").append(resp).toString());
		

		return result;
	}

	public static String getBalanceInquiryRequest(String msisdn) {
		String request = new StringBuffer(
				"<EE_EAI_MESSAGE>")
				.append("\t\t<EE_EAI_HEADER>")
				.append("\t\t\t\t<MsgFormat>BALANCE_INQ</MsgFormat>")
				.append("\t\t\t<MsgVersion>0002</MsgVersion>")
				.append("\t\t\t<RequestorChannelId>IVR</RequestorChannelId>")
				.append("\t\t\t<RequestorChannelFunction>INQ</RequestorChannelFunction>")
				.append("\t\t\t<RequestorUserId>IVR</RequestorUserId>")
				.append("\t\t\t<RequestorLanguage>E</RequestorLanguage>")
				.append("\t\t\t<RequestorSecurityInfo>secure</RequestorSecurityInfo>")
				.append("\t\t\t<ReturnCode>0000</ReturnCode>")
				.append("\t\t</EE_EAI_HEADER>")
				.append("\t\t<LineNumber>").append(msisdn).append("</LineNumber>")
				.append("\t\t<AccountNumber/>")
				.append("\t\t<ChargeAble>0</ChargeAble>")
				.append("\t\t<ChargeAmount>0.0</ChargeAmount>")
				.append("\t\t<GetINValue>0</GetINValue>")
				.append("\t\t<IsClosed>N</IsClosed>")
				.append("\t\t<ControlPlus>Y</ControlPlus>")
				.append("</EE_EAI_MESSAGE>").toString();
		return request;
	}

	/**
	 * Parse errors propagate to the caller. Every value goes into BalanceInquiryBean's static
	 * fields, and the returned instance holds nothing beyond them. A missing EE_EAI_HEADER or
	 * EE_EAI_MESSAGE makes item(0) null and throws.
	 */
	public static BalanceInquiryBean getBalanceInquiryResponse(String response,
			String msisdn, String requestId) throws Exception {
		BalanceInquiryBean bean = new BalanceInquiryBean();
		Document doc = ParserMain.parseXMLString(response, msisdn, requestId);
		Node rootNode = null;

		rootNode = doc.getElementsByTagName("EE_EAI_HEADER").item(0);
		BalanceInquiryBean.ReturnCode = getValueFromNode(
				rootNode.getChildNodes(), "ReturnCode", "ReturnCode");

		// Body fields are looked up among the direct children of the first EE_EAI_MESSAGE, and an
		// absent tag leaves its field null.
		rootNode = doc.getElementsByTagName("EE_EAI_MESSAGE").item(0);
		BalanceInquiryBean.LineNumber = getValueFromNode(
				rootNode.getChildNodes(), "LineNumber", "LineNumber");
		BalanceInquiryBean.CustomerType = getValueFromNode(
				rootNode.getChildNodes(), "CustomerType", "CustomerType");
		BalanceInquiryBean.PackageID = getValueFromNode(
				rootNode.getChildNodes(), "PackageID", "PackageID");
		BalanceInquiryBean.Balance = getValueFromNode(rootNode.getChildNodes(),
				"Balance", "Balance");
		BalanceInquiryBean.ExpirationDate = getValueFromNode(
				rootNode.getChildNodes(), "ExpirationDate", "ExpirationDate");
		BalanceInquiryBean.BilledAmount = getValueFromNode(
				rootNode.getChildNodes(), "BilledAmount", "BilledAmount");
		BalanceInquiryBean.UnbilledAmount = getValueFromNode(
				rootNode.getChildNodes(), "UnbilledAmount", "UnbilledAmount");

		return bean;
	}

	public static void getBalanceInquiryCommand(BalanceInquiryBean bean,
			String msisdn, String requestId) {

		// Only "0000" counts as success here. The success string has the form
		// RESP:0:MSISDN,l:CUSTOMERTYPE,t:BALANCE,b:EXPIRATIONDATE,d:BILLEDAMOUNT,x:UNBILLEDAMOUNT,u;
		// and any missing value appears as the text "null".
		if (BalanceInquiryBean.ReturnCode != null
				&& BalanceInquiryBean.ReturnCode.trim().equals("0000")) {
			BalanceInquiryBean.response = "RESP:0";

			BalanceInquiryBean.response = new StringBuffer(
					BalanceInquiryBean.response).append(":MSISDN,").append(
					BalanceInquiryBean.LineNumber).toString();
			BalanceInquiryBean.response = new StringBuffer(
					BalanceInquiryBean.response).append(":CUSTOMERTYPE,")
					.append(BalanceInquiryBean.CustomerType).toString();

			BalanceInquiryBean.response = new StringBuffer(
					BalanceInquiryBean.response).append(":BALANCE,").append(
					BalanceInquiryBean.Balance).toString();
			// Reorders the expiry from yyyyMMdd to ddMMyyyy, day first. A blank or unparseable
			// value becomes null at each step and is appended as "null".
			String expirationDate = getStringFromDate(getDateFromString(
					BalanceInquiryBean.ExpirationDate, "yyyyMMdd"), "ddMMyyyy");
			BalanceInquiryBean.response = new StringBuffer(
					BalanceInquiryBean.response)
					.append(":EXPIRATIONDATE,").append(expirationDate).toString();
			BalanceInquiryBean.response = new StringBuffer(
					BalanceInquiryBean.response).append(":BILLEDAMOUNT,")
					.append(BalanceInquiryBean.BilledAmount).toString();
			BalanceInquiryBean.response = new StringBuffer(
					BalanceInquiryBean.response).append(":UNBILLEDAMOUNT,")
					.append(BalanceInquiryBean.UnbilledAmount).toString();

			BalanceInquiryBean.response = new StringBuffer(
					BalanceInquiryBean.response).append(";").toString();
		} else {
			// Any other code is echoed, so a null code gives "RESP:null;".
			BalanceInquiryBean.response = new StringBuffer("RESP:").append(
					BalanceInquiryBean.ReturnCode).append(";").toString();
		}

	}
	/**
	 * Walks a slash-separated path through nl, one segment at a time. On a match it either takes
	 * the target element's first text and stops scanning, or descends into that node's children
	 * and restarts at index 0 (j = -1, then j++). For example, path "A/B" with element "B" finds
	 * A, moves into its children, then returns B's text. Nodes with a null local name are skipped,
	 * and if nothing matches the method returns null.
	 */
	private static String getValueFromNode(NodeList nl, String xpath,
			String element) {
		String[] nodeTitles = xpath.split("/");
		String value = null;
		for (int i = 0; i < nodeTitles.length; i++) {
			if (nodeTitles[i] != null && !nodeTitles[i].trim().equals("")) {
				for (int j = 0; j < nl.getLength(); j++) {
					if (nl.item(j).getLocalName() != null
							&& nl.item(j).getLocalName().equalsIgnoreCase(
									nodeTitles[i])) {
						if (nl.item(j).getLocalName().equalsIgnoreCase(element)) {
							Element l_Node = (Element) nl.item(j);
							if (l_Node.getFirstChild() != null)
								value = l_Node.getFirstChild().getNodeValue();
							break;
						} else {
							nl = nl.item(j).getChildNodes();
							j = -1;
						}
					}
				}
			}
		}
		return value;
	}
	/**
	 * A new formatter is made on each call. A null date, or any failure, yields null, and a
	 * failure also prints its stack trace.
	 */
	public static String getStringFromDate(Date date, String format) {

		try {
			if (date == null)
				return null;

			SimpleDateFormat formatter = new SimpleDateFormat(format);
			return formatter.format(date);
		} catch (Exception exp) {
			exp.printStackTrace();
		}

		return null;
	}

	/**
	 * Parses with English locale rules, and null, blank or unparseable input returns null.
	 */
	public static Date getDateFromString(String strDate, String format) {

		try {
			if (strDate == null || strDate.trim().equals(""))
				return null;

			SimpleDateFormat formatter = new SimpleDateFormat(format,
					Locale.ENGLISH);
			Date dte = formatter.parse(strDate);
			return dte;

		} catch (Exception exp) {
			exp.printStackTrace();
		}

		return null;
	}
	/**
	 * Appends the counter as text to the epoch milliseconds, so the suffix is always four digits:
	 * millis "1000000" and id 1000 give "10000001000".
	 */
	private static synchronized String getRequestId() {
		if (id > 9999)
			id = 1000;
		return new StringBuffer(String.valueOf(new Date().getTime())).append(
				id++).toString();
	}
	
}
