/*
 * Builds a FORCED_AUTO_RENEWAL XML request from the caller's MSISDN and language, sends it through
 * the MQ handler, and turns the ErrorCode and ErrorMessage of the reply's SR_HEADER_REPLY into a
 * RESP string. The static counter behind getRequestId feeds both the ChannelTransId and the log
 * lines.
 */
package vas.func.med;

import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import vas.customerprofile.util.ParserUtil;
import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

/**
 * Asks mediation for a forced auto-renewal of the line and waits for its answer.
 */
public class ArrenewalMediationRequest { 
    
    private static int id = 1000;

    public String setForcedAutoRenewal(String MSISDN, String LANG) {
        String resp = "";
        String requestId = getRequestId();
        long startTime = System.currentTimeMillis();
        try {
            // ChannelTransId is "IVR_" plus the request id, e.g. "IVR_50001000"; MSISDN and LANG
            // go in as given.
            String request = new StringBuffer("<MOBILY_BSL_SR>")
                    .append("<SR_HEADER>")
                    .append("<FuncId>FORCED_AUTO_RENEWAL</FuncId>")
                    .append("<MsgVersion>0000</MsgVersion>")
                    .append("<RequestorChannelId>IVR</RequestorChannelId>")
                    .append("<ChannelTransId>IVR_").append(requestId).append("</ChannelTransId>")
                    .append("<RequestorLanguage>").append(LANG).append("</RequestorLanguage>")
                    .append("<SrDate>").append(ParserUtil.sdfSrDate.get().format(new Date())).append("</SrDate>")
                    .append("</SR_HEADER>")
                    .append("<MSISDN>").append(MSISDN).append("</MSISDN>")
                    .append("</MOBILY_BSL_SR>").toString();
            String response = InitMQ.getMQHandler().sendToMQWithReply(
                    request, ConstantsUtil.ARRENEWAL_MEDIATION_REQUEST_QUEUE, ConstantsUtil.ARRENEWAL_MEDIATION_RESPONSE_QUEUE, null);

            Document doc = ParserUtil.parseXMLString(response, MSISDN, requestId);
            // Only the first SR_HEADER_REPLY is read; if there is none, reading its children
            // throws and the result is "RESP:ERROR;".
            Node rootNode = doc.getElementsByTagName("SR_HEADER_REPLY").item(0);
            ArrenewalMediationBean bean = new ArrenewalMediationBean();
            bean.errorCode = ParserUtil.getValueFromNode(rootNode.getChildNodes(), "ErrorCode", "ErrorCode");
            bean.errorMessge = ParserUtil.getValueFromNode(rootNode.getChildNodes(), "ErrorMessage", "ErrorMessage");

            // An errorCode of "0" with any surrounding spaces means success; a null errorCode
            // throws here and also ends in "RESP:ERROR;".
            if (bean.errorCode.trim().equals("0")) {
                resp = "RESP:0;";
            } else {
                // For errorCode 12 and message Busy this gives "RESP:12:ERRORDESC,Busy;".
                resp = new StringBuffer("RESP:").append(bean.errorCode).append(":ERRORDESC,").append(bean.errorMessge).append(";").toString();
            }
        } catch (Exception exp) {
            LoggingClass.logError(new StringBuffer("setForcedAutoRenewal - msisdn: ").append(MSISDN)
                    .append(", RequestId: ").append(requestId).toString(), exp);
            resp = "RESP:ERROR;";
        }
        long endTime = System.currentTimeMillis();
        LoggingClass.logInfo(new StringBuffer("setForcedAutoRenewal - msisdn: ").append(MSISDN).append(", RequestId: ").append(requestId)
                .append(" Processing Time [").append(endTime - startTime).append(" ms] RESPONSE: ").append(resp).toString());
        return resp;
    }

  /**
   * Joins epoch milliseconds and the counter as text; the counter runs 1000 to 9999 and restarts
   * at 1000 on the call after 9999.
   */
  private static synchronized String getRequestId() {
        if (id > 9999)
            id = 1000;
        return new StringBuffer(String.valueOf(new Date().getTime())).append(id++).toString();
     }

}
