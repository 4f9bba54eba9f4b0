/*
 * Builds XML service requests for a loyalty points back end and sends them over a message queue
 * through the handler from InitMQ. Where a reply comes back, it is parsed into a compact RESP:...
 * string stored on the passed-in NeqatyBean. Each public operation follows the same path: make a
 * request ID, build the request with a get...Request builder, send it, parse any reply with the
 * matching get...Response parser, then set bean.responseStr and log the elapsed time. The bean is
 * both input and output: parsers overwrite its return code, error message, profile fields and item
 * or expiry lists. getRequestId shares one static counter under a class-wide lock, and the date
 * formatters are kept per thread.
 */
package vas.neqaty;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;
import vas.util.ParserMain;

public class NeqatyForAP {
	/**
	 * Request counter appended to the millisecond time by getRequestId; it stays within 1000 to
	 * 9999, so that suffix is always four digits, and it is read and advanced only inside the
	 * synchronized getRequestId.
	 */
	private static int id = 1000;

	/**
	 * Sends the pool update without waiting for a reply, so RESP:0; only means the message was
	 * handed to the queue handler, not that the back end applied it. Any exception from building
	 * or sending becomes RESP:-1:ErrorMsg,<message>; and is logged with the MSISDN and request ID.
	 */
	public  NeqatyBean setApActivePool(NeqatyBean bean) {
		// The request ID is the channel ID followed by getRequestId, e.g. channel AB with time
		// 123456 and counter 1000 gives AB1234561000.
		String requestId =  new StringBuffer().append(bean.channelId).append( getRequestId() ).toString();
		long startTime = System.currentTimeMillis();	
		try {
			String request = getUpdateActivePoolRequest( requestId, bean);
			InitMQ.getMQHandler().sendMessageOnly(request, ConstantsUtil.MOBILY_FUNC_CORP_SERVICES_MAIN_REQUEST, null, null );
			bean.responseStr = "RESP:0;";

		} catch (Exception exp) {
			LoggingClass.logError("setApActivePool - MSISDN: " + bean.msisdn + ", RequestId: " + requestId, exp);
			bean.responseStr = "RESP:-1:ErrorMsg,"+exp.getMessage()+";";
		}
		long endTime = System.currentTimeMillis();		
		LoggingClass.logInfo("setApActivePool - MSISDN: " + bean.msisdn + ", RequestId: " + requestId + " Processing Time ["+(endTime-startTime)+" ms] RESPONSE: "+bean.responseStr );
		return bean;
	}
	
	/**
	 * Sends the item inquiry and blocks on the reply queue; the parser fills the profile and two
	 * item lists, which are then flattened into one line. On success the result reads
	 * RESP:0:ROOTACCOUNTNUMBER,R1:CURRENTBALANCE,500:...:REDEEMABLEITEMS,<items>:EVOUCHERREDEMPTIONITEMS,<items>;
	 * and on any other return code RESP:<code>:ErrorMsg,<msg>;. A reply the parser cannot walk
	 * throws, which lands in the catch as RESP:-1.
	 */
	public  NeqatyBean getLoyaltyItemInquiry(NeqatyBean  bean ) {
		String requestId =  new StringBuffer().append(bean.channelId).append( getRequestId() ).toString();
		long startTime = System.currentTimeMillis();		
		try {
			String request = getLoyaltyItemInquiryRequest( requestId, bean);			
			// Request and reply go over a dedicated pair of inquiry queues, unlike the
			// fire-and-forget calls that use the main request queue only.
			String response = InitMQ.getMQHandler().sendToMQWithReply(request, ConstantsUtil.MOBILY_FUNC_LOYALTY_INQUIRY_SERVICES_REQUEST, ConstantsUtil.MOBILY_FUNC_LOYALTY_INQUIRY_SERVICES_RESPONSE, null );
			bean = getLoyaltyItemInquiryResponse( response, bean, requestId );
			// Only the exact code 0 after trimming counts as success; e.g. " 0 " passes while "00"
			// does not.
			if (bean.returnCode != null && bean.returnCode.trim().equals("0")) {
				// The root account number printed here is the one the caller put in the bean,
				// because the parser does not read it from the reply.
				bean.responseStr = "RESP:0:ROOTACCOUNTNUMBER,"+bean.rootAccountNumber+":CURRENTBALANCE,"+bean.currentBalance+":TIERCODE,"+bean.tierCode+
	                               ":TOTALPOINTSEARNED,"+bean.totalPointsEarned+":TOTALPOINTSREDEEMED,"+bean.totalPointsRedeemed+":TOTALPOINTSEXPIRED,"+
				                   bean.totalPointsExpired+":TOTALPOINTSLOST,"+bean.totalPointsLost;
				// The label is written even when no items follow, giving REDEEMABLEITEMS, directly
				// before the next colon.
				bean.responseStr += ":REDEEMABLEITEMS,";
				if (bean.redeemableList != null) {
					for (int i=0; i<bean.redeemableList.size();i++) {
						// Items are comma separated and their fields # separated in the order
						// code, category, sub category, unit, English description, amount, points
						// required, eligible flag, e.g. C1#CREDIT#S1#U1#Ten#10#100#1; the Arabic
						// description is left out.
						if (i>0) bean.responseStr +=",";
						Item item = (Item) bean.redeemableList.get(i);
						// Eligible Y or y, with spaces trimmed, becomes 1; anything else,
						// including a missing value, becomes 0.
						bean.responseStr += item.itemCode +"#"+ item.itemCategory +"#"+ item.itemSubCat+"#"+item.itemUnit+"#"+item.descEnglish+"#"+item.itemAmount+"#"+item.pointsRequired+"#"+( (item.eligible!= null && item.eligible.trim().equalsIgnoreCase("y")) ? "1":"0");						
					}
				}
				
				// E-voucher items use the same eight-field layout as the redeemable items above.
				bean.responseStr += ":EVOUCHERREDEMPTIONITEMS,";
				if (bean.evoucherItemList != null) {
					for (int i=0; i<bean.evoucherItemList.size();i++) {
						Item item = (Item) bean.evoucherItemList.get(i);
						if (i>0) bean.responseStr += ",";
						bean.responseStr += item.itemCode +"#"+ item.itemCategory +"#"+ item.itemSubCat+"#"+item.itemUnit+"#"+item.descEnglish+"#"+item.itemAmount+"#"+item.pointsRequired+"#"+( (item.eligible!= null && item.eligible.trim().equalsIgnoreCase("y")) ? "1":"0");						
					}
				}
				// Both the success and the error forms end with a semicolon.
				bean.responseStr += ";";
			} else {
				// E.g. return code 5 with message X gives RESP:5:ErrorMsg,X;.
				bean.responseStr = "RESP:"+bean.returnCode+":ErrorMsg,"+bean.errorMsg+";";
			}
		} catch (Exception exp) {
			LoggingClass.logError("getLoyaltyItemInquiry - MSISDN: " + bean.msisdn + ", RequestId: " + requestId, exp);
			bean.responseStr = "RESP:-1:ErrorMsg,"+exp.getMessage()+";";
		}
		long endTime = System.currentTimeMillis();		
		LoggingClass.logInfo("getLoyaltyItemInquiry - MSISDN: " + bean.msisdn + ", RequestId: " + requestId + " Processing Time ["+(endTime-startTime)+" ms] RESPONSE: "+bean.responseStr );
		return bean;
	}
	
	/**
	 * Same request, queues and output format as getLoyaltyItemInquiry; the difference is the
	 * parser, which keeps only items whose category is CREDIT, so both lists may come back shorter
	 * or empty. Its log lines carry the getLoyaltyItemInquiry label, so entries from the two
	 * methods read alike.
	 */
	public  NeqatyBean getLoyaltyItemInquiryCreditOnly(NeqatyBean  bean ) {
		String requestId =  new StringBuffer().append(bean.channelId).append( getRequestId() ).toString();
		long startTime = System.currentTimeMillis();		
		try {
			String request = getLoyaltyItemInquiryRequest( requestId, bean);			
			String response = InitMQ.getMQHandler().sendToMQWithReply(request, ConstantsUtil.MOBILY_FUNC_LOYALTY_INQUIRY_SERVICES_REQUEST, ConstantsUtil.MOBILY_FUNC_LOYALTY_INQUIRY_SERVICES_RESPONSE, null );
			bean = getLoyaltyItemInquiryCreditOnlyResponse( response, bean, requestId );
			if (bean.returnCode != null && bean.returnCode.trim().equals("0")) {
				bean.responseStr = "RESP:0:ROOTACCOUNTNUMBER,"+bean.rootAccountNumber+":CURRENTBALANCE,"+bean.currentBalance+":TIERCODE,"+bean.tierCode+
	                               ":TOTALPOINTSEARNED,"+bean.totalPointsEarned+":TOTALPOINTSREDEEMED,"+bean.totalPointsRedeemed+":TOTALPOINTSEXPIRED,"+
				                   bean.totalPointsExpired+":TOTALPOINTSLOST,"+bean.totalPointsLost;
				bean.responseStr += ":REDEEMABLEITEMS,";
				if (bean.redeemableList != null) {
					for (int i=0; i<bean.redeemableList.size();i++) {
						if (i>0) bean.responseStr +=",";
						Item item = (Item) bean.redeemableList.get(i);
						bean.responseStr += item.itemCode +"#"+ item.itemCategory +"#"+ item.itemSubCat+"#"+item.itemUnit+"#"+item.descEnglish+"#"+item.itemAmount+"#"+item.pointsRequired+"#"+( (item.eligible!= null && item.eligible.trim().equalsIgnoreCase("y")) ? "1":"0");						
					}
				}
				
				bean.responseStr += ":EVOUCHERREDEMPTIONITEMS,";
				if (bean.evoucherItemList != null) {
					for (int i=0; i<bean.evoucherItemList.size();i++) {
						Item item = (Item) bean.evoucherItemList.get(i);
						if (i>0) bean.responseStr += ",";
						bean.responseStr += item.itemCode +"#"+ item.itemCategory +"#"+ item.itemSubCat+"#"+item.itemUnit+"#"+item.descEnglish+"#"+item.itemAmount+"#"+item.pointsRequired+"#"+( (item.eligible!= null && item.eligible.trim().equalsIgnoreCase("y")) ? "1":"0");						
					}
				}
				bean.responseStr += ";";
			} else {
				bean.responseStr = "RESP:"+bean.returnCode+":ErrorMsg,"+bean.errorMsg+";";
			}
		} catch (Exception exp) {
			LoggingClass.logError("getLoyaltyItemInquiry - MSISDN: " + bean.msisdn + ", RequestId: " + requestId, exp);
			bean.responseStr = "RESP:-1:ErrorMsg,"+exp.getMessage()+";";
		}
		long endTime = System.currentTimeMillis();		
		LoggingClass.logInfo("getLoyaltyItemInquiry - MSISDN: " + bean.msisdn + ", RequestId: " + requestId + " Processing Time ["+(endTime-startTime)+" ms] RESPONSE: "+bean.responseStr );
		return bean;
	}
	
	/**
	 * Asks for the points expiry schedule and formats it as
	 * RESP:0:SUBSCRIBERNUMBER,<msisdn>:EXPIRYSCHEDULE,<rows>; where rows are comma separated and
	 * each is earning month#expiry month#points, e.g. E1#X1#300,E2#X2#150.
	 */
	public  NeqatyBean getLoyaltyExpiryInquiry(NeqatyBean  bean ) {
		String requestId =  new StringBuffer().append(bean.channelId).append( getRequestId() ).toString();
		long startTime = System.currentTimeMillis();		
		try {
			String request = getLoyaltyExpiryInquiryRequest( requestId, bean);		
			String response = InitMQ.getMQHandler().sendToMQWithReply(request, ConstantsUtil.MOBILY_FUNC_LOYALTY_INQUIRY_SERVICES_REQUEST, ConstantsUtil.MOBILY_FUNC_LOYALTY_INQUIRY_SERVICES_RESPONSE, null );
			bean = getLoyaltyExpiryInquiryResponse( response, bean, requestId );
			if (bean.returnCode != null && bean.returnCode.trim().equals("0")) {
				// The subscriber number is the MSISDN from the bean, which may be blank when the
				// inquiry was keyed by root account only.
				bean.responseStr = "RESP:0:SUBSCRIBERNUMBER,"+bean.msisdn;
				bean.responseStr +=":EXPIRYSCHEDULE,";
				if (bean.expiryList != null) {
					for (int i=0; i<bean.expiryList.size();i++) {
						if (i>0) bean.responseStr +=",";
						ExpiryBean item = (ExpiryBean) bean.expiryList.get(i);
						bean.responseStr +=item.earningMonth+"#"+item.expiryMonth+"#"+item.points;
					}
				}
				bean.responseStr += ";";
			} else {
				bean.responseStr = "RESP:"+bean.returnCode+":ErrorMsg,"+bean.errorMsg+";";
			}
		} catch (Exception exp) {
			LoggingClass.logError("getLoyaltyExpiryInquiry - MSISDN: " + bean.msisdn + ", RequestId: " + requestId, exp);
			bean.responseStr = "RESP:-1:ErrorMsg,"+exp.getMessage()+";";
		}
		long endTime = System.currentTimeMillis();		
		LoggingClass.logInfo("getLoyaltyExpiryInquiry - MSISDN: " + bean.msisdn + ", RequestId: " + requestId + " Processing Time ["+(endTime-startTime)+" ms] RESPONSE: "+bean.responseStr );
		return bean;
	}
	
	/**
	 * Fire-and-forget like setApActivePool, but the request ID is getRequestId alone with no
	 * channel prefix, and a failure gives RESP:-1; with no error message.
	 */
	public  NeqatyBean setNeqatyRedemptionByAP(NeqatyBean bean) {
		String requestId =  getRequestId();
		long startTime = System.currentTimeMillis();	
		try {
			String request = getNeqatyRedemptionRequest( requestId, bean);
			// Nothing is read back, so the bean's return code and error message are left as they
			// were.
			InitMQ.getMQHandler().sendMessageOnly(request, ConstantsUtil.MOBILY_FUNC_CORP_SERVICES_MAIN_REQUEST, null, null );
			bean.responseStr = "RESP:0;";
		} catch (Exception exp) {
			LoggingClass.logError("setNeqatyRedemptionByAP - MSISDN: " + bean.msisdn + ", RequestId: " + requestId, exp);
			bean.responseStr = "RESP:-1;";
		}
		long endTime = System.currentTimeMillis();		
		LoggingClass.logInfo("setNeqatyRedemptionByAP - MSISDN: " + bean.msisdn + ", RequestId: " + requestId + " Processing Time ["+(endTime-startTime)+" ms] RESPONSE: "+bean.responseStr );		
		return bean;
	}
	
	/**
	 * One formatter per thread each. SrDate is local time in the form yyyyMMddHHmmss, with no
	 * separators.
	 */
	public static final ThreadLocal<SimpleDateFormat> sdfSrDate = ThreadLocal.withInitial(() -> new SimpleDateFormat( "yyyyMMddHHmmss"));
	/**
	 * Pattern with a literal T between the date and time parts and no zone, kept per thread like
	 * sdfSrDate.
	 */
	public static final ThreadLocal<SimpleDateFormat> clientDateT = ThreadLocal.withInitial(() -> new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss"));
	
	/**
	 * Builds the pool update request: the common header plus the line number. Every bean value
	 * passes through xmlText, so &, <, >, and quotes appear as entities; SrDate is the build time
	 * from the calling thread's formatter.
	 */
	public static String getUpdateActivePoolRequest(String requestId, NeqatyBean bean) throws Exception {
		String request = "<MOBILY_BSL_SR>"+
   "<SR_HEADER>"+
      "<FuncId>LOYALTY_AP_POOL_UPDATE</FuncId>"+
      "<SecurityKey>123</SecurityKey>"+
      "<MsgVersion>0000</MsgVersion>"+
      "<RequestorChannelId>"+xmlText(bean.channelId)+"</RequestorChannelId>"+
      "<ServiceRequestId>"+xmlText(requestId)+"</ServiceRequestId>"+
      "<SrDate>"+sdfSrDate.get().format ( new Date() ) +"</SrDate>"+
      "<RequestorUserId>"+xmlText(bean.channelId)+"</RequestorUserId>"+
      "<RequestorLanguage>"+xmlText(bean.lang)+"</RequestorLanguage>"+
  "</SR_HEADER>"+
  "<LineNumber>"+xmlText(bean.msisdn)+"</LineNumber>"+
"</MOBILY_BSL_SR>";

		return request;
	}
	
	/**
	 * Item inquiry request keyed by root account number only, with no line number. Tags here are
	 * separated by single spaces, which an XML parser sees as whitespace text between elements.
	 */
	public static String getLoyaltyItemInquiryRequest(String requestId, NeqatyBean bean) throws Exception {
		String request = "<MOBILY_BSL_SR> "+
		   "<SR_HEADER> "+
		      "<FuncId>LOYALTY_INQUIRY_ITEMS</FuncId> "+
		      "<SecurityKey>123</SecurityKey> "+
		      "<MsgVersion>0000</MsgVersion> "+
		      "<RequestorChannelId>"+xmlText(bean.channelId)+"</RequestorChannelId> "+
		      "<ServiceRequestId>"+xmlText(requestId)+"</ServiceRequestId> "+
		      "<SrDate>" + sdfSrDate.get().format ( new Date() ) + "</SrDate> "+
		      "<RequestorUserId>"+xmlText(bean.channelId)+"</RequestorUserId> "+
		      "<RequestorLanguage>"+xmlText(bean.lang)+"</RequestorLanguage> "+
		   "</SR_HEADER> "+
		   "<RootAccountNumber>"+xmlText(bean.rootAccountNumber)+"</RootAccountNumber> "+
		"</MOBILY_BSL_SR>";
		
		return request;
	}
	
	//Test method
	public static void main(String args[]) throws Exception {
		// Prints a request built from an empty request ID and a fresh bean; any field that is null
		// there is written as the text null, because xmlText uses String.valueOf.
		System.out.println( getLoyaltyItemInquiryRequest("", new NeqatyBean()));
		
		
	}
	
	/**
	 * Expiry inquiry may be keyed by line number, root account number or both; a null or blank
	 * value, after trimming, gives an empty element instead of the escaped text null.
	 */
	public static String getLoyaltyExpiryInquiryRequest(String requestId, NeqatyBean bean) throws Exception {
		String request = "<MOBILY_BSL_SR> "+
		   "<SR_HEADER> "+
		      "<FuncId>LOYALTY_EXPIRY_INQ</FuncId> "+
		      "<SecurityKey>123</SecurityKey> "+
		      "<MsgVersion>0000</MsgVersion> "+
		      "<RequestorChannelId>"+xmlText(bean.channelId)+"</RequestorChannelId> "+
		      "<ServiceRequestId>"+xmlText(requestId)+"</ServiceRequestId>"+
		      "<SrDate>"+sdfSrDate.get().format ( new Date() )+"</SrDate> "+
		      "<RequestorUserId>"+xmlText(bean.channelId)+"</RequestorUserId> "+
		      "<RequestorLanguage>"+xmlText(bean.lang)+"</RequestorLanguage> "+
		   "</SR_HEADER> ";
		if (bean.msisdn == null || bean.msisdn.trim().equals("")) {
			request +=  "<LineNumber></LineNumber> ";
		} else {
			request +=  "<LineNumber>"+xmlText(bean.msisdn)+"</LineNumber> ";
		}
		if (bean.rootAccountNumber == null || bean.rootAccountNumber.trim().equals("")) {
			request +=  "<RootAccountNumber></RootAccountNumber> ";
		} else {
			request +=  "<RootAccountNumber>"+xmlText(bean.rootAccountNumber)+"</RootAccountNumber> ";
		}
		request +=  "</MOBILY_BSL_SR>";
		
		return request;
	}
	
	/**
	 * Redemption request carrying the root account, the bean's MSISDN as the AP mobile number, the
	 * redemption type and the selected item code.
	 */
	public static String getNeqatyRedemptionRequest(String requestId, NeqatyBean bean) throws Exception {
		String request = "<MOBILY_BSL_SR> "+
		   "<SR_HEADER> "+
		      "<FuncId>LOYALTY_REDEMPTION_AP</FuncId> "+
		      "<SecurityKey>123</SecurityKey> "+
		      "<MsgVersion>0000</MsgVersion> "+
		      "<RequestorChannelId>"+xmlText(bean.channelId)+"</RequestorChannelId> "+
		      "<ServiceRequestId>"+xmlText(requestId)+"</ServiceRequestId> "+
		      "<SrDate>"+sdfSrDate.get().format ( new Date() )+"</SrDate> "+
		      "<RequestorUserId>"+xmlText(bean.channelId)+"</RequestorUserId> "+
		      "<RequestorLanguage>"+xmlText(bean.lang)+"</RequestorLanguage> "+
		   "</SR_HEADER> "+
		   "<RootAccountNumber>"+xmlText(bean.rootAccountNumber)+"</RootAccountNumber> "+
		   "<AP_MobileNumber>"+xmlText(bean.msisdn)+"</AP_MobileNumber> "+
		   "<RedemptionType>"+xmlText(bean.redemptionType)+"</RedemptionType> "+
		   "<ItemCode>"+xmlText(bean.selectedItemCode)+"</ItemCode> "+
		"</MOBILY_BSL_SR>";
		
		return request;
	}
	
	/**
	 * Reads only the return code and error message from a reply. The first reply root element in
	 * the document is used; if there is none, item(0) is null and asking for its children throws.
	 */
	public static NeqatyBean getChangeAPActivePoolResponse(String response, NeqatyBean bean, String requestId) throws Exception {
		Document doc = ParserMain.parseXMLString(response, bean.msisdn, requestId);
		Node rootNode=null;		
		rootNode = doc.getElementsByTagName("MOBILY_BSL_SR_REPLY").item(0);
		// Looks for ErrorCode nested inside ReturnCode among the reply root's children; see
		// getValueFromNode for how the path is followed.
		bean.returnCode	= getValueFromNode( rootNode.getChildNodes(), "ReturnCode/ErrorCode", "ErrorCode");
		bean.errorMsg	= getValueFromNode( rootNode.getChildNodes(), "ErrorMsg", "ErrorMsg");
		return bean;
	}

	/**
	 * Fills the bean from an item inquiry reply. Profile values and items are read only when the
	 * return code is 0; otherwise only returnCode and errorMsg change and the lists keep what they
	 * held. Each section is found by getElementsByTagName anywhere in the document and only its
	 * first match is used.
	 */
	public static NeqatyBean getLoyaltyItemInquiryResponse(String response, NeqatyBean bean, String requestId) throws Exception {
		Document doc = ParserMain.parseXMLString(response, bean.msisdn, requestId);
		Node rootNode=null;		
		rootNode = doc.getElementsByTagName("MOBILY_BSL_SR_REPLY").item(0);
		bean.returnCode	= getValueFromNode( rootNode.getChildNodes(), "ReturnCode/ErrorCode", "ErrorCode");
		bean.errorMsg	= getValueFromNode( rootNode.getChildNodes(), "ErrorMsg", "ErrorMsg");
		if (bean.returnCode != null && bean.returnCode.trim().equals("0")) {

			// A success reply without CustomerProfile throws here, which the caller reports as
			// RESP:-1.
			rootNode = doc.getElementsByTagName("CustomerProfile").item(0);
			bean.currentBalance     = getValueFromNode( rootNode.getChildNodes(), "CurrentBalance", "CurrentBalance");
			bean.tierCode           = getValueFromNode( rootNode.getChildNodes(), "TierCode", "TierCode");	
			bean.totalPointsEarned  = getValueFromNode( rootNode.getChildNodes(), "TotalPointsEarned", "TotalPointsEarned");
			bean.totalPointsRedeemed= getValueFromNode( rootNode.getChildNodes(), "TotalPointsRedeemed", "TotalPointsRedeemed");
			bean.totalPointsExpired = getValueFromNode( rootNode.getChildNodes(), "TotalPointsExpired", "TotalPointsExpired");
			bean.totalPointsLost    = getValueFromNode( rootNode.getChildNodes(), "TotalPointsLost", "TotalPointsLost");
			
			Node subNode=null;
			// The lists are replaced on every successful parse, so items from an earlier call on
			// the same bean do not pile up.
			bean.redeemableList = new ArrayList<Item>();
			// RedeemableItems, InternalRedemption and ExternalRedemption all feed redeemableList
			// in that order; only EvoucherRedemption goes to the separate list. Any of the four
			// sections may be absent.
			rootNode = doc.getElementsByTagName("RedeemableItems").item(0);
			if (rootNode!= null) {
				// Child nodes include whitespace text between elements; those have no children, so
				// ItemCode comes back null and the node is skipped.
				for (int i=0; i< rootNode.getChildNodes().getLength();i++) {
					Item item = new Item();
		            subNode = rootNode.getChildNodes().item(i);
		            item.itemCode           = getValueFromNode( subNode.getChildNodes(), "ItemCode", "ItemCode");
					// The item code is the presence test: an element with no ItemCode, or an empty
					// one, is dropped.
					if (item.itemCode!= null) {
						item.itemCategory       = getValueFromNode( subNode.getChildNodes(), "ItemCategory", "ItemCategory");
						item.itemSubCat         = getValueFromNode( subNode.getChildNodes(), "ItemSubCat", "ItemSubCat");
						item.itemUnit           = getValueFromNode( subNode.getChildNodes(), "ItemUnit", "ItemUnit");
						item.descEnglish        = getValueFromNode( subNode.getChildNodes(), "DescEnglish", "DescEnglish");
						item.descArabic         = getValueFromNode( subNode.getChildNodes(), "DescArabic", "DescArabic");
						item.itemAmount         = getValueFromNode( subNode.getChildNodes(), "ItemAmount", "ItemAmount");
						item.pointsRequired     = getValueFromNode( subNode.getChildNodes(), "PointsRequired", "PointsRequired");
						item.eligible       	= getValueFromNode( subNode.getChildNodes(), "Eligible", "Eligible");
						bean.redeemableList.add(item);
					}
					
				}
			}
			
			rootNode = doc.getElementsByTagName("InternalRedemption").item(0);
			if (rootNode!= null) {
				for (int i=0; i< rootNode.getChildNodes().getLength();i++) {
					Item item = new Item();
		            subNode = rootNode.getChildNodes().item(i);
		            item.itemCode           = getValueFromNode( subNode.getChildNodes(), "ItemCode", "ItemCode");
					if (item.itemCode!= null) {
						item.itemCategory       = getValueFromNode( subNode.getChildNodes(), "ItemCategory", "ItemCategory");
						item.itemSubCat         = getValueFromNode( subNode.getChildNodes(), "ItemSubCat", "ItemSubCat");
						item.itemUnit           = getValueFromNode( subNode.getChildNodes(), "ItemUnit", "ItemUnit");
						item.descEnglish        = getValueFromNode( subNode.getChildNodes(), "DescEnglish", "DescEnglish");
						item.descArabic         = getValueFromNode( subNode.getChildNodes(), "DescArabic", "DescArabic");
						item.itemAmount         = getValueFromNode( subNode.getChildNodes(), "ItemAmount", "ItemAmount");
						item.pointsRequired     = getValueFromNode( subNode.getChildNodes(), "PointsRequired", "PointsRequired");
						item.eligible       	= getValueFromNode( subNode.getChildNodes(), "Eligible", "Eligible");
						bean.redeemableList.add(item);
					}
				}
			}

			rootNode = doc.getElementsByTagName("ExternalRedemption").item(0);
			if (rootNode!= null) {
				for (int i=0; i< rootNode.getChildNodes().getLength();i++) {
					Item item = new Item();
		            subNode = rootNode.getChildNodes().item(i);
		            item.itemCode           = getValueFromNode( subNode.getChildNodes(), "ItemCode", "ItemCode");
					if (item.itemCode!= null) {
						item.itemCategory       = getValueFromNode( subNode.getChildNodes(), "ItemCategory", "ItemCategory");
						item.itemSubCat         = getValueFromNode( subNode.getChildNodes(), "ItemSubCat", "ItemSubCat");
						item.itemUnit           = getValueFromNode( subNode.getChildNodes(), "ItemUnit", "ItemUnit");
						item.descEnglish        = getValueFromNode( subNode.getChildNodes(), "DescEnglish", "DescEnglish");
						item.descArabic         = getValueFromNode( subNode.getChildNodes(), "DescArabic", "DescArabic");
						item.itemAmount         = getValueFromNode( subNode.getChildNodes(), "ItemAmount", "ItemAmount");
						item.pointsRequired     = getValueFromNode( subNode.getChildNodes(), "PointsRequired", "PointsRequired");
						item.eligible     		= getValueFromNode( subNode.getChildNodes(), "Eligible", "Eligible");
						bean.redeemableList.add(item);
					}
				}
			}

			
			
			// E-voucher items are collected apart from the three sections above and printed under
			// EVOUCHERREDEMPTIONITEMS.
			bean.evoucherItemList = new ArrayList<Item>();
			rootNode = doc.getElementsByTagName("EvoucherRedemption").item(0);
			if (rootNode!= null) {
				for (int i=0; i< rootNode.getChildNodes().getLength();i++) {
					Item item = new Item();
		            subNode = rootNode.getChildNodes().item(i);
		            item.itemCode           = getValueFromNode( subNode.getChildNodes(), "ItemCode", "ItemCode");
					if (item.itemCode!= null) {
						item.itemCategory       = getValueFromNode( subNode.getChildNodes(), "ItemCategory", "ItemCategory");
						item.itemSubCat         = getValueFromNode( subNode.getChildNodes(), "ItemSubCat", "ItemSubCat");
						item.itemUnit           = getValueFromNode( subNode.getChildNodes(), "ItemUnit", "ItemUnit");
						item.descEnglish        = getValueFromNode( subNode.getChildNodes(), "DescEnglish", "DescEnglish");
						item.descArabic         = getValueFromNode( subNode.getChildNodes(), "DescArabic", "DescArabic");
						item.itemAmount         = getValueFromNode( subNode.getChildNodes(), "ItemAmount", "ItemAmount");
						item.pointsRequired     = getValueFromNode( subNode.getChildNodes(), "PointsRequired", "PointsRequired");
						item.eligible     		= getValueFromNode( subNode.getChildNodes(), "Eligible", "Eligible");
						bean.evoucherItemList.add(item);					
					}
				}
			}
    
		}
		
		return bean;
	}

	/**
	 * Same walk as getLoyaltyItemInquiryResponse, with a category filter added to each of the four
	 * sections.
	 */
	public static NeqatyBean getLoyaltyItemInquiryCreditOnlyResponse(String response, NeqatyBean bean, String requestId) throws Exception {
		Document doc = ParserMain.parseXMLString(response, bean.msisdn, requestId);
		Node rootNode=null;		
		rootNode = doc.getElementsByTagName("MOBILY_BSL_SR_REPLY").item(0);
		bean.returnCode	= getValueFromNode( rootNode.getChildNodes(), "ReturnCode/ErrorCode", "ErrorCode");
		bean.errorMsg	= getValueFromNode( rootNode.getChildNodes(), "ErrorMsg", "ErrorMsg");
		if (bean.returnCode != null && bean.returnCode.trim().equals("0")) {

			rootNode = doc.getElementsByTagName("CustomerProfile").item(0);
			bean.currentBalance     = getValueFromNode( rootNode.getChildNodes(), "CurrentBalance", "CurrentBalance");
			bean.tierCode           = getValueFromNode( rootNode.getChildNodes(), "TierCode", "TierCode");	
			bean.totalPointsEarned  = getValueFromNode( rootNode.getChildNodes(), "TotalPointsEarned", "TotalPointsEarned");
			bean.totalPointsRedeemed= getValueFromNode( rootNode.getChildNodes(), "TotalPointsRedeemed", "TotalPointsRedeemed");
			bean.totalPointsExpired = getValueFromNode( rootNode.getChildNodes(), "TotalPointsExpired", "TotalPointsExpired");
			bean.totalPointsLost    = getValueFromNode( rootNode.getChildNodes(), "TotalPointsLost", "TotalPointsLost");
			
			Node subNode=null;
			bean.redeemableList = new ArrayList<Item>();
			rootNode = doc.getElementsByTagName("RedeemableItems").item(0);
			if (rootNode!= null) {
				for (int i=0; i< rootNode.getChildNodes().getLength();i++) {
					Item item = new Item();
		            subNode = rootNode.getChildNodes().item(i);
		            item.itemCode           = getValueFromNode( subNode.getChildNodes(), "ItemCode", "ItemCode");
					if (item.itemCode!= null) {
						item.itemCategory       = getValueFromNode( subNode.getChildNodes(), "ItemCategory", "ItemCategory");
						item.itemSubCat         = getValueFromNode( subNode.getChildNodes(), "ItemSubCat", "ItemSubCat");
						item.itemUnit           = getValueFromNode( subNode.getChildNodes(), "ItemUnit", "ItemUnit");
						item.descEnglish        = getValueFromNode( subNode.getChildNodes(), "DescEnglish", "DescEnglish");
						item.descArabic         = getValueFromNode( subNode.getChildNodes(), "DescArabic", "DescArabic");
						item.itemAmount         = getValueFromNode( subNode.getChildNodes(), "ItemAmount", "ItemAmount");
						item.pointsRequired     = getValueFromNode( subNode.getChildNodes(), "PointsRequired", "PointsRequired");
						item.eligible       	= getValueFromNode( subNode.getChildNodes(), "Eligible", "Eligible");
						// Only category CREDIT, compared case-insensitively after trimming, is
						// kept; e.g. " credit " is kept, while a null or other category is
						// dropped.
						if (item.itemCategory != null && item.itemCategory.trim().equalsIgnoreCase("CREDIT")) {
							bean.redeemableList.add(item);
						}
					}
				}
			}
			
			rootNode = doc.getElementsByTagName("InternalRedemption").item(0);
			if (rootNode!= null) {
				for (int i=0; i< rootNode.getChildNodes().getLength();i++) {
					Item item = new Item();
		            subNode = rootNode.getChildNodes().item(i);
		            item.itemCode           = getValueFromNode( subNode.getChildNodes(), "ItemCode", "ItemCode");
					if (item.itemCode!= null) {
						item.itemCategory       = getValueFromNode( subNode.getChildNodes(), "ItemCategory", "ItemCategory");
						item.itemSubCat         = getValueFromNode( subNode.getChildNodes(), "ItemSubCat", "ItemSubCat");
						item.itemUnit           = getValueFromNode( subNode.getChildNodes(), "ItemUnit", "ItemUnit");
						item.descEnglish        = getValueFromNode( subNode.getChildNodes(), "DescEnglish", "DescEnglish");
						item.descArabic         = getValueFromNode( subNode.getChildNodes(), "DescArabic", "DescArabic");
						item.itemAmount         = getValueFromNode( subNode.getChildNodes(), "ItemAmount", "ItemAmount");
						item.pointsRequired     = getValueFromNode( subNode.getChildNodes(), "PointsRequired", "PointsRequired");
						item.eligible       	= getValueFromNode( subNode.getChildNodes(), "Eligible", "Eligible");
						if (item.itemCategory != null && item.itemCategory.trim().equalsIgnoreCase("CREDIT")) {
							bean.redeemableList.add(item);
						}
					}
				}
			}

			rootNode = doc.getElementsByTagName("ExternalRedemption").item(0);
			if (rootNode!= null) {
				for (int i=0; i< rootNode.getChildNodes().getLength();i++) {
					Item item = new Item();
		            subNode = rootNode.getChildNodes().item(i);
		            item.itemCode           = getValueFromNode( subNode.getChildNodes(), "ItemCode", "ItemCode");
					if (item.itemCode!= null) {
						item.itemCategory       = getValueFromNode( subNode.getChildNodes(), "ItemCategory", "ItemCategory");
						item.itemSubCat         = getValueFromNode( subNode.getChildNodes(), "ItemSubCat", "ItemSubCat");
						item.itemUnit           = getValueFromNode( subNode.getChildNodes(), "ItemUnit", "ItemUnit");
						item.descEnglish        = getValueFromNode( subNode.getChildNodes(), "DescEnglish", "DescEnglish");
						item.descArabic         = getValueFromNode( subNode.getChildNodes(), "DescArabic", "DescArabic");
						item.itemAmount         = getValueFromNode( subNode.getChildNodes(), "ItemAmount", "ItemAmount");
						item.pointsRequired     = getValueFromNode( subNode.getChildNodes(), "PointsRequired", "PointsRequired");
						item.eligible     		= getValueFromNode( subNode.getChildNodes(), "Eligible", "Eligible");
						if (item.itemCategory != null && item.itemCategory.trim().equalsIgnoreCase("CREDIT")) {
							bean.redeemableList.add(item);
						}
					}
				}
			}

			
			
			bean.evoucherItemList = new ArrayList<Item>();
			rootNode = doc.getElementsByTagName("EvoucherRedemption").item(0);
			if (rootNode!= null) {
				for (int i=0; i< rootNode.getChildNodes().getLength();i++) {
					Item item = new Item();
		            subNode = rootNode.getChildNodes().item(i);
		            item.itemCode           = getValueFromNode( subNode.getChildNodes(), "ItemCode", "ItemCode");
					if (item.itemCode!= null) {
						item.itemCategory       = getValueFromNode( subNode.getChildNodes(), "ItemCategory", "ItemCategory");
						item.itemSubCat         = getValueFromNode( subNode.getChildNodes(), "ItemSubCat", "ItemSubCat");
						item.itemUnit           = getValueFromNode( subNode.getChildNodes(), "ItemUnit", "ItemUnit");
						item.descEnglish        = getValueFromNode( subNode.getChildNodes(), "DescEnglish", "DescEnglish");
						item.descArabic         = getValueFromNode( subNode.getChildNodes(), "DescArabic", "DescArabic");
						item.itemAmount         = getValueFromNode( subNode.getChildNodes(), "ItemAmount", "ItemAmount");
						item.pointsRequired     = getValueFromNode( subNode.getChildNodes(), "PointsRequired", "PointsRequired");
						item.eligible     		= getValueFromNode( subNode.getChildNodes(), "Eligible", "Eligible");
						if (item.itemCategory != null && item.itemCategory.trim().equalsIgnoreCase("CREDIT")) {
							bean.evoucherItemList.add(item);
						}
					}
				}
			}
    
		}
		
		return bean;
	}

	/**
	 * Fills expiryList from an expiry reply, again only when the return code is 0.
	 */
	public static NeqatyBean getLoyaltyExpiryInquiryResponse(String response, NeqatyBean bean, String requestId) throws Exception {
		Document doc = ParserMain.parseXMLString(response, bean.msisdn, requestId);
		Node rootNode=null;		
		rootNode = doc.getElementsByTagName("MOBILY_BSL_SR_REPLY").item(0);
		bean.returnCode	= getValueFromNode( rootNode.getChildNodes(), "ReturnCode/ErrorCode", "ErrorCode");
		bean.errorMsg	= getValueFromNode( rootNode.getChildNodes(), "ErrorMsg", "ErrorMsg");
		if (bean.returnCode != null && bean.returnCode.trim().equals("0")) {
			// The earning month, expiry month and points are read per row.
			bean.expiryList = new ArrayList<ExpiryBean>();
			// ExpirySchedule is used without a null check, so a success reply without it throws
			// and the caller reports RESP:-1.
			rootNode = doc.getElementsByTagName("ExpirySchedule").item(0);
			Node subNode=null;
			for (int i=0; i< rootNode.getChildNodes().getLength();i++) {
				ExpiryBean item = new ExpiryBean();
                subNode = rootNode.getChildNodes().item(i);
                item.expiryMonth           = getValueFromNode( subNode.getChildNodes(), "ExpiryMonth", "ExpiryMonth");
				// Rows without ExpiryMonth, including whitespace text nodes, are skipped.
				if (item.expiryMonth != null) {
					item.points = getValueFromNode( subNode.getChildNodes(), "Points", "Points");
					item.earningMonth = getValueFromNode( subNode.getChildNodes(), "EarningMonth", "EarningMonth");
					bean.expiryList.add(item);
				}
			}
		}
		
		return bean;
	}
	
	/**
	 * Walks the path one segment at a time, matching child local names case-insensitively, and
	 * returns the first child's node value of the element named by element, or null when the path
	 * is not found or that element is empty. A matching segment that is not the target makes the
	 * walk descend: nl becomes its children and j = -1 restarts the scan at index 0. E.g.
	 * ReturnCode/ErrorCode with element ErrorCode: ReturnCode is found and entered, then ErrorCode
	 * is found among its children and its text is returned.
	 */
	private static String getValueFromNode(NodeList nl, String xpath, String element) {
		// Empty segments, as from a leading or doubled slash, are skipped by the check below.
		String[] nodeTitles = xpath.split("/");
		String value = null;
		for(int i = 0; i < nodeTitles.length; i++) { 
		   if(!(nodeTitles[i] == null || nodeTitles[i].trim().equals("")))
		   {
			   for(int j = 0; j < nl.getLength(); j++) {
			      // Text and comment nodes have a null local name under DOM and are passed over.
			      if(nl.item(j).getLocalName() != null && nl.item(j).getLocalName().equalsIgnoreCase(nodeTitles[i])) {
			  	    if(nl.item(j).getLocalName().equalsIgnoreCase(element))	{
			  	    	Element l_Node = (Element)nl.item(j);
			  			if(l_Node.getFirstChild()!=null)
			  			value = l_Node.getFirstChild().getNodeValue();
			  			break;
			  		} else {
					    // Descends into the matched node; the target is then searched only below
					    // it.
					    nl = nl.item(j).getChildNodes(); 
					  	j = -1; 
					}
			     }
		       }
          }
		}
		return value;
	}
	
	/**
	 * Parses with an English locale so month and day names in the pattern match English text
	 * whatever the server default is. Null or blank input returns null without parsing; a parse
	 * failure or bad pattern prints the stack trace and also returns null.
	 */
	public static Date getDateFromString(String strDate, String format) {
		try {
			if (strDate == null || strDate.trim().equals("")) return null;
				// A new SimpleDateFormat per call means no formatter instance is shared between
				// threads.
				Date dte = new SimpleDateFormat(format, Locale.ENGLISH).parse(strDate);
				return dte;
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Formats with the default locale; a null date returns null, and an invalid pattern, which
	 * makes the constructor throw, is caught and also yields null.
	 */
	public static String getStringFromDate(Date date, String format) {
		try {
			if ( date == null ) return null;
   			return  new SimpleDateFormat(format).format(date);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Escapes & first so the & in entities added by the later replacements is not escaped again;
	 * e.g. a<b&c becomes a&lt;b&amp;c. A null value becomes the four characters null through
	 * String.valueOf.
	 */
	private static String xmlText(Object value) {
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
	
	/**
	 * Returns the current time in milliseconds followed by the four-digit counter, e.g. time
	 * 123456 with counter 1000 gives 1234561000 and leaves the counter at 1001. Synchronized on
	 * the class so concurrent callers cannot read and advance the counter at the same moment.
	 */
	private synchronized static String getRequestId() {
		// After 9999 is handed out the counter holds 10000, and the next call resets it to 1000
		// before use.
		if (id > 9999) 
			id = 1000;
		return new StringBuffer().append(new Date().getTime()).append(id++).toString();
	}
	
}
