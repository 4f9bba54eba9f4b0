/*
 * Holds two XML builders for a monthly app-package subscription, but SendSocialMediaRequest calls
 * only GetSocialMediaRequest. The request goes to the request queue with no reply read, and the
 * method returns "RESP:0;" or "RESP:-1;". GetSocialMediaRequestTest uses fixed values for
 * everything except msisdn: English language, ServiceName SOCIAL_APP_PKG, operation subscribe,
 * ReplyToRequester Y, and a timestamp ChannelTransId. GetSocialMediaRequest takes language,
 * PackageId, ServiceName and OperationType from the bean.
 */
package vas.ussddatamenu.socialmediapkg_socialbundles;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

public class SocialMedia 
{

	private static int id = 1000;
	private static final ThreadLocal<SimpleDateFormat> sdfSrDate = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMddHHmmss"));
	
	/**
	 * Only bean.msisdn is read, and the requestId argument is ignored. Unlike the other builder,
	 * this one starts with an XML declaration and sets ReplyToRequester to Y.
	 */
	public String  GetSocialMediaRequestTest(int requestId, SocialMediaBean bean)throws Exception {

		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xml.append("<MOBILY_BSL_MESSAGE>").append("<BSL_HEADER>")
		.append("<FuncId>SUPPLEMENTARY_SERVICE</FuncId>").append("<SecurityKey/>")
		.append("<MsgVersion>0000</MsgVersion>").append("<RequestorChannelId>USSD</RequestorChannelId>")
		.append("<SrDate>").append(sdfSrDate.get().format(new Date())).append("</SrDate>")
		.append("<RequestorUserId>USSD</RequestorUserId>")
		.append("<RequestorLanguage>E</RequestorLanguage>")
		.append("<ReturnCode/>")
		.append("<ReturnDesc/>")
		.append("</BSL_HEADER>")
		.append("<Chargeable>Y</Chargeable>").append("<ChargeAmount>0.0</ChargeAmount>")
		.append("<ChannelTransId>").append("USSD_").append(sdfSrDate.get().format(new Date())).append("</ChannelTransId>")
		.append("<AccountNumber/>").append("<MSISDN>").append(bean.msisdn).append("</MSISDN>").append("<PricingPlan/>")
		.append("<CustomerCategory/>").append("<PackageId/>").append("<ServiceName>SOCIAL_APP_PKG</ServiceName>")
		.append("<ServiceType/>").append("<Plan/>")
		.append("<Operation>subscribe</Operation>").append("<SubscriptionType>MONTHLY</SubscriptionType>")
		.append("<ReplyToRequester>Y</ReplyToRequester>")
		.append("<PromotionalRenewal>").append("<OverridingFee/>")
		.append("<OverridingPeriod/>").append("</PromotionalRenewal>").append("</MOBILY_BSL_MESSAGE>");
		
		return xml.toString();
	}

	
	/**
	 * No XML declaration is written. ChannelTransId is "6-" plus a fresh random draw, not the
	 * requestId argument. Operation falls back to "subscribe" when OperationType is null or trims
	 * to empty. For example, "" or "  " both give "subscribe". A non-blank value is written
	 * untrimmed and unescaped.
	 */
	public String  GetSocialMediaRequest(int requestId, SocialMediaBean bean)throws Exception {

		StringBuffer xml = new StringBuffer();
		xml.append("<MOBILY_BSL_MESSAGE>")
		   .append("<BSL_HEADER>")
		   .append("<FuncId>SUPPLEMENTARY_SERVICE</FuncId>")
		   .append("<SecurityKey></SecurityKey>")	
		   .append("<MsgVersion>0001</MsgVersion>")
		   .append("<RequestorChannelId>USSD</RequestorChannelId>")
		   .append("<SrDate>").append(sdfSrDate.get().format(new Date())).append("</SrDate>")
		   .append("<RequestorUserId>USSD</RequestorUserId>")
		   .append("<RequestorLanguage>").append(bean.language).append("</RequestorLanguage>")
		   .append("<ReturnCode>0000</ReturnCode>")
		   .append("<ReturnDesc></ReturnDesc>")
		   .append("</BSL_HEADER>")
		   
		   .append("<Chargeable>Y</Chargeable>")
		   .append("<ChargeAmount></ChargeAmount>")
		   .append("<ChannelTransId>6-").append(getRequestId()).append("</ChannelTransId>")
		   .append("<AccountNumber>100000000000001</AccountNumber>")
		   .append("<MSISDN>").append(bean.msisdn).append("</MSISDN>")
		   .append("<PricingPlan>1</PricingPlan>")
		   .append("<CustomerCategory>Individual</CustomerCategory>")
		   .append("<PackageId>").append(bean.PackageId).append("</PackageId>")
		   .append("<ServiceName>").append(bean.ServiceName).append("</ServiceName>")
		   .append("<ServiceType></ServiceType>")
		   .append("<Plan></Plan>")
		   .append("<Operation>")
		   .append((bean.OperationType !=null && bean.OperationType.trim().length()>0)?bean.OperationType:"subscribe")
		   .append("</Operation>")
		   .append("<SubscriptionType>MONTHLY</SubscriptionType>")
		   .append("<ReplyToRequester>N</ReplyToRequester>")
		   .append("<PromotionalRenewal>")
		   .append("<OverridingFee></OverridingFee>")
		   .append("<OverridingPeriod></OverridingPeriod>")
		   .append("</PromotionalRenewal>")
		   .append("</MOBILY_BSL_MESSAGE>");
		   
		   return xml.toString();
		   
	}
	
	/**
	 * Uses GetSocialMediaRequest, not the Test variant, and maps success or any exception to the
	 * fixed response strings.
	 */
	public String SendSocialMediaRequest(SocialMediaBean bean) {
		
		// Logged only; the built XML draws its own separate ChannelTransId number.
		int requestId = getRequestId();
		String resp = "";
		long startTime = System.currentTimeMillis();
		try {
			String request = this.GetSocialMediaRequest(requestId, bean);
			// No reply is awaited, so "RESP:0;" only means the send call returned.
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

		// Logs after either outcome with the elapsed milliseconds and the chosen response.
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
		
		// A new Random is created on each call, and results run from 0 to 999999998.
		return new Random().nextInt(999999999);
	}
}
