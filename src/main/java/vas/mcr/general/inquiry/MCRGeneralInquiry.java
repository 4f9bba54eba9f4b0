/*
 * Runs two customer inquiries over MQ, one by ID number and one by IMSI, and turns each reply into
 * a RESP string. Each method takes a request id and builds the request through ParserUtil. It
 * sends the request to its own request queue, with replies on the shared customer profile queue,
 * then parses the reply into a bean and formats the result. Both methods draw ids from one static
 * counter that is only changed inside a synchronized method. Any exception yields RESP:ERROR;.
 */
package vas.mcr.general.inquiry;

import java.util.Date;

import vas.customerprofile.util.ParserUtil;
import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

public class MCRGeneralInquiry {
	
	/**
	 * Shared request-id counter for both inquiries; the values used stay within 1000 to 9999.
	 */
	private static int id = 1000;
	
	/**
	 * This method is used to get advance MCR inquiry
	 * @param requesterName
	 * @param idNo
	 * @return
	 */
	public String getAdvanceGeneralInquirey(String requesterName, String idNo){
		String resp = "";
		String requestId = getRequestId();
		long startTime = System.currentTimeMillis();
		try{
			String request = ParserUtil.getAdvanceGeneralInquiryRequest(requestId, requesterName, idNo);
			String response = InitMQ.getMQHandler().sendToMQWithReply(request, ConstantsUtil.MOBILY_FUNC_CR_INQUIRY_REQUEST, ConstantsUtil.VAS_CUSTOMER_PROFILE_RESPONSE_QUEUE, null);
			
			GeneralInquireyBean obj = ParserUtil.getMCRGeneralInquiryBean(response, idNo, requestId);
			// A null errorCode throws here and ends in RESP:ERROR;. Example: code 0 with 3 lines
			// gives RESP:0:NO_OF_LINES,3; while code 5 gives RESP:5;.
			if(obj.errorCode.trim().equals("0")){
				resp = new StringBuffer("RESP:").append(obj.errorCode).append(":NO_OF_LINES,").append(obj.noOfLines).append(";").toString();
			}else{
				resp = new StringBuffer("RESP:").append(obj.errorCode).append(";").toString();
			}
		}catch(Exception exp){
			LoggingClass.logError(new StringBuffer("getAdvanceGeneralInquirey - idNo: ").append(idNo).append(", RequestId: ").append(requestId).toString(),exp);
			// The exception is logged with its details; the caller gets only this fixed error
			// string.
			resp = "RESP:ERROR;";
		}
		long endTime = System.currentTimeMillis();
		LoggingClass.logInfo(new StringBuffer("getAdvanceGeneralInquirey - idNo: ").append(idNo).append(", RequestId: ").append(requestId).append(" Processing Time [").append((endTime-startTime)).append(" ms]").append(" RESPONSE: ").append(resp).toString());
		return resp;
	}
	
	/**
	 * this method used to get number of lines by imsi
	 * @param requesterName
	 * @param imsiNo
	 * @return
	 */
	public String getLinesInfoByImsi(String requesterName, String imsiNo){
		String resp = "";
		String requestId = getRequestId();
		long startTime = System.currentTimeMillis();
		try{
			String request = ParserUtil.getLinesInfoByImsiRequest(requestId, requesterName, imsiNo);
			String response = InitMQ.getMQHandler().sendToMQWithReply(request, ConstantsUtil.MOBILY_FUNC_MCR_PROMO_INQUIRY_REQUEST, ConstantsUtil.VAS_CUSTOMER_PROFILE_RESPONSE_QUEUE, null);
			
			LinesByImsiBean obj = ParserUtil.getMCRLinesByImsiBean(response, imsiNo, requestId);
			// Fields are joined in a fixed order, VOICE_FLAG first and ACTIVE_STATUS last, each as
			// :NAME,value and closed with a semicolon. Empty fields still appear, for example
			// :PUK2,: when no PUK2 was parsed.
			if(obj.errorCode.trim().equals("0")){
				resp = new StringBuffer("RESP:").append(obj.errorCode).toString();
				resp =  new StringBuffer(resp).append(":VOICE_FLAG,").append(obj.voiceFlag).append(":SRVC_ACCT_NO,").append(obj.srvcAccNo).toString();
				resp =  new StringBuffer(resp).append(":SIM,").append(obj.sim).append(":PUK2,").append(obj.puk2).toString();
				resp =  new StringBuffer(resp).append(":BB_FLAG,").append(obj.bbFlag).append(":PUK1,").append(obj.puk1).toString();
				resp =  new StringBuffer(resp).append(":MSISDN,").append(obj.msisdn).toString();
				resp =  new StringBuffer(resp).append(":MSIM_SIM_ID,").append(obj.msimSimId).toString();
				resp =  new StringBuffer(resp).append(":DATA_ENABLED,").append(obj.dataEnabled).toString();
				resp =  new StringBuffer(resp).append(":IMSI,").append(obj.imsi).toString();
				resp =  new StringBuffer(resp).append(":ACTIVE_STATUS,").append(obj.activeStatus).append(";").toString();
			}else{
				resp = new StringBuffer("RESP:").append(obj.errorCode).append(";").toString();
			}
		}catch(Exception exp){
			LoggingClass.logError(new StringBuffer("getLinesInfoByImsi - IMSI NO: ").append(imsiNo).append(", RequestId: ").append(requestId).toString(),exp);
			resp = "RESP:ERROR;";
		}
		long endTime = System.currentTimeMillis();
		LoggingClass.logInfo(new StringBuffer("getAdvanceGeneralInquirey - IMSI NO: ").append(imsiNo).append(", RequestId: ").append(requestId).append(" Processing Time [").append((endTime-startTime)).append(" ms]").append(" RESPONSE: ").append(resp).toString());
		
		return resp;
		
	}
	
	
	private static synchronized String getRequestId(){
		if(id > 9999)
			id = 1000;
		// The counter is appended as text to the epoch-millisecond digits; values 1000 to 9999 are
		// used before it wraps back to 1000.
		return new StringBuffer(String.valueOf(((new Date()).getTime()))).append(id++).toString();
	}
}
