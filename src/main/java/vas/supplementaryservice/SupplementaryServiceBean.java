/*
 * Mutable field holder read by the supplementary-service request builders; every field starts as
 * an empty string except the two ignore flags, which start as N.
 */
package vas.supplementaryservice;

public class SupplementaryServiceBean
{
	//SUPPLEMENTARY_SERVICE, ICS2_MGMT
	public String channelId = "",
				msisdn = "",
				listType = "",
				screenNumberNew = "",
				screenNumberOld = "",
				
				packageId = "",
				serviceName = "",
				serviceType = "",
				overrideFee = "",
				accountNumber	= "",
				apmsisdn		= "",
				operation = "",					// subscribe or unsubscribe
				mode			= "",
				plan			= "",
				ignorePrivilegeValidatoin = "N",
				ignoreApValidation = "N",
				requestorLanguage = "";
}
