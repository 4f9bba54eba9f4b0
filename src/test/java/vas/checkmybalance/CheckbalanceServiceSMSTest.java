/*
 * Checks that CheckbalanceServiceSMS.requestSMS posts a notification carrying the bean's MSISDN
 * and answers RESP:0 with no reply staged.
 */
package vas.checkmybalance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import backend.StandIn;
import vas.mq.util.ConstantsUtil;

public class CheckbalanceServiceSMSTest {
	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
	}

	@Test
	public void notificationCarriesTheMsisdn() throws Exception {
		// Clearing first makes sure the request read back comes from this call.
		StandIn.clear(ConstantsUtil.SERVICE_SMS_NOTIFICATION_REQ);
		CheckbalanceServiceSMSBean bean = new CheckbalanceServiceSMSBean();
		bean.msisdn = "966500000051";
		assertEquals("RESP:0;", new CheckbalanceServiceSMS().requestSMS(bean));
		String request = StandIn.request(ConstantsUtil.SERVICE_SMS_NOTIFICATION_REQ);
		// The event type is set by the service, not taken from the bean.
		assertTrue(request.contains("<EventType>CheckMyBalance</EventType>"));
		assertTrue(request.contains("<MSISDN>966500000051</MSISDN>"));
	}
}
