/*
 * Checks that the hot statement verification call turns the error code in the backend reply into a
 * response string. StandIn.start runs once for the class. Each test primes a reply on the
 * verification queue with StandIn.reply, calls setHotStatVerifSubReq, and can read back the sent
 * request with StandIn.request.
 */
package vas.hotstatement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import backend.StandIn;
import vas.mq.util.ConstantsUtil;

public class HotStatementTest {
	private static final String QUEUE = ConstantsUtil.HOT_STATEMNT_VERIFICATION_QUE;

	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
	}

	/**
	 * Builds a new bean on each call, so a test that changes one cannot affect another.
	 */
	private static HotStatementBean bean() {
		HotStatementBean bean = new HotStatementBean();
		bean.channelId = "USSD";
		bean.msisdn = "966500000068";
		bean.funcId = "HOTSTATEMENT_VERIFICATION";
		return bean;
	}

	@Test
	public void verificationSucceeds() throws Exception {
		StandIn.reply(QUEUE, "<R><SR_HEADER_REPLY><ErrorCode>0000</ErrorCode></SR_HEADER_REPLY></R>");
		assertEquals("RESP:0;", new HotStatement().setHotStatVerifSubReq(bean()));
		assertTrue(StandIn.request(QUEUE).contains("<Msisdn>966500000068</Msisdn>"));
	}

	@Test
	public void otherCodeOrEmptyCode() throws Exception {
		// Code 0000 gives RESP:0 and 0101 gives RESP:-1, but an empty ErrorCode element gives an
		// empty string instead of either.
		StandIn.reply(QUEUE, "<R><SR_HEADER_REPLY><ErrorCode>0101</ErrorCode></SR_HEADER_REPLY></R>");
		assertEquals("RESP:-1;", new HotStatement().setHotStatVerifSubReq(bean()));
		StandIn.reply(QUEUE, "<R><SR_HEADER_REPLY><ErrorCode/></SR_HEADER_REPLY></R>");
		assertEquals("", new HotStatement().setHotStatVerifSubReq(bean()));
	}
}
