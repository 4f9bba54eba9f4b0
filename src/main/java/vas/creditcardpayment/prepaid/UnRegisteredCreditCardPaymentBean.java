/*
 * Public fields holding the card payment inputs, which the request builder reads directly;
 * Language defaults to "1".
 */
package vas.creditcardpayment.prepaid;

public class UnRegisteredCreditCardPaymentBean 
{
		public String MSISDN;
		public String TransactionID;
		public String CustomerType;
		public String CreditCardNumber;
		public String CreditCardType;
		public String Amount;
		public String CVV;
		public String ExpiryDate;
		public String RequestorUserId;
		public String Language = "1";

}
