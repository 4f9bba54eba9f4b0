/*
 * Checks that MDMCustomerEmailRequest.getContactEmail sends the MSISDN to the email composite
 * queue and returns the contact method's ReferenceNumber as EMAIL. When the ResultCode is not
 * SUCCESS, that code is returned instead.
 */
package vas.customerprofile.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import backend.StandIn;
import vas.mq.util.ConstantsUtil;

public class MDMCustomerEmailRequestTest {
	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
	}

	@Test
	public void givesTheContactEmail() throws Exception {
		StandIn.reply(ConstantsUtil.MDM_CONTRACT_COMPOSITE_EMAIL_REQUEST_QUEUE, "<TCRMService><ResponseControl><ResultCode>SUCCESS</ResultCode></ResponseControl>"
				+ "<TxResponse><TCRMContactMethodBObj><ReferenceNumber>a@b.sa</ReferenceNumber></TCRMContactMethodBObj></TxResponse></TCRMService>");
		// The MSISDN is echoed before the email.
		assertEquals("RESP:0:MSISDN,966500000005:EMAIL,a@b.sa;", new MDMCustomerEmailRequest().getContactEmail("IVR", "966500000005"));
		assertTrue(StandIn.request(ConstantsUtil.MDM_CONTRACT_COMPOSITE_EMAIL_REQUEST_QUEUE).contains(">966500000005<"));
	}

	@Test
	public void otherResultGivesItsCode() throws Exception {
		StandIn.reply(ConstantsUtil.MDM_CONTRACT_COMPOSITE_EMAIL_REQUEST_QUEUE,
				"<TCRMService><ResponseControl><ResultCode>FATAL</ResultCode></ResponseControl></TCRMService>");
		// A result other than SUCCESS returns no fields.
		assertEquals("RESP:FATAL;", new MDMCustomerEmailRequest().getContactEmail("IVR", "966500000005"));
	}
}
