/*
 * Checks that CustomerInfo.getCustomerInfo queries by the bean's MSISDN and renders the XML reply
 * as a RESP string in strResponse. When the ReturnCode is not 0000, strResponse holds only that
 * code.
 */
package vas.customerinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import backend.StandIn;
import vas.mq.util.ConstantsUtil;

public class CustomerInfoTest {
	private static final String QUEUE = ConstantsUtil.MOBILY_CUSTOMERINFO_INQ_REQUEST;

	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
	}

	/**
	 * Builds a bean with only the MSISDN set, which is all these requests use.
	 */
	private static CustomerInfoBean bean() {
		CustomerInfoBean bean = new CustomerInfoBean();
		bean.msisdn = "966500000053";
		return bean;
	}

	@Test
	public void customerInfoWithEveryVipProfile() throws Exception {
		StandIn.reply(QUEUE, "<EE_EAI_MESSAGE><EE_EAI_HEADER><ReturnCode>0000</ReturnCode></EE_EAI_HEADER><CreationTime>26022018070056</CreationTime>"
				+ "<WajidSegment>GOLD</WajidSegment><PackageCreationTime>01012020</PackageCreationTime><MasterBillingAccount>1001</MasterBillingAccount>"
				+ "<VIPProfiles><VIPProfile><VIPStatus>Active</VIPStatus><VIPTier>1</VIPTier></VIPProfile>"
				+ "<VIPProfile><VIPStatus>Expired</VIPStatus><VIPTier>2</VIPTier></VIPProfile></VIPProfiles></EE_EAI_MESSAGE>");
		// WajidSegment is reported as SEGMENTATION. Repeated VIPProfile entries are flattened:
		// every tier is listed in reply order, then every status, so two profiles give VIPTIER,1,2
		// and VIPSTATUS,Active,Expired.
		assertEquals("RESP:0:MSISDN,966500000053:CREATIONDATE,26022018070056:PKGCREATIONTIME,01012020:SEGMENTATION,GOLD"
				+ ":MASTERBILLINGACCOUNT,1001:VIPTIER,1,2:VIPSTATUS,Active,Expired;", new CustomerInfo().getCustomerInfo(bean()).strResponse);
		assertTrue(StandIn.request(QUEUE).contains("<LineNumber>966500000053</LineNumber>"));
	}

	@Test
	public void errorReturnCode() throws Exception {
		StandIn.reply(QUEUE, "<EE_EAI_MESSAGE><EE_EAI_HEADER><ReturnCode>2001</ReturnCode></EE_EAI_HEADER></EE_EAI_MESSAGE>");
		// An error ReturnCode replaces the whole field list.
		assertEquals("RESP:2001;", new CustomerInfo().getCustomerInfo(bean()).strResponse);
	}
}
