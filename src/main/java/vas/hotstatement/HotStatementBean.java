/*
 * Holds the request inputs; only returnCode starts as an empty string.
 */
package vas.hotstatement;

public class HotStatementBean {

	public String channelId;
	public String msisdn;
	public String funcId;
	public String returnCode = "";

}
