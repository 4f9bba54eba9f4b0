/*
 * Builds a fixed-layout supplementary-service XML message for a monthly WhatsApp subscription and
 * sends it one-way over MQ. SubmitWhatsAppMonthlySubReq draws a request ID from the synchronized
 * counter, calls GetWhatsAppMonthlySubReq to fill the template from the bean, and passes the text
 * to the MQ handler without awaiting a reply. It returns "RESP:0;" once the send returns and
 * "RESP:-1;" on any exception, and logs MSISDN, request ID and elapsed time either way.
 */
package vas.ussddatamenu.whatsapp;

import java.text.SimpleDateFormat;
import java.util.Date;

import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

public class WhatsAppMontlySub {

	/**
	 * Class-wide counter added to the clock to form request IDs; touched only inside the
	 * synchronized getRequestId.
	 */
	private static int id = 1000;
	/**
	 * Per-thread formatter because SimpleDateFormat is not thread-safe; produces 14-digit
	 * timestamps down to the second.
	 */
	private static final ThreadLocal<SimpleDateFormat> sdfSrDate = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMddHHmmss"));
	
	
	/**
	 * Fills the template from language, msisdn, ServiceName, ServiceType and OperationType; a null
	 * field is appended as the text null.
	 */
	public String GetWhatsAppMonthlySubReq(String requestId, WhatsAppBean bean) throws Exception {
		StringBuffer xml = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xml.append("<MOBILY_BSL_MESSAGE>");
		xml.append("<BSL_HEADER><FuncId>SUPPLEMENTARY_SERVICE</FuncId><SecurityKey/><MsgVersion>0000</MsgVersion><RequestorChannelId>USSD</RequestorChannelId>");
		xml.append("<SrDate>").append(sdfSrDate.get().format(new Date())).append("</SrDate>");
		xml.append("<RequestorUserId>USSD</RequestorUserId>");
		xml.append("<RequestorLanguage>").append(bean.language).append("</RequestorLanguage>");
		xml.append("<ReturnCode/><ReturnDesc/></BSL_HEADER>");
		xml.append("<Chargeable>Y</Chargeable>");
		xml.append("<ChargeAmount>0.0</ChargeAmount>");
		// A second clock read, so ChannelTransId can be one second later than SrDate if the clock
		// ticks between the calls.
		xml.append("<ChannelTransId>USSD_").append(sdfSrDate.get().format(new Date())).append("</ChannelTransId>");
		// The account number is a fixed literal sent for every subscriber, not a value from the
		// bean.
		xml.append("<AccountNumber>1-9H20EUT</AccountNumber>");
		xml.append("<MSISDN>").append(bean.msisdn).append("</MSISDN>");
		xml.append("<PricingPlan/>");
		xml.append("<CustomerCategory/>");
		xml.append("<PackageId/>");
		xml.append("<ServiceName>").append(bean.ServiceName).append("</ServiceName>");
		xml.append("<ServiceType>").append(bean.ServiceType).append("</ServiceType>");
		xml.append("<Plan/>");
		xml.append("<Operation>").append(bean.OperationType).append("</Operation>");
		xml.append("<SubscriptionType>MONTHLY</SubscriptionType>");
		xml.append("<ReplyToRequester>N</ReplyToRequester>");
		xml.append("<PromotionalRenewal>");
		xml.append("<OverridingFee/>");
		xml.append("<OverridingPeriod/>"); 
		xml.append("</PromotionalRenewal>");

		xml.append("</MOBILY_BSL_MESSAGE>");		
		return xml.toString();
   }

	public String SubmitWhatsAppMonthlySubReq(WhatsAppBean bean){
		String requestId = WhatsAppMontlySub.getRequestId();
		String resp = "";
		long startTime = System.currentTimeMillis();

		try {

			String request = this.GetWhatsAppMonthlySubReq(requestId, bean);
			// No reply queue is given, so "RESP:0;" below only confirms the message was handed to
			// MQ.
			InitMQ.getMQHandler().sendMessageOnly(request, ConstantsUtil.USSDDATAMENU_SUPPSVC_SOCIAL_MEDIA_RQ, null,null);
			resp = "RESP:0;";
		} catch (Exception exp) {
			// Build and send failures both end here and map to "RESP:-1;".
			LoggingClass.logError(new StringBuffer("Subscribe WhatsApp Monthly - MSISDN: ").append(bean.msisdn).append(", RequestId: ").append(requestId).toString(), exp);
			resp = "RESP:-1;";
		}
		long endTime=System.currentTimeMillis();
		LoggingClass.logInfo(new StringBuffer("Subscribe WhatsApp Monthly - MSISDN: ").append(bean.msisdn).append(", RequestId: ").append(requestId)
				.append(" Processing Time [").append(endTime-startTime).append(" ms] RESPONSE: ").append(resp).toString());
		return resp;
	}
	
	/**
	 * Returns epoch milliseconds plus the counter, then increments it; once id passes 9999 it is
	 * reset to 1000, so the added offset cycles through 1000..9999.
	 */
	private static synchronized String getRequestId(){
		if(id > 9999){
			id = 1000;
		}
		return String.valueOf(new Date().getTime() + id++);
	}
}
