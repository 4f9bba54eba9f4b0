/*
 * Public string fields, null until set, that this package's subscription request builder reads.
 */
package vas.ussddatamenu.BlackBerry10;

public class BlackBerryBean {

	public String FunctionID;
	public String ServiceNum;
	public String PlanType;
	public String msisdn;
	public String language;
	public String channelId;
	public String OperationType;

}
