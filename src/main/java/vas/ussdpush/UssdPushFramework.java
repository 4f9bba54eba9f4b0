/*
 * Sends push-survey and survey-outcome requests over a message queue and turns each reply into a
 * short RESP status string. Each public set method first builds a request ID. It then renders an
 * XML envelope with string buffers and escapeXml, sends it with sendToMQWithReply and waits for
 * the reply. The reply goes through parseXMLString and a matching response reader that fills the
 * bean's status fields. The request-ID counter is static and shared by all threads, guarded by the
 * synchronized getRequestId, while the date formatters are held per thread. Build, queue and parse
 * failures reach the public methods, which log them and report them in the RESP string instead of
 * throwing.
 */
package vas.ussdpush;

import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import vas.customerprofile.util.ParserUtil;
import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

public class UssdPushFramework 
{
	/**
	 * Counter appended to request IDs. It runs from 1000 to 9999 and wraps back to 1000, so the
	 * suffix always has four digits; it is read and changed only inside the synchronized
	 * getRequestId.
	 */
	private static int id = 1000;
	
	/**
	 * Sends a push-result request and returns the same bean with its status fields and responseStr
	 * set. responseStr is "RESP:0;" on success and "RESP:<code>:Error,<msg>;" when the gateway
	 * code or the result check fails. It is "RESP:-1:ERRORMSG,<exception message>;" when building,
	 * sending or parsing throws.
	 */
	public UssdPushBean setUssdPushSurvey(UssdPushBean aBean)
	{
		
		// Prefixing the channel ID makes the transaction ID show its channel, e.g. channel "IVR"
		// with generated ID "50001000" gives "IVR_50001000"; String.valueOf turns a null channelId
		// into "null".
		String requestId = new StringBuffer(String.valueOf(aBean.channelId)).append("_").append(getRequestId()).toString();
		long startTime = System.currentTimeMillis();
		String request = "";
		String response = "";
		
		try 
		{
			// Forming Request
			request = getUssdPushRequest(requestId, aBean);
			// sending request to MQ.
			response = InitMQ.getMQHandler().sendToMQWithReply(request, ConstantsUtil.MOBILY_FUNC_WSGATEWAY_REQ_REQUEST, ConstantsUtil.MOBILY_FUNC_WSGATEWAY_REQ_RESPONSE, null);
			// Parsing response		
			aBean = getUssdPushResponse(response,aBean, requestId);
			// The response reader leaves "0" only when both the gateway code and the push result
			// passed; any other code, such as "1234" or "3", goes into the error string unchanged.
			if(aBean.statusCode.trim().equals("0"))
			{
				aBean.responseStr = "RESP:0;";
			}
			else
			{	
				aBean.responseStr = new StringBuffer("RESP:").append(aBean.statusCode).append(":Error,").append(aBean.statusMsg).append(";").toString();
			}
		}
		catch(Exception exp)
		{
			// The log keeps the stack trace, which the RESP string drops; responseStr carries only
			// the exception message, which appears as "null" when the exception has none.
			LoggingClass.logError(new StringBuffer("setUssdPushSurvey - msisdn: ").append(aBean.msisdn).append(", RequestId: ")
										.append(requestId).toString(), exp);
			aBean.responseStr = new StringBuffer("RESP:-1:ERRORMSG,").append(exp.getMessage()).append(";").toString();
		}
		// Elapsed time covers request building, the queue round trip and parsing, and is logged
		// for success and failure alike.
		long endTime = System.currentTimeMillis();
		LoggingClass.logInfo(new StringBuffer("setUssdPushSurvey - msisdn: ").append(aBean.msisdn).append(", RequestId: ")
				.append(requestId).append(" Processing Time [").append((endTime - startTime)).append(" ms] RESPONSE: ").append(aBean.responseStr).toString());
		return aBean;
	}
	
	/**
	 * Same flow and RESP formats as setUssdPushSurvey, but it sends the survey outcome
	 * (surveyResponse and referenceId) and reads an UpdateSurveyTable reply.
	 */
	public UssdPushBean setUadPushResponse(UssdPushBean aBean)
	{
		
		String requestId = new StringBuffer(String.valueOf(aBean.channelId)).append("_").append(getRequestId()).toString();
		long startTime = System.currentTimeMillis();
		String request = "";
		String response = "";
		
		try 
		{
			// Forming Request
			request = setUadPushResponseRequest(requestId, aBean);
			// sending request to MQ.
			response = InitMQ.getMQHandler().sendToMQWithReply(request, ConstantsUtil.MOBILY_FUNC_WSGATEWAY_REQ_REQUEST, ConstantsUtil.MOBILY_FUNC_WSGATEWAY_REQ_RESPONSE, null);
			// Parsing response		
			aBean = getUadPushSurveyResponse(response,aBean, requestId);
			if(aBean.statusCode.trim().equals("0"))
			{
				aBean.responseStr = "RESP:0;";
			}
			else
			{	
				aBean.responseStr = new StringBuffer("RESP:").append(aBean.statusCode).append(":Error,").append(aBean.statusMsg).append(";").toString();
			}
		}
		catch(Exception exp)
		{
			LoggingClass.logError(new StringBuffer("setUadPushResponse - msisdn: ").append(aBean.msisdn).append(", RequestId: ")
										.append(requestId).toString(), exp);
			aBean.responseStr = new StringBuffer("RESP:-1:ERRORMSG,").append(exp.getMessage()).append(";").toString();
		}
		long endTime = System.currentTimeMillis();
		LoggingClass.logInfo(new StringBuffer("setUadPushResponse - msisdn: ").append(aBean.msisdn).append(", RequestId: ")
				.append(requestId).append(" Processing Time [").append((endTime - startTime)).append(" ms] RESPONSE: ").append(aBean.responseStr).toString());
		return aBean;
	}
	
	/**
	 * Test path. It builds the request through ParserUtil with the channel fixed to "IVR" and uses
	 * the dedicated USSD push request and response queues rather than the gateway queues. Only the
	 * RESP string is returned, the request ID has no channel prefix, and any failure yields the
	 * fixed "RESP:ERROR;".
	 */
	public String setTestUssdPushRequest(String msisdn, String pushType, String srId)
	{
		String resp = "";
		String requestId = getRequestId();
		String request = "";
		String response = "";
		long startTime = System.currentTimeMillis();
		try 
		{
			// Forming Request
			request = ParserUtil.setUssdPushRequest(requestId, "IVR", msisdn, pushType, srId);
			// sending request to MQ.
			response = InitMQ.getMQHandler().sendToMQWithReply(request, ConstantsUtil.VAS_USSD_PUSH_REQUEST_QUEUE, ConstantsUtil.VAS_USSD_PUSH_RESPONSE_QUEUE, null);
			// Parsing response
			UssdPushBean obj = getTestUssdPushSampleBean(response);
			if(obj.statusCode.trim().equals("0"))
			{
				resp = "RESP:0;";
			}
			else
			{	
				// A reply with neither ErrorCode nor ErrorMSG leaves both fields empty, giving
				// "RESP::MSG,;".
				resp = new StringBuffer("RESP:").append(obj.statusCode).append(":MSG,")
							.append(obj.statusMsg).append(";").toString();
			}
		}
		catch(Exception exp)
		{
			LoggingClass.logError(new StringBuffer("setTestUssdPushRequest - msisdn: ").append(msisdn).append(", RequestId: ")
										.append(requestId).toString(), exp);
			resp = "RESP:ERROR;";
		}
		long endTime = System.currentTimeMillis();
		LoggingClass.logInfo(new StringBuffer("setTestUssdPushRequest - msisdn: ").append(msisdn).append(", RequestId: ")
				.append(requestId).append(" Processing Time [").append((endTime - startTime)).append(" ms] RESPONSE: ").append(resp).toString());
		return resp;
	}
	
	
	/**
	 * Concatenates the current time in milliseconds with the four-digit counter. For example,
	 * clock 5000 and id 1000 give "50001000" and advance id to 1001. Synchronization keeps two
	 * threads from taking the same counter value, so calls in the same millisecond get different
	 * suffixes.
	 */
	private static synchronized String getRequestId()
	{
		// The check runs before the value is used, so 9999 is still issued and the call after it
		// restarts at 1000.
		if(id>9999)
			id = 1000;
		return new StringBuffer(String.valueOf(new Date().getTime())).append(id++).toString();
	}
	
	/**
	 * One formatter per thread, since SimpleDateFormat is not thread-safe.
	 */
	public static final ThreadLocal<SimpleDateFormat> sdfUpdate = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"));
	public static final ThreadLocal<SimpleDateFormat> clientDateT = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"));
	/**
	 * Formats the SrDate header as 14 digits of year, month, day, hour, minute and second with no
	 * separators; each thread gets its own formatter instance.
	 */
	public static final ThreadLocal<SimpleDateFormat> sdfSrDate = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMddHHmmss"));
	
	/**
	 * Builds the gateway envelope for CreateUssdPushResult. The header carries the channel ID as
	 * both user and channel, the transaction ID and a timestamp. The body carries the push fields,
	 * with surveyId, surveyRefId, channelId and comments filling param1 to param4. Every bean
	 * value passes through escapeXml, so markup characters in a field stay inside its element's
	 * text.
	 */
	public static String getUssdPushRequest(String requestId, UssdPushBean aBean) throws Exception   
	{
		String request = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?> ")
		.append("<MOBILY_BSL_SR> ")
		.append("<SR_HEADER> ")
		.append("<MsgFormat>WS_GATEWAY</MsgFormat> ")
		.append("<MsgVersion>1.0</MsgVersion> ")
		.append("<RequestorUserId>").append(escapeXml(aBean.channelId)).append("</RequestorUserId> ")
		.append("<RequestorChannelId>").append(escapeXml(aBean.channelId)).append("</RequestorChannelId> ")
		.append("<RequestorLanguage>E</RequestorLanguage> ")
		.append("<RequestorChannelFunction>WS_GATEWAY</RequestorChannelFunction> ")
		.append("<RequestorSecurityInfo>Secure</RequestorSecurityInfo> ")
		.append("<ChannelTransactionId>").append(escapeXml(requestId)).append("</ChannelTransactionId> ")
		.append("<SrDate>").append(sdfSrDate.get().format(new Date()))
		.append("</SrDate> ")
		.append("</SR_HEADER> ")
		.append("<WSGatewayRequest> ")
		.append("<WSName>CreateUssdPushResult</WSName> ")
		.append("<Body> ")
		.append("<han:createUssdPushResult xmlns:han=\"http://handler.create\"> ")
		.append("<han:_msisdn>").append(escapeXml(aBean.msisdn)).append("</han:_msisdn> ")
		.append("<han:_pushtype>").append(escapeXml(aBean.pushType)).append("</han:_pushtype> ")				
		.append("<han:_srId>").append(escapeXml(aBean.srId)).append("</han:_srId> ")
		.append("<han:_agent>").append(escapeXml(aBean.agentId)).append("</han:_agent> ")
		.append("<han:_referenceId>").append(escapeXml(aBean.referenceId)).append("</han:_referenceId> ")
		.append("<han:param1>").append(escapeXml(aBean.surveyId)).append("</han:param1> ")
		.append("<han:param2>").append(escapeXml(aBean.surveyRefId)).append("</han:param2> ")
		.append("<han:param3>").append(escapeXml(aBean.channelId)).append("</han:param3> ")
		.append("<han:param4>").append(escapeXml(aBean.comments)).append("</han:param4> ")
		.append("<han:param5>").append(escapeXml(aBean.param5)).append("</han:param5> ")
		.append("<han:param6>").append(escapeXml(aBean.param6)).append("</han:param6> ")
		.append("</han:createUssdPushResult> ")
		.append("</Body> ")
		.append("</WSGatewayRequest> ")
		.append("</MOBILY_BSL_SR>")
		.toString();
		return request;
	}
	
	/**
	 * Uses the same header as getUssdPushRequest. The body names CreateUadPushResult and sends
	 * surveyResponse as SurveyOutcome and referenceId as EmailReference.
	 */
	public static String setUadPushResponseRequest(String requestId, UssdPushBean aBean) throws Exception   
	{
		String request = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?> ")
		.append("<MOBILY_BSL_SR> ")
		.append("<SR_HEADER> ")
		.append("<MsgFormat>WS_GATEWAY</MsgFormat> ")
		.append("<MsgVersion>1.0</MsgVersion> ")
		.append("<RequestorUserId>").append(escapeXml(aBean.channelId)).append("</RequestorUserId> ")
		.append("<RequestorChannelId>").append(escapeXml(aBean.channelId)).append("</RequestorChannelId> ")
		.append("<RequestorLanguage>E</RequestorLanguage> ")
		.append("<RequestorChannelFunction>WS_GATEWAY</RequestorChannelFunction> ")
		.append("<RequestorSecurityInfo>Secure</RequestorSecurityInfo> ")
		.append("<ChannelTransactionId>").append(escapeXml(requestId)).append("</ChannelTransactionId> ")
		.append("<SrDate>").append(sdfSrDate.get().format(new Date()))
		.append("</SrDate> ")
		.append("</SR_HEADER> ")
		.append("<WSGatewayRequest> ")
		.append("<WSName>CreateUadPushResult</WSName> ")
		.append("<Body> ")
		.append("<tem:UpdateSurveyTable xmlns:tem=\"http://tempuri.org/\"> ")
		.append("<tem:SurveyOutcome>").append(escapeXml(aBean.surveyResponse)).append("</tem:SurveyOutcome> ")
		.append("<tem:EmailReference>").append(escapeXml(aBean.referenceId)).append("</tem:EmailReference> ")
		.append("</tem:UpdateSurveyTable> ")
		.append("</Body> ")
		.append("</WSGatewayRequest> ")
		.append("</MOBILY_BSL_SR>")
		.toString();
		return request;
	}
	
	/**
	 * Replaces the five characters that XML predefines as entities, e.g. "A&B<C" becomes
	 * "A&amp;B&lt;C", and passes every other character through. A null input returns null, which
	 * StringBuffer.append then writes as the text "null".
	 */
	private static String escapeXml(String value)
	{
		if (value == null)
			return null;
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch (c)
			{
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
	 * Parses the reply text into a DOM with Xerces. External general and parameter entities and
	 * external DTD loading are switched off, so the parser does not fetch them. Each failure is
	 * logged with the MSISDN and request ID and rethrown unchanged, and the reader is closed only
	 * after a successful parse.
	 */
	public static Document parseXMLString(String aXMLStr, String msisdn, String requestId) throws Exception
	{
		//Using Xerces DOM Parser 
		DOMParser parser = new DOMParser();
		try 
		{
			// Do not resolve external entities or DTDs
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			StringReader strReader = new StringReader(aXMLStr);
			InputSource inputSource = new InputSource(strReader);
			parser.parse(inputSource);
			strReader.close();
		} 
		catch (IOException ex) 
		{ 			
			LoggingClass.logError(new StringBuffer("parseXMLString - MSISDN: ").append(msisdn).append(", RequestId: ").append(requestId).toString(), ex);
			throw ex;
		} 
		catch (SAXException saxEX) 
		{ 
			LoggingClass.logError(new StringBuffer("parseXMLString - MSISDN: ").append(msisdn).append(", RequestId: ").append(requestId).toString(), saxEX);
			throw saxEX;
		}
		catch (Exception exp) 
		{ 
			LoggingClass.logError(new StringBuffer("parseXMLString - MSISDN: ").append(msisdn).append(", RequestId: ").append(requestId).toString(), exp);
			throw exp;
		}
		return parser.getDocument();
	}
	
	/**
	 * Reads ErrorCode and ErrorMsg from the reply header into the bean, matching tag names in any
	 * case. When the code is "0000", it becomes "0" and the body's createUssdPushResultReturn is
	 * checked. Only "Response Code 0" (trimmed, any case) counts as success; anything else sets
	 * code "3" with the returned text in statusMsg. Codes other than "0000" are kept exactly as
	 * received.
	 */
	public static UssdPushBean getUssdPushResponse(String response, UssdPushBean aBean, String requestId) throws Exception 
	{
	   try 
	   {
		   	Document doc = parseXMLString(response, aBean.msisdn, requestId);
			// A reply without SR_HEADER_REPLY makes item(0) null, so the next line throws
			// NullPointerException, which the caller reports as RESP:-1.
			Node rootNode = doc.getElementsByTagName("SR_HEADER_REPLY").item(0);
			NodeList nl = rootNode.getChildNodes();
			Element l_Node;
			String p_szTagName, l_szNodeValue=null;;
			
			for (int j=0; j<nl.getLength(); j++ ) 
			{
				if (nl.item(j) instanceof Element) 
				{
					l_Node = (Element)nl.item(j);
					p_szTagName = l_Node.getTagName();
					l_szNodeValue=null;
					// Parsing values from SR_HEADER_REPLY
				    if (l_Node.getFirstChild()!=null)
				    {
				    	// Only the first child's value is taken: a text child gives its text, and
				    	// an empty element leaves the value null, which is then stored in the bean
				    	// as is.
				    	l_szNodeValue = l_Node.getFirstChild().getNodeValue(); 
				    }	
				    if(p_szTagName.equalsIgnoreCase("ErrorCode"))
				    	{
				    		aBean.statusCode = l_szNodeValue;
				    	} 
				    if(p_szTagName.equalsIgnoreCase("ErrorMsg")) 
				    	{
				    	aBean.statusMsg = l_szNodeValue;
				    	}
				}
			}
			
			// "0000" means the gateway accepted the call, and only then is the web-service body
			// inspected.
			if(aBean.statusCode.trim().equals("0000"))
			{
				aBean.statusCode = "0";
				rootNode = doc.getElementsByTagName("createUssdPushResultResponse").item(0);
				nl = rootNode.getChildNodes();
				
				for (int j=0; j<nl.getLength(); j++ ) 
				{
					if (nl.item(j) instanceof Element) 
					{
						l_Node = (Element)nl.item(j);
						p_szTagName = l_Node.getTagName();
						l_szNodeValue=null;
						
						if (l_Node.getFirstChild()!=null)
					    {
					       l_szNodeValue = l_Node.getFirstChild().getNodeValue(); 
					    }
					    if(p_szTagName.equalsIgnoreCase("createUssdPushResultReturn"))
					    {
					    	aBean.pushResultResponse = l_szNodeValue;
					    }
					}
				}
				
				// pushResultResponse starts as "" on a fresh bean, so a body without
				// createUssdPushResultReturn falls into the failure branch with statusMsg
				// "createUssdPushResultReturn: ".
				if(null!=aBean.pushResultResponse && aBean.pushResultResponse.trim().equalsIgnoreCase("Response Code 0"))
				{
					return aBean;
				}
				else
				{
					aBean.statusCode = "3";
					aBean.statusMsg = new StringBuffer("createUssdPushResultReturn: ").append(aBean.pushResultResponse).toString();
				}
			}
			return aBean;
	   }
	   catch (Exception exp) 
	   {
		   // Rethrown unchanged so the public caller logs it and builds the RESP:-1 string.
		   throw exp;
	   }
	}
	
	/**
	 * Same two-stage check as getUssdPushResponse, but the body element is
	 * UpdateSurveyTableResponse. Success requires UpdateSurveyTableResult to read "Record Updated
	 * Successfully." after trimming, in any case, including the final period.
	 */
	public static UssdPushBean getUadPushSurveyResponse(String response, UssdPushBean aBean, String requestId) throws Exception 
	{
	   try 
	   {
		   	Document doc = parseXMLString(response, aBean.msisdn, requestId);
			Node rootNode = doc.getElementsByTagName("SR_HEADER_REPLY").item(0);
			NodeList nl = rootNode.getChildNodes();
			Element l_Node;
			String p_szTagName, l_szNodeValue=null;;
			
			for (int j=0; j<nl.getLength(); j++ ) 
			{
				if (nl.item(j) instanceof Element) 
				{
					l_Node = (Element)nl.item(j);
					p_szTagName = l_Node.getTagName();
					l_szNodeValue=null;
					// Parsing values from SR_HEADER_REPLY
				    if (l_Node.getFirstChild()!=null)
				    {
				    	l_szNodeValue = l_Node.getFirstChild().getNodeValue(); 
				    }	
				    if(p_szTagName.equalsIgnoreCase("ErrorCode"))
				    	{
				    		aBean.statusCode = l_szNodeValue;
				    	} 
				    if(p_szTagName.equalsIgnoreCase("ErrorMsg")) 
				    	{
				    	aBean.statusMsg = l_szNodeValue;
				    	}
				}
			}
			
			if(aBean.statusCode.trim().equals("0000"))
			{
				aBean.statusCode = "0";
				rootNode = doc.getElementsByTagName("UpdateSurveyTableResponse").item(0);
				nl = rootNode.getChildNodes();
				
				for (int j=0; j<nl.getLength(); j++ ) 
				{
					if (nl.item(j) instanceof Element) 
					{
						l_Node = (Element)nl.item(j);
						p_szTagName = l_Node.getTagName();
						l_szNodeValue=null;
						
						if (l_Node.getFirstChild()!=null)
					    {
					       l_szNodeValue = l_Node.getFirstChild().getNodeValue(); 
					    }
					    if(p_szTagName.equalsIgnoreCase("UpdateSurveyTableResult"))
					    {
					    	aBean.pushResultResponse = l_szNodeValue;
					    }
					}
				}
				
				if(null!=aBean.pushResultResponse && aBean.pushResultResponse.trim().equalsIgnoreCase("Record Updated Successfully."))
				{
					return aBean;
				}
				else
				{
					aBean.statusCode = "3";
					aBean.statusMsg = new StringBuffer("UpdateSurveyTableResult: ").append(aBean.pushResultResponse).toString();
				}
			}
			return aBean;
	   }
	   catch (Exception exp) 
	   {
		   throw exp;
	   }
	}
	
	/**
	 * Reads ErrorCode and ErrorMSG from the test reply's root element into a new bean. Parse
	 * errors propagate to the caller. Any failure while walking the tree, such as a missing root
	 * element, returns the bean with whatever was read so far and its other fields empty.
	 */
	public static UssdPushBean getTestUssdPushSampleBean(String request) throws Exception 
	{
		UssdPushBean bean = new UssdPushBean();
	   	Document doc = parseXMLString(request, null, null);
	   	Node rootNode = null;	
	   	NodeList nl = null;	
	   	try 
	   	{
	   		rootNode = doc.getElementsByTagName("MOBILY_VAS_REQ_REPLY").item(0);
	   		nl = rootNode.getChildNodes();
			Element l_Node;
			String p_szTagName, l_szNodeValue=null;;
			for (int j=0; j<nl.getLength(); j++ ) 
			{
				if (nl.item(j) instanceof Element) 
				{
					l_Node = (Element)nl.item(j);
					p_szTagName = l_Node.getTagName();
					l_szNodeValue=null;
					// Parsing values from MOBILY_VAS_REQ_REPLY
				    if (l_Node.getFirstChild()!=null)
				    {
				    	l_szNodeValue = l_Node.getFirstChild().getNodeValue(); 
				    }	
				    // Because matching ignores case, "ErrorMsg" is accepted as well as "ErrorMSG";
				    // else-if suffices since one tag cannot match both names.
				    if(p_szTagName.equalsIgnoreCase("ErrorCode"))
				    {
				    	bean.statusCode = l_szNodeValue;
				    } 
				    else if(p_szTagName.equalsIgnoreCase("ErrorMSG"))
				    {
				    	bean.statusMsg = l_szNodeValue;
				    }
				}
			}
			return bean;

	   	}
	   	catch(Exception e)
	   	{
	   		return bean;
	   	}
	}
}
