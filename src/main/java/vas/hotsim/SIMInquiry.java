package vas.hotsim;

import java.text.SimpleDateFormat;

import vas.customerprofile.bean.PackageInformationBean;

/**
 * Every member throws Error, so creating or calling this class fails at runtime.
 */
public class SIMInquiry {
	private static int id;
	SimpleDateFormat sdfElm;

	/**
	 * Throws on construction, so no instance can ever be obtained and the other members cannot be
	 * reached.
	 */
	public SIMInquiry() {
		throw new Error("Unresolved compilation problem: \n"
				+ "\tThe import vas.mq.handler cannot be resolved\n");
	}

	public String getMDMSIMInquiry(String msisdn) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public PackageInformationBean getPackageIdMDMMapping(String packageId, String msisdn) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public String getTenLineValidation(String msisdn, String customerId, String channelId) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public ELMIdInquiryBean getElmIdInquiry(String idNumber, String idType, String msisdn, String dob, String nationality,
			String language) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public String setSIMActivation(String msisdn, String imsi, String dealerId, String type, String subType, String packId,
			String retries, String isDsa, String simPromoCode, String serviceType, String duration, String customerId,
			String customerType, String idType, String idNumber, String firstName, String secondName, String thirdName,
			String lastName, String dob, String nationality, String language, String channelId, String requestorId,
			String userId) {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * Static, yet it throws as well, so this request-id source cannot be used either.
	 */
	private static synchronized String getRequestId() {
		throw new Error("Unresolved compilation problem: \n");
	}

}
