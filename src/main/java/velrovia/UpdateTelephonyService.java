/*
 * Asks for a change to a subscriber's telephony service, sending the service name, operation and
 * cParyMsisdn over a request/reply queue. updateTelephony takes a fresh id from the class-wide
 * counter, builds the request with prepareReq, sends it on the update queue, reads the reply from
 * the shared response queue and reduces it to a return code with getUpdateResp. getUpdateResp
 * catches its own exceptions, so a bad reply still yields a RESP:...; string and the RESP:-1
 * string comes from building or sending.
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

public class UpdateTelephonyService {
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
    * All four fields go into the request body escaped, and any null field becomes the text null.
    * It is an inner class, created through an UpdateTelephonyService instance.
    */
   public class TelephonyBean{
		public String serviceName;
		public String operation;
		public String msisdn;
		public String cParyMsisdn;
	}
   
   /**
    * The id goes into ChannelTransId with a 1- prefix; SubscriptionType, ReturnCode and ReturnDesc
    * are sent empty.
    */
   private String prepareReq(TelephonyBean bean ,String reqId) {
	   String req = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?><MOBILY_BSL_MESSAGE>")
	   		.append("<BSL_HEADER>").append("<FuncId>TelephonyManagement</FuncId>")
	   		.append("<SecurityKey/>").append("<MsgVersion>0000</MsgVersion>")
	   		.append("<RequestorChannelId>IVR</RequestorChannelId>")
	   		.append("<SrDate>").append(sdf.format(new Date())).append("</SrDate>")
	   		.append("<RequestorUserId>SI600089</RequestorUserId>")
	   		.append("<RequestorLanguage>E</RequestorLanguage>")
	   		.append("<ReturnCode/>").append("<ReturnDesc/>")
	   		.append("</BSL_HEADER>").append("<ChannelTransId>1-").append(reqId).append("</ChannelTransId>")
	   		.append("<MSISDN>").append(escapeXml(bean.msisdn)).append("</MSISDN>")
	   		.append("<ServiceName>").append(escapeXml(bean.serviceName)).append("</ServiceName>")
	   		.append("<Operation>").append(escapeXml(bean.operation)).append("</Operation>")
	   		.append("<CparyMSISDN>").append(escapeXml(bean.cParyMsisdn)).append("</CparyMSISDN>")
	   		.append("<SubscriptionType/>").append("</MOBILY_BSL_MESSAGE>").toString();
	 return req;
   }
   
   public String updateTelephony(TelephonyBean bean){
	   String resp="";
	   // Taken before the try so the error and timing logs can report it even when building or
	   // sending fails.
	   String reqId = getRequestId();
	   long startTime = System.currentTimeMillis();
	   try { 
		   String request = prepareReq(bean, reqId);
		   resp=InitMQ.getMQHandler().sendToMQWithReply(request, ConstantsUtil.TELEPHONY_UPDATE_QUEUE, ConstantsUtil.VAS_CUSTOMER_PROFILE_RESPONSE_QUEUE,null);
		   // The parser gets an empty request id; parse failures come back as RESP:; or a partial
		   // code, not through the catch below.
		   resp=getUpdateResp(resp,bean.msisdn,"");
	   }catch (Exception exp) {
			LoggingClass.logError(new StringBuffer("setResellerAddOnSubscription - customerMSISDN: ").append(bean.msisdn).append(", RequestId: ").append(reqId).toString(), exp);
			// A message x gives RESP:-1:ERRORMSG,x;, with x copied unescaped.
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
   
	public static void main(String[] args) {

		// The sample's ReturnCode is 0000, so this prints RESP:0;; its SrStatus and
		// ServiceRequestId are not read.
		String res = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><MOBILY_BSL_MESSAGE><BSL_HEADER><FuncId>TelephonyManagement</FuncId><SecurityKey></SecurityKey><MsgVersion>0000</MsgVersion><RequestorChannelId>IVR</RequestorChannelId><SrDate>20180402134056</SrDate><RequestorUserId>SI600089</RequestorUserId><RequestorLanguage>E</RequestorLanguage><ReturnCode>0000</ReturnCode><ReturnDesc></ReturnDesc></BSL_HEADER><SrStatus>2</SrStatus><ChannelTransId>1-15226656561391005</ChannelTransId><ServiceRequestId>1-15226656561391005</ServiceRequestId></MOBILY_BSL_MESSAGE>";
		UpdateTelephonyService obj = new UpdateTelephonyService();
		System.out.println(obj.getUpdateResp(res,"",""));
	}

	String getUpdateResp(String response,String msisdn ,String requestId) {
		 String res ="RESP:";
		 Document doc;
		 try {
				doc = ParserUtil.parseXMLString(response,msisdn,requestId);
				 Node rootNode = null;
			        // Only ReturnCode in the first BSL_HEADER decides the result; a missing header
			        // makes the next line throw into the catch.
			        rootNode = doc.getElementsByTagName("BSL_HEADER").item(0);      
			        NodeList nl = rootNode.getChildNodes();
		        for (int i = 0 ,length = nl.getLength() ; i < length ; i++) {
					  Node element = nl.item(i);
			        if (nl.item(i).getNodeName().equals("ReturnCode")) {
		        	      // An empty ReturnCode such as <ReturnCode/> has no first child and
		        	      // throws. A non-zero code is copied raw, e.g. 1234 gives RESP:1234;.
		        	      if(element.getFirstChild().getNodeValue().toString().equals("0000")) {
		    	    		res += "0";
		    	        }else {
		    	        	res += element.getFirstChild().getNodeValue().toString();
		    	        }
			        }
				}
			} catch (Exception e) {
				// The exception is printed and dropped, keeping any code already appended, so a
				// reply that fails before ReturnCode gives RESP:;.
				System .out.println(new StringBuffer("exception").append(e.getMessage()).toString());
				e.printStackTrace();
			} 
		 // The terminator is added on both paths; a reply with no ReturnCode element also gives
		 // RESP:;.
		 res += ";";
		 return res;
	}
	
}
