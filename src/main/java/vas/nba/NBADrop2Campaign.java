/*
 * Drives a three-step offer flow over a message queue. startNBASession builds an executeBatch XML
 * request from a bean, sends it and waits for a reply; getStartSessionResponse then parses the
 * reply's status, offer attributes and treatment code back into the same bean, and a flat RESP
 * string is built from those fields. setNBAEndSession and setNBAUpdateSession build their own XML
 * requests from that filled bean and send them without waiting for any reply. Each public
 * operation takes and returns the same NBACampaignBean, reports its outcome in responseStr instead
 * of throwing, and logs its elapsed time. The only shared mutable state is the static counter
 * behind getRequestId; the date formatters are held per thread.
 */
package vas.nba;

import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

/**
 * Has no instance fields, so every call works only on the bean it is given plus the static request
 * counter and the per-thread formatters.
 */
public class NBADrop2Campaign {

    /**
     * Rolling suffix for request ids, shared by every instance and thread, and read and advanced
     * only inside the synchronized getRequestId; the values it hands out stay between 1000 and
     * 9999.
     */
    private static int id = 1000;
    
    /**
     * Runs the request/reply exchange for a new session and always returns the bean it was given,
     * with responseStr set. Any exception raised while building, sending or reading the result is
     * caught here and turned into a RESP:-1 string, so callers never see it thrown.
     */
    public NBACampaignBean startNBASession (NBACampaignBean nbaCampaignBean) {
        // The bare timestamp-plus-counter form, without the channel prefix that the end and update
        // calls add; here it only tags the log lines and any parse-error logs.
        String requestId = getRequestId ();
        // Taken before the request is built, so the logged processing time covers building, the
        // queue round trip and parsing.
        long l_startTime = System.currentTimeMillis ();
        try {
            
            String request = getNBADrop2CampaingRequest (requestId, nbaCampaignBean);
            
            // Sends on the start-session request queue and blocks for the answer on the response
            // queue; the returned text is parsed as XML next, so it must be a well-formed document
            // for any field to be filled.
            String response = InitMQ.getMQHandler ().sendToMQWithReply (request, 
                                        ConstantsUtil.MOBILY_FUNC_NBA_START_SESSION_REQUEST_QUEUE, 
                                        ConstantsUtil.MOBILY_FUNC_NBA_START_SESSION_RESPONSE_QUEUE, null);
            
            // Fills statusCode, the offer attributes and treatmentCode into the bean. Parsing
            // problems are swallowed inside that method, so a bad reply shows up here only as
            // fields left unset or unchanged.
            nbaCampaignBean = getStartSessionResponse (response, nbaCampaignBean, requestId);
            // Only the exact text 0 after trimming counts as success. If statusCode is null, trim
            // throws, and the catch below reports RESP:-1 with the exception's message.
            if (nbaCampaignBean.statusCode.trim ().equals ("0")) {
                // The success string is RESP:0 followed by colon-separated Key,value pairs in this
                // fixed order and a closing semicolon. For example, offerId A1 and treatmentCode
                // T7 start it as RESP:0:OFFERID,A1:TREATMENTCODE,T7:ProductId,... . Values are
                // appended as they are, so a field that was never set prints as the text null.
                nbaCampaignBean.responseStr = new StringBuffer ("RESP:0:OFFERID,").append (nbaCampaignBean.offerId).append (":TREATMENTCODE,")
                .append (nbaCampaignBean.treatmentCode).append (":ProductId,").append (nbaCampaignBean.productId).append (":Duration,")
                .append (nbaCampaignBean.duration).append (":FuncId,").append (nbaCampaignBean.funcId).append (":BundleName,")
                .append (nbaCampaignBean.bundleName).append (":DestinationPackage,").append (nbaCampaignBean.destinationPackage).append (":DurationUnit,")
                .append (nbaCampaignBean.durationUnit).append (":MDMSupplementaryOfferID,").append (nbaCampaignBean.mDMSupplementaryOfferID).append (":Bandwidth,")
                .append (nbaCampaignBean.bandwidth).append (":ServiceType,").append (nbaCampaignBean.serviceType).append (":OfferDetail,")
                .append (nbaCampaignBean.offerDetail).append (":OfferName,").append (nbaCampaignBean.offerName).append (":OfferType,")
                .append (nbaCampaignBean.offerType).append (":smsTextRetail,").append (nbaCampaignBean.smsTextRetail).append (":smsTextRetailArabic,")
                .append (nbaCampaignBean.smsTextRetailArabic).append (":smsTextInsufficientCredit,").append (nbaCampaignBean.smsTextInsufficientCredit).append (":ACTIVATION_FEE,")
                .append (nbaCampaignBean.aCTIVATION_FEE).append (":smsTextInsufficientCreditArabic,").append (nbaCampaignBean.smsTextInsufficientCreditArabic).append (":Validity,")
                .append (nbaCampaignBean.validity).append (":OfferPlan,").append (nbaCampaignBean.offerPlan).append (";").toString ();
                
            } else {                
                // Any other status is passed through unchanged: status 12 gives RESP:12; with no
                // offer fields.
                nbaCampaignBean.responseStr = new StringBuffer ("RESP:").append (nbaCampaignBean.statusCode).append (";").toString ();
                
            }
        } catch (Exception exp) {
            LoggingClass.logError (new StringBuffer ("startNBASession - msisdn: ").append  (nbaCampaignBean.msisdn).append (", RequestId: ").append (requestId).toString (), exp);
            // getMessage can return null, in which case StringBuffer appends the four letters null
            // and the result reads RESP:-1:ERRORMSG,null;
            nbaCampaignBean.responseStr = new StringBuffer ("RESP:-1:ERRORMSG,").append (exp.getMessage ()).append (";").toString ();
            
        }
        // Reached on every path, success or failure, so exactly one info line with the final
        // responseStr is written per call.
        long l_endTime = System.currentTimeMillis ();
        LoggingClass.logInfo (new StringBuffer ("startNBASession - msisdn: ").append  (nbaCampaignBean.msisdn)
        .append (", RequestId: ").append (requestId).append (" Processing Time [").append (l_endTime - l_startTime)
        .append (" ms] RESPONSE: ").append (nbaCampaignBean.responseStr).toString ());
        return nbaCampaignBean;  
    }
    
    /**
     * Sends the end-session batch as a one-way message. RESP:0; only records that the send call
     * returned without throwing; no reply is read, so the remote outcome is not known here.
     */
    public NBACampaignBean setNBAEndSession (NBACampaignBean nbaCampaignBean) {
        // The id is the channelId, a dash, then getRequestId's value. For example, channel 5 with
        // timestamp part 123 and counter 1000 gives 5-1231000. Unlike in startNBASession, this id
        // is written into the request as RqUID.
        String requestId = new StringBuffer (String.valueOf (nbaCampaignBean.channelId)).append ("-")
                                             .append (getRequestId ()).toString ();
        long l_startTime = System.currentTimeMillis ();
        try {
            String request = getNBADrop2EndSessionRequest (requestId, nbaCampaignBean);
            // Uses the same request queue constant as startNBASession, with null for the reply
            // queue, so nothing waits for or reads an answer.
            InitMQ.getMQHandler ().sendMessageOnly (request, ConstantsUtil.MOBILY_FUNC_NBA_START_SESSION_REQUEST_QUEUE, null, null);
            nbaCampaignBean.responseStr = "RESP:0;";
        } catch (Exception exp) {
            LoggingClass.logError (new StringBuffer ("setNBAEndSession - sessionID: ").append  (nbaCampaignBean.sessionID).append (", RequestId: ").append (requestId).toString (), exp);
            nbaCampaignBean.responseStr = new StringBuffer ("RESP:-1:ERRORMSG,").append (exp.getMessage ()).append (";").toString ();
            
        }
        long l_endTime = System.currentTimeMillis ();
        LoggingClass.logInfo (new StringBuffer ("setNBAEndSession - sessionID: ").append  (nbaCampaignBean.sessionID)
        .append (", RequestId: ").append (requestId).append (" Processing Time [").append (l_endTime - l_startTime)
        .append (" ms] RESPONSE: ").append (nbaCampaignBean.responseStr).toString ());
        return nbaCampaignBean;  
    }
    
    /**
     * Same send-and-forget pattern as setNBAEndSession, but with the customer-choice request and a
     * different queue. The request copies the offer fields that startNBASession filled, so on a
     * bean that never went through it those elements carry the text null.
     */
    public NBACampaignBean setNBAUpdateSession (NBACampaignBean nbaCampaignBean) {
        String requestId = new StringBuffer (String.valueOf (nbaCampaignBean.channelId)).append ("-")
                                             .append (getRequestId ()).toString ();
        long l_startTime = System.currentTimeMillis ();
        try {
            String request = getNBADrop2UpdateSessionRequest (requestId, nbaCampaignBean);
            // Only this call uses the update-session queue; the start and end calls share the
            // start-session request queue.
            InitMQ.getMQHandler ().sendMessageOnly (request, ConstantsUtil.EAI_NBA_UPDATE_SESSION_REQUEST_QUEUE, null, null);
            nbaCampaignBean.responseStr = "RESP:0;";
        } catch (Exception exp) {
            LoggingClass.logError (new StringBuffer ("setNBAUpdateSession - sessionID: ").append  (nbaCampaignBean.sessionID).append (", RequestId: ").append (requestId).toString (), exp);
            nbaCampaignBean.responseStr = new StringBuffer ("RESP:-1:ERRORMSG,").append (exp.getMessage ()).append (";").toString ();
            
        }
        long l_endTime = System.currentTimeMillis ();
        LoggingClass.logInfo (new StringBuffer ("setNBAUpdateSession - sessionID: ").append  (nbaCampaignBean.sessionID)
        .append (", RequestId: ").append (requestId).append (" Processing Time [").append (l_endTime - l_startTime)
        .append (" ms] RESPONSE: ").append (nbaCampaignBean.responseStr).toString ());
        return nbaCampaignBean;  
    }
    
    /**
     * Concatenates the current epoch milliseconds with the counter, with no separator between
     * them. The counter wraps: with id at 9999 a call returns ...9999 and leaves id at 10000, and
     * the next call resets it to 1000 before use. Synchronizing on the class keeps two threads
     * from reading the same counter value, so two ids can match only if the same counter value
     * recurs within one clock millisecond, which takes 9000 calls in between.
     */
    private static synchronized String getRequestId () {
        if (id > 9999)
            id = 1000;
        return new StringBuffer (String.valueOf (new Date ().getTime ())).append (id++).toString ();
    }
    
    /**
     * Replaces the five XML special characters with entity references and copies everything else,
     * so bean values can sit inside element text without breaking the markup. String.valueOf turns
     * a null argument into the text null, so unset fields appear as that word rather than as empty
     * elements. Example: a<b & 'c' becomes a&lt;b &amp; &apos;c&apos;.
     */
    private static String escapeXml (Object value) {
        String text = String.valueOf (value);
        // The input length is only the starting capacity; the buffer grows when entities make the
        // output longer.
        StringBuffer escaped = new StringBuffer (text.length ());
        for (int i = 0; i < text.length (); i++) {
            char c = text.charAt (i);
            switch (c) {
                case '&': escaped.append ("&amp;"); break;
                case '<': escaped.append ("&lt;"); break;
                case '>': escaped.append ("&gt;"); break;
                case '"': escaped.append ("&quot;"); break;
                case '\'': escaped.append ("&apos;"); break;
                // All other characters, including non-ASCII text such as the Arabic SMS strings,
                // pass through unchanged.
                default: escaped.append (c);
            }
        }
        return escaped.toString ();
    }
    
    /**
     * SimpleDateFormat keeps mutable parsing and formatting state and is not safe to share between
     * threads, so each thread gets its own instance, created lazily on its first get().
     */
    public static final ThreadLocal<SimpleDateFormat> sdfUpdate = ThreadLocal.withInitial(() -> new SimpleDateFormat ("yyyy-MM-dd'T'HH:mm:ss"));
    /**
     * Feeds ClientDt in the update request. The pattern has no zone and no milliseconds, so the
     * text is local time in the JVM's default time zone.
     */
    public static final ThreadLocal<SimpleDateFormat> clientDateT = ThreadLocal.withInitial(() -> new SimpleDateFormat ("yyyy-MM-dd'T'HH:mm:ss"));
    
    /**
     * Builds a bare executeBatch element with no XML declaration and no SOAP envelope, unlike the
     * end-session request. The requestId parameter does not appear in the result.
     */
    public static String getNBADrop2CampaingRequest (String requestId, NBACampaignBean nbaCampaignBean) throws Exception {
        // The batch lists three commands in this order: startSession for the msisdn as the
        // PK_MSISDN_ID audience on a new session (relyOnExistingSession false), getOffers asking
        // for one offer, then a HISTORIZE_CONTACT postEvent. channelId fills CTX_AGENT,
        // interactionPoint and interactiveChannel; the other context parameters are sent with a
        // type but no value. The leading space before the root tag is part of the string.
        String request = new StringBuffer (" <soap1:executeBatch xmlns:xsd=\"http://api.interact.unicacorp.com/xsd\" xmlns:soap1=\"http://soap.api.interact.unicacorp.com\" xmlns:v1=\"http://v1.service.soap.api.interact.unicacorp.com\"> ")
                                                    .append ("<soap1:sessionID>").append (escapeXml (nbaCampaignBean.sessionID)).append ("</soap1:sessionID> ")
                                                    .append ("<soap1:commands> ")
                                                    .append ("<xsd:audienceID> ")
                                                    .append ("<xsd:name>PK_MSISDN_ID</xsd:name> ")
                                                    .append ("<xsd:valueAsString>").append (escapeXml (nbaCampaignBean.msisdn)).append ("</xsd:valueAsString> ")
                                                    .append ("<xsd:valueDataType>string</xsd:valueDataType> ")
                                                    .append ("</xsd:audienceID> ")
                                                    .append ("<xsd:audienceLevel>MSISDN</xsd:audienceLevel> ")
                                                    .append ("<xsd:debug>false</xsd:debug> ")
                                                    .append ("<xsd:eventParameters> ")
                                                    .append ("<xsd:name>CTX_CALL_REASON</xsd:name> ")
                                                    .append ("<xsd:valueAsString>OTHER</xsd:valueAsString> ")
                                                    .append ("<xsd:valueDataType>string</xsd:valueDataType> ")
                                                    .append ("</xsd:eventParameters> ")
                                                    .append ("<xsd:eventParameters> ")
                                                    .append ("<xsd:name>CTX_LATER_REASON</xsd:name> ")
                                                    .append ("<xsd:valueDataType>string</xsd:valueDataType> ")
                                                    .append ("</xsd:eventParameters> ")
                                                    .append ("<xsd:eventParameters> ")
                                                    .append ("<xsd:name>CTX_REFUSAL_REASON</xsd:name> ")
                                                    .append ("<xsd:valueDataType>string</xsd:valueDataType> ")
                                                    .append ("</xsd:eventParameters> ")
                                                    .append ("<xsd:eventParameters> ")
                                                    .append ("<xsd:name>CTX_DELAY_REASON</xsd:name> ")
                                                    .append ("<xsd:valueDataType>string</xsd:valueDataType> ")
                                                    .append ("</xsd:eventParameters> ")
                                                    .append ("<xsd:eventParameters> ")
                                                    .append ("<xsd:name>CTX_AGENT</xsd:name>  ")
                                                    .append ("<xsd:valueAsString>").append (escapeXml (nbaCampaignBean.channelId)).append ("</xsd:valueAsString> ")
                                                    .append ("<xsd:valueDataType>string</xsd:valueDataType> ")
                                                    .append ("</xsd:eventParameters> ")
                                                    .append ("<xsd:eventParameters> ")
                                                    .append ("<xsd:name>CTX_CST_TRTMT_TIME</xsd:name> ")
                                                    .append ("<xsd:valueDataType>numeric</xsd:valueDataType> ")
                                                    .append ("</xsd:eventParameters> ")
                                                    .append ("<xsd:interactionPoint>").append (escapeXml (nbaCampaignBean.channelId)).append ("</xsd:interactionPoint> ")
                                                    .append ("<xsd:interactiveChannel>").append (escapeXml (nbaCampaignBean.channelId)).append ("</xsd:interactiveChannel> ")
                                                    .append ("<xsd:methodIdentifier>startSession</xsd:methodIdentifier> ")
                                                    .append ("<xsd:relyOnExistingSession>false</xsd:relyOnExistingSession> ")
                                                    .append ("</soap1:commands> ")
                                                    .append ("<soap1:commands> ")
                                                    .append ("<xsd:interactionPoint>").append (escapeXml (nbaCampaignBean.channelId)).append ("</xsd:interactionPoint> ")
                                                    .append ("<xsd:methodIdentifier>getOffers</xsd:methodIdentifier> ")
                                                    .append ("<xsd:numberRequested>1</xsd:numberRequested> ")
                                                    .append ("</soap1:commands> ")
                                                    .append ("<soap1:commands> ")
                                                    .append ("<xsd:event>HISTORIZE_CONTACT</xsd:event> ")
                                                    .append ("<xsd:methodIdentifier>postEvent</xsd:methodIdentifier> ")
                                                    .append ("</soap1:commands> ")
                                                    .append ("</soap1:executeBatch>").toString ();
        
        return request;
    }
    
    /**
     * Wraps a two-command executeBatch in a SOAP 1.1 envelope with an empty header, preceded by an
     * XML declaration. The first command posts the bean's sessionEvent; the second carries only
     * the bean's methodIdentifier.
     */
    public static String getNBADrop2EndSessionRequest (String requestId, NBACampaignBean nbaCampaignBean) throws Exception {
        // The postEvent parameters are response type CMT, CTX_CST_TRTMT_TIME with no value, the
        // bean's tracking code, UACILogToLearning 1, ValidationFlag 1 and the request id as RqUID.
        // requestId is inserted exactly as given, without escapeXml, while every bean value is
        // escaped.
        String request = new StringBuffer ("<?xml version=\"1.0\"?> ")
                                 .append ("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:soap1=\"http://soap.api.interact.unicacorp.com\" xmlns:xsd=\"http://api.interact.unicacorp.com/xsd\"> ")
                                 .append ("<soapenv:Header/> ")
                                 .append ("<soapenv:Body> ")
                                 
                                 
                                 .append ("<soap1:executeBatch xmlns:xsd=\"http://api.interact.unicacorp.com/xsd\" xmlns:soap1=\"http://soap.api.interact.unicacorp.com\" xmlns:v1=\"http://v1.service.soap.api.interact.unicacorp.com\"> ")
                                 .append ("<soap1:sessionID>").append (escapeXml (nbaCampaignBean.sessionID)).append ("</soap1:sessionID> ")
                                 .append ("<soap1:commands> ")
                                 .append ("<xsd:audienceID/> ")
                                 .append ("<xsd:event>").append (escapeXml (nbaCampaignBean.sessionEvent)).append ("</xsd:event> ")
                                 .append ("<xsd:eventParameters> ")
                                 .append ("<xsd:name>UACIResponseTypeCode</xsd:name> ")
                                 .append ("<xsd:valueAsString>CMT</xsd:valueAsString> ")
                                 .append ("<xsd:valueDataType>string</xsd:valueDataType> ")
                                 .append ("</xsd:eventParameters> ")
                                 .append ("<xsd:eventParameters> ")
                                 .append ("<xsd:name>CTX_CST_TRTMT_TIME</xsd:name> ")
                                 .append ("<xsd:valueDataType>string</xsd:valueDataType> ")
                                 .append ("</xsd:eventParameters> ")
                                 .append ("<xsd:eventParameters> ")
                                 .append ("<xsd:name>UACIOfferTrackingCode</xsd:name> ")
                                 .append ("<xsd:valueAsString>").append (escapeXml (nbaCampaignBean.sessionTrackingCode)).append ("</xsd:valueAsString> ")
                                 .append ("<xsd:valueDataType>string</xsd:valueDataType> ")
                                 .append ("</xsd:eventParameters> ")
                                 .append ("<xsd:eventParameters> ")
                                 .append ("<xsd:name>UACILogToLearning</xsd:name> ")
                                 .append ("<xsd:valueAsNumeric>1</xsd:valueAsNumeric> ")
                                 .append ("<xsd:valueDataType>numeric</xsd:valueDataType> ")
                                 .append ("</xsd:eventParameters> ")
                                 .append ("<xsd:eventParameters> ")
                                 .append ("<xsd:name>ValidationFlag</xsd:name> ")
                                 .append ("<xsd:valueAsString>1</xsd:valueAsString> ")
                                 .append ("<xsd:valueDataType>string</xsd:valueDataType> ")
                                 .append ("</xsd:eventParameters> ")
                                 .append ("<xsd:eventParameters> ")
                                 .append ("<xsd:name>RqUID</xsd:name> ")
                                 .append ("<xsd:valueAsString>").append (requestId).append ("</xsd:valueAsString> ")
                                 .append ("<xsd:valueDataType>string</xsd:valueDataType> ")
                                 .append ("</xsd:eventParameters> ")                
                                 .append ("<xsd:methodIdentifier>postEvent</xsd:methodIdentifier> ")
                                 .append ("</soap1:commands> ")
                                 
                                 .append ("<soap1:commands> ")
                                 .append ("<xsd:methodIdentifier>").append (escapeXml (nbaCampaignBean.methodIdentifier)).append ("</xsd:methodIdentifier> ")
                                 .append ("</soap1:commands> ")
                                 .append ("</soap1:executeBatch> ")
                                 .append ("</soapenv:Body> ")
                                 .append ("</soapenv:Envelope>").toString ();
        return request;
    }
    
    /**
     * Builds a SubmitCustomerChoiceRq message with three parts: a header with routing ids and a
     * client timestamp, a body that echoes the offer chosen in startNBASession, and an embedded
     * executeBatch for the same session. Besides the offer fields that getStartSessionResponse
     * fills, it reads customerChoice, sessionEvent, sessionTrackingCode and sessionID, which that
     * method does not set.
     */
    public static String getNBADrop2UpdateSessionRequest (String requestId, NBACampaignBean nbaCampaignBean) throws Exception {
        // RqUID takes the raw requestId and appears twice, in the header and as the RqUID event
        // parameter; channelId fills SCId, UsrId and interactionPoint. The Dynamic-Params keys use
        // the same spellings that getStartSessionResponse matches, including Duration Unit with a
        // space, so each value goes back out under the name it arrived with. Compared with the
        // end-session batch, this postEvent sends ValidationFlag 0, a fixed CTX_CST_TRTMT_TIME
        // value and learning value 1.0. It is followed by getOffers for up to five offers on the
        // existing session, then a HISTORIZE_CONTACT postEvent.
        String request = new StringBuffer ("<SubmitCustomerChoiceRq> ")
                                                        .append ("<MsgRqHdr> ")
                                                        .append ("<RqUID>").append (requestId).append ("</RqUID> ")
                                                        .append ("<SCId>").append (escapeXml (nbaCampaignBean.channelId)).append ("</SCId> ")
                                                        .append ("<FuncId>40305000</FuncId> ")
                                                        .append ("<MsgSpecProp>NBA</MsgSpecProp> ")
                                                        .append ("<UsrId>").append (escapeXml (nbaCampaignBean.channelId)).append ("</UsrId> ")
                                                        .append ("<ClientDt>").append (clientDateT.get().format (new Date ())).append ("</ClientDt> ")
                                                        .append ("<OfferPlan>").append (escapeXml (nbaCampaignBean.offerPlan)).append ("</OfferPlan> ")
                                                        .append ("</MsgRqHdr> ")                    
                                                        .append ("<Body> ")                   
                                                        .append ("<MSISDN>").append (escapeXml (nbaCampaignBean.msisdn)).append ("</MSISDN> ")
                                                        .append ("<CustomerChoice>").append (escapeXml (nbaCampaignBean.customerChoice)).append ("</CustomerChoice> ")                    
                                                        .append ("<OfferType>").append (escapeXml (nbaCampaignBean.offerType)).append ("</OfferType> ")
                                                        .append ("<OfferName>").append (escapeXml (nbaCampaignBean.offerName)).append ("</OfferName> ")
                                                        .append ("<OfferDetail>").append (escapeXml (nbaCampaignBean.offerDetail)).append ("</OfferDetail> ")
                                                        .append ("<AgentType>CC</AgentType> ")
                                                        .append ("<ValidationFlag>0</ValidationFlag> ")
                                                        .append ("<SMSIndexEn>").append (escapeXml (nbaCampaignBean.smsTextRetail)).append ("</SMSIndexEn> ")                                 
                                                        .append ("<SMSIndexAr>").append (escapeXml (nbaCampaignBean.smsTextRetailArabic)).append ("</SMSIndexAr> ")                       
                                                        .append ("<NEB_SMSIndexEN>").append (escapeXml (nbaCampaignBean.smsTextInsufficientCredit)).append ("</NEB_SMSIndexEN> ")                       
                                                        .append ("<NEB_SMSIndexAR>").append (escapeXml (nbaCampaignBean.smsTextInsufficientCreditArabic)).append ("</NEB_SMSIndexAR> ")                       
                                                        .append ("<OfferFee>").append (escapeXml (nbaCampaignBean.aCTIVATION_FEE)).append ("</OfferFee> ")                       
                                                        .append ("<PackageInfo> ")
                                                        .append ("<BundleName/> ")
                                                        .append ("<DestinationPackage> ").append (escapeXml (nbaCampaignBean.destinationPackage)).append ("</DestinationPackage> ")
                                                        .append ("<PackageId/> ")  
                                                        .append ("<PayType>2</PayType> ")
                                                        .append ("</PackageInfo> ")
                                                        .append ("<PromotionDetailes>")  
                                                        .append ("<Dynamic-Params>  ") 
                                                        .append ("<Param>    <Key>ProductId</Key>    <Value>").append (escapeXml (nbaCampaignBean.productId)).append ("</Value>  </Param>  ") 
                                                        .append ("<Param>    <Key>Duration</Key>    <Value>").append (escapeXml (nbaCampaignBean.duration)).append ("</Value>  </Param>  ") 
                                                        .append ("<Param>    <Key>FuncId</Key>    <Value>").append (escapeXml (nbaCampaignBean.funcId)).append ("</Value>  </Param>  ") 
                                                        .append ("<Param>    <Key>BundleName</Key>    <Value>").append (escapeXml (nbaCampaignBean.bundleName)).append ("</Value>  </Param>  ") 
                                                        .append ("<Param>    <Key>Duration Unit</Key>    <Value>").append (escapeXml (nbaCampaignBean.durationUnit)).append ("</Value>  </Param>  ") 
                                                        .append ("<Param>    <Key>MDMSupplementaryOfferID</Key>    <Value>").append (escapeXml (nbaCampaignBean.mDMSupplementaryOfferID)).append ("</Value>  </Param>  ") 
                                                        .append ("<Param>    <Key>Bandwidth</Key>    <Value>").append (escapeXml (nbaCampaignBean.bandwidth)).append ("</Value>  </Param>  ") 
                                                        .append ("<Param>    <Key>ServiceType</Key>    <Value>").append (escapeXml (nbaCampaignBean.serviceType)).append ("</Value>  </Param>  ")                                          
                                                        .append ("<Param>    <Key>Validity</Key>    <Value>").append (escapeXml (nbaCampaignBean.validity)).append ("</Value>  </Param>  ") 
                                                        .append ("<Param>    <Key>OfferID</Key>    <Value>").append (escapeXml (nbaCampaignBean.offerId)).append ("</Value>  </Param>  ") 
                                                        .append ("</Dynamic-Params>")  
                                                        .append ("<PromoID/>    ")  
                                                        .append ("</PromotionDetailes> ")           
        
                                                        .append ("<soap1:executeBatch xmlns:xsd=\"http://api.interact.unicacorp.com/xsd\" xmlns:soap1=\"http://soap.api.interact.unicacorp.com\" xmlns:v1=\"http://v1.service.soap.api.interact.unicacorp.com\"> ")
                                                        .append ("<soap1:sessionID>").append (escapeXml (nbaCampaignBean.sessionID)).append ("</soap1:sessionID> ")
                                                        .append ("<soap1:commands> ")
                                                        .append ("<xsd:audienceID/> ")                        
                                                        .append ("<xsd:event>").append (escapeXml (nbaCampaignBean.sessionEvent)).append ("</xsd:event> ")
                                                        .append ("<xsd:eventParameters> ")            
                                                        .append ("<xsd:name>UACIResponseTypeCode</xsd:name> ")            
                                                        .append ("<xsd:valueAsString>CMT</xsd:valueAsString> ")                   
                                                        .append ("<xsd:valueDataType>string</xsd:valueDataType> ")                
                                                        .append ("</xsd:eventParameters> ")                 
                                                        .append ("<xsd:eventParameters> ")                  
                                                        .append ("<xsd:name>CTX_CST_TRTMT_TIME</xsd:name> ")            
                                                        .append ("<xsd:valueAsString>1410083260</xsd:valueAsString> ")                  
                                                        .append ("<xsd:valueDataType>string</xsd:valueDataType> ")               
                                                        .append ("</xsd:eventParameters> ")                  
                                                        .append ("<xsd:eventParameters> ")                  
                                                        .append ("<xsd:name>UACIOfferTrackingCode</xsd:name> ")                  
                                                        .append ("<xsd:valueAsString>").append (escapeXml (nbaCampaignBean.sessionTrackingCode)).append ("</xsd:valueAsString> ")              
                                                        .append ("<xsd:valueDataType>string</xsd:valueDataType> ")                 
                                                        .append ("</xsd:eventParameters> ")                 
                                                        .append ("<xsd:eventParameters> ")             
                                                        .append ("<xsd:name>ValidationFlag</xsd:name> ")            
                                                        .append ("<xsd:valueAsString>0</xsd:valueAsString> ")                
                                                        .append ("<xsd:valueDataType>string</xsd:valueDataType> ")             
                                                        .append ("</xsd:eventParameters> ")                
                                                        .append ("<xsd:eventParameters> ")                  
                                                        .append ("<xsd:name>UACILogToLearning</xsd:name> ")               
                                                        .append ("<xsd:valueAsNumeric>1.0</xsd:valueAsNumeric> ")                  
                                                        .append ("<xsd:valueDataType>numeric</xsd:valueDataType> ")                
                                                        .append ("</xsd:eventParameters> ")
                                                        .append ("<xsd:eventParameters> ")
                                                        .append ("<xsd:name>RqUID</xsd:name> ")
                                                        .append ("<xsd:valueAsString>").append (requestId).append ("</xsd:valueAsString> ")
                                                        .append ("<xsd:valueDataType>string</xsd:valueDataType> ")
                                                        .append ("</xsd:eventParameters> ")                
                                                        .append ("<xsd:methodIdentifier>postEvent</xsd:methodIdentifier> ")
                                                        .append ("</soap1:commands> ")  
                                                        .append ("<soap1:commands> ")  
                                                        .append ("<xsd:audienceID/> ")  
                                                        .append ("<xsd:debug>false</xsd:debug> ")  
                                                        .append ("<xsd:eventParameters/> ")  
                                                        .append ("<xsd:interactionPoint>").append (escapeXml (nbaCampaignBean.channelId)).append ("</xsd:interactionPoint> ")  
                                                        .append ("<xsd:methodIdentifier>getOffers</xsd:methodIdentifier> ")  
                                                        .append ("<xsd:numberRequested>5</xsd:numberRequested> ")  
                                                        .append ("<xsd:relyOnExistingSession>true</xsd:relyOnExistingSession> ")  
                                                        .append ("</soap1:commands> ")  
                                                        .append ("<soap1:commands> ")  
                                                        .append ("<xsd:event>HISTORIZE_CONTACT</xsd:event> ")  
                                                        .append ("<xsd:methodIdentifier>postEvent</xsd:methodIdentifier> ")  
                                                        .append ("</soap1:commands> ")  
                                                        .append ("</soap1:executeBatch> ")  
                                                        .append ("</Body> ")          
                                                        .append ("</SubmitCustomerChoiceRq>").toString ();
        return request;
    }
    
    /**
     * Parses an XML string into a DOM Document with the Xerces DOMParser; _msisdn and _pk are used
     * only in the error log lines. Each failure is logged and then rethrown unchanged, so callers
     * see the original IOException or SAXException type. A new parser is created on every call, so
     * no parser state is shared between concurrent calls.
     */
    public static Document parseXMLString (String aXMLStr, String _msisdn, String _pk) throws Exception {
        DOMParser parser = new DOMParser ();
        try {
            // refuse DOCTYPE declarations so no external entities are resolved
            parser.setFeature ("http://apache.org/xml/features/disallow-doctype-decl", true);
            StringReader strReader = new StringReader (aXMLStr);
            InputSource inputSource = new InputSource (strReader);
            // A document that is not well-formed, or that contains a DOCTYPE declaration, makes
            // this call throw SAXException.
            parser.parse (inputSource);
            // StringReader wraps an in-memory string, so closing it releases no outside resource.
            strReader.close ();
        } catch (IOException ex) {
            LoggingClass.logError (new StringBuffer ("parseXMLString - MSISDN: ").append  (_msisdn).append (", RequestId: ").append (_pk).toString (), ex);
            throw ex;
        } catch (SAXException saxEX) {
            LoggingClass.logError (new StringBuffer ("parseXMLString - MSISDN: ").append  (_msisdn).append (", RequestId: ").append (_pk).toString (), saxEX);
            throw saxEX;
        } catch (Exception exp) {
            LoggingClass.logError (new StringBuffer ("parseXMLString - MSISDN: ").append  (_msisdn).append (", RequestId: ").append (_pk).toString (), exp);
            throw exp;
        }
        // Returns the tree built by the parse above. Namespace prefixes stay part of element tag
        // names, which matters for the name lookups in getStartSessionResponse.
        return parser.getDocument();
    } 
    /**
     * Copies values from a start-session reply into the bean in three passes: statusCode from the
     * responses element, offer attributes from every additionalAttributes element, and
     * treatmentCode from recommendedOffers. The last two passes run only when the status is 0.
     * Document-wide lookups use the exact, unprefixed tag name, while child tag names are compared
     * ignoring case. Any exception, including a null from item(0) when an element is missing,
     * stops parsing at that point.
     */
    public static NBACampaignBean getStartSessionResponse (String response, NBACampaignBean nbaCampaignBean, String requestId) {
        try {
                    
            Document doc = parseXMLString (response, nbaCampaignBean.msisdn, requestId);
            
            // Only the first responses element is read, and only its direct children, so a
            // statusCode nested deeper is not seen.
            Node rootNode = doc.getElementsByTagName ("responses").item (0);
            NodeList nl = rootNode.getChildNodes (); 
            String p_szTagName = null;
            String l_szNodeValue = null;
            for (int j = 0; j < nl.getLength (); j++) {
                // The instanceof check skips non-element children such as the whitespace text
                // between tags.
                if (nl.item (j) instanceof Element) {
                    Element l_Node = (Element) nl.item (j);                           
                    p_szTagName = l_Node.getTagName (); 
                    l_szNodeValue = null;
                    // Only the first child node's value is used. If that child is an element, its
                    // value is null, and an empty element also yields null.
                    if (l_Node.getFirstChild () != null) {                                
                        l_szNodeValue = l_Node.getFirstChild ().getNodeValue ();
                    }
                    // If several statusCode children exist, the last one wins. If there are none,
                    // statusCode keeps whatever the bean held before this call.
                    if (p_szTagName.equalsIgnoreCase ("statusCode")) {
                        nbaCampaignBean.statusCode = l_szNodeValue;
                    }
                }
            }
            
            // A null statusCode throws here, which the catch turns into an early return after only
            // the status pass.
            if (nbaCampaignBean.statusCode.trim ().equals ("0")) {
                String name = "";
                String value = "";
                String valueAsNumeric = "";
                // Visits every additionalAttributes element in document order, wherever it sits in
                // the tree. The NodeList is looked up again on each iteration.
                for (int i = 0; i < doc.getElementsByTagName ("additionalAttributes").getLength (); i++) {                              
                    rootNode = doc.getElementsByTagName ("additionalAttributes").item (i);
                    nl = rootNode.getChildNodes ();
                    p_szTagName = null;
                    l_szNodeValue = null;
                    // Clearing these for each block keeps one block's value from carrying into the
                    // next.
                    value = null;
                    valueAsNumeric = null;
                    for (int j = 0; j < nl.getLength (); j++) {
                        if (nl.item (j) instanceof Element) {
                            Element l_Node = (Element) nl.item (j);                           
                            p_szTagName = l_Node.getTagName (); 
                            l_szNodeValue = null;
                            if (l_Node.getFirstChild () != null) {                                
                                l_szNodeValue = l_Node.getFirstChild ().getNodeValue ();
                            }
                            
                            // Tag names are compared ignoring case, so Name or NAME also match.
                            if (p_szTagName.equalsIgnoreCase ("name"))
                                name = l_szNodeValue;
                            if (p_szTagName.equalsIgnoreCase ("valueAsString"))                            
                                value = l_szNodeValue;  
                            if (p_szTagName.equalsIgnoreCase ("valueAsNumeric"))                            
                                valueAsNumeric = l_szNodeValue;
                        }
                    }               

                    // A string value takes priority; the numeric one is used only when
                    // valueAsString is missing or has no text. Example: a block with name
                    // Duration, valueAsNumeric 30 and no valueAsString sets duration to 30.
                    if (value == null)
                        value = valueAsNumeric;
                    // Attribute names are trimmed and compared ignoring case, and each name maps
                    // to one bean field. A later block with the same name overwrites an earlier
                    // one, and names not listed here are ignored.
                    if (name.trim ().equalsIgnoreCase ("OfferID")) {
                        nbaCampaignBean.offerId = value;
                    }
                    if (name.trim ().equalsIgnoreCase ("ProductId")) {
                        nbaCampaignBean.productId = value;
                    }
                    if (name.trim ().equalsIgnoreCase ("Duration")) {
                        nbaCampaignBean.duration = value;
                    }
                    if (name.trim ().equalsIgnoreCase ("FuncId")) {
                        nbaCampaignBean.funcId= value;
                    }
                    if (name.trim ().equalsIgnoreCase ("BundleName")) {
                        nbaCampaignBean.bundleName= value;
                    }
                    if (name.trim ().equalsIgnoreCase ("DestinationPackage")) {
                        nbaCampaignBean.destinationPackage= value;
                    }
                    if (name.trim ().equalsIgnoreCase ("Duration Unit")) {
                        nbaCampaignBean.durationUnit= value;
                    }
                    if (name.trim ().equalsIgnoreCase ("MDMSupplementaryOfferID")) {
                        nbaCampaignBean.mDMSupplementaryOfferID= value;
                    }
                    if (name.trim ().equalsIgnoreCase ("Bandwidth")) {
                        nbaCampaignBean.bandwidth= value;
                    }
                    if (name.trim ().equalsIgnoreCase ("ServiceType")) {
                        nbaCampaignBean.serviceType= value;
                    }
                    if (name.trim ().equalsIgnoreCase ("OfferDetail")) {
                        nbaCampaignBean.offerDetail= value;
                    }
                    if (name.trim ().equalsIgnoreCase ("OfferName")) {
                        nbaCampaignBean.offerName= value;
                    }
                    if (name.trim ().equalsIgnoreCase ("OfferType")) {
                        nbaCampaignBean.offerType= value;
                    }
                    if (name.trim ().equalsIgnoreCase ("smsTextRetail")) {
                        nbaCampaignBean.smsTextRetail= value;
                    }
                    if (name.trim ().equalsIgnoreCase ("smsTextRetailArabic")) {
                        nbaCampaignBean.smsTextRetailArabic= value;
                    }
                    if (name.trim ().equalsIgnoreCase ("smsTextInsufficientCredit")) {
                        nbaCampaignBean.smsTextInsufficientCredit= value;
                    }
                    if (name.trim ().equalsIgnoreCase ("ACTIVATION_FEE")) {
                        nbaCampaignBean.aCTIVATION_FEE= value;
                    }
                    if (name.trim ().equalsIgnoreCase ("smsTextInsufficientCreditArabic")) {
                        nbaCampaignBean.smsTextInsufficientCreditArabic= value;
                    }
                    if (name.trim ().equalsIgnoreCase ("Validity")) {
                        nbaCampaignBean.validity= value;
                    }
                    if (name.trim ().equalsIgnoreCase ("OfferPlan")) {
                        nbaCampaignBean.offerPlan= value;
                    }
                    
                }
            
            
            // Only the first recommendedOffers element is read. If it is absent, item(0) returns
            // null and the next line throws, leaving the attribute fields set but treatmentCode
            // unchanged.
            rootNode = doc.getElementsByTagName ("recommendedOffers").item (0);
            nl = rootNode.getChildNodes ();
            p_szTagName = null;
            l_szNodeValue = null;
           
            for (int j = 0; j < nl.getLength (); j++) {
                if (nl.item (j) instanceof Element) {
                    Element l_Node = (Element) nl.item (j);                           
                    p_szTagName = l_Node.getTagName (); 
                    l_szNodeValue = null;
                    if (l_Node.getFirstChild () != null) {                                
                        l_szNodeValue = l_Node.getFirstChild ().getNodeValue ();
                    }
                    
                    // The break stops at the first treatmentCode child, so any later ones are
                    // ignored.
                    if (p_szTagName.equalsIgnoreCase ("treatmentCode")) {
                        nbaCampaignBean.treatmentCode= l_szNodeValue;
                        break;
                    }
                }
            }
            }
        } catch (Exception e) {
            // a response that cannot be read leaves the bean as it is
        }
        // Fields assigned before an exception keep their new values, so the returned bean may be
        // only partly updated.
        return nbaCampaignBean;
    }
}
