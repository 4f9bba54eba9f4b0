/*
 * Looks up a subscriber's device installment plans over MQ. getPayments puts the MSISDN into a
 * DeviceInstallment holder and calls sendRequest. sendRequest builds an INQUIRY_INSTALLMENT
 * request with getRequest and sends it with sendToMQWithReply. It then passes the reply through
 * getResponse and getPaymentList, which turn it into a "RESP:...;" string, and any exception on
 * that path yields "RESP:-1;". Request ids come from a static counter shared by all threads under
 * the class lock, and each thread has its own date formatter.
 */
package vas.postpaidrevamp;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import vas.customerprofile.util.ParserUtil;
import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

public class DeviceInstallmentInquiry {
    /**
     * Next offset for getRequestId. It is kept in 1000–9999 and touched only inside that
     * synchronized method.
     */
    private static int id=1000;
    private static final ThreadLocal<SimpleDateFormat> SDF = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMddHHmmss"));
    /**
     * A non-static inner class, so an instance needs an enclosing DeviceInstallmentInquiry, which
     * getPayments supplies through this.
     */
    class DeviceInstallment {
        public String msisdn;
        public String language;

    }
    public String getPayments(String msisdn)
    {
        DeviceInstallment bean =  new DeviceInstallment();
        bean.msisdn=msisdn;
        String res =  sendRequest(bean);
        return res;
    }
    /**
     * Builds the inquiry request. Channel, user id and language are fixed, so only the current
     * time and the escaped MSISDN vary between calls.
     */
    public String getRequest(String requestId , DeviceInstallment bean)
    {
        String req ="<MOBILY_BSL_SR>" +
        "<SR_HEADER>" +
        "<FuncId>INQUIRY_INSTALLMENT</FuncId>" +
        "<SecurityKey/>" +
        "<MsgVersion>0000</MsgVersion>" +
        "<RequestorChannelId>USSD</RequestorChannelId>" +
        new StringBuffer("<SrDate>").append(SDF.get().format(new Date())).append("</SrDate>").toString()+
        "<RequestorUserId>EAI_SUSPENSE</RequestorUserId>" +
        "<RequestorLanguage>E</RequestorLanguage>" +
        "</SR_HEADER>" +
        new StringBuffer("<MSISDN>").append(xmlText(bean.msisdn)).append("</MSISDN>").toString() +
        "</MOBILY_BSL_SR>" ;

        return req;
    }

    /**
     * Returns "RESP:-1;" if building, sending, waiting or parsing the reply throws.
     */
    public String sendRequest(DeviceInstallment bean)
    {
        String resp = "";
        String requestId = getRequestId();
        long startTime = System.currentTimeMillis();
        try {
            String request = getRequest(requestId , bean);
            String reply = InitMQ.getMQHandler().sendToMQWithReply(request, ConstantsUtil.DEVICE_INSTALLMENT_INQUIRY_REQUEST, ConstantsUtil.SS_SUBSCRIBE_PP_RESPONSE, null);
            resp = getResponse(reply,bean.msisdn, "");
        } catch (Exception exp) {
            LoggingClass.logError(new StringBuffer("DeviceInstallmentInquiry - MSISDN: ")
            .append(bean.msisdn).append(", RequestId: ")
            .append(requestId)
            .toString(), exp);
            resp = "RESP:-1;";
        }
        long endTime = System.currentTimeMillis();
        LoggingClass.logInfo(new StringBuffer("DeviceInstallmentInquiry - MSISDN: ")
        .append(bean.msisdn).append(", RequestId: ")
        .append(requestId)
        .append(" Processing Time [")
        .append((endTime-startTime))
        .append(" ms] RESPONSE: ")
        .append(resp).toString());

        return resp;
    }

    /**
     * Wraps the parsed list as "RESP:" + list + ";", e.g. "RESP:0:installments:Phone#100#12#;". A
     * non-zero ErrorCode such as 5 gives "RESP:5;".
     */
    private String getResponse(String response, String msisdn , String  requestId) throws Exception
    {
        StringBuilder res = new StringBuilder("RESP:");
        res.append(getPaymentList(response, msisdn, requestId));
        res.append(";");
        return res.toString();
    }

    /**
     * Walks the direct children of MOBILY_BSL_SR_REPLY. ErrorCode "0" appends "0". A non-zero
     * ErrorCode returns at once with just the codes gathered so far. FunctionOutput appends
     * ":installments:" and then "value#" for each DealName, Amount and Cycles in each Function,
     * e.g. "0:installments:Phone#100#12#". Any exception is printed and thrown on to the caller.
     */
    private String getPaymentList(String response, String msisdn , String  requestId) throws Exception {
        String res="";
        try {
            Document doc = ParserUtil.parseXMLString(response, msisdn, requestId);
            Node rootNode = null;
            rootNode = doc.getElementsByTagName("MOBILY_BSL_SR_REPLY").item(0);

            NodeList nl = rootNode.getChildNodes();
            for (int i = 0; i < nl.getLength(); i++)

            {
                Node element =nl.item(i);
                // Text nodes between tags are named "#text", so they match neither branch and are
                // skipped.
                if ( nl.item(i).getNodeName().equals("ErrorCode") )
                {
                    // An empty ErrorCode element has no first child and throws
                    // NullPointerException here, which sendRequest reports as "RESP:-1;".
                    if( element.getFirstChild().getNodeValue().toString().equals("0"))
                        res= new StringBuffer ( res).append("0").toString();
                    else
                    {
                        res= new StringBuffer ( res).append(element.getFirstChild().getNodeValue().
                        toString()).toString();
                        // Returning here means a FunctionOutput after a failing ErrorCode is never
                        // read.
                        return res;

                    }
                }
                else if ( nl.item(i).getNodeName().equals("FunctionOutput") )
                {
                    // The marker is appended even when FunctionOutput holds no Function, giving
                    // e.g. "0:installments:". Output follows document order, so a FunctionOutput
                    // placed before ErrorCode yields ":installments:Phone#100#12#0".
                    res= new StringBuffer ( res).append(":installments:").toString();
                    for(int j = 0;j < nl.item(i).getChildNodes().getLength();j++)
                    {
                        Node function =nl.item(i).getChildNodes().item(j);
                        if ( function.getNodeName().equals("Function") )
                        {
                            NodeList installment = function.getChildNodes();
                            // Values are appended in the order their tags appear inside each
                            // Function, not in a fixed DealName, Amount, Cycles order. Several
                            // Functions simply run on, as in "Phone#100#12#Tablet#50#6#".
                            for(int k=0;k<installment.getLength();k++)
                            {
                                if ( installment.item(k).getNodeName().equals("DealName"))
                                {
                                    res=new StringBuffer(res).append(installment.item(k).getFirstChild().getNodeValue()).toString();
                                    res=new StringBuffer(res).append("#").toString();
                                }
                                else if( installment.item(k).getNodeName().equals("Amount"))
                                {
                                    res=new StringBuffer(res).append(installment.item(k).getFirstChild().getNodeValue().toString()).toString();
                                    res=new StringBuffer(res).append("#").toString();
                                }
                                else if(installment.item(k).getNodeName().equals("Cycles"))
                                {
                                    res=new StringBuffer(res).append(installment.item(k).getFirstChild().getNodeValue().toString()).toString();
                                    res=new StringBuffer(res).append("#").toString();
                                }
                            }
                        }
                    }
                } 
            }
        } 
        catch (Exception e)
        {
            // Rethrown so sendRequest logs it and answers "RESP:-1;".
            System.out.println(new StringBuffer ("exception").append( e.getMessage()).toString() );
            e.printStackTrace();
            throw e;
        }
        return res;
    }

    /**
     * Adds the counter to the epoch milliseconds as numbers rather than joining them as text. Time
     * 1469888946744 with id 1020 gives "1469888947764", and id becomes 1021.
     */
    private static synchronized String getRequestId() {
        // After 9999 the counter restarts at 1000.
        if(id>9999)
                id=1000;
        return String.valueOf(new Date().getTime()+(id++));
    }

    /**
     * Escapes the five XML special characters in the MSISDN before it is embedded; a null value
     * becomes the text "null".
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
}
