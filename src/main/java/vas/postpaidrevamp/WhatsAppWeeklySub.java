/*
 * Sends a WhatsApp weekly package subscription for one subscriber over MQ and returns a short
 * status string. subscribe first takes a fresh request id. It then has getSubscriptionRequest
 * build a fixed-layout XML request with FuncId 1 around the bean's channelId and msisdn, sends it,
 * and passes the reply to getResponse. Any exception along that path is logged and becomes
 * "RESP:-1;". The only shared state is the static id counter behind getRequestId, guarded by the
 * class lock.
 */
package vas.postpaidrevamp;

import java.util.Date;

import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.supplementaryservice.SupplementaryServiceBean;
import vas.util.InitMQ;

public class WhatsAppWeeklySub 
{
private static int id=1000;
	
	/**
	 * Builds the request as one string with no XML declaration, and bean.channelId fills three
	 * header fields; e.g. channelId "7" and request id "17000000000001000" give ChannelTransId
	 * "7_17000000000001000".
	 */
	String getSubscriptionRequest(SupplementaryServiceBean bean, String requestId)
	{
		StringBuilder req = new StringBuilder("<MOBILY_BSL_SR>");
		req.append("<SR_HEADER>")
			.append("<FuncId>" + 1 + "</FuncId>")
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
			// The body fields follow the header directly.
			req.append(new StringBuffer("<MSISDN>").append(bean.msisdn).append("</MSISDN>").toString())
			.append("<AccountNumber></AccountNumber>")
			.append("<PromoID>Whatsapp weekly Package</PromoID>")
			.append("<CustomerType>1|2</CustomerType> <!--1 for prepaid, 2 for postpaid -->")
			.append("<PackageID></PackageID>")
			.append("<IsAcknowledgable>0|1</IsAcknowledgable>")
			.append("<ReplyToQueueName></ReplyToQueueName>")
			.append("<ReplyToQueueManagerName></ReplyToQueueManagerName>")
			.append("</MOBILY_BSL_SR>");
			
			return req.toString();
	}
	public String subscribe(SupplementaryServiceBean bean)
	{
		String resp = "";
        // The id is taken before the try so that both the error log and the timing log can name
        // it.
        String requestId = getRequestId();
        long startTime = System.currentTimeMillis();
        try
        {
                String request = getSubscriptionRequest(bean, requestId);
                String reply = InitMQ.getMQHandler().sendToMQWithReply(request, ConstantsUtil.MOBILY_FUNC_SS_SUB_MONTHLY_REQUEST, ConstantsUtil.SS_SUBSCRIBE_PP_RESPONSE, null);
                resp  = getResponse(reply, bean.msisdn, requestId);
        }
        catch(Exception exp)
        {
                
                // Catches every Exception from building, sending or reading the reply, so the
                // caller gets a status string instead of a thrown exception.
                LoggingClass.logError(new StringBuffer("setPrepaidPackageConversion - MSISDN: ").append(bean.msisdn).append(", RequestId: ").append(requestId).toString(), exp);
                resp = "RESP:-1;";
        }
        // Elapsed time covers the whole exchange, failed ones included, and is logged with the
        // final status.
        long endTime = System.currentTimeMillis();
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
                // Keeps the counter within 1000 to 9999 so the suffix is always four digits; e.g.
                // time 1700000000000 with id 9999 gives 17000000000009999, and the next call wraps
                // to 1000.
                if(id>9999)
                        id=1000;
                return new StringBuffer(String.valueOf(new Date().getTime())).append(id++).toString();
        }
}
