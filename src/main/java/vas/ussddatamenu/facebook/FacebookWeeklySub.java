/*
 * Turns a bean into a weekly promotion subscription XML and sends it on the promo request queue.
 * It waits on the customer-profile response queue and returns the handler's reply string. Only
 * when building or sending throws does the result become "RESP:-1;". A class-wide counter supplies
 * an id that appears only in the log lines.
 */
package vas.ussddatamenu.facebook;

import java.text.SimpleDateFormat;
import java.util.Date;

import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;
import vas.util.ParserMain;

public class FacebookWeeklySub 
{
	/**
	 * Counter shared by all instances; changed only inside the synchronized getRequestId.
	 */
	private static int id = 1000;
	// current time in millis plus a counter that wraps back to 1000 after 9999
	private static synchronized String getRequestId() {
		if(id > 9999)
			id = 1000;
		
		return String.valueOf(new Date().getTime() + id++);
	}
	
	/**
	 * Each thread gets its own formatter instance because a SimpleDateFormat holds mutable parsing
	 * state.
	 */
	private static final ThreadLocal<SimpleDateFormat> sdfSrDate = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMddHHmmss"));

	/**
	 * The element set differs from the monthly message: an SR_HEADER root section, no XML
	 * declaration, and FuncId taken from bean.FunctionID. CustomerType and IsAcknowledgable come
	 * from the bean, so the defaults "1" and "0" are sent unless the caller changed them. The
	 * requestId argument is not written into the XML.
	 */
	private String getFBWeeklyRequest(String requestId, FacebookBean bean){
		String xml = new StringBuffer()
		.append("<MOBILY_BSL_SR>")
			.append("<SR_HEADER>")
			.append("<FuncId>").append(ParserMain.escapeXml(bean.FunctionID)).append("</FuncId>")
			.append("<SecurityKey>YOUR_SECURITY_KEY</SecurityKey>")
			.append("<ChannelTransId></ChannelTransId>")
			.append("<MsgVersion>0001</MsgVersion>")
			.append("<RequestorChannelId></RequestorChannelId>")
			.append("<RequestorUserId>USSD</RequestorUserId>")
			.append("<SrDate>").append(sdfSrDate.get().format(new Date())).append("</SrDate>")
			.append("<BackendChannel>BSL</BackendChannel>")
			.append("<OverwriteOpenOrder>N</OverwriteOpenOrder>")
			.append("<Chargeable></Chargeable>")
			.append("<ChargeAmount></ChargeAmount>")
			.append("</SR_HEADER>")
			.append("<MSISDN>").append(ParserMain.escapeXml(bean.msisdn)).append("</MSISDN>")
			.append("<AccountNumber></AccountNumber>")
			.append("<PromoID>Mobily Facebook Weekly</PromoID>")
			.append("<CustomerType>").append(ParserMain.escapeXml(bean.customerType)).append("</CustomerType>")
			.append("<PackageID></PackageID>")
			.append("<IsAcknowledgable>").append(ParserMain.escapeXml(bean.isAcknowledgable)).append("</IsAcknowledgable>")
			.append("<ReplyToQueueName></ReplyToQueueName>")
			.append("<ReplyToQueueManagerName></ReplyToQueueManagerName>")
			.append("</MOBILY_BSL_SR>")
		.toString();
		return xml;
	}
	
	
	public String SubmitFacebookAppWeeklySubReq(FacebookBean bean) {
		
		String requestId = getRequestId();
		String resp = "";
		long startTime = System.currentTimeMillis();
		try {
			String request = this.getFBWeeklyRequest( requestId, bean);
			// The handler's return value is passed straight back to the caller unmodified.
			resp	= InitMQ.getMQHandler().sendToMQWithReply(request, 
					ConstantsUtil.MOBILY_PROMO_SERVER_REQUEST, 
					ConstantsUtil.VAS_CUSTOMERPROFILE_RESPONSE, 
					null);
		} catch (Exception exp) {
			LoggingClass.logError(
					new StringBuffer("Subscribe Facebook Weekly - ")
						.append("MSISDN: ").append(bean.msisdn)
						.append(", RequestId: ").append(requestId).toString(), exp);
			// This replaces any partial value, so the caller receives "RESP:-1;" whenever building
			// or sending throws.
			resp = "RESP:" + "-1;";
		}
		
		long endTime = System.currentTimeMillis();

		// Logs for both outcomes, including the reply text and the elapsed milliseconds.
		LoggingClass.logInfo(
				new StringBuffer("Subscribe Facebook Weekly - ")
					.append("MSISDN: ").append(bean.msisdn)
					.append(", RequestId: ").append(requestId).append(" Processing Time [")
					.append(endTime - startTime).append(" ms] RESPONSE: ").append(resp).toString());
		
		return resp;
	}
}
