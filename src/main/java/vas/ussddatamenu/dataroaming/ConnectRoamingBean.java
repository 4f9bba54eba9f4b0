/*
 * Carries the fields that ConnectRoamingSub turns into XML, with customerType and isAcknowledgable
 * defaulting to "1". toString prints every field except isAcknowledgable as name=value pairs
 * separated by a tab and a space.
 */
package vas.ussddatamenu.dataroaming;

public class ConnectRoamingBean {
	public String FunctionID;
	public String ServiceName;
	public String ServiceType;
	public String msisdn;
	public String language;
	public String channelId;
	public String customerType = "1";
	public String isAcknowledgable = "1";
	public String bandwidth;
	public String duration;
	public String durationUnit;
	public String packageID;

	public String toString() {
		String toString = new StringBuffer("FunctionID=").append(FunctionID)
				.append("	 ServiceName=").append(ServiceName).append(
						"	 ServiceType=").append(ServiceType).append(
						"	 msisdn=").append(msisdn).append("	 language=")
				.append(language).append("	 channelId=").append(channelId)
				.append("	 customerType=").append(customerType).append(
						"	 bandwidth=").append(bandwidth).append("	 duration=")
				.append(duration).append("	 durationUnit=").append(
						durationUnit).append("	 packageID=").append(packageID)
				.toString();
		return toString;
	}

}
