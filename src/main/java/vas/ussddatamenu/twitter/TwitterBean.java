/*
 * Public-field holder for the values TwitterMonthlySub writes into its request XML.
 */
package vas.ussddatamenu.twitter;

public class TwitterBean {

	public String channelId;
	public String ServiceType;
	public String FunctionID;
	public String msisdn;
	public String language;
	public String ServiceName;
	public String OperationType;
}
