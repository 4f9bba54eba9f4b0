/*
 * Plain public fields that GraceInquiryService copies into its request XML.
 */
package vas.grace;

public class GraceBean {

	public String msisdn;
	public String customerid;
	public String channel;
	public String serviceAccountNumber;
}
