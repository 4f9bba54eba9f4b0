/*
 * Public-field holder shared by the WhatsApp monthly, weekly and roaming senders, each of which
 * reads a different subset of these fields.
 */
package vas.ussddatamenu.whatsapp;

public class WhatsAppBean {

	public String channelId;
	public String ServiceType;
	public String FunctionID;
	public String msisdn;
	public String language;
	public String ServiceName;
	public String OperationType;
	public String promoID;
	/**
	 * Default written into the CustomerType element of the promo-server requests unless the caller
	 * overwrites it.
	 */
	public String customerType = "1";
	public String isAcknowledgable = "0";
	public String duration;
	public String durationUnit;

	/**
	 * Tab-separated name=value dump for logging, covering only these seven fields.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer("");
		sb.append("FunctionID=").append(this.FunctionID)
			.append("\t ServiceName=").append(this.ServiceName)
			.append("\t ServiceType=").append(this.ServiceType)
			.append("\t msisdn=").append(this.msisdn)
			.append("\t language=").append(this.language)
			.append("\t channelId=").append(this.channelId)
			.append("\t customerType=").append(this.customerType);
		return sb.toString();
	}
}
