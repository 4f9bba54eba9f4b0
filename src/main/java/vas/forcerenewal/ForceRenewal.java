/*
 * Sends a one-way FORCE_RENEWAL XML request for one MSISDN through the MQ handler and reports the
 * outcome as a RESP string on the bean. setForceRenewal takes a request id, builds the XML with
 * getForceRenwalRequest and sends it without waiting for a reply, so "RESP:0;" only means the send
 * did not throw.
 */
package vas.forcerenewal;

import java.text.SimpleDateFormat;
import java.util.Date;

import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

/**
 * ForceRenewal Bl Class used to send the Forcenewal Request to QM
 *
 * 
 */
public class ForceRenewal {

    private static int id = 1000;

    /**
     * Any failure while building or sending gives "RESP:-1;" without detail; the timing log is
     * written either way.
     */
    public ForceRenewalBean setForceRenewal(ForceRenewalBean bean) {
        String requestId = getRequestId();
        long startTime = System.currentTimeMillis();
        try {
            String request = getForceRenwalRequest(requestId, bean); //getting the force renewal request
            InitMQ.getMQHandler().sendMessageOnly(request,
                    ConstantsUtil.MOBILY_FUNC_GENERIC_ROUTER_REQUEST, null, null);
            bean.responseStr = "RESP:0;";

        } catch (Exception exp) {
            LoggingClass.logError(new StringBuffer("setUnsuspense - MSISDN: ").append(bean.msisdn).append(", RequestId: ").append(requestId).toString(), exp);
            bean.responseStr = "RESP:-1;";
        }
        long endTime = System.currentTimeMillis();
        LoggingClass.logInfo(new StringBuffer("getBalanceInquiry - MSISDN: ").append(bean.msisdn).append(", RequestId: ").append(requestId).append(" Processing Time [").append(endTime - startTime).append(" ms] RESPONSE: ").append(bean.responseStr).toString());
        return bean;
    }
    /**
     * One formatter per thread, since SimpleDateFormat is not thread-safe.
     */
    public static final ThreadLocal<SimpleDateFormat> sdfSrDate = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMddHHmmss"));

    /**
     * Channel, request id, language and MSISDN are escaped; SrDate comes from this thread's
     * formatter as 14 digits, year first down to seconds. A null bean field appears as the text
     * null.
     */
    public static String getForceRenwalRequest(String requestId, ForceRenewalBean bean) throws Exception { // generating the force renew request
        String request = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?> <MOBILY_BSL_SR> <SR_HEADER> <FuncId>FORCE_RENEWAL</FuncId> <SecurityKey>0000</SecurityKey> <MsgVersion>0000</MsgVersion> <RequestorChannelId>").append(escapeXml(bean.channelId)).append("</RequestorChannelId> ").append("<SrDate>").append(sdfSrDate.get().format(new Date())).append("</SrDate> ").append("<RequestorUserId>").append(escapeXml(requestId)).append("</RequestorUserId> ").append("<RequestorLanguage>").append(escapeXml(bean.lang)).append("</RequestorLanguage> ").append("</SR_HEADER> ").append("<MSISDN>").append(escapeXml(bean.msisdn)).append("</MSISDN> ").append("</MOBILY_BSL_SR> ").toString();

        return request;
    }

    /**
     * Replaces the five XML special characters with entities, so "<" becomes "&lt;"; null stays
     * null.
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

    /**
     * Joins epoch milliseconds and the counter as text: at 5000 ms with counter 1000 the id is
     * "50001000". The counter runs 1000 to 9999 and resets on the call after 9999 is used.
     */
    private static synchronized String getRequestId() { //generating Unique Request id 
        if (id > 9999) {
            id = 1000;
        }
        return new StringBuffer(String.valueOf(new Date().getTime())).append(id++).toString();
    }
}
