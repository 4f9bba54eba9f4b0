/*
 * Sends two kinds of one-way supplementary-service XML request: an ICS2_MGMT number replacement,
 * and a monthly subscribe or unsubscribe. Each public sender draws an id from getRequestId, builds
 * the XML with the matching static builder, puts it on its own queue and returns RESP:0; or
 * RESP:-1;. Bean values go through escapeXml and SrDate uses a per-thread formatter. The static id
 * counter is shared by all instances under the class lock.
 */
package vas.supplementaryservice;

import java.text.SimpleDateFormat;
import java.util.Date;

import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

public class SupplementaryServices
{
	/**
	 * Sends to the management-service queue rather than the monthly one; the exception is logged
	 * with the msisdn and id but is not returned.
	 */
	public String setICS2MgmtReplace(
			SupplementaryServiceBean bean)
	{
		
		String requestId = getRequestId();
		String response = "";
		long startMili = System.currentTimeMillis();
		try
		{
			String request = getICS2MgmtReplaceRequest(requestId, bean);
			
			InitMQ.getMQHandler().sendMessageOnly(request, 
					ConstantsUtil.MOBILY_FUNC_SS_MGMT_SERVICE_REQUEST, null, null);
			
			response = "RESP:0;";
		}
		catch(Exception exp)
		{
			LoggingClass.logError("setICS2MgmtReplace - MSISDN: "+bean.msisdn+", RequestId: "+requestId,exp);
			response = "RESP:-1;";
		}
		
		
		long endMili = System.currentTimeMillis();
		
		LoggingClass.logInfo("setICS2MgmtReplace - MSISDN: "+bean.msisdn+", RequestId: "+requestId+" Processing Time ["+(endMili - startMili)+" ms]"
				+ " RESPONSE: " + response);
		
		return response;
	}
	
	/**
	 * Follows the same send, log and response pattern as setICS2MgmtReplace, but the request is
	 * built by getSubscriptionRequest and sent to the monthly subscription queue.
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
	 * Chargeable N, ServiceName ICS2_MGMT and Operation Replace are fixed. Apart from channel and
	 * msisdn, only listType, screenNumberNew and screenNumberOld come from the bean. The schedule
	 * elements hold a single space and Notification is always 1.
	 */
	public static String getICS2MgmtReplaceRequest(
			String requestId, 
			SupplementaryServiceBean bean) throws Exception
	{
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
				.append("\t<ReturnDesc></ReturnDesc> ")
				.append("</BSL_HEADER> ")
				.append("<Chargeable>N</Chargeable> ")
				.append("<ChannelTransId>").append(requestId).append("</ChannelTransId> ")
				.append("<MSISDN>").append(escapeXml(bean.msisdn)).append("</MSISDN> ")
				.append("<ServiceName>ICS2_MGMT</ServiceName> ")
				.append("<Operation>Replace</Operation> ")
				.append("<ReplyToRequester>N</ReplyToRequester> ")
				.append("<ListType>").append(escapeXml(bean.listType)).append("</ListType> ")
				.append("<ScreenType></ScreenType> ")
				.append("<RejectionType></RejectionType> ")
				.append("<ScreenNumberNew>").append(escapeXml(bean.screenNumberNew)).append("</ScreenNumberNew> ")
				.append("<ScreenNumberOld>").append(escapeXml(bean.screenNumberOld)).append("</ScreenNumberOld> ")
				.append("<ScheduleOption></ScheduleOption> ")
				.append("<ScheduleStartDate> </ScheduleStartDate> ")
				.append("<ScheduleEndDate> </ScheduleEndDate> ")
				.append("<ScheduleStartTime> </ScheduleStartTime> ")
				.append("<ScheduleEndTime> </ScheduleEndTime> ")
				.append("<ScheduleDay></ScheduleDay> ")
				.append("<Notification>1</Notification> ")
				.append("</MOBILY_BSL_MESSAGE>")
		.toString();
		
		return request;
	}
	
	
	/**
	 * Unlike the ICS2 builder, this request is chargeable and carries packageId, serviceName,
	 * serviceType and overrideFee from the bean.
	 */
	public static String getSubscriptionRequest(
			String requestId, 
			SupplementaryServiceBean bean) throws Exception
	{
		// ServiceType is trimmed, and a null becomes empty rather than the text null. Operation is
		// unsubscribe only when the trimmed value equals it ignoring case; null or anything else
		// yields subscribe, e.g. " UNSUBSCRIBE " gives unsubscribe and "cancel" gives subscribe.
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
			.append("<ServiceType>")
			.append(bean.serviceType == null ? "" : escapeXml(bean.serviceType.trim())).append("</ServiceType>")
			.append("<Plan></Plan>")
			.append("<Operation>")
			.append(bean.operation == null || !bean.operation.trim().equalsIgnoreCase("unsubscribe")
					? "subscribe"
					: "unsubscribe").append("</Operation>")
					
			.append("<SubscriptionType>MONTHLY</SubscriptionType>")
			.append("<ReplyToRequester>N</ReplyToRequester>")
			.append("<ReasonCode/>")
			.append("<PromotionalRenewal>")
			.append("<OverridingFee>").append(escapeXml(bean.overrideFee)).append("</OverridingFee>")
			.append("<OverridingPeriod></OverridingPeriod>")
			.append("</PromotionalRenewal></MOBILY_BSL_MESSAGE>")
		.toString();
		
		return request;
	}
	
	private static String escapeXml(String value)
	{
		// Null comes back as null and StringBuffer.append then writes the text null, so
		// ServiceType is the only field guarded against null before the call.
		if(value == null)
			return null;
		
		StringBuffer sb = new StringBuffer(value.length());
		for(int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			// Replaces &, <, >, double and single quotes with entities, e.g. 5>3 becomes 5&gt;3;
			// other characters are copied unchanged.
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
	
	/**
	 * Shared by all threads and only read or changed inside the synchronized getRequestId.
	 */
	private static int id = 1000;

	
	/**
	 * Returns epoch milliseconds followed by the counter, which goes from 1000 to 9999 and then
	 * restarts at 1000, giving 9000 distinct suffixes before they repeat.
	 */
	private static synchronized String getRequestId() 
	{
		if(id > 9999)
			id = 1000;
		
		return (new StringBuffer(new Date().getTime()+"")).append(id++).toString();
	}
}
