package vas.customerprofile.main;

/**
 * Every constructor and method in this class throws java.lang.Error. A catch (Exception) block
 * does not intercept it.
 */
public class CustomerProfile {
	private static int id;

	/**
	 * Construction always throws, so none of the instance methods below can be reached. The
	 * private static getRequestId throws as well.
	 */
	public CustomerProfile() {
		throw new Error("Unresolved compilation problem: \n\tThe import vas.mq.adapter cannot be resolved\n");
	}

	private synchronized static String getRequestId() {
		{
			throw new Error("Unresolved compilation problem: \n");
		}
	}


	public String getProfileLang(String requesterName, String msisdn) {
		{
			throw new Error("Unresolved compilation problem: \n");
		}
	}


	public String setProfileLang(String requesterName, String msisdn, String lang) {
		{
			throw new Error("Unresolved compilation problem: \n");
		}
	}

	public String setMDMUpdateProfileLang(String requesterName, String msisdn, String lang, String updateLangTransactionId) {
		{
			throw new Error("Unresolved compilation problem: \n");
		}
	}

	public String setProfileLangWithOutReply(String requesterName, String msisdn, String lang) {
		{
			throw new Error("Unresolved compilation problem: \n");
		}
	}

	public String getCustomerProfile(String requesterName, String msisdn) {
		{
			throw new Error("Unresolved compilation problem: \n");
		}
	}

	public String getCustomerWithPkgType(String requesterName, String msisdn) {
		{
			throw new Error("Unresolved compilation problem: \n");
		}
	}

	public String getIsAp(String requesterName, String msisdn) {
		{
			throw new Error("Unresolved compilation problem: \n");
		}
	}

	public String getIsApThroughEAI(String requesterName, String msisdn) {
		{
			throw new Error("Unresolved compilation problem: \n");
		}
	}

	public String getIsApAgainstEmail(String requesterName, String email) {
		{
			throw new Error("Unresolved compilation problem: \n");
		}
	}

	public String getCustomerProfileParallel(String requesterName, String msisdn) {
		{
			throw new Error("Unresolved compilation problem: \n");
		}
	}




}
