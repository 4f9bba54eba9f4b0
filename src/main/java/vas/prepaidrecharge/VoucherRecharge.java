/*
 * Recharges a prepaid line with a voucher by sending an XML payment order on a request queue and
 * waiting for the reply on a response queue. setVoucherRecharge gets an id, builds the order with
 * getRechargeVoucherRequest, sends it, then reads StatusCode from the parsed reply to choose the
 * result string. The id counter here is separate from those in other classes but follows the same
 * scheme.
 */
package vas.prepaidrecharge;

import java.text.SimpleDateFormat;
import java.util.Date;

import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;
import vas.util.ParserMain;

public class VoucherRecharge {
    /**
     * Returns "RESP:0;" when the reply's StatusCode is I000000. Any other code, or the exception
     * message on failure, is embedded after "ERRORMSG,".
     */
    public String setVoucherRecharge(String msisdn,String voucherNo) {
		String resp = "";
		// Taken before the try so the same id appears in the request, the parser call and both log
		// lines.
		String requestId = getRequestId();
		long startTime = System.currentTimeMillis();
		try{
			String request = getRechargeVoucherRequest(requestId,msisdn,voucherNo);
			resp = InitMQ.getMQHandler().sendToMQWithReply( request, ConstantsUtil.MOBILY_FUNC_PREPAID_VOUCHER_RECHARGE_REQUEST, ConstantsUtil.MOBILY_FUNC_PREPAID_VOUCHER_RECHARGE_RESPONSE,null);
			// Reads only the first StatusCode element. If the reply has none, item(0) is null and
			// the NullPointerException falls into the catch, so the result carries that
			// exception's message instead.
			String statusCode = ParserMain.parseXMLString(resp, msisdn, requestId).getElementsByTagName("StatusCode").item(0).getTextContent();
			// Trimmed so that whitespace around the code in the reply does not turn a success into
			// an error.
			if (statusCode.trim().equals("I000000"))
				resp = "RESP:0;";
			else
				resp = new StringBuffer("RESP:-1:ERRORMSG,").append(statusCode).append(";").toString();
		}catch(Exception exp){
			LoggingClass.logError( new StringBuffer( "getRechargeVoucherRequest - msisdn: " ).append( msisdn ).append( " ,VoucherNo:" ).append( voucherNo ).append( ", RequestId: " ).append( requestId ).toString(), exp );
			// getMessage can be null, in which case the text null is embedded after ERRORMSG.
			resp = new StringBuffer("RESP:-1:ERRORMSG,").append(exp.getMessage()).append(";").toString();
		}

		long endTime = System.currentTimeMillis();
		LoggingClass.logInfo( new StringBuffer( "setNBACampaign - msisdn: " ).append( msisdn ).append( ", RequestId: " ).append( requestId ).append( " Processing Time [" ).append( (endTime - startTime) ).append( " ms] RESPONSE: " ).append( resp ).toString() );
		return resp;
    }

    /**
     * Same scheme as in ServiceSMS: epoch milliseconds followed by a counter that runs from 1000
     * to 9999 and then wraps back to 1000.
     */
    private static int id = 1000;
    private static synchronized String getRequestId(){
		if(id > 9999)
			id = 1000;
        return new StringBuffer(String.valueOf(new Date().getTime())).append(id++).toString();
    }

    /**
     * Escapes the five XML special characters; a null value is returned as null.
     */
    private static String escapeXml(String value) {
		if (value == null)
			return null;
		StringBuilder sb = new StringBuilder(value.length());
		for (char c : value.toCharArray()) {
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
    
    /**
     * One formatter per thread, since SimpleDateFormat is not thread-safe.
     */
    public static final ThreadLocal<SimpleDateFormat> sdfUpdate = ThreadLocal.withInitial(() -> new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss" ));
    /**
     * Formats ClientDt and the payment Date, for example "2020-01-31T13:05:09" style, with no zone
     * offset.
     */
    public static final ThreadLocal<SimpleDateFormat> clientDateT = ThreadLocal.withInitial(() -> new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss" ));
    /**
     * The request id is used both as RqUID in the header and as the order Id. ClientDt and Date
     * each call new Date(), so the two can differ when a second boundary passes between them. The
     * voucher number and MSISDN are escaped; PayType is fixed at 1 and the product Name is left
     * empty.
     */
    public static String getRechargeVoucherRequest(String requestId, String msisdn, String voucherNo)throws Exception{

	String request = new StringBuffer("<ejd:processPaymentRechargeRq xmlns:ejd= \"http://www.vendor.example "
								+ "\">"+
								"  <MsgRqHdr xmlns= \" http://www.vendor.example "
								+ "\">"+
								 "   <SCId>ePortal</SCId>  "+
								 "    <FuncId>40650035</FuncId> "+
								 "    <RqUID>").
								 append(requestId).append("</RqUID> ").
								 append("     <LangPref>E</LangPref> ").

								 append("     <ClientDt>").append(clientDateT.get().format(new Date())).
								 append("</ClientDt> "+
								 " </MsgRqHdr> " +
								 "<Body> " +
								 " <ibm:customerOrder xmlns:ibm= \" http://www.ibm.com/xmlns/prod/websphere/fabric/2009/12/telecom/operations/billing/schema/CustomerOrderMessage "
												+ "\"> ").
								 append(" <Id>").
								 append(requestId).append("</Id> ").
								 append(" <BankAccountOrderItem> " +
								"    <PaymentInformation> "+
								"   <Method>Voucher</Method> " +
								"  <Date>").append(clientDateT.get().format(new Date())).
																	append("</Date> "+
								"   <PaymentInformationExtentions> " +
								"     <VoucherNo>").append(escapeXml(voucherNo)).append("</VoucherNo> "+
								"   </PaymentInformationExtentions> "+
								"   </PaymentInformation> " +
								"  </BankAccountOrderItem> " +
								"  <AgreementItemOrderItem> "+
								"   <ProductOrderItem> "+
								"  <Action>Modify</Action> "+
								"  <Product> "+
								"    <Specification> "+
								"    <Category>Product</Category> "+
								"    <Type>GSM</Type> "+
								"    <Name></Name> "+
								" </Specification> " +
								" <CharacteristicValue> " +
								"    <Characteristic> "+
								"         <Name>MSISDN</Name> " +
								" </Characteristic> "+
								"  <Value>").append(escapeXml(msisdn)).append("</Value> "+
								" </CharacteristicValue> " +
								" <CharacteristicValue> " +
								"  <Characteristic> " +
								"  <Name>PayType</Name> "+
								"  </Characteristic> "+
								"  <Value>1</Value> " +
								"  </CharacteristicValue> "+
								"  </Product> " +
								"  </ProductOrderItem> " +
								" </AgreementItemOrderItem> "+
								" </ibm:customerOrder> " +
								"   </Body> "+
								" </ejd:processPaymentRechargeRq>").toString();


	return request;
	}

}
