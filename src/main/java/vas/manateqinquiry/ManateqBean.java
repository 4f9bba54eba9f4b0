/*
 * Holds an MSISDN for a zone eligibility inquiry and its reply values.
 */
package vas.manateqinquiry;

public class ManateqBean {
	public String msisdn;
	public String returnCode="";
	public String eligible;
	    
}
