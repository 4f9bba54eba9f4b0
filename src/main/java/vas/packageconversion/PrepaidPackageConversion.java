/*
 * Sends a CONVERSION_WITH_SUPP request asking to move a prepaid number from one package to
 * another, and returns RESP:0 or RESP:-1. setPrepaidPackageConversion draws one id from
 * getRequestId and uses it both as the message's ChannelTransactionId and in the log lines. It
 * then builds the XML with getPrepaidPackageConvRequest and hands it to the MQ handler. The
 * counter and the date formatter are static, so all instances share them.
 */
package vas.packageconversion;

import java.text.SimpleDateFormat;
import java.util.Date;

import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

public class PrepaidPackageConversion {

	/**
	 * Shared counter, read and advanced only inside the synchronized getRequestId.
	 */
	private static int id = 1000;
	public String setPrepaidPackageConversion(PrepaidPkgConversionBean req) {
		String requestId = getRequestId();
		String resp  = "";
		long startTime = System.currentTimeMillis();
		try {
			// The same requestId goes into the message and the logs, so a log line can be matched
			// to its transaction.
			String request = getPrepaidPackageConvRequest(requestId, req);
			InitMQ.getMQHandler().sendMessageOnly(request,ConstantsUtil.MOBILY_FUNC_CONVERSION_WITH_SUPP_SYNC_REQ, null, null);

			resp = "RESP:0;";
		} catch (Exception exp) {
			LoggingClass.logError(new StringBuffer("setPrepaidPackageConversion - MSISDN: ").append(req.msisdn)
					.append(", RequestId: ").append(requestId).toString(), exp);
			// Success only means the handler accepted the message without throwing; any exception
			// maps to RESP:-1.
			resp = "RESP:-1;";
		}
		long endTime = System.currentTimeMillis();
		LoggingClass.logInfo(new StringBuffer("setPrepaidPackageConversion - MSISDN: ")
				.append(req.msisdn).append(", RequestId: ").append(requestId)
				.append(" Processing Time [").append((endTime - startTime))
				.append(" ms] RESPONSE: ").append(resp).toString());
		return resp;
	}
	
	/**
	 * SimpleDateFormat is not thread-safe, so each thread gets its own instance.
	 */
	public static final ThreadLocal<SimpleDateFormat> sdfSrDate = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMddHHmmss"));
    public static String getPrepaidPackageConvRequest(String requestId, PrepaidPkgConversionBean req) throws Exception{
        String request = new StringBuffer()
                    .append("<?xml version=\"1.0\" encoding=\"UTF-8\"?> ")
                    .append("<MOBILY_BSL_SR> ")
                    .append("    <SR_HEADER> ")
                    .append("        <FuncId>CONVERSION_WITH_SUPP</FuncId> ")
                    .append("        <MsgVersion>0000</MsgVersion> ")
                    .append("        <RequestorUserId>").append(escapeXml(req.channelId)).append("</RequestorUserId> ")
                    .append("        <RequestorChannelId>").append(escapeXml(req.channelId)).append("</RequestorChannelId> ")
                    .append("        <ChannelTransactionId>").append(requestId).append("</ChannelTransactionId> ")
                    .append("        <SrDate>").append(sdfSrDate.get().format(new Date())).append("</SrDate> ")
                    .append("    </SR_HEADER> ")
                    .append("        <MSISDN>").append(escapeXml(req.msisdn)).append("</MSISDN> ")
                    .append("        <SourcePackageId>").append(escapeXml(req.sourcePackageId)).append("</SourcePackageId> ")
                    .append("        <TargetPackageID>").append(escapeXml(req.targetPackageId)).append("</TargetPackageID> ")
					.append("  <ServivceName>").append(escapeXml(req.serviceName)).append("</ServivceName> ").toString();
                // ServiceType and PlanType are optional: they are written only when non-null and
                // not blank after trimming. The bean's default of "" therefore leaves them out.
                if(req.serviceType != null && !req.serviceType.trim().equals(""))
                {
                    request += "<ServiceType>"+escapeXml(req.serviceType)+"</ServiceType> ";
                }
                if(req.planType != null && !req.planType.trim().equals(""))
                {
                    request += "        <PlanType>"+escapeXml(req.planType)+"</PlanType> ";
                }
               
               // The closing tag comes after the optional elements so they stay inside the root
               // element.
               request += "</MOBILY_BSL_SR>";
        return request;
    }
    
    /**
     * A null value returns null, which StringBuffer.append would write as the text "null".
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
    
    private static synchronized String getRequestId() {
		// Wraps the counter to 1000 after 9999, so it always adds four digits.
		if (id > 9999) {
			id = 1000;
		}		
		// Appends the counter's digits to the millis text, so millis 5000 with id 1234 gives
		// "50001234".
		return new StringBuffer(String.valueOf(new Date().getTime())).append(id++).toString();		
	}
	
}
