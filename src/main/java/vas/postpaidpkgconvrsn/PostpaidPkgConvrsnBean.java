/*
 * Holds the subscriber and destination package values for a postpaid conversion request.
 */
package vas.postpaidpkgconvrsn;

public class PostpaidPkgConvrsnBean {

	public String FunctionID;
	public String msisdn;
	public String language;
	public String channelId;
	public String destinationPackageName;
	public String destinationPackageID;
	
}
