/*
 * Holds one offer's data on top of NBACampaignBean as a large set of public String fields, many
 * with upper-case attribute names, that callers fill and read directly with no parsing or
 * validation. toString reports only five descriptive fields after the parent's text, so most
 * attributes never appear in that output.
 */
package vas.singlesimphase2;

import vas.nba.NBACampaignBean;

public class DODBean extends NBACampaignBean{

	/**
	 * offerCode, OfferID and OutboundOfferCode are separate fields; names are case-sensitive, so
	 * similar names never share a value.
	 */
	public String  offerCode;
	public String  numberOfOffers;
	public String  description;
	public String  arabicDescription;
	public String  defaultString;
	/**
	 * requestId is included in toString; RqUID and sessionId further down are separate fields and
	 * are not.
	 */
	public String  requestId;
	public String  englishDisplayName;
	/**
	 * arabicDisplayName is the value toString prints under the label arabicName; the arabicName
	 * field further down is never printed.
	 */
	public String  arabicDisplayName;
	/**
	 * Upper-case fields keep their names as they stand; every value, even those named with FEE,
	 * CHARGE or SCORE, is held as text, so callers convert numbers themselves.
	 */
	public String  OFF_NET_SMS_W;
	public String  REPROP_RETENTION;
	public String  DATA_W;
	/**
	 * The _W, _S40 to _S90, _BUNDLE, _CHARGE_PRE, _CHARGE_POST and _MONTHLY_FEE suffixes repeat
	 * across the DATA, ON_NET, OFF_NET, FIX_NET and INTL prefixes, each as its own independent
	 * field.
	 */
	public String  OFF_NET_SMS_S50;
	public String  OFF_NET_VOICE_S60;
	public String  INTL_SMS_S50;
	public String  BL_C2_MB_2_B_POST;
	public String  OFF_NET_VOICE_CHARGE_PRE;
	public String  OFF_NET_SMS_CHARGE_POST;
	public String  COMMERCIAL_AVAILABILITY;
	public String  FIX_NET_VOICE_S40;
	public String  DATA_S70;
	public String  INTL_VOICE_W;
	public String  INTL_VOICE_BUNDLE;
	public String  DYNAMIC_PAR_5_OTHER_1;
	public String  OUTBOUNDOFFERCODEARABIC;
	public String  OFF_NET_SMS_CHARGE_PRE;
	public String  OFF_NET_VOICE_S50;
	public String  OFF_NET_SMS_S40;
	public String  INTL_SMS_W;
	public String  INTL_SMS_S60;
	public String  INTL_SMS_CHARGE_POST;
	public String  OFFER_VALUE_CALCULATION_TYPE;
	public String  ON_NET_SMS_S40;
	public String  INQUIRY_BILLS_BALANCE;
	public String  COMPLAIN_SERVICES_PRODUCT;
	public String  RTLearningMode;
	public String  FIX_NET_VOICE_W;
	public String  smsTextInsufficientCredit;
	public String  FIX_NET_VOICE_MONTHLY_FEE;
	public String  INTL_VOICE_S90;
	public String  FIX_NET_VOICE_S50;
	public String  APPL_RET_POST;
	public String  FINALSCORE;
	public String  DATA_S80;
	public String  RETENTION_OTHER;
	public String  COMPLAIN_NETWORK_COVERAGE;
	public String  smsTextRetail;
	public String  ChannelName;
	public String  DATA_BUNDLE;
	public String  ON_NET_VOICE_S60;
	public String  OFF_NET_SMS_MONTHLY_FEE;
	public String  DATA_S50;
	public String  ON_NET_SMS_CHARGE_POST;
	public String  OFF_NET_VOICE_S40;
	public String  APPL_DECLINED_OFFER;
	public String  ON_NET_SMS_S90;
	public String  INTL_SMS_BUNDLE;
	public String  ON_NET_VOICE_MONTHLY_FEE;
	public String  OFF_NET_SMS_BUNDLE;
	public String  REPRO_INT_EVAL_DEV;
	public String  REPRO_DEVELOPMENT;
	public String  DYNAMIC_PAR_6_OTHER_1;
	public String  DYNAMIC_PAR_2_OTHER_1;
	public String  ON_NET_VOICE_S40;
	public String  APPL_RET_PRE;
	public String  INTL_SMS_S40;
	public String  ON_NET_SMS_W;
	public String  EnglishOutboundSMSText;
	public String  ON_NET_SMS_BUNDLE;
	public String  ON_NET_VOICE_CHARGE_POST;
	public String  DATA_S40;
	public String  DATA_S60;
	public String  DYNAMIC_PAR_3_OTHER_1;
	public String  INQUIRY_OTHER;
	public String  INTL_SMS_S90;
	public String  OFF_NET_SMS_S90;
	public String  RETENTION_DESACTIVATE;
	public String  ON_NET_VOICE_S80;
	public String  OFF_NET_VOICE_CHARGE_POST;
	public String  FIX_NET_VOICE_S80;
	public String  ON_NET_VOICE_CHARGE_PRE;
	public String  ON_NET_SMS_S70;
	/**
	 * DurationUnit and Duration are separate strings; no unit conversion happens in this class.
	 */
	public String  DurationUnit;
	public String  OfferName;
	public String  OfferPlan;
	public String  OfferFee;
	public String  COMPLAIN_OTHER;
	public String  AgentType;
	public String  ValidationFlag;
	public String  SMSIndexEn;
	public String  SMSIndexAr;
	public String  PayType;
	/**
	 * sessionId, RqUID and UACIInteractionPointID are plain values here; nothing in this class
	 * sets or checks them.
	 */
	public String  sessionId;
	public String  CTX_CST_TRTMT_TIME;
	public String  treatmentcode;
	public String  RqUID;
	public String  OfferID;
	public String  FIX_NET_VOICE_BUNDLE;
	public String  INTL_VOICE_S60;
	public String  FIX_NET_VOICE_CHARGE_PRE;
	public String  INTL_VOICE_S40;
	public String  RETENTION_IMPRESSION;
	public String  ON_NET_VOICE_S50;
	public String  NeedsWhiteListing;
	public String  Validity;
	public String  arabicName;
	public String  ON_NET_VOICE_BUNDLE;
	public String  OFF_NET_VOICE_S90;
	public String  COMPLAIN_BILLING;
	public String  ArabicOutboundSMSText;
	public String  OFF_NET_SMS_S80;
	public String  FIX_NET_VOICE_CHARGE_POST;
	public String  ON_NET_VOICE_S70;
	public String  ON_NET_SMS_CHARGE_PRE;
	public String  INQUIRY_LOCALVOICE;
	public String  ON_NET_SMS_S80;
	public String  FIX_NET_VOICE_S90;
	public String  INTL_VOICE_CHARGE_PRE;
	public String  smsTextInsufficientCreditArabic;
	public String  smsTextRetailArabic;
	public String  INTL_VOICE_S50;
	public String  INTL_SMS_CHARGE_PRE;
	public String  UACIInteractionPointID;
	public String  INTL_SMS_MONTHLY_FEE;
	public String  OTHER;
	public String  INTL_SMS_S70;
	public String  INQUIRY_ROAMING;
	public String  DATA_MONTHLY_FEE;
	public String  OFF_NET_VOICE_S80;
	public String  OFF_NET_VOICE_MONTHLY_FEE;
	public String  OFF_NET_SMS_S70;
	public String  OFF_NET_VOICE_BUNDLE;
	public String  INTL_VOICE_CHARGE_POST;
	public String  RTSelectionMethod;
	public String  EXPECTED_OFFER_LIFETIME;
	public String  ON_NET_SMS_S50;
	public String  REPRO_INT_EVAL_RET;
	public String  DATA_S90;
	public String  OutboundOfferCode;
	public String  MarketerScore;
	public String  FIX_NET_VOICE_S60;
	public String  Duration;
	public String  REPRO_TIME_GAP;
	public String  OfferType;
	public String  APPL_ACCEPT_DEV;
	public String  INTL_VOICE_S80;
	public String  INTL_VOICE_MONTHLY_FEE;
	public String  INTL_SMS_S80;
	public String  ACTIVATION_FEE;
	public String  OFF_NET_VOICE_W;
	public String  OFF_NET_SMS_S60;
	public String  INQUIRY_PROMOTIONS;
	public String  OFF_NET_VOICE_S70;
	public String  ON_NET_VOICE_S90;
	public String  DATA_CHARGE_PRE;
	public String  ON_NET_SMS_S60;
	public String  FIX_NET_VOICE_S70;
	public String  OfferDetail;
	public String  RTLearningModelID;
	public String  DYNAMIC_PAR_4_OTHER_1;
	public String  DATA_CHARGE_POST;
	public String  INQUIRY_DATA_PACKAGES;
	public String  ON_NET_VOICE_W;
	public String  INTL_VOICE_S70;
	public String  ON_NET_SMS_MONTHLY_FEE;


	/**
	 * Builds the five-field summary first, then joins it after the parent's text with no separator
	 * before "s=".
	 */
	public String toString() {
		// Unset fields print as null: with only description set to "d", s is
		// "arabicName=null,description=d,arabicDescription=null,defaultString=null,requestId=null".
		String s =  new StringBuffer("arabicName=").append(arabicDisplayName)
		.append(",description=").append(description)
		.append(",arabicDescription=").append(arabicDescription)
		.append(",defaultString=").append(defaultString)
		.append(",requestId=").append(requestId)
		.toString();
		// String.valueOf turns a null parent string into "null", because the StringBuffer
		// constructor throws on null; a parent text "P" gives "Ps=arabicName=...".
		return new StringBuffer(String.valueOf(super.toString())).append("s=").append(s).toString();
	}
}
