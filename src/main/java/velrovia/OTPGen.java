/*
 * Sends a one-time-password order for a subscriber over a request/reply message queue and reduces
 * the XML reply to a short RESP: status string. generate takes a fresh id from the class-wide
 * counter, builds the request with prepareReq, sends it on the order queue, reads the reply from
 * the shared response queue and hands the reply text to getOtpOrderResp. Exceptions from building,
 * sending or parsing are caught in generate and become a RESP:-1 error string, and processing time
 * is logged on both paths.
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

public class OTPGen {
	/**
	 * Writes the SrDate header as fourteen digits, year down to seconds; one formatter per
	 * instance, reused for every request it builds.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
	/**
	 * Counter suffix for request ids, shared by every OTPGen instance; getRequestId keeps it
	 * between 1000 and 9999.
	 */
	private static int id = 1000;
	
	/**
	 * Input for generate. It is an inner class, so it is created through an OTPGen instance, as in
	 * outer.new GenBean().
	 */
	public class GenBean {
		public String msisdn;
		public String description;
		public String ChannelId;
		
	}
	
	/**
	 * Builds the order XML by concatenation, passing caller text through escapeXml so markup
	 * characters cannot change the element structure. The same reqId fills RequestorTransactionID
	 * with an SR_ prefix and TransactionID without it. A null description or msisdn comes back
	 * null from escapeXml, and StringBuffer.append then writes the text null into the element. A
	 * null, empty or whitespace-only ChannelId falls back to IVR; a non-blank one is sent escaped
	 * but not trimmed.
	 */
	private String prepareReq(GenBean bean ,String reqId) {
		String req = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?><OTPORDERSUBMIT>")
		.append("<MsgRqHdr>").append("<FuncId>FixedVoice</FuncId>")
		.append("<SecurityKey/>").append("<MsgVersion>0000</MsgVersion>")
		.append("<description>").append(escapeXml(bean.description)).append("</description>")
		.append("<RequestorChannelId>").append(bean.ChannelId != null && bean.ChannelId.trim().length() > 0 ? escapeXml(bean.ChannelId) : "IVR").append("</RequestorChannelId>")
		.append("<RequestorTransactionID>").append("SR_").append(reqId).append("</RequestorTransactionID>")
		.append("<RequestorUserId>").append("db2admin").append("</RequestorUserId>")
		.append("<RequestorLanguage>").append("E").append("</RequestorLanguage>")
		.append("<SrDate>").append(sdf.format(new Date())).append("</SrDate>")
		.append("<ByPassFlag>N</ByPassFlag>").append("</MsgRqHdr>")
		.append("<Body>").append("<MSISDN>").append(escapeXml(bean.msisdn)).append("</MSISDN>")
		.append("<TransactionID>").append(reqId).append("</TransactionID>")
		.append("</Body>").append("</OTPORDERSUBMIT>").toString();
		return req;
	}
	
	public String generate(GenBean bean){
		String resp="";
		// The id is taken before the try so the error and timing logs can report it even when
		// building or sending fails.
		String reqId = getRequestId();
		long startTime = System.currentTimeMillis();
		try {
			String request = prepareReq(bean, reqId);
			 // Sends on the order queue and takes the reply text from the shared response queue;
			 // the last argument is passed as null.
			 String res = InitMQ.getMQHandler().sendToMQWithReply(request, ConstantsUtil.OTP_ORDER_QUEUE, ConstantsUtil.VAS_CUSTOMER_PROFILE_RESPONSE_QUEUE,null);
			 // The parser gets an empty string as its request id, not reqId.
			 resp = getOtpOrderResp(res,bean.msisdn,"");
			
		}catch (Exception exp) {
			LoggingClass.logError(new StringBuffer("setResellerAddOnSubscription - customerMSISDN: ").append(bean.msisdn).append(", RequestId: ").append(reqId).toString(), exp);
			// Error replies keep the RESP: prefix with code -1, so a message x gives
			// RESP:-1:ERRORMSG,x;. The message is not escaped, so any ; or : in it is copied as
			// is.
			resp=new StringBuffer("RESP:-1:ERRORMSG,").append(exp.getMessage()).append(";").toString();
		}
		long endTime = System.currentTimeMillis();
		LoggingClass.logInfo(new StringBuffer("setResellerAddOnSubscription - customerMSISDN: ").append(bean.msisdn)
				.append(", RequestId: ").append(reqId).append(" Processing Time [").append(endTime - startTime)
				.append(" ms] RESPONSE: ").append(resp).toString());
		
		return resp;
	}
	
	
	
	/**
	 * Replaces the five XML special characters with entity references and copies every other
	 * character; null comes back as null.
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
	 * Joins the current epoch milliseconds with the four-digit counter, e.g. millis 1522673209411
	 * and counter 1001 give 15226732094111001. After 9999 is handed out the counter holds 10000,
	 * so the next call resets it to 1000 first; synchronized keeps two threads from taking the
	 * same counter value.
	 */
	private static synchronized String getRequestId() {
		if (id > 9999) {
			id = 1000;
		}
		return new StringBuffer(String.valueOf(new Date().getTime())).append(id++).toString();
	}
	
	/**
	 * Parses a fixed success reply and prints RESP:0:SR_ID,SR_1133759819; for this sample.
	 */
	public static void main(String[] args) throws Exception {
		String res = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><MOBILY_BSL_SR_REPLY><SR_HEADER_REPLY>" + 
				"<ServiceRequestID>SR_1133759819</ServiceRequestID>" + 
				"<RequestorTransactionID>SR_15226732094111001</RequestorTransactionID>" + 
				"<ORDERID></ORDERID>" + 
				"<ErrorCode>0000</ErrorCode>" + 
				"<ErrorMsg>Success</ErrorMsg>" + 
				"</SR_HEADER_REPLY>" + 
				"</MOBILY_BSL_SR_REPLY>";
		OTPGen obj=new OTPGen();
		System.out.println(obj.getOtpOrderResp(res,"",""));
	}
	
	/**
	 * Returns "RESP:0:SR_ID,<id>;" when ErrorCode is 0000, otherwise "RESP:<ErrorCode>;". On a
	 * parse or DOM exception it throws, and the caller answers "RESP:-1:ERRORMSG,<message>;".
	 */
	private String getOtpOrderResp(String response,String msisdn ,String requestId) throws Exception {
		String res ="RESP:";
		Document doc;
		try {
			doc = ParserUtil.parseXMLString(response,msisdn,requestId);
			 Node rootNode = null;
		        // Only the first SR_HEADER_REPLY is read; if there is none, item(0) is null and
		        // the next line throws to the caller.
		        rootNode = doc.getElementsByTagName("SR_HEADER_REPLY").item(0);      
		        NodeList nl = rootNode.getChildNodes();
		        // srId is appended when ErrorCode is met, so ServiceRequestID must come before
		        // ErrorCode among the header's children or the SR_ID part stays empty.
		        String srId ="";
	        // Whitespace text and comment nodes between elements have names like #text and fall
	        // through both name checks.
	        for (int i = 0 ,length = nl.getLength() ; i < length ; i++) {
				  Node element = nl.item(i);
		        	
	        	 if (element.getNodeName().equals("ServiceRequestID")) {
	        	      NodeList childNodes = element.getChildNodes();
	        	      // An empty ServiceRequestID leaves srId empty instead of throwing.
	        	      if(childNodes.getLength() > 0){
		        	      srId = element.getFirstChild().getNodeValue().toString();

	        	      }
		        } else if (nl.item(i).getNodeName().equals("ErrorCode")) {
		        	  // An empty ErrorCode element has no first child, so this throws. A non-zero
		        	  // code follows RESP: directly, e.g. 1234 gives RESP:1234;.
		        	  if(element.getFirstChild().getNodeValue().toString().equals("0000")) {
		        		  res += "0";
		    	    		res += ":SR_ID,"+srId;
		    	        }else {
		    	        	res += element.getFirstChild().getNodeValue().toString();
		    	        }
		        }
			}
	        // With no ErrorCode element the result is only RESP:;.
	        res += ";";
	        
			return res;
		} catch (Exception e) {
			System .out.println(new StringBuffer("exception").append(e.getMessage()).toString());
			e.printStackTrace();
			throw e;
		}
	}
}
