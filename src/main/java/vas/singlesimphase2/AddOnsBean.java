/*
 * Add-on data on top of NBACampaignBean, held as public string fields with no accessors.
 */
package vas.singlesimphase2;

import vas.nba.NBACampaignBean;

public class AddOnsBean extends NBACampaignBean{

	public String offerId;
	public String characteristicName;		
	public String characteristicValue;
	public String packageId;
	public String action;
	public String isIUC;
	public String packageCategory;
	public String customerCategory;
	public String isMNPNumber;
	public String pricingPlan;
	public String planCategory;


	
	/**
	 * Prints only offerId and the two characteristic fields, then the parent's toString; all other
	 * fields are left out.
	 */
	public String toString() {
		return new StringBuffer("AddOnsBean((((())))")
		.append("offerId=").append(offerId)
		.append(", characteristicName=").append(characteristicName)
		.append(", characteristicValue=").append(characteristicValue)
		.append(",(((super)))").append(super.toString())		
		.toString();
	}

}
