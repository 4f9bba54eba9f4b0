package vas.voiceInternationl.Bundle;

import java.text.SimpleDateFormat;
import java.util.Date;

import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

public class VoiceInterBundleServices {

	/**
	 * Shared counter that cycles from 1000 to 9999 for getRequestId.
	 */
	private static int id = 1000;
	/**
	 * Reports "RESP:0;" as soon as the message is queued. No reply is awaited, so success means
	 * sent, not processed.
	 */
	public String SubscribeVoiceBundles(VoiceInterBundleServicesBean bean) {
		String requestId = getRequestId();
		String resp = "";
		long startTime = System.currentTimeMillis();
		try {
			String request = getSubscriptionRequest(requestId, bean);
			InitMQ.getMQHandler().sendMessageOnly(request, ConstantsUtil.MOBILY_FUNC_SS_SUB_MONTHLY_REQUEST, null, null);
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
	 * Public static SimpleDateFormat. It is not thread-safe if shared across callers.
	 */
	public static SimpleDateFormat sdfSrDate = new SimpleDateFormat("yyyyMMddHHmmss");
	public static String getSubscriptionRequest(String requestId, VoiceInterBundleServicesBean bean) throws Exception {
		String request = "";
	
		return request;
	}
    private static synchronized String getRequestId() {
        if (id >9999){
          id = 1000;
        }
        
        // Concatenates rather than adds. For example, millis 1700000000000 and counter 1000 give
        // "17000000000001000".
        return new StringBuffer().append(new Date().getTime()).append(id++).toString();
      }
}
