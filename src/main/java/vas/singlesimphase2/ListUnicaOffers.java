/*
 * Asks a remote service for recommended offers over the message queue and flattens its reply into
 * a text list. startDODSession builds a batched SOAP body with getDODRequest that starts a
 * session, fetches offers and posts a contact event, then sends it and waits for the reply.
 * getStartSessionResponse walks the reply DOM and emits each recommended offer's fields as
 * name,value pairs joined by ':' and ending in "|#". Base64 output holds no ':', ',', '|' or '#',
 * so the values it encodes cannot collide with those separators. getParameter reads one value back
 * out of a string in that name,value shape.
 */
package vas.singlesimphase2;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.codec.binary.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import vas.customerprofile.util.ParserUtil;
import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.nba.NBACampaignBean;
import vas.util.InitMQ;

public class ListUnicaOffers {
    /**
     * Shared by all instances and changed only inside the synchronized getRequestId, which wraps
     * it back to 1000 after 9999.
     */
    private static int id = 1000;
   /**
    * One formatter per thread, since SimpleDateFormat is not thread-safe.
    */
   public  static final ThreadLocal<SimpleDateFormat> sdfUpdate = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"));
    /**
     * Per-thread formatter with the same pattern as sdfUpdate; because each thread gets its own
     * instance, callers never share one SimpleDateFormat.
     */
    public static final ThreadLocal<SimpleDateFormat> clientDateT = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"));
    /**
     * Default commons-codec codec: standard alphabet and no line breaks in the encoded output;
     * shared by all calls to getStartSessionResponse.
     */
    private static final Base64 base64 = new Base64();
        
    public ListUnicaOffers() {
        super();
    }

    
    /**
     * Starts a DOD session and returns the recommended offers as a list.
     */
    public String startDODSession(DODBean nba){

        // One id serves building, parsing and logging for this call.
        String requestId = getRequestId();
        long StartTime = System.currentTimeMillis();
        String response = "";
        try {

            // DODBean is accepted where NBACampaignBean is declared, so it must be a subtype;
            // getDODRequest casts it back to read numberOfOffers.
            String request = getDODRequest(requestId, nba);
            // Blocks until the reply arrives on the customer-profile response queue.
            String reply  = (InitMQ.getMQHandler()).sendToMQWithReply(request, ConstantsUtil.UNICA_REQUEST_QUEUE, ConstantsUtil.VAS_CUSTOMERPROFILE_RESPONSE, null);
            String listOffers = ListUnicaOffers.getStartSessionResponse(reply, nba, requestId);
            // An empty string means the parse threw or the reply held no recommendedOffers; both
            // map to RESP:-1.
            if (listOffers != null && !listOffers.isEmpty()){
                // For example, a list "offerCode,A1:treatmentCode,T9:|#" becomes
                // "RESP:0:LIST:offerCode,A1:treatmentCode,T9:|#;" once the ";" below is added.
                response = "RESP:0:LIST:" + listOffers;
            } else {
                response = "RESP:-1";
            }
            response +=";";
        } catch (Exception exp) {
            LoggingClass.logError("startNBASession - msisdn: " + nba.msisdn + ", RequestId: " + requestId, exp);
            // On failure the error text goes to nba.responseStr, while the method returns the
            // empty string response still holds, since every call that can throw comes before
            // response is assigned.
            nba.responseStr = "RESP:-1:ERRORMSG," + exp.getMessage() + ";";
            exp.printStackTrace();
        }
        long endTime=System.currentTimeMillis();
        // The logged value is nba.responseStr, which this method sets only on the failure path.
        LoggingClass.logInfo("startNBASession - msisdn: " + nba.msisdn + ", RequestId: " + requestId + " Processing Time [" + (endTime - StartTime) + " ms]" + " RESPONSE: " + nba.responseStr);
        return response;
    }

         
    /**
     * Builds the executeBatch request: startSession, getOffers and postEvent.
     */
    public static String getDODRequest(String requestId, NBACampaignBean bean) throws Exception {
        // One executeBatch whose three commands run in order. startSession targets the audience
        // keyed by the escaped msisdn, with fixed context parameters and the channel as agent.
        // getOffers asks the DOD interaction point for numberOfOffers offers, and postEvent sends
        // a contact-history event. The requestId argument is not used, and passing any
        // NBACampaignBean that is not a DODBean throws ClassCastException at the cast.
        String request = " <soap1:executeBatch xmlns:xsd=\"http://api.interact.unicacorp.com/xsd\" xmlns:soap1=\"http://soap.api.interact.unicacorp.com\" xmlns:v1=\"http://v1.service.soap.api.interact.unicacorp.com\"> " + 
                         "<soap1:sessionID>"+xmlEscape(bean.sessionID)+"</soap1:sessionID> " +
                         "<soap1:commands> " +
                         "<xsd:audienceID> " +
                         "<xsd:name>PK_MSISDN_ID</xsd:name> " +
                         "<xsd:valueAsString>"+xmlEscape(bean.msisdn)+"</xsd:valueAsString> " +
                         "<xsd:valueDataType>string</xsd:valueDataType> " +
                         "</xsd:audienceID> " +
                         "<xsd:audienceLevel>MSISDN</xsd:audienceLevel> " +
                         "<xsd:debug>false</xsd:debug> " +
                         "<xsd:eventParameters> " +
                         "<xsd:name>CTX_CALL_REASON</xsd:name> " +
                         "<xsd:valueAsString>OTHER</xsd:valueAsString> " +
                         "<xsd:valueDataType>string</xsd:valueDataType> " +
                         "</xsd:eventParameters> " +
                         "<xsd:eventParameters> " +
                         "<xsd:name>CTX_LATER_REASON</xsd:name> " +
                         "<xsd:valueDataType>string</xsd:valueDataType> " +
                         "</xsd:eventParameters> " +
                         "<xsd:eventParameters> " +
                         "<xsd:name>CTX_REFUSAL_REASON</xsd:name> " +
                         "<xsd:valueDataType>string</xsd:valueDataType> " +
                         "</xsd:eventParameters> " +
                         "<xsd:eventParameters> " +
                         "<xsd:name>CTX_DELAY_REASON</xsd:name> " +
                         "<xsd:valueDataType>string</xsd:valueDataType> " +
                         "</xsd:eventParameters> " +
                         "<xsd:eventParameters> " +
                         "<xsd:name>CTX_AGENT</xsd:name>  " +
                         "<xsd:valueAsString>"+xmlEscape(bean.channelId)+"</xsd:valueAsString> " +
                         "<xsd:valueDataType>string</xsd:valueDataType> " +
                         "</xsd:eventParameters> " +
                         "<xsd:eventParameters> " +
                         "<xsd:name>CTX_CST_TRTMT_TIME</xsd:name> " +
                         "<xsd:valueDataType>numeric</xsd:valueDataType> " +
                         "</xsd:eventParameters> " +
                         "<xsd:interactionPoint>" + "DOD" + "</xsd:interactionPoint> " +
                         "<xsd:interactiveChannel>" + "DOD" + "</xsd:interactiveChannel> " +
                         "<xsd:methodIdentifier>startSession</xsd:methodIdentifier> " +
                         "<xsd:relyOnExistingSession>false</xsd:relyOnExistingSession> " +
                         "</soap1:commands> " +
                         "<soap1:commands> " +
                         "<xsd:interactionPoint>"+"DOD"+"</xsd:interactionPoint> " +
                         "<xsd:methodIdentifier>getOffers</xsd:methodIdentifier> " +
                         "<xsd:numberRequested>"+xmlEscape(((DODBean)bean).numberOfOffers)+"</xsd:numberRequested> " +
                         "</soap1:commands> " +
                         "<soap1:commands> " +
                         "<xsd:event>HISTORIZE_CONTACT</xsd:event> " +
                         "<xsd:methodIdentifier>postEvent</xsd:methodIdentifier> " +
                         "</soap1:commands> " +
                         "</soap1:executeBatch>";
        
        return request;
    }
    
    /**
     * Returns the value following "matchStr," up to the next ':' (or ';'), or null.
     */
    public static String getParameter(String strString,String matchStr) {
        String strReturn = null;
            // Needs matchStr followed by a comma; e.g. in "offerCode,A1:treatmentCode,T9:" with
            // matchStr offerCode the cut runs from just after the name to the next ':', giving
            // ",A1".
            if(strString.indexOf(matchStr + ",") != -1)
            {
                  try{
                  // If neither ':' nor ';' follows the name, the end index is -1 and substring
                  // throws; the empty catch leaves strReturn null.
                  strReturn = strString.substring(strString.indexOf(matchStr)+matchStr.length(),strString.indexOf(':', strString.indexOf(matchStr)+matchStr.length())!=-1?strString.indexOf(':',strString.indexOf(matchStr)+matchStr.length()):strString.indexOf(';',strString.indexOf(matchStr)+matchStr.length()));
                  // Drops the leading comma and trims, so ",A1" becomes "A1" and ", A1 " also
                  // becomes "A1".
                  strReturn=strReturn.substring(1,strReturn.length()).trim();
                  }  catch (Exception e){
                  }
            }
        return strReturn;
    }
    
        
    
    /**
     * Current time in milliseconds plus a rolling counter between 1000 and 9999.
     */
    private static synchronized String getRequestId() {
        if (id > 9999) {
            id = 1000;
        }
        // E.g. at time 5000 ms with id 1000 the result is "6000"; the synchronized lock on the
        // class keeps two threads from reading the same counter value.
        return String.valueOf(new Date().getTime() + id++);
    }
    
    /**
     * Returns the text form of the value with XML special characters replaced by entities.
     */
    private static String xmlEscape(Object value) {
        // A null value becomes the text "null" rather than throwing; e.g. x&y becomes x&amp;y and
        // 'q' becomes &apos;q&apos;.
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
     * Parses the executeBatch reply into "name,value:" pairs, one "|#" terminated entry per recommended offer.
     */
    public static String getStartSessionResponse(String message,DODBean bean , String requestId) {
        // Built up by appending and returned even when an exception stops the walk part way, so a
        // caller can get a partial list.
        String response = "";
        Element l_Node;
        try {
            Document doc = ParserUtil.parseXMLString(message, bean.msisdn, requestId);
            
            String nodeName = "ns2:return";
            // getElementsByTagName matches the qualified name, so the reply must use the ns2
            // prefix on this element; otherwise item(0) is null, the next line throws and "" is
            // returned.
            Node rootMessage = doc.getElementsByTagName(nodeName).item(0);
            
            NodeList childMessage = rootMessage.getChildNodes();
            // Only the first three child nodes, text nodes included, are checked for a responses
            // element.
            for (int z=0; z < 3; z++) {
                if (childMessage.item(z).getNodeName().equals("responses")) {
                    NodeList ChildNodes = childMessage.item(z).getChildNodes();
                    for (int i = 0; i < ChildNodes.getLength(); i++) {
                        if (ChildNodes.item(i) instanceof Element) {
                            l_Node = (Element) ChildNodes.item(i);
                            String p_szTagName = l_Node.getTagName();
                            String l_szNodeValue = null;
                            if (l_Node.getFirstChild() != null) {
                                l_szNodeValue = l_Node.getFirstChild().getNodeValue();
                            }
                            if (p_szTagName.equalsIgnoreCase("statusCode")) {
                                // Status code and default string are stored on the caller's bean
                                // and do not appear in the returned text.
                                bean.statusCode = l_szNodeValue;
                            } else if (p_szTagName.equalsIgnoreCase("offerList")) {
                                NodeList OfferListChildNodes = ChildNodes.item(i).getChildNodes();
                                for (int j = 0; j < OfferListChildNodes.getLength(); j++) {
                                    if ((OfferListChildNodes.item(j) != null) && (OfferListChildNodes.item(j).getFirstChild() != null) && (OfferListChildNodes.item(j).getNodeName().equalsIgnoreCase("defaultString"))) {
                                        bean.defaultString = OfferListChildNodes.item(j).getFirstChild().getNodeValue();
                                    } else if (OfferListChildNodes.item(j).getNodeName().equalsIgnoreCase("recommendedOffers")) {
                                        // Holds this offer's description, offer code and treatment
                                        // code while they are appended to response.
                                        DODBean offer = new DODBean();
                                        offer.sessionID = bean.sessionID;
                                        offer.msisdn = bean.msisdn;
                                        NodeList RecommendedOfferChildNodes = OfferListChildNodes.item(j).getChildNodes();
                                        for (int k = 0; k < RecommendedOfferChildNodes.getLength(); k++) {
                                            if (RecommendedOfferChildNodes.item(k).getNodeName().equalsIgnoreCase("additionalAttributes")) {
                                                ChildNodes = RecommendedOfferChildNodes.item(k).getChildNodes();
                                                // Reset for each additionalAttributes element, so
                                                // each one adds exactly one name,value pair; if both
                                                // valueAsNumeric and valueAsString are present, the
                                                // later one wins.
                                                String l_OfferAttribute = "";
                                                String l_OfferAttributeName = "";
                                                for (int l = 0; l < ChildNodes.getLength(); l++) {
                                                    if (ChildNodes.item(l) instanceof Element) {
                                                        if (((Element) ChildNodes.item(l)).getTagName().equals("name")) {
                                                            // An element with no child text gives "".
                                                            l_OfferAttributeName = ChildNodes.item(l).getTextContent();
                                                        } else if (((Element) ChildNodes.item(l)).getTagName().equals("valueAsNumeric")) {
                                                            l_OfferAttribute = ChildNodes.item(l).getTextContent();
                                                        } else if (((Element) ChildNodes.item(l)).getTagName().equals("valueAsString")) {
                                                            l_OfferAttribute = ChildNodes.item(l).getTextContent();
                                                        }
                                                    }
                                                }
                                                // These two names are compared case-sensitively,
                                                // unlike the list of left-out names below, and their
                                                // text is not Base64-encoded.
                                                if(l_OfferAttributeName.equals("offerDisplayNameArabic") || l_OfferAttributeName.equals("arabicDescription") ) {
                                                    //Arabic texts are sent as plain text with ':' replaced by 'x'
                                                   l_OfferAttribute = l_OfferAttribute.replaceAll(":", "x");
                                                    // For example, name arabicDescription with text a:b
                                                    // appends "arabicDescription,axb:".
                                                    response += l_OfferAttributeName + "," + l_OfferAttribute + ":";
                                                }else if(l_OfferAttributeName.equalsIgnoreCase("DYNAMIC_PAR_4_OTHER_1")
                                                      || l_OfferAttributeName.equalsIgnoreCase("DYNAMIC_PAR_6_OTHER_1")
                                                      || l_OfferAttributeName.equalsIgnoreCase("DYNAMIC_PAR_3_OTHER_1")
                                                      || l_OfferAttributeName.equalsIgnoreCase("DYNAMIC_PAR_2_OTHER_1")
                                                      || l_OfferAttributeName.equalsIgnoreCase("EnglishOutboundSMSText")
                                                      || l_OfferAttributeName.equalsIgnoreCase("ArabicOutboundSMSText")
                                                      || l_OfferAttributeName.equalsIgnoreCase("UrduOutboundSMSText")
                                                      || l_OfferAttributeName.equalsIgnoreCase("HindiOutboundSMSText")
                                                      || l_OfferAttributeName.equalsIgnoreCase("TagalogOutboundSMSText")
                                                      || l_OfferAttributeName.equalsIgnoreCase("BengaliOutboundSMSText")
                                                      || l_OfferAttributeName.equalsIgnoreCase("TurkishOutboundSMSText")
                                                      || l_OfferAttributeName.equalsIgnoreCase("IndonesianOutboundSMSText")) {
                                                    //these attributes are left out of the response
                                                }
                                                    else {
                                                    //encode attribute value
                                                        response += l_OfferAttributeName + "," + new String(base64.encode(l_OfferAttribute == null? "".getBytes():l_OfferAttribute.getBytes())) + ":";
                                               }
                                            } else if (RecommendedOfferChildNodes.item(k).getNodeName().equalsIgnoreCase("description")) {
                                                // An empty description element gives "".
                                                offer.description = RecommendedOfferChildNodes.item(k).getTextContent();
                                                // Encodes the bytes of the platform default charset;
                                                // e.g. "Hi" is appended as "description,SGk=:".
                                                response += "description," + new String(base64.encode(offer.description == null? "".getBytes():offer.description.getBytes())) + ":";
                                            } else if (RecommendedOfferChildNodes.item(k).getNodeName().equalsIgnoreCase("offerCode")) {
                                                offer.offerCode = RecommendedOfferChildNodes.item(k).getTextContent();
                                                // Offer code and treatment code are appended as raw
                                                // text, without Base64.
                                                response += "offerCode," + offer.offerCode + ":";
                                            } else if (RecommendedOfferChildNodes.item(k).getNodeName().equalsIgnoreCase("treatmentCode")){
                                                offer.treatmentCode= RecommendedOfferChildNodes.item(k).getTextContent();
                                                 response += "treatmentCode," + offer.treatmentCode + ":";
                                            }
                                        }

                                        // Closes one offer; a recommendedOffers element with no
                                        // matching children still adds an empty "|#" entry.
                                        response += "|#";
                                    }
                                }
                            }
                        }
                    }
                }
            }
           
        } catch (Exception exp) {
            // The exception is only printed, and whatever was appended before it is returned.
            exp.printStackTrace();
        }
        
        return response;
    }
    
    public static void main(String args[]) {
        // Prints a fixed sample text to standard output; its numeric character references are
        // printed exactly as written, because nothing here converts them.
        System.out.println("Don&#8217;t miss the chance &#8220;world&#8221; bundle will give you 19.99 SAR credit for international calls, and 30 international SMS, plus 300 local minutes within &#8220;world&#8221; bundle community, only for SAR 19.99 call *9999# to get this");
    }
}
