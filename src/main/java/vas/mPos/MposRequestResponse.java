/*
 * Checks whether a merchant MSISDN is available by building a MERCHANTID_AVAILABLE request XML,
 * sending it over MQ and reading the reply. getValidMerchant drives the flow: it calls
 * getMerchandIDrequest, sends the result through the shared MQ handler, passes the reply to
 * getMposResposne, which parses it with parseXMLString, and writes a RESP string into the caller's
 * bean. The date formatter is held per thread. The request-id counter is static and only changed
 * inside a synchronized method.
 */
package vas.mPos;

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

import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

public class MposRequestResponse {
	public static  MposRequestResponse testXML1 =new  MposRequestResponse ();
	/**
	 * One formatter per thread, since SimpleDateFormat is not thread-safe.
	 */
	public static final ThreadLocal<SimpleDateFormat> sdfSrDate= ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMddHHmmss"));
	/**
	 * Request-id counter shared by all callers; getRequestId keeps the values it uses within 1000
	 * to 9999.
	 */
	private static int id = 1000;  

	/**
	 * Builds the request by plain concatenation, so the MSISDN is inserted exactly as given.
	 * SrDate and RequestorUserId each format the current time separately, so they can differ if a
	 * second boundary passes between the two calls. The XML is also printed to standard output.
	 */
	public  String getMerchandIDrequest(String  strMSISDN)throws Exception{


		StringBuffer str = new StringBuffer("<MOBILY_BSL_SR>").append(
				"	<SR_HEADER>").append(
						"		<FuncId>MERCHANTID_AVAILABLE</FuncId>").append(
								"		<SecurityKey/>").append(
										"		<MsgVersion>0000</MsgVersion>").append(
												"		<RequestorChannelId>IVR</RequestorChannelId>").append(
														"		<SrDate>").append(sdfSrDate.get().format(new Date())).append("</SrDate>\r\n").append(
																"		<RequestorUserId>").append("IVR_").append(sdfSrDate.get().format(new Date())).append("</RequestorUserId>").append(
																		"	</SR_HEADER>").append(
																				"	<MerchantId>").append(strMSISDN).append("</MerchantId>").append(
																						"</MOBILY_BSL_SR>");   


		System.out.println(str);
		return str.toString();
	}

	/**
	 * Fills bean.responseStr and returns the same bean. "RESP:0:MSISDN,x:ISVALID,y;" on a result,
	 * "RESP:<bean.errorCode>;" on an error code or empty, "RESP:-1:ERRORMSG,...;" on exception.
	 */
	public MPOSbean getValidMerchant(MPOSbean bean) {
		String resp = "";
		String requestId = getRequestId();
		String isValid ="";
		long startTime = System.currentTimeMillis();
		try{
			String request = getMerchandIDrequest(bean.msisdn);
			// Blocks for the reply on the response queue; an exception from the send lands in the
			// catch below and is reported as code -1.
			String response = InitMQ.getMQHandler().sendToMQWithReply(request,  ConstantsUtil.MARCHENT_INQUIRY_REQUEST_QUEUE, ConstantsUtil.SS_SUBSCRIBE_PP_RESPONSE, null);
			// Returns the IsAvailable text when ErrorCode is 0000, and an empty string for any
			// other code or if parsing failed.
			isValid = getMposResposne(response);

			// Example: MSISDN 966500000000 with IsAvailable NO gives
			// RESP:0:MSISDN,966500000000:ISVALID,NO; while an empty result falls back to the
			// bean's errorCode, which is 1111 unless the caller changed it.
			if(isValid!=null&&!isValid.equals(""))
			{
				resp=new StringBuffer("RESP:").append("0").append(":MSISDN,").append(bean.msisdn).append(":ISVALID,").append(isValid).append(";").toString();
			}
			else
			{

				resp=new StringBuffer("RESP:").append(bean.errorCode).append(";").toString();
			}

		}
		catch(Exception exp){
			LoggingClass.logError(new StringBuffer("GETmarchent - msisdn: ").append(bean.msisdn).append(", RequestId: ").append(requestId).toString(),exp);
			// A null exception message is appended as the text null.
			resp=new StringBuffer("RESP:-1").append(":ERRORMSG,").append(exp.getMessage()).append(";").toString();
		}
		long endTime = System.currentTimeMillis();
		LoggingClass.logInfo(new StringBuffer("GETmarchent - msisdn: ").append(bean.msisdn).append(", RequestId: ").append(requestId).append(" Processing Time [").append((endTime-startTime)).append(" ms]").append(" RESPONSE: ").append(resp).toString());
		// The caller's bean is modified in place and returned, so the caller's own reference also
		// sees responseStr.
		bean.responseStr=resp;
		return bean;
	}
	/**
	 * Returns a fixed sample reply whatever requestId is given; its ErrorCode is 0000 and
	 * IsAvailable is NO, so getMposResposne maps it to NO.
	 */
	public static String getValue(String requestId) throws Exception{
		String strs = "<MOBILY_BSL_SR_REPLY>" + 
				"	<SR_HEADER_REPLY>" + 
				"		<FuncId>MERCHANTID_AVAILABLE</FuncId>" + 
				"		<MsgVersion>0000</MsgVersion>" + 
				"		<RequestorChannelId>IVR</RequestorChannelId>" + 
				"		<SrDate>16242054</SrDate>" + 
				"		<SrRcvDate/>" + 
				"		<SrStatus>6</SrStatus>" + 
				"	</SR_HEADER_REPLY>" + 
				"	<ErrorMsg/>" + 
				"	<ErrorCode>0000</ErrorCode>" + 
				"	<MerchantId>966500000000</MerchantId>" + 
				"	<IsAvailable>NO</IsAvailable>" + 
				"</MOBILY_BSL_SR_REPLY>";



		return strs;}


	/**
	 * Any parse failure or missing element is caught and printed here rather than thrown, so
	 * callers get an empty string or a value set by an earlier matching element. When the document
	 * has several MOBILY_BSL_SR_REPLY elements, the last one decides the result.
	 */
	public static String getMposResposne(String response)throws Exception {



		String isAvailable="";
		String errorCode="";
		try {

			Document doc = parseXMLString(response);
			doc.getDocumentElement().normalize();
			System.out.println(new StringBuffer("Root element :").append(doc.getDocumentElement().getNodeName()).toString());

			NodeList nList = doc.getElementsByTagName("MOBILY_BSL_SR_REPLY");

			for (int temp = 0; temp < nList.getLength(); temp++) {

				Node nNode = nList.item(temp);

				System.out.println(new StringBuffer("\nCurrent Element :").append(nNode.getNodeName()).toString());

				if (nNode.getNodeType() == Node.ELEMENT_NODE) {

					Element eElement = (Element) nNode;

					// Only the first ErrorCode under the reply element is read; if there is none,
					// item(0) is null and the resulting exception ends in the catch below.
					errorCode=eElement.getElementsByTagName("ErrorCode").item(0).getTextContent();
					if(errorCode.equals("0000"))
						isAvailable=eElement.getElementsByTagName("IsAvailable").item(0).getTextContent();
					else
					{
						isAvailable="";
					}

				}
			}
		}
		catch(Exception ex)
		{ ex.printStackTrace(); }
		System.out.println(new StringBuffer("the Result=== ? ").append(isAvailable).toString());
		return isAvailable;
	}
	/**
	 * Parses the whole string in memory with Xerces and returns its DOM; read and parse errors are
	 * rethrown unchanged to the caller.
	 */
	public static  Document parseXMLString( String aXMLStr)throws Exception { 



		System.out.println(new StringBuffer("aXMLStr").append(aXMLStr).toString());
		DOMParser parser = new DOMParser();
		try

		{
			// reject DOCTYPE declarations so no external entities are resolved
			parser.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			System.out.println("Started parsing");
			StringReader strReader=new StringReader(aXMLStr);
			InputSource inputSource=new InputSource(strReader);
			parser.parse(inputSource);
			System.out.println("finished parsing");
			// Reached only after a successful parse; on failure the reader is not closed here.
			strReader.close();
		}
		catch	(IOException ex) {

			throw ex;

		}

		catch (SAXException saxEX){

			throw saxEX;  

		} 

		catch (Exception exp) {

			throw exp;  

		}

		return parser.getDocument();


	}
	/**
	 * Adds the counter to the current epoch milliseconds as a number, not as text: with time T and
	 * id 1000 the id is T+1000. Values 1000 to 9999 are used; after 9999 is used the counter
	 * becomes 10000, and the next call resets it to 1000.
	 */
	private static synchronized String getRequestId(){
		if(id > 9999)
			id = 1000;
		return String.valueOf(new Date().getTime() + id++);
	}
	/**
	 * Prints a sample request for MSISDN 12345 without sending it.
	 */
	public static void main(String[] args) throws Exception{
		MposRequestResponse testXML = new MposRequestResponse ();   
		String xml = testXML.getMerchandIDrequest("12345");

		System.out.println(new StringBuffer("this is XML").append(xml).toString());



	}
}
