/*
 * Exposes four shared-account operations, and each one takes a request id, builds a payload with
 * ParserUtil and hands it to the handler from InitMQ. setSharingAccount and
 * setSharedChildsInquirySMS only send, and report RESP:0; once the message is handed over, while
 * the other two wait for a reply on a response queue. Every method returns a semicolon-terminated
 * RESP string, turns any exception into RESP:-1 with the exception message, and logs the elapsed
 * milliseconds.
 */
package vas.sharing.account;

import java.util.Date;

import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

public class SharingAccountMain {
	/**
	 * Static, so the suffix sequence is shared by all instances and threads; getRequestId is the
	 * only code that reads or changes it.
	 */
	private static int id = 1000;

	
	
	public String setSharingAccount(SharedAccountBean accountBean){
		String resp ="";
		String requestId = getRequestId();

			// The timing covers both payload building and the queue call, and is logged even after
			// a caught exception.
			long startTime = System.currentTimeMillis();
			try {
				String request = ParserUtil.getSharedAccountXML(accountBean, requestId);
				InitMQ.getMQHandler().sendMessageOnly(request, ConstantsUtil.MOBILY_FUNC_SO_MAIN_REQUEST_QUEUE, null, null);
				resp ="RESP:0;";
			} catch (Exception exp) {
				LoggingClass.logError("setSharingAccount - parent MSISDN: " + accountBean.parentMsisdn + ", RequestId: " + requestId , exp);
				// An exception with no message produces RESP:-1:ERRORMSG,null;.
				resp ="RESP:-1:ERRORMSG,"+exp.getMessage()+";";
			}
			
			long endTime = System.currentTimeMillis();
	    	
	    	LoggingClass.logInfo("setSharingAccount - parent MSISDN: " + accountBean.parentMsisdn + ", RequestId: " + requestId + " Processing Time [" + (endTime - startTime) + " ms] RESPONSE: " + resp);

			
		
		
		return resp;
	}

	public String getSharedChildMsisdns(SharedAccountBean accountBean){
		String resp ="";
		String requestId = getRequestId();
			long startTime = System.currentTimeMillis();
			try {
				String request = ParserUtil.getSharedChildMsisdnXML(accountBean, requestId);
				String response = InitMQ.getMQHandler().sendToMQWithReply(request, ConstantsUtil.MOBILY_INQ_MSISDN_RESOURCERELATION_REQUEST_QUEUE, ConstantsUtil.VAS_INQ_MSISDN_RESOURCERELATION_RESPONSE_QUEUE, null);
				SharedAccountBean obj=ParserUtil.getSharedChildMsisdnResp(response, accountBean.parentMsisdn, requestId);
				// errorCode is null when the reply had no ErrorCode or could not be parsed; trim
				// then throws, and the catch below reports RESP:-1.
				if(obj.errorCode.trim().equals("0")){
					resp ="RESP:0:CHILDCOUNT,"+obj.childList.size();
					for(int i=0; i<obj.childList.size(); i++){
						SharedAccountBean.ChildInfo child = (SharedAccountBean.ChildInfo) obj.childList.get(i);
						// Two children give
						// RESP:0:CHILDCOUNT,2:MSISDN_1,m1#r1#v1:MSISDN_2,m2#r2#v2; with msisdn,
						// resourceId and resourceValue joined by #, and a null field printed as
						// null.
						resp = resp+":MSISDN_"+(i+1)+","+child.msisdn +"#"+ child.resourceId +"#"+child.resourceValue;
					}
					resp = resp+";";
				}else{
					// A non-success code goes out as received, untrimmed, and a missing
					// ErrorMessage prints as null.
					resp ="RESP:"+obj.errorCode+":ERRORMSG,"+obj.errorMsg+";";
				}
			} catch (Exception exp) {
				LoggingClass.logError("getSharedChildMsisdns - parent MSISDN: " + accountBean.parentMsisdn + ", RequestId: " + requestId , exp);
				resp ="RESP:-1:ERRORMSG,"+exp.getMessage()+";";
			}
			
			long endTime = System.currentTimeMillis();
	    	
	    	LoggingClass.logInfo("getSharedChildMsisdns - parent MSISDN: " + accountBean.parentMsisdn + ", RequestId: " + requestId + " Processing Time [" + (endTime - startTime) + " ms] RESPONSE: " + resp);

			
		
		
		return resp;
	}
	
	
	public String getSharedChildBalanceInquiry(SharedAccountBean accountBean){
		String resp ="";
		String requestId = getRequestId();
			long startTime = System.currentTimeMillis();
			try {
				String request = ParserUtil.getSharedChildBalanceInquiryRequest(accountBean, requestId);
				String response = InitMQ.getMQHandler().sendToMQWithReply(request, ConstantsUtil.CONSUMED_BALANCE_INQUIRY_REQUEST_QUEUE, ConstantsUtil.VAS_CONSUMED_BALANCE_INQUIRY_RESPONSE_QUEUE, null);
				// The balance reply is returned verbatim, without parsing.
				resp=response;
				
			} catch (Exception exp) {
				LoggingClass.logError("getSharedChildBalanceInquiry - parent MSISDN: " + accountBean.childMsisdn + ", RequestId: " + requestId , exp);
				resp ="RESP:-1:ERRORMSG,"+exp.getMessage()+";";
			}
			
			long endTime = System.currentTimeMillis();
	    	
	    	LoggingClass.logInfo("getSharedChildBalanceInquiry - parent MSISDN: " + accountBean.childMsisdn + ", RequestId: " + requestId + " Processing Time [" + (endTime - startTime) + " ms] RESPONSE: " + resp);

			
		
		
		return resp;
	}
	
	
	
	public String setSharedChildsInquirySMS(SharedAccountBean accountBean){
		String resp ="";
		String requestId = getRequestId();

			long startTime = System.currentTimeMillis();
			try {
				String request = ParserUtil.getSharedChildsInquirySMSRequest(accountBean, requestId);
				InitMQ.getMQHandler().sendMessageOnly(request, ConstantsUtil.RUSBS_RQ_SHARED_SMS_REQUEST_QUEUE, null, null);
				resp ="RESP:0;";
			} catch (Exception exp) {
				LoggingClass.logError("setSharedChildsInquirySMS - parent MSISDN: " + accountBean.parentMsisdn + ", RequestId: " + requestId , exp);
				resp ="RESP:-1:ERRORMSG,"+exp.getMessage()+";";
			}
			
			long endTime = System.currentTimeMillis();
	    	
	    	LoggingClass.logInfo("setSharedChildsInquirySMS - parent MSISDN: " + accountBean.parentMsisdn + ", RequestId: " + requestId + " Processing Time [" + (endTime - startTime) + " ms] RESPONSE: " + resp);

			
		
		
		return resp;
	}
	


	
	/**
	 * Appends the counter to the current millisecond count; with a clock reading of 1234567890 and
	 * id 1000 the result is 12345678901000, and id moves to 1001. It is synchronized so that
	 * concurrent callers never read the same counter value.
	 */
	private static synchronized String getRequestId() {
		// The check runs before use, so 9999 is still issued; the next call sees 10000 and
		// restarts at 1000, which gives 9000 distinct suffixes per cycle.
		if (id > 9999) {
			id = 1000;
		}
		
		return (new StringBuffer(String.valueOf((new Date()).getTime())).append(id++)).toString();
	}



}
