/*
 * Builds a promo-server XML request that subscribes an MSISDN to a fixed WhatsApp roaming promo
 * with a caller-supplied duration, and sends it over MQ naming a response queue.
 * subscribeWhatsAppRoamingMonthly draws a request ID, calls getMonthlyRoamingRequest, and returns
 * whatever text the MQ handler gives back; only an exception is turned into "RESP:-1;". Every call
 * logs MSISDN, request ID, elapsed time and the result.
 */
package vas.ussddatamenu.whatsapp;

import java.text.SimpleDateFormat;
import java.util.Date;

import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

public class WhatsappRoamingSub {

	/**
	 * Class-wide counter added to the clock for request IDs; changed only inside the synchronized
	 * getRequestId.
	 */
	private static int id = 1000;
	
	/**
	 * One formatter per thread since SimpleDateFormat is not thread-safe.
	 */
	private static final ThreadLocal<SimpleDateFormat> sdfSrDate = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMddHHmmss"));

	/**
	 * The header always carries function 16 and the BSL backend channel; the body takes msisdn,
	 * customerType, isAcknowledgable, duration and durationUnit from the bean, so a bean left at
	 * its defaults sends CustomerType 1 and IsAcknowledgable 0.
	 */
	private String getMonthlyRoamingRequest(String requestId, WhatsAppBean bean){

		StringBuffer xml = new StringBuffer("<MOBILY_BSL_SR>");
		xml.append("<SR_HEADER>");
		xml.append("<FuncId>16</FuncId>");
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
		xml.append("<PromoID>WhatsApp Roaming Package</PromoID>");
		xml.append("<CustomerType>").append(bean.customerType).append("</CustomerType>");
		xml.append("<PackageID></PackageID>");
		xml.append("<IsAcknowledgable>").append(bean.isAcknowledgable).append("</IsAcknowledgable>");
		xml.append("<ReplyToQueueName></ReplyToQueueName>");
		xml.append("<ReplyToQueueManagerName></ReplyToQueueManagerName>");
		
		// Plain string concatenation, so a null duration or durationUnit is written as the text
		// null inside the Value element.
		xml.append("<Dynamic-Params><Param><Key>Duration</Key><Value>"+bean.duration+"</Value></Param>" +
						   "<Param><Key>Duration Unit</Key><Value>"+bean.durationUnit+"</Value></Param></Dynamic-Params>");
		xml.append("  </MOBILY_BSL_SR>");

		return xml.toString();

	}
	
	public String subscribeWhatsAppRoamingMonthly(WhatsAppBean bean){
		String requestId = getRequestId();
		String resp = "";
		long startTime = System.currentTimeMillis();

		try {
			String request = getMonthlyRoamingRequest(requestId, bean);
			// Unlike the one-way senders, this names the customer-profile response queue and
			// returns the handler's result unchanged, so its format is whatever that call yields
			// rather than a RESP code.
			resp = InitMQ.getMQHandler().sendToMQWithReply(request, ConstantsUtil.MOBILY_PROMO_SERVER_REQUEST,
					ConstantsUtil.VAS_CUSTOMERPROFILE_RESPONSE, null);
		} catch (Exception exp) {
			// Only here is a fixed code produced; callers can tell a local failure by "RESP:-1;".
			LoggingClass.logError(new StringBuffer("Subscribe WhatsApp Roaming Monthly - MSISDN: ").append(bean.msisdn).append(", RequestId: ").append(requestId).toString(), exp);
			resp = "RESP:-1;";
		}
		long endTime=System.currentTimeMillis();
		LoggingClass.logInfo(new StringBuffer("Subscribe WhatsApp Roaming Monthly - MSISDN: ").append(bean.msisdn).append(", RequestId: ").append(requestId)
				.append(" Processing Time [").append(endTime-startTime).append(" ms] RESPONSE: ").append(resp).toString());
		return resp;
	}
	
	/**
	 * Returns epoch milliseconds plus the counter; with the clock at T and id 1000 it returns
	 * T+1000 and leaves id at 1001, wrapping back to 1000 after 9999.
	 */
	private static synchronized String getRequestId(){
		if(id > 9999){
			id = 1000;
		}
		return String.valueOf(new Date().getTime() + id++);
	}
}
