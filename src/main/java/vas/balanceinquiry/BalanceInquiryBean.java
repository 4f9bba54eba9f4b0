/*
 * Data holder filled by the balance inquiry parser; every field is public and starts as "", so
 * fields the reply never sets stay empty rather than null.
 */
package vas.balanceinquiry;

public class BalanceInquiryBean {
	public BalanceInquiryBean()
	{
		super();
	}
	
	/**
	 * After parsing, "0" stands for a successful "0000" header; any other value is the reply's raw
	 * code.
	 */
	public String returnCode = "";
	public String msisdn = "";
	public String balance = "";
	public String customerType = "";
	public String packageId = "";
	public String expirationDate = "";
	
	public String billedAmount = "";
	public String unBilledAmount = "";
	public String UnallocatedAmount = "";
	public String OutstandingAmount = "";
	public String AmountDue = "";
	public String AccountNumber = "";
	public String PackageName = "";
	public String MonthlySubscriptionFee = "";
	public String LastBillDate = "";
	
	public String lastUpdateTime = "";
	
	/**
	 * Holds the final "RESP:..." text built by getBalanceInquiry, not a value taken from the
	 * reply.
	 */
	public String response = "";
}
