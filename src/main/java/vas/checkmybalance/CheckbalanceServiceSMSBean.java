/*
 * Plain data carrier that requestSMS reads; getSMSRequest uses only msisdn.
 */
package vas.checkmybalance;

public class CheckbalanceServiceSMSBean {
	
	public String msisdn;
	public String event;
	public String dealName;

}
