/*
 * Turns an SMSGWBean into a semicolon-separated gateway request and sends it one-way to the SMS
 * gateway request queue. setSMS draws an id, builds the text with setSMSGWRequst, sends it, logs
 * the timing, and returns RESP:0; or RESP:-1 with the exception message.
 */
package vas.smsgw;

import java.util.Date;

import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

public class SendSMSGWMain
{
	public String setSMS(SMSGWBean objBean)
	{
		String response			= "",
			   strRequestId		= getRequestId();
		long startMili			= System.currentTimeMillis();
		
		try
		{
			String request = setSMSGWRequst(strRequestId, objBean);
			
			InitMQ.getMQHandler().sendMessageOnly(
					request, 
					ConstantsUtil.MOBILY_FUNC_SMSGW_REQUEST_QUEUE, 
					null, 
					null);
			
			// Success only means the send call returned; no reply is read.
			response = "RESP:0;";
		}
		catch(Exception exp)
		{
			LoggingClass.logError("setSMS - parent MSISDN: "+objBean.msisdn+", RequestId: "+strRequestId,exp);
			response = "RESP:-1:ERRORMSG,"+exp.getMessage()+";";
		}
		
		long endMili = System.currentTimeMillis();
		
		LoggingClass.logInfo("setSMS - parent MSISDN: "+objBean.msisdn+", RequestId: "+strRequestId+" Processing Time ["+(endMili - startMili)+" ms]"
				+ " RESPONSE: " + response);
		
		return response;
	}
	
	public String setSMSGWRequst(String strRequestId, SMSGWBean objBean)throws Exception
	{		
		StringBuffer reqBuffer = new StringBuffer("");
		
		// Fields are joined in the fixed order msisdn;index;param;senderId;auditFlag;requestId,
		// with no escaping of their contents.
		reqBuffer.append(objBean.msisdn).append(";").append(objBean.index).append(";").append(objBean.param).append(";")
			.append(objBean.senderId).append(";").append(objBean.auditFlag).append(";").append(strRequestId);
		
		
		String request = reqBuffer.toString();
		
		return request;
	}

	private static int id = 1000;
	
	/**
	 * Epoch milliseconds followed by a counter that runs from 1000 to 9999 and then wraps to 1000;
	 * the method is synchronized so each concurrent caller gets its own counter step.
	 */
	private static synchronized String getRequestId() 
	{
		if(id > 9999)
			id = 1000;
		
		return (new StringBuffer(new Date().getTime()+"")).append(id++).toString();
	}
}
