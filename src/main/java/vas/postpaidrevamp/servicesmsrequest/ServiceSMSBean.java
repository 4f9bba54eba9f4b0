/*
 * Holds the subscriber number, event name and deal name that ServiceSMS escapes into its
 * notification XML.
 */
package vas.postpaidrevamp.servicesmsrequest;

public class ServiceSMSBean{
	public String msisdn;
	public String event;
	public String dealName;
}
