/*
 * Builds a promo-server XML request from caller-supplied function and promo IDs and sends it over
 * MQ naming a response queue. SubmitWhatsAppWeeklySubReq draws a request ID, calls getRequest, and
 * returns the text the MQ handler gives back; an exception becomes "RESP:-1;". Each call logs
 * MSISDN, request ID, elapsed time and that result.
 */
package vas.ussddatamenu.whatsapp;

import java.text.SimpleDateFormat;
import java.util.Date;

import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

public class WhatsappWeeklySub {

	/**
	 * Class-wide counter added to the clock for request IDs; advanced only under the class lock in
	 * getRequestId.
	 */
	private static int id = 1000;
	
	/**
	 * Per-thread SimpleDateFormat, since one instance must not be shared across threads.
	 */
	private static final ThreadLocal<SimpleDateFormat> sdfSrDate = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMddHHmmss"));

	/**
	 * Builds the promo server request for the bean's promo ID.
	 */
	private String getRequest(String requestId, WhatsAppBean bean){

		StringBuffer xml = new StringBuffer("<MOBILY_BSL_SR>");
		xml.append("<SR_HEADER>");
		// Unlike the roaming request, the function ID comes from the bean, so FunctionID must be
		// set before the call or the element holds the text null.
		xml.append("<FuncId>").append(bean.FunctionID).append("</FuncId>");
		xml.append("<SecurityKey>SECURITY_KEY_PLACEHOLDER</SecurityKey>");
		xml.append("<ChannelTransId></ChannelTransId>");
		xml.append("<MsgVersion>0001</MsgVersion>");
		xml.append("<RequestorChannelId></RequestorChannelId>");
		xml.append("<RequestorUserId>USSD</RequestorUserId>");
		xml.append("<SrDate>").append(sdfSrDate.get().format(new Date())).append("</SrDate>");
		xml.append("<BackendChannel>BSL</BackendChannel>");
		xml.append("<OverwriteOpenOrder>N</OverwriteOpenOrder>");
		xml.append("<Chargeable></Chargeable>");
		xml.append("<ChargeAmount></ChargeAmount>");
		xml.append("</SR_HEADER>");
		xml.append("<MSISDN>").append(bean.msisdn).append("</MSISDN>");
		xml.append("<AccountNumber></AccountNumber>");
		// promoID has no default in the bean, so the caller has to set it for the request to name
		// a promo.
		xml.append("<PromoID>").append(bean.promoID).append("</PromoID>");
		xml.append("<CustomerType>").append(bean.customerType).append("</CustomerType>");
		xml.append("<PackageID></PackageID>");
		xml.append("<IsAcknowledgable>").append(bean.isAcknowledgable).append("</IsAcknowledgable>");
		xml.append("<ReplyToQueueName></ReplyToQueueName>");
		xml.append("<ReplyToQueueManagerName></ReplyToQueueManagerName>");
		xml.append("</MOBILY_BSL_SR>");

		return xml.toString();

	}
	
	public String SubmitWhatsAppWeeklySubReq(WhatsAppBean bean){
		String requestId = getRequestId();
		String resp = "";
		long startTime = System.currentTimeMillis();
		
		try {
			String request = this.getRequest(requestId, bean);
			// Sends to the promo-server request queue with the customer-profile response queue for
			// the reply, and passes the handler's result straight to the caller.
			resp = InitMQ.getMQHandler().sendToMQWithReply(request, ConstantsUtil.MOBILY_PROMO_SERVER_REQUEST, ConstantsUtil.VAS_CUSTOMERPROFILE_RESPONSE, null);
		} catch (Exception exp) {
			// Build and send failures both end here and map to "RESP:-1;".
			LoggingClass.logError(new StringBuffer("Subscribe WhatsApp Weekly - MSISDN: ").append(bean.msisdn).append(", RequestId: ").append(requestId).toString(), exp);
			resp = "RESP:-1;";
		}
		long endTime=System.currentTimeMillis();
		LoggingClass.logInfo(new StringBuffer("Subscribe WhatsApp Weekly - MSISDN: ").append(bean.msisdn)
				.append(", RequestId: ").append(requestId).append(" Processing Time [").append(endTime-startTime)
				.append(" ms] RESPONSE: ").append(resp).toString());
		return resp;
	}
	
	/**
	 * Returns epoch milliseconds plus the counter and increments it; when id exceeds 9999 it is
	 * reset to 1000 before use.
	 */
	private static synchronized String getRequestId(){
		if(id > 9999){
			id = 1000;
		}
		return String.valueOf(new Date().getTime() + id++);
	}
}
