/*
 * Fetches a subscriber's product subscription history with prices over a message queue and turns
 * the XML reply into a compact text answer. getSubHistory draws a request id, builds the request
 * XML with getRequest, sends it and waits for the reply, then hands the reply to getResponse.
 * getResponse reads the status code with checkStatus and, only on success, flattens the component
 * items with getAgreementItemList; each helper parses the reply text on its own. Any failure along
 * the way ends in "RESP:-1;". The request id counter is static, so all instances share it.
 */
package vas.postpaidrevamp;

import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import vas.customerprofile.util.ParserUtil;
import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

public class SubscriptionHistroyWithPrice {
	
	/**
	 * Returns "RESP:<status>:LIST,<items>;" from getResponse, or "RESP:-1;" when building, sending
	 * or reading the reply throws. The request id is drawn before the try so the catch and the
	 * final log can both report it. Start and end times bracket the whole exchange, and the log
	 * line with the elapsed milliseconds and the answer is written on both paths.
	 */
	public String getSubHistory(SubscriptionHistroyWithPriceBean bean){
		String resp = "";
		String reply = "";
		String requestId = getRequestId();
		
		long startTime = System.currentTimeMillis();
		try{
		 
		String request = getRequest(bean,requestId);
		// The request goes out with the sub-history request constant and the reply is awaited
		// under the response constant; the last argument is passed as null. The reply text is
		// handed on as is, so a reply that isn't the expected XML surfaces as an exception in the
		// parsing below.
		reply = (InitMQ.getMQHandler().sendToMQWithReply(request,ConstantsUtil.SUB_HISTORY_REQ, ConstantsUtil.SS_SUBSCRIBE_PP_RESPONSE, null));
		resp = getResponse(reply, bean.mSISDN,requestId);
		
		}catch(Exception exp){
			LoggingClass.logError(new StringBuffer("setPrepaidPackageConversion - MSISDN: ").append(bean.mSISDN).append(", RequestId: ").append(requestId).toString(),exp);
			resp = "RESP:-1;";
		}
		long endTime = System.currentTimeMillis();
		LoggingClass.logInfo(new StringBuffer("setPrepaidPackageConversion - MSISDN: ").append(bean.mSISDN).append(", RequestId: ").append(requestId).append(" Processing Time [").append((endTime-startTime)).append(" ms] RESPONSE: ").append(resp).toString());
		return resp;
		
	}         
	

	/**
	 * Builds the request XML by plain string concatenation: RqUID is sCId, an underscore and the
	 * request id, e.g. sCId "6" and id R give "6_R", and Id carries the MSISDN. Field values are
	 * inserted without escaping, and a null field is written as the text null. The function id,
	 * user id and inquiry level are fixed.
	 */
	protected String getRequest(SubscriptionHistroyWithPriceBean bean,String requestId) {
		return
				new StringBuilder()
				.append("<?xml version=\"1.0\" encoding=\"windows-1252\" ?> ")
				.append("<NS1:retrieveCustomerProductConfigurationRq xmlns:NS1=\"http://www.middleware.example\">")
				.append("<MsgRqHdr>")
				.append(new StringBuffer("<RqUID>").append(bean.sCId).append("_").append(requestId).append("</RqUID>").toString())
				.append(new StringBuffer("<SCId>").append(bean.sCId).append("</SCId>").toString())
				.append("<FuncId>40202000</FuncId>")
				.append("<UsrId>IVRProduction</UsrId>")
				.append("</MsgRqHdr>")
				.append(" <Body>")
				.append("<sourceCriteria>")  
				.append(new StringBuffer("<Id>").append(bean.mSISDN).append("</Id> ").toString())
				.append("<Specification>")
				.append("<Name>MSISDN</Name> ")      
				.append("</Specification>")
				.append("</sourceCriteria>")  
				.append("<targetCriteria>")
				.append("<Name>ProductSubscriptionHistory</Name>")
				.append("<CharacteristicValue>")
				.append("<Characteristic>")
				.append("<Name>InquiryLevel</Name> ")
				.append("</Characteristic>")
				.append("<Value>7</Value> ")
				.append("</CharacteristicValue>")				
				.append("</targetCriteria>")
				.append("</Body>")
				.append("</NS1:retrieveCustomerProductConfigurationRq>").toString();
	}
	
	/**
	 * Four-digit counter appended to the request id, kept in 1000..9999; it is static and only
	 * touched inside the synchronized getRequestId, so two calls never take the same value at the
	 * same time.
	 */
	private static int id = 1000;
	/**
	 * Returns the current time in milliseconds followed by the counter, then advances it. Trace:
	 * with the counter at 9999 the id ends in 9999 and the counter becomes 10000; the next call
	 * sees it above 9999, resets it to 1000 and ends its id in 1000.
	 */
	private static synchronized String getRequestId(){
		if(id > 9999)
			id = 1000;
		return new StringBuffer(String.valueOf( new java.util.Date().getTime())).append(id++).toString(); 
	}
	
	/**
	 * Only status "I000000" (any case) yields a list and is reported as "0". Any other code is
	 * passed through as is with an empty list, e.g. "RESP:E123:LIST,;". If the reply can't be read
	 * it throws, and the caller answers "RESP:-1;".
	 */
	protected String getResponse(String response,String msisdn,String requestId) throws Exception {
		String finalResp = "RESP:";
		String status = checkStatus(response,msisdn,requestId);
		String list = "";
		
		// The comparison ignores case, but the list is parsed only for this code; an empty status
		// from a reply without StatusCode gives "RESP::LIST,;".
		if(status.equalsIgnoreCase("I000000")){
			list = getAgreementItemList(response,msisdn,requestId);
			status = "0";
		}
		// E.g. status I000000 and list L give "RESP:0:LIST,L;".
		finalResp = new StringBuffer(finalResp).append(status).append(":LIST,").append(list).append(";").toString();
		return finalResp;
	}

	/**
	 * Returns the text of the last StatusCode child of MsgRsHdr, or "" when the elements are absent.
	 * A reply that can't be parsed, or has no root, is printed and thrown on to the caller.
	 */
	private String checkStatus(String response,String msisdn,String requestId) throws Exception {
		Document doc = null;
		String StatusCode = "";
		try {
			// ParserUtil parses the text, with the MSISDN and request id passed along;
			// getAgreementItemList parses the same text again.
			doc = ParserUtil.parseXMLString(response,msisdn,requestId);
			Node rootNode = null;

				// Looks the root up by its literal prefixed tag name, so a reply using another
				// namespace prefix is not found. The next line then fails and the failure is thrown.
				rootNode = doc.getElementsByTagName(
				"NS1:retrieveCustomerProductConfigurationRs").item(0);
			
			// Only element children of the root named exactly MsgRsHdr are searched; text nodes
			// between elements are skipped by the instanceof test.
			NodeList nl = rootNode.getChildNodes();
			for (int i = 0; i < nl.getLength(); i++) {
				if (nl.item(i) instanceof Element) {
					Element e = (Element) nl.item(i);
					if (nl.item(i).getNodeName().equals("MsgRsHdr")) {
						NodeList nl1 = e.getChildNodes();
						for (int j = 0; j < nl1.getLength(); j++) {
							// StatusCode is matched ignoring case and every match overwrites the
							// last, so with two StatusCode elements the later one wins. An empty
							// StatusCode has no first child, and the resulting
							// NullPointerException goes to the catch and is thrown on.
							if (nl1.item(j).getNodeName()
									.equalsIgnoreCase("StatusCode")) {
								StatusCode = nl1.item(j).getFirstChild().getNodeValue();
							}
						}
					}

				}
			}
			return StatusCode;
		} catch (Exception exception) {
			System.out.println(new StringBuffer("exception").append(
					exception.getMessage()).toString());
			exception.printStackTrace();
			throw exception;
		}
	}

	/**
	 * Flattens every ComponentAgreementItem into "name|value|" pairs ending in "#". From the
	 * sample reply, one item gives
	 * "Id|10000006058|fromTimestamp|2016-06-13T17:11:57|Price|10.0|#". Any exception stops the
	 * walk and is thrown on to the caller.
	 */
	private String getAgreementItemList(String response,String msisdn,String requestId) throws Exception {
		Document doc = null;
		String res = "";
		try {
			doc = ParserUtil.parseXMLString(response,msisdn,requestId);
			Node rootNode = null;
			
			// Like the root lookup in checkStatus, this matches the literal prefixed name; if it
			// is absent, item(0) is null and the next line throws.
			rootNode = doc.getElementsByTagName("NS2:customerConfiguration").item(0);
				
			NodeList nl = rootNode.getChildNodes();
			for (int i = 0; i < nl.getLength(); i++) {
				if (nl.item(i) instanceof Element) {
					Element e = (Element) nl.item(i);
					// Among the configuration's element children only Agreement and the two tags
					// in the else branch are used; any other child is ignored.
					if (nl.item(i).getNodeName().equals("Agreement")) {
						

						NodeList nl1 = e.getChildNodes();
						for (int j = 0; j < nl1.getLength(); j++) {
							// Matching here and below is by exact, case-sensitive tag name, except
							// for the Product id and the price name.
							if(nl1.item(j).getNodeName().equals("AgreementItem")){
								
								
								Element e1 = (Element) nl1.item(j);
								NodeList nl2= e1.getChildNodes();
									for (int k=0;k<nl2.getLength();k++){
								
										if(nl2.item(k).getNodeName().equals("ComponentAgreementItem")){
											
											
											Element e2=(Element) nl2.item(k);
											NodeList nl3= e2.getChildNodes();
											for (int m=0;m<nl3.getLength();m++){
												
												// Inside a component item, fields are appended in
												// document order, so a reply that lists toTimestamp
												// before fromTimestamp yields them in that order
												// too.
												if(nl3.item(m).getNodeName().equals("Product")){
													
												
													NodeList nl4= nl3.item(m).getChildNodes(); 
													for (int n=0;n<nl4.getLength();n++){
														
														// The id tag is matched ignoring case but written
														// with its own spelling, so <Id> gives "Id|...|". An
														// empty Id element has no first child, and the
														// exception ends the whole walk.
														if(nl4.item(n).getNodeName().equalsIgnoreCase("id")){
															
														res = new StringBuffer(String.valueOf(res)).append(nl4.item(n).getNodeName()).append("|").append(nl4.item(n).getFirstChild().getNodeValue().toString()).append("|").toString();
														}
													
													}
												
												}else if(nl3.item(m).getNodeName().equals("fromTimestamp")){
													
													// Timestamp text is copied as sent, with no date
													// parsing or reformatting.
													res = new StringBuffer(String.valueOf(res)).append(nl3.item(m).getNodeName()).append("|").append(nl3.item(m).getFirstChild().getNodeValue().toString()).append("|").toString();
												
												}else if(nl3.item(m).getNodeName().equals("toTimestamp")){
												
													res = new StringBuffer(String.valueOf(res)).append(nl3.item(m).getNodeName()).append("|").append(nl3.item(m).getFirstChild().getNodeValue().toString()).append("|").toString();
												
												}
												else if(nl3.item(m).getNodeName().equals("CharacteristicValue")){
													
													// The positions assume no whitespace text between
													// elements: item(0) is taken as the Characteristic
													// and item(1) as the Value. A CharacteristicValue
													// whose Characteristic has no Name text throws on
													// the next line, outside the inner try, and aborts
													// the list.
													NodeList nl7= nl3.item(m).getChildNodes();
													// Only the characteristic named price, in any case,
													// is copied; PackageId, Quantity and the rest are
													// skipped. The name is written with the reply's own
													// spelling, e.g. "Price".
													if(nl7.item(0).getChildNodes().item(0).getFirstChild().getNodeValue().toString().equalsIgnoreCase("price")){
														
														try{
															
															// Name and value are both read before either is
															// appended, so a missing Value drops the pair as a
															// whole rather than leaving a lone name.
															String name=nl7.item(0).getChildNodes().item(0).getFirstChild().getNodeValue().toString()+"|";
															String value=nl7.item(1).getFirstChild().getNodeValue().toString()+"|";
															res = new StringBuffer(res).append(name).toString();
															res = new StringBuffer(res).append(value).toString();
														
														
														}catch(Exception e3){
															// a price without a value is left out
														}
														
												
													}
												}
												
											}
											// Each ComponentAgreementItem ends with "#", even one
											// that produced no fields, so there is one
											// #-terminated group per item. E.g. a component with
											// product id P, start S and a price with no value
											// gives "Id|P|fromTimestamp|S|#".
											res = new StringBuffer(String.valueOf(res)).append("#").toString();
										}
										
									}
								
							}
						}
						
					}else if(nl.item(i).getNodeName().equals("ServiceRequestId")|| nl.item(i).getNodeName().equals("ErrorCode")){
						System.out.println(nl.item(i).getNodeName());
						// A ServiceRequestId or ErrorCode child is appended as "tag#text#", e.g.
						// ErrorCode with text X gives "ErrorCode#X#", using # as both separator
						// and terminator, unlike the item fields. It lands in the list in document
						// order relative to the Agreement entries.
						res = new StringBuffer(String.valueOf(res)).append(e.getTagName().toString()).append("#").append(e.getFirstChild().getNodeValue().toString()).append("#").toString();
							
					}
				}
			}
			
			// An empty string is returned when the configuration has no matching children.
			return res;
		} catch (Exception exception) {
			System.out.println(new StringBuffer("exception").append(
					exception.getMessage()).toString());
			exception.printStackTrace();
			throw exception;
		}
	}

	/**
	 * Runs getResponse on a fixed sample reply without any queue traffic and prints the answer;
	 * msisdn and request id are passed as null and only reach the parser.
	 */
	public static void main(String[] args) throws Exception {
		
		SubscriptionHistroyWithPrice obj = new SubscriptionHistroyWithPrice();
		
		// The sample's status is I000000, so the printed answer starts "RESP:0:LIST," and holds
		// one #-terminated group per ComponentAgreementItem.
		String response = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><NS1:retrieveCustomerProductConfigurationRs xmlns:NS1=\"http://www.middleware.example\"><MsgRsHdr xmlns=\"http://www.middleware.example\"><StatusCode>I000000</StatusCode><RqUID>6_14690884415501003</RqUID></MsgRsHdr><Body><NS2:customerConfiguration xmlns:NS2=\"http://www.ibm.com/xmlns/prod/websphere/fabric/2009/12/telecom/operations/inventory/schema/CustomerConfigurationMessage\"><Agreement><AgreementItem><Id>13900078456310000</Id><CharacteristicValue><Characteristic><Name>XContractpkId</Name></Characteristic><Value>13900078456310000</Value></CharacteristicValue><CharacteristicValue><Characteristic><Name>UserCreatedRecord</Name></Characteristic><Value>SADMIN</Value></CharacteristicValue><CharacteristicValue><Characteristic><Name>CreatedDealerId</Name></Characteristic><Value>050071</Value></CharacteristicValue><CharacteristicValue><Characteristic><Name>CreatedShopId</Name></Characteristic><Value>050071</Value></CharacteristicValue><CharacteristicValue><Characteristic><Name>SrviceBillingIndicator</Name></Characteristic><Value>S</Value></CharacteristicValue><CharacteristicValue><Characteristic><Name>MSISDN</Name></Characteristic><Value>966500000001</Value></CharacteristicValue><CharacteristicValue><Characteristic><Name>VanityType</Name></Characteristic><Value>1</Value></CharacteristicValue><CharacteristicValue><Characteristic><Name>VanityValue</Name></Characteristic><Value>None</Value></CharacteristicValue><CharacteristicValue><Characteristic><Name>SIM</Name></Characteristic><Value>8996631000000013513</Value></CharacteristicValue><CharacteristicValue><Characteristic><Name>PayType</Name></Characteristic><Value>2</Value></CharacteristicValue><CharacteristicValue><Characteristic><Name>PayValue</Name></Characteristic><Value>Postpaid</Value></CharacteristicValue><CharacteristicValue><Characteristic><Name>NetworkStatusType</Name></Characteristic><Value>1</Value></CharacteristicValue><CharacteristicValue><Characteristic><Name>NetworkStatusValue</Name></Characteristic><Value>Active</Value></CharacteristicValue><CharacteristicValue><Characteristic><Name>PUK1</Name></Characteristic><Value>PUK1_PLACEHOLDER</Value></CharacteristicValue><CharacteristicValue><Characteristic><Name>PUK2</Name></Characteristic><Value>PUK2_PLACEHOLDER</Value></CharacteristicValue><CharacteristicValue><Characteristic><Name>IMSI</Name></Characteristic><Value>420030100013513</Value></CharacteristicValue><CharacteristicValue><Characteristic><Name>CallVerifiedType</Name></Characteristic><Value>0</Value></CharacteristicValue><CharacteristicValue><Characteristic><Name>CallVerifiedValue</Name></Characteristic><Value>Unverified</Value></CharacteristicValue><CharacteristicValue><Characteristic><Name>XContractLastUpdateDate</Name></Characteristic><Value>2016-06-12 19:05:52.029</Value></CharacteristicValue><CharacteristicValue><Characteristic><Name>XContractLastUpdateTxId</Name></Characteristic><Value>244846574755132851</Value></CharacteristicValue><CharacteristicValue><Characteristic><Name>XContractLastUpdateUser</Name></Characteristic><Value>ShieldingCorpAct</Value></CharacteristicValue><CharacteristicValue><Characteristic><Name>AgreementStatus</Name></Characteristic><Value>Active</Value></CharacteristicValue><CharacteristicValue><Characteristic><Name>PackageId</Name></Characteristic><Value>2002</Value></CharacteristicValue><CharacteristicValue><Characteristic><Name>PackageName</Name></Characteristic><Value>Business</Value></CharacteristicValue><CharacteristicValue><Characteristic><Name>PackageServiceType</Name></Characteristic><Value>GSM</Value></CharacteristicValue><CharacteristicValue><Characteristic><Name>ServiceType</Name></Characteristic><Value>GSM</Value></CharacteristicValue><CharacteristicValue><Characteristic><Name>PackageCategory</Name></Characteristic><Value>GSM</Value></CharacteristicValue><CharacteristicValue><Characteristic><Name>ContractLangType</Name></Characteristic><Value>100</Value></CharacteristicValue><CharacteristicValue><Characteristic><Name>ContractLangValue</Name></Characteristic><Value>English</Value></CharacteristicValue><CharacteristicValue><Characteristic><Name>PreferredPaymentMethodChannelType</Name></Characteristic><Value></Value></CharacteristicValue><CharacteristicValue><Characteristic><Name>PreferredLanguageType</Name></Characteristic></CharacteristicValue><CharacteristicValue><Characteristic><Name>PreferredLanguageValue</Name></Characteristic></CharacteristicValue><CharacteristicValue><Characteristic><Name>PaymentMethod</Name></Characteristic><Value>Postpaid</Value></CharacteristicValue><ComponentAgreementItem><Id>609446574755338757</Id><Type>1</Type><Product><Id>10000006038</Id><Name>Business</Name></Product><fromTimestamp>2016-06-12T19:05:51</fromTimestamp><CharacteristicValue><Characteristic><Name>AgreementStatusType</Name></Characteristic></CharacteristicValue><CharacteristicValue><Characteristic><Name>PackageId</Name></Characteristic><Value>2002</Value></CharacteristicValue><CharacteristicValue><Characteristic><Name>Price</Name></Characteristic></CharacteristicValue><CharacteristicValue><Characteristic><Name>Quantity</Name></Characteristic></CharacteristicValue></ComponentAgreementItem><ComponentAgreementItem><Id>1000000000045517433</Id><Type>2</Type><Product><Id>10000010142</Id></Product><fromTimestamp>2016-06-13T15:59:55</fromTimestamp><CharacteristicValue><Characteristic><Name>AgreementStatusType</Name></Characteristic><Value>5</Value></CharacteristicValue><CharacteristicValue><Characteristic><Name>PackageId</Name></Characteristic></CharacteristicValue><CharacteristicValue><Characteristic><Name>Price</Name></Characteristic></CharacteristicValue><CharacteristicValue><Characteristic><Name>Quantity</Name></Characteristic></CharacteristicValue></ComponentAgreementItem><ComponentAgreementItem><Id>1000000000045517446</Id><Type>2</Type><Product><Id>10000006058</Id></Product><fromTimestamp>2016-06-13T17:11:57</fromTimestamp><CharacteristicValue><Characteristic><Name>AgreementStatusType</Name></Characteristic><Value>5</Value></CharacteristicValue><CharacteristicValue><Characteristic><Name>PackageId</Name></Characteristic></CharacteristicValue><CharacteristicValue><Characteristic><Name>Price</Name></Characteristic><Value>10.0</Value></CharacteristicValue><CharacteristicValue><Characteristic><Name>Quantity</Name></Characteristic><Value>BUS_INTER_BOOSTER_ZONE1</Value></CharacteristicValue></ComponentAgreementItem><ComponentAgreementItem><Id>1000000000045517447</Id><Type>2</Type><Product><Id>10000006059</Id></Product><fromTimestamp>2016-06-13T17:12:50</fromTimestamp><CharacteristicValue><Characteristic><Name>AgreementStatusType</Name></Characteristic><Value>5</Value></CharacteristicValue><CharacteristicValue><Characteristic><Name>PackageId</Name></Characteristic></CharacteristicValue><CharacteristicValue><Characteristic><Name>Price</Name></Characteristic><Value>10.0</Value></CharacteristicValue><CharacteristicValue><Characteristic><Name>Quantity</Name></Characteristic><Value>BUS_INTER_BOOSTER_ZONE2</Value></CharacteristicValue></ComponentAgreementItem><ComponentAgreementItem><Id>1000000000045517448</Id><Type>2</Type><Product><Id>10000006060</Id></Product><fromTimestamp>2016-06-13T17:13:23</fromTimestamp><CharacteristicValue><Characteristic><Name>AgreementStatusType</Name></Characteristic><Value>5</Value></CharacteristicValue><CharacteristicValue><Characteristic><Name>PackageId</Name></Characteristic></CharacteristicValue><CharacteristicValue><Characteristic><Name>Price</Name></Characteristic><Value>10.0</Value></CharacteristicValue><CharacteristicValue><Characteristic><Name>Quantity</Name></Characteristic><Value>BUS_INTER_BOOSTER_ZONE3</Value></CharacteristicValue></ComponentAgreementItem><ComponentAgreementItem><Id>1000000000045517449</Id><Type>2</Type><Product><Id>10000006061</Id></Product><fromTimestamp>2016-06-13T17:13:44</fromTimestamp><CharacteristicValue><Characteristic><Name>AgreementStatusType</Name></Characteristic><Value>5</Value></CharacteristicValue><CharacteristicValue><Characteristic><Name>PackageId</Name></Characteristic></CharacteristicValue><CharacteristicValue><Characteristic><Name>Price</Name></Characteristic><Value>10.0</Value></CharacteristicValue><CharacteristicValue><Characteristic><Name>Quantity</Name></Characteristic><Value>BUS_INTER_BOOSTER_ZONE4</Value></CharacteristicValue></ComponentAgreementItem><ComponentAgreementItem><Id>1000000000045517643</Id><Type>3</Type><Product><Id>10000006052</Id></Product><fromTimestamp>2016-06-21T13:58:30</fromTimestamp><toTimestamp>2016-07-21T13:58:19</toTimestamp><CharacteristicValue><Characteristic><Name>AgreementStatusType</Name></Characteristic><Value>5</Value></CharacteristicValue><CharacteristicValue><Characteristic><Name>PackageId</Name></Characteristic></CharacteristicValue><CharacteristicValue><Characteristic><Name>Price</Name></Characteristic><Value>25.0</Value></CharacteristicValue><CharacteristicValue><Characteristic><Name>Quantity</Name></Characteristic><Value>100MB</Value></CharacteristicValue><ExpiryDate>2016-07-21T13:58:19</ExpiryDate></ComponentAgreementItem></AgreementItem><CustomerAccountId><Id>1000136548700093</Id></CustomerAccountId></Agreement></NS2:customerConfiguration></Body></NS1:retrieveCustomerProductConfigurationRs>";
		
		System.out.println(obj.getResponse(response,null,null));
		
	}
	
}
