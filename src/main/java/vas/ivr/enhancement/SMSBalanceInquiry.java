/*
 * Builds an SMS balance-inquiry XML message from a bean and puts it on an MQ queue without reading
 * any reply, then returns a short RESP status string. send calls getReqXML inside its try block,
 * so a failure while building the message or while sending it becomes an error status instead of
 * an exception.
 */
package vas.ivr.enhancement;

import java.text.SimpleDateFormat;
import java.util.Date;

import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

public class SMSBalanceInquiry {

	/**
	 * One formatter per thread, since SimpleDateFormat is not thread-safe.
	 */
	private static final ThreadLocal<SimpleDateFormat> SDF = ThreadLocal.withInitial(() -> new SimpleDateFormat(
			"yyyyMMddHHmmss"));

	/**
	 * Non-static inner class, so creating one needs an enclosing instance, e.g. outer.new
	 * SMSBalanceInquiryBean().
	 */
	public class SMSBalanceInquiryBean {
		public String msisdn;
		public String language;
		public String messageType;
	}

	private String getReqXML(SMSBalanceInquiryBean bean) {
		// Only language "1" is passed through and any other value is sent as "0". A null language
		// throws here, and send turns that into an error status.
		String xml = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?> <SMSInfo>")
				.append(" <LineNumber>")
				.append(bean.msisdn)
				.append("</LineNumber>")
				.append(" <Language>")
				.append(
						bean.language.equals("1") ? bean.language : "0")
				.append("</Language>").toString();

		// messageType "1" yields <Message>1</Message>, while null or any other value yields an
		// empty <Message/> element.
		if (bean.messageType != null && bean.messageType.equals("1"))
			xml = new StringBuffer(xml).append("<Message>1</Message>")
					.toString();
		else
			xml = new StringBuffer(xml).append("<Message/>").toString();

		xml = new StringBuffer(xml).append(" <Timestamp>")
				.append(SDF.get().format(new Date())).append("</Timestamp>")
				.append(" <ShortCode>").append("1411")
				.append("</ShortCode>").append(" </SMSInfo>").toString();

		return xml;
	}

	public String send(SMSBalanceInquiryBean bean) {
		String resp = "";
		long startTime = System.currentTimeMillis();
		try {
			InitMQ.getMQHandler().sendMessageOnly(this.getReqXML(bean),
					ConstantsUtil.SMS_BALANCE_INQUIRY, null, null);
			// RESP:0; means only that the put returned without an exception.
			resp = "RESP:0;";
		} catch (Exception exp) {
			LoggingClass.logError(new StringBuffer(
					"sms balanceinqu - customerMSISDN: ")
					.append(bean.msisdn).toString(), exp);
			resp = new StringBuffer("RESP:-1:ERRORMSG,").append(
					exp.getMessage()).append(";").toString();
		}

		long endTime = System.currentTimeMillis();
		LoggingClass.logInfo(new StringBuffer(
				"sms balanceinqu - customerMSISDN: ").append(
				bean.msisdn).append(" Processing Time [").append(
				(endTime - startTime)).append(" ms] RESPONSE: ").append(
				resp).toString());

		return resp;
	}
}
