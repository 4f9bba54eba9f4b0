/*
 * Sends a colon-separated free balance request for one MSISDN through the MQ handler and stores
 * the raw reply on the bean. getFreeBalanceInquiry builds the text with
 * getFreeBalanceInquiryRequest, sends it and logs the timing; the two date helpers are not part of
 * that flow.
 */
package vas.freebalance;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

/**
 * 
 * 
 * FreeBalanceInquiry used to get the Free Balance Inquiry
 */
public class FreeBalanceInquiry {

    private static int id = 1000;

    public FreeBalanceInquiryBean getFreeBalanceInquiry(FreeBalanceInquiryBean bean) {

        String requestId = getRequestId();
        long startTime = System.currentTimeMillis();
        try {
            String request = getFreeBalanceInquiryRequest(requestId, bean); //request for get Free balance inquiry
            String response = InitMQ.getMQHandler().sendToMQWithReply(request, ConstantsUtil.FREE_BALANCE_INQUIRY_REQUEST, ConstantsUtil.VAS_FREE_BALANCE_INQUIRY_RESPONSE, null );
            // The reply is kept exactly as received; this class does not parse it.
            bean.response = response;
        } catch (Exception exp) {
            LoggingClass.logError(new StringBuffer("getFreeBalanceInquiry - MSISDN: ").append(bean.msisdn).append(", RequestId: ").append(requestId).toString(), exp);
            bean.response = "RESP:-1;";
        }
        long endTime = System.currentTimeMillis();
        LoggingClass.logInfo(new StringBuffer("getFreeBalanceInquiry - MSISDN: ").append(bean.msisdn).append(", RequestId: ").append(requestId).append(" Processing Time [").append(endTime - startTime).append(" ms] RESPONSE: ").append(bean.response).toString());
        return bean;
    }

    /**
     * For msisdn 555 and customerType PRE this gives "FreeBalanceReq:MSISDN,555:CustomerType,PRE";
     * a null or blank customerType drops that part.
     */
    public static String getFreeBalanceInquiryRequest(String requestId, FreeBalanceInquiryBean bean) throws Exception { //generate the get Free balance inquiry request to MQM
        String request = new StringBuffer("FreeBalanceReq:MSISDN,").append(bean.msisdn).toString();

        if (bean.customerType != null && !bean.customerType.trim().equals("")) {
            request = new StringBuffer(String.valueOf(request)).append(":CustomerType,").append(bean.customerType).toString();
        }

        return request;
    }

    /**
     * Parses with English month and day names; null text, blank text or any parse error gives
     * null, the last after printing the stack trace.
     */
    public static Date getDateFromString(String strDate, String format) {
        try {
            if (strDate == null || strDate.trim().equals("")) {
                return null;
            } else {
                Date dte = new SimpleDateFormat(format, Locale.ENGLISH).parse(strDate); //return date from string
                return dte;
            }
        } catch (Exception exp) {
            exp.printStackTrace();
            return null;
        }
    }

    /**
     * Formats in the default locale; a null date or an invalid pattern gives null.
     */
    public static String getStringFromDate(Date date, String format) {
        try {
            if (date == null) {
                return null;
            } else {
                return new SimpleDateFormat(format).format(date); //format the given formate 
            }
        } catch (Exception exp) {
            exp.printStackTrace();
            return null;
        }
    }

    /**
     * Joins epoch milliseconds and the counter as text, e.g. 5000 and 1000 give "50001000"; the
     * counter wraps to 1000 on the call after 9999.
     */
    private static synchronized String getRequestId() {   //generate unique request id  
        if (id > 9999) {
            id = 1000;
        }
        return new StringBuffer(String.valueOf(new Date().getTime())).append(id++).toString();
    }

}
