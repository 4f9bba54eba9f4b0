/*
 * Builds a notification request in XML for a postpaid deal event and puts it on the service SMS
 * queue without waiting for a reply. requestSMS takes a fresh id from getRequestId, has
 * getSMSRequest build the message from the bean, and reports only whether the send threw. The
 * static id counter is shared by every instance and thread, which is why its accessor is
 * synchronized.
 */
package vas.postpaidrevamp.servicesmsrequest;

import java.text.SimpleDateFormat;
import java.util.Date;

import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

public class ServiceSMS {

    /**
     * Four-digit suffix for request ids, kept in the range 1000 to 9999 by getRequestId; it is
     * static, so all callers in the JVM draw from one sequence.
     */
    private static int id = 1000;

    /**
     * Appends the current counter to the epoch milliseconds: if the clock reads 12345 and id is
     * 1000, the result is "123451000" and id becomes 1001. After 9999 is used, id is 10000, so the
     * next call resets it to 1000 before appending.
     */
    private static synchronized String getRequestId(){
		if(id > 9999)
			id = 1000;
        return new StringBuffer(String.valueOf(new Date().getTime())).append(id++).toString();
    }

    /**
     * Replaces the five XML special characters with entities, so "a<b & 'c'" becomes "a&lt;b &amp;
     * &apos;c&apos;". Null comes back as null, and StringBuffer.append then writes it as the text
     * null.
     */
    private static String escapeXml(String value) {
		if (value == null)
			return null;
		StringBuilder sb = new StringBuilder(value.length());
		for (char c : value.toCharArray()) {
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

    public String requestSMS(ServiceSMSBean bean) {
		// Stays "RESP:0;" unless building or sending throws; a success only means the message was
		// handed to the queue.
		String resp = "RESP:0;";
		long startTime = System.currentTimeMillis();
		String requestId = getRequestId();
		try{
			// Built inside the try so that a null bean.event, which throws in getSMSRequest, is
			// also reported as "RESP:-1;".
			String request = getSMSRequest(requestId, bean);
			InitMQ.getMQHandler().sendMessageOnly(request,ConstantsUtil.SERVICE_SMS_NOTIFICATION_REQ,null,null);
		}catch(Exception exp){
			LoggingClass.logError( new StringBuffer( "setICS2MgmtReplace - MSISDN: " ).append( bean.msisdn ).append( ", RequestId: " ).append( requestId ).toString(), exp );
			resp = "RESP:-1;";
		}
		long endTime = System.currentTimeMillis();
		LoggingClass.logInfo( new StringBuffer( "setICS2MgmtReplace - MSISDN: " ).append( bean.msisdn ).append( ", RequestId: " ).append( requestId ).append( " Processing Time [" ).append( (endTime - startTime) ).append( " ms] RESPONSE: " ).append( resp ).toString() );
		return resp;
    }

    public String getSMSRequest(String requestId, ServiceSMSBean bean){
		String event = "";
		// The three known short names map to fixed event types; any other value is sent as given,
		// after escaping. bean.event must not be null.
		if(bean.event.equals("cashback")){
			event = "POSTPAID_REVAMP_DEVICE_CASHBACK_INQUIRY";
		}else if(bean.event.equals("installment")){
			event = "POSTPAID_REVAMP_DEVICE_INSTALLMENT_INQUIRY";
		}else if(bean.event.equals("subscription")){
			event = "POSTPAID_REVAMP_PACKAGE_SUBSCRIPTION_INQUIRY";
		}else{
			event = bean.event;
		}

		// Created per call, so no formatter is shared between threads; SrDate takes the form
		// yyyyMMddHHmmss.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String req;
		// The request id is the ChannelTransactionId, and the MSISDN and deal name are escaped
		// because they come from the bean.
		req = 
			new StringBuffer(
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
				"<MOBILY_BSL_SR>" +
				"<SR_HEADER>" +
				"<FuncId>SEND_NOTIFICATIONS</FuncId>" +
				"<MsgVersion>0000</MsgVersion>" +
				"<RequestorUserId>USSD</RequestorUserId>" +
				"<RequestorChannelId>USSD</RequestorChannelId>" +
				"<ChannelTransactionId>").
				append( requestId ).
				append( "</ChannelTransactionId>" ).
				append( "<SrDate>" ).
				append( sdf.format(new Date()) ).
				append( "</SrDate>" ).
				append( "</SR_HEADER>" ).
				append("<Event>").
				append( "<EventType>" ).
				append( escapeXml(event) ).
				append( "</EventType>" ).
				append("<EventMsg>").
				append( "<MSISDN>" ).
				append( escapeXml(bean.msisdn) ).
				append( "</MSISDN>" ).
				append("<Deals>").
				append("<Deal>").
				append("<Name>").
				append(escapeXml(bean.dealName)).
				append("</Name>").
				append("</Deal>").
				append("</Deals>").
				append("</EventMsg>").
				append("</Event>").
				append( "</MOBILY_BSL_SR>" ).toString();
		return req;
    }
}
