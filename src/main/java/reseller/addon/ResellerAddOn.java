/*
 * Builds XML service requests for add-on subscription and add-on management, hands subscription
 * requests to a message queue, and reads error fields from replies. Both public instance methods
 * follow one flow: take an id from getRequestId, build the XML with getAddOnSubscriptionRequest,
 * pass it to sendMessageOnly with no reply read here, then log the elapsed time and return a short
 * RESP status string. Request ids come from a class-wide counter guarded by a lock, and each
 * thread has its own date formatter. getAddonSubscriptionResponse is separate: it parses a reply
 * and copies ErrorCode and ErrorMsg from SR_HEADER_REPLY into a bean.
 */
package reseller.addon;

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

public class ResellerAddOn {

	/**
	 * Suffix counter for request ids, shared by all instances; getRequestId keeps the appended
	 * value between 1000 and 9999, so the suffix always has four digits.
	 */
	private static int id = 1000;
	

	/**
	 * Sends a RESELLER_ADDON_SUBSCRIPTION request. "RESP:0;" means only that building and sending
	 * did not throw, not that the subscription succeeded. Any exception becomes
	 * "RESP:-1:ERRORMSG,<message>;", and a null message appears as "null".
	 */
	public  String setResellerAddOnSubscription(String channelId,String resellerMSISDN,String resellerCode,
			 String customerMSISDN,String commandActivationCode){
		String resp="";
		String requestId = getRequestId();
		long startTime = System.currentTimeMillis();
		try{	
			String request = getAddOnSubscriptionRequest(requestId, channelId, resellerMSISDN,resellerCode, customerMSISDN, 
					commandActivationCode,"RESELLER_ADDON_SUBSCRIPTION");
			
			InitMQ.getMQHandler().sendMessageOnly(request, ConstantsUtil.EAI_ADDONS_SUBSCRIPTION_REQUEST_QUEUE, null, null);
			
			resp="RESP:0;";
		}catch(Exception exp){
			LoggingClass.logError(new StringBuffer("setResellerAddOnSubscription - customerMSISDN: ")
									.append(customerMSISDN).append(", RequestId: ").append(requestId).toString(),
									exp);
			resp=new StringBuffer("RESP:-1:ERRORMSG,").append(exp.getMessage()).append(";").toString();
		}
		// End time is taken after the catch, so the logged processing time covers failed attempts
		// as well.
		long endTime = System.currentTimeMillis();
		LoggingClass.logInfo(new StringBuffer("setResellerAddOnSubscription - customerMSISDN: ").append(customerMSISDN).append(", RequestId: ")
								.append(requestId).append(" Processing Time [").append((endTime-startTime))
								.append(" ms] RESPONSE: ").append(resp).toString());
		return resp;
	}
	/**
	 * Same flow as setResellerAddOnSubscription, but with FuncId CUSTOMER_ADDON_SUBSCRIPTION;
	 * reseller fields are still sent when they are not blank.
	 */
	public  String setCustomerAddOnSubscription(String channelId,String resellerMSISDN,String resellerCode,
			String customerMSISDN,String commandActivationCode){
		String resp="";
		String requestId = getRequestId();
		long startTime = System.currentTimeMillis();
		try{	
			String request = getAddOnSubscriptionRequest(requestId, channelId, resellerMSISDN,resellerCode, customerMSISDN, 
					commandActivationCode,"CUSTOMER_ADDON_SUBSCRIPTION");
			
			InitMQ.getMQHandler().sendMessageOnly(request, ConstantsUtil.EAI_ADDONS_SUBSCRIPTION_REQUEST_QUEUE, null, null);
			
			resp="RESP:0;";
		}catch(Exception exp){
			LoggingClass.logError(new StringBuffer("setCustomerAddOnSubscription - customerMSISDN: ")
									.append(customerMSISDN).append(", RequestId: ").append(requestId).toString(),
									exp);
			resp=new StringBuffer("RESP:-1:ERRORMSG,").append(exp.getMessage()).append(";").toString();
		}
		long endTime = System.currentTimeMillis();
		LoggingClass.logInfo(new StringBuffer("setCustomerAddOnSubscription - customerMSISDN: ").append(customerMSISDN).append(", RequestId: ")
								.append(requestId).append(" Processing Time [").append((endTime-startTime))
								.append(" ms] RESPONSE: ").append(resp).toString());
		return resp;
	}
	
	
	/**
	 * Synchronized because the counter is read, reset and incremented in separate steps. Example:
	 * with time T in milliseconds and id 1000, the result is T followed by "1000", and id becomes
	 * 1001; after 9999 has been used, the next call starts again at 1000.
	 */
	private static synchronized String getRequestId() {
		if(id>9999)
			id =1000;
		return new StringBuffer(String.valueOf(new Date().getTime())).append(id++).toString();
	}
	/**
	 * Replaces the five XML special characters so values embed as element text; for example "A&B"
	 * becomes "A&amp;B". All other characters are copied unchanged, and null is returned as null,
	 * which StringBuffer then appends as "null".
	 */
	private static String escapeXml(String value) {
		if (value == null)
			return null;
		StringBuffer sb = new StringBuffer(value.length());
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
	 * SimpleDateFormat is not thread-safe, so each thread gets its own instance. It prints year
	 * through second as 14 digits with no separators, in the default time zone.
	 */
	public static final ThreadLocal<SimpleDateFormat> sdfSrDate = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMddHHmmss"));
	public static String getAddOnSubscriptionRequest(String requestId, String channelId, String resellerMSISDN, String resellerCode, 
			String customerMSISDN, String commandActivationCode, String functionId) throws Exception {
		// functionId and requestId are inserted as given, while the channel id is escaped and
		// fills both RequestorUserId and RequestorChannelId.
		String request =new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?> <MOBILY_BSL_SR> <SR_HEADER> <FuncId>").append(functionId).append("</FuncId> ")
				.append("<MsgVersion>0000</MsgVersion> ").append("<RequestorUserId>").append(escapeXml(channelId)).append("</RequestorUserId> ")
				.append("<RequestorChannelId>").append(escapeXml(channelId)).append("</RequestorChannelId> ")
				.append("<ChannelTransactionId>").append(requestId).append("</ChannelTransactionId> ")
				.append("<SrDate>").append(sdfSrDate.get().format(new Date())).append("</SrDate> ")
				.append("</SR_HEADER> ")
				.append("<AddonSubscriptionRequest> ").toString();
				// Reseller MSISDN and code are optional: a null or whitespace-only value omits the
				// element entirely, and a non-blank value is escaped but not trimmed.
				if(resellerMSISDN!=null && !resellerMSISDN.trim().equals("")){
					request =new StringBuffer(request).append("<ResellerMSISDN>").append(escapeXml(resellerMSISDN)).append("</ResellerMSISDN> ").toString();
				}
				if(resellerCode!=null && !resellerCode.trim().equals("")){
					request =new StringBuffer(request).append("<ResellerCode>").append(escapeXml(resellerCode)).append("</ResellerCode> ").toString();
				}
				// Customer MSISDN and activation code are always written, so a null here becomes
				// the literal text "null".
				request =new StringBuffer(request).append("<CustomerMSISDN>").append(escapeXml(customerMSISDN)).append("</CustomerMSISDN> ")
						.append("<CommandActivationCode>").append(escapeXml(commandActivationCode)).append("</CommandActivationCode> ")
				.append("</AddonSubscriptionRequest> ")
				.append("</MOBILY_BSL_SR>").toString();
		
		return request;
	}
	/**
	 * Builds a MANAGE_ADDON_SERVICES request in which every body element is always present, unlike
	 * the subscription builder; null arguments become "null".
	 */
	public static String getResllerAddOnRequest(String requestId, String channelId,String action,String serviceName,String serviceId,String ussdActivationCode, 
								String commissionType,String serviceType) throws Exception {
		String request =new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?> <MOBILY_BSL_SR> <SR_HEADER> <FuncId>MANAGE_ADDON_SERVICES</FuncId> <MsgVersion>0000</MsgVersion> <RequestorUserId>")
				.append(escapeXml(channelId)).append("</RequestorUserId> ").append("<RequestorChannelId>").append(escapeXml(channelId)).append("</RequestorChannelId> ")
				.append("<ChannelTransactionId>").append(requestId).append("</ChannelTransactionId> ")
				.append("<SrDate>").append(sdfSrDate.get().format(new Date())).append("</SrDate> ")
				.append("</SR_HEADER> ")
				.append("<ManageAddonServicesRequest> ")
				.append("<Action>").append(escapeXml(action)).append("</Action> ")
				.append("<ServiceName>").append(escapeXml(serviceName)).append("</ServiceName> ")
				.append("<ServiceID>").append(escapeXml(serviceId)).append("</ServiceID> ")
				.append("<USSDActivationCommand>").append(escapeXml(ussdActivationCode)).append("</USSDActivationCommand> ")
				.append("<CommissionType>").append(escapeXml(commissionType)).append("</CommissionType> ")
				.append("<ServiceType>").append(escapeXml(serviceType)).append("</ServiceType> ")
				.append("</ManageAddonServicesRequest> ")
				.append("</MOBILY_BSL_SR>").toString();
		return request;
	}
	
	/**
	 * If parsing fails, or the reply has no SR_HEADER_REPLY (item(0) then gives null and
	 * getChildNodes throws), the exception is swallowed and the bean keeps null fields.
	 */
	public static ResellerAddOnBean getAddonSubscriptionResponse(String response,String customerMsisdn,String requestId){
		
		ResellerAddOnBean bean = new ResellerAddOnBean();
		Document doc;
		try {
			doc = ParserUtil.parseXMLString(response,customerMsisdn,requestId);
		    Node rootNode = doc.getElementsByTagName("SR_HEADER_REPLY").item(0);
		    
		    NodeList nl = rootNode.getChildNodes();
		    for (int j=0; j<nl.getLength(); j++) {
		        // Only element children are read, so whitespace text between tags is skipped.
		        if (nl.item(j) instanceof Element) {
		            
		        	Element l_Node = (Element)nl.item(j);
		            String p_szTagName = l_Node.getTagName(); 
		            String l_szNodeValue = null;
		            // The value comes from the first child only; an empty element leaves the value
		            // null.
		            if(l_Node.getFirstChild() != null) {
		            	l_szNodeValue = l_Node.getFirstChild().getNodeValue();
		            }
		            // Tag names are matched ignoring case, and a repeated tag overwrites the
		            // earlier value.
		            if(p_szTagName.equalsIgnoreCase("ErrorCode"))
		            	bean.errorCode = l_szNodeValue;
		            if(p_szTagName.equalsIgnoreCase("ErrorMsg"))
		            	bean.errorMsg = l_szNodeValue;
		            
		        }
		    }
			return bean;
		} catch (Exception e) {
			// unparsable responses yield whatever was read so far
		}
		return bean;
	}
	/**
	 * Carries the raw reply error fields; a null field means the tag was absent, empty or never
	 * reached.
	 */
	public static class ResellerAddOnBean{
		public String errorCode = null;
		public String errorMsg = null;
		
	}

}
