/*
 * Public-field holder for one subscriber profile, filled and read directly by callers. Every field
 * is a String except isSuccessful, which starts false. Fields given a default start at "N", except
 * isSaudi; all others start null until set.
 */
package vas.customerprofile.bean;

public class CustomerProfileBean 
{
	public String lang = null;

	public String subscriberNumber = null;

	public String packageName = null;

	public String customerType = null;

	public String packageId = null;

	public String CustomerCategory = null;

	public String mnpNumber = "N";

	public String corporateKa = "N";

	public String userGender = null;  

	public String creationDate = null;  

	public String activated = "N";

	/**
	 * Defaults to "NO", not "N" like the other flag fields, so comparisons must use the matching
	 * spelling.
	 */
	public String isSaudi = "NO";  
	
	public String isAp = "N";  
	
	public String welcomeCall = "N";  
	
	public String masterBillingAccount = null;

	public String isVip = "N";  
	
	public String customerId = null;

	public String customerIdType = null;

	public String customerIdName = null;
    
    public String  productId = null;
    
    public String serviceAccountNumber = null;
    
    /**
     * A separate field from customerType; setting one leaves the other unchanged.
     */
    public String customer_Type = null;
    
    public String expiryDate = null;
    
    public String nationality = null;
    
    public String isIUC = null;
    
    public String customerName = null;
    
    public String iucParentCategory = null;
    
    public String isBusiness = "N";
    
    public boolean isSuccessful = false;
    
    public String dataPkgType = null;

}
