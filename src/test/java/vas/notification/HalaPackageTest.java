/*
 * Checks that HalaPackage.sendN puts a notification request on the SMS notification queue and
 * answers RESP:0;. StandIn is started once for the class, and the queue is cleared before the call
 * so that only this request is read back.
 */
package vas.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import backend.StandIn;
import vas.mq.util.ConstantsUtil;

public class HalaPackageTest {
	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
	}

	@Test
	public void notificationCarriesTheMsisdn() throws Exception {
		StandIn.clear(ConstantsUtil.SERVICE_SMS_NOTIFICATION_REQ);
		HalaPackageBean bean = new HalaPackageBean();
		bean.channelId = "USSD";
		bean.msisdn = "966500000002";
		assertEquals("RESP:0;", new HalaPackage().sendN(bean));
		String request = StandIn.request(ConstantsUtil.SERVICE_SMS_NOTIFICATION_REQ);
		assertTrue(request.contains("<MSISDN>966500000002</MSISDN>"));
		// The (?s) flag lets .* match across line breaks, and SrDate must be exactly fourteen
		// digits, so the check holds whatever time the request is sent.
		assertTrue(request.matches("(?s).*<SrDate>\\d{14}</SrDate>.*"));
	}
}
