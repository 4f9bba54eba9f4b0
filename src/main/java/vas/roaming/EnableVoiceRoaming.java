/*
 * Sends a roaming flag change for one MSISDN as fire-and-forget XML on the ROAMING queue.
 * submitVoiceRoamingReq builds the message with getReq from the bean's channel id, number and
 * flag, then reports only whether the send threw. The flag value is passed through as the bean
 * holds it, escaped but not checked.
 */
package vas.roaming;

import java.text.SimpleDateFormat;
import java.util.Date;

import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

public class EnableVoiceRoaming {

        /**
         * The channel id and flag come from the bean, unlike ManageRoaming, which fixes them.
         * ChannelTransactionId is sent empty, and SrDate uses the thread's own formatter.
         */
        private String getReq(VoiceRoamingBean bean) {
        StringBuilder req = new StringBuilder();
        req
                        .append("<MOBILY_BSL_SR>").append("<SR_HEADER>")
                        .append("<MsgFormat>RoamingManage</MsgFormat>")
                        .append("<MsgVersion>0</MsgVersion>")
                        .append("<RequestorChannelId>").append(escapeXml(bean.channelid)).append("</RequestorChannelId>")
                        .append("<RequestorChannelFunction>RoamingManage</RequestorChannelFunction>")
                        .append("<RequestorSecurityInfo>Secure</RequestorSecurityInfo>")
                        .append("<ChannelTransactionId></ChannelTransactionId>")
                        .append(new StringBuffer("<SrDate>").append(SDF.get().format(new Date())).append("</SrDate>").toString())
                        .append("</SR_HEADER>")
                        .append("<MSISDN>").append(escapeXml(bean.msisdn)).append("</MSISDN>").append("<Flag>").append(escapeXml(bean.flagvalue)).append("</Flag>").append("</MOBILY_BSL_SR>");
        return req.toString();
    }

    /**
     * One formatter per thread, since SimpleDateFormat is not thread-safe.
     */
    private static final ThreadLocal<SimpleDateFormat> SDF = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMddHHmmss"));

    /**
     * Escapes the five XML special characters; a null value is returned as null and then appended
     * as the text null.
     */
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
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

    /**
     * Returns "RESP:0" with no trailing semicolon once the message is queued, or
     * "RESP:-1:ERRORMSG,<message>;" if building or sending throws. No reply is awaited, so success
     * says nothing about whether roaming changed.
     */
    public String submitVoiceRoamingReq( VoiceRoamingBean bean) {

        String res = null;
        long startTime = System.currentTimeMillis();
                    try {
            // Inside the try, so an exception while building the request is reported like a send
            // failure.
            String request = getReq(bean);
            InitMQ.getMQHandler().sendMessageOnly(request, ConstantsUtil.ROAMING, null, null);
            res = "RESP:0";
        } catch (Exception exp) {
            LoggingClass.logError(new StringBuffer("checkRoaming - customerMSISDN: ").append(bean.msisdn).toString(), exp);
            res = new StringBuffer("RESP:-1:ERRORMSG,").append(exp.getMessage()).append(";").toString();
        }
        long endTime = System.currentTimeMillis();
        LoggingClass.logInfo(new StringBuffer("checkRoaming - customerMSISDN: ").append(bean.msisdn)
                .append(" Processing Time [").append((endTime - startTime)).append(" ms]").toString());
        return res;
    }

}
