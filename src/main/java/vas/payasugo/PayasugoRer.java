/*
 * Builds a submitResourceOrderRq request in XML for a pay-as-you-go action and sends it to the
 * SRO_SET_PAYASYGO queue. requesSETPayasugo draws an id for logging, calls getSMSRequest to build
 * the message from the bean, and hands the message to the MQ handler. It returns RESP:0 if the
 * hand-off does not throw and RESP:-1 otherwise. The static counter is shared by all instances and
 * is changed only in the synchronized getRequestId.
 */
package vas.payasugo;

import java.util.Date;
import java.util.Random;

import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

public class PayasugoRer {

	private static int id = 1000;

	/**
	 * Escapes the five XML special characters as entities; a null input returns null, which
	 * StringBuffer.append writes as "null".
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
		// Wraps the counter from 9999 back to 1000, so the id always ends in four counter digits.
		if (id > 9999) {
			id = 1000;
		}		
		// Joins the digits of the millis and the counter as text, so millis 5000 with id 1234
		// gives "50001234".
		return new StringBuffer(String.valueOf(new Date().getTime())).append(id++).toString();
	}
	
	public String requesSETPayasugo(PayasugoReBean req) {
		String resp = "RESP:0;";
		long startTime = System.currentTimeMillis();
		// The id appears in both log lines, so one call's error and timing entries can be matched.
		String requestId = getRequestId();
		try {
			String request = getSMSRequest(requestId, req);
			InitMQ.getMQHandler().sendMessageOnly(request, ConstantsUtil.SRO_SET_PAYASYGO, null, null);

			resp = "RESP:0;";

		} catch (Exception exp) {
			LoggingClass.logError(new StringBuffer("PayAs you go stat- MSISDN: ").append(req.msisdn)
					.append(", RequestId: ").append(requestId).toString(), exp);
			// Any exception while building or sending is logged with the MSISDN and reported as
			// RESP:-1.
			resp = "RESP:-1;";
		}

		long endTime = System.currentTimeMillis();
		LoggingClass.logInfo(new StringBuffer("PayAs you go stat - MSISDN: ")
				.append(req.msisdn).append(", RequestId: ").append(requestId)
				.append(" Processing Time [").append((endTime - startTime))
				.append(" ms] RESPONSE: ").append(resp).toString());

		return resp;

	}

	public String getSMSRequest(String requestId, PayasugoReBean req) {

		StringBuffer xmlRequest = new StringBuffer();
		xmlRequest.append("<submitResourceOrderRq>");
		xmlRequest.append("<MsgRqHdr>");
		// The caller's functionid becomes the FuncId, so the bean decides which operation the
		// message asks for.
		xmlRequest.append("<FuncId>").append(escapeXml(req.functionid)).append("</FuncId>");
		xmlRequest.append("<RqUID>").append(new Random().nextInt(9000000)).append(1000000).append("</RqUID>");
		xmlRequest.append("<SCId>").append("USSD").append("</SCId>");
		xmlRequest.append("</MsgRqHdr>");
		xmlRequest.append("<Body>");
		xmlRequest.append("<resourceOrder>");
		xmlRequest.append("<ResourceOrderItem>");
		xmlRequest.append("<Id>").append("1").append("</Id>");
		xmlRequest.append("<CharacteristicValue>");
		xmlRequest.append("<Characteristic>");
		xmlRequest.append("<Name>").append("SMS_INDEX").append("</Name>");
		xmlRequest.append("</Characteristic>");
		xmlRequest.append("<Value>").append("8992").append("</Value>"); 
		xmlRequest.append("</CharacteristicValue>");
		xmlRequest.append("<Resource>");
		xmlRequest.append("<CharacteristicValue>");
		xmlRequest.append("<Characteristic>");
		// The resource carries two name/value pairs, MSISDN and ServiceId, taken escaped from the
		// bean.
		xmlRequest.append("<Name>").append("MSISDN").append("</Name>");
		xmlRequest.append("</Characteristic>");
		xmlRequest.append("<Value>").append(escapeXml(req.msisdn)).append("</Value>");
		xmlRequest.append("</CharacteristicValue>");
		xmlRequest.append("<CharacteristicValue>");
		xmlRequest.append("<Characteristic>");
		xmlRequest.append("<Name>").append("ServiceId").append("</Name>");
		xmlRequest.append("</Characteristic>");
		xmlRequest.append("<Value>").append(escapeXml(req.ServiceID)).append("</Value>");
		xmlRequest.append("</CharacteristicValue>");

		xmlRequest.append("</Resource>");
		xmlRequest.append("</ResourceOrderItem>");
		xmlRequest.append("</resourceOrder>");
		xmlRequest.append("</Body>");
		xmlRequest.append("</submitResourceOrderRq>");

		return xmlRequest.toString();
	}
}
