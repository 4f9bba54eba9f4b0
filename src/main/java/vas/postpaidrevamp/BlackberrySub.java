/*
 * Builds BlackBerry supplementary-service XML requests from a SupplementaryServiceBean, puts them
 * on an MQ queue through InitMQ's handler, and turns the outcome into a "RESP:...;" string. The FF
 * methods only send and answer "RESP:0;". Subscribe and SubscribeAp send with a reply and pass the
 * returned text through getResponse and getReplyFields. The plain paths use
 * getSubscriptionRequest, which maps the service name to a plan type and service type. The Ap
 * paths use getSubscriptionAPRequest, which adds the sender's AP number. Each public method takes
 * a fresh id from the shared synchronized counter, logs elapsed time, and turns any exception into
 * "RESP:-1;".
 */
package vas.postpaidrevamp;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import vas.customerprofile.util.ParserUtil;
import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.supplementaryservice.SupplementaryServiceBean;
import vas.util.InitMQ;

public class BlackberrySub
{
    /**
     * Shared by all instances and threads. It holds the next four-digit suffix, which getRequestId
     * keeps within 1000–9999, and only that synchronized method reads or writes it.
     */
    private static int id=1000;
    /**
     * SimpleDateFormat keeps mutable state and is not safe to share across threads, so each thread
     * gets its own copy. The pattern yields 14 digits, such as 20160730172906.
     */
    private static final ThreadLocal<SimpleDateFormat> SDF = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMddHHmmss"));

    /**
     * Appends the four-digit counter to the current epoch milliseconds as text. At time
     * 1469888946744 with id 1020, the result is "14698889467441020" and id becomes 1021.
     * Synchronization keeps two threads from reading the same counter value.
     */
    private static synchronized String getRequestId() {
        // After 9999 has been handed out the counter goes back to 1000, so a suffix repeats only
        // after 9000 further calls.
        if(id>9999)
                id=1000;
        return new StringBuffer(String.valueOf(new Date().getTime())).append(id++).toString();
    }

    /**
     * Escapes the five XML special characters so bean values cannot break the markup; for example,
     * "A&B" becomes "A&amp;B". String.valueOf turns null into the text "null".
     */
    private static String xmlText(Object value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Fire-and-forget subscribe. No reply is read, so "RESP:0;" only means the request was built
     * and sendMessageOnly returned without throwing.
     */
    public String SubscribeFF(SupplementaryServiceBean bean)
    {
        String resp = "";
        String requestId = getRequestId();
        long startTime = System.currentTimeMillis();

        try {
            String request = getSubscriptionRequest(bean, requestId);
            InitMQ.getMQHandler().sendMessageOnly(request, ConstantsUtil.MOBILY_FUNC_SS_SUB_MONTHLY_REQUEST, null, null);
            resp = "RESP:0;";
        } catch (Exception exp) {
            // A failure while building or sending is logged with the MSISDN and request id. It is
            // reported to the caller as "RESP:-1;" rather than thrown.
            LoggingClass.logError(new StringBuffer("setPrepaidPackageConversion - MSISDN: ")
            .append(bean.msisdn).append(", RequestId: ")
            .append(requestId)
            .toString(), exp);
            resp = "RESP:-1;";
        }
        // This runs after the try block, so elapsed time is logged for success and failure alike.
        long endTime = System.currentTimeMillis();
        LoggingClass.logInfo(new StringBuffer("setPrepaidPackageConversion - MSISDN: ")
        .append(bean.msisdn).append(", RequestId: ")
        .append(requestId)
        .append(" Processing Time [")
        .append((endTime-startTime))
        .append(" ms] RESPONSE: ")
        .append(resp).toString());

        return resp;
    }

    /**
     * Sends the same request as SubscribeFF, but through sendToMQWithReply with
     * SS_SUBSCRIBE_PP_RESPONSE. It returns the parsed fields of the returned text, e.g.
     * "RESP:ServiceRequestId#88#ErrorCode#0#;".
     */
    public String Subscribe(SupplementaryServiceBean bean)
    {
        String resp = "";
        String requestId = getRequestId();
        long startTime = System.currentTimeMillis();
        try {
            String request = getSubscriptionRequest(bean, requestId);
            String reply = InitMQ.getMQHandler().sendToMQWithReply(request, ConstantsUtil.MOBILY_FUNC_SS_SUB_MONTHLY_REQUEST, ConstantsUtil.SS_SUBSCRIBE_PP_RESPONSE, null);
            // A reply that cannot be parsed throws from getReplyFields and gives "RESP:-1;".
            resp = getResponse(reply, bean.msisdn, requestId);
        } catch (Exception exp) {
            LoggingClass.logError(new StringBuffer("setPrepaidPackageConversion - MSISDN: ")
            .append(bean.msisdn).append(", RequestId: ")
            .append(requestId)
            .toString(), exp);
            resp = "RESP:-1;";
        }
        long endTime = System.currentTimeMillis();
        LoggingClass.logInfo(new StringBuffer("setPrepaidPackageConversion - MSISDN: ")
        .append(bean.msisdn).append(", RequestId: ")
        .append(requestId)
        .append(" Processing Time [")
        .append((endTime-startTime))
        .append(" ms] RESPONSE: ")
        .append(resp).toString());

        return resp;
    }



    /**
     * Fire-and-forget form of SubscribeAp. It sends the AP request built by
     * getSubscriptionAPRequest and answers "RESP:0;" without reading any reply.
     */
    public String SubscribeApFF(SupplementaryServiceBean bean)
    {
        String resp = "";
        String requestId = getRequestId();
        long startTime = System.currentTimeMillis();

        try {
            String request = getSubscriptionAPRequest(bean, requestId);
            InitMQ.getMQHandler().sendMessageOnly(request, ConstantsUtil.MOBILY_FUNC_SS_SUB_MONTHLY_REQUEST, null, null);
            resp = "RESP:0;";
        } catch (Exception exp) {
            LoggingClass.logError(new StringBuffer("setPrepaidPackageConversion - MSISDN: ")
            .append(bean.msisdn).append(", RequestId: ")
            .append(requestId)
            .toString(), exp);
            resp = "RESP:-1;";
        }
        long endTime = System.currentTimeMillis();
        LoggingClass.logInfo(new StringBuffer("setPrepaidPackageConversion - MSISDN: ")
        .append(bean.msisdn).append(", RequestId: ")
        .append(requestId)
        .append(" Processing Time [")
        .append((endTime-startTime))
        .append(" ms] RESPONSE: ")
        .append(resp).toString());

        return resp;
    }

    /**
     * AP form of Subscribe. The request carries bean.apmsisdn as SENDER_AP, and the reply string
     * is parsed by getResponse the same way as in Subscribe.
     */
    public String SubscribeAp(SupplementaryServiceBean bean)
    {
        String resp = "";
        String requestId = getRequestId();
        long startTime = System.currentTimeMillis();
        try {
            String request = getSubscriptionAPRequest(bean, requestId);
            String reply = InitMQ.getMQHandler().sendToMQWithReply(request, ConstantsUtil.MOBILY_FUNC_SS_SUB_MONTHLY_REQUEST, ConstantsUtil.SS_SUBSCRIBE_PP_RESPONSE, null);
            resp = getResponse(reply, bean.msisdn, requestId);
        } catch (Exception exp) {
            LoggingClass.logError(new StringBuffer("setPrepaidPackageConversion - MSISDN: ")
            .append(bean.msisdn).append(", RequestId: ")
            .append(requestId)
            .toString(), exp);
            resp = "RESP:-1;";
        }
        long endTime = System.currentTimeMillis();
        LoggingClass.logInfo(new StringBuffer("setPrepaidPackageConversion - MSISDN: ")
        .append(bean.msisdn).append(", RequestId: ")
        .append(requestId)
        .append(" Processing Time [")
        .append((endTime-startTime))
        .append(" ms] RESPONSE: ")
        .append(resp).toString());

        return resp;
    }




    /**
     * Wraps the fields from getReplyFields as "RESP:" + fields + ";". A reply with neither
     * ServiceRequestId nor ErrorCode gives "RESP:;". Parsing exceptions are not caught here and
     * reach the calling subscribe method.
     */
    String getResponse(String response, String msisdn , String  requestId) throws Exception
    {
        StringBuilder res = new StringBuilder("RESP:");
        res.append(getReplyFields(response, msisdn, requestId));
        res.append(";");
        return res.toString();
    }

    /**
     * Builds the plain subscription request. bean.serviceName is matched ignoring case and outer
     * spaces, so " bb_nationalbes " counts as BB_NationalBES.
     */
    String getSubscriptionRequest(SupplementaryServiceBean bean , String  requestId)
    {
        String req ="";
        int serviceType=-1;
        // With a null serviceName, no mapping happens, ServiceType stays empty and xmlText writes
        // "null" into PlanType.
        if(bean.serviceName!=null)
        {
            // Both BES names map to service type 1002 and BB_NationalBIS maps to 1001, each with
            // the suffix dropped from the plan name. Any other name keeps serviceType at -1, which
            // writes an empty ServiceType tag, and is sent unchanged as PlanType.
            if(bean.serviceName.trim().equalsIgnoreCase("BB_NationalBES"))
            {
                // The caller's bean is changed in place, so after this call bean.serviceName holds
                // the short name, e.g. "BB_National" instead of "BB_NationalBES".
                bean.serviceName="BB_National";
                serviceType=1002;
            }
            else
                if (bean.serviceName.trim().equalsIgnoreCase("BB_InternationalBES"))
                {
                    bean.serviceName="BB_International";
                    serviceType=1002;
                }
                else
                    if(bean.serviceName.trim().equalsIgnoreCase("BB_NationalBIS"))
                    {
                        bean.serviceName="BB_National";
                        serviceType=1001;
                    }
        }

        // The request id appears only in ChannelTransId, joined to the channel id with an
        // underscore. For example, channel USSD with id 14698889467441020 gives
        // "USSD_14698889467441020". Each bean value passes through xmlText before it is embedded,
        // while tags such as SecurityKey and ChargeAmount are fixed literals.
        req = new StringBuilder("<MOBILY_BSL_SR>")
        .append("<SR_HEADER>")
        .append("<FuncId>SUPPLEMENTARY_SERVICE</FuncId>")
        .append("<SecurityKey>123</SecurityKey>")
        .append("<MsgVersion>0000</MsgVersion>")
        .append(new StringBuffer("<RequestorChannelId>").append(xmlText(bean.channelId)).append("</RequestorChannelId>").toString())
        .append(new StringBuffer("<SrDate>").append(SDF.get().format(new Date())).append("</SrDate>").toString())
        .append(new StringBuffer("<RequestorUserId>").append(xmlText(bean.channelId)).append("</RequestorUserId>").toString())
        .append("<RequestorLanguage>E</RequestorLanguage>")
        .append("<OverwriteOpenOrder>N</OverwriteOpenOrder>")
        .append("<Chargeable>Y</Chargeable>")
        .append("<ChargeAmount>0.0</ChargeAmount>")
        .append("</SR_HEADER>")
        .append(new StringBuffer("<ChannelTransId>").append(xmlText(bean.channelId)).append("_").append(requestId).append("</ChannelTransId>").toString())
        .append(new StringBuffer("<MSISDN>").append(xmlText(bean.msisdn)).append("</MSISDN>").toString())
        .append("<SupplementaryService>BlackBerry</SupplementaryService>")
        .append(new StringBuffer("<Operation>").append(xmlText(bean.operation)).append("</Operation>").toString())
        .append("<ReplyToRequester>N</ReplyToRequester>")
        .append("<!-- This is not Mandatory if the caller provided value in MDMProductId tag -->")
        .append(new StringBuffer("<ServiceType>").append((serviceType>0 ? String.valueOf(serviceType) :"")).append("</ServiceType>").toString())
        .append(new StringBuffer("<PlanType>").append(xmlText(bean.serviceName)).append("</PlanType>").toString())
        .append("<!--This is not mandatory, if caller provided value in ServiceType tag -->")
        .append("<MDMProductId/>")
        .append("</MOBILY_BSL_SR>")
        .toString();


        return req;
    }


    /**
     * Builds the AP request with the same header and body as getSubscriptionRequest, with these
     * differences. ServiceType is always empty and PlanType is bean.serviceName as given, with no
     * mapping. A Params block follows, with IgnoreAPValidation and IgnorePrivilegeValidation set
     * to N and SENDER_AP set to the escaped bean.apmsisdn.
     */
    String getSubscriptionAPRequest(SupplementaryServiceBean bean , String  requestId)
    {
        String req = new StringBuilder("<MOBILY_BSL_SR>")
        .append("<SR_HEADER>")
        .append("<FuncId>SUPPLEMENTARY_SERVICE</FuncId>")
        .append("<SecurityKey>123</SecurityKey>")
        .append("<MsgVersion>0000</MsgVersion>")
        .append(new StringBuffer("<RequestorChannelId>").append(xmlText(bean.channelId)).append("</RequestorChannelId>").toString())
        .append(new StringBuffer("<SrDate>").append(SDF.get().format(new Date())).append("</SrDate>").toString())
        .append(new StringBuffer("<RequestorUserId>").append(xmlText(bean.channelId)).append("</RequestorUserId>").toString())
        .append("<RequestorLanguage>E</RequestorLanguage>")
        .append("<OverwriteOpenOrder>N</OverwriteOpenOrder>")
        .append("<Chargeable>Y</Chargeable>")
        .append("<ChargeAmount>0.0</ChargeAmount>")
        .append("</SR_HEADER>")
        .append(new StringBuffer("<ChannelTransId>").append(xmlText(bean.channelId)).append("_").append(requestId).append("</ChannelTransId>").toString())
        .append(new StringBuffer("<MSISDN>").append(xmlText(bean.msisdn)).append("</MSISDN>").toString())
        .append("<SupplementaryService>BlackBerry</SupplementaryService>")
        .append(new StringBuffer("<Operation>").append(xmlText(bean.operation)).append("</Operation>").toString())
        .append("<ReplyToRequester>N</ReplyToRequester>")
        .append("<!-- This is not Mandatory if the caller provided value in MDMProductId tag -->")
        .append("<ServiceType></ServiceType>")
        .append(new StringBuffer("<PlanType>").append(xmlText(bean.serviceName)).append("</PlanType>").toString())
        .append("<!--This is not mandatory, if caller provided value in ServiceType tag -->")
        .append("<MDMProductId/>")
        .append("<Params>")
        .append("<Param>")
        .append("<Key>IgnoreAPValidation</Key> ")
        .append("<Value>N</Value>")
        .append("</Param>")
        .append("<Param>")
        .append("<Key>IgnorePrivilegeValidation</Key>")
        .append("<Value>N</Value>")
        .append("</Param>")
        .append("<Param>")
        .append("<Key>SENDER_AP</Key>")
        .append(new StringBuffer("<Value>").append(xmlText(bean.apmsisdn)).append("</Value>").toString())
        .append("</Param>")
        .append("</Params>")
        .append("</MOBILY_BSL_SR>")
        .toString();
        return req;
    }




    /**
     * Collects the tag name and text of each direct ServiceRequestId and ErrorCode child of
     * MOBILY_BSL_SR_REPLY as "name#value#", in document order. Any exception (unparseable reply,
     * missing root, or an empty element with no text child) is printed and thrown on to the caller.
     */
    protected static String getReplyFields(String response, String msisdn, String requestId) throws Exception {
        String res="";
        try {
            // ParserUtil receives the MSISDN and request id along with the reply text. A reply it
            // cannot parse throws, and the catch below handles it.
            Document doc = ParserUtil.parseXMLString(response, msisdn, requestId);
            Node rootNode = null;
            // item(0) is null when no MOBILY_BSL_SR_REPLY element exists, which makes the next
            // line throw NullPointerException.
            rootNode = doc.getElementsByTagName("MOBILY_BSL_SR_REPLY").item(0);

            NodeList nl = rootNode.getChildNodes();
            for (int i = 0; i < nl.getLength(); i++)

            {
                // element is null for text, comment and other non-element children. The following
                // instanceof test keeps it from being used in that case.
                Element element = nl.item(i) instanceof Element ? (Element) nl.item(i) : null;
                if (  nl.item(i) instanceof Element)
                {
                    // Children of SR_HEADER_REPLY are only printed to standard output, so nothing
                    // inside the header, not even an ErrorCode there, reaches the result.
                    if ( nl.item(i).getNodeName().equals("SR_HEADER_REPLY"))
                    {
                        NodeList innerNl = element.getChildNodes();
                        for (int cnt = 0; cnt < innerNl.getLength(); cnt++)
                        {
                            System.out.println(innerNl.item(cnt).getNodeName());
                        }
                    } else
                        if ( nl.item(i).getNodeName().equals("ServiceRequestId")
                                || nl.item(i).getNodeName().equals("ErrorCode")
                          )
                        {
                            System.out.println(nl.item(i).getNodeName());
                            // For example, ServiceRequestId 77 followed by ErrorCode 0 gives
                            // "ServiceRequestId#77#ErrorCode#0#".
                            res= new StringBuffer ( res).append(element.getTagName().toString()).append("#")
                            .append(element.getFirstChild().getNodeValue().toString()).append("#").toString();
                        }
                }
            }
        } catch (Exception e)
        {
            System.out.println(new StringBuffer("exception").append(e.getMessage()).toString() );
            e.printStackTrace();
            // Rethrowing lets Subscribe and SubscribeAp turn the failure into "RESP:-1;".
            throw e;
        }
        return res;
    }


}
