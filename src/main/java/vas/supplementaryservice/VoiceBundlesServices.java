/*
 * Builds supplementary-service XML requests for an ICS2_MGMT replace and a monthly subscription,
 * then puts them on the message queue handler from InitMQ. Each public entry point takes a fresh
 * id from getRequestId and builds the request with its static builder. It sends the request to its
 * own queue constant, logs the elapsed time and returns a RESP string. Bean values pass through
 * escapeXml before they are embedded, and SrDate comes from the shared per-thread formatter.
 */
package vas.supplementaryservice;

import java.text.SimpleDateFormat;
import java.util.Date;

import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

public class VoiceBundlesServices {
	/**
	 * Counter shared by every instance. getRequestId keeps it within 1000..9999, so the suffix it
	 * appends is always four digits.
	 */
	private static int id = 1000;

	/**
	 * Returns "RESP:0;" once sendMessageOnly returns without throwing, which says nothing about
	 * how the back end handles the request. Any exception from building or sending is logged with
	 * MSISDN and request id and becomes "RESP:-1;". The info log is written in both cases.
	 */
	public String setICS2MgmtReplace(SupplementaryServiceBean bean) {
		String requestId = getRequestId();
		String resp = "";
		long startTime = System.currentTimeMillis();
		try {
			String request = getICS2MgmtReplaceRequest(requestId, bean);
			InitMQ.getMQHandler().sendMessageOnly(request,
					ConstantsUtil.MOBILY_FUNC_SS_MGMT_SERVICE_REQUEST, null,
					null);
			resp = "RESP:0;";
		} catch (Exception exp) {
			LoggingClass.logError(
					new StringBuffer("setICS2MgmtReplace - MSISDN: ").append(
							bean.msisdn).append(", RequestId: ").append(
							requestId).toString(), exp);
			resp = "RESP:-1;";
		}
		// The timing covers both building the request and the queue send.
		long endTime = System.currentTimeMillis();
		LoggingClass.logInfo(new StringBuffer("setICS2MgmtReplace - MSISDN: ")
				.append(bean.msisdn).append(", RequestId: ").append(requestId)
				.append(" Processing Time [").append((endTime - startTime))
				.append(" ms] RESPONSE: ").append(resp).toString());
		return resp;
	}

	/**
	 * Same flow as setICS2MgmtReplace, but it builds the subscription request and sends it to the
	 * sub-monthly queue constant.
	 */
	public String SubscribeMonthly(SupplementaryServiceBean bean) {
		String requestId = getRequestId();
		String resp = "";
		long startTime = System.currentTimeMillis();
		try {
			String request = getSubscriptionRequest(requestId, bean);
			InitMQ.getMQHandler().sendMessageOnly(request,
					ConstantsUtil.MOBILY_FUNC_SS_SUB_MONTHLY_REQUEST, null,
					null);
			resp = "RESP:0;";
		} catch (Exception exp) {
			LoggingClass.logError(
					new StringBuffer("SubscribeMonthly - MSISDN: ").append(
							bean.msisdn).append(", RequestId: ").append(
							requestId).toString(), exp);
			resp = "RESP:-1;";
		}
		long endTime = System.currentTimeMillis();
		LoggingClass.logInfo(new StringBuffer("SubscribeMonthly - MSISDN: ")
				.append(bean.msisdn).append(", RequestId: ").append(requestId)
				.append(" Processing Time [").append((endTime - startTime))
				.append(" ms] RESPONSE: ").append(resp).toString());
		return resp;
	}

	/**
	 * One formatter per thread, since SimpleDateFormat is not thread-safe.
	 */
	public static final ThreadLocal<SimpleDateFormat> sdfSrDate = ThreadLocal.withInitial(() -> new SimpleDateFormat(
			"yyyyMMddHHmmss"));

	/**
	 * The header marks the request as not chargeable and uses channelId as both requestor channel
	 * and user id. The body carries Operation Replace with listType, screenNumberNew and
	 * screenNumberOld, leaves the schedule fields blank and sets Notification to 1. requestId is
	 * appended unescaped; getRequestId output is digits only.
	 */
	public static String getICS2MgmtReplaceRequest(String requestId,
			SupplementaryServiceBean bean) throws Exception {
		String request = new StringBuffer(
				"<MOBILY_BSL_MESSAGE>").append(" <BSL_HEADER>").append(
						" 	<FuncId>SUPPLEMENTARY_SERVICE</FuncId>").append(
						" 	<SecurityKey> </SecurityKey>").append(
						" 	<MsgVersion>0001</MsgVersion>").append(
						" 	<RequestorChannelId>")
				.append(escapeXml(bean.channelId)).append("</RequestorChannelId> ")
				.append("	<SrDate>").append(sdfSrDate.get().format(new Date()))
				.append("</SrDate> ").append("	<RequestorUserId>").append(
						escapeXml(bean.channelId)).append("</RequestorUserId> ").append(
						"	<RequestorLanguage>E</RequestorLanguage> ").append(
						"	<ReturnCode>0000</ReturnCode> ").append(
						"	<ReturnDesc></ReturnDesc> ").append("</BSL_HEADER> ")
				.append("<Chargeable>N</Chargeable> ").append(
						"<ChannelTransId>").append(requestId).append(
						"</ChannelTransId> ").append("<MSISDN>").append(
						escapeXml(bean.msisdn)).append("</MSISDN> ").append(
						"<ServiceName>ICS2_MGMT</ServiceName> ").append(
						"<Operation>Replace</Operation> ").append(
						"<ReplyToRequester>N</ReplyToRequester> ").append(
						"<ListType>").append(escapeXml(bean.listType)).append(
						"</ListType> ").append("<ScreenType></ScreenType> ")
				.append("<RejectionType></RejectionType> ").append(
						"<ScreenNumberNew>").append(escapeXml(bean.screenNumberNew))
				.append("</ScreenNumberNew> ").append("<ScreenNumberOld>")
				.append(escapeXml(bean.screenNumberOld)).append("</ScreenNumberOld> ")
				.append("<ScheduleOption></ScheduleOption> ").append(
						"<ScheduleStartDate> </ScheduleStartDate> ").append(
						"<ScheduleEndDate> </ScheduleEndDate> ").append(
						"<ScheduleStartTime> </ScheduleStartTime> ").append(
						"<ScheduleEndTime> </ScheduleEndTime> ").append(
						"<ScheduleDay></ScheduleDay> ").append(
						"<Notification>1</Notification> ").append(
						"</MOBILY_BSL_MESSAGE>").toString();
		return request;
	}

	/**
	 * Chargeable request with fixed PricingPlan 2, Individual category and a MONTHLY subscribe
	 * operation. serviceName fills both ServiceName and ServiceType, and overrideFee goes under
	 * PromotionalRenewal. Unlike the replace request, no whitespace is written between elements.
	 */
	public static String getSubscriptionRequest(String requestId,
			SupplementaryServiceBean bean) throws Exception {
		String request = new StringBuffer(
				"<MOBILY_BSL_MESSAGE><BSL_HEADER><FuncId>SUPPLEMENTARY_SERVICE</FuncId><SecurityKey></SecurityKey><MsgVersion>0001</MsgVersion><RequestorChannelId>")
				.append(escapeXml(bean.channelId)).append("</RequestorChannelId>").append(
						"<SrDate>").append(sdfSrDate.get().format(new Date()))
				.append("</SrDate>").append("<RequestorUserId>").append(
						escapeXml(bean.channelId)).append("</RequestorUserId>").append(
						"<RequestorLanguage>E</RequestorLanguage>").append(
						"<ReturnCode>0000</ReturnCode>").append(
						"<ReturnDesc></ReturnDesc>").append("</BSL_HEADER>")
				.append("<Chargeable>Y</Chargeable>").append(
						"<ChargeAmount></ChargeAmount>").append(
						"<ChannelTransId>").append(requestId).append(
						"</ChannelTransId>").append(
						"<AccountNumber></AccountNumber>").append("<MSISDN>")
				.append(escapeXml(bean.msisdn)).append("</MSISDN>").append(
						"<PricingPlan>2</PricingPlan>").append(
						"<CustomerCategory>Individual</CustomerCategory>")
				.append("<PackageId>").append(escapeXml(bean.packageId)).append(
						"</PackageId>").append("<ServiceName>").append(
						escapeXml(bean.serviceName)).append("</ServiceName>").append(
						"<ServiceType>").append(escapeXml(bean.serviceName)).append(
						"</ServiceType>")
				.append("<Plan></Plan>")
				.append("<Operation>subscribe</Operation>").append(
						"<SubscriptionType>MONTHLY</SubscriptionType>").append(
						"<ReplyToRequester>N</ReplyToRequester>").append(
						"<AsyncReplyToRequester></AsyncReplyToRequester>")
				.append("<AsyncReplyQueueName></AsyncReplyQueueName>").append(
						"<AsyncReplyQueueManager></AsyncReplyQueueManager>")
				.append("<PromotionalRenewal>").append("<OverridingFee>")
				.append(escapeXml(bean.overrideFee)).append("</OverridingFee>").append(
						"<OverridingPeriod></OverridingPeriod>").append(
						"</PromotionalRenewal>").append(
						"</MOBILY_BSL_MESSAGE>").toString();
		return request;
	}

	/**
	 * Concatenates the epoch milliseconds and the counter as text. For example, millis 5000 with
	 * id 1000 gives "50001000" and leaves id at 1001. synchronized keeps the wrap check and the
	 * increment atomic across threads.
	 */
	private static synchronized String getRequestId() {
		if (id > 9999)
			id = 1000;

		return new StringBuffer(String.valueOf(new Date().getTime())).append(
				id++).toString();
	}

	/**
	 * String.valueOf turns null into the text "null", so an unset bean field is sent as that
	 * literal. The five XML special characters become entity references and everything else is
	 * copied unchanged, e.g. "a<b" becomes "a&lt;b".
	 */
	private static String escapeXml(Object value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
