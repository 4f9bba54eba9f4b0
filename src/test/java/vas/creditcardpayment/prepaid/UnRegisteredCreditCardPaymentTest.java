/*
 * Checks that UnRegisteredCreditCardPayment.sendRequest copies the bean's fields into a payment
 * request on its queue and answers RESP:0 with no reply staged.
 */
package vas.creditcardpayment.prepaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import backend.StandIn;
import vas.mq.util.ConstantsUtil;

public class UnRegisteredCreditCardPaymentTest {
	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
	}

	@Test
	public void paymentCarriesCardAndAmount() throws Exception {
		// The queue is cleared so that the request read back is this call's.
		StandIn.clear(ConstantsUtil.MOBILY_CREDITCARD_PAYMENT_RQ);
		UnRegisteredCreditCardPaymentBean bean = new UnRegisteredCreditCardPaymentBean();
		bean.MSISDN = "966500000052";
		bean.CreditCardNumber = "4111111111111111";
		bean.CreditCardType = "VISA";
		bean.Amount = "50";
		bean.CVV = "123";
		bean.ExpiryDate = "12/28";
		assertEquals("RESP:0;", new UnRegisteredCreditCardPayment().sendRequest(bean));
		String request = StandIn.request(ConstantsUtil.MOBILY_CREDITCARD_PAYMENT_RQ);
		// The card number and the card type must appear next to each other, in this order.
		assertTrue(request.contains("<CreditCardNumber>4111111111111111</CreditCardNumber><CreditCardType>VISA</CreditCardType>"));
		assertTrue(request.contains("<Amount>50</Amount>"));
		assertTrue(request.contains("<MSISDN>966500000052</MSISDN>"));
	}
}
