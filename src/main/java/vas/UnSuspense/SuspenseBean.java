/*
 * Mutable holder for request fields and reply error fields; every field defaults to "" rather than
 * null.
 */
package vas.UnSuspense;

public class SuspenseBean {

	public String channelId = "";
	public String msisdn = "";
	public String customerType = "";
	public String unSuspenseReason = "";
	public String packageName = "";
	public String packageId = "";
	public String packageDataType = "";
	public String imsi = "";
	public String operation = "";
	public String errorCode = "";
	public String errorResponse = "";

}
