/*
 * Carries the channel and subscriber values that HalaPackage escapes into its request.
 */
package vas.notification;

public class HalaPackageBean {

	public String channelId;
	public String msisdn;
	
}
