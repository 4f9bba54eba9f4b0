/*
 * Carries the input for one service-group update as public fields. SIMID, serviceGroup,
 * currentSIM, RequestorChannelId and msisdn feed the request XML, and toString prints every field
 * in order.
 */
package vas.multisimrevamp;

public class UpdateServiceGroupBean
{
	
	public String serviceName;
	public String operation;
	/**
	 * Empty defaults make escapeXml emit empty elements rather than the text "null".
	 */
	public String SIMID =  "";
	/**
	 * Requests go out with service group "VOICE" unless the caller sets another value.
	 */
	public String serviceGroup = "VOICE";
	public String currentSIM = "";
	public String RequestorChannelId = "";
	public String msisdn = "";

	@Override
	public String toString()
	{
		// serviceName and operation have no default, so an unset value prints as "null".
		String result = new StringBuffer("UpdateServiceGroupBean")
				.append("(serviceName=").append(serviceName).toString();
		result = new StringBuffer(String.valueOf(result)).append(",operation=").append(operation).toString();
		result = new StringBuffer(String.valueOf(result)).append(",SIMID=").append(SIMID).toString();
		result = new StringBuffer(String.valueOf(result)).append(",serviceGroup=").append(serviceGroup).toString();
		result = new StringBuffer(String.valueOf(result)).append(",currentSIM=").append(currentSIM).toString();
		result = new StringBuffer(String.valueOf(result)).append(",RequestorChannelId=").append(RequestorChannelId).toString();
		result = new StringBuffer(String.valueOf(result)).append(",msisdn=").append(msisdn).toString();
		result = new StringBuffer(String.valueOf(result)).append(")").toString();
		return result;
	}
}
