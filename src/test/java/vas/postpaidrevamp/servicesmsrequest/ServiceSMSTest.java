/*
 * Checks that ServiceSMS.requestSMS sends a notification request on the SMS notification queue and
 * answers RESP:0;.
 */
package vas.postpaidrevamp.servicesmsrequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import backend.StandIn;
import vas.mq.util.ConstantsUtil;

public class ServiceSMSTest {
	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
	}

	@Test
	public void shortEventNameBecomesItsNotification() throws Exception {
		StandIn.clear(ConstantsUtil.SERVICE_SMS_NOTIFICATION_REQ);
		ServiceSMSBean bean = new ServiceSMSBean();
		bean.msisdn = "966500000107";
		bean.event = "installment";
		bean.dealName = "iPhone";
		assertEquals("RESP:0;", new ServiceSMS().requestSMS(bean));
		String request = StandIn.request(ConstantsUtil.SERVICE_SMS_NOTIFICATION_REQ);
		// The short event name installment is sent as the full event type shown here.
		assertTrue(request.contains("<EventType>POSTPAID_REVAMP_DEVICE_INSTALLMENT_INQUIRY</EventType>"));
		// The deal name follows the MSISDN as the Name of the first Deal.
		assertTrue(request.contains("<MSISDN>966500000107</MSISDN><Deals><Deal><Name>iPhone</Name>"));
	}
}
