/*
 * Holds bundle subscription inputs as public strings that start empty, not null.
 */
package vas.voiceInternationl.Bundle;

public class VoiceInterBundleServicesBean {
	public String channelId = "";
	public String msisdn = "";
	public String requestorLanguage = "";
	public String bundleName = "";
	
}
