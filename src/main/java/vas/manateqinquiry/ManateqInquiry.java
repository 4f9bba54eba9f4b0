/*
 * Asks whether an MSISDN is eligible for a zone by sending a ZONE_ELG_INQUIRY request over MQ and
 * reading the error code and VLRIDEligibility from the reply. getEligebility creates a request id,
 * builds the XML with getManateqInquiryRequest, sends it, and hands the reply to
 * getManateqInquiryResponse. That method fills the caller's bean through getValueFromNode. The
 * request-id counter is static and only changed inside a synchronized method.
 */
package vas.manateqinquiry;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;
import vas.util.ParserMain;

public class ManateqInquiry {
	
	/**
	 * Counter appended to request ids; the values used stay within 1000 to 9999.
	 */
	static int id = 1000; 
	
	private static synchronized String getRequestId(){
		if(id > 9999)
		id = 1000;
		// Appends the counter as text after the epoch-millisecond digits, so the id is the time's
		// digits followed by four digits such as 1000; after 9999 the counter resets to 1000.
		return new StringBuffer(String.valueOf(((new Date()).getTime()))).append((id++)).toString();
	}
	public ManateqBean getEligebility(ManateqBean customer) {
		String resp = "";
		String requestId = getRequestId();
		// Returned as is only if building or sending the request throws; then msisdn is null and
		// returnCode is empty, since the customer bean is not used.
		ManateqBean bean=new ManateqBean();
		long startTime = System.currentTimeMillis();
		try{
			
				String request = getManateqInquiryRequest(requestId, customer.msisdn);
				String response = InitMQ.getMQHandler().sendToMQWithReply(request, ConstantsUtil.USF_MANATEQ_REQ, ConstantsUtil.USF_MANATEQ_RES, null);	
				// On success this is the customer object itself, filled in by the parser.
				bean = getManateqInquiryResponse(response, customer, requestId);
				
						
		}
		catch(Exception exp){
			LoggingClass.logError(new StringBuffer("getEligebility - MSISDN: ").append(customer.msisdn).append(", RequestId: ").append(requestId).toString(),exp);
			// resp only feeds the log line below; on success it stays empty.
			resp = new StringBuffer("RESP:-1:ERRORMSG,").append(exp.getMessage()).append(";").toString();
		}
		long endTime = System.currentTimeMillis();
		LoggingClass.logInfo(new StringBuffer("getEligebility - idNo: ").append(customer.msisdn).append(", RequestId: ").append(requestId).append(" Processing Time [").append((endTime-startTime)).append(" ms]").append(" RESPONSE: ").append(resp).toString());
		return bean;
	}
	
	public String getManateqInquiryRequest(String id, String msisdn) {

		// A new formatter is created on each call, so no formatter is shared between threads.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		
		return new StringBuffer("<?xml version=\"1.0\"?><MOBILY_BSL_SR>")
		.append("<SR_HEADER>")
		.append("<FuncId>ZONE_ELG_INQUIRY</FuncId>")
		.append("<MsgVersion>0000</MsgVersion>")
		.append("<SecurityKey>0000</SecurityKey>")
		.append("<RequestorUserId>USSD</RequestorUserId>")
		.append("<RequestorChannelId>USSD</RequestorChannelId>")
		.append("<ServiceRequestId>SR_").append(id).append("</ServiceRequestId>")
		.append("<SrDate>").append(sdf.format(new Date())).append("</SrDate>")
		.append("</SR_HEADER>")
		.append("<Body>")
		.append("<MSISDN>").append(msisdn).append("</MSISDN>")
		.append("</Body>")
		.append("</MOBILY_BSL_SR>").toString();
	}
	
	/**
	 * The header error code and the eligibility are read from the reply's MOBILY_BSL_SR_REPLY
	 * element. Exceptions are swallowed.
	 */
	public ManateqBean getManateqInquiryResponse(String response, ManateqBean bean, String requestId) {
		try {
			Document doc = ParserMain.parseXMLString(response, bean.msisdn, requestId);	
			Node rootNode  = null;
			
			rootNode = doc.getElementsByTagName("MOBILY_BSL_SR_REPLY").item(0);
			// The path is resolved among the reply's children: first SR_HEADER_REPLY, then its
			// ErrorCode child.
			bean.returnCode = getValueFromNode(rootNode.getChildNodes(), "SR_HEADER_REPLY/ErrorCode" , "ErrorCode");
			rootNode = doc.getElementsByTagName("MOBILY_BSL_SR_REPLY").item(0);
			bean.eligible=getValueFromNode(rootNode.getChildNodes(), "Body/VLRIDEligibility", "VLRIDEligibility");
			// Only 0000 is mapped to 0; any other code, such as 1234, is kept unchanged, and a
			// null code stays null.
			if(bean.returnCode != null && bean.returnCode.trim().equals("0000"))
				bean.returnCode="0";		
	} catch (Exception e) {
		// If the reply element is missing, getChildNodes on null throws, and the bean is returned
		// with whatever values it already had.
		e.printStackTrace();
	}
	return bean;
	} 
	
	/**
	 * Walks the slash-separated path one segment at a time, matching local names
	 * case-insensitively. A match that is not the target element makes it descend into that node's
	 * children and restart the scan. For the target element, the value of its first child is
	 * returned. Trace for SR_HEADER_REPLY/ErrorCode: segment one finds SR_HEADER_REPLY and
	 * descends, and no child matches that name again; segment two then finds ErrorCode among the
	 * header's children and reads its text. Returns null if nothing matches or the element is
	 * empty.
	 */
	private static String getValueFromNode(NodeList nl,String xpath,String element){
		String[] nodeTitles = xpath.split("/");
		String value = null;
		for(int i = 0; i < nodeTitles.length; i++){
			// Empty segments, such as those from a leading slash, are skipped.
			if(nodeTitles[i] != null && (nodeTitles[i].trim().equals("") == false)){				
				for(int j = 0; j < nl.getLength(); j++){
					if(nl.item(j).getLocalName() != null && nl.item(j).getLocalName().equalsIgnoreCase(nodeTitles[i])){
						if(nl.item(j).getLocalName().equalsIgnoreCase(element)){
							Element l_Node = (Element) nl.item(j);
							if(l_Node.getFirstChild() != null){
								value = l_Node.getFirstChild().getNodeValue();
							}
							break;
						}else{
							nl = nl.item(j).getChildNodes();
							// Set to -1 so the loop's increment starts the new list at index 0.
							j = -1;
						}						
					}
				}
			}
		}
		return value;
	}
	
}
