/*
 * Turns a SocialMediaBean into a monthly bundle subscription XML and posts it to the request queue
 * without reading a reply. SendSocialBundle120Request returns "RESP:0;" when the send returns and
 * "RESP:-1;" on any exception. Two separate random draws are used: one logged as the request id
 * and one embedded as ChannelTransId. Bean fields are appended unescaped, so a null appears as
 * "null".
 */
package vas.ussddatamenu.socialmediapkg_socialbundles;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

public class SocialBundle120 
{

	private static int id = 1000;
	private static final ThreadLocal<SimpleDateFormat> sdfSrDate = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMddHHmmss"));
	
	/**
	 * Operation defaults to "subscribe" only when OperationType is null. An empty or blank string
	 * is written as is. PackageId and ServiceName come straight from the bean. PricingPlan is
	 * fixed at 1 and SubscriptionType at MONTHLY.
	 */
	public String  GetSocialBundle120Request(int requestId, SocialMediaBean bean)throws Exception {

		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xml.append("<MOBILY_BSL_MESSAGE>").append("<BSL_HEADER>")
		.append("<FuncId>SUPPLEMENTARY_SERVICE</FuncId>").append("<SecurityKey/>")
		.append("<MsgVersion>0001</MsgVersion>").append("<RequestorChannelId>USSD</RequestorChannelId>")
		.append("<SrDate>").append(sdfSrDate.get().format(new Date())).append("</SrDate>")
		.append("<RequestorUserId>USSD</RequestorUserId>")
		.append("<RequestorLanguage>").append(bean.language).append("</RequestorLanguage>")
		.append("<ReturnCode>0000</ReturnCode>")
		.append("<ReturnDesc/>")
		.append("</BSL_HEADER>")
		.append("<Chargeable>Y</Chargeable>").append("<ChargeAmount/>")
		.append("<ChannelTransId>").append("USSD-").append(getRequestId()).append("</ChannelTransId>")
		.append("<AccountNumber/>").append("<MSISDN>").append(bean.msisdn).append("</MSISDN>")
		.append("<PricingPlan>1</PricingPlan>")
		.append("<CustomerCategory>Individual</CustomerCategory>")
		.append("<PackageId>").append(bean.PackageId).append("</PackageId>")
		.append("<ServiceName>").append(bean.ServiceName).append("</ServiceName>")
		.append("<ServiceType/>").append("<Plan/>").append("<Operation>").append(bean.OperationType==null?"subscribe":bean.OperationType).append("</Operation>")
		.append("<SubscriptionType>MONTHLY</SubscriptionType>").append("<ReplyToRequester>N</ReplyToRequester>")
		.append("<PromotionalRenewal>").append("<OverridingFee/>").append("<OverridingPeriod/>").append("</PromotionalRenewal>")
		.append("</MOBILY_BSL_MESSAGE>");
		   
		   return xml.toString();
		   
	}
	
	/**
	 * Both building and sending sit inside one try block, so either kind of failure yields
	 * "RESP:-1;".
	 */
	public String SendSocialBundle120Request(SocialMediaBean bean) {
		
		// Logged only; the XML's ChannelTransId comes from a separate draw.
		int requestId = getRequestId();
		String resp = "";
		long startTime = System.currentTimeMillis();
		try {
			String request = this.GetSocialBundle120Request(requestId, bean);
			// No reply queue is named and no reply is read.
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

		// Logged after either outcome, with the elapsed milliseconds.
		LoggingClass.logInfo(
				new StringBuffer("SubscribeMonthly - ")
					.append("MSISDN: ").append(bean.msisdn)
					.append(", RequestId: ").append(requestId).append(" Processing Time [")
					.append(endTime - startTime).append(" ms] RESPONSE: ").append(resp).toString());
		
		return resp;
	}
	
	private static synchronized int getRequestId() {
		if(id > 9999)
			id = 1000;
		
		// Each call creates a new Random. The exclusive bound gives values from 0 to 999999998.
		return new Random().nextInt(999999999);
	}
}
