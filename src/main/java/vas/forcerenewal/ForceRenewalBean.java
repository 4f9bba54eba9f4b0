/*
 * Input and output holder for one forced renewal; every field starts empty.
 */
package vas.forcerenewal;

/**
 * Force Renewal Bean
 *
 * 
 */
public class ForceRenewalBean {
    public String channelId = "";
    public String msisdn = "";
    public String lang = "";
    public String responseStr = "";
    
}
