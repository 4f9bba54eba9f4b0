/*
 * Carries the inputs MCRInquiryInterface writes into its request; language starts as "E".
 */
package vas.postpaidrevamp;

public class MCRInquiryBean {

	public String msisdn;
	public String serviceType;
	public String serviceName;
	public String planType;
	public String language = "E";
}
