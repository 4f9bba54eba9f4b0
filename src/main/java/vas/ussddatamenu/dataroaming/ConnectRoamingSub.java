/*
 * Builds a Connect Roaming promotion request from the bean and sends it with sendToMQWithReply,
 * naming the promo server request queue and the customer profile response queue constants.
 * subscribeConnectRoaming takes an id, builds the XML, sends it and logs the elapsed time. It
 * returns the handler's reply string, and only an exception yields "RESP:-1;". Bandwidth, duration
 * and duration unit travel as Key/Value pairs under Dynamic-Params.
 */
package vas.ussddatamenu.dataroaming;

import java.text.SimpleDateFormat;
import java.util.Date;

import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

public class ConnectRoamingSub {

	/**
	 * getRequestId holds this counter within 1000..9999.
	 */
	private static int id = 1000;
	private static final ThreadLocal<SimpleDateFormat> sdfSrDate = ThreadLocal.withInitial(() -> new SimpleDateFormat(
			"yyyyMMddHHmmss"));

	/**
	 * Starts with an XML declaration and uses a fixed FuncId 16, account number and PromoID.
	 * ChannelTransId and RequestorUserId are "SR_USSD_" plus a 14-digit timestamp. These two and
	 * SrDate each call new Date() separately, so the three values can differ by a second.
	 */
	private String getConnRoamingSubRequest(String requestId,
			ConnectRoamingBean bean) {
		String request = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
				.append("<MOBILY_BSL_SR>")
				.append("<SR_HEADER>")
				.append("<FuncId>16</FuncId>")
				.append("<SecurityKey/>")
				.append("<ChannelTransId>SR_USSD_")
				.append(sdfSrDate.get().format(new Date()))
				.append("</ChannelTransId>")
				.append("<MsgVersion>0000</MsgVersion>")
				.append("<RequestorChannelId>USSD</RequestorChannelId>")
				.append("<RequestorUserId>SR_USSD_")
				.append(sdfSrDate.get().format(new Date()))
				.append("</RequestorUserId>")
				.append("<SrDate>").append(sdfSrDate.get().format(new Date()))
				.append("</SrDate>")
				.append("</SR_HEADER>").
				// BSL Header
				append("<MSISDN>").append(escapeXml(bean.msisdn)).append("</MSISDN>")
				.append("<AccountNumber>321981265426</AccountNumber >")
				.append("<PromoID>Connect Roaming</PromoID>")
				.append("<CustomerType>").append(escapeXml(bean.customerType)).append(
						"</CustomerType>").append("<PackageID>").append(
						escapeXml(bean.packageID)).append("</PackageID>").append(
						"<IsAcknowledgable>").append(escapeXml(bean.isAcknowledgable))
				.append("</IsAcknowledgable>").append("<ReplyToQueueName/>")
				.append("<ReplyToQueueManagerName/>")
				.append("<Dynamic-Params>")
				//dynamic Params start
				.append("<Param>").append("<Key>Bandwidth</Key>").append(
						"<Value>").append(escapeXml(bean.bandwidth)).append("</Value>")
				.append("</Param>").append("<Param>").append(
						"<Key>Duration</Key>").append("<Value>").append(
						escapeXml(bean.duration)).append("</Value>").append("</Param>")
				.append("<Param>").append("<Key>Duration Unit</Key>").append(
						"<Value>").append(escapeXml(bean.durationUnit)).append("</Value>")
				.append("</Param>")
				//dynamic Params End
				.append("</Dynamic-Params>").append("</MOBILY_BSL_SR>")
				.toString();
		return request;
	}

	/**
	 * resp is whatever sendToMQWithReply returns, passed back unchanged, so callers see the reply
	 * rather than a fixed "RESP:0;". The info log records it on both paths.
	 */
	public String subscribeConnectRoaming(ConnectRoamingBean bean) {
		String requestId = getRequestId();
		String resp = "";
		long startTime = System.currentTimeMillis();
		try {
			String request = getConnRoamingSubRequest(requestId, bean);
			resp = InitMQ.getMQHandler().sendToMQWithReply(request,
					ConstantsUtil.MOBILY_PROMO_SERVER_REQUEST,
					ConstantsUtil.VAS_CUSTOMERPROFILE_RESPONSE, null);
		} catch (Exception exp) {
			LoggingClass.logError(new StringBuffer(
					"Subscribe Connect Roaming - MSISDN: ")
					.append(bean.msisdn).append(", RequestId: ").append(
							requestId).toString(), exp);
			resp = "RESP:-1;";
		}
		long endTime = System.currentTimeMillis();
		LoggingClass.logInfo(new StringBuffer(
				"Subscribe Connect Roaming - MSISDN: ").append(
				bean.msisdn).append(", RequestId: ").append(
				requestId).append(" Processing Time [").append(
				(endTime - startTime)).append(" ms] RESPONSE: ").append(resp).toString());
		return resp;
	}
	
	/**
	 * Numeric sum of the epoch milliseconds and the counter. For example, 5000 + 1000 gives
	 * "6000". synchronized keeps the wrap check and the increment atomic across threads.
	 */
	private static synchronized String getRequestId() {

		if (id > 9999) {
			id = 1000;
		}

	return  String.valueOf((new Date().getTime() + (id++)));

	}

	/**
	 * null becomes the text "null", and the five XML special characters become entity references.
	 */
	private static String escapeXml(Object value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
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
}
