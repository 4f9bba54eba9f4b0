/*
 * Turns roaming on or off for an MSISDN by sending a fixed-format XML message on the ROAMING queue
 * without waiting for a reply. updateRoaming asks getReq to map the bean's enable value to Enable
 * or Disable and to stamp the date, then sends and reports whether the send threw. The request
 * channel is fixed as IVR.
 */
package vas.roaming;

import java.text.SimpleDateFormat;
import java.util.Date;

import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

public class ManageRoaming {

    /**
     * An inner class that is not static, so each instance needs an enclosing ManageRoaming,
     * created as outer.new RoamingBean().
     */
    public class RoamingBean {

        public String msisdn;
        public String enable;
    }

    /**
     * Sends "Enable" for "y" in any case and "Disable" for anything else; the bean is left as it
     * is. A null enable throws NullPointerException.
     */
    private String getReq(RoamingBean bean) {
        String flag;
        if (bean.enable.equalsIgnoreCase("y")) {
            flag = "Enable";
        } else {
            flag = "Disable";
        }

        StringBuilder req = new StringBuilder();
        req
                .append("<MOBILY_BSL_SR>").append("<SR_HEADER>")
                .append("<MsgFormat>RoamingManage</MsgFormat>")
                .append("<MsgVersion>0</MsgVersion>")
                .append("<RequestorChannelId>IVR</RequestorChannelId>")
                .append("<RequestorChannelFunction>RoamingManage</RequestorChannelFunction>")
                .append("<RequestorSecurityInfo>Secure</RequestorSecurityInfo>")
                .append("<ChannelTransactionId></ChannelTransactionId>")
                .append(new StringBuffer("<SrDate>").append(SDF.get().format(new Date())).append("</SrDate>").toString())
                .append("</SR_HEADER>")
                .append("<MSISDN>").append(escapeXml(bean.msisdn)).append("</MSISDN>").append("<Flag>").append(flag).append("</Flag>").append("</MOBILY_BSL_SR>");
        return req.toString();
    }

    /**
     * One formatter per thread, since SimpleDateFormat is not thread-safe.
     */
    private static final ThreadLocal<SimpleDateFormat> SDF = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMddHHmmss"));

    /**
     * Escapes the five XML special characters so the MSISDN cannot break the message structure;
     * null is returned as null.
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
     * Fire-and-forget send on the ROAMING queue; success only means the message was queued.
     */
    public String updateRoaming(RoamingBean bean) {
        // Set to "RESP:0" with no trailing semicolon on success, and to the error form, which does
        // end in a semicolon, on failure.
        String res = null;
        long startTime = System.currentTimeMillis();
        try {
            // Inside the try, so the NullPointerException from a null enable value becomes an
            // ERRORMSG result rather than escaping the method.
            String request = getReq(bean);
            InitMQ.getMQHandler().sendMessageOnly(request, ConstantsUtil.ROAMING, null, null);
            res = "RESP:0";
        } catch (Exception exp) {
            LoggingClass.logError(new StringBuffer("checkRoaming - customerMSISDN: ").append(bean.msisdn).toString(), exp);
            res = new StringBuffer("RESP:-1:ERRORMSG,").append(exp.getMessage()).append(";").toString();
        }
        long endTime = System.currentTimeMillis();
        LoggingClass.logInfo(new StringBuffer("checkRoaming - customerMSISDN: ").append(bean.msisdn).append(" Processing Time [").append((endTime - startTime)).append(" ms]").toString());
        return res;
    }

}
