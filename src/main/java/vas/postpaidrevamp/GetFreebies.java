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

/**
 * Builds a Siebel asset inquiry for freebies, sends it over MQ and flattens the reply into a
 * '#'-separated list inside a "RESP:" envelope.
 */
public class GetFreebies {
	private static int id = 1000;
	/**
	 *
	 * @return request id as the current time in ms followed by a rolling counter
	 */
	private static synchronized String getRequestId() {
		// Counter stays in 1000..9999, so the suffix is always four digits; e.g. time
		// 1700000000000 with id 1000 gives "17000000000001000".
		if (id > 9999)
			id = 1000;
		return new StringBuffer(String.valueOf(new Date().getTime()))
				.append(id++).toString();
	}

	/**
	 * This api used to get Freebies data from assetinquiry
	 * 
	 * @param msisdn
	 *            user msisdn
	 * @param itemType
	 *            not used
	 * @return String freebies data
	 */
	public String getFreebies(String msisdn,String itemType) {
		String resp = "RESP:0:";
		// Taken before the try so the error and timing logs can always print it.
		String requestId = getRequestId();
		long startTime = System.currentTimeMillis();

		try {
			String request = getFreebiesRequest(msisdn, requestId);
			String assetResp = InitMQ.getMQHandler().sendToMQWithReply(request, ConstantsUtil.SEIBEL_ASSET_REQUEST, ConstantsUtil.SEIBEL_ASSET_RESPONSE, null);
			// The third argument is the full request XML, not requestId, so the parser receives
			// the request text.
			resp += "Freebies,"+getFreebiesList(assetResp, msisdn, request)+";";

		} catch (Exception exp) {
			LoggingClass.logError("setPrepaidPackageConversion - MSISDN: "+msisdn+", RequestId: "+requestId,exp);
			// Any failure replaces the whole reply, so callers see only "RESP:-1;" and never a
			// partial list.
			resp = "RESP:-1;";
		}

		long endTime = System.currentTimeMillis();

		LoggingClass.logInfo("setPrepaidPackageConversion - MSISDN: "+ msisdn + ", RequestId: "+ requestId + " Processing Time [" + (endTime - startTime) + " ms] RESPONSE: " + resp);

		return resp;

	}


	/**
	 * Parses the XML and retrieves Freebies data
	 * 
	 * @param response
	 *            assetresponse as string
	 * @param msisdn
	 *            user msisdn
	 * @param requestId
	 *            request id
	 * @return FreebiesList as string
	 */
	String getFreebiesList(String response, String msisdn, String requestId) throws Exception {
		String res = "";
		try {
			Document doc = ParserUtil.parseXMLString(response, msisdn,requestId);
			Node rootNode = null;

			// Only the first LineService is read; if none exists item(0) is null and the next line
			// throws, and the caller answers "RESP:-1;".
			rootNode = doc.getElementsByTagName("LineService").item(0); // collect
																		// first
																		// LineService
																		// tag
			NodeList nl = rootNode.getChildNodes();
			for (int i = 0; i < nl.getLength(); i++) {
				// Casts every child to Element, so whitespace text nodes between tags raise
				// ClassCastException and end parsing.
				Element element = (Element) nl.item(i);

				if (nl.item(i).getNodeName().equals("Services")) {
					NodeList data = element.getChildNodes();

					for (int j = 0; j < data.getLength(); j++) {
						Node child = data.item(j);
						Element childElement = (Element) child;
						if (childElement.getTagName().equals("ServiceName"))
							res += childElement.getFirstChild().getNodeValue()
									.toString()+"#";
						// An Attribute is read as a name/value pair: first child holds the name,
						// last child the value, and only QTY values are kept.
						if (child.getNodeName().equals("Attribute")) {
							Element pointer = (Element) child.getFirstChild();
							if (pointer.getFirstChild().getNodeValue()
									.toString().equalsIgnoreCase("QTY")) {
								pointer = (Element) child.getLastChild();
								res += pointer.getFirstChild().getNodeValue()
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
	 * Creates The asset Inquiry request
	 * 
	 * @param msisdn
	 *            user msisdn
	 * @param requestId
	 *            request Id
	 * @return assetInquiryRequest as string
	 */
	String getFreebiesRequest(String msisdn, String requestId) {
		// A new formatter per call because SimpleDateFormat is not thread-safe.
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
				+ "<ItemType>Freebies</ItemType>"
				+ "<Bundle></Bundle>"
				+ "</inquiryCriteria>" + "</MOBILY_BSL_SR>";
		return req;

	}
}
