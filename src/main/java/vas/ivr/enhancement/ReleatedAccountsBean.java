/*
 * Carries a key type and value, channel and language as public fields.
 */
package vas.ivr.enhancement;

public class ReleatedAccountsBean {
	public String keyType;
	public String keyValue;
	public String channelId;
	public String language;
}
