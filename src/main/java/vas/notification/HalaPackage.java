/*
 * Builds a SEND_NOTIFICATIONS request in XML for a HALA_PACKAGE_NOTIFICATIONS event and puts it on
 * a queue without reading a reply. sendN calls getRequest, which escapes the bean's channelId and
 * msisdn and stamps a transaction id from getRequestId. sendN then reports the result as a RESP
 * string. The static id counter is shared by all instances and is guarded by the synchronized
 * getRequestId.
 */
package vas.notification;

import java.text.SimpleDateFormat;
import java.util.Date;

import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

public class HalaPackage {

	public String getRequest(HalaPackageBean req) {
		StringBuffer xmlRequest = new StringBuffer();
		xmlRequest.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xmlRequest.append("<MOBILY_BSL_SR>");
		xmlRequest.append("<SR_HEADER>");
		xmlRequest.append("<FuncId>").append("SEND_NOTIFICATIONS").append("</FuncId>");
		xmlRequest.append("<MsgVersion>").append("0000").append("</MsgVersion>");
		xmlRequest.append("<RequestorUserId>").append(escapeXml(req.channelId)).append("</RequestorUserId>");
		xmlRequest.append("<RequestorChannelId>").append(escapeXml(req.channelId)).append("</RequestorChannelId>");
		// Each getRequest call takes one counter step, giving the escaped channelId, an underscore
		// and a fresh id.
		xmlRequest.append("<ChannelTransactionId>").append(escapeXml(req.channelId)).append("_").append(getRequestId()).append("</ChannelTransactionId>");
		xmlRequest.append("<SrDate>").append(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())).append("</SrDate>");
		xmlRequest.append("</SR_HEADER>");
		xmlRequest.append("<Event>");
		xmlRequest.append("<EventType>").append("HALA_PACKAGE_NOTIFICATIONS").append("</EventType>");
		xmlRequest.append("<EventMsg>");
		xmlRequest.append("<MSISDN>").append(escapeXml(req.msisdn)).append("</MSISDN>");
		xmlRequest.append("<ACTIONTYPE>").append("D").append("</ACTIONTYPE>");
		xmlRequest.append("</EventMsg>");
		xmlRequest.append("</Event>");
		xmlRequest.append("</MOBILY_BSL_SR>");
		
		return xmlRequest.toString();
	}
	
	public String sendN(HalaPackageBean req) {
		String resp = "";
		// This id only labels the log lines; getRequest draws its own, separate id for the
		// message.
		String requestId = getRequestId();
		long startTime = System.currentTimeMillis();
		try {
			String request = getRequest(req);
			InitMQ.getMQHandler().sendMessageOnly(request, ConstantsUtil.SERVICE_SMS_NOTIFICATION_REQ, null, null);
			resp = "RESP:0;";
		} catch(Exception exp) {
			LoggingClass.logError(
					new StringBuffer("an error occurred in halapackage sendnotification - MSISDN: ").append(req.msisdn)
					.append(", RequestId: ").append(requestId).toString(), exp);
			// Any exception from building or sending becomes RESP:-1 and is logged with the
			// MSISDN.
			resp = "RESP:-1;";
		}
		
		long endTime = System.currentTimeMillis();
		LoggingClass.logInfo(new StringBuffer("hala package send notification - MSISDN: ")
				.append(req.msisdn).append(", RequestId: ").append(requestId)
				.append(" Processing Time [").append(endTime-startTime).append(" ms] RESPONSE: ").append(resp).toString());
		
		return resp;
	}
	
	/**
	 * A null input returns null, and StringBuffer.append writes that as the text "null".
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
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
	
	private static int id = 1000;
	private static synchronized String getRequestId() {
		// Keeps the counter within 1000..9999 by wrapping to 1000 after 9999 has been used.
		if(id > 9999) {
			id = 1000;
		}
		// Adds the counter to the epoch millis as a number, so millis 5000 with id 1234 gives
		// "6234".
		return String.valueOf(new Date().getTime()+(id++));
	}
}
