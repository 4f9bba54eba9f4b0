/*
 * Holds SIM data from a customer product configuration reply, filled in by
 * SIMInquiry.getMDMSIMInquiry.
 */
package vas.hotsim;

public class SIMInquiryBean {
	public String errorCode;
	public String errorMessge;
	public String reasonCode;
	public String returnCode;
	public String dealerId;
	public String imsi;
	public String puk1;
	public String puk2;
	public String type;
	public String subType;
	public String packId;
	public String retries;
	public String isDsa;
	public String simPromoCode;
	public String serviceType;
	public String duration;
	public String msisdn;

	/**
	 * All fields start null. getMDMSIMInquiry never sets reasonCode or returnCode, and it sets
	 * errorMessge only when the status is not I000000.
	 */
	public SIMInquiryBean() {
		errorCode = null;
		errorMessge = null;
		reasonCode = null;
		returnCode = null;
		dealerId = null;
		imsi = null;
		puk1 = null;
		puk2 = null;
		type = null;
		subType = null;
		packId = null;
		retries = null;
		isDsa = null;
		simPromoCode = null;
		serviceType = null;
		duration = null;
		msisdn = null;
	}
}
