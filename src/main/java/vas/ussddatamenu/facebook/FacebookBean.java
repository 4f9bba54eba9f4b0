/*
 * Mutable public fields for one subscriber request; isAcknowledgable starts as "0" and
 * customerType as "1" until a caller overwrites them.
 */
package vas.ussddatamenu.facebook;

public class FacebookBean{
	public String FunctionID;
	public String ServiceName;
	public String ServiceType;
	public String msisdn;
	public String language;
	public String channelId;
	public String OperationType;
	public String isAcknowledgable= "0";
	public String customerType="1";
}
