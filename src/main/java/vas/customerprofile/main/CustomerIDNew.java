/*
 * Turns an MDM contracts-with-product XML reply into a CustomerProfileBean. The reply is parsed,
 * and null is returned unless the first ResponseControl holds a success ResultCode. Every
 * TCRMContractBObj is then visited. A contract whose service billing indicator is "s" fills the
 * account, party, IUC, MNP, activation, welcome-call and VIP fields, and one marked "b" fills the
 * master billing account. Package name and id come last, from the first
 * ContractWithProductCompositeBObj and ProductBObj. When several contracts share an indicator, the
 * later ones overwrite most fields set by earlier ones.
 */
package vas.customerprofile.main;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import vas.customerprofile.bean.CustomerProfileBean;
import vas.customerprofile.util.ParserUtil;

public class CustomerIDNew {

	public static CustomerProfileBean getMDMCProfileContractWithProductRespon(String response, String msisdn, String requestId) throws Exception {
		Node rootNode = null;
		Node tNode = null;
		Node tNode2 = null;
		CustomerProfileBean obj = new CustomerProfileBean();

		Document doc = ParserUtil.parseXMLString(response, msisdn, requestId);

		// With no ResponseControl element, item(0) is null and the next line throws
		// NullPointerException to the caller.
		rootNode = doc.getElementsByTagName("ResponseControl").item(0);

		String resultCode = ParserUtil.getValueFromNode(rootNode.getChildNodes(), "ResultCode", "ResultCode");

		// A non-success code gives null rather than a partly filled bean.
		if(!resultCode.trim().equalsIgnoreCase("SUCCESS")) {
			return null;
		}
		obj.subscriberNumber = msisdn;

		// getElementsByTagName searches all descendants of the document, so the contracts are
		// visited in document order wherever they are nested.
		for(int i = 0; i< doc.getElementsByTagName("TCRMContractBObj").getLength(); i++) {
			rootNode = doc.getElementsByTagName("TCRMContractBObj").item(i);
			String serviceBillingIndicator = ParserUtil.getValueFromNode(rootNode.getChildNodes(), "TCRMExtension/XContractBObjExt/SrviceBillingIndicator", "SrviceBillingIndicator");

			// The indicator is trimmed and compared ignoring case; a missing value, or any value
			// other than s or b, leaves the contract unused.
			if(serviceBillingIndicator != null && serviceBillingIndicator.trim().equalsIgnoreCase("s")) {
				// The key looked up here has AdminFieldNameType 8; when it is absent,
				// serviceAccountNumber keeps whatever an earlier contract set.
				tNode = ParserUtil.getNodeListAgainstKey(rootNode.getChildNodes(), "TCRMAdminNativeKeyBObj", "AdminFieldNameType", "8");
				if(tNode != null) {
					obj.serviceAccountNumber = ParserUtil.getValueFromNode(tNode.getChildNodes(), "AdminContractId", "AdminContractId");
				}
				obj.customerType = ParserUtil.getValueFromNode(rootNode.getChildNodes(), "TCRMExtension/XContractBObjExt/PayType", "PayType");
				// A one-character pay type gets a leading zero, so "2" becomes "02"; longer or
				// blank values are kept as read.
				if(obj.customerType != null && obj.customerType.trim().length() == 1) {
					obj.customerType = new StringBuffer("0").append(obj.customerType).toString();
				}
				// tNode is reused. isIUC must be read from the contract component before tNode is
				// replaced with the RoleType 1 party role. If the component is missing,
				// tNode stays null and the party block is skipped.
				tNode = ParserUtil.getNodeAgainstName(rootNode.getChildNodes(), "TCRMContractComponentBObj");
				if(tNode != null) {
					// tNode2 keeps the RoleType 9 party role after this block so that
					// iucParentCategory can be read from it further down.
					tNode2 = ParserUtil.getNodeListAgainstKey(tNode.getChildNodes() , "TCRMContractPartyRoleBObj", "RoleType", "9");
					if(tNode2 != null) {
						obj.isIUC = "Y";
					} else {
						obj.isIUC = "N";
					}
					tNode = ParserUtil.getNodeListAgainstKey(tNode.getChildNodes() , "TCRMContractPartyRoleBObj", "RoleType", "1");
				}
				// tNode is null here when the contract component is missing or it has no RoleType
				// 1 party role, and then none of the party fields are set.
				if(tNode != null) {
					obj.creationDate = ParserUtil.getValueFromNode(tNode.getChildNodes(), "StartDate", "StartDate");
					// The party's StartDate is preferred; the contract's SignedDate is used only
					// when it is missing or blank.
					if (obj.creationDate == null || obj.creationDate.trim().equals("")) {
						obj.creationDate = ParserUtil.getValueFromNode(rootNode.getChildNodes(), "SignedDate", "SignedDate");
					}
					if(obj.creationDate != null && !obj.creationDate.trim().equals("")) {
						try {
				
							// Only the text before the first space is kept, with its dashes
							// removed, and a zero time is appended, so "YYYY-MM-DD hh:mm" becomes
							// "YYYYMMDD000000".
							obj.creationDate = new StringBuffer(obj.creationDate.split(" ")[0].replaceAll("-", "")).append("000000").toString();
						}catch(Exception e) {
	
						}
					}
	
					obj.userGender = ParserUtil.getValueFromNode(tNode.getChildNodes(), "TCRMPersonBObj/GenderType", "GenderType");
					if (obj.userGender != null) {
						obj.userGender = obj.userGender.toLowerCase();
					}
					// The person value is read first and the organization value is tried only when
					// it is missing or blank; the identification value, number and expiry date
					// below follow the same order.
					obj.CustomerCategory = ParserUtil.getValueFromNode(tNode.getChildNodes(), "TCRMPersonBObj/TCRMExtension/XPersonBObjExt/PartyCategoryValue", "PartyCategoryValue");
					if (obj.CustomerCategory == null || obj.CustomerCategory.trim().equals("")) {
						obj.CustomerCategory = ParserUtil.getValueFromNode(tNode.getChildNodes(), "TCRMOrganizationBObj/TCRMExtension/XOrganizationBObjExt/PartyCategoryValue", "PartyCategoryValue");
					}
					obj.isSaudi = ParserUtil.getValueFromNode(tNode.getChildNodes(), "TCRMPersonBObj/TCRMPartyIdentificationBObj/IdentificationValue", "IdentificationValue");
					if (obj.isSaudi == null || obj.isSaudi.trim().equals("")) {
						obj.isSaudi = ParserUtil.getValueFromNode(tNode.getChildNodes(), "TCRMOrganizationBObj/TCRMPartyIdentificationBObj/IdentificationValue", "IdentificationValue");
					}
					
					// The identification type becomes "YES" only when it matches one of the four
					// listed types, ignoring case and surrounding spaces; any other value, blank
					// or null gives "NO".
					if (obj.isSaudi != null && (obj.isSaudi.trim().equalsIgnoreCase("Saudi National ID") || obj.isSaudi.trim().equalsIgnoreCase("Mobily Employee ID") || obj.isSaudi.trim().equalsIgnoreCase("Family Card") || obj.isSaudi.trim().equalsIgnoreCase("Royal decree document"))) {
						obj.isSaudi = "YES";
					} else {
						obj.isSaudi = "NO";					
					}
					obj.customerId = ParserUtil.getValueFromNode(tNode.getChildNodes(), "TCRMPersonBObj/TCRMPartyIdentificationBObj/IdentificationNumber", "IdentificationNumber");
					if (obj.customerId == null || obj.customerId.trim().equals("")) {
						obj.customerId = ParserUtil.getValueFromNode(tNode.getChildNodes(), "TCRMOrganizationBObj/TCRMPartyIdentificationBObj/IdentificationNumber", "IdentificationNumber");
					}
					// Nationality is read only from the person; an organization leaves it null.
					obj.nationality = ParserUtil.getValueFromNode(tNode.getChildNodes(), "TCRMPersonBObj/CitizenshipValue", "CitizenshipValue");
					obj.expiryDate = ParserUtil.getValueFromNode(tNode.getChildNodes(), "TCRMPersonBObj/TCRMPartyIdentificationBObj/IdentificationExpiryDate", "IdentificationExpiryDate");
					if (obj.expiryDate == null || obj.expiryDate.trim().equals("")) {
						obj.expiryDate =ParserUtil.getValueFromNode(tNode.getChildNodes(), "TCRMOrganizationBObj/TCRMPartyIdentificationBObj/IdentificationExpiryDate", "IdentificationExpiryDate");
					}
					obj.customerName = ParserUtil.getValueFromNode(tNode.getChildNodes(), "TCRMPersonBObj/TCRMPersonNameBObj/TCRMExtension/XPersonNameBObjExt/FullName", "FullName");
					if (obj.customerName == null || obj.customerName.trim().equals("")) {
						// String.valueOf and StringBuffer.append turn a missing name part into the
						// text "null", so a person with only GivenNameOne "A" gets "A null null
						// null".
						obj.customerName = new StringBuffer(String.valueOf(ParserUtil.getValueFromNode(tNode.getChildNodes(), "TCRMPersonBObj/TCRMPersonNameBObj/GivenNameOne", "GivenNameOne")))
						.append(" ").append(ParserUtil.getValueFromNode(tNode.getChildNodes(), "TCRMPersonBObj/TCRMPersonNameBObj/GivenNameTwo", "GivenNameTwo"))
						.append(" ").append(ParserUtil.getValueFromNode(tNode.getChildNodes(), "TCRMPersonBObj/TCRMPersonNameBObj/GivenNameThree", "GivenNameThree"))
						.append(" ").append(ParserUtil.getValueFromNode(tNode.getChildNodes(), "TCRMPersonBObj/TCRMPersonNameBObj/GivenNameFour", "GivenNameFour"))
						.toString();
					}
					// isBusiness starts as "N" and turns "Y" only when there is an organization
					// and no person; when neither is present, customer_Type keeps its earlier
					// value.
					obj.isBusiness = "N";
					if(ParserUtil.getNodeAgainstName(tNode.getChildNodes(), "TCRMPersonBObj") != null){
						obj.customer_Type = "Person";
					} else if(ParserUtil.getNodeAgainstName(tNode.getChildNodes(), "TCRMOrganizationBObj") != null) {
						obj.customer_Type = "Corporate";
						obj.isBusiness = "Y";
					}
				}
				if(tNode2 != null) {
					obj.iucParentCategory = ParserUtil.getValueFromNode(tNode2.getChildNodes(), "TCRMOrganizationBObj/TCRMExtension/XOrganizationBObjExt/PartyCategoryValue", "PartyCategoryValue");
				}
	
				obj.mnpNumber = ParserUtil.getValueFromNode(rootNode.getChildNodes(), "TCRMExtension/XContractBObjExt/MNPDonor", "MNPDonor");
				// Any non-blank MNPDonor value gives "Y"; missing or blank gives "N".
				if(obj.mnpNumber != null && !obj.mnpNumber.trim().equals("")) {
					obj.mnpNumber = "Y";
				} else {
					obj.mnpNumber = "N";
				}
				obj.activated = ParserUtil.getValueFromNode(rootNode.getChildNodes(), "AgreementStatusValue", "AgreementStatusValue");
				// Only "active" becomes "Y"; any other status is kept as read, so "Inactive" stays
				// "Inactive" and a missing status stays null.
				if(obj.activated != null && obj.activated.trim().equalsIgnoreCase("active")) {
					obj.activated = "Y";
				}
			
				obj.welcomeCall = ParserUtil.getValueFromNode(rootNode.getChildNodes(), "TCRMExtension/XContractBObjExt/CallVerifiedValue", "CallVerifiedValue");
				if(obj.welcomeCall != null && obj.welcomeCall.trim().equalsIgnoreCase("verified")) {
					obj.welcomeCall = "Y";
				} else {
					obj.welcomeCall = "N";
				}
	
				/* for VIP Start
				-----------------------------------------------------------*/
				obj.isVip = ParserUtil.getValueFromNode(rootNode.getChildNodes(), "TCRMExtension/XContractBObjExt/VIPPlatinumFlag", "VIPPlatinumFlag");
				// Each VIP flag is read only while the one before it is "n", and the first value
				// that is not "n" is kept as read. So Platinum "n" with Gold "Y" gives "Y", and a
				// blank Platinum flag stays blank. Only the last field, VipCareTierValue, turns
				// blank into "N".
				if(obj.isVip != null && obj.isVip.trim().equalsIgnoreCase("n")) {
					obj.isVip = ParserUtil.getValueFromNode(rootNode.getChildNodes(), "TCRMExtension/XContractBObjExt/VIPGold", "VIPGold");
					if(obj.isVip != null && obj.isVip.trim().equalsIgnoreCase("n")) {
						obj.isVip = ParserUtil.getValueFromNode(rootNode.getChildNodes(), "TCRMExtension/XContractBObjExt/VIPSocialFlag", "VIPSocialFlag");
						if(obj.isVip != null && obj.isVip.trim().equalsIgnoreCase("n")) {
							obj.isVip = ParserUtil.getValueFromNode(rootNode.getChildNodes(), "TCRMExtension/XContractBObjExt/VIPHighSender", "VIPHighSender");
							if(obj.isVip != null && obj.isVip.trim().equalsIgnoreCase("n")) {
								obj.isVip = ParserUtil.getValueFromNode(rootNode.getChildNodes(), "TCRMExtension/XContractBObjExt/VipCareStatusValue", "VipCareStatusValue");
								if(obj.isVip != null && obj.isVip.trim().equalsIgnoreCase("n")) {
									obj.isVip = ParserUtil.getValueFromNode(rootNode.getChildNodes(), "TCRMExtension/XContractBObjExt/VipCareTierValue", "VipCareTierValue");
									if(obj.isVip == null || obj.isVip.trim().equals("")) {
										obj.isVip = "N";
									}
								}
							}
						}
					}
				}
				// A null at any step of the cascade ends as "N".
				if(obj.isVip == null) {
					obj.isVip = "N";
				}
				/* for VIP End
				-----------------------------------------------------------*/
			} else if(serviceBillingIndicator != null && serviceBillingIndicator.trim().equalsIgnoreCase("b")) {
				// For a "b" contract, the key with AdminFieldNameType 9 supplies the master
				// billing account.
				tNode = ParserUtil.getNodeListAgainstKey(rootNode.getChildNodes(), "TCRMAdminNativeKeyBObj", "AdminFieldNameType", "9");
				if(tNode != null) {
					obj.masterBillingAccount = ParserUtil.getValueFromNode(tNode.getChildNodes(), "AdminContractId", "AdminContractId");
				}
			}
		}
		// The package elements are read after the loop and outside any contract; if either is
		// absent, item(0) is null and a NullPointerException reaches the caller.
		rootNode = doc.getElementsByTagName("ContractWithProductCompositeBObj").item(0);
		obj.packageName = ParserUtil.getValueFromNode(rootNode.getChildNodes(), "ProductBObj/Name", "Name");
		rootNode = doc.getElementsByTagName("ProductBObj").item(0);
		// The package id comes from the admin system key whose AdminSystemType is 21; without that
		// key, packageId stays unset.
		tNode = ParserUtil.getNodeListAgainstKey(rootNode.getChildNodes(), "ProductAdminSysKeyBObj", "AdminSystemType", "21");
		if(tNode != null) {
			obj.packageId = ParserUtil.getValueFromNode(tNode.getChildNodes(), "ProductAdminSysKeyPartOne", "ProductAdminSysKeyPartOne");
		}
		return obj;
	}
}
