/*
 * Builds XML requests for add-on offers, sends them through the queue handler from InitMQ, and
 * turns the offerings reply into one flat text response. subscribeAddOn builds a subscription
 * request with getReq and returns a fixed success string unless building or sending throws.
 * listAddOns builds a retrieve-offerings request with getRequest and waits for the reply.
 * extractResponse parses that reply into a map keyed by offer id, and listAddOns renders each
 * entry as colon-separated name,value pairs ending in "|#". Each bean field passes through
 * xmlEscape before it enters the XML, and the static id counter is shared by all instances and
 * changed only inside the synchronized getRequestId.
 */
package vas.singlesimphase2;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import vas.customerprofile.util.ParserUtil;
import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

public class ListAddOns {
    /**
     * Shared by all instances and only read or advanced inside the synchronized getRequestId,
     * which resets it to 1000 once it passes 9999.
     */
    private static int id = 1000;
  
    
    public ListAddOns() {
        super();
    }
    
    
    /**
     * Sends the add-on subscription request without waiting for a reply.
     */
    public String subscribeAddOn(AddOnsBean addOns){
        
        // This id is used only in the log lines and in getRes; getReq is handed a second, fresh id
        // from getRequestId, which advances the shared counter once more.
        String requestId = getRequestId();
        long StartTime = System.currentTimeMillis();
        // getRes returns this value unchanged, so a call whose send does not throw always yields
        // "RESP:0".
        String response = "RESP:0";
        try {
            
            // A null action makes toUpperCase throw inside getReq, which lands in the catch below
            // and turns into the error response.
            String request = getReq(getRequestId(),addOns);
            (InitMQ.getMQHandler()).sendMessageOnly(request, ConstantsUtil.BTL_MAIN_REQUEST, ConstantsUtil.VAS_CUSTOMERPROFILE_RESPONSE, null);
            response = getRes(response,addOns ,requestId);
            System.out.println("response===" + response);
            
        } catch (Exception exp) {
            // The exception itself goes to the error log; the request id label is written with
            // nothing after it.
            LoggingClass.logError("startNBASession - msisdn: " + addOns.msisdn + ", RequestId: " , exp);
            // Errors use the same RESP string shape with the exception message after ERRORMSG,
            // e.g. an exception with no message gives "RESP:-1:ERRORMSG,null;".
            response = "RESP:-1:ERRORMSG," + exp.getMessage() + ";";
            exp.printStackTrace();
        }
        long endTime=System.currentTimeMillis();
        // Elapsed time covers building, sending and getRes, and is logged on both the success and
        // the failure path.
        LoggingClass.logInfo("startNBASession - msisdn: " + addOns.msisdn + ", RequestId: " + " Processing Time [" + (endTime - StartTime) + " ms]" + " RESPONSE: " + response);
        return response;
    }
    
    
    /**
     * Returns the response argument as it was passed; the bean and the request id are not read.
     */
    private String getRes(String response, AddOnsBean bean,String requestId){
        
        return response;
        
    }
    
    /**
     * Assembles the subscription XML by concatenation: a new random UUID as transaction id, the
     * escaped channel, msisdn, offer name and upper-cased action, plus fixed offer type, offer
     * details and payment type; the requestId argument does not appear in the XML.
     */
    public String getReq(String requestId, AddOnsBean bean){
        
                String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+
        "<MOBILY_BTL_REQUEST>"+
	"<OFFER_HEADER>"+
		"<TRANSACTION_ID>"+UUID.randomUUID()+"</TRANSACTION_ID>"+
		"<CHANNEL_ID>"+xmlEscape(bean.channelId)+"</CHANNEL_ID>"+
	"</OFFER_HEADER>"+
	"<OFFER>"+
		"<MSISDN>"+xmlEscape(bean.msisdn)+"</MSISDN>"+
		"<OFFERTYPE>BTL_FW</OFFERTYPE>"+
		"<OFFERNAME>"+xmlEscape(bean.offerName)+"</OFFERNAME>"+
		"<OFFERDETAILS>DATA DAILY PACKAGE HWS</OFFERDETAILS>"+
		"<ACTION>"+xmlEscape(bean.action.toUpperCase())+"</ACTION>"+
		"<PAYMENTTYPE>PREPAID</PAYMENTTYPE>"+
                "</OFFER>"+
        "</MOBILY_BTL_REQUEST>";
        return xml;
    }
    
    
    /**
     * Retrieves the available add-on offers and formats them as a "|#" separated list.
     */
    public String listAddOns(AddOnsBean addOns){
        
        String requestId = getRequestId();
        long StartTime = System.currentTimeMillis();
        // offerInfo holds only the entry being formatted, while response starts empty so that
        // every entry can be appended to it.
        String offerInfo = "";
        String response = "";
        try {
            
            String request = getRequest(getRequestId(),addOns);
            // Blocks until the reply arrives on the customer-profile response queue; the reply
            // text is then parsed with this call's msisdn and request id.
            String reply  = (InitMQ.getMQHandler()).sendToMQWithReply(request, ConstantsUtil.GET_ADD_ONS_QUEUE, ConstantsUtil.VAS_CUSTOMERPROFILE_RESPONSE, null);
            // null means the parse threw or the reply had no RetrieveAvailableOfferingResponse
            // element; an empty map means that element was present but held no ProductOffering.
            HashMap myMap = extractResponse(reply, addOns, requestId);
            if (myMap != null) {
                // HashMap iteration order is unspecified, so the offers need not come out in the
                // order of the reply.
                Iterator entries = myMap.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry thisEntry = (Map.Entry) entries.next();
                    Object key = thisEntry.getKey();
                    AddOnsBean offer = (AddOnsBean) thisEntry.getValue();
                    // For example, key 55 with name Daily, characteristic Volume and value 1024
                    // gives
                    // OFFERID,55:OFFERNAME,Daily:CHARACTERISTICNAME,Volume:CHARACTERISTICVALUE,1024;
                    // any missing field prints as null.
                    offerInfo = "OFFERID,"+key+":OFFERNAME,"+offer.offerName+":CHARACTERISTICNAME,"+offer.characteristicName+":CHARACTERISTICVALUE,"+offer.characteristicValue;
                    // Every entry ends in "|#", so two offers A and B give "A|#B|#" before the
                    // final ";".
                    response += offerInfo + "|#";
                    
                }
            }else {
                // Only a null map gives RESP:-1; an empty map leaves response empty, so the caller
                // receives just ";".
                response = "RESP:-1";
            }
            
            // Applied on both branches, giving for example "RESP:-1;" or "...|#;".
            response +=";";
        } catch (Exception exp) {
            LoggingClass.logError("startNBASession - msisdn: " + addOns.msisdn + ", RequestId: " , exp);
            response = "RESP:-1:ERRORMSG," + exp.getMessage() + ";";
            exp.printStackTrace();
        }
        long endTime=System.currentTimeMillis();
        LoggingClass.logInfo("startNBASession - msisdn: " + addOns.msisdn + ", RequestId: " + " Processing Time [" + (endTime - StartTime) + " ms]" + " RESPONSE: " + response);
        return response;
    }
    
    /**
     * Builds the RETRIVE_AVAILABLE_OFFERINGS_UNISIM request.
     */
    public String getRequest(String requestId, AddOnsBean bean){
        // Built in a single StringBuffer; the requestId argument is not used, and
        // ChannelTransactionId gets "SR_" followed by a fresh value from getRequestId.
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<MOBILY_BSL_SR>");
        sb.append("<SR_HEADER>");
        sb.append("<FuncId>RETRIVE_AVAILABLE_OFFERINGS_UNISIM</FuncId>");
        sb.append("<MsgVersion>0000</MsgVersion>");
        sb.append("<RequestorUserId>");
        sb.append("RequestorUserId");
        sb.append("</RequestorUserId>");
        sb.append("<RequestorChannelId>");
        sb.append(xmlEscape(bean.channelId));
        sb.append("</RequestorChannelId>");
        sb.append("<ChannelTransactionId>SR_");
        sb.append(getRequestId());
        sb.append("</ChannelTransactionId>");
        sb.append("<SrDate>");
        // SrDate and the ActivationTime value further down each format their own new Date with
        // ParserUtil's per-thread formatter, so the two can differ by the time that passes between
        // them.
        sb.append(ParserUtil.sdfSrDate.get().format(new Date()));
        sb.append("</SrDate>");
        sb.append("</SR_HEADER>");
        sb.append("<RetrieveAvailableOfferingRequest>");
        // Each criterion is a CharacteristicValue with a fixed Name and an escaped bean value; a
        // null field is written as the text "null" because xmlEscape uses String.valueOf.
        sb.append("<sourceCriteria> ");
        sb.append("<CharacteristicValue>");
        sb.append("<Characteristic>");
        sb.append("<Name>MSISDN</Name> ");
        sb.append("</Characteristic>");
        sb.append("<Value>");
        sb.append(xmlEscape(bean.msisdn));
        sb.append("</Value>");
        sb.append("</CharacteristicValue>");
        sb.append("<CharacteristicValue> ");
        sb.append("<Characteristic>");
        sb.append("<Name>PackageId</Name>  ");
        sb.append("</Characteristic>  ");
        sb.append("<Value>");
        sb.append(xmlEscape(bean.packageId));
        sb.append("</Value>");
        sb.append("</CharacteristicValue>");
        sb.append("<CharacteristicValue> ");
        sb.append("<Characteristic>");
        sb.append("<Name>CustomerCategory</Name>");
        sb.append("</Characteristic>  ");
        sb.append("<Value>");
        sb.append(xmlEscape(bean.customerCategory));
        sb.append("</Value>");
        sb.append("</CharacteristicValue>");
        sb.append("<CharacteristicValue> ");
        sb.append("<Characteristic>");
        sb.append("<Name>PlanCategory</Name>");
        sb.append("</Characteristic>  ");
        sb.append("<Value>");
        sb.append(xmlEscape(bean.planCategory));
        sb.append("</Value>");
        sb.append("</CharacteristicValue>");
        sb.append("<CharacteristicValue> ");
        sb.append("<Characteristic>    ");
        sb.append("<Name>PricingPlan</Name>");
        sb.append("</Characteristic>   ");
        sb.append("<Value>");
        sb.append(xmlEscape(bean.pricingPlan));
        sb.append("</Value>");
        sb.append("</CharacteristicValue>");
        sb.append("<CharacteristicValue> ");
        sb.append("<Characteristic>");
        sb.append("<Name>PackageCategory</Name>");
        sb.append("</Characteristic>  ");
        sb.append("<Value>");
        sb.append(xmlEscape(bean.packageCategory));
        sb.append("</Value> ");
        sb.append("</CharacteristicValue>");
        sb.append("<CharacteristicValue> ");
        sb.append("<Characteristic>");
        sb.append("<Name>ActivationTime</Name> ");
        sb.append("</Characteristic>  ");
        sb.append("<Value>");
        sb.append(ParserUtil.sdfSrDate.get().format(new Date()));
        sb.append("</Value>  ");
        sb.append("</CharacteristicValue>");
        sb.append("<CharacteristicValue> ");
        sb.append("<Characteristic>");
        sb.append("<Name>IS_IUC</Name> ");
        sb.append("</Characteristic>  ");
        sb.append("<Value>");
        sb.append(xmlEscape(bean.isIUC));
        sb.append("</Value>");
        sb.append("</CharacteristicValue>");
        sb.append("<CharacteristicValue> ");
        sb.append("<Characteristic>");
        sb.append("<Name>MNPNumber</Name>");
        sb.append("</Characteristic>");
        sb.append("<Value>");
        sb.append(xmlEscape(bean.isMNPNumber));
        sb.append("</Value>");        
        sb.append("</CharacteristicValue>");
        sb.append("</sourceCriteria>");
        sb.append("</RetrieveAvailableOfferingRequest>");
        sb.append("</MOBILY_BSL_SR>");
        
        
        return sb.toString();
    }
    
    /**
     * Current time in milliseconds plus a rolling counter between 1000 and 9999.
     */
    private static synchronized String getRequestId() {
        // The reset happens before use, so the added counter always lies between 1000 and 9999;
        // e.g. at time 5000 ms with id 1000 the result is "6000" and id becomes 1001.
        if (id > 9999) {
            id = 1000;
        }
        return String.valueOf(new Date().getTime() + id++);
    }
    
    /**
     * Returns the text form of the value with XML special characters replaced by entities.
     */
    private static String xmlEscape(Object value) {
        // String.valueOf turns null into "null", so a null field never throws here; e.g. a<b & "c"
        // becomes a&lt;b &amp; &quot;c&quot;.
        String s = String.valueOf(value);
        StringBuffer out = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }
    
    /**
     * Parses the offerings reply into a map of offer id to offer; sets the error code on the bean.
     */
    public static HashMap extractResponse(String message, AddOnsBean addOn, String requestId) {
        // Stays null unless a RetrieveAvailableOfferingResponse child is found; any exception also
        // ends in a null result.
        HashMap map  = null;
        try {
            Element l_Node;
            Document doc = ParserUtil.parseXMLString(message, addOn.msisdn, requestId);
            
            String nodeName = "MOBILY_BSL_SR_REPLY";
            // Only the first element with this tag is used; if there is none, item(0) is null, the
            // next line throws, and the catch returns null.
            Node rootMessage = doc.getElementsByTagName(nodeName).item(0);
            
            NodeList childMessage = rootMessage.getChildNodes();
            // Only direct children of the root are scanned, so the header and the response element
            // can appear in either order.
            for (int i = 0; i < childMessage.getLength(); i++) {
                NodeList ChildNodes = childMessage.item(i).getChildNodes();
                if (childMessage.item(i).getNodeName().equals("RetrieveAvailableOfferingResponse")) {
                    // A new map is made for each response element, so if a reply held two of them,
                    // only the offers of the last would be returned.
                    map  = new HashMap();
                    for (int j = 0; j < ChildNodes.getLength(); j++) {
                        // Stays null for children other than ProductOffering, such as whitespace
                        // text nodes, so the put below skips them.
                        AddOnsBean offer=null;
                        if (ChildNodes.item(j).getNodeName().equals("ProductOffering")) {
                            NodeList ProductOfferingChildNodes = ChildNodes.item(j).getChildNodes();
                            offer = new AddOnsBean();
                            offer.msisdn = addOn.msisdn;
                            for (int ii = 0; ii < ProductOfferingChildNodes.getLength(); ii++) {
                                // Whitespace text between tags is not an Element and is skipped.
                                if (ProductOfferingChildNodes.item(ii) instanceof Element) {
                                    l_Node = (Element) ProductOfferingChildNodes.item(ii);
                                    String p_szTagName = l_Node.getTagName();
                                    String l_szNodeValue = null;
                                    if (l_Node.getFirstChild() != null) {
                                        // Only the first child's value is taken: an element
                                        // holding plain text gives that text, and an empty element
                                        // leaves null.
                                        l_szNodeValue = l_Node.getFirstChild().getNodeValue();
                                    }
                                    // Tag names here are compared case-insensitively.
                                    if (p_szTagName.equalsIgnoreCase("OfferID")) {
                                        offer.offerId = l_szNodeValue;
                                    } else if (p_szTagName.equalsIgnoreCase("OfferName")) {
                                        offer.offerName = l_szNodeValue;
                                    } else if (p_szTagName.equalsIgnoreCase("CharacteristicValue")) {
                                        NodeList ProductCharacteristicChildNodes = ProductOfferingChildNodes.item(ii).getChildNodes();
                                        for (int jj = 0; jj < ProductCharacteristicChildNodes.getLength(); jj++) {
                                            
                                            
                                            
                                            // Each CharacteristicValue overwrites the last, so
                                            // only the last name and value pair is kept per offer.
                                            // An empty <Value/> or <Name/> gives "".
                                            if ((ProductCharacteristicChildNodes.item(jj) != null) && (ProductCharacteristicChildNodes.item(jj).getNodeName().equalsIgnoreCase("Value"))) {
                                                offer.characteristicValue = ProductCharacteristicChildNodes.item(jj).getTextContent();
                                            }else if (ProductCharacteristicChildNodes.item(jj).getNodeName().equalsIgnoreCase("Characteristic")) {
                                                NodeList ProductCharacteristicValueChildNodes = ProductCharacteristicChildNodes.item(jj).getChildNodes();
                                                for(int jjj = 0; jjj < ProductCharacteristicValueChildNodes.getLength(); jjj++) {
                                                    if(ProductCharacteristicValueChildNodes.item(jjj).getNodeName().equalsIgnoreCase("Name")) {
                                                        offer.characteristicName =ProductCharacteristicValueChildNodes.item(jjj).getTextContent();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (offer != null) {
                            // A later offer with the same id replaces the earlier one, and an
                            // offer with no OfferID is stored under the null key, which HashMap
                            // allows.
                            map.put(offer.offerId, offer);
                        }
                    }
                }else if (childMessage.item(i).getNodeName().equals("SR_HEADER_REPLY")) {
                    NodeList SR_HEADER_REPLYChildNodes = childMessage.item(i).getChildNodes();
                    for (int jj = 0; jj < SR_HEADER_REPLYChildNodes.getLength(); jj++) {
                        if (SR_HEADER_REPLYChildNodes.item(jj).getNodeName().equalsIgnoreCase("ErrorCode")) {
                            // An empty ErrorCode element has no first child, so this throws and
                            // the whole result becomes null, even if offers were already parsed.
                            addOn.statusCode = SR_HEADER_REPLYChildNodes.item(jj).getFirstChild().getNodeValue().toString();
                        }
                    }
                }
            }
            
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            map = null;
        }
        return map;
    }
    
    /**
     *
     * @param aObject
     */
    private static void log(Object aObject) {
        // Writes the String.valueOf text of the argument to standard output, so null prints as
        // "null".
        System.out.println(String.valueOf(aObject));
    }
    
}
