/*
 * Builds an XML billing adjustment request from an OverdraftBean, sends it to an MQ queue and
 * waits for a reply, then turns the reply's status into a "RESP:<code>;" string. sendRequest
 * drives the flow: getRequestId makes the id, getVADOverDraftRequest fills the message, and
 * getResponse wraps getStatusCode, which reads the reply. An exception while building or sending
 * gives "RESP:-1;".
 */
package vas.vad;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import vas.customerprofile.util.ParserUtil;
import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

/**
 * Builds overdraft billing adjustment requests, sends them over MQ and parses the replies.
 * 
 */
public class VADOverDraft {

	/**
	 * Counter shared by every instance and used only inside the synchronized getRequestId, which
	 * keeps it between 1000 and 9999.
	 */
	private static int  id = 1000;

	

	private static final ThreadLocal<SimpleDateFormat> SDF = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMddHHmmss"));
	/**
	 * RqUID is the systemID followed directly by the request id. The amount unit is MB when
	 * category equals "Data" ignoring case, and SAR otherwise, so a null category throws
	 * NullPointerException. ClientDt is local time to milliseconds followed by the first three
	 * characters of System.nanoTime's decimal form.
	 */
	public String getVADOverDraftRequest(String requestId,OverdraftBean bean) throws Exception {

		String request = 
				"<ejada:SubmitForBillingAdjustment xmlns:ejada=\"http://www.ejada.com\" xmlns:tns=\"http://www.ibm.com/xmlns/prod/websphere/fabric/2009/12/telecom/operations/billing/schema/CustomerOrderMessage\" xmlns:v30=\"http://www.ibm.com/telecom/common/schema/mtosi/v3_0\" xmlns:ns1=\"http://www.ibm.com/telecom/common/schema/base/v3_0\">"
						+ "<ejada:MsgRqHdr>"
						+"<ejada:RqUID>"+bean.systemID + requestId+"</ejada:RqUID>"
						+"<ejada:SCId>"+bean.systemID+"</ejada:SCId>"
						+"<ejada:FuncId>44270010</ejada:FuncId>"
						+"<ejada:LangPref>"+bean.language+"</ejada:LangPref>"
						+"<ejada:ClientDt>"
						
						+new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(Calendar.getInstance().getTime())
						+ (System.nanoTime()+"").substring(0, 3)
						+ "</ejada:ClientDt>"
						+"</ejada:MsgRqHdr>"
						+"<Body>"
						+"<tns:customerOrder>"
						+"<CustomerAccountOrderItem>"
						+"<CharacteristicValue>"
						+"<Characteristic>"
						+"<Name>Amount</Name>"
						+"</Characteristic>"
						+"<Value>"+bean.amountValue+"</Value>"
						+"<UnitOfMeasurement>"+(bean.category.equalsIgnoreCase("Data")?OverdraftBean.MB:OverdraftBean.SAR)+"</UnitOfMeasurement>"
						+"</CharacteristicValue>"
						+"<CharacteristicValue>"
						+"<Characteristic>"+"<Name>Duration</Name>"+"</Characteristic>"
						+"<Value>"+bean.duration+"</Value>"
						+"<UnitOfMeasurement>"+bean.durationUnit+"</UnitOfMeasurement>"
						+"</CharacteristicValue>"
						+"<Specification><Type>"+bean.type+"</Type><Category>"+bean.category+"</Category></Specification>"
						+"<CustomerAccount>"
						+"<ns1:BusinessKey>"
						+"<ns1:MSISDN>"+bean.msisdn+"</ns1:MSISDN>"
						+"</ns1:BusinessKey></CustomerAccount></CustomerAccountOrderItem></tns:customerOrder>"
						+ "</Body></ejada:SubmitForBillingAdjustment>";

		return request.toString();
	}
	
	/**
	 * Takes the first MsgRsHdr element and looks at its direct children named StatusCode. It
	 * appends "0" for the text I000000 and the raw text for any other code, so several StatusCode
	 * children are joined together. Any exception, including a missing header, is printed and
	 * whatever was built so far is returned, which may be "".
	 */
	String getStatusCode(String response,String msisdn, String requestId){
		String res = "";
		try {
			Document doc = ParserUtil.parseXMLString(response, msisdn, requestId);
			 Node rootNode = null;
				 rootNode = doc.getElementsByTagName("MsgRsHdr").item(0);
		    NodeList children = rootNode.getChildNodes();
		    for (int i =0 ; i < children.getLength() ; i++) {
		    	Node element = children.item(i);
		    	if(children.item(i).getNodeName().equals("StatusCode")){
		    		if(element.getFirstChild().getNodeValue().toString().equals("I000000"))
		    		res+="0";
		    		else
		    			res+=element.getFirstChild().getNodeValue().toString();
		    	}
		    }
		
			return res;
		} catch (Exception e) {
			 System.out.println("exception" +e.getMessage());
			 e.printStackTrace();
		}
	    return res;
	}
	
	
	public String sendRequest(OverdraftBean bean) {
		String resp = "";
		String requestId = getRequestId();
		String request = "";
		long startTime = System.currentTimeMillis();
		try {
			request = getVADOverDraftRequest(requestId,bean);
			// Sends to the SFBAAMBAP_REQUEST queue and blocks for a reply from the
			// SS_SUBSCRIBE_PP_RESPONSE queue.
			String reply = InitMQ.getMQHandler().sendToMQWithReply(request, ConstantsUtil.SFBAAMBAP_REQUEST,
					ConstantsUtil.SS_SUBSCRIBE_PP_RESPONSE, null);
			resp = getResponse(reply,bean.msisdn,"");
		} catch (Exception exp) {
			LoggingClass.logError("setPrepaidPackageConversion - MSISDN: " + bean.msisdn + ", RequestId: " + requestId, exp);
			resp = "RESP:-1;";
		}
		long endTime = System.currentTimeMillis();
		LoggingClass.logInfo("setPrepaidPackageConversion - MSISDN: " + bean.msisdn + ", RequestId: " + requestId
				+ " Processing Time [" + (endTime - startTime) + " ms]" + " RESPONSE: " + resp);
		return resp;
	}
	
	
	
	/**
	 * Wraps the status code, so I000000 gives "RESP:0;", E000123 gives "RESP:E000123;" and a reply
	 * that cannot be parsed gives "RESP:;".
	 */
	String getResponse(String response,String msisdn, String requestId){
		StringBuilder res=new StringBuilder("RESP:");
		res.append(getStatusCode(response,msisdn,requestId));
		res.append(";");
		return res.toString();
	}

  /**
   * Adds the counter to the current epoch milliseconds as a number, so a time of 5000 with id 1000
   * gives "6000". After 9999 the counter goes back to 1000.
   */
  private static synchronized String getRequestId() {
    if (id >9999){
      id = 1000;
    }
    
    return new StringBuffer().append((new Date().getTime() + id++)).toString();
  }
}
