/*
 * Fetches a subscriber's discount slab through an asset inquiry over MQ. getSlab builds the
 * request with getSlabRequest and sends it with sendToMQWithReply on the asset request and
 * response queues. It then passes the reply to getSlabList, which pulls the Bundle and Slab
 * attribute values out of LineService/Services. Success gives "RESP:0:SLAB," followed by those
 * values and ";", and any exception gives "RESP:-1;". main runs the parser alone on a fixed sample
 * reply.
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
import vas.util.InitMQ;

public class GetCustomerSlab {
    /**
     * Suffix counter for getRequestId. It is kept in 1000–9999 and changed only under the class
     * lock.
     */
    private static int id=1000;
    /**
     * Joins epoch milliseconds and the four-digit counter as text; for example, 1469888946744 and
     * 1020 give "14698889467441020". The counter wraps to 1000 after 9999.
     */
    private static synchronized String getRequestId() {
        if(id>9999)
                id=1000;
        return new StringBuffer ( String.valueOf(new Date().getTime())).append(id++).toString();
    }

    /**
     * Escapes XML special characters so the MSISDN cannot break the request markup; null becomes
     * "null".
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
     * The "RESP:0:" prefix is kept only when the whole try block succeeds; the sample reply in
     * main yields "RESP:0:SLAB,BUNDLE#BB_National_1001#SLAB#Slab2#;". A reply with neither
     * attribute still succeeds, as "RESP:0:SLAB,;".
     */
    public String getSlab(String msisdn)
    {
        String resp="RESP:0:";
        String requestId = getRequestId();
        long startTime = System.currentTimeMillis();
        try {
            String request = getSlabRequest(msisdn , requestId);
            String assetResp = InitMQ.getMQHandler().sendToMQWithReply(request, ConstantsUtil.SEIBEL_ASSET_REQUEST, ConstantsUtil.SEIBEL_ASSET_RESPONSE, null);
            resp= new StringBuffer(resp).append("SLAB,").append(getSlabList(assetResp,msisdn, request)).append(";").toString();
        } catch (Exception exp) {
            LoggingClass.logError(new StringBuffer("setPrepaidPackageConversion - MSISDN: ")
            .append(msisdn).append(", RequestId: ")
            .append(requestId)
            .toString(), exp);
            // A failure replaces the whole prefix, so callers see only "RESP:-1;".
            resp = "RESP:-1;";
        }
        long endTime = System.currentTimeMillis();
        LoggingClass.logInfo(new StringBuffer("setPrepaidPackageConversion - MSISDN: ")
        .append(msisdn).append(", RequestId: ")
        .append(requestId)
        .append(" Processing Time [")
        .append((endTime-startTime))
        .append(" ms] RESPONSE: ")
        .append(resp).toString());

        return resp;

    }

    /**
     * Reads the first LineService element and scans each Services/Attribute for its first and last
     * child. A Bundle name yields "BUNDLE#value#" and a Slab name yields "SLAB#value#". With the
     * sample reply in main this gives "BUNDLE#BB_National_1001#SLAB#Slab2#". Any exception is
     * printed and thrown on to the caller.
     */
    String getSlabList(String response, String msisdn, String requestId) throws Exception
    {
        String res = "";
        try {
            Document doc = ParserUtil.parseXMLString(response, msisdn, requestId);
            Node rootNode = null;
            // Only the first LineService anywhere in the reply is read. If there is none, item(0)
            // is null and the next line throws.
            rootNode = doc.getElementsByTagName("LineService").item(0);

            NodeList nl = rootNode.getChildNodes();
            for (int i = 0; i < nl.getLength(); i++)

            {
                // The cast assumes every child of LineService is an element. A whitespace text
                // node between tags throws ClassCastException, which getSlab turns into
                // "RESP:-1;".
                Element  element = (Element)nl.item(i);
                if ( nl.item(i).getNodeName().equals("Services"))

                {
                    NodeList data = element.getChildNodes();
                    for (int j = 0; j < data.getLength(); j++)
                    {
                        Node child =data.item(j);
                        Element  childElement = (Element)child;

                        if ( child.getNodeName().equals("Attribute"))

                        {
                            // Each Attribute is read by position: its first child is taken as the
                            // name and its last child as the value, as in
                            // <Name>Slab</Name><Value>Slab2</Value>. Attributes with other names,
                            // such as "Item Type", add nothing.
                            Element  pointer=   (Element)child.getFirstChild();
                            if( pointer.getFirstChild().getNodeValue().toString().equalsIgnoreCase("Bundle"))
                            {
                                pointer=   (Element)child.getLastChild();
                                res= new StringBuffer ( res).append("BUNDLE#").
                                append(pointer.getFirstChild().getNodeValue().toString()).append("#").toString();
                            }
                            if( pointer.getFirstChild().getNodeValue().toString().equalsIgnoreCase("Slab"))
                            {
                                pointer=   (Element)child.getLastChild();
                                res= new StringBuffer ( res).append("SLAB#").
                                append(pointer.getFirstChild().getNodeValue().toString()).append("#").toString();
                            }

                        }

                    }



                }

            }

            return res;

        } 
        catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }



    String getSlabRequest(String msisdn , String requestId)
    {
        // A new formatter is made on each call, so no formatter is shared between threads. The
        // timestamp has 14 digits, e.g. 20160730172906.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        // The request id goes into ServiceRequestId in the header. ItemType asks for the Discount
        // Slab item, and Bundle is left empty.
        String req= new StringBuffer("<MOBILY_BSL_SR>")
        .append( "<SR_HEADER>" )
        .append( "<FuncId>ASSET_INQ_SIEBEL</FuncId>" )
        .append(new StringBuffer("<ServiceRequestId>").append(requestId).append("</ServiceRequestId>").toString())
        .append( "<SCId>USSD</SCId>" )

        .append("<EAI_TSTMP>").append(sdf.format(new Date())).append("</EAI_TSTMP>")
        .append("</SR_HEADER>")
        .append("<inquiryCriteria>")
        .append("<MSISDN>").append(xmlText(msisdn)).append("</MSISDN>")
        .append("<ItemType>Discount Slab</ItemType>")
        .append("<Bundle></Bundle>")
        .append("</inquiryCriteria>")
        .append("</MOBILY_BSL_SR>").toString();

        return req;
    }



    /**
     * Parses the embedded sample reply with an empty MSISDN and request id and prints the result,
     * with no MQ call.
     */
    public static void main(String [] s) throws Exception

    {

        String str = "<EAI_RESPONSE><SR_HEADER><FuncId>ASSET_INQ_SIEBEL</FuncId><RequestorChannelId>USSD</RequestorChannelId><ServiceRequestId>14698889467441020</ServiceRequestId><EAI_TSTMP>20160730172906</EAI_TSTMP><ErrorCode>0000</ErrorCode><ErrorMessage>Success</ErrorMessage></SR_HEADER><LineService><Services><ServiceName>BIS discount slab indicator</ServiceName><ServiceID/><Attribute><Name>Bundle</Name><Value>BB_National_1001</Value></Attribute><Attribute><Name>Item Type</Name><Value>Discount Slab</Value></Attribute><Attribute><Name>Slab</Name><Value>Slab2</Value></Attribute></Services><PackageName>Business CtlP - Telephony</PackageName></LineService></EAI_RESPONSE>";
        GetCustomerSlab a = new GetCustomerSlab();
        str =a.getSlabList(str, "", "");
        System.out.println(str);
    }



}
