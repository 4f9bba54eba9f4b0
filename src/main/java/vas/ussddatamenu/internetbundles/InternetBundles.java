/*
 * Turns an InternetBundlesBean into a supplementary-service subscription XML and posts it to the
 * request queue without reading a reply. SubmitInternetBundlesReq returns "RESP:0;" if the send
 * returns and "RESP:-1;" if anything throws. getRequestId is called twice, once for the id that is
 * logged and once inside the XML for ChannelTransId. The two calls give independent numbers. Bean
 * values are appended without XML escaping, and a null field appears as the text "null".
 */
package vas.ussddatamenu.internetbundles;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

public class InternetBundles 
{

	private static int id = 1000;
	private static final ThreadLocal<SimpleDateFormat> sdfSrDate = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMddHHmmss"));
	
	/**
	 * Operation falls back to "subscribe" when bean.operation is null or trims to empty. For
	 * example, "   " becomes "subscribe", while " unsubscribe " passes through with its spaces
	 * kept. ChannelTransId is "USSD-" plus a fresh random id, not the requestId argument.
	 */
	public String  GetInternetBundlesRequest(int requestId, InternetBundlesBean bean)throws Exception {

		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xml.append("<MOBILY_BSL_MESSAGE>")
		   .append("<BSL_HEADER>")
		   .append("<FuncId>SUPPLEMENTARY_SERVICE</FuncId>")
		   .append("<SecurityKey>1234</SecurityKey>")
		   .append("<MsgVersion>0001</MsgVersion>")
		   .append("<RequestorChannelId>").append("USSD").append("</RequestorChannelId>")
		   .append("<SrDate>").append(sdfSrDate.get().format(new Date())).append("</SrDate>")
		   .append("<RequestorUserId>").append("USSD").append("</RequestorUserId>")
		   .append("<RequestorLanguage>").append(bean.language).append("</RequestorLanguage>")
		   .append("<ReturnCode/>")
		   .append("<ReturnDesc/>")
		   .append("</BSL_HEADER>")
		   .append("<Chargeable>Y</Chargeable>")
		   .append("<ChargeAmount/>")
		   .append("<ChannelTransId>").append("USSD-").append(getRequestId()).append("</ChannelTransId>")
		   .append("<AccountNumber/>")
		   .append("<MSISDN>").append(bean.msisdn).append("</MSISDN>")
		   .append("<PricingPlan>2</PricingPlan>")
		   .append("<CustomerCategory>Individual</CustomerCategory>")
		   .append("<PackageId/>")
		   .append("<ServiceName>").append(bean.ServiceName).append("</ServiceName>")
		   .append("<ServiceType/>")
		   .append("<Plan/>")
		   .append("<Operation>").append((bean.operation==null||bean.operation.trim().length()<1)?"subscribe":bean.operation).append("</Operation>")
		   .append("<SubscriptionType/>")
		   .append("<ReplyToRequester>N</ReplyToRequester>")
		   .append("<ReasonCode/>")
		   .append("<PromotionalRenewal>")
		   .append("<OverridingFee/>")
		   .append("<OverridingPeriod/>")
		   .append("</PromotionalRenewal>")
		   .append("</MOBILY_BSL_MESSAGE>");
		   
		   return xml.toString();
		   
	}
	
	/**
	 * Returns only one of two fixed strings and never reports what the backend did with the
	 * message.
	 */
	public String SubmitInternetBundlesReq(InternetBundlesBean bean) {
		
		// This number is used only for the log lines below.
		int requestId = getRequestId();
		String resp = "";
		long startTime = System.currentTimeMillis();
		try {
			String request = this.GetInternetBundlesRequest(requestId, bean);
			InitMQ.getMQHandler().sendMessageOnly(request, ConstantsUtil.USSDDATAMENU_SUPPSVC_SOCIAL_MEDIA_RQ, null, null);
			resp = "RESP:" + "0;";
		} catch (Exception exp) {
			LoggingClass.logError(
					new StringBuffer("SubscribeMonthly - ")
						.append("MSISDN: ").append(bean.msisdn)
						.append(", RequestId: ").append(requestId).toString(), exp);
			resp = "RESP:" + "-1;";
		}
		
		long endTime = System.currentTimeMillis();

		LoggingClass.logInfo(
				new StringBuffer("SubscribeMonthly - ")
					.append("MSISDN: ").append(bean.msisdn)
					.append(", RequestId: ").append(requestId).append(" Processing Time [")
					.append(endTime - startTime).append(" ms] RESPONSE: ").append(resp).toString());
		
		return resp;
	}
	
	/**
	 * The return value does not depend on the counter.
	 */
	private static synchronized int getRequestId() {
		if(id > 9999)
			id = 1000;
		
		// nextInt's bound is exclusive, so results run from 0 to 999998 and repeats are possible.
		return new Random().nextInt(999999); 
	}
}
