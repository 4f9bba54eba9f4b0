/*
 * Checks the loyalty calls: available rewards by line, redemption, active pool update, redemption
 * by account, and the item and expiry inquiries. Tests that read a reply prime it first; the
 * others clear the queue and expect RESP:0. PROFILE and item build reply fragments, and BALANCES
 * is the text the profile yields, shared by the rewards and loyalty expectations.
 */
package vas.neqaty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import backend.StandIn;
import vas.mq.util.ConstantsUtil;

public class NeqatyTest {
	private static final String REWARDS = ConstantsUtil.MOBILY_INQ_RTRV_AVLBL_REWARDS_REQUEST;
	private static final String LOYALTY = ConstantsUtil.MOBILY_FUNC_LOYALTY_INQUIRY_SERVICES_REQUEST;
	/**
	 * Profile fields map to BALANCES in the same order, each with an upper-case label, e.g.
	 * CurrentBalance 35000 becomes CURRENTBALANCE,35000.
	 */
	private static final String PROFILE = "<CustomerProfile><CurrentBalance>35000</CurrentBalance><TierCode>6</TierCode>"
			+ "<TotalPointsEarned>40000</TotalPointsEarned><TotalPointsRedeemed>5000</TotalPointsRedeemed><TotalPointsExpired>0</TotalPointsExpired>"
			+ "<TotalPointsLost>0</TotalPointsLost></CustomerProfile>";
	private static final String BALANCES = ":CURRENTBALANCE,35000:TIERCODE,6:TOTALPOINTSEARNED,40000:TOTALPOINTSREDEEMED,5000:TOTALPOINTSEXPIRED,0:TOTALPOINTSLOST,0";

	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
	}

	/**
	 * Each item comes out as its eight values joined by '#', with Eligible Y becoming 1 and N
	 * becoming 0, e.g. 100101#SMS#S#U#D#10#100#1.
	 */
	private static String item(String code, String category, String eligible) {
		return "<Item><ItemCode>" + code + "</ItemCode><ItemCategory>" + category + "</ItemCategory><ItemSubCat>S</ItemSubCat><ItemUnit>U</ItemUnit>"
				+ "<DescEnglish>D</DescEnglish><ItemAmount>10</ItemAmount><PointsRequired>100</PointsRequired><Eligible>" + eligible + "</Eligible></Item>";
	}

	private static NeqatyBean bean() {
		NeqatyBean bean = new NeqatyBean();
		bean.channelId = "USSD";
		bean.msisdn = "966500000090";
		bean.rootAccountNumber = "1000135994368362";
		bean.redemptionType = "POINTS";
		bean.selectedItemCode = "100101";
		return bean;
	}

	/**
	 * Loyalty reply shape: the error code is nested in ReturnCode, ErrorMsg is always "Not found",
	 * and the body follows.
	 */
	private static String apReply(String code, String body) {
		return "<MOBILY_BSL_SR_REPLY><ReturnCode><ErrorCode>" + code + "</ErrorCode></ReturnCode><ErrorMsg>Not found</ErrorMsg>" + body + "</MOBILY_BSL_SR_REPLY>";
	}

	@Test
	public void availableRewardsListEveryKind() throws Exception {
		StandIn.reply(REWARDS, "<MOBILY_BSL_SR_REPLY><SR_HEADER_REPLY><ErrorCode>0000</ErrorCode></SR_HEADER_REPLY>" + PROFILE
				+ "<InternalRedemption>" + item("100101", "SMS", "Y") + "</InternalRedemption><ExternalRedemption>" + item("200", "PARTNER", "N")
				+ "</ExternalRedemption><EvoucherRedemption>" + item("300", "VOUCHER", "Y") + "</EvoucherRedemption></MOBILY_BSL_SR_REPLY>");
		// Internal and external items are merged under REDEEMABLEITEMS in reply order. E-voucher
		// items get their own label. None of these lists ends with a comma.
		assertEquals("RESP:0:SUBSCRIBERNUMBER,966500000090" + BALANCES + ":REDEEMABLEITEMS,100101#SMS#S#U#D#10#100#1,200#PARTNER#S#U#D#10#100#0"
				+ ":EVOUCHERREDEMPTIONITEMS,300#VOUCHER#S#U#D#10#100#1;", new Neqaty().getAvailableNeqatyRewards(bean()).responseStr);
		// The request carries the line and then the bean's redemption type.
		assertTrue(StandIn.request(REWARDS).contains("<MSISDN>966500000090</MSISDN> <RedemptionType>POINTS</RedemptionType>"));
		StandIn.reply(REWARDS, "<MOBILY_BSL_SR_REPLY><SR_HEADER_REPLY><ErrorCode>2011</ErrorCode></SR_HEADER_REPLY></MOBILY_BSL_SR_REPLY>");
		assertEquals("RESP:2011;", new Neqaty().getAvailableNeqatyRewards(bean()).responseStr);
	}

	@Test
	public void redemptionCarriesItemAndLine() throws Exception {
		StandIn.clear(ConstantsUtil.MOBILY_REWARDS_REDEPMTION_SLR_RQ_RESPONSE);
		// Redemption gets no reply. Its request carries both the line and the selected item code,
		// each in a Value element.
		assertEquals("RESP:0;", new Neqaty().setNeqatyRedemption(bean()).responseStr);
		String request = StandIn.request(ConstantsUtil.MOBILY_REWARDS_REDEPMTION_SLR_RQ_RESPONSE);
		assertTrue(request.contains("<Value>966500000090</Value>"));
		assertTrue(request.contains("<Value>100101</Value>"));
	}

	@Test
	public void activePoolUpdateCarriesTheLine() throws Exception {
		StandIn.clear(ConstantsUtil.MOBILY_FUNC_CORP_SERVICES_MAIN_REQUEST);
		// The active pool update sends only the line, as LineNumber.
		assertEquals("RESP:0;", new NeqatyForAP().setApActivePool(bean()).responseStr);
		assertTrue(StandIn.request(ConstantsUtil.MOBILY_FUNC_CORP_SERVICES_MAIN_REQUEST).contains("<LineNumber>966500000090</LineNumber>"));
	}

	@Test
	public void apRedemptionCarriesAccountAndItem() throws Exception {
		StandIn.clear(ConstantsUtil.MOBILY_FUNC_CORP_SERVICES_MAIN_REQUEST);
		assertEquals("RESP:0;", new NeqatyForAP().setNeqatyRedemptionByAP(bean()).responseStr);
		// The fields appear in this order: root account, line as AP_MobileNumber, redemption type,
		// item code.
		assertTrue(StandIn.request(ConstantsUtil.MOBILY_FUNC_CORP_SERVICES_MAIN_REQUEST).contains("<RootAccountNumber>1000135994368362</RootAccountNumber> "
				+ "<AP_MobileNumber>966500000090</AP_MobileNumber> <RedemptionType>POINTS</RedemptionType> <ItemCode>100101</ItemCode>"));
	}

	@Test
	public void loyaltyItemsOfTheAccount() throws Exception {
		StandIn.reply(LOYALTY, apReply("0", PROFILE + "<RedeemableItems>" + item("100101", "SMS", "Y") + item("100401", "CREDIT", "Y") + "</RedeemableItems>"));
		// With no e-voucher section the label is still present, with an empty value after its
		// comma.
		assertEquals("RESP:0:ROOTACCOUNTNUMBER,1000135994368362" + BALANCES + ":REDEEMABLEITEMS,100101#SMS#S#U#D#10#100#1,100401#CREDIT#S#U#D#10#100#1"
				+ ":EVOUCHERREDEMPTIONITEMS,;", new NeqatyForAP().getLoyaltyItemInquiry(bean()).responseStr);
		assertTrue(StandIn.request(LOYALTY).contains("<RootAccountNumber>1000135994368362</RootAccountNumber>"));
		// The credit-only variant reuses the reply primed above, since no new one is set. It keeps
		// just the item whose category is CREDIT, here 100401.
		assertEquals("RESP:0:ROOTACCOUNTNUMBER,1000135994368362" + BALANCES + ":REDEEMABLEITEMS,100401#CREDIT#S#U#D#10#100#1"
				+ ":EVOUCHERREDEMPTIONITEMS,;", new NeqatyForAP().getLoyaltyItemInquiryCreditOnly(bean()).responseStr);
	}

	@Test
	public void loyaltyErrorCodeGivesItsMessage() throws Exception {
		StandIn.reply(LOYALTY, apReply("12", ""));
		// A nonzero code is followed by the ErrorMsg text under the mixed-case label ErrorMsg, and
		// both the item and expiry inquiries format it the same way.
		assertEquals("RESP:12:ErrorMsg,Not found;", new NeqatyForAP().getLoyaltyItemInquiry(bean()).responseStr);
		assertEquals("RESP:12:ErrorMsg,Not found;", new NeqatyForAP().getLoyaltyExpiryInquiry(bean()).responseStr);
	}

	@Test
	public void expiryScheduleGivesEarningAndExpiryMonths() throws Exception {
		StandIn.reply(LOYALTY, apReply("0", "<ExpirySchedule><ExpiryItem><EarningMonth>201501</EarningMonth><ExpiryMonth>201601</ExpiryMonth>"
				+ "<Points>500</Points></ExpiryItem><ExpiryItem><EarningMonth>201502</EarningMonth><ExpiryMonth>201602</ExpiryMonth>"
				+ "<Points>700</Points></ExpiryItem></ExpirySchedule>"));
		// Each ExpiryItem becomes earning month#expiry month#points, joined by commas. The output
		// is labelled with the bean's line, not the root account, e.g. 201501#201601#500.
		assertEquals("RESP:0:SUBSCRIBERNUMBER,966500000090:EXPIRYSCHEDULE,201501#201601#500,201502#201602#700;",
				new NeqatyForAP().getLoyaltyExpiryInquiry(bean()).responseStr);
		assertTrue(StandIn.request(LOYALTY).contains("<LineNumber>966500000090</LineNumber>"));
	}
}
