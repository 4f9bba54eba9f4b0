/*
 * Submits a prepaid voucher refill for a subscriber over a message queue and turns the reply into
 * a short RESP status line. sendCreditRefill takes a fresh id from getRequestId and builds the XML
 * request with getCreditRefillRequest, which first screens the number with getSIMType. It then
 * sends the request and waits for the reply. getCreditRefillResponse parses that reply into a
 * CreditRefillBean, and getCreditRefillCommand writes the bean's response field from it. The only
 * shared state is the static id counter, guarded by the synchronized id method; main replays a
 * sample reply without a queue.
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

public class CreditRefill {

	/**
	 * Counter suffix for request ids. It runs from 1000 to 9999 and then wraps back to 1000, so
	 * the suffix always has four digits. Only getRequestId, which is synchronized, reads or
	 * changes it.
	 */
	private static int id=1000;
	
	/**
	 * Returns a bean whose response field holds the caller's line. An unknown number prefix gives
	 * "RESP:2:ERRORMSG, Invalid msisdn;", and any exception gives "RESP:-1:ERRORMSG,<message>;".
	 * Otherwise the line is whatever getCreditRefillCommand writes after a reply. Exceptions are
	 * logged and never leave this method, and the elapsed time is logged in every case.
	 */
	public CreditRefillBean sendCreditRefill(String customerMSISDN, String voucherNumber) {		
		String response ="";
		long startTime = System.currentTimeMillis();
		CreditRefillBean obj = new CreditRefillBean();
		
		try{
			String clientDate = getStringFromDate(new Date(), "yyyy-MM-dd'T'HH:mm:ss");
			// Epoch millis and a rolling counter, so each refill gets its own id. It becomes the
			// RqUID suffix and the TransactionID, and it is also passed to the response parser.
			String reqId = getRequestId();
			String request = getCreditRefillRequest(reqId, clientDate, customerMSISDN, voucherNumber);
			
			// getCreditRefillRequest returns this marker text instead of XML when the prefix check
			// fails, so no message is sent for such numbers.
			if(request.equals("Invalid SIM"))
			{
				response = "RESP:2:ERRORMSG, Invalid msisdn;";
				obj.response = response;
			}
			else
			{
				// Blocks until a reply is returned for the response queue; any exception thrown by
				// the handler is caught below.
				response = InitMQ.getMQHandler().sendToMQWithReply(request, ConstantsUtil.CREDIT_REFIL_RQ, ConstantsUtil.VAS_CUSTOMERPROFILE_RESPONSE, null);
	
				// Parsing must come first, because getCreditRefillCommand reads the parsed
				// StatusCode, balance and expiry fields and then writes response onto the same
				// bean.
				obj = getCreditRefillResponse(response, customerMSISDN, reqId);
				getCreditRefillCommand(obj, customerMSISDN, reqId);
			}
			
		}catch(Exception exp){
			LoggingClass.logError(new StringBuffer("sendCreditRefill - customerMSISDN: ").append(customerMSISDN).append(", voucherNumber: ").append(voucherNumber).toString(), exp);			
			response = new StringBuffer("RESP:-1:ERRORMSG,").append(exp.getMessage()).append(";").toString();
			obj.response = response;
		}
		
		long endTime = System.currentTimeMillis();
		LoggingClass.logInfo(new StringBuffer("sendCreditRefill - customerMSISDN: ").append(customerMSISDN).append(", voucherNumber: ").append(voucherNumber).append(", Processing Time [").append(endTime - startTime).append(" ms] RESPONSE: ").append(response).toString());
		
		return obj;
	}
	
	/**
	 * Returns either the marker "Invalid SIM" or a complete ProcessPaymentRq document. The same
	 * requestId fills both RqUID, prefixed with SR_, and TransactionID, and the reason code value
	 * is fixed.
	 */
	public static String getCreditRefillRequest(String requestId, String clientDate, String msisdn, String voucherNumber) {
		String request = "";
		
		if(getSIMType(msisdn).equals("Invalid SIM"))
		{
			return "Invalid SIM";
		}

		// Only msisdn and voucherNumber are escaped. requestId and clientDate are expected to be
		// an id such as "17000000000001000" and a date such as "2017-05-23T09:53:17".
		request = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?><NS1:ProcessPaymentRq xmlns:NS1=\"http://www.integration.example\">")
		.append("<MsgRqHdr xmlns=\"http://www.integration.example\"><SCId>IVR</SCId><FuncId>44261000</FuncId><RqUID>SR_")
		.append(requestId).append("</RqUID>")
		.append("<LangPref>E</LangPref>").append("<ClientDt>").append(clientDate).append("</ClientDt>")
		.append("<CallerService>CreditRefil</CallerService>")
		.append("</MsgRqHdr>").append("<Body>").append("<customerOrder>")
		.append("<BankAccountOrderItem>")
		.append("<BankAccount>")
		.append("<Id>").append(escapeXml(msisdn)).append("</Id>")
		.append("</BankAccount>")
		.append("<CharacteristicValue>")
		.append("<Characteristic>")
		.append("<Name>VoucherNumber</Name>")
		.append("</Characteristic>")
		.append("<Value>").append(escapeXml(voucherNumber)).append("</Value>")
		.append("</CharacteristicValue>")
		.append("<CharacteristicValue>")
		.append("<Characteristic>")
		.append("<Name>ReasonCode</Name>")
		.append("</Characteristic>")
		.append("<Value>9001</Value>")
		.append("</CharacteristicValue>")
		.append("<PaymentInformation>")
		.append("<TransactionID>").append(requestId).append("</TransactionID>")
		.append("</PaymentInformation>")
		.append("</BankAccountOrderItem>")
		.append("</customerOrder>").append("</Body>")
		.append("</NS1:ProcessPaymentRq>").toString();

		return request;
	}

	// Escapes XML special characters so caller input cannot alter the request structure
	private static String escapeXml(String value) {
		// A null value stays null, and StringBuffer.append then writes the text "null" into the
		// element.
		if (value == null)
			return null;
		// The ampersand is replaced first so that entities added by the later replacements are not
		// escaped twice. For example, "<&" becomes "&lt;&amp;".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
	
	/**
	 * Classifies a number by its leading digits only. One prefix gives "Voice SIM", two others
	 * give "Data SIM", and everything else, including an empty string, gives "Invalid SIM". The
	 * request builder acts only on the invalid result.
	 */
	public static String getSIMType(String msisdn)
	{
		if (msisdn.startsWith("9665"))
			return "Voice SIM";
		else if (msisdn.startsWith("9668")
				|| msisdn.startsWith("2009"))
			return "Data SIM";
		else
			return "Invalid SIM";
	}
	
	/**
	 * A new SimpleDateFormat is made on each call, since that class is not thread-safe and this
	 * method is static. Returns null for a null date or for a pattern the formatter rejects; the
	 * stack trace is printed rather than rethrown.
	 */
	public static String getStringFromDate(Date date, String format) {
		String result = "";

		try
		{
			if (date == null)
			{
				return null;
			}
			
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			result = sdf.format(date);
		}catch(Exception exp)
		{
			exp.printStackTrace();			
			return null;
		}		
		return result;
	}
	
	/**
	 * Parses with an English locale and returns null on any parse failure instead of throwing.
	 */
	public static Date getDateFromString(final String strDate,
			final String format) {
		Date dte = null;
		
		try
		{
			// Values of eight characters or fewer after trimming are refused up front, so a
			// compact date such as "20170623" yields null rather than being parsed.
			if (strDate == null || strDate.trim().length() <= 8) {
				return null;
			}
	
			SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
			dte = sdf.parse(strDate);
		}catch(Exception exp)
		{
			exp.printStackTrace();			
			return null;
		}
		
		return dte;
	}

	/**
	 * Joins the current epoch milliseconds with the counter: for example, 1495533197000 and 1001
	 * give "14955331970001001". The wrap check runs before the increment, so once 9999 has been
	 * used the next call gets 1000. Two calls in the same millisecond still differ through the
	 * counter until it cycles.
	 */
	private static synchronized String getRequestId()  
	{
		if(id > 9999) id = 1000;
		return new StringBuffer(String.valueOf(new Date().getTime())).append(id++).toString();
	}
	
	/**
	 * Reads StatusCode from the direct children of the first element whose qualified name is
	 * NS1:MsgRsHdr. The account fields come from the direct children of the first Response
	 * element. Elements such as VoucherSerialNumber, TransactionAmount and ErrorCode are not read.
	 * Parse errors propagate to the caller.
	 */
	public static CreditRefillBean getCreditRefillResponse(String response, String customerMsisdn, String custReqId)
			throws Exception {
		CreditRefillBean bean = new CreditRefillBean();

		Document doc = ParserMain.parseXMLString(response, customerMsisdn, custReqId);
		Node rootNode = null;

		rootNode = doc.getElementsByTagName("NS1:MsgRsHdr").item(0);
		bean.StatusCode = getValueFromNode(rootNode.getChildNodes(),
				"StatusCode", "StatusCode");
		
		// Header-only error replies have no Response element; then every field except StatusCode
		// stays null.
		rootNode = doc.getElementsByTagName("Response").item(0);

		if (rootNode != null) {
			bean.SubRqId = getValueFromNode(rootNode.getChildNodes(),
					"SubRqId", "SubRqId");
			bean.TransactionId = getValueFromNode(rootNode.getChildNodes(),
					"TransactionId", "TransactionId");
			bean.SubRqStatus = getValueFromNode(rootNode.getChildNodes(),
					"SubRqStatus", "SubRqStatus");
			bean.AccBalanceBefore = getValueFromNode(rootNode.getChildNodes(),
					"AccBalanceBefore", "AccBalanceBefore");
			bean.AccBalanceAfter = getValueFromNode(rootNode.getChildNodes(),
					"AccBalanceAfter", "AccBalanceAfter");
			bean.AccExpiryDateBefore = getValueFromNode(rootNode.getChildNodes(),
					"AccExpiryDateBefore", "AccExpiryDateBefore");
			bean.AccExpiryDateAfter = getValueFromNode(rootNode.getChildNodes(),
					"AccExpiryDateAfter", "AccExpiryDateAfter");
			bean.VoucherGroup = getValueFromNode(rootNode.getChildNodes(),
					"VoucherGroup", "VoucherGroup");
			bean.VoucherAgent = getValueFromNode(rootNode.getChildNodes(),
					"VoucherAgent", "VoucherAgent");
		}

		return bean;
	}
	
	/**
	 * Offline check of parsing and formatting that needs no queue.
	 */
	public static void main(String[] args) {
		Date date = new Date();
		getStringFromDate(date, "yyyy-MM-dd'T'HH:mm:ss");
		getRequestId();
		
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+
				"<NS1:processPaymentRechargeRs xmlns:NS1=\"http://www.integration.example\">" +
				"<MsgRsHdr xmlns=\"http://www.integration.example\">" +
				"<StatusCode>E000000</StatusCode>" +
				"<RqUID>20160424122704</RqUID>" +
				"</MsgRsHdr>" +
				"<Body>" +
				"  <Response>" +
				"   <SubRqId>1</SubRqId>" +
				"   <TransactionId>AS_OCG_refill_781:1</TransactionId>" +
				"   <SubRqStatus>0</SubRqStatus>" +
				"   <AccBalanceBefore>83</AccBalanceBefore>" +
				"   <AccBalanceAfter>1083</AccBalanceAfter>" +
				"   <AccExpiryDateBefore>2016-07-14T12:00:00+03:00</AccExpiryDateBefore>" +
				"   <AccExpiryDateAfter>2016-09-27T12:00:00+03:00</AccExpiryDateAfter>" +
				"   <VoucherGroup>E010</VoucherGroup>" +
				"   <VoucherAgent>VMS</VoucherAgent>" +
				"   <VoucherSerialNumber>141579450138</VoucherSerialNumber>" +
				"   <TransactionAmount>1000</TransactionAmount>" +
				"  </Response>" +
				"</Body>" +
				"</NS1:processPaymentRechargeRs>";

			xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+
			"<NS1:processPaymentRechargeRs xmlns:NS1=\"http://www.integration.example\">" +
			"<MsgRsHdr xmlns=\"http://www.integration.example\">" +
			"<StatusCode>E601050</StatusCode>" +
			"<RqUID>20161201045327</RqUID>" +
			"</MsgRsHdr>" +
			"</NS1:processPaymentRechargeRs>";

			
			xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+
					"<NS1:processPaymentRechargeRs xmlns:NS1=\"http://www.integration.example\">" +
					"<MsgRsHdr xmlns=\"http://www.integration.example\">" +
					"<StatusCode>E601050</StatusCode>" +
					"<RqUID>20170509042718</RqUID>" +
					"</MsgRsHdr>" +
					"</NS1:processPaymentRechargeRs>";
		
		
			xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
					"<NS1:processPaymentRechargeRs xmlns:NS1=\"http://www.integration.example\">" +
					"<MsgRsHdr xmlns=\"http://www.integration.example\">" +
					"<StatusCode>E220203</StatusCode>" +
					"<RqUID>20170619100641</RqUID>" +
					"</MsgRsHdr>" +
					"<Body>" +
					"<Response>" +
					"<SubRqId>1</SubRqId>" +
					"<TransactionId>20170619100641:1</TransactionId>" +
					"<SubRqStatus>2</SubRqStatus>" +
					"<ErrorCode>E220203</ErrorCode>" +
					"<ErrorDescription>:  ResponseCode 119 - Invalid voucher activation code</ErrorDescription>" +
					"</Response>" +
					"</Body>" +
					"</NS1:processPaymentRechargeRs>";

			
			
			xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><NS1:processPaymentRechargeRs xmlns:NS1=\"http://www.integration.example\">"+
			"                <NS1:MsgRsHdr>"+
			"                                <RqUID>20170523095317</RqUID>"+
			"                                <StatusCode>I000000</StatusCode>"+
			"                </NS1:MsgRsHdr>"+
			"                <Body>"+
			"                                <Response>"+
			"                                                <SubRqId>1</SubRqId>"+
			"                                                <TransactionId>20170523095317:1</TransactionId>"+
			"                                                <SubRqStatus>0</SubRqStatus>"+
			"                                                <AccBalanceBefore>300</AccBalanceBefore>"+
			"                        <AccBalanceAfter>400</AccBalanceAfter>"+
			"                                                <AccExpiryDateBefore>20170523</AccExpiryDateBefore>"+
			"                                                <AccExpiryDateAfter>20170623</AccExpiryDateAfter>"+
			"                                                <VoucherGroup>10G3</VoucherGroup>"+
			"                                                <VoucherAgent>VMS</VoucherAgent>"+
			"                                                <VoucherSerialNumber>150840656092</VoucherSerialNumber>"+
			"                                                <TransactionAmount>0</TransactionAmount>"+
			"                                </Response>"+
			"                </Body></NS1:processPaymentRechargeRs>";

			xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
					"<NS1:processPaymentRechargeRs xmlns:NS1=\"http://www.integration.example\">" +
					"               <NS1:MsgRsHdr>" +
					"                              <RqUID>20170731012839</RqUID>"+
					"                              <StatusCode>I000000</StatusCode>"+
					"               </NS1:MsgRsHdr>"+
					"               <Body>"+
					"                              <Response>"+
					"                                             <SubRqId>1</SubRqId>"+
					"                                             <TransactionId>20170731012839:1</TransactionId>"+
					"                                             <SubRqStatus>2</SubRqStatus>"+
					"                                             <AccBalanceBefore>20500</AccBalanceBefore>"+
					"                                             <AccBalanceAfter>21500</AccBalanceAfter>"+
					"                                             <AccExpiryDateBefore>2017-11-19T12:00:00+03:00</AccExpiryDateBefore>"+
					"                                             <AccExpiryDateAfter>2017-11-28T12:00:00+03:00</AccExpiryDateAfter>"+
					"                                             <VoucherGroup>E010</VoucherGroup>"+
					"                                             <VoucherAgent>VMS</VoucherAgent>"+
					"                                             <VoucherSerialNumber>170347113145</VoucherSerialNumber>"+
					"                                             <TransactionAmount>1000</TransactionAmount>"+
					"                              </Response>"+
					"               </Body></NS1:processPaymentRechargeRs>";

			
		// Runs the sample held in xml at this point through both steps. For the last assignment
		// (StatusCode I000000, balance 21500, expiry 2017-11-28T12:00:00+03:00) it prints
		// RESP:0:ACCBALANCEAFTER,21500:ACCEXPIRYDATEAFTER,28112017;
		try {
			CreditRefillBean bean = new CreditRefillBean();
			bean = getCreditRefillResponse(xml, "966123456789", "1000");
			getCreditRefillCommand(bean, "966123456789", "1000");
			System.out.println(bean.response);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	// Walks the slash-separated path through the node list and returns the text of the matching element
	private static String getValueFromNode(NodeList nl, String xpath,
			String element) {
		// With the single-segment paths used in this class, only the nodes in nl itself are
		// examined.
		String[] nodeTitles = xpath.split("/");
		String value = null;

		for (int i = 0; i < nodeTitles.length; i++) {
			if (nodeTitles[i] != null && !nodeTitles[i].trim().equals("")) {

				for (int j = 0; j < nl.getLength(); j++) {
					// Nodes without a local name, such as text nodes, are skipped, and names are
					// compared case-insensitively, so "statuscode" would also match.
					if (nl.item(j).getLocalName() != null
							&& nl.item(j).getLocalName()
									.equalsIgnoreCase(nodeTitles[i])) {
						if (nl.item(j).getLocalName()
								.equalsIgnoreCase(element)) {
							Element l_Node = (Element) nl.item(j);
							// An empty element has no first child, so the value stays null.
							if(l_Node.getFirstChild() != null)
								value = l_Node.getFirstChild().getNodeValue();
							break;
						} else {
							// For an intermediate segment the search restarts inside the matched
							// node; j is set to -1 so that the loop's increment starts it at 0.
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
	 * Maps the parsed status to a response string. A blank status gives "RESP:-1;", and any status
	 * other than the two success codes gives, for example, "RESP:E601050;". A success code adds
	 * balance and expiry, as in "RESP:0:ACCBALANCEAFTER,1083:ACCEXPIRYDATEAFTER,<date>;".
	 * SubRqStatus is not consulted, so a success code with SubRqStatus 2 still reports RESP:0.
	 */
	public static void getCreditRefillCommand(CreditRefillBean bean,
			String msisdn, String requestId) {

		System.out.println(bean);

		if (bean.StatusCode == null || bean.StatusCode.trim().length() <= 0)
		{
			bean.response="RESP:-1;";
		}
		else if (!bean.StatusCode.trim().equals("I000000")
				&& !bean.StatusCode.trim().equals("W220100"))
		{
			bean.response = new StringBuffer("RESP:").append(bean.StatusCode).append(";").toString();
		} else {
			
			bean.response = "RESP:0";

			// A missing new expiry falls back to the old one.
			if (bean.AccExpiryDateAfter == null
				|| bean.AccExpiryDateAfter.trim().length() <= 0)
				bean.AccExpiryDateAfter = bean.AccExpiryDateBefore;
			// Balance After
			bean.response = new StringBuffer(bean.response).append(":ACCBALANCEAFTER,").append(bean.AccBalanceAfter).toString();
			// Expiry Date After
			System.out.println(bean.AccExpiryDateAfter);
			// Only values 25 characters long are reformatted: "2017-11-28T12:00:00+03:00" becomes
			// "28112017", while "20170623" is appended unchanged. If parsing fails,
			// getDateFromString yields null, getStringFromDate returns null for it, and the text
			// "null" is appended.
			String dateAfter = bean.AccExpiryDateAfter;
			
			// Timestamps with an offset are reformatted to ddMMyyyy, other values are passed through
			if(dateAfter != null && dateAfter.trim().length() == "2017-11-28T12:00:00+03:00".length())
				dateAfter = getStringFromDate(getDateFromString(bean.AccExpiryDateAfter, "yyyy-MM-dd'T'HH:mm:ss+hh:mm"), "ddMMyyyy");
			bean.response = new StringBuffer(bean.response).append(":ACCEXPIRYDATEAFTER,").append(dateAfter).toString();
			
			// The closing semicolon is added only on the success path, because the other branches
			// already end with one.
			bean.response = new StringBuffer(bean.response).append(";").toString();
		}
	}

}
