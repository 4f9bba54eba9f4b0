/*
 * Sends a hot statement verification request for a line over MQ and reduces the reply to "RESP:0;"
 * or "RESP:-1;". setHotStatVerifSubReq takes a request id, has getHotStatVerifSubRequest build the
 * XML from the bean, and sends it. getStartSessionResponse then parses the reply with
 * parseXMLString and checks the ErrorCode under SR_HEADER_REPLY. The per-thread formatter stamps
 * the header, and each call is logged with its elapsed time.
 */
package vas.hotstatement;

import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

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

public class HotStatement {
private static int id = 1000;
	/**
	 * One formatter per thread, since SimpleDateFormat is not thread-safe.
	 */
	private static final ThreadLocal<SimpleDateFormat> sdfSrDate = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMddHHmmss"));

	/**
	 * RequestorChannelId is SR_USSD_ plus a fourteen-digit timestamp, and ChannelTransactionId is
	 * SR_ plus the request id. A null bean field becomes the text "null".
	 */
	private String getHotStatVerifSubRequest(int requestId, HotStatementBean bean) {
		String str = new StringBuffer(
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<MOBILY_BSL_SR>" + "    <SR_HEADER>"
						+ "        <FuncId>")
								.append(bean.funcId).append("</FuncId>").append("        <MsgVersion>0000</MsgVersion>")
								.append("        <RequestorUserId>").append(bean.channelId).append("</RequestorUserId>")
								.append("        <RequestorChannelId>SR_USSD_").append(sdfSrDate.get().format(new Date()))
								.append("</RequestorChannelId>").append("        <ChannelTransactionId>SR_")
								.append(requestId).append("</ChannelTransactionId>").append("        <SrDate>")
								.append(sdfSrDate.get().format(new Date())).append("</SrDate>").append("    </SR_HEADER>")
								.append("    <HotstatementVerificationRequest>").append("        <Msisdn>")
								.append(bean.msisdn).append("</Msisdn>").append("    </HotstatementVerificationRequest>")
								.append("</MOBILY_BSL_SR>").toString();
		return str;
	}

	public String setHotStatVerifSubReq(HotStatementBean bean) {
		int requestId = getRequestId();
		String resp = "";
		long startTime = System.currentTimeMillis();
		try {
			String request = getHotStatVerifSubRequest(requestId, bean);
			resp = InitMQ.getMQHandler().sendToMQWithReply(request, ConstantsUtil.HOT_STATEMNT_VERIFICATION_QUE,
					ConstantsUtil.VAS_CUSTOMERPROFILE_RESPONSE, null);
			// The raw reply is replaced by the parsed result. getStartSessionResponse catches its
			// own exceptions, so a bad reply gives "" rather than "RESP:-1;".
			resp = getStartSessionResponse(resp, new StringBuffer().append(requestId).toString());
		} catch (Exception exp) {
			LoggingClass.logError(new StringBuffer("HOTSTATEMENT_VERIFICATION INQ - MSISDN: ").append(bean.msisdn)
					.append(", RequestId: ").append(requestId).toString(), exp);
			resp = "RESP:-1;";
		}
		long endTime = System.currentTimeMillis();
		LoggingClass.logInfo(
				new StringBuffer("HOTSTATEMENT_VERIFICATION - MSISDN: ").append(bean.msisdn).append(", RequestId: ")
						.append(requestId).append(" Processing Time [").append((endTime - startTime))
						.append(" ms] RESPONSE: ").append(resp).toString());
		return resp;
	}

	/**
	 * A fresh Random gives a value from 0 to 999999998, so ids are not sequential and may repeat.
	 */
	private static synchronized int getRequestId() {
		if (id > 9999) {
			id = 1000;
		}
		return new Random().nextInt(999999999);
	}

	public static String getStartSessionResponse(String response, String requestId) {
		String result = "";
		try {
			Document doc = parseXMLString(response, "", requestId);
			// Only the direct element children of the first SR_HEADER_REPLY are examined. A reply
			// without that element leaves rootNode null, and the catch turns the exception into an
			// empty result.
			Node rootNode = doc.getElementsByTagName("SR_HEADER_REPLY").item(0);
			NodeList nl = rootNode.getChildNodes();
			String err = "";
			for (int j = 0; j < nl.getLength(); j++) {
				Element l_Node;
				String p_szTagName;
				String l_szNodeValue;
				if (nl.item(j) instanceof org.w3c.dom.Element) {
					l_Node = (Element) (nl.item(j));
					p_szTagName = l_Node.getTagName();
					l_szNodeValue = null;
					l_szNodeValue = null;
					if (l_Node.getFirstChild() != null) {
						l_szNodeValue = l_Node.getFirstChild().getNodeValue();
					}
					// Tag matching ignores case, and a later ErrorCode overwrites an earlier one.
					// An ErrorCode with no child leaves err null, so equals throws and the result
					// stays empty.
					if (p_szTagName.equalsIgnoreCase("ErrorCode")) {
						err = l_szNodeValue;
						continue;
					}
				}
			}
			System.out.println(new StringBuffer("err=").append(err).toString());
			// Only the exact text 0000 succeeds. For example, 0, or no ErrorCode at all (err ""),
			// gives "RESP:-1;".
			if (err.equals("0000")) {
				result = "RESP:0;";
			} else {
				result = "RESP:-1;";
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		return result;
	}

	/**
	 * Parses a whole XML string into a DOM with Xerces. Each failure is logged with the MSISDN and
	 * request id and rethrown unchanged, so the caller decides the result. getStartSessionResponse
	 * passes an empty MSISDN.
	 */
	public static Document parseXMLString(String aXMLStr, String msisdn, String requestId) throws Exception {
		DOMParser parser = new DOMParser();
		try {
			// Do not resolve external entities or DTDs from the incoming XML
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			StringReader strReader = new StringReader(aXMLStr);
			InputSource inputSource = new InputSource(strReader);
			parser.parse(inputSource);
			strReader.close();
		} catch (IOException ex) {
			LoggingClass
					.logError(new StringBuffer("parseXMLString - MSISDN: ").append(msisdn).append(", RequestId: ")
							.append(requestId).toString(), ex);
			throw ex;
		} catch (SAXException saxEX) {
			LoggingClass
					.logError(new StringBuffer("parseXMLString - MSISDN: ").append(msisdn).append(", RequestId: ")
							.append(requestId).toString(), saxEX);
			throw saxEX;
		} catch (Exception exp) {
			LoggingClass
					.logError(new StringBuffer("parseXMLString - MSISDN: ").append(msisdn).append(", RequestId: ")
							.append(requestId).toString(), exp);
			throw exp;
		}
		return parser.getDocument();
	}

}
