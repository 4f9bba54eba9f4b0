/*
 * Sends one-way XML requests that subscribe a MSISDN to a monthly supplementary service.
 * SubscribeMonthly draws an id from getRequestId, builds the message with getSubscriptionRequest,
 * puts it on the monthly subscription queue and logs the elapsed time. The builder passes bean
 * values through escapeXml and stamps SrDate with a per-thread formatter. The id counter is a
 * static shared by all instances and guarded by the class lock.
 */
package vas.supplementaryservice;

import java.text.SimpleDateFormat;
import java.util.Date;

import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

public class ServicesActivation
{
	/**
	 * Returns RESP:0; once the send call returns and RESP:-1; on any exception; the exception text
	 * is only logged and is not returned.
	 */
	public String SubscribeMonthly(
			SupplementaryServiceBean bean)
	{
		
		String requestId = getRequestId();
		String response = "";
		long startMili = System.currentTimeMillis();
		try
		{
			String request = getSubscriptionRequest(requestId, bean);
			
			InitMQ.getMQHandler().sendMessageOnly(request, 
					ConstantsUtil.MOBILY_FUNC_SS_SUB_MONTHLY_REQUEST, null, null);
			response = "RESP:0;";
		}
		catch(Exception exp)
		{
			LoggingClass.logError("SubscribeMonthly - MSISDN: "+bean.msisdn+", RequestId: "+requestId,exp);
			response = "RESP:-1;";
		}
		
		
		long endMili = System.currentTimeMillis();
		
		LoggingClass.logInfo("SubscribeMonthly - MSISDN: "+bean.msisdn+", RequestId: "+requestId+" Processing Time ["+(endMili - startMili)+" ms]"
				+ " RESPONSE: " + response);
		
		return response;
	}
	
	/**
	 * One formatter per thread, since SimpleDateFormat is not thread-safe.
	 */
	public static final ThreadLocal<SimpleDateFormat> 
		sdfSrDate = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMddHHmmss"));

	/**
	 * Header and body are fixed literals apart from channelId (used as both channel and user id),
	 * SrDate, requestId, msisdn, packageId, serviceName (written to both ServiceName and
	 * ServiceType) and overrideFee; Operation is always subscribe.
	 */
	public static String getSubscriptionRequest(
			String requestId, 
			SupplementaryServiceBean bean) throws Exception
	{
		String request = 
		new StringBuffer("<MOBILY_BSL_MESSAGE>")
			.append("<BSL_HEADER>")
				.append("<FuncId>SUPPLEMENTARY_SERVICE</FuncId>")
				.append("<SecurityKey></SecurityKey>")
				.append("<MsgVersion>0001</MsgVersion>")
				.append("<RequestorChannelId>").append(escapeXml(bean.channelId)).append("</RequestorChannelId>")
				.append("<SrDate>").append(sdfSrDate.get().format(new Date())).append("</SrDate>")
				.append("<RequestorUserId>").append(escapeXml(bean.channelId)).append("</RequestorUserId>")
				.append("<RequestorLanguage>E</RequestorLanguage>")
				.append("<ReturnCode>0000</ReturnCode>")
				.append("<ReturnDesc></ReturnDesc>")
			.append("</BSL_HEADER>")
			
			.append("<Chargeable>Y</Chargeable>")
			.append("<ChargeAmount></ChargeAmount>")
			.append("<ChannelTransId>").append(requestId).append("</ChannelTransId>")
			.append("<AccountNumber></AccountNumber>")
			.append("<MSISDN>").append(escapeXml(bean.msisdn)).append("</MSISDN>")
			.append("<PricingPlan>2</PricingPlan>")
			.append("<CustomerCategory>Individual</CustomerCategory>")
			.append("<PackageId>").append(escapeXml(bean.packageId)).append("</PackageId>")
			.append("<ServiceName>").append(escapeXml(bean.serviceName)).append("</ServiceName>")
			.append("<ServiceType>").append(escapeXml(bean.serviceName)).append("</ServiceType>")
			.append("<Plan></Plan>")
			.append("<Operation>subscribe</Operation>")
			.append("<SubscriptionType>MONTHLY</SubscriptionType>")
			.append("<ReplyToRequester>N</ReplyToRequester>")
			.append("<AsyncReplyToRequester></AsyncReplyToRequester>")
			.append("<AsyncReplyQueueName></AsyncReplyQueueName>")
			.append("<AsyncReplyQueueManager></AsyncReplyQueueManager>")
			.append("<PromotionalRenewal>")
				.append("<OverridingFee>").append(escapeXml(bean.overrideFee)).append("</OverridingFee>")
				.append("<OverridingPeriod></OverridingPeriod>")
			.append("</PromotionalRenewal>")
			.append("</MOBILY_BSL_MESSAGE>")
		
		.toString();
		
		return request;
	}
	
	private static String escapeXml(String value)
	{
		// Null passes through as null, which StringBuffer.append then writes as the four letters
		// null.
		if(value == null)
			return null;
		
		StringBuffer sb = new StringBuffer(value.length());
		for(int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			// The five XML special characters become entities, e.g. a&b becomes a&amp;b;
			// everything else is copied unchanged.
			switch(c)
			{
				case '&':  sb.append("&amp;");  break;
				case '<':  sb.append("&lt;");   break;
				case '>':  sb.append("&gt;");   break;
				case '"':  sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default:   sb.append(c);
			}
		}
		return sb.toString();
	}
	
	private static int id = 1000;

	
	/**
	 * Id is epoch milliseconds with a four-digit counter appended; the counter runs 1000 to 9999
	 * then restarts, so ids drawn in the same millisecond differ in their last four digits.
	 */
	private static synchronized String getRequestId() 
	{
		if(id > 9999)
			id = 1000;
		
		return (new StringBuffer(new Date().getTime()+"")).append(id++).toString();
	}
}
