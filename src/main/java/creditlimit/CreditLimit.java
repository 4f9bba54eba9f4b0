/*
 * Builds a credit limit inquiry for one msisdn, sends it through the MQ handler from InitMQ and
 * turns the XML reply into a "RESP" string. getCreditLimit is the entry point. It calls
 * getRequest, which escapes the msisdn through escapeXml, then waits for the reply on the customer
 * profile response queue and hands that reply to getCreditLimits for parsing. The class has no
 * fields, so calls share no state, and main runs only the parser on a fixed sample.
 */
package creditlimit;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import vas.customerprofile.util.ParserUtil;
import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

public class CreditLimit {

    /**
     * Every header value is fixed text, and the escaped msisdn is the only caller input. A null
     * msisdn reaches StringBuffer.append as a null String, which appends the letters "null".
     */
    private String getRequest(String msisdn) {
        String request = new StringBuffer()
                .append("<MOBILY_BSL_SR><SR_HEADER><MsgFormat>CreditLimitInquiry</MsgFormat><MsgVersion>0000</MsgVersion><RequestorChannelId>")
                .append("BusinessApp")
                .append("</RequestorChannelId><RequestorChannelFunction>CreditLimitInquiry</RequestorChannelFunction><RequestorUserId>")
                .append("BusinessApp")
                .append("</RequestorUserId><RequestorLanguage>E</RequestorLanguage><RequestorSecurityInfo>")
                .append("secure").append("</RequestorSecurityInfo>")
                .append("<ChannelTransId></ChannelTransId>")
                .append("<ReturnCode>0000</ReturnCode></SR_HEADER>")
                .append("<MSISDN>").append(escapeXml(msisdn)).append("</MSISDN>")
                .append("<ServiceAccountNumber></ServiceAccountNumber>")
                .append("<PlaneName></PlaneName>")
                .append("</MOBILY_BSL_SR>")
                .toString();
        return request;
    }

    /**
     * Replaces each of the five XML special characters with its entity and copies all other
     * characters, so "a<b&c" becomes "a&lt;b&amp;c". Null input returns null.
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
     * Never throws to the caller: any failure is logged and turned into a "RESP:-1" string, so
     * callers must check the code after "RESP:".
     */
    public String getCreditLimit(String msisdn) {

        String resp = "";
        long startTime = System.currentTimeMillis();
        try {
            // Blocks until the handler returns the reply to this request. A missing or malformed
            // reply then fails in the parser and ends in the catch block.
            resp = InitMQ.getMQHandler().sendToMQWithReply(getRequest(msisdn),
                    "MOBILY.INQ.CREDIT.LIMIT.REQ",
                    ConstantsUtil.VAS_CUSTOMER_PROFILE_RESPONSE_QUEUE, null);

            String creditLimits = getCreditLimits(resp, msisdn, "");
            // The success shape is "RESP:0:CREDITLIMIT:<list>;". A reply that cannot be parsed
            // throws from getCreditLimits and takes the failure path.
            resp = new StringBuffer().append("RESP:").append(0).append(":CREDITLIMIT:").append(creditLimits).append(";").toString();
        } catch (Exception exp) {
            LoggingClass.logError(new StringBuffer().append("checkRoaming - customerMSISDN: ").append(msisdn).toString(), exp);
            // An exception with message "timeout" gives "RESP:-1:ERRORMSG,timeout;", and one
            // without a message gives "RESP:-1:ERRORMSG,null;".
            resp = new StringBuffer().append("RESP:").append(-1).append(":ERRORMSG,").append(exp.getMessage()).append(";").toString();
        }

        // Taken after the catch, so the logged time covers building, sending and parsing on both
        // paths.
        long endTime = System.currentTimeMillis();
        LoggingClass.logInfo(new StringBuffer().append("checkRoaming - customerMSISDN: ").append(msisdn).append(" Processing Time [").append(endTime - startTime).append(" ms] RESPONSE: ").append(resp).toString());

        return resp;
    }

    /**
     * Reads the direct children of the first MOBILY_BSL_SR_REPLY element. With the reply in main
     * it gives "currentbalance,7.46:newcredit,507:BasicCreditLimit,500:Ceiling,500". Any exception
     * is printed and thrown on to the caller.
     */
    static String getCreditLimits(String response, String msisdn, String requestId) throws Exception {
        String res = "";
        try {
            Document doc = ParserUtil.parseXMLString(response, msisdn, requestId);

            // This is the root node
            Node rootNode = null;
            // The search covers the whole document, and item(0) is null when no such element
            // exists. In that case getChildNodes throws a NullPointerException, which the catch
            // rethrows.
            rootNode = doc.getElementsByTagName("MOBILY_BSL_SR_REPLY").item(0);
            NodeList nl = rootNode.getChildNodes();
            // An element missing from the reply leaves its value empty, so a reply with only
            // CurrentBalance 3 gives "currentbalance,3:newcredit,:BasicCreditLimit,:Ceiling,".
            String ceilingC = "", basicC = "", newCredit = "", currC = "";
            // Text nodes and other children such as DefaultCreditLimit fail every name check and
            // are skipped. If a name repeats, the last occurrence wins.
            for (int i = 0; i < nl.getLength(); i++) {
                Node element = nl.item(i);

                if (nl.item(i).getNodeName().equals("MaxCreditLimit")) {
                    // If a listed element is empty it has no text child, so this throws.
                    ceilingC = element.getFirstChild().getNodeValue().toString();
                } else if (nl.item(i).getNodeName().equals("BasicCreditLimit")) {
                    basicC = element.getFirstChild().getNodeValue().toString();
                } else if (nl.item(i).getNodeName().equals("CurrentBalance")) {
                    currC = element.getFirstChild().getNodeValue().toString();
                } else if (nl.item(i).getNodeName().equals("NewCreditLimit")) {
                    newCredit = element.getFirstChild().getNodeValue().toString();
                }
            }
            // MaxCreditLimit is reported under the label Ceiling, and the order of the four pairs
            // is fixed here rather than taken from the reply.
            res += "currentbalance," + currC + ":newcredit," + newCredit + ":BasicCreditLimit," + basicC + ":Ceiling," + ceilingC;
            return res;
        } catch (Exception e) {
            System.out.println("exception" + e.getMessage());
            e.printStackTrace();
            throw e;
        }

    }

    public static void main(String[] args) throws Exception {
        String res = "<MOBILY_BSL_SR_REPLY><SR_HEADER_REPLY><MsgFormat>CreditLimitInquiry</MsgFormat><MsgVersion>0000</MsgVersion><RequestorChannelId>ResellerWeb</RequestorChannelId><RequestorChannelFunction>CreditLimitInquiry</RequestorChannelFunction><RequestorUserId>ResellerID</RequestorUserId><RequestorLanguage>E</RequestorLanguage><RequestorSecurityInfo>secure</RequestorSecurityInfo><ChannelTransId/><ErrorCode>0000</ErrorCode><ErrorMessage></ErrorMessage></SR_HEADER_REPLY><DefaultCreditLimit></DefaultCreditLimit><BasicCreditLimit>500</BasicCreditLimit><CurrentBalance>7.46</CurrentBalance><NewCreditLimit>507</NewCreditLimit><CreditLimitType></CreditLimitType><WhiteListStatus></WhiteListStatus><GraceListStatus></GraceListStatus><MaxCreditLimit>500</MaxCreditLimit></MOBILY_BSL_SR_REPLY>";
        System.out.println(getCreditLimits(res, "966x", ""));
    }

}
