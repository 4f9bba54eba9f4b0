/*
 * Builds the request payloads for shared-account operations and reads two kinds of XML reply into
 * SharedAccountBean objects. Three builders append fixed tag skeletons to a StringBuffer, pass
 * caller values through xmlText and stamp times with the per-thread formatters; a fourth builds a
 * plain colon- and semicolon-delimited string. Both reply readers go through parseXMLString, walk
 * the element children of a known tag and copy matching text into a new bean. All members are
 * static, and the only shared state is the ThreadLocal formatters, so calls need no particular
 * order.
 */
package vas.sharing.account;

import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import vas.mq.util.LoggingClass;

public class ParserUtil {
	/**
	 * One formatter per thread, since SimpleDateFormat is not thread-safe.
	 */
	public static final ThreadLocal<SimpleDateFormat> sdfUpdate = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS"));
	/**
	 * Gives a local timestamp with a literal T and no fraction or zone, and is used only for
	 * ClientDt in the usage-summary request.
	 */
	public static final ThreadLocal<SimpleDateFormat> clientDateT = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"));
	/**
	 * Gives a 14-digit stamp with no separators, and fills OrderCreationDate, OrderSubmitDate and
	 * SrDate.
	 */
	public static final ThreadLocal<SimpleDateFormat> sdfSrDate = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMddHHmmss"));
	
	/**
	 * Builds the order document, in which most elements are empty placeholders. Only channel,
	 * user, language, parent and child MSISDN, operation, resource name and sharing limit come
	 * from the bean, and userId is written to both RequestorUserId and AgentId. A field set to
	 * null comes back from xmlText as null, and StringBuffer.append then writes the text null into
	 * the element. The result has no XML declaration, and the space after each tag leaves
	 * whitespace text between elements.
	 */
	public static String getSharedAccountXML(SharedAccountBean accountBean, String requestId) throws Exception {
		StringBuffer xml = new StringBuffer();
		xml.append("<Mobily-Order> ");
		xml.append("<Order-Header> ");
		xml.append("<FuncId>SHARED_ACCOUNT</FuncId> ");
		xml.append("<SecurityKey>123</SecurityKey> ");
		xml.append("<MsgVersion>123</MsgVersion> ");
		xml.append("<RequestorChannelId>").append(xmlText(accountBean.channelName)).append("</RequestorChannelId> ");
		xml.append("<RequestorUserId>").append(xmlText(accountBean.userId)).append("</RequestorUserId> ");
		xml.append("<RequestorLanguage>").append(xmlText(accountBean.lang)).append("</RequestorLanguage> ");
		xml.append("<DealerId /> ");
		xml.append("<ShopId /> ");
		xml.append("<AgentId>").append(xmlText(accountBean.userId)).append("</AgentId> ");
		// The formatter is created without a zone, so both order dates use the JVM's default time
		// zone.
		xml.append("<OrderCreationDate>").append(sdfSrDate.get().format(new Date())).append("</OrderCreationDate> ");
		xml.append("<OrderSubmitDate>").append(sdfSrDate.get().format(new Date())).append("</OrderSubmitDate> ");
		xml.append("<Header-Info /> ");
		xml.append("</Order-Header> ");
		xml.append("<Order-Info> ");
		xml.append("<OrderNumber />");
		xml.append("<OrderActivationDate /> ");
		xml.append("<Company /> ");
		xml.append("<CustomerCategory /> ");
		xml.append("<CustomerType /> ");
		xml.append("<Contact /> ");
		xml.append("<AddressInfo> ");
		xml.append("<StreetAddress /> ");
		xml.append("<City /> ");
		xml.append("<PostalCode /> ");
		xml.append("<POBox /> ");
		xml.append("<Country /> ");
		xml.append("</AddressInfo> ");
		xml.append("<WaselInfo> ");
		xml.append("<IsWaselCusomter /> ");
		xml.append("<PostalCode /> ");
		xml.append("<ExtendedNumber /> ");
		xml.append("<PostNum /> ");
		xml.append("</WaselInfo> ");
		xml.append("<InvoiceProfile> ");
		xml.append("<BillCycle /> ");
		xml.append("<BillFrequency /> ");
		xml.append("<InvoiceComments /> ");
		xml.append("<InvoiceTemplate /> ");
		xml.append("<LanguagePreference /> ");
		xml.append("<PayType /> ");
		xml.append("<MediaType /> ");
		xml.append("<Currency /> ");
		xml.append("</InvoiceProfile> ");
		xml.append("<Departments> ");
		xml.append("<MasterBillingAccount /> ");
		xml.append("<ContractPeriod /> ");
		xml.append("<NetworkConfiguration /> ");
		xml.append("<Department> ");
		xml.append("<AccountNumber /> ");
		xml.append("<ParentAccountNumber /> ");
		xml.append("<OrderId /> ");
		xml.append("<ProductType /> ");
		xml.append("<Discount> ");
		xml.append("<Type /> ");
		xml.append("<Level /> ");
		xml.append("</Discount> ");
		xml.append("</Department> ");
		xml.append("</Departments> ");
		xml.append("<ServiceAccounts> ");
		xml.append("<MasterBillingAccount /> ");
		xml.append("<ServiceAccount> ");
		xml.append("<ServiceAccountId /> ");
		xml.append("<ServiceAggregatorId /> ");
		xml.append("<AccountNumber /> ");
		xml.append("<ParentAccountNumber /> ");
		xml.append("<ActivationDate /> ");
		xml.append("<ProductTechnology /> ");
		xml.append("<PriceList /> ");
		xml.append("<DetailedInvoice /> ");
		xml.append("<MNPFlag /> ");
		xml.append("<MNPDonor /> ");
		xml.append("<PricingPlan /> ");
		xml.append("<ProductType /> ");
		xml.append("<Operation>ACTIVATION</Operation> ");
		xml.append("<Type /> ");
		xml.append("<Discount> ");
		xml.append("<Type /> ");
		xml.append("<Level /> ");
		xml.append("</Discount> ");
		xml.append("<GSMAccounts> ");
		// The single GSM account is flagged as master and carries the parent MSISDN; the child
		// appears only as an attribute value in the service below.
		xml.append("<GSMAccount master=\"YES\"> ");
		xml.append("<MSISDN>").append(xmlText(accountBean.parentMsisdn)).append("</MSISDN> ");
		xml.append("<SIM /> ");
		xml.append("<IMSI /> ");
		xml.append("<PUK1 /> ");
		xml.append("<PUK2 /> ");
		xml.append("<VanityType /> ");
		xml.append("<ProductInfo> ");
		xml.append("<Id>1111</Id> ");
		xml.append("<Name /> ");
		xml.append("<ChargeFee> ");
		xml.append("<Setup /> ");
		xml.append("<Rental /> ");
		xml.append("</ChargeFee> ");
		xml.append("<ProductFeatures> ");
		xml.append("<Service> ");
		xml.append("<serviceId>4001</serviceId> ");
		xml.append("<Name>SHARED_ACCOUNT</Name> ");
		xml.append("<Operation>").append(xmlText(accountBean.opertation)).append("</Operation> ");
		xml.append("<ActivationDate /> ");
		xml.append("<Attribute> ");
		// The three name/value attributes carry the child MSISDN, the resource name, and
		// sharingLimit under the name THRESHOLD.
		xml.append("<Name>CONSUMER_MSISDN</Name> ");
		xml.append("<Value>").append(xmlText(accountBean.childMsisdn)).append("</Value> ");
		xml.append("</Attribute> ");
		xml.append("<Attribute> ");
		xml.append("<Name>RESOURCE_NAME</Name> ");
		xml.append("<Value>").append(xmlText(accountBean.resourceName)).append("</Value> ");
		xml.append("</Attribute> ");
		xml.append("<Attribute> ");
		xml.append("<Name>THRESHOLD</Name> ");
		xml.append("<Value>").append(xmlText(accountBean.sharingLimit)).append("</Value> ");
		xml.append("</Attribute> ");
		xml.append("</Service> ");
		xml.append("</ProductFeatures> ");
		xml.append("</ProductInfo> ");
		xml.append("</GSMAccount> ");
		xml.append("</GSMAccounts> ");
		xml.append("<DataAccounts /> ");
		xml.append("<Devices> ");
		xml.append("<Device> ");
		xml.append("<IMEI /> ");
		xml.append("<DeviceType /> ");
		xml.append("<DeviceName /> ");
		xml.append("<Installment /> ");
		xml.append("<StaffId /> ");
		xml.append("</Device> ");
		xml.append("</Devices> ");
		xml.append("<Promotions> ");
		xml.append("<Name /> ");
		xml.append("</Promotions> ");
		xml.append("</ServiceAccount> ");
		xml.append("</ServiceAccounts> ");
		xml.append("<Devices> ");
		xml.append("<Device> ");
		xml.append("<IMEI /> ");
		xml.append("<DeviceType /> ");
		xml.append("<DeviceName /> ");
		xml.append("<Installment /> ");
		xml.append("<StaffId /> ");
		xml.append("</Device> ");
		xml.append("</Devices> ");
		xml.append("<Promotions> ");
		xml.append("<Name /> ");
		xml.append("</Promotions> ");
		xml.append("</Order-Info> ");
		xml.append("</Mobily-Order>");

		return xml.toString();
	}
	
	/**
	 * Builds the relation inquiry keyed only by the parent MSISDN; unlike the order document, it
	 * opens with an XML declaration and has no whitespace between tags.
	 */
	public static String getSharedChildMsisdnXML(SharedAccountBean accountBean, String requestId) throws Exception {
		StringBuffer xml = new StringBuffer();
		// The transaction id is requestId prefixed with SR_, so requestId 1234567891000 gives
		// SR_1234567891000.
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
		   .append("<MOBILY_BSL_SR>")
		   .append("<SR_HEADER>")
		   .append("<MsgFormat>MSISDNResourceRelationInq</MsgFormat>")
		   .append("<MsgVersion>0</MsgVersion>")
		   .append("<RequestorChannelId>").append(xmlText(accountBean.channelName)).append("</RequestorChannelId>")
		   .append("<RequestorChannelFunction>MSISDNResourceRelationInq</RequestorChannelFunction>")
		   .append("<RequestorSecurityInfo>Secure</RequestorSecurityInfo>")
		   .append("<ChannelTransactionId>SR_").append(xmlText(requestId)).append("</ChannelTransactionId>")
		   .append("<SrDate>").append(sdfSrDate.get().format(new Date())).append("</SrDate>")
		   .append("</SR_HEADER>")
		   .append("<MSISDN>").append(xmlText(accountBean.parentMsisdn)).append("</MSISDN>")
		   .append("</MOBILY_BSL_SR>");
		
		return xml.toString();
	}
	
	/**
	 * Here requestId becomes RqUID with no prefix, and ClientDt uses the T-separated format rather
	 * than the 14-digit one.
	 */
	public static String getSharedChildsInquirySMSRequest(SharedAccountBean accountBean, String requestId) throws Exception {
		StringBuffer xml =   new StringBuffer()
		   .append("<retrieveUsageSummaryByServiceRq> ")
		   .append("<MsgRqHdr> ")
		   .append("<RqUID>").append(xmlText(requestId)).append("</RqUID> ")
		   .append("<SCId>USSD</SCId> ")
		   .append("<FuncId>42600100</FuncId> ")
		   .append("<ClientDt>").append(clientDateT.get().format(new Date())).append("</ClientDt> ")
		   .append("</MsgRqHdr> ")
		   .append("<Body> ")
		   .append("<managementInfo> ")
		   .append("<CharacteristicValue> ")
		   .append("<Characteristic> ")
		   .append("<Name>MSISDN</Name> ")
		   .append("</Characteristic> ")
		   .append("<Value>").append(xmlText(accountBean.parentMsisdn)).append("</Value> ")
		   .append("</CharacteristicValue> ")
		   .append("</managementInfo> ")
		   .append("</Body> ")
		   .append("</retrieveUsageSummaryByServiceRq>");
		return xml.toString();
	}
	
	
	/**
	 * Produces plain text rather than XML: key,value pairs joined by colons and closed by a
	 * semicolon. Child MSISDN 555 with customerType " X " gives
	 * ConsumedBalanceReq:MSISDN,555:CustomerType,X; and a null, empty or all-blank customerType
	 * drops that pair, giving ConsumedBalanceReq:MSISDN,555;.
	 */
	public static String getSharedChildBalanceInquiryRequest(SharedAccountBean accountBean, String requestId) throws Exception {
		String req =   new StringBuffer()
		   .append("ConsumedBalanceReq:MSISDN,").append(accountBean.childMsisdn).toString();
		if(accountBean.customerType != null && ! accountBean.customerType.trim().equals("")){
			req = new StringBuffer(req)
			   .append(":CustomerType,").append(accountBean.customerType.trim()).toString();
		}
		// The semicolon goes on last so it ends the string whether or not the customer type pair
		// was added.
		req = new StringBuffer(req)
				.append(";").toString();
		return req;
	}
	
	/**
	 * Only errorCode is filled; every other field keeps its default and childList stays null.
	 */
	public static SharedAccountBean  getSharedAccountResponse(String response, String idNo, String requestId){
		SharedAccountBean bean = new SharedAccountBean();
		try{
			Document doc = parseXMLString(response, idNo, requestId);	
			// If there is no LineService element, item(0) returns null and the next call throws;
			// the catch below absorbs that, as it does a parse failure, so the bean comes back
			// with errorCode null.
			Node rootNode = doc.getElementsByTagName("LineService").item(0);
			NodeList nl = rootNode.getChildNodes();
			// Only direct element children are examined, so a deeper ErrorCode is not seen; the
			// instanceof check skips whitespace and comment nodes.
			for (int j=0; j<nl.getLength(); j++) {
				if(nl.item(j) instanceof Element) {
					Element l_Node = (Element)nl.item(j);
					String                  p_szTagName = l_Node.getTagName();
					String l_szNodeValue = null;
					// An empty element such as <ErrorCode/> has no first child, which leaves the
					// value null.
					if(l_Node.getFirstChild() != null)
						l_szNodeValue = l_Node.getFirstChild().getNodeValue();
					if(p_szTagName.equalsIgnoreCase("ErrorCode")){
						bean.errorCode=l_szNodeValue;
						break;
					}
				}
			}
		}catch(Exception e){
			
		}
		return bean;
	}
	
	
	
	/**
	 * Reads ErrorCode and ErrorMessage from the first SR_HEADER element and, only on success,
	 * collects every ChildInfo element into childList. The header loop has no break, so a repeated
	 * tag keeps its last value.
	 */
	public static SharedAccountBean  getSharedChildMsisdnResp(String response, String msisdn, String requestId){
		SharedAccountBean bean = new SharedAccountBean();
		try{
			Document doc = parseXMLString(response, msisdn, requestId);	
			Node rootNode = doc.getElementsByTagName("SR_HEADER").item(0);
			NodeList nl = rootNode.getChildNodes();
			for (int j=0; j<nl.getLength(); j++) {
				if(nl.item(j) instanceof Element) {
					Element l_Node = (Element)nl.item(j);
					String                  p_szTagName = l_Node.getTagName();
					String l_szNodeValue = null;
					if(l_Node.getFirstChild() != null)
						l_szNodeValue = l_Node.getFirstChild().getNodeValue();
					if(p_szTagName.equalsIgnoreCase("ErrorCode")){
						bean.errorCode=l_szNodeValue;
					}
					if(p_szTagName.equalsIgnoreCase("ErrorMessage")){
						bean.errorMsg=l_szNodeValue;
					}
				}
			}
			
			// After trimming, both 0 and 0000 count as success and are rewritten to 0, the value
			// the caller compares against; for example, 0000 becomes 0 and childList is filled.
			if(bean.errorCode != null  && (bean.errorCode.trim().equals("0") || bean.errorCode.trim().equals("0000"))){
				bean.errorCode="0";
				bean.childList = new ArrayList();
				// getElementsByTagName searches the whole document, so ChildInfo elements are
				// gathered from any depth in document order.
				for(int i=0; i<doc.getElementsByTagName("ChildInfo").getLength(); i++){
					rootNode = doc.getElementsByTagName("ChildInfo").item(i);
					nl = rootNode.getChildNodes();
					// ChildInfo is an inner class, so each instance is created through the result
					// bean; a tag missing from a ChildInfo leaves that field empty, while an empty
					// tag sets it to null.
					SharedAccountBean.ChildInfo childBean = bean.new ChildInfo();
					for (int j=0; j<nl.getLength(); j++) {
						if(nl.item(j) instanceof Element) {
							Element l_Node = (Element)nl.item(j);
							String                  p_szTagName = l_Node.getTagName();
							String l_szNodeValue = null;
							if(l_Node.getFirstChild() != null)
								l_szNodeValue = l_Node.getFirstChild().getNodeValue();
							
							if(p_szTagName.equalsIgnoreCase("MSISDN")){
								childBean.msisdn=l_szNodeValue;
								
							}
							if(p_szTagName.equalsIgnoreCase("ResourceId")){
								childBean.resourceId=l_szNodeValue;
								
							}

							if(p_szTagName.equalsIgnoreCase("ResourceValue")){
								childBean.resourceValue=l_szNodeValue;
								
							}
							
						}
					}
					bean.childList.add(childBean);
				}
			}else{
				// Any other code returns the header error fields with childList still null.
				return bean;
			}
		}catch(Exception e){
			
		}
		// After an absorbed exception the bean holds whatever was read before it, so childList may
		// be null or partly filled.
		return bean;
	}
	
	
	/**
	 * Parses the string into a DOM with a Xerces DOMParser; msisdn and requestId only label the
	 * error log. Each failure is logged and rethrown unchanged, so callers see the original
	 * exception type.
	 */
	public static Document parseXMLString(String aXMLStr, String msisdn, String requestId) throws Exception {
		DOMParser parser = new DOMParser();
		try {
			// Do not resolve external entities or DTDs from the incoming message
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// Read the XML and create the Doc tree
			StringReader strReader = new StringReader(aXMLStr);
			InputSource inputSource = new InputSource(strReader);
			parser.parse(inputSource);
			strReader.close();
		} 
		catch (IOException ex) {
			LoggingClass.logError("parseXMLString - MSISDN: " + msisdn + ", RequestId: " + requestId , ex);
			throw ex;
		}
		catch (SAXException saxEX){
			LoggingClass.logError("parseXMLString - MSISDN: " + msisdn + ", RequestId: " + requestId , saxEX);
			throw saxEX;
		}
		catch (Exception exp){
			LoggingClass.logError("parseXMLString - MSISDN: " + msisdn + ", RequestId: " + requestId , exp);
			throw exp;
		}
		
		return parser.getDocument();
	}
	
	/**
	 * Escapes the five XML special characters for use in text or attribute values, for example
	 * a&b<c becomes a&amp;b&lt;c. Null passes through as null.
	 */
	private static String xmlText(String value) {
		if (value == null) {
			return null;
		}
		// Capacity starts at the input length and grows as needed, since each escaped character
		// expands to four to six characters.
		StringBuffer out = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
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
	
	
	
	
}
