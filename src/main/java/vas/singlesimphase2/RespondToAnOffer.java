/*
 * Builds XML requests for an offer-management system and sends them to message queues, for two
 * customer actions: accepting an offer and ending an interaction session. acceptOffer turns a bean
 * and a colon-separated offer parameter string into a SubmitCustomerChoiceRq document through
 * getAccReq, then sends it one way. endCustomerInteraction wraps an endSession command in a SOAP
 * envelope, waits for the reply and reduces it to a status code with parseRes. All methods share
 * one synchronized counter through getRequestId, which stamps each message with a time-based id.
 */
package vas.singlesimphase2;

import java.util.Date;

import org.apache.commons.codec.binary.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import vas.customerprofile.util.ParserUtil;
import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

/**
 * Stateless apart from the static id counter, so one instance can serve many callers; results go
 * both into the return value and into fields of the passed DODBean.
 */
public class RespondToAnOffer {
    /**
     * Counter added to the current time by getRequestId; it runs from 1000 to 9999 and then wraps
     * back to 1000, and it is shared by every instance.
     */
    private static int id = 1000;

    /**
     * Sends the accept offer request with the offer params
     *
     * @param bean
     * @param param
     * @return String
     */
    public String acceptOffer(DODBean bean, String param) {
        // This id appears only in the log lines; getAccReq draws its own ids for the message
        // itself.
        String requestId = getRequestId();
        String result = "";

        long startTime = System.currentTimeMillis();
        try {
            String request = getAccReq(bean, requestId, param);
            // Sent one way with no reply queue, so success here means only that the message was
            // handed to the queue, not that the offer was accepted.
            InitMQ.getMQHandler().sendMessageOnly(request, ConstantsUtil.UNICA_ACCEPT_OFFER_Q, null, null);
            // On failure result stays "", and the error text goes into bean.responseStr instead,
            // so callers must check both.
            result = "RESP:0;";
        } catch (Exception exp) {
            LoggingClass.logError("startNBASession - msisdn: " + bean.msisdn + ", RequestId: " + requestId, exp);
            bean.responseStr = "RESP:-1:ERRORMSG," + exp.getMessage() + ";";
        }
        long endTime = System.currentTimeMillis();
        // Logs whatever bean.responseStr holds; on the success path this method does not set it.
        LoggingClass.logInfo("startNBASession - msisdn: " + bean.msisdn + ", RequestId: " + requestId + " Processing Time [" + (endTime - startTime) + " ms] RESPONSE: " + bean.responseStr);

        return result;
    }

    /**
     * Ends the customer's interaction session
     *
     * @param bean
     * @return String
     */
    public String endCustomerInteraction(DODBean bean) {
        String requestId = getRequestId();
        String result = "";

        long startTime = System.currentTimeMillis();
        try {
            String request = getEndReq(bean);
            // Blocks until a reply arrives on the customer-profile response queue; any failure
            // there lands in the catch below with result still "".
            String response = InitMQ.getMQHandler().sendToMQWithReply(request, ConstantsUtil.UNICA_REQUEST_QUEUE, ConstantsUtil.VAS_CUSTOMERPROFILE_RESPONSE, null);

            // parseRes yields "0" or "1", so the returned string is either "RESP:0;" or "RESP:1;"
            // on this path.
            result = parseRes(response, bean.msisdn, requestId);
            bean.statusCode = result;
            result = "RESP:" + bean.statusCode + ";";

        } catch (Exception exp) {
            LoggingClass.logError("startNBASession - msisdn: " + bean.msisdn + ", RequestId: " + requestId, exp);
            bean.responseStr = "RESP:-1:ERRORMSG," + exp.getMessage() + ";";
        }
        long endTime = System.currentTimeMillis();
        LoggingClass.logInfo("startNBASession - msisdn: " + bean.msisdn + ", RequestId: " + requestId + " Processing Time [" + (endTime - startTime) + " ms] RESPONSE: " + bean.responseStr);

        return result;
    }

    /*
     * get offer accept request
     */
    public String getAccReq(DODBean bean, String requestId, String offerParams) {
        // One decoder serves every Base64 field below; OfferType, OfferName, OfferDetail,
        // OfferPlan and most dynamic values arrive encoded and are decoded before escaping.
        Base64 base64 = new Base64();
        StringBuilder req = new StringBuilder("<SubmitCustomerChoiceRq>");
        req.append("<MsgRqHdr>");
        // Header RqUID is a fresh id prefixed "USSD-", independent of the requestId argument.
        req.append("<RqUID>USSD-" + getRequestId() + "</RqUID>");
        req.append("<SCId>USSD</SCId>");
        req.append("<FuncId>40305000</FuncId>");
        req.append("<MsgSpecProp>NBA</MsgSpecProp>");
        req.append("<UsrId>qauser</UsrId>");
        req.append("<ClientDt>2015-08-05T17:16:02</ClientDt>");
        req.append("</MsgRqHdr>");
        req.append("<Body>");
        req.append("<MSISDN>" + escapeXml(bean.msisdn) + "</MSISDN>");
        req.append("<CustomerChoice>Accept</CustomerChoice>");
        // OfferType is looked up in offerParams; when absent, an empty byte array is decoded,
        // giving an empty element rather than a missing one.
        req.append("<OfferType>" + escapeXml(new String(base64.decode(getParameter(offerParams, "OfferType") == null ? "".getBytes() : getParameter(offerParams, "OfferType").getBytes())))
                + "</OfferType>");
        req.append("<OfferName>"
                + escapeXml(new String(base64.decode((bean.OfferName == null) ? "".getBytes() : bean.OfferName.getBytes())))
                + "</OfferName>");
        req.append("<OfferDetail>"
                + escapeXml(new String(base64.decode((bean.OfferDetail == null) ? "".getBytes() : bean.OfferDetail.getBytes())))
                + "</OfferDetail>");

        // OfferFee is the only offer field taken as is, without Base64 decoding.
        req.append("<OfferFee>" + escapeXml(bean.OfferFee) + "</OfferFee>");
        req.append("<OfferPlan>" + escapeXml(new String(
                base64.decode(getParameter(offerParams, "OfferPlan") == null ? "".getBytes() : getParameter(offerParams, "OfferPlan").getBytes()))) + "</OfferPlan>");
        req.append("<AgentType>Sales</AgentType>");
        req.append("<ValidationFlag>1</ValidationFlag>");
        req.append("<SMSIndexEn>824122</SMSIndexEn>");
        req.append("<SMSIndexAr>824152</SMSIndexAr>");
        req.append("<PackageInfo>");
        req.append("<BundleName/>");
        req.append("<DestinationPackage/>");
        req.append("<PackageId/>");
        req.append("<PayType>1</PayType>");
        req.append("</PackageInfo>");
        req.append("<PromotionDetailes>");
        req.append("<Dynamic-Params>");
        // Dynamic offer params: "key,value" pairs separated by ':'
        if (offerParams != null) {
            try {
                offerParams.replace("RESP:0:LIST:", "");
                // Each ':'-separated item is expected as "key,value"; for
                // "offerCode,A1:OfferPlan,X" the loop sees the pairs (offerCode, A1) and
                // (OfferPlan, X).
                String array[] = offerParams.split(":");
                for (int i = 0; i < array.length; i++) {
                    if (array[i] != null) {
                        // Only pair[0] and pair[1] are used, so text after a second comma in an
                        // item is dropped, and items without a comma are skipped by the length
                        // check.
                        String pair[] = array[i].split(",");
                        if (pair != null && pair.length >= 2) {
                            // Keys in this list, the dynamic OTHER parameters and the per-language
                            // outbound SMS texts, are left out of Dynamic-Params; the comparison
                            // ignores case.
                            if (!pair[0].equalsIgnoreCase("DYNAMIC_PAR_4_OTHER_1") && !pair[0].equalsIgnoreCase("DYNAMIC_PAR_6_OTHER_1") && !pair[0].equalsIgnoreCase("DYNAMIC_PAR_3_OTHER_1")
                                    && !pair[0].equalsIgnoreCase("DYNAMIC_PAR_2_OTHER_1") && !pair[0].equalsIgnoreCase("EnglishOutboundSMSText") && !pair[0].equalsIgnoreCase("ArabicOutboundSMSText")
                                    && !pair[0].equalsIgnoreCase("UrduOutboundSMSText") && !pair[0].equalsIgnoreCase("HindiOutboundSMSText") && !pair[0].equalsIgnoreCase("TagalogOutboundSMSText")
                                    && !pair[0].equalsIgnoreCase("BengaliOutboundSMSText") && !pair[0].equalsIgnoreCase("TurkishOutboundSMSText") && !pair[0].equalsIgnoreCase("IndonesianOutboundSMSText")) {

                                req.append("<Param>");
                                req.append("<Key>" + escapeXml(pair[0]) + "</Key>");
                                // these keys are sent as is, all other values are Base64 decoded
                                if (!pair[0].equalsIgnoreCase("offerCode") && !pair[0].equalsIgnoreCase("treatmentCode") && !pair[0].equalsIgnoreCase("offerDisplayNameArabic")
                                        && !pair[0].equalsIgnoreCase("arabicDescription")) {
                                    // Values go inside CDATA, so escapeCdata must split any "]]>"
                                    // that decoding produces, or the section would close early.
                                    req.append("<Value><![CDATA[" + escapeCdata(new String(base64.decode(pair[1] == null ? "".getBytes() : pair[1].getBytes()))) + "]]></Value>");
                                } else {
                                    req.append("<Value><![CDATA[" + escapeCdata(pair[1]) + "]]></Value>");
                                }
                                req.append("</Param>");
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                // A failure while building the parameters is only printed; the request is still
                // completed and sent with whatever Param elements were appended before it.
                System.out.println("an error occ in param key value unica,msg=" + ex.getMessage() + ",cause=" + ex.getCause() + ",class=" + ex.getClass());
            }
        }
        // End dynamic offer params
        req.append("</Dynamic-Params>");
        req.append("<PromoID/>");
        req.append("</PromotionDetailes>");
        //Start UACI
        req.append("<soap1:executeBatch xmlns:xsd=\"http://api.interact.unicacorp.com/xsd\" xmlns:soap1=\"http://soap.api.interact.unicacorp.com\" xmlns:v1=\"http://v1.service.soap.api.interact.unicacorp.com\" >");
        req.append("<soap1:sessionID>" + escapeXml(bean.sessionID) + "</soap1:sessionID>");
        req.append("<soap1:commands>");
        req.append("<xsd:audienceID/>");
        req.append("<xsd:event>RECORD_ACCEPTED</xsd:event>");
        req.append("<xsd:eventParameters>");
        req.append("<xsd:name>UACIResponseTypeCode</xsd:name>");
        req.append("<xsd:valueAsString>CMT</xsd:valueAsString>");
        req.append("<xsd:valueDataType>string</xsd:valueDataType>");
        req.append("</xsd:eventParameters>");
        req.append("<xsd:eventParameters>");
        req.append("<xsd:name>CTX_CST_TRTMT_TIME</xsd:name>");
        // Treatment time is sent as whole epoch seconds, e.g. 1,700,000,123,456 ms becomes
        // 1700000123.
        req.append("<xsd:valueAsString>" + (System.currentTimeMillis() / 1000) + "</xsd:valueAsString>");
        req.append("<xsd:valueDataType>string</xsd:valueDataType>");
        req.append("</xsd:eventParameters>");
        req.append("<xsd:eventParameters>");
        req.append("<xsd:name>UACIOfferTrackingCode</xsd:name>");
        // escapeXml turns a null treatmentcode into the text "null", since String.valueOf is
        // applied first.
        req.append("<xsd:valueAsString>" + escapeXml(bean.treatmentcode) + "</xsd:valueAsString>");
        req.append("<xsd:valueDataType>string</xsd:valueDataType>");
        req.append("</xsd:eventParameters>");
        req.append("<xsd:eventParameters>");
        req.append("<xsd:name>ValidationFlag</xsd:name>");
        req.append("<xsd:valueAsString>1</xsd:valueAsString>");
        req.append("<xsd:valueDataType>string</xsd:valueDataType>");
        req.append("</xsd:eventParameters>");
        req.append("<xsd:eventParameters>");
        req.append("<xsd:name>UACILogToLearning</xsd:name>");
        req.append("<xsd:valueAsNumeric>1.0</xsd:valueAsNumeric>");
        req.append("<xsd:valueDataType>numeric</xsd:valueDataType>");
        req.append("</xsd:eventParameters>");
        req.append("<xsd:eventParameters>");
        req.append("<xsd:name>RqUID</xsd:name>");
        // A third fresh id, prefixed "DOD-", so this RqUID differs from the header's "USSD-" one.
        req.append("<xsd:valueAsString>DOD-" + getRequestId() + "</xsd:valueAsString>");
        req.append("<xsd:valueDataType>string</xsd:valueDataType>");
        req.append("</xsd:eventParameters>");
        req.append("<xsd:methodIdentifier>postEvent</xsd:methodIdentifier>");
        req.append("</soap1:commands>");
        req.append("<soap1:commands>");
        req.append("<xsd:event>HISTORIZE_CONTACT</xsd:event>");
        req.append("<xsd:methodIdentifier>postEvent</xsd:methodIdentifier>");
        req.append("</soap1:commands>");

        req.append("</soap1:executeBatch>");
        //END UACI
        req.append("</Body>");
        req.append("</SubmitCustomerChoiceRq>");
        return req.toString();
    }

    /**
     * Plain substring test with no XML parsing: any "I000000" after position 0 counts as success
     * ("0"), anything else, including an occurrence at position 0, gives "1". A null response
     * throws here and is handled by the caller's catch.
     */
    static String parseRes(String response, String msisdn, String requestId) {
        if (response.indexOf("I000000") > 0)
            return "0";
        else
            return "1";
    }

    /**
     * Reads only the first "responses" element and joins the text of its apiVersion, sessionID,
     * statusCode and offerList children, each followed by '#'. For the first block of main's
     * dummyAccept the result is "1.0.0#<session>#0#". Exceptions are printed and whatever was
     * built up to that point is returned.
     */
    static String parseResponseFields(String response, String msisdn, String requestId) {
        String res = "";
        try {
            Document doc = ParserUtil.parseXMLString(response, msisdn, requestId);
            Node rootNode = null;

            rootNode = doc.getElementsByTagName("responses").item(0);
            NodeList nl = rootNode.getChildNodes();

            for (int i = 0; i < nl.getLength(); i++) {
                System.out.println("]]]]" + nl.item(i).getNodeName());
                if (nl.item(i).getNodeName().equals("apiVersion")) {
                    // getFirstChild is the text node; an empty element or one whose first child is
                    // an element fails here, which the catch absorbs.
                    res += nl.item(i).getFirstChild().getNodeValue().toString();
                    res += "#";
                } else if (nl.item(i).getNodeName().equals("sessionID")) {
                    res += nl.item(i).getFirstChild().getNodeValue().toString();
                    res += "#";
                } else if (nl.item(i).getNodeName().equals("statusCode")) {
                    res += nl.item(i).getFirstChild().getNodeValue().toString();
                    res += "#";
                } else if (nl.item(i).getNodeName().equals("offerList")) {
                    res += nl.item(i).getFirstChild().getNodeValue().toString();
                    res += "#";
                }

            }
        } catch (Exception e) {
            System.out.println("exception" + e.getMessage());
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Builds a SOAP envelope holding one endSession command for bean.sessionID; unlike getAccReq,
     * it has no header block or request id.
     */
    private String getEndReq(DODBean bean) {
        String request = "<?xml version=\"1.0\" ?>"
                + "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:soap1=\"http://soap.api.interact.unicacorp.com\" xmlns:xsd=\"http://api.interact.unicacorp.com/xsd\">"
                + "<soapenv:Header />"
                + "<soapenv:Body>"
                + "<soap1:executeBatch xmlns:xsd=\"http://api.interact.unicacorp.com/xsd\" xmlns:soap1=\"http://soap.api.interact.unicacorp.com\" xmlns:v1=\"http://v1.service.soap.api.interact.unicacorp.com\">"
                + "<soap1:sessionID>"
                + escapeXml(bean.sessionID)
                + "</soap1:sessionID>" + "<soap1:commands>"
                + "<xsd:methodIdentifier>endSession</xsd:methodIdentifier>"
                + "</soap1:commands>"
                + "</soap1:executeBatch>" + "</soapenv:Body>" + "</soapenv:Envelope>";
        return request;
    }

    /**
     * Manual check of parseRes: dummyEnd carries StatusCode I000000 inside the header, so it
     * prints "0" even though every inner statusCode is 2.
     */
    public static void main(String[] args) {
        String dummyAccept = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">" + "<soapenv:Body>" + "<ns2:executeBatchResponse xmlns:ns2=\"http://soap.api.interact.unicacorp.com\">"
                + "<ns2:return><ns1:batchStatusCode xmlns:ns1=\"http://api.interact.unicacorp.com/xsd\">0</ns1:batchStatusCode>" + "<responses xmlns=\"http://api.interact.unicacorp.com/xsd\">"
                + "<apiVersion>1.0.0</apiVersion>" + "<sessionID>SNI966XXXX11345633</sessionID>" + "<statusCode>0</statusCode>" + "</responses>" + "<responses xmlns=\"http://api.interact.unicacorp.com/xsd\">"
                + "<allOfferLists>" + "<defaultString>Attention! No more offers are available for the selected customer</defaultString>"
                + "<interactionPointName>BMS</interactionPointName>" + "</allOfferLists>" + "<apiVersion>1.0.0</apiVersion>" + "<offerList>"
                + "<defaultString>Attention! No more offers are available for the selected customer</defaultString>" + "<interactionPointName>BMS</interactionPointName>" + "</offerList>"
                + "<sessionID>SNI966XXXX11345633</sessionID>" + "<statusCode>0</statusCode>" + "</responses>" + "<responses xmlns=\"http://api.interact.unicacorp.com/xsd\">" + "<apiVersion>1.0.0</apiVersion>"
                + "<sessionID>SNI966XXXX11345633</sessionID>" + "<statusCode>0</statusCode>" + "</responses>" + "</ns2:return>" + "</ns2:executeBatchResponse>" + "</soapenv:Body>" + "</soapenv:Envelope>";

        String dummyEnd = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<SubmitCustomerChoiceRs>"
                + "<MsgRsHdr>"
                + "<StatusCode>I000000</StatusCode>"
                + "<RqUID>USSD-1470835398466</RqUID>"
                + "<MsgSpecProp>NBA</MsgSpecProp>"
                + "</MsgRsHdr>"
                + "<Body>"
                + "<executeBatchResponse xmlns:ns2=\"http://soap.api.interact.unicacorp.com\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<ns2:return>"
                + "<ns1:batchStatusCode xmlns:ns1=\"http://api.interact.unicacorp.com/xsd\">2</ns1:batchStatusCode>"
                + "<responses xmlns=\"http://api.interact.unicacorp.com/xsd\">"
                + "<advisoryMessages>"
                + "<detailMessage/>"
                + "<message>postEvent request received invalid session id: null</message>"
                + "<messageCode>1</messageCode>"
                + "<statusLevel>2</statusLevel>"
                + "</advisoryMessages>"
                + "<apiVersion>1.0.0</apiVersion>"
                + "<sessionID>null</sessionID>"
                + "<statusCode>2</statusCode>"
                + "</responses>"
                + "<responses xmlns=\"http://api.interact.unicacorp.com/xsd\">"
                + "<advisoryMessages>"
                + "<detailMessage/>"
                + "<message>getOffers request received invalid session id: null</message>"
                + "<messageCode>1</messageCode>"
                + "<statusLevel>2</statusLevel>"
                + "</advisoryMessages>"
                + "<apiVersion>1.0.0</apiVersion>"
                + "<sessionID>null</sessionID>"
                + "<statusCode>2</statusCode>"
                + "</responses>"
                + "<responses xmlns=\"http://api.interact.unicacorp.com/xsd\">"
                + "<advisoryMessages>"
                + "<detailMessage/>"
                + "<message>postEvent request received invalid session id: null</message>"
                + "<messageCode>1</messageCode>"
                + "<statusLevel>2</statusLevel>"
                + "</advisoryMessages>"
                + "<apiVersion>1.0.0</apiVersion>"
                + "<sessionID>null</sessionID>"
                + "<statusCode>2</statusCode>"
                + "</responses>"
                + "</ns2:return>"
                + "</executeBatchResponse>"
                + "</Body>"
                + "</SubmitCustomerChoiceRs>";

        String s = parseRes(dummyEnd, "", "");
        System.out.println(s);
    }

    /**
     * Escapes the five XML special characters so values are safe in element text or attributes;
     * any Object is accepted, and null becomes "null".
     */
    private static String escapeXml(Object value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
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

    private static String escapeCdata(String value) {
        // Ends the CDATA section after "]]" and opens a new one before ">", so the parsed text
        // still reads "]]>" while the section stays well formed.
        return String.valueOf(value).replace("]]>", "]]]]><![CDATA[>");
    }

    /**
     * Synchronized so concurrent callers never read or bump the counter at the same moment.
     * Example: at time 1,000,000 ms with id 1000, it returns "1001000" and id becomes 1001. After
     * 9999 the next call resets to 1000.
     */
    private static synchronized String getRequestId() {
        if (id > 9999)
            id = 1000;
        return String.valueOf(new Date().getTime() + id++);
    }

    /*
     * Returns the value following "searchString," up to the next ':' (or ';'), or null if absent
     */
    public static String getParameter(String originalString, String searchString) {

        String result = null;
        // The presence test requires "searchString," but the positions below use the first
        // occurrence of searchString alone, so a key that also appears earlier without a comma is
        // read from that earlier spot.
        if (originalString.indexOf(searchString + ",") != -1) {
            try {
                // Takes the text from just after the key up to the next ':', or the next ';' if
                // there is none. For "OfferType,X:OfferPlan,Y;" with OfferType the slice is ",X",
                // then "X"; with OfferPlan it is ",Y", then "Y".
                result = originalString.substring(originalString.indexOf(searchString) + searchString.length(),
                        (originalString.indexOf(':', originalString.indexOf(searchString) + searchString.length()) != -1)
                                ? originalString
                                .indexOf(':', originalString.indexOf(searchString) + searchString.length())
                                : originalString.indexOf(';', originalString.indexOf(searchString) + searchString.length()));
                // Drops the leading comma and trims; if neither ':' nor ';' follows the key, the
                // slice above throws, the catch swallows it, and null is returned.
                result = result.substring(1, result.length()).trim();
            } catch (Exception e) {
            }

        }
        return result;
    }
}
