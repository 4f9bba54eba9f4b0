/*
 * Builds and sends a one-way XML request that subscribes or unsubscribes a MSISDN to the social
 * application package. subscribeUnsubscribe draws an id, builds the message with getRequest, puts
 * it on the same monthly subscription queue the other supplementary-service senders use, and logs
 * the timing. Bean values pass through escapeXml and SrDate uses a per-thread formatter. The
 * static id counter is shared across instances under the class lock.
 */
package vas.supplementaryservice;

import java.text.SimpleDateFormat;
import java.util.Date;

import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

public class SocialUnlimited
{
	/**
	 * Log lines carry the SubscribeMonthly label even though this method handles both operations;
	 * failure returns RESP:-1; without the exception text.
	 */
	public String subscribeUnsubscribe(
			SupplementaryServiceBean bean)
	{
		
		String requestId = getRequestId();
		String response = "";
		long startMili = System.currentTimeMillis();
		try
		{
			String request = getRequest(requestId, bean);
			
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
	 * Unlike the monthly builders, this one puts whitespace and tabs between elements, adds a
	 * ReasonCode header element, uses self-closing empty elements and sets ReplyToRequester to Y;
	 * whatever string bean.operation holds is written as is.
	 */
	public static String getRequest(
			String requestId, 
			SupplementaryServiceBean bean) throws Exception
	{
		// Element values are fixed here except channelId, accountNumber, msisdn, serviceType and
		// operation; ServiceName is a literal, and the bean's own value for it is ignored.
		String request = 	new StringBuffer("<MOBILY_BSL_MESSAGE> ")
				.append("<BSL_HEADER> ")
				
				.append("\t<FuncId>SUPPLEMENTARY_SERVICE</FuncId> ")
				.append("\t<SecurityKey> </SecurityKey> ")
				.append("\t<MsgVersion>0001</MsgVersion> ")
				.append("\t<RequestorChannelId>").append(escapeXml(bean.channelId)).append("</RequestorChannelId> ")
				.append("\t<SrDate>").append(sdfSrDate.get().format(new Date())).append("</SrDate> ")
				.append("\t<RequestorUserId>").append(escapeXml(bean.channelId)).append("</RequestorUserId> ")
				.append("\t<RequestorLanguage>E</RequestorLanguage> ")
				.append("\t<ReturnCode>0000</ReturnCode> ")
				.append(" <ReasonCode></ReasonCode>")
				.append("\t<ReturnDesc></ReturnDesc> ")
				.append("</BSL_HEADER> ")
				.append("<Chargeable>Y</Chargeable> ")
				.append("<ChargeAmount/>")
				.append("<ChannelTransId>").append(requestId).append("</ChannelTransId> ")
				.append("<AccountNumber>").append(escapeXml(bean.accountNumber)).append("</AccountNumber> ")
				.append("<MSISDN>").append(escapeXml(bean.msisdn)).append("</MSISDN> ")
				.append("<PricingPlan>2</PricingPlan> ")
				.append("<CustomerCategory>Individual</CustomerCategory> ")
				.append("<PackageId></PackageId> ")
				.append("<ServiceName>SOCIAL_APPLICATION_PACKAGE</ServiceName> ")
				.append("<ServiceType>").append(escapeXml(bean.serviceType)).append("</ServiceType>")
				.append("<Plan/>")
				.append("<Operation>").append(escapeXml(bean.operation)).append("</Operation> ")
				.append("<SubscriptionType>MONTHLY</SubscriptionType>")
				.append("<ReplyToRequester>Y</ReplyToRequester> ")
				
				.append("<AsyncReplyToRequester/>")
				.append("<AsyncReplyQueueName/>")
				.append("<AsyncReplyQueueManager/>")
				.append("<PromotionalRenewal>")
				.append("<OverridingFee/>")
				.append("<OverridingPeriod/>")
				.append("</PromotionalRenewal>")
				.append("</MOBILY_BSL_MESSAGE>")		
		.toString();
		
		return request;
	}
	
	/**
	 * Prints a request for a default bean and an empty id, so the channel, account, msisdn,
	 * service type, operation and ChannelTransId elements come out empty.
	 */
	public static void main(String[] args) 
	{
		try 
		{
			String request = getRequest("", new SupplementaryServiceBean());
			System.out.println(request);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Maps the five XML special characters to entities and returns null for null input, which
	 * append then writes as the text null.
	 */
	private static String escapeXml(String value)
	{
		if(value == null)
			return null;
		
		StringBuffer sb = new StringBuffer(value.length());
		for(int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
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
	 * Appends a counter from 1000 to 9999 to epoch millis, restarting at 1000; this counter is
	 * separate from the ones in the other classes.
	 */
	private static synchronized String getRequestId() 
	{
		if(id > 9999)
			id = 1000;
		
		return (new StringBuffer(new Date().getTime()+"")).append(id++).toString();
	}
}
