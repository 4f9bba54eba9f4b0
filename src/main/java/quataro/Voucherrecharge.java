/*
 * Builds a voucher recharge request from a VoucherBean, sends it through the MQ handler from
 * InitMQ and reduces the XML reply to a "RESP" string of return codes. submit is the entry point.
 * It calls getRequest, which escapes the bean's msisdn and voucher number through escapeXml, and
 * sends the request to the voucher recharge queue. It then waits for the reply on the customer
 * profile response queue and hands it to getReturnCodes. No state is kept between calls, and main
 * runs only the parser on sample replies.
 */
package quataro;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import vas.customerprofile.util.ParserUtil;
import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

public class Voucherrecharge {

    /**
     * Holds the two caller inputs for one request. Because it is a non-static inner class, an
     * instance needs an enclosing Voucherrecharge, as in new Voucherrecharge().new VoucherBean().
     */
    public class VoucherBean {

        /**
         * Sent as the Value of the VOUCHER_NUMBER parameter inside Dynamic-Params.
         */
        public String voucherNumber;

        public String msisdn;
    }

    public String getRequest(VoucherBean bean) {
        // SrDate is the current time in the JVM default time zone, formatted as yyyyMMddHHmmss, so
        // two calls in the same second carry the same value. Every other header field, including
        // RequestorUserId, is fixed text. The msisdn and voucher number are the only caller inputs
        // and both are escaped, and a null field is written as "null". To an XML parser the
        // non-breaking spaces between tags are character data, not ignorable whitespace.
        String request = new StringBuffer()
                .append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
                .append("<MOBILY_BSL_SR>\u00a0\u00a0\u00a0 ")
                .append("<SR_HEADER>\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0 ")
                .append("<FuncId>18</FuncId>\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0 ")
                .append("<SecurityKey/>\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0 ")
                .append("<ChannelTransId/>\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0 ")
                .append("<MsgVersion>0001</MsgVersion>\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0 ")
                .append("<RequestorChannelId>USSD</RequestorChannelId>\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0 ")
                .append("<RequestorUserId>20180813184124</RequestorUserId>\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0 ")
                .append("<SrDate>").append(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())).append("</SrDate>")
                .append("\u00a0\u00a0\u00a0\u00a0 \u00a0\u00a0\u00a0<BackendChannel>BSL</BackendChannel>")
                .append("\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0 <OverwriteOpenOrder>N</OverwriteOpenOrder>")
                .append("\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0 <Chargeable/>")
                .append("\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0 <ChargeAmount/>")
                .append("\u00a0\u00a0\u00a0 </SR_HEADER>")
                .append("\u00a0\u00a0\u00a0 <MSISDN>").append(escapeXml(bean.msisdn)).append("</MSISDN>")
                .append("\u00a0\u00a0\u00a0 <PromoID>DATA_VOUCHER</PromoID>")
                .append("\u00a0\u00a0\u00a0 <IsAcknowledgable>0</IsAcknowledgable>")
                .append("\u00a0\u00a0\u00a0 <Dynamic-Params>")
                .append("\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0 <Param>")
                .append("\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0 <Key>VOUCHER_NUMBER</Key>")
                .append("\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0 <Value>").append(escapeXml(bean.voucherNumber)).append("</Value>")
                .append("\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0 </Param>")
                .append("\u00a0\u00a0\u00a0 </Dynamic-Params>")
                .append("</MOBILY_BSL_SR>")
                .toString();

        return request;
    }

    /**
     * Performs the same five-entity replacement as the credit limit request: "a'b" becomes
     * "a&apos;b", other characters are copied and null returns null.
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
     * Returns "RESP:<return codes>;", for example "RESP:0;" for the sync sample in main. An
     * exception from building, sending or parsing gives "RESP:-1;".
     */
    public String submit(VoucherBean bean) {
        // Starts with the prefix so the codes can be appended directly, and the whole string is
        // replaced on failure.
        String resp = "RESP:";
        long startTime = System.currentTimeMillis();
        try {
            String request = getRequest(bean);
            
            String reply = InitMQ.getMQHandler().sendToMQWithReply(request,
                    ConstantsUtil.VOUCHER_RECHARGE, ConstantsUtil.VAS_CUSTOMERPROFILE_RESPONSE, null);

            // Codes are appended with no separator. A reply with codes 0 and 5 gives "RESP:05;",
            // and a ReturnCodes element with no ReturnCode children gives "RESP:;".
            resp += getReturnCodes(reply, bean.msisdn, "");
            resp += ";";
        } catch (Exception exp) {
            LoggingClass.logError((new StringBuffer().append(" - MSISDN: ").append(bean.msisdn).toString()), exp);
            // Unlike the credit limit call, this result carries no exception message, so the
            // detail exists only in the error log.
            resp = "RESP:-1;";
        }
		
        // Measured after the catch, so the logged time covers building, sending and parsing on
        // both paths.
        long endTime = System.currentTimeMillis();
        LoggingClass.logInfo((new StringBuffer().append("setPrepaidPackageConversion - MSISDN: ").append(bean.msisdn).append(" Processing Time [").append(endTime - startTime).append(" ms] RESPONSE: ").append(resp).toString()));
	
        return resp;
    }

    /**
     * Concatenates the text of every ReturnCode child of the first ReturnCodes element, with no
     * separator. Codes 0 and 5 give "05", and the sample gives "0". Any exception, including a
     * reply without ReturnCodes, is printed and thrown on to the caller.
     */
    static String getReturnCodes(String response, String msisdn, String requestId) throws Exception {
        String res = "";
        try {
            // The parser receives the msisdn and request id along with the text, and submit passes
            // an empty request id.
            Document doc = ParserUtil.parseXMLString(response, msisdn, requestId);

            Node rootNode = null;
            // The search covers the whole document, so ReturnCodes is found at any depth and only
            // the first one in document order is read. If none exists, item(0) is null and
            // getChildNodes throws, which the catch rethrows.
            rootNode = doc.getElementsByTagName("ReturnCodes").item(0);
            NodeList nl = rootNode.getChildNodes();
            // Only direct children of ReturnCodes are examined, in reply order. Whitespace and
            // non-breaking-space text between them are nodes named "#text" and fail the name
            // check.
            for (int i = 0; i < nl.getLength(); i++) {
                Node element = nl.item(i);
                if (nl.item(i).getNodeName().equals("ReturnCode")) {
                    // An empty ReturnCode has no text child, so this throws.
                    res += element.getFirstChild().getNodeValue().toString();
                }
            }
            return res;
        } catch (Exception e) {
            System.out.println("exception" + e.getMessage());
            e.printStackTrace();
            throw e;
        }

    }

    /**
     * Exercises the parser on sample replies without any queue or MQ handler.
     */
    public static void main(String[] args) throws Exception {
        String syncRes = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<MOBILY_BSL_SR>"
                + "    <SR_HEADER>"
                + "        <SecurityKey/>"
                + "        <ChannelTransId/>"
                + "        <FuncId>214</FuncId>"
                + "        <MsgVersion>0001</MsgVersion>"
                + "        <RequestorChannelId>SMS</RequestorChannelId>"
                + "        <RequestorUserId/>"
                + "        <SrDate>20180813184121</SrDate>"
                + "    </SR_HEADER>"
                + "    <Status>2</Status>"
                + "    <ReturnCodes>"
                + "        <ReturnCode>0</ReturnCode>"
                + "    </ReturnCodes>"
                + "    <MSISDN>966500000001</MSISDN>"
                + "    <PromoID/>"
                + "</MOBILY_BSL_SR>";
        // Prints "0", because the sync sample has one ReturnCode child with text 0. The msisdn and
        // request id are empty here.
        System.out.println(getReturnCodes(syncRes, "", ""));

        // Holds a reply that also has a Status, a single ReturnCode 0, extra header fields such as
        // TransId, and a NotificationKeyValuePairs list of Key and Value pairs. getReturnCodes
        // reads none of these extras.
        String asyncRes = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<MOBILY_BSL_SR>"
                + "\u00a0\u00a0\u00a0 <SR_HEADER>"
                + "\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0 <SecurityKey/>"
                + "\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0 <ChannelTransId/>"
                + "\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0 <FuncId>PROMOTION_SUBSCRIPTION</FuncId>"
                + "\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0 <FunctionId>214</FunctionId>"
                + "\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0 <MsgVersion>0001</MsgVersion>"
                + "\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0 <RequestorChannelId>SMS</RequestorChannelId>"
                + "\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0 <RequestorUserId/>"
                + "\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0 <TransId>6901402264</TransId>"
                + "\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0 <SrDate>20180813184121</SrDate>"
                + "\u00a0\u00a0\u00a0 </SR_HEADER>"
                + "\u00a0\u00a0\u00a0 <Status>6</Status>"
                + "\u00a0\u00a0\u00a0 <ReturnCodes>"
                + "\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0 <ReturnCode>0</ReturnCode>"
                + "\u00a0\u00a0\u00a0 </ReturnCodes>"
                + "\u00a0\u00a0\u00a0 <MSISDN>966500000001</MSISDN>"
                + "\u00a0\u00a0\u00a0 <PromoID>DATA_VOUCHER</PromoID>"
                + "\u00a0\u00a0\u00a0 <IntegerPromoID>4593</IntegerPromoID>"
                + "\u00a0\u00a0\u00a0 <CustomerType>2</CustomerType>"
                + "\u00a0\u00a0\u00a0 <SubscriptionDate>20180813184132</SubscriptionDate>"
                + "\u00a0\u00a0\u00a0 <ExpiryDate>20180813120000</ExpiryDate>"
                + "\u00a0\u00a0\u00a0 <NotificationKeyValuePairs>"
                + "\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0 <KeyValuePair>"
                + "\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0 <Key>VoucherSerialNumber</Key>"
                + "\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0 <Value>171264343221</Value>"
                + "\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0 </KeyValuePair>"
                + "\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0 <KeyValuePair>"
                + "\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0 <Key>IsIUC</Key>"
                + "\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0 <Value>N</Value>"
                + "\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0 </KeyValuePair>"
                + "\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0 <KeyValuePair>"
                + "\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0 <Key>PF_TRANSACTION_ID</Key>"
                + "\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0 <Value>6901402264</Value>"
                + "\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0 </KeyValuePair>"
                + "\u00a0\u00a0\u00a0\u00a0 \u00a0\u00a0\u00a0\u00a0</NotificationKeyValuePairs>"
                + "</MOBILY_BSL_SR>";

    }

}
