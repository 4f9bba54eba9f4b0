/*
 * Holds an ID inquiry result, which SIMInquiry.getElmIdInquiry fills from the reply.
 */
package vas.hotsim;

public class ELMIdInquiryBean {
	public String errorCode;
	public String firstName;
	public String secondName;
	public String thirdName;
	public String subTribeName;
	public String lastTribeName;
	public String idExpirydate;
	public String idIssueDate;
	public String dob;
	public String nationality;
	public String profileLang;
	public String caiResponse;
	
	/**
	 * Every field starts null. getElmIdInquiry never sets caiResponse, so it stays null.
	 */
	public ELMIdInquiryBean(){
		errorCode = null;
		firstName = null;
		secondName = null;
		thirdName = null;
		subTribeName = null;
		lastTribeName = null;
		idExpirydate = null;
		idIssueDate = null;
		dob = null;
		nationality = null;
		profileLang = null;
		caiResponse = null;
	}
}
