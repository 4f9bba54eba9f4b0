/*
 * Builds a fixed-layout supplementary-service XML message for a monthly Twitter subscription and
 * sends it one-way over MQ. SubmitTwitterMonthlySubReq takes a request ID from the synchronized
 * counter, calls GetTwitterMonthlySubReq to fill the template from the bean, then hands the text
 * to the MQ handler without waiting for a reply. The caller gets a short status string: "RESP:0;"
 * once the send returns, "RESP:-1;" if anything throws. Both paths log the MSISDN, request ID and
 * elapsed time.
 */
package vas.ussddatamenu.twitter;

import java.text.SimpleDateFormat;
import java.util.Date;

import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

public class TwitterMonthlySub {
	
	/**
	 * Class-wide counter added to the clock to form request IDs; it is read and advanced only
	 * inside the synchronized getRequestId.
	 */
	private static int id = 1000;
	/**
	 * SimpleDateFormat is not thread-safe, so each thread gets its own instance; the pattern
	 * yields 14 digits, year down to second.
	 */
	private static final ThreadLocal<SimpleDateFormat> sdfSrDate = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMddHHmmss"));

	
	/**
	 * Concatenates the fixed template with bean fields exactly as given; a null field is appended
	 * as the literal text null.
	 */
	public String GetTwitterMonthlySubReq(String requestId, TwitterBean bean) throws Exception {
		
		StringBuffer xml = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xml.append("<MOBILY_BSL_MESSAGE>");
		xml.append("<BSL_HEADER><FuncId>SUPPLEMENTARY_SERVICE</FuncId><SecurityKey/><MsgVersion>0000</MsgVersion><RequestorChannelId>USSD</RequestorChannelId>");
		xml.append("<SrDate>").append(sdfSrDate.get().format(new Date())).append("</SrDate>");
		xml.append("<RequestorUserId>USSD</RequestorUserId>");
		xml.append("<RequestorLanguage>").append(bean.language).append("</RequestorLanguage>");
		xml.append("<ReturnCode/><ReturnDesc/></BSL_HEADER>");
		
		xml.append("<Chargeable>Y</Chargeable><ChargeAmount>0.0</ChargeAmount>");
		// Formats the clock again instead of reusing the SrDate value, so the two stamps can
		// differ by one second if the clock ticks between the calls.
		xml.append("<ChannelTransId>USSD_").append(sdfSrDate.get().format(new Date())).append("</ChannelTransId>");
		xml.append("<AccountNumber/>");
		xml.append("<MSISDN>").append(bean.msisdn).append("</MSISDN>");
		xml.append("<PricingPlan>Prepaid Plan</PricingPlan>");
		xml.append("<CustomerCategory/>");
		xml.append("<PackageId/>");
		xml.append("<ServiceName>").append(bean.ServiceName).append("</ServiceName>");
		xml.append("<ServiceType>").append(bean.ServiceType).append("</ServiceType>");
		xml.append("<Plan/>");
		xml.append("<Operation>").append(bean.OperationType).append("</Operation>");
		xml.append("<SubscriptionType>MONTHLY</SubscriptionType>");
		xml.append("<ReplyToRequester>N</ReplyToRequester>");
		xml.append("<AsyncReplyToRequester/><AsyncReplyQueueName/><AsyncReplyQueueManager/><ReasonCode/>");
		
		xml.append("<PromotionalRenewal><OverridingFee/><OverridingPeriod/></PromotionalRenewal>");
		
		xml.append("</MOBILY_BSL_MESSAGE>");
		
		return xml.toString();
   }

	public String SubmitTwitterMonthlySubReq(TwitterBean bean){
		String requestId = TwitterMonthlySub.getRequestId();
		String resp = "";
		long startTime = System.currentTimeMillis();

		try {

			String request = this.GetTwitterMonthlySubReq(requestId, bean);
			// No reply queue is named, so success here only means the message was handed to MQ,
			// not that the subscription was applied.
			InitMQ.getMQHandler().sendMessageOnly(request, ConstantsUtil.USSDDATAMENU_SUPPSVC_SOCIAL_MEDIA_RQ, null,null);
			resp = "RESP:0;";
		} catch (Exception exp) {
			// Any exception from building or sending lands here; the caller sees only "RESP:-1;"
			// and the stack trace goes to the error log.
			LoggingClass.logError(new StringBuffer("Subscribe Twitter Monthly - MSISDN: ").append(bean.msisdn).append(", RequestId: ").append(requestId).toString(), exp);
			resp = "RESP:-1;";
		}
		long endTime=System.currentTimeMillis();
		LoggingClass.logInfo(new StringBuffer("Subscribe Twitter Monthly - MSISDN: ").append(bean.msisdn).append(", RequestId: ").append(requestId)
				.append(" Processing Time [").append(endTime-startTime).append(" ms] RESPONSE: ").append(resp).toString());
		return resp;
	}
	
	/**
	 * Returns epoch milliseconds plus the counter as a decimal string, then advances the counter;
	 * with the clock at T and id 9999 it returns T+9999 and leaves id at 10000, so the next call
	 * first resets id to 1000.
	 */
	private static synchronized String getRequestId(){
		if(id > 9999){
			id = 1000;
		}
		return String.valueOf(new Date().getTime() + id++);
	}
}
