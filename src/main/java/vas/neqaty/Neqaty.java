/*
 * Fetches and redeems loyalty rewards over a message queue and turns the XML replies into flat
 * reply strings. getAvailableNeqatyRewards builds an inquiry and sends it with sendToMQWithReply.
 * It then fills the passed NeqatyBean from the reply through getValueFromNode and encodes the bean
 * into responseStr. setNeqatyRedemption sends a redemption order one way. Both draw ids from the
 * class-wide counter in getRequestId, use per-thread date formatters and escapeXml, and turn any
 * exception into RESP:-1;.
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

public class Neqaty {
	
	/**
	 * Class-wide id suffix; only getRequestId changes it, under the class lock, keeping it within
	 * 1000 to 9999.
	 */
	private static int id=1000;

	/**
	 * Returns the bean it was given, now filled from the reply; a failed ErrorCode yields just
	 * RESP:<code>;, and any exception in building, sending or parsing yields RESP:-1;.
	 */
	public NeqatyBean getAvailableNeqatyRewards(NeqatyBean bean){
		String requestId = getRequestId();
		long startTime = System.currentTimeMillis();
		String request = null;
		String response = null;
		try{
			request = getAvailableNeqatyRewardsRequest(requestId, bean);
			response = InitMQ.getMQHandler().sendToMQWithReply(request, ConstantsUtil.MOBILY_INQ_RTRV_AVLBL_REWARDS_REQUEST, ConstantsUtil.MOBILY_INQ_RTRV_AVLBL_REWARDS_RESPONSE, null);
			// Parsing rewrites ErrorCode 0000 to 0 and fills the profile and lists only in that
			// case; other codes stay as received.
			bean = getAvailableNeqatyRewardsResponse(response, bean, requestId);
			// A null code takes the else branch, where StringBuffer.append writes it as text,
			// giving RESP:null;.
			if (bean.returnCode != null && bean.returnCode.trim().equals("0")){						
				// Balance 200, tier T1, earned 300, redeemed 100, expired 0 and lost 0 for
				// subscriber 5551 give
				// RESP:0:SUBSCRIBERNUMBER,5551:CURRENTBALANCE,200:TIERCODE,T1:TOTALPOINTSEARNED,300:TOTALPOINTSREDEEMED,100:TOTALPOINTSEXPIRED,0:TOTALPOINTSLOST,0;
				// a null field prints as null.
				bean.responseStr = new StringBuffer("RESP:0:").
					append("SUBSCRIBERNUMBER,").append(bean.msisdn).
					append(":CURRENTBALANCE,").append(bean.currentBalance).
					append(":TIERCODE,").append(bean.tierCode).
					append(":TOTALPOINTSEARNED,").append(bean.totalPointsEarned).
					append(":TOTALPOINTSREDEEMED,").append(bean.totalPointsRedeemed).
					append(":TOTALPOINTSEXPIRED,").append(bean.totalPointsExpired).
					append(":TOTALPOINTSLOST,").append(bean.totalPointsLost).toString();
				bean.responseStr += ":REDEEMABLEITEMS,";
				// A null list leaves its section empty, so with both lists null the tail reads
				// :REDEEMABLEITEMS,:EVOUCHERREDEMPTIONITEMS,;.
				if (bean.redeemableList != null){
					for (int i=0; i < bean.redeemableList.size(); i++){
						if (i > 0){
							bean.responseStr += ",";
						}
						Item item = (Item)bean.redeemableList.get(i);
						// Each item becomes eight #-separated values and leaves out descArabic.
						// Code R1, category C, sub-category S, unit U, text Data, amount 10,
						// points 50 and eligible "y " give R1#C#S#U#Data#10#50#1. An eligible
						// value that is not y after trimming, in any case, gives 0.
						bean.responseStr += item.itemCode + "#" +
							item.itemCategory + "#" + 
							item.itemSubCat + "#" +
							item.itemUnit + "#" +
							item.descEnglish + "#" +
							item.itemAmount + "#" +
							item.pointsRequired + "#" +
							(item.eligible != null && item.eligible.trim().equalsIgnoreCase("y") ? "1":"0");
					}
				}
				bean.responseStr += ":EVOUCHERREDEMPTIONITEMS,";
				if (bean.evoucherItemList != null){
					for (int i=0; i < bean.evoucherItemList.size(); i++){
						Item item = (Item)bean.evoucherItemList.get(i);
						if (i > 0){
							bean.responseStr += ",";
						}
						bean.responseStr += item.itemCode + "#" +
							item.itemCategory + "#" + 
							item.itemSubCat + "#" +
							item.itemUnit + "#" +
							item.descEnglish + "#" +
							item.itemAmount + "#" +
							item.pointsRequired + "#" +
							(item.eligible != null && item.eligible.trim().equalsIgnoreCase("y") ? "1":"0");
					}
				}
				bean.responseStr += ";";
			} else {
				bean.responseStr = new StringBuffer("RESP:").append(bean.returnCode).append(";").toString();
			}
		}catch(Exception exp){
			// The error log carries msisdn and request id, and the reply becomes RESP:-1;
			// whichever step threw.
			LoggingClass.logError(new StringBuffer("getAvailableNeqatyRewards - MSISDN: ").append(bean.msisdn).append(", RequestId: ").append(requestId).toString(), exp);			
			bean.responseStr = "RESP:-1;";
		}
		// Timing spans request building, the queue round trip and parsing, and is logged on
		// success and failure alike.
		long endTime = System.currentTimeMillis();
		LoggingClass.logInfo(new StringBuffer("getAvailableNeqatyRewards - MSISDN: ").append(bean.msisdn).append(", RequestId: ").append(requestId).append(" Processing Time [").append((endTime - startTime)).append(" ms]").append(" RESPONSE: ").append(bean.responseStr).toString());			
		return bean;
	}
	
	/**
	 * Sends the order without waiting for a reply, so RESP:0; only means sendMessageOnly returned
	 * without an exception. The selected* fields and redemptionItemType supply the order's values.
	 */
	public NeqatyBean setNeqatyRedemption(NeqatyBean bean){
		String requestId = getRequestId();
		long startTime = System.currentTimeMillis();
		String request = null;
		try{
			request = getNeqatyRedemptionRequest(requestId, bean);			
			InitMQ.getMQHandler().sendMessageOnly(request, ConstantsUtil.MOBILY_REWARDS_REDEPMTION_SLR_RQ_RESPONSE, null, null);
			bean.responseStr = "RESP:0;";			
		}catch(Exception exp){
			LoggingClass.logError(new StringBuffer("setNeqatyRedemption - MSISDN: ").append(bean.msisdn).append(", RequestId: ").append(requestId).toString(), exp);			
			bean.responseStr = "RESP:-1;";
		}
		long endTime = System.currentTimeMillis();
		LoggingClass.logInfo(new StringBuffer("setNeqatyRedemption - MSISDN: ").append(bean.msisdn).append(", RequestId: ").append(requestId).append(" Processing Time [").append((endTime - startTime)).append(" ms]").append(" RESPONSE: ").append(bean.responseStr).toString());
		return bean;
	}
	
	/**
	 * One formatter per thread each, since SimpleDateFormat is not thread-safe.
	 */
	public static final ThreadLocal<SimpleDateFormat> sdfSrDate = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMddHHmmss"));	
	/**
	 * Per-thread like sdfSrDate; formats ClientDt with a literal T between date and time, in the
	 * default time zone with no offset written.
	 */
	public static final ThreadLocal<SimpleDateFormat> clientDateT = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"));
	
	/**
	 * channelId fills both the requestor user and the requestor channel. Every bean value passes
	 * through escapeXml, and a null result is written by StringBuffer.append as the text null.
	 */
	public static String getAvailableNeqatyRewardsRequest(String requestId, NeqatyBean bean) throws Exception{
		String request = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?> ").
			append("<MOBILY_BSL_SR> ").
			append("<SR_HEADER> ").
			append("<FuncId>").append("RETRIEVE_AVAILABLE_LOYALTY_REWARDS").append("</FuncId> ").
			append("<MsgVersion>").append("0000").append("</MsgVersion> ").
			append("<RequestorUserId>").append(escapeXml(bean.channelId)).append("</RequestorUserId> ").
			append("<RequestorChannelId>").append(escapeXml(bean.channelId)).append("</RequestorChannelId> ").
			append("<ChannelTransactionId>").append(requestId).append("</ChannelTransactionId> ").
			append("<SrDate>").append(sdfSrDate.get().format(new Date())).append("</SrDate> ").
			append("</SR_HEADER> ").
			append("<RetrieveAvailableLoyaltyRewardsRequest> ").
			append("<MSISDN>").append(escapeXml(bean.msisdn)).append("</MSISDN> ").
			append("<RedemptionType>").append(escapeXml(bean.redemptionType)).append("</RedemptionType> ").toString();
		// RedemptionItemType is added only when it is non-null and not blank after trimming, so
		// null, "" and "  " all leave it out.
		if (bean.redemptionItemType != null && !bean.redemptionItemType.trim().equals("")){
			request += "<RedemptionItemType>" + escapeXml(bean.redemptionItemType) + "</RedemptionItemType> ";			
		}
		 request += "</RetrieveAvailableLoyaltyRewardsRequest> " + "</MOBILY_BSL_SR>";
		 return request;
	}
	
	/**
	 * msisdn is sent as the LOYALTY UserId. ItemCode, RedemptionPoints, AssetCategory, SARValue
	 * and PartnerName take, in that order, selectedItemCode, selectedRedemptionPoints,
	 * selectedCategory, selectedItemAmount and redemptionItemType. Unlike the inquiry, this
	 * request has no XML declaration.
	 */
	public static String getNeqatyRedemptionRequest(String requestId, NeqatyBean bean) throws Exception{
		String request = new StringBuffer("<submitLoyaltyRequestRq> ").
			append("<MsgRqHdr> ").
			append("<FuncId>").append("45300011").append("</FuncId> ").
			append("<RqUID>").append(requestId).append("</RqUID> ").
			append("<SCId>").append(escapeXml(bean.channelId)).append("</SCId> ").
			append("<ClientDt>").append(clientDateT.get().format(new Date())).append("</ClientDt> ").
			append("<LangPref>En</LangPref> ").
			append("</MsgRqHdr> ").
			append("<Body> ").
			append("<customerOrder> ").
			append("<PartyRole> ").
			append("<Party> ").
			append("<ContactPerson> ").
			append("<Specification> ").
			append("<Type>LOYALTY</Type> ").
			append("<Category>CONSUMER</Category> ").
			append("</Specification> ").
			append("<CharacteristicValue> ").
			append("<Characteristic> ").
			append("<Name>UserId</Name> ").
			append("</Characteristic> ").
			append("<Value>").append(escapeXml(bean.msisdn)).append("</Value> ").
			append("</CharacteristicValue> ").
			append("</ContactPerson> ").
			append("</Party> ").
			append("</PartyRole> ").
			append("<AgreementOrderItem> ").
			append("<CharacteristicValue> ").
			append("<Characteristic> ").
			append("<Name>ItemCode</Name> ").
			append("</Characteristic> ").
			append("<Value>").append(escapeXml(bean.selectedItemCode)).append("</Value> ").
			append("</CharacteristicValue> ").
			append("<CharacteristicValue> ").
			append("<Characteristic> ").
			append("<Name>RedemptionPoints</Name> ").
			append("</Characteristic> ").
			append("<Value>").append(escapeXml(bean.selectedRedemptionPoints)).append("</Value> ").
			append("</CharacteristicValue> ").
			append("<CharacteristicValue> ").
			append("<Characteristic> ").
			append("<Name>AssetCategory</Name> ").
			append("</Characteristic> ").
			append("<Value>").append(escapeXml(bean.selectedCategory)).append("</Value> ").
			append("</CharacteristicValue> ").
			append("<CharacteristicValue> ").
			append("<Characteristic> ").
			append("<Name>SARValue</Name> ").
			append("</Characteristic> ").
			append("<Value>").append(escapeXml(bean.selectedItemAmount)).append("</Value> ").
			append("</CharacteristicValue> ").
			append("<CharacteristicValue> ").
			append("<Characteristic> ").
			append("<Name>PartnerName</Name> ").
			append("</Characteristic> ").
			append("<Value>").append(escapeXml(bean.redemptionItemType)).append("</Value>").
			append("</CharacteristicValue> ").
			append("</AgreementOrderItem> ").
			append("</customerOrder> ").
			append("</Body> ").
			append("</submitLoyaltyRequestRq>").
			toString();
		return request;
	}
	
	/**
	 * Each lookup takes the first element of that name anywhere in the document. If the reply root
	 * is absent, or on success CustomerProfile, InternalRedemption, ExternalRedemption or
	 * EvoucherRedemption, then item(0) is null and the next call throws NullPointerException,
	 * which the caller turns into RESP:-1;.
	 */
	public static NeqatyBean getAvailableNeqatyRewardsResponse(String response, NeqatyBean bean, String requestId) throws Exception{
		Document doc = ParserMain.parseXMLString(response, bean.msisdn, requestId);
		Node rootNode = null;
		rootNode = doc.getElementsByTagName("MOBILY_BSL_SR_REPLY").item(0);
		bean.returnCode = getValueFromNode(rootNode.getChildNodes(), "SR_HEADER_REPLY/ErrorCode", "ErrorCode");
		// Only 0000 after trimming counts as success and becomes 0, the form the caller checks;
		// any other code is kept and the bean's lists are left untouched.
		if (bean.returnCode != null && bean.returnCode.trim().equals("0000")){
			bean.returnCode = "0";
			rootNode = doc.getElementsByTagName("CustomerProfile").item(0);
			bean.currentBalance = getValueFromNode(rootNode.getChildNodes(), "CurrentBalance", "CurrentBalance");
			bean.tierCode = getValueFromNode(rootNode.getChildNodes(), "TierCode", "TierCode");
			bean.totalPointsEarned = getValueFromNode(rootNode.getChildNodes(), "TotalPointsEarned", "TotalPointsEarned");
			bean.totalPointsRedeemed = getValueFromNode(rootNode.getChildNodes(), "TotalPointsRedeemed", "TotalPointsRedeemed");
			bean.totalPointsExpired = getValueFromNode(rootNode.getChildNodes(), "TotalPointsExpired", "TotalPointsExpired");
			bean.totalPointsLost = getValueFromNode(rootNode.getChildNodes(), "TotalPointsLost", "TotalPointsLost");
			
			//Assigning Redeemable items Items List
			bean.redeemableList = new ArrayList();
			rootNode = doc.getElementsByTagName("InternalRedemption").item(0);
			Node subNode = null;
			// Children include whitespace text nodes. A text node has no children, so its ItemCode
			// lookup is null and the check below skips it. The check also skips an element that
			// lacks ItemCode or has an empty one.
			for (int i=0; i < rootNode.getChildNodes().getLength(); i++){
				Item item = new Item();
				subNode = rootNode.getChildNodes().item(i);
				item.itemCode = getValueFromNode(subNode.getChildNodes(), "ItemCode", "ItemCode");
				if (item.itemCode != null){
					item.itemCategory = getValueFromNode(subNode.getChildNodes(), "ItemCategory", "ItemCategory");
					item.itemSubCat = getValueFromNode(subNode.getChildNodes(), "ItemSubCat", "ItemSubCat");
					item.itemUnit = getValueFromNode(subNode.getChildNodes(), "ItemUnit", "ItemUnit");
					item.descEnglish = getValueFromNode(subNode.getChildNodes(), "DescEnglish", "DescEnglish");
					item.descArabic = getValueFromNode(subNode.getChildNodes(), "DescArabic", "DescArabic");
					item.itemAmount = getValueFromNode(subNode.getChildNodes(), "ItemAmount", "ItemAmount");
					item.pointsRequired = getValueFromNode(subNode.getChildNodes(), "PointsRequired", "PointsRequired");
					item.eligible = getValueFromNode(subNode.getChildNodes(), "Eligible", "Eligible");
					bean.redeemableList.add(item);
				}
			}
			rootNode = doc.getElementsByTagName("ExternalRedemption").item(0);
			for (int i=0; i < rootNode.getChildNodes().getLength(); i++){
				Item item = new Item();
				subNode = rootNode.getChildNodes().item(i);
				item.itemCode = getValueFromNode(subNode.getChildNodes(), "ItemCode", "ItemCode");
				if (item.itemCode != null){
					item.itemCategory = getValueFromNode(subNode.getChildNodes(), "ItemCategory", "ItemCategory");
					item.itemSubCat = getValueFromNode(subNode.getChildNodes(), "ItemSubCat", "ItemSubCat");
					item.itemUnit = getValueFromNode(subNode.getChildNodes(), "ItemUnit", "ItemUnit");
					item.descEnglish = getValueFromNode(subNode.getChildNodes(), "DescEnglish", "DescEnglish");
					item.descArabic = getValueFromNode(subNode.getChildNodes(), "DescArabic", "DescArabic");
					item.itemAmount = getValueFromNode(subNode.getChildNodes(), "ItemAmount", "ItemAmount");
					item.pointsRequired = getValueFromNode(subNode.getChildNodes(), "PointsRequired", "PointsRequired");
					item.eligible = getValueFromNode(subNode.getChildNodes(), "Eligible", "Eligible");
					bean.redeemableList.add(item);
				}
			}
			
			//Assigning Evoucher Items List						
			bean.evoucherItemList = new ArrayList();
			rootNode = doc.getElementsByTagName("EvoucherRedemption").item(0);
			for (int i=0; i < rootNode.getChildNodes().getLength(); i++){
				Item item = new Item();
				subNode = rootNode.getChildNodes().item(i);
				item.itemCode = getValueFromNode(subNode.getChildNodes(), "ItemCode", "ItemCode");
				if (item.itemCode != null){
					item.itemCategory = getValueFromNode(subNode.getChildNodes(), "ItemCategory", "ItemCategory");
					item.itemSubCat = getValueFromNode(subNode.getChildNodes(), "ItemSubCat", "ItemSubCat");
					item.itemUnit = getValueFromNode(subNode.getChildNodes(), "ItemUnit", "ItemUnit");
					item.descEnglish = getValueFromNode(subNode.getChildNodes(), "DescEnglish", "DescEnglish");
					item.descArabic = getValueFromNode(subNode.getChildNodes(), "DescArabic", "DescArabic");
					item.itemAmount = getValueFromNode(subNode.getChildNodes(), "ItemAmount", "ItemAmount");
					item.pointsRequired = getValueFromNode(subNode.getChildNodes(), "PointsRequired", "PointsRequired");
					item.eligible = getValueFromNode(subNode.getChildNodes(), "Eligible", "Eligible");
					bean.evoucherItemList.add(item);
				}
			}
		}
		return bean;
	}
	
	/*
	 * Private method to encode text for use as xml element content
	 */
	private static String escapeXml(String value){
		// Null stays null. Existing entities are escaped again, so &amp; becomes &amp;amp;.
		if (value == null){
			return null;
		}
		// Example: a&b<c becomes a&amp;b&lt;c.
		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++){
			char c = value.charAt(i);
			switch (c){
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
	
	/*
	 * Private method to get xml element value from xml tree node
	 */
	private static String getValueFromNode(NodeList nl, String xpath, String element){
		// Splits the path on slashes and, for each segment, scans nl for a node whose local name
		// matches, ignoring case. A match that is not the target replaces nl with its children and
		// restarts the scan at index 0. The target yields its first child's value. For
		// SR_HEADER_REPLY/ErrorCode, the first segment descends into the header and the second
		// reads ErrorCode there.
		String[] nodeTitles = xpath.split("/");
		String value = null;		
		for (int i=0;i<nodeTitles.length;i++){
			// Empty segments, such as those from a leading or doubled slash, are skipped.
			if (nodeTitles[i] != null && !nodeTitles[i].trim().equals("")){
				for (int j=0;j<nl.getLength();j++){
					// Text and comment nodes have no local name and are passed over. A segment
					// that matches nothing leaves nl as it was, so the next segment is sought at
					// the same level.
					if (nl.item(j).getLocalName() !=null && nl.item(j).getLocalName().equalsIgnoreCase(nodeTitles[i])){
						if (nl.item(j).getLocalName().equalsIgnoreCase(element)){
							Element l_Node = (Element)nl.item(j);
							if (l_Node.getFirstChild()!=null){
								// The value is returned untrimmed; an element with no child leaves
								// it null.
								value =l_Node.getFirstChild().getNodeValue();
							}
							break;
						} else {
							nl=nl.item(j).getChildNodes();
							j=-1;
						}
					}
				}
			}
		}
		return value;
	}
	
	/*
	 * Method to get formatted date from string
	 */
	public static Date getDateFromString(String strDate, String format){
		// Null or blank text returns null. Otherwise a per-call formatter with an English locale
		// parses it, so English month names parse under any default locale. A null or bad pattern,
		// or unparseable text, prints a stack trace and returns null.
		Date dte = null;
		try{
			if (strDate == null || strDate.trim().equals("")) return null;
			dte = new SimpleDateFormat(format, Locale.ENGLISH).parse(strDate);
		}catch(Exception exp){
			exp.printStackTrace();
			return null;
		}		
		return dte;
	}
	
	/*
	 * Method to get formatted string from date object
	 */
	public static String getStringFromDate(Date date, String format){
		// A null date returns null. The formatter here uses the default locale, and a pattern the
		// constructor rejects prints a stack trace and returns null.
		if (date == null){
			return null;
		}
		try{
			return new SimpleDateFormat(format).format(date);
		}catch(Exception exp){
			exp.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Appends the four-digit counter to the current epoch milliseconds. At id 9999 the check
	 * fails, 9999 is appended and id becomes 10000, so the next call resets it to 1000 first. The
	 * static lock serializes callers, so repeating an id within one millisecond would need 9000
	 * calls in it.
	 */
	private synchronized static String getRequestId(){
		if(id > 9999)
			id =1000;
		return new StringBuffer(String.valueOf(new Date().getTime())).append(id++).toString();
	}
}
