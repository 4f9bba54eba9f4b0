/*
 * Sends a supplementary-services inquiry for one MSISDN over MQ and turns the reply into a RESP
 * string for the caller. inquirySS builds the request with getReq and hands the reply to
 * getStartSessionResponse. That method parses the reply with parseXMLString and fills the caller's
 * SSBean with the header return code and one InnerBean per CUST_TYPE_INQ_SIEBEL element. inquirySS
 * then formats the bean's fields. getStartSessionResponse prints and swallows its own failures, so
 * the bean comes back partly filled or unchanged, and inquirySS's check on returnCode decides the
 * outcome.
 */
package vas.ivr.enhancement;

import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

public class SSInquiry {

	/**
	 * One formatter per thread, since SimpleDateFormat is not thread-safe. It is declared here but not
	 * used by the methods shown.
	 */
	private static final ThreadLocal<SimpleDateFormat> SDF = ThreadLocal.withInitial(() -> new SimpleDateFormat(
			"yyyyMMddHHmmss"));
	/**
	 * Counter for getRequestId; it cycles from 1000 to 9999 and is shared through the synchronized
	 * method.
	 */
	private static int id = 1000;

	/**
	 * Non-static inner class, so creating one needs an SSInquiry instance. getStartSessionResponse
	 * and inquirySS fill returnCode, list and responseStr; msisdn is the caller's input.
	 */
	public class SSBean {
		String returnCode;
		ArrayList list;
		String responseStr;
		public String msisdn;

		class InnerBean {
			String serviceName;
			String status;
		}
	}

	public String inquirySS(SSBean bean) {
		String res = "";
		long startTime = System.currentTimeMillis();
		try {
			// The reply string returned by the MQ handler is what gets parsed. An empty requestId
			// is passed on, so parse-error log lines show it blank.
			res = InitMQ.getMQHandler().sendToMQWithReply(getReq(bean.msisdn),
					ConstantsUtil.SS_INQUIRY_Q, ConstantsUtil.VAS_CUSTOMER_PROFILE_RESPONSE_QUEUE,
					null);
			bean = getStartSessionResponse(res, bean, "");
			// Success is "0"; the parser turns a "0000" success code into "0". A missing ReturnCode
			// leaves it null and the exception path is taken.
			if (bean.returnCode.trim().equals("0")) {
				bean.responseStr = "RESP:0";
				if (bean.list != null && bean.list.size() > 0) {
					bean.responseStr = new StringBuffer(bean.responseStr)
							.append(":SS").toString();
					// Each InnerBean adds ",name#status". For example, entries (CF, A) and (CW, I)
					// give "RESP:0:SS,CF#A,CW#I;". A missing ServiceName or Status is appended as
					// the text "null".
					for (int i = 0; i < bean.list.size(); i++) {
						SSBean.InnerBean currSS = (SSBean.InnerBean) bean.list
								.get(i);
						bean.responseStr = new StringBuffer(bean.responseStr)
								.append(",").append(currSS.serviceName)
								.append("#").append(currSS.status).toString();
					}
				}
				bean.responseStr = new StringBuffer(bean.responseStr).append(
						";").toString();
			} else {
				// Any other code is echoed back, so a return code "1234" gives "RESP:1234;".
				bean.responseStr = new StringBuffer("RESP:").append(
						bean.returnCode).append(";").toString();
			}

			res = bean.responseStr;

		} catch (Exception exp) {
			LoggingClass.logError(new StringBuffer(
					"Inquiry supplementary services - MSISDN: ").append(
					bean.msisdn).toString(), exp);
			res = new StringBuffer("RESP:-1:ERRORMSG,").append(
					exp.getMessage()).append(";").toString();
		}

		long endTime = System.currentTimeMillis();
		LoggingClass.logInfo(new StringBuffer(
				"Inquiry supplementary services - MSISDN: ").append(
				bean.msisdn).append(" Processing Time [").append(
				(endTime - startTime)).append(" ms] RESPONSE: ").append(
				res).toString());

		return res;
	}

	/**
	 * Builds the inquiry envelope with fixed header values (IVR channel, English, return code
	 * 0000) and inserts the MSISDN as given.
	 */
	public String getReq(String msisdn) {
		return new StringBuffer(
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
				.append("<EE_EAI_MESSAGE>")
				.append("<EE_EAI_HEADER>")
				.append(
						"<MsgFormat>SUPPLEMENTARY_SERVICES_INQUIRY</MsgFormat>")
				.append("<MsgVersion>0001</MsgVersion>")
				.append("<RequestorChannelId>IVR</RequestorChannelId>")
				.append("<RequestorChannelFunction>INQUIRY</RequestorChannelFunction>")
				.append("<RequestorUserId/>")
				.append("<RequestorLanguage>E</RequestorLanguage>")
				.append("<RequestorSecurityInfo>secure</RequestorSecurityInfo>")
				.append("<ReturnCode>0000</ReturnCode>")
				.append(
						"<ChannelTransId/></EE_EAI_HEADER>")
				.append("<MSISDN>").append(msisdn).append("</MSISDN>").append(
						"</EE_EAI_MESSAGE>").toString();
	}

	/**
	 * Returns epoch milliseconds plus the counter as a number, so 1,000,000 ms and id 1000 give
	 * "1001000". The counter wraps back to 1000 once it passes 9999.
	 */
	private static synchronized String getRequestId() {
		if (id > 9999)
			id = 1000;

		return String.valueOf((new Date()).getTime()
				+ (id++));
	}

	/**
	 * Returns the same bean it was given, with returnCode set from the reply header and, on
	 * success, list rebuilt from the body. requestId appears only in parseXMLString's log lines.
	 */
	public static SSBean getStartSessionResponse(String response, SSBean bean,
			String requestId) {
		try {
			Document doc = parseXMLString(response, bean.msisdn,
					requestId);

			Node rootNode = doc.getElementsByTagName("EE_EAI_HEADER")
					.item(0);
			NodeList nl = rootNode.getChildNodes();

			// Only element children of the first EE_EAI_HEADER are read. An empty element yields
			// null, and if ReturnCode appears more than once the last one wins.
			for (int j = 0; j < nl.getLength(); j++) {
				if (nl.item(j) instanceof Element) {
					Element l_Node = (Element) nl.item(j);
					String p_szTagName = l_Node.getTagName();
					String l_szNodeValue = null;
					if (l_Node.getFirstChild() != null)
						l_szNodeValue = l_Node.getFirstChild()
								.getNodeValue();

					if (p_szTagName.equalsIgnoreCase("ReturnCode"))
						bean.returnCode = l_szNodeValue;
				}
			}

			// Both "0" and "0000" count as success and are normalised to "0".
			if (bean.returnCode.trim().equals("0") || bean.returnCode.trim().equals("0000")) {
				bean.returnCode = "0";
				// A fresh list replaces any earlier one, so reusing a bean doesn't accumulate
				// entries.
				bean.list = new ArrayList();

				// Each CUST_TYPE_INQ_SIEBEL element anywhere in the document becomes one
				// InnerBean, in document order. It takes the text of its ServiceName and Status
				// children and ignores the other children.
				for (int i = 0; i < doc.getElementsByTagName(
						"CUST_TYPE_INQ_SIEBEL").getLength(); i++) {
					SSBean.InnerBean currPromo = bean.new InnerBean();
					rootNode = doc.getElementsByTagName(
							"CUST_TYPE_INQ_SIEBEL").item(i);
					nl = rootNode.getChildNodes();

					for (int j = 0; j < nl.getLength(); j++) {
						if (nl.item(j) instanceof Element) {
							Element l_Node = (Element) nl.item(j);
							String p_szTagName = l_Node.getTagName();
							String l_szNodeValue = null;
							if (l_Node.getFirstChild() != null)
								l_szNodeValue = l_Node.getFirstChild()
										.getNodeValue();

							if (p_szTagName.equalsIgnoreCase("ServiceName"))
								currPromo.serviceName = l_szNodeValue;
							if (p_szTagName.equalsIgnoreCase("Status"))
								currPromo.status = l_szNodeValue;
						}
					}// for

					bean.list.add(currPromo);
				}
			}// if return code
		} catch (Exception exp) {
			exp.printStackTrace();
		}

		return bean;
	}

	/**
	 * With DOCTYPE disallowed, a reply that declares one fails with a SAXException. Every failure
	 * is logged with the MSISDN and request id and then rethrown unchanged.
	 */
	public static Document parseXMLString(String aXMLStr, String msisdn,
			String requestId) throws Exception {
		DOMParser parser = new DOMParser();
		try {
			// reject DOCTYPE declarations to keep external entities out
			parser.setFeature(
					"http://apache.org/xml/features/disallow-doctype-decl",
					true);
			StringReader strReader = new StringReader(aXMLStr);
			InputSource inputSource = new InputSource(strReader);
			parser.parse(inputSource);
			strReader.close();
		} catch (IOException ex) {
			LoggingClass.logError(new StringBuffer("parseXMLString - MSISDN: ")
					.append(msisdn).append(", RequestId: ").append(requestId)
					.toString(), ex);
			throw ex;
		} catch (SAXException saxEX) {
			LoggingClass.logError(new StringBuffer("parseXMLString - MSISDN: ")
					.append(msisdn).append(", RequestId: ").append(requestId)
					.toString(), saxEX);
			throw saxEX;
		} catch (Exception exp) {
			LoggingClass.logError(new StringBuffer("parseXMLString - MSISDN: ")
					.append(msisdn).append(", RequestId: ").append(requestId)
					.toString(), exp);
			throw exp;
		}

		return parser.getDocument();
	}

	/**
	 * Prints the request XML that getReq builds for a sample MSISDN.
	 */
	public static void main(String a[]) {
		String res = "<EE_EAI_MESSAGE><EE_EAI_HEADER><MsgFormat>CUST_TYPE_INQ_SIEBEL</MsgFormat><MsgVersion>0000</MsgVersion><RequestorChannelId>EAI</RequestorChannelId><RequestorChannelFunction>INQUIRY</RequestorChannelFunction><RequestorUserId>EAI</RequestorUserId><RequestorLanguage>E</RequestorLanguage><RequestorSecurityInfo>secure</RequestorSecurityInfo><ReturnCode>0000</ReturnCode></EE_EAI_HEADER><AccountNumber>100141484149217</AccountNumber><UserGender>M</UserGender><LineNumber>966500000003</LineNumber><PackageId>2050</PackageId><CustomerType>2</CustomerType><PackageDescription>eLife Fixed Voice</PackageDescription><CustomerCategory>Consumer</CustomerCategory><CreationTime>26022018070056</CreationTime><IsMix>N</IsMix><CorporatePackage>No</CorporatePackage><IsNewControl>N</IsNewControl><IsCorporateKA>No</IsCorporateKA><CustomerId>1000119127010402</CustomerId><BillingId>100141484149198</BillingId><ServiceId>100141484149217</ServiceId><VIPProfiles><VIPProfile/></VIPProfiles><IS_IUC>N</IS_IUC><ISMSIM>N</ISMSIM><CPEMACAddress>CCCC.bbbb.4097</CPEMACAddress><TTLSPassword>CCCC.bbbb.4097</TTLSPassword><Domain>live.operator.example</Domain><PackageServiceType>Fixed Voice</PackageServiceType><PlanCategory>5</PlanCategory><CustomerEmail>test.user@operator.example</CustomerEmail><CustomerActualSegment>SILVER</CustomerActualSegment><BirthDate>09121994</BirthDate><PrimContactMobile>+966500000002</PrimContactMobile><PrimContactEmail>test.user@operator.example</PrimContactEmail><VisaExpiryDate>2019-12-09 00:00:00</VisaExpiryDate><WajidSegment></WajidSegment><PackageCreationTime></PackageCreationTime><Address><Street>ban</Street><City>Riyadh</City><POBox>2344</POBox></Address><CR_ID></CR_ID></EE_EAI_MESSAGE>";

		SSInquiry ss = new SSInquiry();
		System.out.println(ss.getReq("9662222222"));

	}

}
