package vas.simNum;

import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import vas.customerprofile.util.ParserUtil;
import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

/** The Class getSimNUmBA. */
public class getSimNUmBA {

	/** The id auto incremental. */
	private static int id = 1000;

	/**
	 * Inquires the SIM number of the bean's msisdn and fills the bean's response string.
	 *
	 * @param bean the request bean
	 * @return the same bean with the response filled in
	 */

	public getSimnumbean getSimNumbersInquiry(getSimnumbean bean) {
		// The id is taken before the timer starts, so the log line at the end can tie the outcome
		// to this id even if building or sending the request throws.
		String requestId = getRequestId();

		long startTime = System.currentTimeMillis();
		try {

			String request = getsSimNumberInquiryRequest(requestId, bean);

			String response = InitMQ.getMQHandler().sendToMQWithReply(request, ConstantsUtil.CUSTOMER_PRODUCT_RQ,
					ConstantsUtil.SS_SUBSCRIBE_PP_RESPONSE, null);

			// A null result means the response could not be parsed; the reply then carries the
			// bean's preset errorCode rather than a SIM number.
			String Result = getSimNumberInquiryResponse(response, bean, requestId);
			if (Result != null) {
				// The bean's Simnumber was filled by the parse step, so this must run after it; if
				// no SIM characteristic was found, the text "null" is appended here.
				bean.responseStr = new StringBuffer("RESP:").append("0:MSISDN,").append(bean.msisdn).append(":SIM,").append(bean.Simnumber)
						.append(";").toString();
			} else {
				bean.responseStr = new StringBuffer("RESP:").append(bean.errorCode).append(";").toString();
			}

		} catch (Exception exp) {
			// log error message
			LoggingClass.logError(new StringBuffer("getSimNumbersInquiry - ").append("msisdn: ").append(bean.msisdn).append(", RequestId: ").append(requestId).toString(),
					exp);

			// return error response
			bean.responseStr = new StringBuffer("RESP:").append("-1:ERRORMSG,").append(exp.getMessage()).append(";").toString();
		}
		// The elapsed time covers building the request, the MQ round trip and parsing, on success
		// and on failure alike.
		long endTime = System.currentTimeMillis();
		// log response

		LoggingClass.logInfo(new StringBuffer("getSimteNumbersInquiry - ").append("msisdn: ").append(bean.msisdn).append(", RequestId: ")
				.append(requestId).append(" Processing Time [").append((endTime - startTime)).append(" ms]").append(" RESPONSE: ")
				.append(bean.responseStr).toString());

		return bean;
	}

	/**
	 * Builds the SIM number inquiry request.
	 *
	 * @param requestId the request id
	 * @param bean      the bean holding the system id and msisdn
	 * @return the SIM number inquiry request
	 * @throws Exception the exception
	 */

	public String getsSimNumberInquiryRequest(String requestId, getSimnumbean bean) throws Exception {

		StringBuffer str = new StringBuffer(
				new StringBuffer("<NS1:retrieveCustomerProductConfigurationRq xmlns:NS1=\"http://www.integrator.example\"><MsgRqHdr><RqUID>").append(bean.systemID).append("</RqUID>").append("<SCId>IVR</SCId>")

						.append("<FuncId>40202000</FuncId>").append("</MsgRqHdr>").append("<Body>").append("<sourceCriteria>").append("<Id>")
						.append(bean.msisdn).append("</Id>").append("<Specification>").append("<Name>MSISDN</Name>").append("</Specification>")
						.append("</sourceCriteria>").append("<targetCriteria> ").append("<Name>AllContractsWithProduct</Name>")
						.append("</targetCriteria>").append("</Body>").append("</NS1:retrieveCustomerProductConfigurationRq>").toString());
		return str.toString();
	}

	/**
	 * Parses the SIM number inquiry response and stores the SIM number in the bean.
	 *
	 * @param response  the response
	 * @param bean      the request bean
	 * @param requestId the request id
	 * @return the parsed result, or null if parsing failed or no SIM was found
	 */
	
	private static String getSimNumberInquiryResponse(String response, getSimnumbean bean, String requestId) {
		String res = null;
		try {
			String msisdn = bean.msisdn;
		
			Document doc = ParserUtil.parseXMLString(response, msisdn, requestId);
		
			NodeList nl = null;

			String errorcode = "";
			String simNumber = "";
			String name = "";
			String value = "";

			// Each CharacteristicValue is checked in document order, and the loop stops at the
			// first one whose Name is SIM, ignoring case and surrounding spaces.
			for (int idx = 0; idx < doc.getElementsByTagName("CharacteristicValue").getLength(); idx++) {
				
				Node rootNode = doc.getElementsByTagName("CharacteristicValue").item(idx);
				nl = rootNode.getChildNodes();
				name = ParserUtil.getValueFromNode(rootNode.getChildNodes(), "Characteristic/Name",
						"Name");
				
				for (int j = 0; j < nl.getLength(); j++) {
					Node l_Node =nl.item(j);
					if (l_Node instanceof Element) {
						Element element = (Element)l_Node;
						String p_szTagName = element.getTagName();
						String l_szNodeValue = null;

						// An element with no child leaves a null value, so an empty Value tag
						// yields a null SIM number.
						if (element.getFirstChild() != null)
							l_szNodeValue = element.getFirstChild().getNodeValue();
						 

						if (p_szTagName.equalsIgnoreCase("Value")) {
							value = l_szNodeValue;
						}
					
					}
				}
				// Value keeps whatever the last Value child of this block held; if a block has no
				// Value child, the value from an earlier block carries over.
				if (name != null && name.trim().equalsIgnoreCase("SIM")) {
					res = value;
					bean.Simnumber =value;
					break;
				}

			}
			// When no SIM entry matches, res stays null and the caller gives the errorCode response.
			if (res != null)
				res = res + errorcode + ":SIMNUMBER," + simNumber;

		} catch (Exception e) {
			// Parse failures are caught here and return null, which the caller turns into the
			// errorCode response.
			System.out.println("exception" + e.getMessage());
			e.printStackTrace();
		}

		return res;
	}

	/**
	 * Gets the request id.
	 *
	 * @return the request id
	 */
	private static synchronized String getRequestId() {
		// The counter wraps from 9999 back to 1000, so one of 9000 offsets is added to the current
		// epoch milliseconds; for example, 1700000000000 + 1000 gives "1700000001000".
		if (id > 9999)
			id = 1000;
		// The method is synchronized so that concurrent callers never read or increment the shared
		// counter at the same time.
		return String.valueOf(new Date().getTime() + (id++));
	}

}
