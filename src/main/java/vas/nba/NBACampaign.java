/*
 * Sends a customer's choice on an NBA offer as a one-way MQ message and returns a "RESP:" status.
 * setNBACampaign and setNBAReconciliation each take a request id and build a
 * SubmitCustomerChoiceRq XML. Each puts that XML on the campaign request queue without waiting for
 * a reply and returns "RESP:0;" once the send call returns. The two builders differ only in
 * ClientDt: the campaign request uses the current time from sdfUpdate, and the reconciliation
 * request uses the caller's srDate. Exceptions become "RESP:-1:ERRORMSG,<message>;".
 */
package vas.nba;

import java.text.SimpleDateFormat;
import java.util.Date;

import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

public class NBACampaign
{
	/**
	 * Counter that cycles from 1000 to 9999 and is appended to the millisecond clock to form
	 * request ids.
	 */
	private static int id = 1000;
	
	public String setNBACampaign(String msisdn, 
			String choice, String packageId, String treatmentCode)
	{
		String resp = "";
		
		String requestId = getRequestId();
		long startTime= System.currentTimeMillis();
		
		try
		{
			String request = getNBACampaingRequest(requestId, msisdn, 
					choice, packageId, treatmentCode);

			InitMQ.getMQHandler().sendMessageOnly(request, ConstantsUtil.EAI_NBA_CAMPAIGN_REQUEST_QUEUE, null, null);
			// Success means only that sendMessageOnly returned without throwing, since no reply is
			// read.
			resp = "RESP:0;";
		}
		catch(Exception exp)
		{
			LoggingClass.logError(new StringBuffer("setNBACampaign - msisdn: ").append(msisdn)
					.append(", RequestId: ").append(requestId).toString(), exp);
			// An exception message "timeout" gives "RESP:-1:ERRORMSG,timeout;", and a null message
			// is appended as the text "null".
			resp = new StringBuffer("RESP:").append("-1:ERRORMSG,")
					.append(exp.getMessage()).append(";")
					.toString();
		}
		
		long endTime = System.currentTimeMillis();
		
		LoggingClass.logInfo(new StringBuffer("setNBACampaign - msisdn: ").append(msisdn).append(", RequestId: ").append(requestId)
				.append(" Processing Time [").append(endTime - startTime).append(" ms] RESPONSE: ")
				.append(resp).toString());
		
		return resp;
	}
	
	
	/**
	 * Synchronized so that concurrent callers never share a counter value. The counter wraps from
	 * 9999 back to 1000, so the suffix stays four digits.
	 */
	private static synchronized String getRequestId()
	{
		if(id > 9999)
			id = 1000;
		
		return new StringBuffer(String.valueOf(new Date().getTime())).append(id++).toString();
	}
	
	
	
	/**
	 * Replaces the five XML special characters with entities. A null value becomes the text "null"
	 * through String.valueOf.
	 */
	private static String escapeXml(String value)
	{
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray())
		{
			switch (c)
			{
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
	
	
	// yyyy-MM-dd'T'HH:mm:ss
	public static final ThreadLocal<SimpleDateFormat> sdfUpdate = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"));

	
	/**
	 * Static, so it can build a message without an instance. The request id is inserted unescaped,
	 * while every caller-supplied value is escaped. SCId, FuncId, MsgSpecProp and UsrId are fixed
	 * literals, and each element is followed by a space.
	 */
	public static String getNBACampaingRequest(String requestId, String msisdn, 
			String choice, String packageId, String treatmentCode) throws Exception
	{
		String request = new StringBuffer("<SubmitCustomerChoiceRq> ")
				
				.append("<MsgRqHdr> ")
				.append("<RqUID>").append(requestId).append("</RqUID> ")
				.append("<SCId>").append("IVR").append("</SCId> ")
	
				.append("<FuncId>").append("40305100").append("</FuncId> ")
				.append("<MsgSpecProp>").append("NBA").append("</MsgSpecProp> ")
				.append("<UsrId>").append("ivr").append("</UsrId> ")
				.append("<ClientDt>").append(sdfUpdate.get().format(new Date())).append("</ClientDt> ")
				.append("</MsgRqHdr> ")

				.append("<Body> ") 
				.append("<MSISDN>").append(escapeXml(msisdn)).append("</MSISDN> ")
				.append("<CustomerChoice>").append(escapeXml(choice)).append("</CustomerChoice> ") 
				.append("<PackageInfo> ") 
				.append("<PackageId>").append(escapeXml(packageId)).append("</PackageId> ") 
				.append("</PackageInfo> ") 
				.append("<TreatementCode>").append(escapeXml(treatmentCode)).append("</TreatementCode> ") 
				.append("</Body> ") 

				.append("</SubmitCustomerChoiceRq>").toString();


		
		return request;
	}
	
	
	/**
	 * Works the same way as setNBACampaign, except the caller's srDate becomes ClientDt instead of
	 * the current time.
	 */
	public String setNBAReconciliation(String msisdn, 
            String choice, String packageId, String treatmentCode, String srDate)
	{
		String resp = "";
		
		String requestId = getRequestId();
		long startTime= System.currentTimeMillis();
		
		try
		{
			String request = getNBAReconciliationRequest(requestId, msisdn, 
					choice, packageId, treatmentCode, srDate);

			// Goes to the same queue as campaign requests, so the receiver sees the same message
			// shape.
			InitMQ.getMQHandler().sendMessageOnly(request, ConstantsUtil.EAI_NBA_CAMPAIGN_REQUEST_QUEUE, null, null);
			resp = "RESP:0;";
		}
		catch(Exception exp)
		{
			LoggingClass.logError(new StringBuffer("setNBACampaign - msisdn: ").append(msisdn)
					.append(", RequestId: ").append(requestId).toString(), exp);
			resp = new StringBuffer("RESP:")
			.append("-1:ERRORMSG,").append(exp.getMessage())
			.append(";")
			.toString();
		}
		
		long endTime = System.currentTimeMillis();
		
		LoggingClass.logInfo(new StringBuffer("setNBACampaign - msisdn: ").append(msisdn).append(", RequestId: ").append(requestId)
				.append(" Processing Time [").append(endTime - startTime).append(" ms] RESPONSE: ")
				.append(resp).toString());
		
		return resp;
	}

	
	
	/**
	 * srDate is escaped and inserted as given, with no check against the yyyy-MM-dd'T'HH:mm:ss
	 * format the campaign request uses.
	 */
	public static String getNBAReconciliationRequest(String requestId, String msisdn, 
			String choice, String packageId, String treatmentCode, String srDate) throws Exception
	{
		String request = new StringBuffer("<SubmitCustomerChoiceRq> ")
				
				.append("<MsgRqHdr> ")
				.append("<RqUID>").append(requestId).append("</RqUID> ")
				.append("<SCId>").append("IVR").append("</SCId> ")
	
				.append("<FuncId>").append("40305100").append("</FuncId> ")
				.append("<MsgSpecProp>").append("NBA").append("</MsgSpecProp> ")
				.append("<UsrId>").append("ivr").append("</UsrId> ")
				.append("<ClientDt>").append(escapeXml(srDate)).append("</ClientDt> ")
				.append("</MsgRqHdr> ")

				.append("<Body> ") 
				.append("<MSISDN>").append(escapeXml(msisdn)).append("</MSISDN> ")
				.append("<CustomerChoice>").append(escapeXml(choice)).append("</CustomerChoice> ") 
				.append("<PackageInfo> ") 
				.append("<PackageId>").append(escapeXml(packageId)).append("</PackageId> ") 
				.append("</PackageInfo> ") 
				.append("<TreatementCode>").append(escapeXml(treatmentCode)).append("</TreatementCode> ") 
				.append("</Body> ") 

				.append("</SubmitCustomerChoiceRq>").toString();


		
		return request;
	}
}
