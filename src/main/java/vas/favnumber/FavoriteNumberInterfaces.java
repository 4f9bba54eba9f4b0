/*
 * Sends favorite-number requests over MQ. setFavoriteNumberSetting builds a setting request and
 * queues it without waiting. getFavoriteNumbersInquiry sends an inquiry, waits for the reply,
 * parses it into the bean and formats a RESP string from it. Both write their result to the
 * caller's bean's responseStr, return that same bean and log the elapsed time. Request ids come
 * from a synchronized static counter, and dates from per-thread formatters.
 */
package vas.favnumber;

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

public class FavoriteNumberInterfaces {

	// Global
	private static int id = 1000;

	/**
	 * "RESP:0;" means only that the message was queued. Any failure while building or sending
	 * becomes "RESP:-1:ERRORMSG," followed by the exception message.
	 */
	public FavoriteNumberBean setFavoriteNumberSetting(FavoriteNumberBean bean) {
		//Generate request id
		String requestId = getRequestId();
		long startTime = System.currentTimeMillis();

		try {
			String request = getSettingFavoriteNumberRequest(requestId, bean);

			//Put The Request on the MQ
			InitMQ.getMQHandler().sendMessageOnly(request,
					ConstantsUtil.MOBILY_FUNC_FAVNUMBERSET_BSL_REQUEST,
					null,
					null);
			bean.responseStr = "RESP:0;";
		} catch (Exception exp) {
			StringBuffer sBuf = new StringBuffer();
			sBuf.append("setFavoriteNumberSetting - msisdn: ");
			sBuf.append(bean.msisdn);
			sBuf.append(", RequestId: ");
			sBuf.append(requestId);
			LoggingClass.logError(sBuf.toString(), exp);

			sBuf.setLength(0);
			sBuf.append("RESP:-1:ERRORMSG,");
			sBuf.append(exp.getMessage());
			sBuf.append(";");
			bean.responseStr = sBuf.toString();
		}
		long endTime = System.currentTimeMillis();
		StringBuffer sBuf1 = new StringBuffer();
		sBuf1.append("setFavoriteNumberSetting - msisdn: ");
		sBuf1.append(bean.msisdn);
		sBuf1.append(", RequestId: ");
		sBuf1.append(requestId);
		sBuf1.append(" Processing Time [");
		sBuf1.append((endTime - startTime));
		sBuf1.append(" ms]");
		sBuf1.append(" RESPONSE: ");
		sBuf1.append(bean.responseStr);
		LoggingClass.logInfo(sBuf1.toString());

		return bean;
	}

	/**
	 * Sends the inquiry to the request queue and blocks for a reply on the response queue. It then
	 * fills the bean from the reply and builds responseStr from its fields.
	 */
	public FavoriteNumberBean getFavoriteNumbersInquiry(FavoriteNumberBean bean) {
		//Generate request id
		String requestId = getRequestId();
		long startTime = System.currentTimeMillis();

		try {
			String request = getFavoriteNumberInquiryRequest(requestId, bean);
			String response = InitMQ.getMQHandler().sendToMQWithReply(
					request,
					ConstantsUtil.MOBILY_INQ_FAVORITE_NUMBER_REQUEST,
					ConstantsUtil.MOBILY_INQ_FAVORITE_NUMBER_RESPONSE,
					null);

			// Returns the same bean, now holding the header ErrorCode and, on success, the
			// comma-joined number lists.
			bean = getFavoriteNumberInquiryResponse(response, bean, requestId);
			// If the reply has no ErrorCode element, errorCode stays "" and the else branch yields
			// "RESP:;". An ErrorCode element without text sets it to null, and the trim in the
			// parser then throws, which is handled by the catch block below.
			if (bean.errorCode.trim().equals("0000")) {
				StringBuffer sBuf = new StringBuffer();
				// For MSISDN m with two international numbers a and b, this builds
				// "RESP:0:MSISDN,m:INTFAVORITENUMBER,a,b:NATFAVORITENUMBER,...;".
				sBuf.append("RESP:0:MSISDN,");
				sBuf.append(bean.msisdn);
				sBuf.append(":INTFAVORITENUMBER,");
				sBuf.append(bean.intFavNumber);
				sBuf.append(":NATFAVORITENUMBER,");
				sBuf.append(bean.natFavNumber);
				sBuf.append(":SSFAVORITECOUNTRY,");
				sBuf.append(bean.ssFavCountry);
				sBuf.append(";");
				bean.responseStr = sBuf.toString();
			} else {
				// Passes the backend code through, so code 1234 gives "RESP:1234;".
				StringBuffer sBuf = new StringBuffer();
				sBuf.append("RESP:");
				sBuf.append(bean.errorCode);
				sBuf.append(";");
				bean.responseStr = sBuf.toString();
			}
		} catch (Exception exp) {
			StringBuffer sBuf = new StringBuffer();
			sBuf.append("getFavoriteNumbersInquiry - msisdn: ");
			sBuf.append(bean.msisdn);
			sBuf.append(", RequestId: ");
			sBuf.append(requestId);
			LoggingClass.logError(sBuf.toString(), exp);

			// The same buffer is cleared and reused, so the log line above is written before the
			// response text replaces it.
			sBuf.setLength(0);
			sBuf.append("RESP:-1:ERRORMSG,");
			sBuf.append(exp.getMessage());
			sBuf.append(";");
			bean.responseStr = sBuf.toString();
		}
		long endTime = System.currentTimeMillis();
		StringBuffer sBuf1 = new StringBuffer();
		sBuf1.append("getFavoriteNumbersInquiry - msisdn: ");
		sBuf1.append(bean.msisdn);
		sBuf1.append(", RequestId: ");
		sBuf1.append(requestId);
		sBuf1.append(" Processing Time [");
		sBuf1.append((endTime - startTime));
		sBuf1.append(" ms]");
		sBuf1.append(" RESPONSE: ");
		sBuf1.append(bean.responseStr);
		LoggingClass.logInfo(sBuf1.toString());

		return bean;
	}

	/**
	 * Generate Request Id
	 */
	private static synchronized String getRequestId() {
		// Appends the four-digit counter to the millisecond time as text, so a time of 123 with id
		// 1000 gives "1231000".
		if(id > 9999)
			id = 1000;
		StringBuffer sBuf = new StringBuffer();
		sBuf.append(new Date().getTime());
		sBuf.append(id++);

		return sBuf.toString();
	}

	/**
	 * Escapes &, <, >, " and ' as entities so that bean values cannot break the XML structure;
	 * null stays null.
	 */
	private static String escapeXml(String value) {
		if (value == null)
			return null;
		StringBuffer sBuf = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '&': sBuf.append("&amp;"); break;
				case '<': sBuf.append("&lt;"); break;
				case '>': sBuf.append("&gt;"); break;
				case '"': sBuf.append("&quot;"); break;
				case '\'': sBuf.append("&apos;"); break;
				default: sBuf.append(c);
			}
		}
		return sBuf.toString();
	}

	/**
	 * One formatter per thread, since SimpleDateFormat is not thread-safe.
	 */
	public static final ThreadLocal<SimpleDateFormat> sdfUpdate = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"));
	public static final ThreadLocal<SimpleDateFormat> clientDateT = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"));
	/**
	 * Formats the SrDate header as fourteen digits, running from year down to seconds.
	 */
	public static final ThreadLocal<SimpleDateFormat> sdfSrDate = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMddHHmmss"));

	/**
	 * ChannelTransId here is channelId followed directly by the request id, with no separator. The
	 * optional elements follow FavNumber, and OperationMode always closes the message.
	 */
	public static String getSettingFavoriteNumberRequest(String requestId, FavoriteNumberBean bean) throws Exception {
		String request = new StringBuffer()
			.append("<MOBILY_BSL_SR>")
			.append(" <SR_HEADER>")
			.append(" <FuncId>FAV_NUMBER_SETTING</FuncId>")
			.append(" <MsgVersion>0000</MsgVersion>")
			.append("  <RequestorChannelId>")
			.append(escapeXml(bean.channelId))
			.append("</RequestorChannelId> ")
			.append("<SrDate>")
			.append(sdfSrDate.get().format(new Date()))
			.append("</SrDate>")
		    .append("  ")
		    .append("<RequestorUserId>")
		    .append(escapeXml(bean.channelId))
		    .append("</RequestorUserId> ")
		    .append("<RequestorLanguage>E</RequestorLanguage>")
		    .append("  ")
		    .append("<OverwriteOpenOrder>N</OverwriteOpenOrder>")
		    .append("  ")
		    .append("<Chargeable>N</Chargeable>")
		    .append("  ")
		    .append("<ChargeAmount>0.0</ChargeAmount> ")
		    .append("</SR_HEADER> ")
		    .append("<ChannelTransId>")
			.append(escapeXml(bean.channelId))
			.append(requestId)
			.append("</ChannelTransId>")
			.append("<LineNumber>")
			.append(escapeXml(bean.msisdn))
			.append("</LineNumber>")
			.append("<FavNumberType>")
			.append(escapeXml(bean.favNumType))
			.append("</FavNumberType>")
			.append("<FavNumber>")
			.append(escapeXml(bean.favNumber))
			.append("</FavNumber>").toString();

			// ReplaceFavNumber is always present: it holds the escaped value, or is an empty
			// element when the value is null or blank.
			if (bean.replaceFavNumber != null && !bean.replaceFavNumber.trim().equals(""))
				request += new StringBuffer().append("<ReplaceFavNumber>").append(escapeXml(bean.replaceFavNumber)).append("</ReplaceFavNumber>").toString();
			else
				request += new StringBuffer().append("<ReplaceFavNumber />").toString();

			// CountryCode is left out entirely when null or blank.
			if (bean.countryCode != null && !bean.countryCode.trim().equals(""))
				request += new StringBuffer().append("<CountryCode>").append(escapeXml(bean.countryCode)).append("</CountryCode>").toString();

		request += new StringBuffer().append("<OperationMode>")
			.append(escapeXml(bean.operationMode))
			.append("</OperationMode>")
		    .append("  ")
		    .append("</MOBILY_BSL_SR>").toString();

		return request;
	}

	/**
	 * Only the channel id and MSISDN vary. The filter always asks for the single OfferID value
	 * written below.
	 */
	public static String getFavoriteNumberInquiryRequest(String requestId, FavoriteNumberBean bean) throws Exception {
		String request = new StringBuffer().append("<EE_EAI_MESSAGE>")
			.append(" <EE_EAI_HEADER>")
			.append(" <MsgFormat>FAVORITE_NUMBER_INQUIRY</MsgFormat>")
			.append(" <MsgVersion>0000</MsgVersion>")
			.append(" <RequestorChannelId>")
			.append(escapeXml(bean.channelId))
			.append("</RequestorChannelId> ")
			.append("<RequestorChannelFunction>INQ</RequestorChannelFunction> ")
			.append("<RequestorUserId/> ")
			.append("<RequestorLanguage/> ")
			.append("<RequestorSecurityInfo/> ")
			.append("</EE_EAI_HEADER> ")
			.append("<MSISDN>")
			.append(escapeXml(bean.msisdn))
			.append("</MSISDN> ")
			.append("<Filters> ")
			.append("<Filter> ")
			.append("<Type>OfferID</Type> ")
			.append("<Value>100041</Value> ")
			.append("</Filter> ")
			.append("</Filters> ")
			.append("</EE_EAI_MESSAGE>").toString();

		return request;
	}

	// xml logic
	public static Document parseXMLString(String aXMLStr, String msisdn, String requestId) throws Exception {
		// Parses the reply into a DOM document with Xerces, with external entities and external
		// DTD loading turned off before the parse.
		DOMParser parser = new DOMParser();

		try {
			// Do not resolve external entities or DTDs
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			StringReader strReader = new StringReader(aXMLStr);
			InputSource inputSource = new InputSource(strReader);
			parser.parse(inputSource);
			strReader.close();
		} catch (IOException ex) {
			StringBuffer sBuf = new StringBuffer();
			sBuf.append("parseXMLString - MSISDN: ");
			sBuf.append(msisdn);
			sBuf.append(", RequestId: ");
			sBuf.append(requestId);
			LoggingClass.logError(sBuf.toString(), ex);
			throw ex;
		} catch (SAXException saxEX) {
			StringBuffer sBuf = new StringBuffer();
			sBuf.append("parseXMLString - MSISDN: ");
			sBuf.append(msisdn);
			sBuf.append(", RequestId: ");
			sBuf.append(requestId);
			LoggingClass.logError(sBuf.toString(), saxEX);
			throw saxEX;
		} catch (Exception exp) {
			StringBuffer sBuf = new StringBuffer();
			sBuf.append("parseXMLString - MSISDN: ");
			sBuf.append(msisdn);
			sBuf.append(", RequestId: ");
			sBuf.append(requestId);
			LoggingClass.logError(sBuf.toString(), exp);
			throw exp;
		}

		return parser.getDocument();
	}

	/**
	 * Reads ErrorCode from the direct children of the header. Only when it equals "0000" does it
	 * read the number elements from the direct children of the root message element.
	 */
	public static FavoriteNumberBean getFavoriteNumberInquiryResponse(String response, FavoriteNumberBean bean, String requestId) throws Exception {
		try {
			Document doc = parseXMLString(response, bean.msisdn, requestId);
			// If the reply has no EE_EAI_HEADER, item(0) is null and the next call throws, which
			// reaches the caller as a failure.
			Node rootNode = doc.getElementsByTagName("EE_EAI_HEADER").item(0);
			NodeList nl = rootNode.getChildNodes();
			for (int j = 0; j < nl.getLength(); j++) {
				if (nl.item(j) instanceof Element) {
					Element l_Node = (Element) nl.item(j);
					String p_szTagName = l_Node.getTagName();
					String l_szNodeValue = null;
					// Only the first child's value is taken, so an element with no text yields
					// null.
					if (l_Node.getFirstChild() != null) {
						l_szNodeValue = l_Node.getFirstChild().getNodeValue();
					}

					if (p_szTagName.equalsIgnoreCase("ErrorCode")) {
						bean.errorCode = l_szNodeValue;
					}
				}
			}

			// Any code other than "0000" skips the body, leaving the number fields as they were.
			if (bean.errorCode.trim().equals("0000")) {
				rootNode = doc.getElementsByTagName("EE_EAI_MESSAGE").item(0);
				nl = rootNode.getChildNodes();
				for (int j = 0; j < nl.getLength(); j++) {
					if (nl.item(j) instanceof Element) {
						Element l_Node = (Element) nl.item(j);
						String p_szTagName = l_Node.getTagName();
						String l_szNodeValue = null;
						if (l_Node.getFirstChild() != null) {
							l_szNodeValue = l_Node.getFirstChild().getNodeValue();
						}

						if (p_szTagName.equalsIgnoreCase("InternationalFavouriteNumber")) {
							// Repeated elements are comma-joined, so InternationalFavouriteNumber
							// elements holding 111 and 222 give "111,222". An element without text
							// appends "null".
							if (bean.intFavNumber != null && !bean.intFavNumber.trim().equals("")) {
								bean.intFavNumber += ",";
							}
							bean.intFavNumber += l_szNodeValue;
						} else if (p_szTagName.equalsIgnoreCase("NationalFavouriteNumber")) {
							if (bean.natFavNumber != null && !bean.natFavNumber.trim().equals("")) {
								bean.natFavNumber += ",";
							}
							bean.natFavNumber += l_szNodeValue;
						} else if (p_szTagName.equalsIgnoreCase("SSFavoriteCountry")) {
							if (bean.ssFavCountry != null && !bean.ssFavCountry.trim().equals("")) {
								bean.ssFavCountry += ",";
							}
							bean.ssFavCountry += l_szNodeValue;
						}
					}
				}
				return bean;
			}
			// Reached when the code is not "0000"; the bean then carries only the error code from
			// this reply.
			return bean;
		} catch (Exception exp) {
			throw exp;
		}
	}

}
