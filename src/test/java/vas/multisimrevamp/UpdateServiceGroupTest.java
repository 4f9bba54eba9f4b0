/*
 * Checks the service group update for a multi-SIM line. The request carries the bean's MSISDN and
 * SIM_ID plus a SERVICE_GROUP of VOICE that the bean does not set. The reply's ReturnCode is
 * echoed as sent.
 */
package vas.multisimrevamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import backend.StandIn;
import vas.mq.util.ConstantsUtil;

public class UpdateServiceGroupTest {
	private static final String QUEUE = ConstantsUtil.MOBILY_FUNC_SS_SUB_MONTHLY_REQUEST;

	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
	}

	private static UpdateServiceGroupBean bean() {
		UpdateServiceGroupBean bean = new UpdateServiceGroupBean();
		bean.msisdn = "966500000073";
		bean.SIMID = "2";
		return bean;
	}

	@Test
	public void serviceGroupUpdate() throws Exception {
		StandIn.reply(QUEUE, "<MOBILY_BSL_MESSAGE><BSL_HEADER><ReturnCode>0000</ReturnCode></BSL_HEADER></MOBILY_BSL_MESSAGE>");
		// Unlike most calls here, 0000 is kept as is: RESP:0000 and not RESP:0.
		assertEquals("RESP:0000;", new UpdateServiceGroup().updateServiceGroup(bean()));
		String request = StandIn.request(QUEUE);
		assertTrue(request.contains("<MSISDN>966500000073</MSISDN>"));
		// The SIM_ID param directly precedes the SERVICE_GROUP param in the request.
		assertTrue(request.contains("<Key>SIM_ID</Key><Value>2</Value></Param><Param><Key>SERVICE_GROUP</Key><Value>VOICE</Value>"));
	}
}
