/*
 * Carries one subscriber's request and results through Neqaty. Callers set msisdn, channelId, the
 * redemption fields and the selected* fields. Neqaty fills returnCode, the point totals, the Item
 * lists and responseStr, the encoded reply.
 */
package vas.neqaty;

import java.util.ArrayList;

public class NeqatyBean {
	
	public String returnCode="";
	public String errorMsg="";
	public String msisdn="";
	public String channelId="";
	public String rootAccountNumber="";
	public String redemptionType="";
	public String redemptionItemType="";
	public String currentBalance="";
	public String tierCode="";
	public String totalPointsEarned="";
	public String totalPointsRedeemed="";
	public String totalPointsExpired="";
	public String totalPointsLost="";
	public ArrayList redeemableList=null;
	public ArrayList evoucherItemList=null;
	
	public String selectedItemCode="";
	public String selectedRedemptionPoints="";
	public String selectedCategory="";
	public String selectedItemAmount="";
	
	public String lang = "";
	
	public ArrayList expiryList=null;
	
	public String responseStr ="";

}
