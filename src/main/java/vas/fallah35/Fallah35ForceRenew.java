/*
 * Builds a fixed force-renewal XML request from a Fallah35Bean and sends it one way to the promo
 * queue. It returns "RESP:0;" unless building or sending throws, in which case it returns
 * "RESP:-1:ERRORMSG," with the exception message. Bean fields are escaped before they go into the
 * XML. The request id comes from a synchronized static counter, and the date comes from a
 * per-thread formatter.
 */
package vas.fallah35;

import java.text.SimpleDateFormat;
import java.util.Date;

import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

public class Fallah35ForceRenew {

	/**
	 * Cycles through 1000 to 9999 and is changed only under the class lock in getRequestId.
	 */
	private static int id = 1000;

	/**
	 * One formatter per thread, since SimpleDateFormat is not thread-safe.
	 */
	private static final ThreadLocal<SimpleDateFormat> SDF = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMddHHmmss"));
	
	/**
	 * ChannelTransId is the channel, "_" and the request id. A null bean field passes through
	 * escapeXml as null, and StringBuffer writes it as the text "null".
	 */
	private String getRequest(Fallah35Bean bean, String requestId) {
		
		String req = new StringBuffer("")
		.append("<MOBILY_BSL_SR>")
		.append("<SR_HEADER>")
		.append("<FuncId>1</FuncId>")
		.append("<SecurityKey>SECURITY_KEY_PLACEHOLDER</SecurityKey>")
		.append("<ChannelTransId>")
		.append(escapeXml(bean.channel))
		.append("_")
		.append(requestId)
		.append("</ChannelTransId>")
		.append("<MsgVersion>0001</MsgVersion>")
		.append("<RequestorChannelId>")
		.append(escapeXml(bean.channel))
		.append("</RequestorChannelId>")
		.append("<RequestorUserId>SMS</RequestorUserId>")
		.append("<SrDate>")
		.append(SDF.get().format(new Date()))
		.append("</SrDate>")
		.append("<BackendChannel>BSL</BackendChannel>")
		.append("<OverwriteOpenOrder>N</OverwriteOpenOrder>")
		.append("</SR_HEADER>")
		.append("<MSISDN>")
		.append(escapeXml(bean.msisdn))
		.append("</MSISDN>")
		.append("<AccountNumber/>")
		.append("<PromoID>ON_DEMAND_FORCE_RENEWAL_FALLAH35</PromoID>")
		.append("<CustomerType>")
		.append(escapeXml(bean.customerType))
		.append("</CustomerType>")
		.append("<PackageID/>")
		.append("<IsAcknowledgable>0</IsAcknowledgable>")
		.append("</MOBILY_BSL_SR>").toString();
		
		return req;
	}
	
	public String submit(Fallah35Bean bean) {
		// Starts as success and is replaced only in the catch block.
		String res = "RESP:0;";
		long startTime = System.currentTimeMillis();
		try {
			
			String request = getRequest(bean, getRequestId());
			InitMQ.getMQHandler().sendMessageOnly(
					request,
					ConstantsUtil.MOBILY_promo,
					null,
					null);
		} catch (Exception e) {
			
			StringBuffer sBuf = new StringBuffer();
			sBuf.append("Fallah 35 force renewal - MSISDN: ");
			sBuf.append(bean.msisdn);
			LoggingClass.logError(sBuf.toString(), e);
			
			// Reuses the buffer for the error response after the log line has been written.
			sBuf.setLength(0);
			sBuf.append("RESP:-1:ERRORMSG,");
			sBuf.append(e.getMessage());
			sBuf.append(";");
			res = sBuf.toString();
		}
		long endTime = System.currentTimeMillis();
		StringBuffer sBuf1 = new StringBuffer();
		sBuf1.append("Fallah 35 force renewal - MSISDN: ");
		sBuf1.append(bean.msisdn);
		sBuf1.append(" Processing Time [");
		sBuf1.append((endTime - startTime));
		sBuf1.append(" ms]");
		sBuf1.append(" RESPONSE: ");
		sBuf1.append(res);
		LoggingClass.logInfo(sBuf1.toString());
		return res;
	}
	
	/**
	 * Generate Request Id
	 */
	private static synchronized String getRequestId() {
		if (id > 9999)
			id = 1000;
		
		// Adds the counter to the millisecond time as a number rather than appending it, so a time
		// of 5000 with id 1000 gives "6000".
		return String.valueOf(new Date().getTime() + id++);
	}

	/**
	 * Replaces each of the five XML special characters with its entity, so a<b'c becomes
	 * a&lt;b&apos;c, and returns null for null.
	 */
	private static String escapeXml(String value) {
		if (value == null)
			return null;
		StringBuffer sBuf = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '&': sBuf.append("&amp;"); break;
				case '<': sBuf.append("&lt;"); break;
				case '>': sBuf.append("&gt;"); break;
				case '"': sBuf.append("&quot;"); break;
				case '\'': sBuf.append("&apos;"); break;
				default: sBuf.append(c);
			}
		}
		return sBuf.toString();
	}

}
