/*
 * Asks the CR general inquiry service over MQ for a subscriber's privilege record on one service
 * and extracts its PAID_BY value. getPaidBy builds the request from an MCRInquiryBean with
 * getRequest, sends it and waits on the customer profile response queue. It then lets
 * getPaidByValues pull the value out of the reply. The answer is "RESP:0:<value>;" on success and
 * "RESP:-1;" on any exception.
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

public class MCRInquiryInterface {

	/**
	 * Creates The MCR Inquiry request
	 * 
	 * @param mcr
	 *            inquiry data
	 * @return MCR inquiry request as string
	 */
	public String getRequest(MCRInquiryBean mcr) {

		// RequestorSrId draws its own id here, so it differs from the id getPaidBy takes and logs;
		// null bean fields are written as the text "null".
		String req = "<CR_REQUEST_MESSAGE>"
				+ "<CR_HEADER>"
				+ "<FuncId>ADV_GENERAL_INQUIRY</FuncId>"
				+ "<MsgVersion>0001</MsgVersion>"
				+ "<RequestorChannelId>USSD</RequestorChannelId>"
				+ "<RequestorSrId>SR_"+getRequestId()+"</RequestorSrId>"
				+ "<RequestorUserId>USSD</RequestorUserId>"
				+ "<RequestorLanguage>"+mcr.language+"</RequestorLanguage>"
				+ "</CR_HEADER>"
				+ "<InquiryType>ESP_PRIV_MSISDN_SERVICE</InquiryType>"
				+ "<Params>"
				+ "<Param>"
				+ "<Key>MSISDN</Key>"
				+"<Value>"+mcr.msisdn+"</Value>"
				+ "</Param>"
				+ "<Param>"
				+ "<Key>SERVICE_NAME</Key>"
				+ "<Value>"+mcr.serviceName+"</Value>"
				+ "</Param>";
				
		// Only a plan type that starts with BB_ after trimming adds PLAN_TYPE and SERVICE_TYPE
		// from the bean; a null or other plan type sends an empty SERVICE_TYPE and no PLAN_TYPE.
		// The plan type itself goes out untrimmed.
		if(mcr.planType!=null && mcr.planType.trim().startsWith("BB_")){
			req+="<Param>"
			+ "<Key>PLAN_TYPE</Key>"
			           +"<Value>"+mcr.planType+"</Value>"
			           + "</Param>"
			           + "<Param>"
			           	  + "<Key>SERVICE_TYPE</Key>"
			           					+"<Value>"+mcr.serviceType+"</Value>"
			           					+ "</Param>";
		}
		else{
			req+="<Param>"
					+ "<Key>SERVICE_TYPE</Key>"
					+"<Value/>"
					+ "</Param>";
		}
		
	req+="</Params>"
			+ "</CR_REQUEST_MESSAGE>";		
		
		return req;

	}
	
	public String getPaidBy(MCRInquiryBean bean) {
		String requestId = getRequestId();
		String resp = "";
		long startTime = System.currentTimeMillis();

		try {
			String request = getRequest(bean);
			
		

			String reply = InitMQ.getMQHandler().sendToMQWithReply(request, ConstantsUtil.MOBILY_FUNC_CR_INQUIRY_REQUEST, ConstantsUtil.VAS_CUSTOMER_PROFILE_RESPONSE_QUEUE, null);
			// The success prefix is set only once a reply has arrived; with the sample reply in
			// main the answer would be "RESP:0:P;".
			resp="RESP:0:";
			resp+=getPaidByValues(reply, "", requestId);
			resp+=";";

		} catch (Exception exp) {
			LoggingClass.logError("getPaidBy - MSISDN:N/A "+", RequestId: "+requestId,exp);
			resp = "RESP:-1;";
		}

		long endTime = System.currentTimeMillis();

		LoggingClass.logInfo("getPaidBy - MSISDN:N/A "+ ", RequestId: "+ requestId 
				+" Processing Time [" + (endTime - startTime)+ " ms] RESPONSE: " + resp);

		return resp;

	}
	
	String getPaidByValues(String response, String msisdn, String requestId) throws Exception {
		String res = "";
		try {
			Document doc = ParserUtil.parseXMLString(response, msisdn,requestId);
			Node rootNode = null;

			// Reads only the first Results element; a missing one throws, and the caller answers
			// "RESP:-1;".
			rootNode = doc.getElementsByTagName("Results").item(0); 
																		
																		
			// Walks Results, then each ResultSet, then each Result; PAID_BY is matched
			// case-insensitively, and every non-empty match is appended with no separator, so two
			// PAID_BY results give both values joined.
			NodeList nl = rootNode.getChildNodes();
			for (int i = 0; i < nl.getLength(); i++) {
				Node element = nl.item(i);

				if (nl.item(i).getNodeName().equals("ResultSet")) {
					NodeList innerNl = element.getChildNodes();
					
					for(int cnt=0;cnt<innerNl.getLength();cnt++){
						if(innerNl.item(cnt).getNodeName().equals("Result")){
							 
							Element result = (Element) innerNl.item(cnt);
							NodeList nestedInnerNl = result.getChildNodes();
							
							for(int j=0;j<nestedInnerNl.getLength();j++){
								// Each child of a Result is cast to Element, so a Result must
								// contain only element children.
								Element field=(Element) nestedInnerNl.item(j);
								// Each Result is taken as Key then Value, by position 0 and 1; an
								// empty Value has no child and throws.
								if(nestedInnerNl.item(0).getFirstChild().getNodeValue().toString().equalsIgnoreCase("PAID_BY")){
									
									String value=nestedInnerNl.item(1).getFirstChild().getNodeValue().toString();
									if(value!=null && !( value.equals(""))){
										res+=value;
										// The break leaves only this Result's loop; the test above
										// looks at position 0 whatever j is, so the first pass
										// settles each Result.
										break;
									}
								}
							}
						}
					}
				}

			}
			return res;

		} catch (Exception e) {
			System.out.println("exception"+e.getMessage());
			e.printStackTrace();
			throw e;
		}

	}
	
	// create unique request id
	private static int id = 1000;
	private static synchronized String getRequestId() {
		if (id > 9999)
			id = 1000;
		return new StringBuffer(String.valueOf(new Date().getTime()))
				.append(id++).toString();
	}
	
	/**
	 * Runs getPaidByValues on a fixed reply without any MQ call and prints P, the value of its
	 * PAID_BY result; the empty Value of SERVICE_TYPE is never read because its key does not
	 * match.
	 */
	public static void main(String[] args) throws Exception {
		String res="<CR_REPLY_MESSAGE><CR_HEADER><FuncId>ADV_GENERAL_INQUIRY</FuncId><MsgVersion>0001</MsgVersion><RequestorChannelId>BSL</RequestorChannelId><RequestorSrId>SR_1127963278</RequestorSrId><RequestorUserId>BSL</RequestorUserId><RequestorLanguage>E</RequestorLanguage></CR_HEADER><ErrorCode>0</ErrorCode><ErrorMessage>SUCCESS</ErrorMessage><Sections><Section Name=\"PRIVILEGES_INFO\"><Results><ResultSet><Result><Key>SERVICE_TYPE</Key><Value/></Result><Result><Key>SUBSCRIPTION_STATUS</Key><Value>N</Value></Result><Result><Key>PAID_BY</Key><Value>P</Value></Result><Result><Key>MSISDN</Key><Value>966500000000</Value></Result><Result><Key>SERVICE_NAME</Key><Value>DATA_BOOSTER_RECURRING_UL</Value></Result><Result><Key>PRIVILEGE_STATUS</Key><Value>Y</Value></Result><Result><Key>PLAN_TYPE</Key><Value/></Result></ResultSet></Results></Section></Sections></CR_REPLY_MESSAGE>";
		MCRInquiryInterface obj=new MCRInquiryInterface();
		String paidBy=obj.getPaidByValues(res, "", "");
		System.out.println(paidBy);
	}
}
