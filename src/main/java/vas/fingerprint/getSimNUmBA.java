/*
 * Builds an XML product-configuration inquiry for one MSISDN, sends it through the MQ handler and
 * turns the reply into a RESP string on the caller's bean. getSimNumbersInquiry builds the XML,
 * sends it, then lets getSimNumberInquiryResponse look for a CharacteristicValue named SIM, which
 * also sets bean.Simnumber. The caller fills msisdn and systemID beforehand and reads responseStr
 * afterwards; the static id counter is the only shared state.
 */
package vas.fingerprint;

import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import vas.customerprofile.util.ParserUtil;
import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

/**
 * class used to have connection with MQM and return the Simnumber.
 *
 * 
 */
public class getSimNUmBA {
    
    /**
     * Request id counter shared across threads; only the synchronized getRequestId reads or
     * changes it.
     */
    private static int id = 1000;
    
    public getSimnumbean getSimNumbersInquiry(getSimnumbean bean) {

        String requestId = getRequestId();
        long startTime = System.currentTimeMillis();

        try {
            String request = getsSimNumberInquiryRequest(requestId, bean); //get sim number request
            String response = InitMQ.getMQHandler().sendToMQWithReply(request, ConstantsUtil.CUSTOMER_PRODUCT_RQ,ConstantsUtil.SS_SUBSCRIBE_PP_RESPONSE,null);
            // Null means no usable SIM entry or an unreadable reply; on success only
            // bean.Simnumber, not this text, goes into the answer.
            String Result = getSimNumberInquiryResponse(response, bean, requestId); //Sim Number Inquiry response

            if (Result != null) { //Check the if response not equals null
                // For msisdn 555 and SIM 8966 this gives "RESP:0:MSISDN,555:SIM,8966;".
                bean.responseStr = new StringBuffer("RESP:0:MSISDN,").append(bean.msisdn).append(":SIM,").append(bean.Simnumber).append(";").toString();   // build the response with the simnumber
            } else {
                // With the default errorCode this gives "RESP:1111;"; the parser never sets
                // errorCode.
                bean.responseStr = new StringBuffer("RESP:").append(bean.errorCode).append(";").toString();                                              //error message if response return Null
            }
        } catch (Exception exp) {
            LoggingClass.logError(new StringBuffer("getSimNumbersInquiry - msisdn: ").append(bean.msisdn).append(", RequestId: ").append(requestId).toString(),exp);
            // An exception with no message gives "RESP:-1:ERRORMSG,null;".
            bean.responseStr = new StringBuffer("RESP:-1:ERRORMSG,").append(exp.getMessage()).append(";").toString();
        }
        long endTime = System.currentTimeMillis();
        LoggingClass.logInfo(new StringBuffer("getSimteNumbersInquiry - msisdn: ").append(bean.msisdn).append(", RequestId: ").append(requestId).append(" Processing Time [").append(endTime - startTime).append(" ms] RESPONSE: ").append(bean.responseStr).toString());

        return bean;
    }

    /**
     * Values are escaped first; a null msisdn or systemID still appears as the text null inside
     * its element.
     */
    public String getsSimNumberInquiryRequest(String requestId, getSimnumbean bean) throws Exception {
        // request for the get simnumber service
        StringBuffer str = new StringBuffer(new StringBuffer("<NS1:retrieveCustomerProductConfigurationRq xmlns:NS1=\"http://www.integrator.example\">" + "<MsgRqHdr>").append("<RqUID>").append(escapeXml(bean.systemID)).append("</RqUID>").append("<SCId>IVR</SCId>").append("<FuncId>40202000</FuncId>").append("</MsgRqHdr>").append("<Body>").append("<sourceCriteria>").append("<Id>").append(escapeXml(bean.msisdn)).append("</Id>").append("<Specification>").append("<Name>MSISDN</Name>").append("</Specification>").append("</sourceCriteria>").append("<targetCriteria> ").append("<Name>AllContractsWithProduct</Name>").append("</targetCriteria>").append("</Body>").append("</NS1:retrieveCustomerProductConfigurationRq>").toString());
        return str.toString();
    }

    /**
     * Replaces the five XML special characters with entities, so "A&B" becomes "A&amp;B"; null is
     * passed through as null.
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
     * Returns the SIM value plus a fixed suffix for the first CharacteristicValue whose
     * Characteristic/Name is SIM (any case, spaces trimmed), else null; it catches its own
     * exceptions, so a bad reply also gives null.
     */
    private static String getSimNumberInquiryResponse(String response, getSimnumbean bean, String requestId) {
        String res = null;
        try {
            
            String msisdn = bean.msisdn;
             // Parsing the Sim Number infromation to DOM
            Document doc = ParserUtil.parseXMLString(response, msisdn, requestId);
            Node rootNode = null;
            NodeList nl = null;
            String errorcode = "";
            String simNumber = "";
            String name = "";
            String value = "";
             // loop to go to the element CharcteristicValue and check the inner elements name value and SIM value
            for (int idx = 0; idx < doc.getElementsByTagName("CharacteristicValue").getLength(); idx++) {  
                                
                rootNode = doc.getElementsByTagName("CharacteristicValue").item(idx);
                nl = rootNode.getChildNodes();                              
                name = ParserUtil.getValueFromNode(rootNode.getChildNodes(), "Characteristic/Name", "Name");
                              
                for (int j = 0; j < nl.getLength(); j++) {
                    // Of the element children, the first-child text of the last tag named Value
                    // (any case) is kept.
                    if (nl.item(j) instanceof Element) {
                        Element l_Node = (Element) nl.item(j);
                        String p_szTagName = l_Node.getTagName();
                        String l_szNodeValue = null;
                        // An empty Value element makes the value null; for the SIM entry res then
                        // stays null and the caller answers with the errorCode.
                        if (l_Node.getFirstChild() != null) {
                            l_szNodeValue = l_Node.getFirstChild().getNodeValue();
                        }
                       if (p_szTagName.equalsIgnoreCase("Value")) {
                            value = l_szNodeValue;
                        }
                                                   
                    }                   
                }
                 // check if simnumber value exist return the value and insert into simnumber value in bean
                if (name != null && name.trim().equalsIgnoreCase("SIM")) {
                    res = value;
                    bean.Simnumber = value;
                    break;
                }
            }
            
            // errorcode and simNumber stay empty here, so e.g. SIM 8966 gives "8966:SIMNUMBER,".
            // With no SIM entry res stays null, and the caller gives the errorCode response.
            if (res != null)
                res = new StringBuffer(String.valueOf(res)).append(errorcode).append(":SIMNUMBER,").append(simNumber).toString();

        } catch (Exception e) {
            // Errors are only printed, and the method returns null.
            System.out.println(new StringBuffer("exception").append(e.getMessage()).toString());
            e.printStackTrace();
        }
        
        return res;
    }

    /**
     * Adds the counter to epoch milliseconds as a number: at 5000 ms with counter 1000 the id is
     * "6000". The check runs before use, so 9999 is handed out and the next call starts again at
     * 1000.
     */
    private static synchronized String getRequestId() { //methode to generate uniquerequstid
        if (id > 9999) {
            id = 1000;
        }
        return String.valueOf(new Date().getTime() + id++);
    }

}
