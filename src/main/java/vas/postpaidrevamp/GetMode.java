/*
 * Asks the asset inquiry service over MQ for a subscriber's Mode items and turns the XML reply
 * into a flat '#'-separated string. getMode draws a request id, builds the request with
 * getModeRequest, sends it and waits on the response queue. It then hands the reply to getModeList
 * and wraps the result as "RESP:0:MODE,...;". Any exception along that path, from sending or from
 * parsing, turns the whole answer into "RESP:-1;".
 */
package vas.postpaidrevamp;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import vas.customerprofile.util.ParserUtil;
import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

public class GetMode {

	/**
	 * Rolling suffix for request ids, kept between 1000 and 9999 and updated only under the class
	 * lock of getRequestId.
	 */
	private static int id = 1000;
	/**
	 *
	 * @return request id as the current time in ms followed by a rolling counter
	 */
	private static synchronized String getRequestId() {
		// The counter wraps back to 1000 once 9999 was used, so the suffix is always four digits;
		// with a clock of 123456789 ms and id 1000 the result is "1234567891000".
		if (id > 9999)
			id = 1000;
		return new StringBuffer(String.valueOf(new Date().getTime()))
				.append(id++).toString();
	}

	/**
	 * 
	 * This api used to get MODE data from assetinquiry
	 * @param msisdn User msisdn
	 * @return String mobile mode
	 */
	public String getMode(String msisdn) {
		String resp = "RESP:0:";
		String requestId = getRequestId();
		long startTime = System.currentTimeMillis();

		try {
			String request = getModeRequest(msisdn, requestId);
			String assetResp = InitMQ.getMQHandler().sendToMQWithReply(
					request, ConstantsUtil.SEIBEL_ASSET_REQUEST,
					ConstantsUtil.SEIBEL_ASSET_RESPONSE, null);
			// The prefix is extended only after parsing succeeds; one service with one Mode
			// attribute gives an answer like "RESP:0:MODE,SvcA#MODE#X#;".
			resp += "MODE,"+getModeList(assetResp, msisdn, request) + ";";

		} catch (Exception exp) {
			LoggingClass.logError(
					"setPrepaidPackageConversion - MSISDN: "+ msisdn+ ", RequestId: "+ requestId,exp);
			resp = "RESP:-1;";
		}

		long endTime = System.currentTimeMillis();

		LoggingClass.logInfo("setPrepaidPackageConversion - MSISDN: "+ msisdn 
				+ ", RequestId: "+ requestId+ " Processing Time [" 
				+ (endTime - startTime)+ " ms] RESPONSE: " + resp);

		return resp;

	}

	/**
	 * Parses the XML and retrieves MODE data
	 * @param response
	 * @param msisdn
	 * @param requestId
	 * @return
	 */
	String getModeList(String response, String msisdn, String requestId) throws Exception {
		String res = "";
		try {
			Document doc = ParserUtil.parseXMLString(response, msisdn,requestId);
			Node rootNode = null;

			rootNode = doc.getElementsByTagName("LineService").item(0); 
																		
																		
			NodeList nl = rootNode.getChildNodes();
			for (int i = 0; i < nl.getLength(); i++) {
				// Every child of LineService and of Services is cast to Element, so the reply must
				// carry no text nodes, such as whitespace, between tags.
				Element element = (Element) nl.item(i);

				if (nl.item(i).getNodeName().equals("Services")) {
					NodeList data = element.getChildNodes();

					for (int j = 0; j < data.getLength(); j++) {
						Node child = data.item(j);
						Element childElement = (Element) child;
						if (childElement.getTagName().equals("ServiceName"))
							res += childElement.getFirstChild().getNodeValue()
									.toString()+"#";
				
						// An Attribute is read by position: its first child element holds the key
						// and its last holds the value, so a key Slab with value 5 appends
						// "SLAB#5#".
						if (child.getNodeName().equals("Attribute")) {
							Element pointer = (Element) child.getFirstChild();
							if (pointer.getFirstChild().getNodeValue()
									.toString().equalsIgnoreCase("Mode")) {
								pointer = (Element) child.getLastChild();
								res += "MODE#"+pointer.getFirstChild().getNodeValue()
										.toString()+"#";
							}
							
							if (pointer.getFirstChild().getNodeValue()
									.toString().equalsIgnoreCase("Slab")) {
								pointer = (Element) child.getLastChild();
								res += "SLAB#"+pointer.getFirstChild().getNodeValue()
										.toString()+"#";
							}

						}
					}
				}

			}
			return res;

		} catch (Exception e) {
			// Errors are thrown on; the caller answers "RESP:-1;".
			e.printStackTrace();
			throw e;
		}

	}

	/**
	 * 
	 * @param msisdn as String
	 * @param requestId as request Id
	 * @return Mode Request
	 */
	String getModeRequest(String msisdn, String requestId) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String req = "<MOBILY_BSL_SR>"
				+ "<SR_HEADER>"
				+ "<FuncId>ASSET_INQ_SIEBEL</FuncId>"
				+ "<ServiceRequestId>"+requestId+"</ServiceRequestId>"
				+ "<SCId>USSD</SCId>"
				+ "<EAI_TSTMP>"+ sdf.format(new Date())+ "</EAI_TSTMP>"
				+ "</SR_HEADER>"
				+ "<inquiryCriteria>"
				+ "<MSISDN>"+msisdn+"</MSISDN>"
				+ "<ItemType>Mode</ItemType>"
				+ "<Bundle></Bundle>"
				+ "</inquiryCriteria>"
				+ "</MOBILY_BSL_SR>";
		return req;

	}
}
