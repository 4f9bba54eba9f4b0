/*
 * Forwards every public method to one held CustomerProfile with the same arguments, and returns
 * its "RESP:" string unchanged.
 */
package vas.customerprofile.main;

/**
 * The same customer-profile jobs as CustomerProfile, which does the work for each of them.
 */
public class CustomerIDInfo {
	/**
	 * CustomerProfile has no instance fields, so this instance carries no state between calls; the
	 * request-id counter it uses is static and shared with every other CustomerProfile.
	 */
	private final CustomerProfile profile = new CustomerProfile();

	public String getProfileLang(String requesterName, String msisdn) {
		return profile.getProfileLang(requesterName, msisdn);
	}

	public String setProfileLang(String requesterName, String msisdn,
			String lang) {
		return profile.setProfileLang(requesterName, msisdn, lang);
	}
	
	public String setMDMUpdateProfileLang(String requesterName, String msisdn,
			String lang, String updateLangTransactionId) {
		// The caller's transaction id becomes the MDM request id in place of a generated one.
		return profile.setMDMUpdateProfileLang(requesterName, msisdn, lang, updateLangTransactionId);
	}
	public String setProfileLangWithOutReply(String requesterName,
			String msisdn, String lang) {
		// Answers "RESP:0;" as soon as the update is queued; no reply is read.
		return profile.setProfileLangWithOutReply(requesterName, msisdn, lang);
	}

	public String getCustomerProfile(String requesterName, String msisdn) {
		return profile.getCustomerProfile(requesterName, msisdn);
	}

	public String getCustomerWithPkgType(String requesterName, String msisdn) {
		return profile.getCustomerWithPkgType(requesterName, msisdn);
	}

	public String getIsAp(String requesterName, String msisdn) {
		return profile.getIsAp(requesterName, msisdn);
	}
	
	public String getIsApThroughEAI(String requesterName, String msisdn) {
		return profile.getIsApThroughEAI(requesterName, msisdn);
	}
	
	public String getIsApAgainstEmail(String requesterName, String email) {
		return profile.getIsApAgainstEmail(requesterName, email);
	}
	
	/**
	 * getProfile gets the same flags here as in getCustomerProfile, so both answers have the same
	 * form.
	 */
	public String getCustomerProfileParallel(String requesterName, String msisdn) {
		return profile.getCustomerProfileParallel(requesterName, msisdn);
	}
}
