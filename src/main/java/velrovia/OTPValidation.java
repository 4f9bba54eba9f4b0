/*
 * Validates a one-time password for a service request by sending an OTP validation message over a
 * request/reply queue and reducing the XML reply to a RESP: string. validate takes a fresh id from
 * the class-wide counter, builds the request with prepareReq, sends it on the validation queue,
 * reads the reply from the shared response queue and passes it to getValidationResp. Exceptions
 * from building, sending or parsing are caught in validate and become a RESP:-1 error string, and
 * processing time is logged on both paths.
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

public class OTPValidation {
	/**
	 * Writes the SrDate header as fourteen digits, year down to seconds; one formatter per
	 * instance.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
	/**
	 * Counter suffix for request ids, shared by every OTPValidation instance and separate from the
	 * other classes' counters.
	 */
	private static int id = 1000;
  /**
   * Input for validate: srId and otp go into the request body, ChannelId into the header, and
   * msisdn only into the parser call and log lines. It is an inner class, so it is created through
   * an OTPValidation instance.
   */
  public class Bean {
		public String msisdn;
		public String description;
		public String srId;
		public String otp;
		public String ChannelId;
		
	}
	
	/**
	 * The generated id appears only in RequestorUserId with an IVR_ prefix; there is no separate
	 * transaction element. A blank ChannelId falls back to IVR, and a null srId or otp becomes the
	 * text null through StringBuffer.append.
	 */
	private String prepareReq(Bean bean ,String reqId) {
		String req = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?><OTPVALIDATE>")
		.append("<MsgRqHdr>").append("<FuncId>OTPVALIDATE</FuncId>")
		.append("<SecurityKey/>").append("<MsgVersion>0000</MsgVersion>")
		.append("<RequestorChannelId>").append(bean.ChannelId != null && bean.ChannelId.trim().length() > 0 ? escapeXml(bean.ChannelId) : "IVR").append("</RequestorChannelId>")
		.append("<RequestorUserId>").append("IVR_").append(reqId).append("</RequestorUserId>")
		.append("<RequestorLanguage>").append("E").append("</RequestorLanguage>")
		.append("<SrDate>").append(sdf.format(new Date())).append("</SrDate>")
		.append("</MsgRqHdr>")
		.append("<Body>").append("<SR_ID>").append(escapeXml(bean.srId)).append("</SR_ID>")
		.append("<OTP>").append(escapeXml(bean.otp)).append("</OTP>")
		.append("</Body>").append("</OTPVALIDATE>").toString();
		return req;
	}
	
	public String validate(Bean bean){
		String resp="";
		// Taken before the try so the error and timing logs can report it even when building or
		// sending fails.
		String reqId = getRequestId();
		long startTime = System.currentTimeMillis();
		try {
			String request = prepareReq(bean, reqId);
			 resp=InitMQ.getMQHandler().sendToMQWithReply(request, ConstantsUtil.OTP_VALIDATE_QUEUE, ConstantsUtil.VAS_CUSTOMER_PROFILE_RESPONSE_QUEUE,null);
			 // getValidationResp rethrows parse failures, so they reach the catch below; the
			 // parser gets an empty string as its request id.
			 resp=getValidationResp(resp,bean.msisdn,"");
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
	 * Joins epoch milliseconds with the four-digit counter, e.g. millis 1523880633334 and counter
	 * 1000 give 15238806333341000. After 9999 the counter is reset to 1000 before use;
	 * synchronized stops two threads from taking the same value.
	 */
	private static synchronized String getRequestId() {
		if (id > 9999) {
			id = 1000;
		}
		return new StringBuffer(String.valueOf(new Date().getTime())).append(id++).toString();
	}
	/**
	 * The first sample assigned below is replaced before use; only the second is parsed.
	 */
	public static void main(String[] args) throws Exception {
		String res = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><MOBILY_BSL_SR_REPLY>" + 
				"<SR_HEADER_REPLY>" + 
				"<ServiceRequestID>SR9999887766</ServiceRequestID>" + 
				"<ORDERID>1245</ORDERID>" + 
				"<ErrorCode>0000</ErrorCode>" + 
				"<ErrorMsg>Success|Failed:ValidityExpired|Failed:AttemptsExceeded|Failed:WrongOTP</ErrorMsg><!--ErrrorMsg incidicates differnt resaons for failure separated by |-->" + 
				"</SR_HEADER_REPLY>" + 
				"</MOBILY_BSL_SR_REPLY>";
		
		// ErrorCode 0000x and ErrorMsg Successx match neither exact string, so this prints
		// RESP:0000x:Successx;.
		res ="<?xml version=\"1.0\" encoding=\"UTF-8\"?><MOBILY_BSL_SR_REPLY><SR_HEADER_REPLY><ServiceRequestID>SR_1134140520</ServiceRequestID><RequestorTransactionID>SR_15238806333341000</RequestorTransactionID><ErrorCode>0000x</ErrorCode><ErrorMsg>Successx</ErrorMsg></SR_HEADER_REPLY></MOBILY_BSL_SR_REPLY>";
		OTPValidation obj=new OTPValidation();
		System.out.println(obj.getValidationResp(res,"",""));
	}
	/**
	 * Result shape: "RESP:" + ("0" when ErrorCode is 0000, else the raw code) + (":" + ErrorMsg
	 * when it is not "Success") + ";". For example, code 0000 with msg Failed:WrongOTP gives
	 * "RESP:0:Failed:WrongOTP;", so success cannot be judged from the code alone. On a parse or
	 * DOM exception it throws, and the caller answers "RESP:-1:ERRORMSG,<message>;".
	 */
	String getValidationResp(String response,String msisdn ,String requestId) throws Exception {
		 StringBuilder res = new StringBuilder("RESP:");
		Document doc;
		try {
			doc = ParserUtil.parseXMLString(response,msisdn,requestId);
			Node rootNode = null;
	        // Only the first SR_HEADER_REPLY is read; if there is none, item(0) is null and the
	        // next line throws to the caller.
	        rootNode = doc.getElementsByTagName("SR_HEADER_REPLY").item(0);
	        NodeList nl = rootNode.getChildNodes();
	        // Output follows the children's order, so an ErrorMsg placed before ErrorCode gives
	        // RESP::Failed:WrongOTP0; instead of RESP:0:Failed:WrongOTP;.
	        for (int i = 0 ,length = nl.getLength() ; i < length ; i++) {
				  Node element = nl.item(i);
	        	 if (nl.item(i).getNodeName().equals("ErrorCode")) {
		        	  // An empty ErrorCode element has no first child and throws here; the match
		        	  // is exact, so a code with spaces or extra characters is copied raw.
		        	  if(element.getFirstChild().getNodeValue().toString().equals("0000")) {
		        		  res.append("0");
		    	    		
		    	        }else {
		    	        	res.append(element.getFirstChild().getNodeValue().toString());
		    	        }
		        } else if (nl.item(i).getNodeName().equals("ErrorMsg")) {
	        	      // An empty ErrorMsg element has no first child and throws here.
	        	      if(!element.getFirstChild().getNodeValue().toString().equals("Success")) {
		        		  res.append(":");
		        		  res.append(element.getFirstChild().getNodeValue().toString());
	        	      } 
		        }
			}
		} catch (Exception e) {
			System .out.println(new StringBuffer("exception").append(e.getMessage()).toString());
			e.printStackTrace();
			throw e;
		} 
        
        
        // Reached only after a successful parse, since the catch rethrows; with neither element
        // present the result is RESP:;.
        res.append(";");
		return res.toString();
	}
}
