/*
 * Carries one push request through the framework. Its request fields are copied into outgoing XML,
 * and statusCode, statusMsg, pushResultResponse and responseStr are filled from the reply. Every
 * field starts as an empty string.
 */
package vas.ussdpush;

public class UssdPushBean 
{
	public String channelId = "";
	public String msisdn = "";
	public String pushType = "";
	public String srId = "";
	public String agentId = "";
	public String referenceId = "";
	public String surveyId = "";
	public String surveyRefId = "";
	public String comments = "";
	public String param5 = "";
	public String param6 = "";
	public String surveyResponse = "";
	public String responseStr = "";
	
	public String statusCode = "";
	public String statusMsg = "";
	public String pushResultResponse = "";
}
