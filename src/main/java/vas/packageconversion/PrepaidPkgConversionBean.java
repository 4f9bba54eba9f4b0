/*
 * Request fields start as "", so blank optional values are left out of the request.
 */
package vas.packageconversion;

public class PrepaidPkgConversionBean {
	public String channelId = "";
	public String msisdn = "";
	public String sourcePackageId = "";
	public String targetPackageId = "";
	public String serviceName = "";
	public String serviceType = "";
	public String planType = "";

}
