/*
 * Exercises the IVR enhancement calls: related accounts, balance SMS, consolidated bill and
 * supplementary services. Each test primes a reply on the call's queue, runs the method, then
 * checks the returned RESP string and a fragment of the request it sent. Calls that expect no
 * reply have StandIn.clear run on their queue first. The account helpers build one two-line reply
 * that both related-accounts tests share, so the only difference between them is the key type.
 */
package vas.ivr.enhancement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import backend.StandIn;
import vas.mq.util.ConstantsUtil;
import vas.util.ParserMain;

public class IvrEnhancementTest {
	private static final String ACCOUNTS = ConstantsUtil.LINES_UNDER_ID_QUEUE;

	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
	}

	/**
	 * Only the key type and value vary; channel IVR and language E are fixed for every request
	 * built here.
	 */
	private static ReleatedAccountsBean accounts(String keyType, String keyValue) {
		ReleatedAccountsBean bean = new ReleatedAccountsBean();
		bean.channelId = "IVR";
		bean.language = "E";
		bean.keyType = keyType;
		bean.keyValue = keyValue;
		return bean;
	}

	/**
	 * One Active account, which comes out as MSISDN#Status#ServiceAccount followed by six empty
	 * fields, e.g. 966500000082#Active#1001######.
	 */
	private static String account(String msisdn, String serviceAccount) {
		return "<RelatedAccountInfo><ServiceAccountNumber>" + serviceAccount + "</ServiceAccountNumber><MSISDN>" + msisdn
				+ "</MSISDN><Status>Active</Status></RelatedAccountInfo>";
	}

	/**
	 * A success reply holding two accounts, service accounts 1001 and 1002.
	 */
	private static String accountsReply() {
		return "<MOBILY_BSL_SR_REPLY><SR_HEADER_REPLY><ErrorCode>0000</ErrorCode></SR_HEADER_REPLY><RelatedAccountsList>"
				+ account("966500000082", "1001") + account("966500000083", "1002") + "</RelatedAccountsList></MOBILY_BSL_SR_REPLY>";
	}

	@Test
	public void relatedAccountsByMsisdnListsEveryAccount() throws Exception {
		StandIn.reply(ACCOUNTS, accountsReply());
		// Keyed by MSISDN, every account in the list is returned under the MSISDNS label, and each
		// entry, the last included, is followed by a comma.
		assertEquals("RESP:0:MSISDNS,966500000082#Active#1001######,966500000083#Active#1002######,;",
				new RelatedAccounts().sendRequest(accounts("MSISDN", "966500000082")));
		assertTrue(StandIn.request(ACCOUNTS).contains("<KeyType>MSISDN</KeyType><KeyValue>966500000082</KeyValue>"));
	}

	@Test
	public void relatedAccountsByServiceAccountKeepsOnlyThatAccount() throws Exception {
		StandIn.reply(ACCOUNTS, accountsReply());
		// Keyed by SA, only the account whose service account equals the key value (1002) is kept,
		// and the list is labelled RELATEDACCOUNTLIST instead.
		assertEquals("RESP:0:RELATEDACCOUNTLIST,966500000083#Active#1002######,;", new RelatedAccounts().sendRequest(accounts("SA", "1002")));
		StandIn.reply(ACCOUNTS, "<MOBILY_BSL_SR_REPLY><SR_HEADER_REPLY><ErrorCode>1001</ErrorCode></SR_HEADER_REPLY></MOBILY_BSL_SR_REPLY>");
		assertEquals("RESP:-1;", new RelatedAccounts().sendRequest(accounts("SA", "1002")));
		// An empty BillingAccountNumber element added to each account leaves the output unchanged.
		StandIn.reply(ACCOUNTS, accountsReply().replace("<Status>Active</Status>", "<Status>Active</Status><BillingAccountNumber/>"));
		assertEquals("RESP:0:RELATEDACCOUNTLIST,966500000083#Active#1002######,;", new RelatedAccounts().sendRequest(accounts("SA", "1002")));
		// A success code whose reply has no account list is still reported as RESP:-1.
		StandIn.reply(ACCOUNTS, "<MOBILY_BSL_SR_REPLY><SR_HEADER_REPLY><ErrorCode>0000</ErrorCode></SR_HEADER_REPLY></MOBILY_BSL_SR_REPLY>");
		assertEquals("RESP:-1;", new RelatedAccounts().sendRequest(accounts("SA", "1002")));
	}

	@Test
	public void balanceSmsCarriesTheCallersLine() throws Exception {
		// This call is given no reply. It returns RESP:0, and its request must hold the line
		// number, language and message type in that order.
		StandIn.clear(ConstantsUtil.SMS_BALANCE_INQUIRY);
		SMSBalanceInquiry.SMSBalanceInquiryBean bean = new SMSBalanceInquiry().new SMSBalanceInquiryBean();
		bean.msisdn = "966500000084";
		bean.language = "1";
		bean.messageType = "1";
		assertEquals("RESP:0;", new SMSBalanceInquiry().send(bean));
		String request = StandIn.request(ConstantsUtil.SMS_BALANCE_INQUIRY);
		assertTrue(request.contains("<LineNumber>966500000084</LineNumber> <Language>1</Language><Message>1</Message>"));
		// The sent request is also fed to ParserMain.parseXMLString, so the test fails if that
		// call throws on it.
		ParserMain.parseXMLString(request, null, null);
	}

	@Test
	public void consolidatedBill() throws Exception {
		StandIn.reply(ConstantsUtil.CORP_BAL_INQ, "<MOBILY_BSL_SR_REPLY><ErrorCode>0000</ErrorCode><Balance>358.35</Balance><UnBilledBalance>720</UnBilledBalance>"
				+ "<BalanceDue>-361.65</BalanceDue><LastUpdateDate>2014072513854</LastUpdateDate></MOBILY_BSL_SR_REPLY>");
		// Every balance field is copied as sent, including the negative BalanceDue and the
		// LastUpdateDate, which is not reformatted.
		assertEquals("RESP:0:Balance,358.35:UnBilledBalance,720:BalanceDue,-361.65:LastUpdateDate,2014072513854;", new ConsolidatedBill().getBilledAmount("1000119"));
		assertTrue(StandIn.request(ConstantsUtil.CORP_BAL_INQ).contains("<RootBillingAccountNumber>1000119</RootBillingAccountNumber>"));
		// A code of 0101 gives RESP:-1, and the Balance present in the same reply is dropped.
		StandIn.reply(ConstantsUtil.CORP_BAL_INQ, "<MOBILY_BSL_SR_REPLY><ErrorCode>0101</ErrorCode><Balance>1</Balance></MOBILY_BSL_SR_REPLY>");
		assertEquals("RESP:-1;", new ConsolidatedBill().getBilledAmount("1000119"));
	}

	@Test
	public void supplementaryServices() throws Exception {
		SSInquiry.SSBean bean = new SSInquiry().new SSBean();
		bean.msisdn = "966500000085";
		StandIn.reply(ConstantsUtil.SS_INQUIRY_Q, "<EE_EAI_MESSAGE><EE_EAI_HEADER><ReturnCode>0</ReturnCode></EE_EAI_HEADER>"
				+ "<CUST_TYPE_INQ_SIEBEL><ServiceName>CLIP</ServiceName><Status>Active</Status></CUST_TYPE_INQ_SIEBEL></EE_EAI_MESSAGE>");
		assertEquals("RESP:0:SS,CLIP#Active;", new SSInquiry().inquirySS(bean));
		assertTrue(StandIn.request(ConstantsUtil.SS_INQUIRY_Q).contains("<MSISDN>966500000085</MSISDN>"));
		// ReturnCode 0 and 0000 both count as success here, while 1001 is passed through as the
		// RESP code.
		StandIn.reply(ConstantsUtil.SS_INQUIRY_Q, "<EE_EAI_MESSAGE><EE_EAI_HEADER><ReturnCode>0000</ReturnCode></EE_EAI_HEADER>"
				+ "<CUST_TYPE_INQ_SIEBEL><ServiceName>CLIP</ServiceName><Status>Active</Status></CUST_TYPE_INQ_SIEBEL></EE_EAI_MESSAGE>");
		assertEquals("RESP:0:SS,CLIP#Active;", new SSInquiry().inquirySS(bean));
		StandIn.reply(ConstantsUtil.SS_INQUIRY_Q, "<EE_EAI_MESSAGE><EE_EAI_HEADER><ReturnCode>1001</ReturnCode></EE_EAI_HEADER></EE_EAI_MESSAGE>");
		assertEquals("RESP:1001;", new SSInquiry().inquirySS(bean));
	}
}
