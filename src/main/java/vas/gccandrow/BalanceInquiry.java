/*
 * Sends a one-way SMS-style XML balance request for a line through the MQ handler and reports the
 * outcome as a RESP string. sendBalanceInquiryRequest builds the XML with getBalanceInquiryRequest
 * and sends it without reading a reply, so "RESP:0;" only means the send did not throw. Unlike its
 * neighbours it keeps no request id counter and no shared state.
 */
package vas.gccandrow;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

/**
 * Method class for BalanceInquiry
 *
 * 
 */
public class BalanceInquiry {

    public String sendBalanceInquiryRequest(String msisdn, String lang) {
        String resp = "";
        long startTime = System.currentTimeMillis();
        try {
            String request = getBalanceInquiryRequest(msisdn, lang);  //methiode to get the balanceinquriRequest
            InitMQ.getMQHandler().sendMessageOnly(request, ConstantsUtil.GCCROW_BALANCE_SMS, ConstantsUtil.VAS_CUSTOMERPROFILE_RESPONSE, null);
            resp = "RESP:0;";
        } catch (Exception exp) {
            LoggingClass.logError(new StringBuffer("sendBalanceInquiryRequest - customerMSISDN: ").append(msisdn).toString(), exp);
            // A failure gives the exception text, e.g. "RESP:-1:ERRORMSG,timeout;", or
            // ERRORMSG,null when there is none.
            resp = new StringBuffer("RESP:-1:ERRORMSG,").append(exp.getMessage()).append(";").toString();
        }
        long endTime = System.currentTimeMillis();
        LoggingClass.logInfo(new StringBuffer("sendBalanceInquiryRequest - customerMSISDN: ").append(msisdn).append(" Processing Time [").append(endTime - startTime).append(" ms] RESPONSE: ").append(resp).toString());
        return resp;
    }

    /**
     * A new formatter per call avoids sharing SimpleDateFormat across threads; the timestamp is 14
     * digits, year first down to seconds. Line and language are escaped, while Message and
     * ShortCode are fixed.
     */
    public static String getBalanceInquiryRequest(String msisdn, String lang) { 


        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date();

        // GCC Row Balance Inquiry SMS request
        String request = new StringBuffer("<SMSInfo>").append("<LineNumber>").append(escapeXml(msisdn)).append("</LineNumber>").append("<Language>").append(escapeXml(lang)).append("</Language>").append("<Message>1555</Message>").append("<Timestamp>").append(dateFormat.format(date)).append("</Timestamp>").append("<ShortCode>1411</ShortCode>").append("</SMSInfo>").toString();

        return request;
    }

    /**
     * Replaces the five XML special characters with entities; null stays null and is then appended
     * as the text null.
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
     * Formats in the default locale; a null date or an invalid pattern gives null.
     */
    public static String getStringFromDate(Date date, String format) {
        try {
            if (date == null) {
                return null;
            } else {
                return new SimpleDateFormat(format).format(date);
            }
        } catch (Exception exp) {
            exp.printStackTrace();
            return null;
        }
    }
}
