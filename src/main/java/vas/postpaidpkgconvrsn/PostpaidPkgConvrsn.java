/*
 * Sends a Convergent_Smooth_Migration request asking to move a postpaid number to a destination
 * package, and returns RESP:0 or RESP:-1. SubmitPostpaidPkgConversionReq draws an id for its logs,
 * builds the XML with GetPostpaidPkgConvrsnReq and hands it to the MQ handler. Most header values
 * are fixed; only the language, MSISDN and destination package name and id come from the bean. The
 * counter and the date formatter are static and shared by all instances.
 */
package vas.postpaidpkgconvrsn;

import java.text.SimpleDateFormat;
import java.util.Date;

import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

public class PostpaidPkgConvrsn {
	
	private static int id = 1000;
	/**
	 * SimpleDateFormat is not thread-safe, so each thread gets its own formatter.
	 */
	private static final ThreadLocal<SimpleDateFormat> sdfSrDate = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMddHHmmss"));
	
	public String GetPostpaidPkgConvrsnReq(String requestId, PostpaidPkgConvrsnBean req) throws Exception{
				  StringBuffer str = new StringBuffer()
						  .append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
				          .append("<MOBILY_BSL_SR>")
				          .append("<SR_HEADER>")
				              .append("<FuncId>").append("Convergent_Smooth_Migration").append("</FuncId>")
				              .append("<SecurityKey>").append("123").append("</SecurityKey>")
				              .append("<MsgVersion>").append("0001").append("</MsgVersion>")
				              .append("<ChannelTransId>").append("SR_USSD_").append(sdfSrDate.get().format(new Date())).append("</ChannelTransId>")
				              .append("<RequestorChannelId>").append("USSD").append("</RequestorChannelId>")
				              .append("<RequestorChannelFunction/>")
				              .append("<RequestorUserId>").append("USSD").append("</RequestorUserId>")
				              .append("<RequestorLanguage>").append(escapeXml(req.language)).append("</RequestorLanguage>")
				              .append("<RequestorSecurityInfo>").append("secure").append("</RequestorSecurityInfo>")
				              .append("<SrDate>").append(sdfSrDate.get().format(new Date())).append("</SrDate>")
				          .append("</SR_HEADER>")
				          .append("<MSISDN>").append(escapeXml(req.msisdn)).append("</MSISDN>")
				          .append("<DestinationPackageName>").append(escapeXml(req.destinationPackageName)).append("</DestinationPackageName>")
				          .append("<DestinationPackageId>").append(escapeXml(req.destinationPackageID)).append("</DestinationPackageId>")
                          .append("</MOBILY_BSL_SR>");
					
					return str.toString();
	}
	
	public String SubmitPostpaidPkgConversionReq(PostpaidPkgConvrsnBean req) {
		// This id is used only in the log lines.
		String requestId = getRequestId();
		String resp  = "";
		long startTime = System.currentTimeMillis();
		try {
			String request = GetPostpaidPkgConvrsnReq(requestId, req);
			InitMQ.getMQHandler().sendMessageOnly(request, ConstantsUtil.POSTPAID_PKG_CONVERSISON_RQ, null, null);
			
			resp = "RESP:0;";
		} catch (Exception exp) {
			LoggingClass.logError(new StringBuffer("conversion postpaid package - MSISDN: ").append(req.msisdn)
					.append(", RequestId: ").append(requestId).toString(), exp);
			// Any exception from building or sending becomes RESP:-1, logged with the MSISDN and
			// id.
			resp = "RESP:-1;";
		}
		long endTime = System.currentTimeMillis();
		LoggingClass.logInfo(new StringBuffer("conversion postpaid package - MSISDN: ")
				.append(req.msisdn).append(", RequestId: ").append(requestId)
				.append(" Processing Time [").append((endTime - startTime))
				.append(" ms] RESPONSE: ").append(resp).toString());
		return resp;
	}
	
	/**
	 * Replaces &, <, >, " and ' with their entities so bean values cannot change the XML
	 * structure.
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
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
	
	private static synchronized String getRequestId() {
		// Keeps the counter in 1000..9999 by wrapping after 9999 is used.
		if (id > 9999) {
			id = 1000;
		}
		// Adds the counter to the epoch millis as a number, so millis 5000 with id 1234 gives
		// "6234".
		return String.valueOf(new Date().getTime() + (id++));
	}
}
