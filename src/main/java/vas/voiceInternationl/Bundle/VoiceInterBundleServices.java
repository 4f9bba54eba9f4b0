/*
 * Builds a BSL supplementary-service XML message that subscribes an MSISDN to a monthly bundle,
 * and sends it over MQ without waiting for a reply. SubscribeVoiceBundles gets a request id,
 * builds the message with getSubscriptionRequest, and sends it. It returns "RESP:0;" if the send
 * returns and "RESP:-1;" if anything throws, and logs the elapsed time in both cases.
 */
package vas.voiceInternationl.Bundle;

import java.text.SimpleDateFormat;
import java.util.Date;

import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

public class VoiceInterBundleServices {

	/**
	 * Shared request-id counter, changed only inside the synchronized getRequestId and kept
	 * between 1000 and 9999.
	 */
	private static int id = 1000;
	public String SubscribeVoiceBundles(VoiceInterBundleServicesBean bean) {
		String requestId = getRequestId();
		String resp = "";
		long startTime = System.currentTimeMillis();
		try {
			String request = getSubscriptionRequest(requestId, bean);
			InitMQ.getMQHandler().sendMessageOnly(request, ConstantsUtil.MOBILY_FUNC_SS_SUB_MONTHLY_REQUEST, null, null);
			// Success here only means the send call returned, because no reply is read.
			resp = "RESP:0;";
		} catch (Exception exp) {
			LoggingClass.logError("Subscribe - MSISDN: " + bean.msisdn + ", RequestId: " + requestId, exp);
			resp = "RESP:-1;";
		}
		long endTime = System.currentTimeMillis();
		LoggingClass.logInfo("Subscribe - MSISDN: " + bean.msisdn + ", RequestId: " + requestId
				+ " Processing Time [" + (endTime - startTime) + " ms]" + " RESPONSE: " + resp);

		return resp;
	}
	
	/**
	 * One formatter per thread, since SimpleDateFormat is not thread-safe.
	 */
	public static final ThreadLocal<SimpleDateFormat> sdfSrDate = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMddHHmmss"));
	/**
	 * channelId fills both RequestorChannelId and RequestorUserId, and bundleName fills both
	 * ServiceName and ServiceType. The request id becomes ChannelTransId. The other values are
	 * fixed, such as a chargeable monthly "subscribe" operation on pricing plan 2 with
	 * ReplyToRequester set to N.
	 */
	public static String getSubscriptionRequest(String requestId, VoiceInterBundleServicesBean bean) throws Exception {
		String request = new StringBuffer(
				"<MOBILY_BSL_MESSAGE><BSL_HEADER><FuncId>SUPPLEMENTARY_SERVICE</FuncId><SecurityKey></SecurityKey><MsgVersion>0001</MsgVersion><RequestorChannelId>")
				.append(bean.channelId).append("</RequestorChannelId>")
				.append("<SrDate>").append(sdfSrDate.get().format(new Date())).append("</SrDate>")
				.append("<RequestorUserId>").append(bean.channelId).append("</RequestorUserId>")
				.append("<RequestorLanguage>").append(bean.requestorLanguage).append("</RequestorLanguage>")
				.append("<ReturnCode>0000</ReturnCode><ReturnDesc></ReturnDesc></BSL_HEADER>")
				.append("<Chargeable>Y</Chargeable><ChargeAmount></ChargeAmount>")
				.append("<ChannelTransId>").append(requestId).append("</ChannelTransId>")
				.append("<AccountNumber></AccountNumber><MSISDN>").append(bean.msisdn).append("</MSISDN>")
				.append("<PricingPlan>2</PricingPlan><CustomerCategory>Individual</CustomerCategory><PackageId></PackageId>")
				.append("<ServiceName>").append(bean.bundleName).append("</ServiceName>")
				.append("<ServiceType>").append(bean.bundleName).append("</ServiceType>")
				.append("<Plan></Plan><Operation>subscribe</Operation><SubscriptionType>MONTHLY</SubscriptionType>")
				.append("<ReplyToRequester>N</ReplyToRequester><AsyncReplyToRequester></AsyncReplyToRequester>")
				.append("<AsyncReplyQueueName></AsyncReplyQueueName><AsyncReplyQueueManager></AsyncReplyQueueManager>")
				.append("</MOBILY_BSL_MESSAGE>").toString();
		return request;
	}
    /**
     * Appends the counter's digits after the epoch milliseconds instead of adding them, so a time
     * of 5000 with id 1000 gives "50001000".
     */
    private static synchronized String getRequestId() {
        if (id >9999){
          id = 1000;
        }
        
        return new StringBuffer().append(new Date().getTime()).append(id++).toString();
      }
}
