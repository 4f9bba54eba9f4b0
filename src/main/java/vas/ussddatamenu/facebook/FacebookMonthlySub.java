/*
 * Turns a bean into a monthly supplementary-service subscription XML string and posts it to a
 * request queue without reading any reply. SubmitFacebookMonthlySubReq first takes an id from the
 * class-wide counter and then has GetFacebookMonthlySubReq build the body. It sends the body and
 * maps the outcome to "RESP:0;" or "RESP:-1;". The id goes only into the log lines. The message
 * carries its own time-based ChannelTransId instead.
 */
package vas.ussddatamenu.facebook;

import java.text.SimpleDateFormat;
import java.util.Date;

import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;
import vas.util.ParserMain;

public class FacebookMonthlySub 
{

	/**
	 * Class-wide counter shared by every instance; getRequestId reads and changes it only while
	 * holding the class lock.
	 */
	private static int id = 1000;
	/**
	 * One formatter per thread, since SimpleDateFormat is not thread-safe.
	 */
	private static final ThreadLocal<SimpleDateFormat> sdfSrDate = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMddHHmmss"));
	
	/**
	 * The requestId argument does not appear in the output. ChannelTransId is "USSD_" plus the
	 * same second-resolution timestamp pattern as SrDate. The two are formatted from separate Date
	 * objects, so they can differ by one second if the clock ticks between them.
	 */
	public String  GetFacebookMonthlySubReq(String requestId, FacebookBean bean)throws Exception {

		StringBuffer xml = new StringBuffer();
		// StringBuffer is local to this call, so its built-in locking has no effect here. The
		// chained appends fix the element order of the message.
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		// Bean fields are XML-escaped; a null field is written as the text "null".
		xml.append("<MOBILY_BSL_MESSAGE>").append("<BSL_HEADER>")
		.append("<FuncId>SUPPLEMENTARY_SERVICE</FuncId>").append("<SecurityKey/>")
		.append("<MsgVersion>0000</MsgVersion>").append("<RequestorChannelId>USSD</RequestorChannelId>")
		.append("<SrDate>").append(sdfSrDate.get().format(new Date())).append("</SrDate>")
		.append("<RequestorUserId>USSD</RequestorUserId>")
		.append("<RequestorLanguage>").append(ParserMain.escapeXml(bean.language)).append("</RequestorLanguage>")
		.append("<ReturnCode/>")
		.append("<ReturnDesc/>")
		.append("</BSL_HEADER>")
		.append("<Chargeable>Y</Chargeable>").append("<ChargeAmount>0.0</ChargeAmount>")
		.append("<ChannelTransId>").append("USSD_").append(sdfSrDate.get().format(new Date())).append("</ChannelTransId>")
		.append("<AccountNumber/>").append("<MSISDN>").append(ParserMain.escapeXml(bean.msisdn)).append("</MSISDN>").append("<PricingPlan>Postpaid Plan</PricingPlan>")
		.append("<CustomerCategory/>")
		.append("<PackageId/>")
		.append("<ServiceName>").append(ParserMain.escapeXml(bean.ServiceName)).append("</ServiceName>")
		.append("<ServiceType>").append(ParserMain.escapeXml(bean.ServiceType)).append("</ServiceType>")
		.append("<Plan/>")
		.append("<Operation>").append(ParserMain.escapeXml(bean.OperationType)).append("</Operation>").append("<SubscriptionType>MONTHLY</SubscriptionType>")
		.append("<ReplyToRequester>N</ReplyToRequester>")
		.append("<AsyncReplyToRequester/>")
		.append("<AsyncReplyQueueName/>").append("<AsyncReplyQueueManager/>").append("<ReasonCode/>").append("<PromotionalRenewal>").append("<OverridingFee/>")
		.append("<OverridingPeriod/>").append("</PromotionalRenewal>").append("</MOBILY_BSL_MESSAGE>");
		
		return xml.toString();
	}
	
	public String SubmitFacebookMonthlySubReq(FacebookBean bean) {
		
		// The id is fetched before the timer starts and is logged on both the success and the
		// failure path.
		String requestId = getRequestId();
		String resp = "";
		long startTime = System.currentTimeMillis();
		try {
			String request = this.GetFacebookMonthlySubReq(requestId, bean);
			// No reply is read here. Success only means this call returned without throwing.
			InitMQ.getMQHandler().sendMessageOnly(request, ConstantsUtil.USSDDATAMENU_SUPPSVC_SOCIAL_MEDIA_RQ, null, null);
			resp = "RESP:" + "0;";
		} catch (Exception exp) {
			LoggingClass.logError(
					new StringBuffer("Subscribe Facebook Monthly - ")
						.append("MSISDN: ").append(bean.msisdn)
						.append(", RequestId: ").append(requestId).toString(), exp);
			// Any exception ends here, whether it came from building the XML or from the queue
			// send, so the caller cannot tell the two apart.
			resp = "RESP:" + "-1;";
		}
		
		long endTime = System.currentTimeMillis();

		// Logs once per call, after either outcome, with the elapsed wall-clock milliseconds and
		// the chosen response string.
		LoggingClass.logInfo(
				new StringBuffer("Subscribe Facebook Monthly - ")
					.append("MSISDN: ").append(bean.msisdn)
					.append(", RequestId: ").append(requestId).append(" Processing Time [")
					.append(endTime - startTime).append(" ms] RESPONSE: ").append(resp).toString());
		
		return resp;
	}
	
	// current time in millis plus a counter that wraps back to 1000 after 9999
	private static synchronized String getRequestId() {
		// The counter is used at 9999 and then incremented to 10000. The next call sees 10000 and
		// resets it, so the values handed out cycle through 1000 to 9999.
		if(id > 9999)
			id = 1000;
		
		// This is numeric addition, not concatenation. With a clock of 5000 ms and a counter of
		// 1000, the id is "6000".
		return String.valueOf(new Date().getTime() + id++);
	}
	
}
