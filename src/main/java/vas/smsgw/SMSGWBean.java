/*
 * Plain holder of SMS gateway request fields, each defaulting to empty.
 */
package vas.smsgw;

public class SMSGWBean
{
	public String msisdn 		= "",
				  index 		= "",
				  param 		= "",
				  senderId 		= "",
				  auditFlag		= "",
				  id 			= ""
				  ;
}
