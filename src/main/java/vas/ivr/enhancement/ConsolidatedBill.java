/*
 * Builds an XML balance inquiry for a root billing account, sends it over MQ and condenses the
 * reply into a colon-delimited RESP string. getBilledAmount drives the flow: getReq builds the
 * request, with escapeXml applied to the account number, the MQ handler returns the reply text,
 * and getBalanceSummary turns that text into the RESP string. The only shared state is a
 * per-thread date formatter used for the transaction id and the request date.
 */
package vas.ivr.enhancement;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import vas.customerprofile.util.ParserUtil;
import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

public class ConsolidatedBill {

	/**
	 * SimpleDateFormat is not thread-safe, so each thread gets its own instance rather than
	 * sharing one across concurrent requests.
	 */
	private static final ThreadLocal<SimpleDateFormat> SDF = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMddHHmmss"));

	private String getReq(String rootBillingAccNum) {

		// The formatter is called twice, so the transaction id and SrDate can differ by a second
		// if the clock ticks between the calls; the id is the timestamp plus the suffix _IVR.
		return new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append("<MOBILY_BSL_SR>")
				.append("<SR_HEADER>").append("<MsgFormat>BAL_CORP_INQ</MsgFormat>")
				.append("<MsgVersion>0000</MsgVersion>").append("<RequestorChannelId>IVR</RequestorChannelId>")
				.append("<RequestorChannelFunction>BAL_CORP_SUM_V2</RequestorChannelFunction>")
				.append("<RequestorSecurityInfo>Secure</RequestorSecurityInfo>")
				.append("<ChannelTransactionId>").append(SDF.get().format(new Date())).append("_IVR</ChannelTransactionId>")
				.append("<SrDate>").append(SDF.get().format(new Date())).append("</SrDate>").append("</SR_HEADER>")
				.append("<RootBillingAccountNumber>").append(escapeXml(rootBillingAccNum))
				.append("</RootBillingAccountNumber>").append("<Filter>").append("<ServiceName>All</ServiceName>")
				.append("</Filter>").append("</MOBILY_BSL_SR>").toString();
	}

	// Escapes XML special characters so the value cannot alter the request structure
	private static String escapeXml(String value) {
		if (value == null)
			return null;
		// Ampersand must be replaced first; otherwise the ampersands introduced by the later
		// entities would be escaped again, turning a single < into &amp;lt;.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	/**
	 * 
	 * @param rootBillingAccNum
	 *            - String
	 * @return RESP:0:Balance,value:UnBilledBalance,value:BalanceDue,value:
	 *         LastUpdateDate,value; on success, RESP:-1; on a non-zero error
	 *         code, RESP:-1:ERRORMSG,Description; on failure
	 */
	public String getBilledAmount(String rootBillingAccNum) {

		String res = "";
		long startTime = System.currentTimeMillis();

		try {
			String request = getReq(rootBillingAccNum);

			// Blocks until the reply arrives on the response queue; any MQ failure is thrown and
			// handled by the catch below.
			res = InitMQ.getMQHandler().sendToMQWithReply(request, ConstantsUtil.CORP_BAL_INQ,
					ConstantsUtil.VAS_CUSTOMER_PROFILE_RESPONSE_QUEUE, null);

			// Blank msisdn and request id are passed because this inquiry is keyed by billing
			// account only.
			res = getBalanceSummary(res, "", "");
		} catch (Exception exp) {
			LoggingClass.logError(
					new StringBuffer("Billed Account - root billing account number: ").append(rootBillingAccNum)
							.toString(),
					exp);
			// The exception message is embedded as-is, so a null message yields
			// RESP:-1:ERRORMSG,null;.
			res = new StringBuffer("RESP:-1:ERRORMSG,").append(exp.getMessage()).append(";").toString();
		}

		// Elapsed time covers request building, the MQ round trip and parsing, and is logged for
		// both success and failure.
		long endTime = System.currentTimeMillis();
		LoggingClass.logInfo(new StringBuffer("Billed Account - root billing account number: ")
				.append(rootBillingAccNum).append(" Processing Time [").append(endTime - startTime)
				.append(" ms] RESPONSE: ").append(res).toString());

		return res;
	}

	String getBalanceSummary(String response, String msisdn, String requestId) {
		String res = "";
		try {
			Document doc = ParserUtil.parseXMLString(response, msisdn, requestId);

			Node rootNode = null;
			// Only the first reply element is used, and only its direct children are examined
			// below, so nested tags with the same names are ignored.
			rootNode = doc.getElementsByTagName("MOBILY_BSL_SR_REPLY").item(0);

			NodeList nl = rootNode.getChildNodes();

			// Output follows the element order of the reply; for a reply of ErrorCode 0000,
			// Balance 358.35, UnBilledBalance 720 and BalanceDue -361.65, the result begins
			// RESP:0:Balance,358.35:UnBilledBalance,720:BalanceDue,-361.65 and ends with the
			// LastUpdateDate part and a semicolon.
			for (int i = 0; i < nl.getLength(); i++) {
				Node element = nl.item(i);

				if (nl.item(i).getNodeName().equals("ErrorCode")) {
					if (!element.getFirstChild().getNodeValue().toString().equals("0000")) {
						System.out.println(element.getFirstChild().getNodeValue().toString() + "aaaaaa");

						// The loop stops at the first non-zero code, discarding anything
						// accumulated before it, so the caller sees RESP:-1; once the terminator
						// is added.
						res = "RESP:-1";
						break;
					}
					res += "RESP:0:";
				} else if (nl.item(i).getNodeName().equals("Balance")) {
					res += "Balance,";
					// An empty element still emits its label, e.g. Balance, with no value.
					if (element.getFirstChild() != null)
						res += element.getFirstChild().getNodeValue().toString();
				} else if (nl.item(i).getNodeName().equals("UnBilledBalance")) {
					res += ":UnBilledBalance,";
					if (element.getFirstChild() != null)
						res += element.getFirstChild().getNodeValue().toString();
				} else if (nl.item(i).getNodeName().equals("BalanceDue")) {
					res += ":BalanceDue,";
					if (element.getFirstChild() != null)
						res += element.getFirstChild().getNodeValue().toString();
				} else if (nl.item(i).getNodeName().equals("LastUpdateDate")) {
					res += ":LastUpdateDate,";
					// Whitespace-only dates are dropped as well as empty ones, leaving just the
					// label.
					if (element.getFirstChild() != null && element.getFirstChild().getNodeValue().toString().trim().length() > 0)
						res += element.getFirstChild().getNodeValue().toString();
				}
			}

			res += ";";

			return res;
		} catch (Exception e) {
			System.out.println(new StringBuffer("exception").append(e.getMessage()).toString());
			e.printStackTrace();
		}
		// Reached only after an exception, returning whatever was accumulated without the closing
		// semicolon.
		return res;
	}

	/**
	 * Runs the parser on a fixed sample reply without MQ, printing the resulting summary string.
	 */
	public static void main(String[] args) {
		String res = "<MOBILY_BSL_SR_REPLY><SR_HEADER_REPLY><MsgFormat>BAL_CORP_INQ</MsgFormat>"
				+ "<MsgVersion>0000</MsgVersion><RequestorChannelId>IVR</RequestorChannelId>"
				+ "<RequestorChannelFunction>BAL_CORP_SUM_V2</RequestorChannelFunction>"
				+ "<RequestorSecurityInfo>Secure</RequestorSecurityInfo>"
				+ "<ChannelTransactionId>20171205155116_IVR</ChannelTransactionId>"
				+ "<SrDate>20171205155116</SrDate></SR_HEADER_REPLY><ErrorCode>0000</ErrorCode><ErrorMessage"
				+ "></ErrorMessage><Balance>358.35</Balance>"
				+ "<UnBilledBalance>720</UnBilledBalance><BalanceDue>-361.65</BalanceDue>"
				+ "<LastUpdateDate>2014072513854</LastUpdateDate></MOBILY_BSL_SR_REPLY>";
		ConsolidatedBill c = new ConsolidatedBill();
		System.out.println(c.getBalanceSummary(res, "", ""));
	}

}
