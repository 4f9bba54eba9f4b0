/*
 * Asks for a subscriber's HLR roaming data by sending a plain text command through the EMA adapter
 * queue and returns the raw reply text, or an ERRORMSG string if the exchange throws.
 */
package vas.roaming;

import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

public class Roaming{
	public String checkRoaming(String msisdn){
		String resp = "";
		long startTime = System.currentTimeMillis();
		try{
			// A colon- and comma-delimited command rather than XML, so no escaping is applied; a
			// number of 555 gives "GET:HLRSUB:MSISDN,555:OBR;".
			String request = new StringBuffer("GET:HLRSUB:MSISDN,").append( msisdn ).append(":OBR;").toString();
			// The reply is returned without parsing, so callers must interpret it themselves.
			resp = InitMQ.getMQHandler().sendToMQWithReply(request,ConstantsUtil.EMA_ADAPTER,ConstantsUtil.VAS_CUSTOMER_PROFILE_RESPONSE_QUEUE,null);
		}catch(Exception exp){
			LoggingClass.logError(new StringBuffer("checkRoaming - customerMSISDN: ").append(msisdn).toString(), exp );
			resp = new StringBuffer("RESP:-1:ERRORMSG,").append(exp.getMessage()).append(";").toString();
		}
		long endTime = System.currentTimeMillis();
		LoggingClass.logInfo( new StringBuffer( "checkRoaming - customerMSISDN: " ).append( msisdn ).append( " Processing Time [" ).append( (endTime - startTime) ).append( " ms] RESPONSE: " ).append( resp ).toString() );
		return resp;
	}
}
