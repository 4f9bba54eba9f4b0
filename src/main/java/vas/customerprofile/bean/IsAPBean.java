/*
 * Holds isAp with the master billing account, the corporate category value and type, the actual
 * segment and the phone number, all null until set.
 */
package vas.customerprofile.bean;

public class IsAPBean 
{
	public String isAp = null;

	public String masterBillingAccount = null;

	public String corporateCustomerCategoryValue = null;

	public String corporateCustomerCategoryType = null;
	
	public String actualSegment = null;
	
	public String phoneNumber = null;
	
}
