/*
 * PayasugoRer reads msisdn, functionid and ServiceID into its request.
 */
package vas.payasugo;

public class PayasugoReBean {
	public String msisdn;
	public String functionid;
	public String ServiceID;
	public String reqID;
	public String lang;
	

}
