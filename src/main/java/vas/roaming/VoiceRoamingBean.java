/*
 * Holds the MSISDN, roaming flag and channel id that EnableVoiceRoaming sends.
 */
package vas.roaming;

public class VoiceRoamingBean {

    public String msisdn;
    public String flagvalue;
    public String channelid;
}
