/*
 * Standalone harness for the SIM inquiry parsing: getValue supplies a canned configuration
 * response, and main feeds it through getResponseState, which walks every CharacteristicValue
 * element and prints the Value of the one whose name is SIM. getSimRequest builds a fixed request
 * text, and getResponse wraps a parse result in the RESP:...; form. Nothing in this class touches
 * the message queue; all inputs are literals.
 */
package vas.simNum;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import vas.customerprofile.util.ParserUtil;

public class testSim {

	/**
	 * Shared instance created when the class loads; main builds its own instance instead of using
	 * it.
	 */
	public static testSim testXML1 = new testSim();

	/**
	 * Returns the same literal request on every call; requestId is not read, and the id and msisdn
	 * are fixed strings.
	 */
	public String getSimRequest(String requestId) throws Exception {

		StringBuffer str = new StringBuffer(
				new StringBuffer("<MsgRqHdr><RqUID>").append("123456").append("</RqUID").append("<SCId>IVR</SCId>")

						.append("<FuncId>40202000</FuncId>").append("</MsgRqHdr>").append("<Body>").append("<sourceCriteria>").append("<Id>")
						.append("966500000001").append("</Id>").append("<Specification>").append("<Name>MSISDN</Name>").append("</Specification>")
						.append("</sourceCriteria>").append("targetCriteria> ").append("<Name>AllContractsWithProduct</Name>")
						.append("</targetCriteria>").append("</Body>").append("</NS1:retrieveCustomerProductConfigurationRq>").toString());
		return str.toString();
	}

	public String getValue(String requestId) throws Exception {

		// Canned response with four CharacteristicValue entries, each holding a Characteristic
		// Name and a Value; the second is named SIM, so a scan stops there.
		String strs = "<NS1:retrieveCustomerProductConfigurationRs xmlns:NS1=\"http://www.integration.example\">"
				+ "<MsgRsHdr xmlns=\"http://www.integration.example\"><StatusCode>" + "I000000</StatusCode>" + "<RqUID>" + "12345_TEST" + "</RqUID></MsgRsHdr>"
				+ "<Body><NS2:customerConfiguration xmlns:NS2=\"http://www.ibm.com/xmlns/prod/websphere/fabric/2009/12/telecom/operations/inventory/schema/CustomerConfigurationMessage\">"
				+ "<Agreement> <AgreementItem> "
				+ "<CharacteristicValue> <Characteristic>"
				+ "<Name>XContractpkId</Name>"
				+ "</Characteristic><Value>12123213212315465465465464</Value>"
				+ "</CharacteristicValue><CharacteristicValue>" + "<Characteristic>"
				+ "<Name>SIM</Name>"
				+ "</Characteristic><Value>8996632013111917922</Value>"
				+ "</CharacteristicValue><CharacteristicValue>" + "<Characteristic>"
				+ "<Name>CreatedDealerId</Name>"  
				+ "</Characteristic><Value>060066</Value>"
				+ "</CharacteristicValue><CharacteristicValue>" + "<Characteristic>"
				+ "<Name>CreatedShopId</Name>" 
				+ "</Characteristic><Value>060066</Value>" + "</CharacteristicValue>"
				+ "</AgreementItem> <CustomerAccountId><Id>1000119098023380</Id></CustomerAccountId>"
				+ "</Agreement><Customer><Party><PartyExtensions><ChangeRecord><CreatorDealer>060066</CreatorDealer></ChangeRecord></PartyExtensions></Party></Customer>"
				+ "</NS2:customerConfiguration></Body></NS1:retrieveCustomerProductConfigurationRs>";
		return strs;
	}
	/**
	 * Parses the SIM number response and prints the SIM number found.
	 *
	 * @param response  the response
	 * @param msisdn    the msisdn
	 * @param requestId the request id
	 * @return the response state
	 */
	private static String getResponseState(String response, String msisdn, String requestId) {
		// The result is built only from locals that stay empty, so it ends as ":SIMNUMBER," when
		// the code reaches the end, or stays empty if an exception is caught first; the SIM value
		// is printed, not returned.
		String res = "";
		try {
			Document doc = ParserUtil.parseXMLString(response, msisdn, requestId);
			Node rootNode =null;
			Node inerNood =null;
			NodeList nl = null;
			NodeList n2 = null;

			String errorcode = "";
			String simNumber = "";
			String name = "";
			String value = "";

			// The element list is fetched again for the loop test and on each pass, and document
			// order decides which entry matches first.
			for (int idx = 0; idx < doc.getElementsByTagName("CharacteristicValue").getLength(); idx++) {
				
				 rootNode = doc.getElementsByTagName("CharacteristicValue").item(idx);
				nl = rootNode.getChildNodes();
				name = ParserUtil.getValueFromNode(rootNode.getChildNodes(), "Characteristic/Name",
						"Name");
				
				// Scans the direct children for a Value element; value keeps the previous entry's
				// text when an entry has none, and becomes null when the Value element has no
				// child.
				for (int j = 0; j < nl.getLength(); j++) {
					Node l_Node =nl.item(j);
					if (l_Node instanceof Element) {
						Element element = (Element)l_Node;
						String p_szTagName = element.getTagName();
						String l_szNodeValue = null;

						if (element.getFirstChild() != null)
							l_szNodeValue = element.getFirstChild().getNodeValue();
                    	

						if (p_szTagName.equalsIgnoreCase("Value")) {
							value = l_szNodeValue;
						}
					
					}
				}
				// The name match trims and ignores case, so " sim " also matches; only the first
				// match is printed.
				if (name != null && name.trim().equalsIgnoreCase("SIM")) {
					System.out.println(value);
					break;
				}

			}
			res = res + errorcode + ":SIMNUMBER," + simNumber;

		} catch (Exception e) {
			System.out.println("exception" + e.getMessage());
			e.printStackTrace();
		}

		return res;
	}

	/**
	 * Logs the inputs and wraps the state, so a state of ":SIMNUMBER," gives "RESP::SIMNUMBER,;".
	 */
	private String getResponse(String response, String msisdn, String requestId) {

		StringBuilder res = new StringBuilder("RESP:");

		System.out.println("resposne==" + response);

		System.out.println("msisdn==" + msisdn);
		System.out.println("requestId==" + requestId);

		String str = getResponseState(response, msisdn, requestId);
		System.out.println("str===" + str);
		res.append(str);

		res.append(";");

		return res.toString();
	}

	public static void main(String[] args) throws Exception {
		testSim testXML = new testSim();
		String a = testXML.getValue("12345");
		System.out.println("thei is XML" + a);
		// The returned state is discarded; the only output is what getResponseState prints.
		getResponseState(a, "966500000002", "123456");
		
		

	}
}
