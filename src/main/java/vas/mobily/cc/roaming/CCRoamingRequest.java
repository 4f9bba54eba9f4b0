/*
 * Sends a roaming-activation request over MQ and turns the reply into a short "RESP:" status
 * string. setActivateRoamingRequest takes a request id from getRequestId, has ParserUtil build the
 * request, sends it and waits for the reply on the response queue, then has ParserUtil parse the
 * reply into a CCRomaingBean. Any exception inside that sequence becomes "RESP:ERROR;". The static
 * id counter is shared by all callers and changed only inside the synchronized getRequestId.
 */
package vas.mobily.cc.roaming;

import java.util.Date;

import vas.customerprofile.util.ParserUtil;
import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

public class CCRoamingRequest
{
	/**
	 * Counter that cycles from 1000 to 9999 and is appended to the millisecond clock to form
	 * request ids.
	 */
	private static int id = 1000;
	
	public String setActivateRoamingRequest(String requesterName, String msisdn, String userId, String reason)
	{
		String resp = "";
		
		String requestId = getRequestId();
		long startTime= System.currentTimeMillis();
		
		try
		{
			String request = ParserUtil.getCCRoamingRequest(requestId, requesterName, msisdn, userId, reason, ConstantsUtil.COM_MOBILY_CC_ROAMING_RESPONSE_QUEUE);
			
			String response = InitMQ.getMQHandler().sendToMQWithReply(
					request, ConstantsUtil.COM_MOBILY_CC_ROAMING_REQUEST_QUEUE, ConstantsUtil.COM_MOBILY_CC_ROAMING_RESPONSE_QUEUE, null);

			CCRomaingBean bean = ParserUtil.getCCRoamingResponseBean(response, msisdn, requestId);
			
			// A trimmed code of "0" means success; a null errorCode throws NullPointerException
			// here, which the catch below turns into "RESP:ERROR;".
			if(bean.errorCode.trim().equals("0"))
			{
				resp = "RESP:0;";
			}
			else
			{
				// For example, errorCode "12" with errorMessge "Bad" gives
				// "RESP:12:ERRORDESC,Bad;".
				resp = new StringBuffer("RESP:")
						.append(bean.errorCode)
						.append(":ERRORDESC,")
						.append(bean.errorMessge)
						.append(";")
						.toString();
			}
		}
		catch(Exception exp)
		{
			LoggingClass.logError(new StringBuffer("setForcedAutoRenewal - msisdn: ").append(msisdn)
					.append(", RequestId: ").append(requestId).toString(), exp);
			resp = "RESP:ERROR;";
			
		}
		
		long endTime = System.currentTimeMillis();
		
		LoggingClass.logInfo(new StringBuffer("setForcedAutoRenewal - idNo: ").append(msisdn).append(", RequestId: ").append(requestId)
				.append(" Processing Time [").append(endTime - startTime).append(" ms] RESPONSE: ")
				.append(resp).toString());
		
		return resp;
	}
	
	/**
	 * Synchronized so that concurrent callers never read or advance the counter at the same time.
	 * The counter wraps back to 1000 after 9999, so the suffix is always four digits: a clock
	 * value of 123 with counter 1000 gives "1231000".
	 */
	private static synchronized String getRequestId()
	{
		if(id > 9999)
			id = 1000;
		
		return new StringBuffer(String.valueOf(new Date().getTime())).append(id++).toString();
	}
}
