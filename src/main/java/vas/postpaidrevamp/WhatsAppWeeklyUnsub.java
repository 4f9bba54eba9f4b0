/*
 * Sends a WhatsApp weekly package unsubscription for one subscriber over MQ and returns a short
 * status string. unSubscribe gets a request id, builds the XML request and posts it to the same
 * request and reply queue constants that WhatsAppWeeklySub.subscribe uses. It then wraps the reply
 * as "RESP:...;", or returns "RESP:-1;" if anything throws. getRequestId keeps its own static
 * counter, separate from the one in WhatsAppWeeklySub, and locks on this class.
 */
package vas.postpaidrevamp;

import java.util.Date;

import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.supplementaryservice.SupplementaryServiceBean;
import vas.util.InitMQ;

public class WhatsAppWeeklyUnsub
{
private static int id=1000;
	
	/**
	 * The request carries FuncId 3, where the subscribe builder carries FuncId 1.
	 */
	String getSubscriptionRequest(SupplementaryServiceBean bean, String requestId)
	{
		// Apart from FuncId, the layout matches the subscribe request: channelId fills three
		// header fields and msisdn is the only body value that varies per call.
		StringBuilder req = new StringBuilder("<MOBILY_BSL_SR>");
		req.append("<SR_HEADER>")
			.append("<FuncId>" + 3 + "</FuncId>")
			.append("<SecurityKey>SECURITY_KEY_PLACEHOLDER</SecurityKey>")
			.append(new StringBuffer("<ChannelTransId>").append(bean.channelId).append("_").append(requestId).append("</ChannelTransId>").toString())
			.append("<MsgVersion>0001</MsgVersion>")
			.append(new StringBuffer("<RequestorChannelId>").append(bean.channelId).append("</RequestorChannelId>").toString())
			.append(new StringBuffer("<RequestorUserId>").append(bean.channelId).append("</RequestorUserId>").toString())
			.append("<SrDate>20110421514307</SrDate>")
			.append("<BackendChannel>BSL</BackendChannel>")
			.append("<OverwriteOpenOrder>N</OverwriteOpenOrder>")
			.append("<Chargeable></Chargeable>")
			.append("<ChargeAmount></ChargeAmount>")
			.append("</SR_HEADER>");
			req.append(new StringBuffer("<MSISDN>").append(bean.msisdn).append("</MSISDN>").toString())
			.append("<AccountNumber></AccountNumber>")
			.append("<PromoID>Whatsapp weekly Package</PromoID>")
			.append("<CustomerType>1|2</CustomerType> <!--1 for prepaid, 2 for postpaid -->")
			.append("<PackageID></PackageID>")
			.append("  <IsAcknowledgable>0|1</IsAcknowledgable>")
			.append("<ReplyToQueueName></ReplyToQueueName>")
			.append("<ReplyToQueueManagerName></ReplyToQueueManagerName>")
			.append("</MOBILY_BSL_SR>");
			return req.toString();
	}
	public String unSubscribe(SupplementaryServiceBean bean)
	{
		String resp = "";
        // Taken before the try so the error and timing logs can quote it.
        String requestId = getRequestId();
        long startTime = System.currentTimeMillis();
        try
        {
                String request = getSubscriptionRequest(bean, requestId);
                // The reply string goes straight to getResponse, and a throw from either call
                // lands in the catch below.
                String reply = InitMQ.getMQHandler().sendToMQWithReply(request, ConstantsUtil.MOBILY_FUNC_SS_SUB_MONTHLY_REQUEST, ConstantsUtil.SS_SUBSCRIBE_PP_RESPONSE, null);
                resp  = getResponse(reply, bean.msisdn, requestId);
        }
        catch(Exception exp)
        {
                
                LoggingClass.logError(new StringBuffer("setPrepaidPackageConversion - MSISDN: ").append(bean.msisdn).append(", RequestId: ").append(requestId).toString(), exp);
                // Matches the failure status returned by WhatsAppWeeklySub.subscribe.
                resp = "RESP:-1;";
        }
        long endTime = System.currentTimeMillis();
        // endTime is read after the try/catch, so failures are timed and logged as well.
        LoggingClass.logInfo(new StringBuffer("setPrepaidPackageConversion - MSISDN: ").append(bean.msisdn).append(", RequestId: ").append(requestId).append(" Processing Time [").append(endTime-startTime).append(" ms] RESPONSE: ").append(resp).toString());
        return resp;
}
	
	/**
	 * Wraps the reply's ServiceRequestId/ErrorCode pairs as "RESP:<pairs>;", as BlackberrySub does.
	 */
	String getResponse(String response, String msisdn, String requestId) throws Exception
	{
		StringBuilder res = new StringBuilder("RESP:");
		res.append(BlackberrySub.getReplyFields(response, msisdn, requestId));
		res.append(";");
		return res.toString();
	}
	// current time in milliseconds followed by a rolling four-digit counter
	private static synchronized String getRequestId()
        {
                // Wraps at 10000 back to 1000 so the suffix stays four digits; e.g. time
                // 1700000000000 with id 1000 gives 17000000000001000 and leaves id at 1001.
                if(id>9999)
                        id=1000;
                return new StringBuffer(String.valueOf(new Date().getTime())).append(id++).toString();
        }
}
