/*
 * Asks the backend over MQ whether a line is eligible for grace and returns a short "RESP:...;"
 * string. sendRequest takes an id from the synchronized getRequestId and has getRequest build the
 * GRACE_VALIDATION_INQ XML from the bean. It sends that XML and takes the reply, then getResponse
 * and getResponseState reduce the reply to "RESP:<errorcode>:ELIGIBLE,<flag>;". The static id
 * counter is shared by every instance. A failure before the reply is parsed becomes "RESP:-1;".
 */
package vas.grace;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import vas.customerprofile.util.ParserUtil;
import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

public class GraceInquiryService {
/**
 * Counter mixed into request ids; getRequestId keeps it within 1000..9999.
 */
private static int id = 1000;
	/**
	 * One formatter per thread, since SimpleDateFormat is not thread-safe.
	 */
	private static final ThreadLocal<SimpleDateFormat> SDF = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMddHHmmss"));


	/**
	 * Bean values are appended as they are, so a null field becomes the text "null".
	 * ChannelTransId is the channel, a hyphen and the request id.
	 */
	public String getRequest(String requestId, GraceBean bean) {
		String req = new StringBuffer("<MOBILY_BSL_SR>")
			.append("<SR_HEADER><FuncId>GRACE_VALIDATION_INQ</FuncId><SecurityKey>SECURITY_KEY_PLACEHOLDER</SecurityKey><MsgVersion>0000</MsgVersion><ChannelTransId>")
			.append(bean.channel).append("-").append(requestId).append("</ChannelTransId>").append("<RequestorChannelId>")
			.append(bean.channel).append("</RequestorChannelId>").append("<SrDate>").append(SDF.get().format(new Date())).append("</SrDate>")
			.append("</SR_HEADER>").append("<MSISDN>").append(bean.msisdn).append("</MSISDN>").append("<ServiceAccountNumber>")
			.append(bean.serviceAccountNumber).append("</ServiceAccountNumber>")
			.append("<UserId>").append(bean.customerid).append("</UserId>")
			.append("<NewPackage></NewPackage>").append("</MOBILY_BSL_SR>").toString();
		return req;
	}

	public String sendRequest(GraceBean bean) {
		String resp = "";
		String requestId = getRequestId();
		long startTime = System.currentTimeMillis();
		try {
			String request = getRequest(requestId, bean);
			String reply = InitMQ.getMQHandler().sendToMQWithReply(request, ConstantsUtil.GRACE_INQ_REQUEST, ConstantsUtil.SS_SUBSCRIBE_PP_RESPONSE, null);
			// getResponseState catches its own exceptions, so this catch only sees failures in
			// building the request or in the MQ call.
			resp = getResponse(reply, bean.msisdn, requestId);
		} catch (Exception exp) {
			LoggingClass.logError(
				new StringBuffer("setPrepaidPackageConversion - MSISDN: ")
					.append(bean.msisdn).append(", RequestId: ")
					.append(requestId).toString(), exp);
			resp = "RESP:-1;";
		}
		long endTime = System.currentTimeMillis();
		LoggingClass.logInfo(new StringBuffer(" - MSISDN: ").append(bean.msisdn)
			.append(", RequestId: ")
			.append(requestId).append(" Processing Time [").append((endTime - startTime))
			.append(" ms] RESPONSE: ").append(resp).toString());
		return resp;
	}

	private String getResponse(String response, String msisdn, String requestId) {
		StringBuilder res = new StringBuilder("RESP:");
		res.append(getResponseState(response, msisdn, requestId));
		res.append(";");
		return res.toString();
	}

	private static synchronized String getRequestId() {
		if (id > 9999) {
			id = 1000;
		}
		// Adds the counter numerically to the current millis, so two calls in the same millisecond
		// still differ: millis t and id 1000 give t+1000, and the next call gives t+1001.
		return String.valueOf(new Date().getTime() + id++);
	}

	private String getResponseState(String response, String msisdn, String requestId) {
		String res = "";
		try {
			Document doc = ParserUtil.parseXMLString(response, msisdn, requestId);
			Node rootNode = null;
			// Only direct children of the MOBILY_BSL_SR root are scanned: ErrorCode inside
			// SR_HEADER, and GraceEligible. A missing root leaves rootNode null, and the catch
			// below handles the resulting exception.
			rootNode = doc.getElementsByTagName("MOBILY_BSL_SR").item(0);
			NodeList nl = rootNode.getChildNodes();
			String errorcode = "";
			String graceEligible = "";
			for (int i = 0; i < nl.getLength(); i++) {
				if (nl.item(i).getNodeName().equals("SR_HEADER")) {
					NodeList innerList = nl.item(i).getChildNodes();
					for (int j = 0; j < innerList.getLength(); j++) {
						Node n = innerList.item(j);
						if (n.getNodeName().equals("ErrorCode")) {
							errorcode = n.getFirstChild().getNodeValue().toString();
						}
					}
				} else if (nl.item(i).getNodeName().equals("GraceEligible")) {
					graceEligible = nl.item(i).getFirstChild().getNodeValue().toString();
				}
			}
			// For example, ErrorCode 0000 and GraceEligible Y give "0000:ELIGIBLE,Y". A tag that
			// is absent leaves its part empty.
			res = res + errorcode + ":ELIGIBLE," + graceEligible;
			return res;
		} catch (Exception e) {
			System.out.println(new StringBuffer("exception").append(e.getMessage()).toString());
			e.printStackTrace();
		}
		// Reached after any exception with res still "", so the caller returns "RESP:;".
		return res;
	}

}
