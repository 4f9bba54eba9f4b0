/*
 * Checks SharingAccountMain against four queues: the sharing order, the inquiry into a parent's
 * children, a child's consumed balance and the children SMS. Each call takes a fresh bean from
 * bean(), with the parent, child, operation, resource and limit already set.
 */
package vas.sharing.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import backend.StandIn;
import vas.mq.util.ConstantsUtil;

public class SharingAccountMainTest {
	private static final String CHILDREN = ConstantsUtil.MOBILY_INQ_MSISDN_RESOURCERELATION_REQUEST_QUEUE;

	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
	}

	private static SharedAccountBean bean() {
		SharedAccountBean bean = new SharedAccountBean();
		bean.parentMsisdn = "966500000097";
		bean.childMsisdn = "966500000098";
		bean.opertation = "ADD";
		bean.resourceName = "DATA";
		bean.sharingLimit = "500";
		bean.channelName = "USSD";
		return bean;
	}

	@Test
	public void sharingOrderCarriesParentChildAndLimit() throws Exception {
		StandIn.clear(ConstantsUtil.MOBILY_FUNC_SO_MAIN_REQUEST_QUEUE);
		// The order answers RESP:0; even though no reply has been set after the clear.
		assertEquals("RESP:0;", new SharingAccountMain().setSharingAccount(bean()));
		String request = StandIn.request(ConstantsUtil.MOBILY_FUNC_SO_MAIN_REQUEST_QUEUE);
		assertTrue(request.contains("<MSISDN>966500000097</MSISDN>"));
		assertTrue(request.contains("<Operation>ADD</Operation>"));
		assertTrue(request.contains("<Value>966500000098</Value>"));
		assertTrue(request.contains("<Value>500</Value>"));
	}

	@Test
	public void childrenOfTheParent() throws Exception {
		StandIn.reply(CHILDREN, "<R><SR_HEADER><ErrorCode>0000</ErrorCode></SR_HEADER><ChildInfo><MSISDN>966500000098</MSISDN><ResourceId>7</ResourceId>"
				+ "<ResourceValue>500</ResourceValue></ChildInfo></R>");
		// Children are counted and numbered from 1, and each gives its MSISDN, resource id and
		// value joined by #.
		assertEquals("RESP:0:CHILDCOUNT,1:MSISDN_1,966500000098#7#500;", new SharingAccountMain().getSharedChildMsisdns(bean()));
		assertTrue(StandIn.request(CHILDREN).contains("<MSISDN>966500000097</MSISDN>"));
		StandIn.reply(CHILDREN, "<R><SR_HEADER><ErrorCode>3001</ErrorCode><ErrorMessage>No children</ErrorMessage></SR_HEADER></R>");
		// A non-zero header ErrorCode is passed back together with its ErrorMessage, labelled
		// ERRORMSG.
		assertEquals("RESP:3001:ERRORMSG,No children;", new SharingAccountMain().getSharedChildMsisdns(bean()));
	}

	@Test
	public void childBalanceHandsBackTheReply() throws Exception {
		StandIn.reply(ConstantsUtil.CONSUMED_BALANCE_INQUIRY_REQUEST_QUEUE, "RESP:0:CONSUMED,120;");
		SharedAccountBean bean = bean();
		bean.customerType = "2";
		assertEquals("RESP:0:CONSUMED,120;", new SharingAccountMain().getSharedChildBalanceInquiry(bean));
		// The balance request is a plain colon-separated command built from the child MSISDN and
		// the customer type, and the reply text is returned unchanged.
		assertEquals("ConsumedBalanceReq:MSISDN,966500000098:CustomerType,2;", StandIn.request(ConstantsUtil.CONSUMED_BALANCE_INQUIRY_REQUEST_QUEUE));
	}

	@Test
	public void childrenSmsCarriesTheParent() throws Exception {
		StandIn.clear(ConstantsUtil.RUSBS_RQ_SHARED_SMS_REQUEST_QUEUE);
		assertEquals("RESP:0;", new SharingAccountMain().setSharedChildsInquirySMS(bean()));
		// The SMS request carries the parent MSISDN as a Value.
		assertTrue(StandIn.request(ConstantsUtil.RUSBS_RQ_SHARED_SMS_REQUEST_QUEUE).contains("<Value>966500000097</Value>"));
	}
}
