/*
 * Builds an XML card-payment request from an UnRegisteredCreditCardPaymentBean, sends it one way
 * to an MQ queue, and returns a short "RESP:" status string. sendRequest draws a request id from a
 * counter shared across the class, builds the XML with submitUnRegisteredCreditCardPaymentReq,
 * sends it, and then takes its reply from getResponse. It logs the elapsed time in every case. Any
 * exception while building or sending turns the result into "RESP:-1;".
 */
package vas.creditcardpayment.prepaid;

import java.text.SimpleDateFormat;
import java.util.Date;

import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

public class UnRegisteredCreditCardPayment 
{
	/**
	 * Counter shared by all instances and threads. It stays within 1000..9999 and is only read or
	 * changed inside the synchronized getRequestId.
	 */
	private static int id = 1000;
	/**
	 * SimpleDateFormat is not thread-safe, so each thread gets its own instance; the pattern gives
	 * a 14-digit local timestamp.
	 */
	private static final ThreadLocal<SimpleDateFormat> SDF = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMddHHmmss"));
	public UnRegisteredCreditCardPayment() 
	{
		super();
	}
	
	public String submitUnRegisteredCreditCardPaymentReq(String requestId,
											UnRegisteredCreditCardPaymentBean bean) throws Exception 
	{

			// Every bean field passes through escapeXml, so markup characters in input cannot
			// break the message. A null field comes back null, and StringBuffer then appends the
			// literal text "null".
			String request = 
				new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?><EE_EAI_MESSAGE><EE_EAI_HEADER><MsgFormat>CreditCardPaymentGateway</MsgFormat><RequestorChannelId>USSD</RequestorChannelId><RequestorChannelFunction>UnregisteredPayment</RequestorChannelFunction><ReturnCode>0000</ReturnCode></EE_EAI_HEADER>").
				append("<TransactionID>").append(escapeXml(bean.TransactionID)).append("</TransactionID>").
				append("<TransactionDate>").append(SDF.get().format(new Date())).append("</TransactionDate>").
				append("<Name></Name>").
				append("<CreditCardNumber>").append(escapeXml(bean.CreditCardNumber)).append("</CreditCardNumber>").
				append("<CreditCardType>").append(escapeXml(bean.CreditCardType)).append("</CreditCardType>").
				append("<CVV>").append(escapeXml(bean.CVV)).append("</CVV>").
				append("<ExpiryDate>").append(escapeXml(bean.ExpiryDate)).append("</ExpiryDate>").
				append("<Address></Address>").
				append("<Amount>").append(escapeXml(bean.Amount)).append("</Amount>").
				append("<PaymentType></PaymentType>").
				append("<PaymentReason></PaymentReason>").
				append("<CustomerType>").append(escapeXml(bean.CustomerType)).append("</CustomerType>").
				append("<MSISDN>").append(escapeXml(bean.MSISDN)).append("</MSISDN>  ").
				append("<AccountNo></AccountNo>").
				append("</EE_EAI_MESSAGE>").toString();

		return request.toString();
	}
	
	public String sendRequest(UnRegisteredCreditCardPaymentBean bean)
	{
		String resp = "";
		String requestId = UnRegisteredCreditCardPayment.getRequestId();
		long startTime = System.currentTimeMillis();
		try
		{
			String request = submitUnRegisteredCreditCardPaymentReq(requestId,bean);
			// Send-only call with no reply queue, so nothing comes back from the gateway here.
			InitMQ.getMQHandler().sendMessageOnly(request,
					ConstantsUtil.MOBILY_CREDITCARD_PAYMENT_RQ, null, null);
			
			// getResponse ignores its arguments and always yields "RESP:0;", so a send that does
			// not throw is reported as success.
			resp = getResponse("", bean.MSISDN, "");
		}
		catch (Exception exp) 
		{
			LoggingClass.logError(new StringBuffer(
					"UnRegisteredCreditCardPaymentReq - MSISDN: ").append(
					bean.MSISDN).append(", RequestId: ")
					.append(requestId).toString(), exp);
			// This catches failures from both building the XML and the MQ send.
			resp = "RESP:-1;";
		}
		long endTime = System.currentTimeMillis();
		LoggingClass
				.logInfo(new StringBuffer(
						"UnRegisteredCreditCardPaymentReq - MSISDN: ").append(
						bean.MSISDN).append(", RequestId: ").append(
						requestId).append(" Processing Time [").append(
						(endTime - startTime)).append(" ms] RESPONSE: ").append(
						resp).toString());

		return resp;
	}
	
	String getResponse(String response,String msisdn,String requestId)
	{
		StringBuilder res = new StringBuilder();
		res.append("RESP:0;");
		return res.toString();
	}
	
	/**
	 * Adds the counter to the current epoch milliseconds as numbers, not as text; for example
	 * 1700000000000 plus 1000 gives "1700000001000". The reset runs before the increment, so the
	 * values added are always 1000..9999.
	 */
	private static synchronized String getRequestId() 
	{
		if (id > 9999)
		{
			id = 1000;
		}
		return new StringBuffer(String.valueOf(new Date().getTime() + id++))
				.toString();

	}

	/**
	 * Replaces &, <, >, " and ' with their entities and copies every other character unchanged;
	 * for example "A&B" becomes "A&amp;B". Null input returns null.
	 */
	private static String escapeXml(String value)
	{
		if (value == null)
		{
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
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
}
