/*
 * Sends a CheckMyBalance notification request over MQ without waiting for a reply. requestSMS
 * takes a request id, builds the XML with getSMSRequest and posts it, then reports "RESP:0;" if
 * the send did not throw and "RESP:-1;" if it did. The static id counter is shared and updated
 * only under the class lock.
 */
package vas.checkmybalance;

import java.text.SimpleDateFormat;
import java.util.Date;

import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;
import vas.util.ParserMain;

public class CheckbalanceServiceSMS {
	/**
	 * Cycles from 1000 to 9999 and is appended to the current time in milliseconds to form the
	 * request id used in log lines.
	 */
	private static int id = 1000;
	private static synchronized String getRequestId()
	{
		if(id > 9999)
			id = 1000;
		
		return new StringBuffer().append(new Date().getTime()).append(id++).toString();
	}
	/**
	 * The result only reflects whether building and posting the message threw; no delivery or
	 * reply is checked.
	 */
	public String requestSMS(CheckbalanceServiceSMSBean bean)
	{
		String resp = "RESP:0;";
		long startTime = System.currentTimeMillis();
		String requestId = getRequestId();
		try{
			String request = getSMSRequest(requestId, bean);
			// The send-only call has no reply queue; requestId is used only in the log lines and
			// does not appear in the message.
			InitMQ.getMQHandler().sendMessageOnly(request, ConstantsUtil.SERVICE_SMS_NOTIFICATION_REQ, null, null);
			resp = "RESP:0;";
		}
		catch(Exception exp)
		{
			LoggingClass.logError(new StringBuffer("checkMy balance - MSISDN: ").append(bean.msisdn).append(", RequestId: ").append(requestId).toString(), exp);
			resp = "RESP:-1;";
		}
		
		long endTime = System.currentTimeMillis();
		LoggingClass.logInfo(new StringBuffer("checkMy balance - MSISDN: ").append(bean.msisdn)
				.append(", RequestId: ").append(requestId)
				.append(" Processing Time [").append(endTime - startTime).append(" ms] RESPONSE: ")
				.append(resp).toString());
		return resp;
	}
	
	/**
	 * Only msisdn from the bean goes into the message, escaped; event and dealName are never read
	 * here.
	 */
	public String getSMSRequest(String requestId, CheckbalanceServiceSMSBean bean)
	{
		// SrDate holds the local time when the message is built, for example 20240305143000; the
		// ChannelTransactionId below is the same fixed value on every call.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String req = new StringBuffer()
		.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
		.append("<MOBILY_BSL_SR>")
		.append("<SR_HEADER>")
		.append("<FuncId>SEND_NOTIFICATIONS</FuncId>")
		.append("<MsgVersion>0000</MsgVersion>")
		.append("<RequestorUserId>BSL</RequestorUserId>")
		.append("<RequestorChannelId>BSL</RequestorChannelId>")
		.append("<ChannelTransactionId>14724665639491011</ChannelTransactionId>")
		.append("<SrDate>").append(sdf.format(new Date())).append("</SrDate>")
		.append("</SR_HEADER>")
		.append("<Event>")
		.append("<EventType>CheckMyBalance</EventType>")
		.append("<EventMsg>")
		.append("\t<MSISDN>").append(ParserMain.escapeXml(bean.msisdn)).append("</MSISDN>")
		.append("\t\t</EventMsg>")
		.append("</Event>")
		.append("</MOBILY_BSL_SR>").toString();
		
		return req;
	}
	

}
