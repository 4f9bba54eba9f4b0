/*
 * Checks that an SMS gateway request puts its bean fields onto the gateway request queue in a
 * fixed semicolon-separated order, and that the call reports success with no reply set.
 */
package vas.smsgw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import backend.StandIn;
import vas.mq.util.ConstantsUtil;

public class SendSMSGWMainTest {
	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
	}

	@Test
	public void smsCarriesItsFields() throws Exception {
		StandIn.clear(ConstantsUtil.MOBILY_FUNC_SMSGW_REQUEST_QUEUE);
		SMSGWBean bean = new SMSGWBean();
		bean.msisdn = "966500000112";
		bean.index = "8992";
		bean.param = "50";
		bean.senderId = "1100";
		bean.auditFlag = "Y";
		assertEquals("RESP:0;", new SendSMSGWMain().setSMS(bean));
		// The order is msisdn, index, param, senderId, auditFlag; startsWith leaves room for
		// further fields after the fifth separator.
		assertTrue(StandIn.request(ConstantsUtil.MOBILY_FUNC_SMSGW_REQUEST_QUEUE).startsWith("966500000112;8992;50;1100;Y;"));
	}
}
