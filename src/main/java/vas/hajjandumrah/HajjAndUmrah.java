/*
 * Sends a promotion request for a line over MQ without waiting for a reply. sendRequest takes an
 * id from the synchronized getRequestId and builds the MOBILY_BSL_SR XML from the bean's function
 * id, requestor, promo, customer type and package. It then puts that XML on the promo server
 * queue. Success is reported as soon as the send returns, and any exception becomes "RESP:-1;".
 */
package vas.hajjandumrah;

import java.text.SimpleDateFormat;
import java.util.Date;

import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

public class HajjAndUmrah {
/**
 * Shared counter kept within 1000..9999; getRequestId adds it to the current millis.
 */
private static int id = 1000;
	/**
	 * One formatter per thread, since SimpleDateFormat is not thread-safe.
	 */
	private static final ThreadLocal<SimpleDateFormat> SDF = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMddHHmmss"));

	public String getHajjAndUmrahRequest(String requestId, HajjAndUmrahbean bean) throws Exception {

		// RequestorUserId fills both the channel and user header fields. A null bean field is
		// written as the text "null".
		String request = new StringBuffer("<MOBILY_BSL_SR>")
				.append("<SR_HEADER>")
				.append("<FuncId>").append(bean.FunId).append("</FuncId>")
				.append("<SecurityKey>SECURITY_KEY_PLACEHOLDER</SecurityKey>")
				.append("<ChannelTransId>USSD_123434</ChannelTransId>")
				.append("<MsgVersion>0001</MsgVersion>")
				.append("<RequestorChannelId>").append(bean.RequestorUserId).append("</RequestorChannelId>")
	            .append("<RequestorUserId>").append(bean.RequestorUserId).append("</RequestorUserId>")
	            .append("<SrDate>").append(SDF.get().format(new Date())).append("</SrDate>")
	            .append("<BackendChannel>BSL</BackendChannel>")
				.append("</SR_HEADER>")
				.append("<MSISDN>").append(bean.MSISDN).append("</MSISDN>")
	            .append("<AccountNumber/>")
	            .append("<PromoID>").append(bean.PromoID).append("</PromoID>")
	            .append("<CustomerType>").append(bean.CustomerType).append("</CustomerType>")
	            .append("<PackageID>").append(bean.PackageID).append("</PackageID>")
	            .append("<IsAcknowledgable>0</IsAcknowledgable>")
	            .append("<ReplyToQueueName/>")
	            .append("<ReplyToQueueManagerName/>")
				.append("</MOBILY_BSL_SR>")
				.toString();

		return request.toString();
	}

	public String sendRequest(HajjAndUmrahbean bean)  {
		String resp = "";
		String requestId = getRequestId();
		long startTime = System.currentTimeMillis();
		try {
			String request = getHajjAndUmrahRequest(requestId, bean);
			InitMQ.getMQHandler().sendMessageOnly(request, ConstantsUtil.MOBILY_PROMO_SERVER_REQUEST, null,null);
			// No reply is read, so this always yields "RESP:0;" whatever is passed.
			resp = getResponse("", bean.MSISDN, "");
		} catch (Exception exp) {
			LoggingClass.logError(new StringBuffer("setPrepaidPackageConversion - MSISDN: ").append(bean.MSISDN)
					.append(", RequestId: ").append(requestId).toString(),
					exp);
			resp = "RESP:-1;";
		}
		long endTime = System.currentTimeMillis();
		LoggingClass.logInfo(
				new StringBuffer("setPrepaidPackageConversion - MSISDN: ").append(bean.MSISDN).append(", RequestId: ")
						.append(requestId).append(" Processing Time [").append((endTime - startTime))
						.append(" ms] RESPONSE: ").append(resp).toString());
		return resp;
	}

	/**
	 * Ignores its arguments; the fixed value marks a send that did not throw.
	 */
	String getResponse(String response, String msisdn, String requestId) {
		StringBuilder res = new StringBuilder("RESP:0;");
		return res.toString();
	}

	private static synchronized String getRequestId() {
		if (id > 9999) {
			id = 1000;
		}
		return String.valueOf(new Date().getTime() + id++);
	}

}
