/*
 * Mutable holder passed into and returned by the lookup. The VIP fields start as "" so the parser
 * can call trim() on their first use.
 */
package vas.customerinfo;

public class CustomerInfoBean 
{
	public String returnCode = "";
	public String msisdn = "";
	public String wajidSegment = "";
	public String packageCreationTime = "";
	public String creationTime = "";
	public String vIPStatus = "";
	public String vIPTier = "";
	public String strResponse = "";
	public String masterBillingAccount;

}
