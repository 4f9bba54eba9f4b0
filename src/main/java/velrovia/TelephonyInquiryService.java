/*
 * Asks which telephony services a subscriber has and their statuses by sending an inquiry message
 * over a request/reply queue. inquiryTelephony takes a fresh id from the class-wide counter,
 * builds the request with prepareReq, sends it on the inquiry queue, reads the reply from the
 * shared response queue and flattens the first Services block with getServiceStatuses.
 * getServiceStatuses catches its own exceptions and returns what it has gathered, so the RESP:-1
 * string in inquiryTelephony comes from building or sending.
 */
package velrovia;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import vas.customerprofile.util.ParserUtil;
import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

public class TelephonyInquiryService { 
	/**
	 * Writes the SrDate header as fourteen digits, year down to seconds; one formatter per
	 * instance.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
	/**
	 * Counter suffix for request ids, shared by every instance of this class.
	 */
	private static int id = 1000;
	
	/**
	 * Input for inquiryTelephony; only msisdn is sent. It is an inner class, created through a
	 * TelephonyInquiryService instance.
	 */
	public class TELEPHONYBean {
		public String msisdn;
	}
	
	/**
	 * ReturnCode and ReturnDesc are sent empty; the id goes into ChannelTransId with an IVR-
	 * prefix, and a null msisdn becomes the text null.
	 */
	private String prepareReq(TELEPHONYBean bean ,String reqId) {
		StringBuilder req = new StringBuilder();
		req.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
		.append("<MOBILY_BSL_MESSAGE>")
		.append("<BSL_HEADER>")
		.append("<FuncId>TelephonyInquiry</FuncId>")
		.append("<SecurityKey/>")
		.append("<MsgVersion>0000</MsgVersion>")
		.append("<RequestorChannelId>IVR</RequestorChannelId>")
		.append(new StringBuffer("<SrDate>").append(sdf.format(new Date())).append("</SrDate>").toString())
		.append("<RequestorUserId>SI600089</RequestorUserId>")
		.append("<RequestorLanguage>E</RequestorLanguage>")
		.append("<ReturnCode/>")
		.append("<ReturnDesc/>")
		.append("</BSL_HEADER>")
		.append(new StringBuffer("<ChannelTransId>IVR-").append(reqId).append("</ChannelTransId>").toString())
		.append(new StringBuffer("<MSISDN>").append(escapeXml(bean.msisdn)).append("</MSISDN>").toString())
		.append("</MOBILY_BSL_MESSAGE>");
		return req.toString();
	}
	
	/**
	 * On exception returns "RESP:-1:ERRORMSG,<message>;", a different format from the success
	 * output of getServiceStatuses.
	 */
	public String inquiryTelephony(TELEPHONYBean bean){
		String resp="";
		String reqId = getRequestId();
		long startTime = System.currentTimeMillis();
		try {
			String request = prepareReq(bean, reqId);
			resp=InitMQ.getMQHandler().sendToMQWithReply(request, ConstantsUtil.TELEPHONY_INQUIRY_QUEUE, ConstantsUtil.VAS_CUSTOMER_PROFILE_RESPONSE_QUEUE,null);
			 // The parser gets an empty request id. This call catches its own exceptions, so a bad
			 // reply shows up as an empty or partial result rather than RESP:-1.
			 resp=getServiceStatuses(resp,bean.msisdn,"");
		}catch (Exception exp) {
			LoggingClass.logError(new StringBuffer("setResellerAddOnSubscription - customerMSISDN: ").append(bean.msisdn).append(", RequestId: ").append(reqId).toString(), exp);
			resp=new StringBuffer("RESP:-1:ERRORMSG,").append(exp.getMessage()).append(";").toString();
		}
		long endTime = System.currentTimeMillis();
		LoggingClass.logInfo(new StringBuffer("setResellerAddOnSubscription - customerMSISDN: ").append(bean.msisdn)
				.append(", RequestId: ").append(reqId).append(" Processing Time [").append(endTime - startTime)
				.append(" ms] RESPONSE: ").append(resp).toString());
		return resp;
	}
	
	/**
	 * Replaces the five XML special characters with entity references; null comes back as null.
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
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
	 * Joins epoch milliseconds with the four-digit counter; after 9999 the counter is reset to
	 * 1000, and synchronized stops two threads from taking the same value.
	 */
	private static synchronized String getRequestId() {
		if (id > 9999) {
			id = 1000;
		}
		return new StringBuffer(String.valueOf(new Date().getTime())).append(id++).toString();
	}
	
	/**
	 * The sample's whitespace and comment inside Services are skipped, so it prints the
	 * ServiceName text followed directly by Active/Inactive.
	 */
	public static void main(String[] args) {

		String res = "<MOBILY_BSL_RESPONSE><BSL_HEADER><FuncId>TelephonyInquiry</FuncId><SecurityKey></SecurityKey><MsgVersion>0001</MsgVersion><RequestorChannelId>SIEBEL</RequestorChannelId><SrDate>20070925235846</SrDate><RequestorUserId>MIT50001</RequestorUserId><RequestorLanguage>E</RequestorLanguage><ReturnCode>0000</ReturnCode><ReturnDesc></ReturnDesc></BSL_HEADER><ChannelTransId>1-5441926571</ChannelTransId><MSISDN>966500000001</MSISDN><Services> <!--Will repeat for all active services--><ServiceName>Fixed_Call_Waiting/Fixed_Call_ID/Fixed_INT/Fixed_CFU/Fixed_CFB/Fixed_CFNR/Fixed_CFNRY/Fixed_DND</ServiceName> <Status>Active/Inactive</Status></Services></MOBILY_BSL_RESPONSE>";
		
		TelephonyInquiryService obj=new TelephonyInquiryService();
		System.out.println(obj.getServiceStatuses(res,"",""));
	}
	
	String getServiceStatuses(String response,String msisdn ,String requestId) {
		String res ="";
		Document doc;
		try {
			doc = ParserUtil.parseXMLString(response,msisdn,requestId);
			 Node rootNode = null;
		        // Only the first Services element is read; if there is none, item(0) is null, the
		        // next line throws and the catch leaves res empty.
		        rootNode = doc.getElementsByTagName("Services").item(0);      
		        NodeList nl = rootNode.getChildNodes();
	        // Names and statuses are joined in document order with no separator, so services A
	        // with Active and B with Inactive give AActiveBInactive.
	        for (int i = 0 ,length = nl.getLength() ; i < length ; i++) {
				  Node element = nl.item(i);
		        	
		        if (nl.item(i).getNodeName().equals("ServiceName")) {
		        	  // A ServiceName exactly equal to I000000 is written as 0; any other name is
		        	  // copied. An empty ServiceName or Status element has no first child and
		        	  // throws, ending the loop with the text gathered so far.
		        	  if(element.getFirstChild().getNodeValue().toString().equals("I000000")) {
		    	    		res += "0";
		    	        }else {
		    	        	res += element.getFirstChild().getNodeValue().toString();
		    	        }
		        } else if (nl.item(i).getNodeName().equals("Status")) {
		        	res += element.getFirstChild().getNodeValue().toString();
		        }
			}
			// This return and the one after the catch give the same variable; after an exception
			// it holds the text gathered before the failing node.
			return res;
		} catch (Exception e) {
			System .out.println(new StringBuffer("exception").append(e.getMessage()).toString());
			e.printStackTrace();
		}
		return res;
	}
	
}
