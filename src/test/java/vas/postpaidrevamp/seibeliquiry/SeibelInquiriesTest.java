/*
 * Checks that SeibelInquiries.getSlab sends the MSISDN and item type on the asset request queue
 * and reads the Slab attribute from the reply. It also checks that the call answers RESP:-1; when
 * no reply has been set.
 */
package vas.postpaidrevamp.seibeliquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import backend.StandIn;
import vas.mq.util.ConstantsUtil;

public class SeibelInquiriesTest {
	private static final String ASSET = ConstantsUtil.SEIBEL_ASSET_REQUEST;

	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
	}

	@Test
	public void slabFollowsTheDiscountSlabAttribute() throws Exception {
		StandIn.reply(ASSET, "<EAI_RESPONSE><SR_HEADER><ErrorCode>0000</ErrorCode></SR_HEADER><LineService><Services>"
				+ "<ServiceName>BIS discount slab indicator</ServiceName><Attribute><Name>Bundle</Name><Value>BB_National_1001</Value></Attribute>"
				+ "<Attribute><Name>Item Type</Name><Value>Discount Slab</Value></Attribute><Attribute><Name>Slab</Name><Value>Slab2</Value></Attribute>"
				+ "</Services><PackageName>Business</PackageName></LineService></EAI_RESPONSE>");
		// The expected answer has no colon between the 0 code and SLAB, and it leaves out the
		// Bundle attribute.
		assertEquals("RESP:0SLAB,Slab2;", new SeibelInquiries().getSlab("966500000106", "Discount Slab"));
		assertTrue(StandIn.request(ASSET).contains("<MSISDN>966500000106</MSISDN><ItemType>Discount Slab</ItemType>"));
	}

	@Test
	public void noReplyIsAFailure() throws Exception {
		// Clearing the queue leaves no reply to read, and the inquiry reports this as RESP:-1;.
		StandIn.clear(ASSET);
		assertEquals("RESP:-1;", new SeibelInquiries().getSlab("966500000106", "Discount Slab"));
	}
}
