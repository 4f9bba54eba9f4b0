/*
 * Builds a USSD supplementary-service request from the bean and sends it to the
 * USSDDATAMENU_SUPPSVC_SOCIAL_MEDIA_RQ queue constant. SubmitBlackBerrySubReq takes an id, calls
 * GetBlackBerrySubReq, sends the XML with sendMessageOnly and maps success or an exception to a
 * RESP string. It logs the elapsed time either way. Channel, user, security key and charge amount
 * are fixed in the header. Language, MSISDN, operation, service number and plan type come from the
 * bean, escaped.
 */
package vas.ussddatamenu.BlackBerry10;

import java.text.SimpleDateFormat;
import java.util.Date;

import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

public class BlackBerrySub {

	/**
	 * getRequestId holds this counter within 1000..9999.
	 */
	private static int id = 1000;
	private static final ThreadLocal<SimpleDateFormat> sdfSrDate = ThreadLocal.withInitial(() -> new SimpleDateFormat(
			"yyyyMMddHHmmss"));

	/**
	 * ChannelTransId is "USSD" plus a 14-digit timestamp. SrDate and ChannelTransId each format
	 * their own new Date(), so the two can differ by a second.
	 */
	public String GetBlackBerrySubReq(String requestId, BlackBerryBean bean)
			throws Exception {
		String request = new StringBuffer("<MOBILY_BSL_SR>")
				.append("<SR_HEADER>")
				.append("<FuncId>SUPPLEMENTARY_SERVICE</FuncId>")
				.append("<SecurityKey>123</SecurityKey>")
				.append("<MsgVersion>0000</MsgVersion>")
				.append(
						"<RequestorChannelId>USSD</RequestorChannelId>")
				.append("<SrDate>").append(sdfSrDate.get().format(new Date()))
				.append("</SrDate>")
				.append("<RequestorUserId>USSD</RequestorUserId>")
				.append("<RequestorLanguage>").append(escapeXml(bean.language)).append(
						"</RequestorLanguage>")
				.append("<OverwriteOpenOrder>N</OverwriteOpenOrder>")
				.append("<ChargeAmount>0.0</ChargeAmount>")
				.append("</SR_HEADER>")
				.append("<ChannelTransId>USSD")
				.append(sdfSrDate.get().format(new Date()))
				.append("</ChannelTransId>").append("<MSISDN>").append(
						escapeXml(bean.msisdn))
				.append("</MSISDN>").append(
						"<SupplementaryService>BlackBerry</SupplementaryService>")
				.append("<Operation>").append(escapeXml(bean.OperationType)).append(
						"</Operation>").append(
						"<ReplyToRequester>Y</ReplyToRequester>").append(
						"<ServiceType>").append(escapeXml(bean.ServiceNum)).append(
						"</ServiceType>").append("<PlanType>").append(
						escapeXml(bean.PlanType)).append("</PlanType>").append(
						"</MOBILY_BSL_SR>").toString();

		return request.toString();
	}

	/**
	 * "RESP:0;" only means the send returned without throwing. Any exception is logged and becomes
	 * "RESP:-1;".
	 */
	public String SubmitBlackBerrySubReq(BlackBerryBean bean) {

		String requestId = getRequestId();
		String resp = "";
		long startTime = System.currentTimeMillis();

		try {
			String request = GetBlackBerrySubReq(requestId, bean);
			InitMQ.getMQHandler().sendMessageOnly(request,
					ConstantsUtil.USSDDATAMENU_SUPPSVC_SOCIAL_MEDIA_RQ, null,
					null);

			resp = "RESP:0;";

		} catch (Exception exp) {
			LoggingClass.logError(new StringBuffer(
					"Subscribe black Berry  - MSISDN: ").append(bean.msisdn)
					.append(", RequestId: ").append(requestId).toString(), exp);
			resp = "RESP:-1;";
		}

		long endTime = System.currentTimeMillis();

		LoggingClass.logInfo(new StringBuffer("Subscribe black berry - MSISDN: ")
				.append(bean.msisdn).append(", RequestId: ").append(requestId)
				.append(" Processing Time [").append((endTime - startTime))
				.append(" ms] RESPONSE: ").append(resp).toString());

		return resp;

	}

	/**
	 * Adds the counter to the epoch milliseconds numerically instead of concatenating. For
	 * example, millis 5000 with id 1000 gives "6000". synchronized keeps the wrap check and the
	 * increment atomic.
	 */
	private static synchronized String getRequestId() {

		if (id > 9999) {
			id = 1000;
		}

		return String.valueOf(new Date().getTime() + id++);

	}

	/**
	 * null becomes the text "null". The characters & < > " and ' become entity references, and all
	 * others are copied unchanged.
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
