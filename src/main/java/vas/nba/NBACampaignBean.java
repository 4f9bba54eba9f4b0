/*
 * Holds the data of one NBA campaign interaction as public string fields. These cover session
 * details, the customer's choice, offer and product details, SMS texts in two languages, and a
 * response string. Every field starts as an empty string except statusCode, which starts at "-1".
 * toString lists them in one bracketed line.
 */
package vas.nba;

public class NBACampaignBean {
	
	/**
	 * Empty defaults mean an unset field prints as empty rather than "null".
	 */
	public String channelId = "";
	public String sessionID = "";
	public String sessionEvent = "";
	public String sessionTrackingCode= "";
	public String methodIdentifier = "";
	public String msisdn = "";
	public String customerChoice = "";
	/**
	 * Unlike every other field, statusCode starts at "-1" rather than empty.
	 */
	public String statusCode = "-1";
	public String offerId = "";
	public String treatmentCode = "";
	public String productId = "";
	public String duration = "";
	public String funcId = "";
	
	public String bundleName = "";
	public String destinationPackage = "";
	public String durationUnit = "";
	public String mDMSupplementaryOfferID = "";
	public String bandwidth = "";
	public String serviceType = "";
	public String offerDetail = "";
	public String offerName = "";
	public String offerType = "";
	public String smsTextRetail = "";
	public String smsTextRetailArabic = "";
	public String smsTextInsufficientCredit = "";
	public String aCTIVATION_FEE = "";
	public String smsTextInsufficientCreditArabic = "";
	public String validity = "";
	public String offerPlan = "";
	public String responseStr = "";

	
	
	@Override
	public String toString() {
		// Built with a single StringBuilder. A field a caller sets to null shows as "null", while
		// an untouched field shows as empty.
		return new StringBuilder("NBACampaignBean [channelId=").append(channelId)
				.append(", sessionID=").append(sessionID)
				.append(", sessionID=").append(sessionID)
				.append(", sessionEvent=").append(sessionEvent)
				.append(", sessionTrackingCode=").append(sessionTrackingCode)
				.append(", methodIdentifier=").append(methodIdentifier)
				.append(", msisdn=").append(msisdn)
				.append(", customerChoice=").append(customerChoice)
				.append(", statusCode=").append(statusCode)
				.append(", offerId=").append(offerId)
				.append(", treatmentCode=").append(treatmentCode)
				.append(", productId=").append(productId)
				.append(", duration=").append(duration)
				.append(", funcId=").append(funcId)
				.append(", bundleName=").append(bundleName)
				.append(", destinationPackage=").append(destinationPackage)
				.append(", durationUnit=").append(durationUnit)
				.append(", mDMSupplementaryOfferID=").append(mDMSupplementaryOfferID)
				.append(", bandwidth=").append(bandwidth)
				.append(", serviceType=").append(serviceType)
				.append(", offerDetail=").append(offerDetail)
				.append(", offerName=").append(offerName)
				.append(", offerType=").append(offerType)
				.append(", smsTextRetail=").append(smsTextRetail)
				.append(", smsTextRetailArabic=").append(smsTextRetailArabic)
				.append(", smsTextInsufficientCredit=").append(smsTextInsufficientCredit)
				.append(", aCTIVATION_FEE=").append(aCTIVATION_FEE)
				.append(", smsTextInsufficientCreditArabic=").append(smsTextInsufficientCreditArabic)
				.append(", validity=").append(validity)
				.append(", offerPlan=").append(offerPlan)
				.append(", responseStr=").append(responseStr)
				.append("]").toString();
	}
}
