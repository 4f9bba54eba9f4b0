/*
 * Builds a related-accounts inquiry as an XML string, sends it over a message queue and turns the
 * XML reply into a compact delimited string for the caller. sendRequest drives the flow:
 * getRequest builds the message, taking a transaction id from getRequestId; the InitMQ handler
 * sends it and waits for the reply; getResponse then picks a parser by key type. Both parsers
 * first read the ErrorCode in SR_HEADER_REPLY. On success they turn each RelatedAccountInfo entry
 * into a '#'-separated record ending in a comma, and the whole string ends with ';'. The only
 * shared state is the static counter behind getRequestId, which is guarded by synchronization, and
 * every caught exception gives "RESP:-1;".
 */
package vas.ivr.enhancement;

import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import vas.customerprofile.util.ParserUtil;
import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

/**
 * Instances hold no fields, so one instance can serve many calls. The parsers are static and work
 * only on the strings passed in.
 */
public class RelatedAccounts {
	
	/**
	 * Per-process counter that getRequestId uses as the last four digits of each transaction id.
	 * It is shared by all instances and kept within 1000..9999.
	 */
	private static int id=1000;

	/**
	 * Writes the request as a flat string, with the bean fields appended exactly as they are.
	 * channelId is used twice, in RequestorChannelId and as the prefix of ChannelTransId.
	 */
	public String getRequest(ReleatedAccountsBean bean){
		
		StringBuffer msgBuff=new StringBuffer("<MOBILY_BSL_SR>");
		msgBuff=msgBuff.append("<SR_HEADER>");
		// The header says RelatedAccountsInq both as the message format and as the channel
		// function. ChannelTransId is channelId, an underscore and getRequestId(), so channel
		// "IVR" gives "IVR_" followed by the millisecond time and four counter digits.
		msgBuff=msgBuff.append("<MsgFormat>RelatedAccountsInq</MsgFormat>")
		               .append("<MsgVersion>0000</MsgVersion>")
		               .append("<RequestorChannelId>").append(bean.channelId).append("</RequestorChannelId>")
		               .append("<RequestorChannelFunction>RelatedAccountsInq</RequestorChannelFunction>")
		               .append("<RequestorUserId></RequestorUserId>")
		               .append("<RequestorLanguage>").append(bean.language).append("</RequestorLanguage>")
		               .append("<RequestorSecurityInfo>secure</RequestorSecurityInfo>")
		               .append("<ChannelTransId>").append(bean.channelId).append("_").append(getRequestId()).append("</ChannelTransId>");
		msgBuff=msgBuff.append("</SR_HEADER>");
		// The body carries the lookup key. The key type sent here is the same value getResponse
		// later uses to choose a parser, and ServiceAccountStatus is always sent empty.
		msgBuff=msgBuff.append("<KeyType>").append(bean.keyType).append("</KeyType>")
		               .append("<KeyValue>").append(bean.keyValue).append("</KeyValue>")
		               .append("<ServiceAccountStatus></ServiceAccountStatus>");
		               
		msgBuff=msgBuff.append("</MOBILY_BSL_SR>");
		return msgBuff.toString();
	}

	/**
	 * Returns "RESP:" plus a status: "0:MSISDNS," and the records, or "-1". A ';' always closes
	 * it. For example, one account with MSISDN M, status Active, service S, billing B, document
	 * type IQAMA, number N, type T, package 1786 and package name P gives
	 * "RESP:0:MSISDNS,M#Active#S#B#IQAMA#N#T#1786#P,;".
	 */
	protected static String getResponseByMSISDN(String response,String msisdnPARAM,String requestId){
		String res="RESP:"; 
		try{
		// msisdnPARAM and requestId are passed only to the shared parser; this method does not use
		// them otherwise.
		Document doc = ParserUtil.parseXMLString(response,msisdnPARAM,requestId);	
		Node rootNode=null;		
		// If SR_HEADER_REPLY is absent, item(0) is null and the next line throws. The catch then
		// returns "RESP:-1;".
		rootNode=doc.getElementsByTagName("SR_HEADER_REPLY").item(0);
				
		// Whitespace between tags shows up here as text nodes named "#text". They fail the name
		// check below and are skipped.
		NodeList nl=rootNode.getChildNodes();

		// Each ErrorCode child adds its own status text. One "0000" code gives "RESP:0", and any
		// other value gives "RESP:-1".
		for(int i=0;i<nl.getLength();i++){
			Node element=nl.item(i);
			if(nl.item(i).getNodeName().equals("ErrorCode")){
				
				// An empty <ErrorCode/> has no first child and throws here. The method then
				// returns "RESP:-1;".
				if(element.getFirstChild().getNodeValue().toString().equals("0000")){
					res=new StringBuffer(res).append("0").toString();
				}
				else{
					res=new StringBuffer(res).append("-1").toString();					
				}
			}
		}
		// "RESP:" holds no '0', so the index is positive only if some ErrorCode appended "0".
		// "RESP:0" passes at index 5, and "RESP:-1" fails with -1. With no ErrorCode at all,
		// nothing is appended and the result is "RESP:;".
		if(res.indexOf("0")>0){
			res=new StringBuffer(res).append(":MSISDNS,").toString();
			
		// A successful reply without RelatedAccountsList makes item(0) null. getChildNodes then
		// throws, so a success code with no list still ends as "RESP:-1;".
		rootNode=doc.getElementsByTagName("RelatedAccountsList").item(0);
					
		nl=rootNode.getChildNodes();
		NodeList relatedAccount=null;
		
		// Only direct RelatedAccountInfo children become records. Other children and whitespace
		// nodes are ignored, and accounts keep the order they have in the reply.
		for(int i=0;i<nl.getLength();i++){
							
			if(nl.item(i).getNodeName().equals("RelatedAccountInfo"))
			{									
				relatedAccount=nl.item(i).getChildNodes();
				// Every field starts as "" for each account, so a missing tag leaves an empty slot
				// and the record keeps all nine positions. If a tag appears twice, the later value
				// wins.
				String msisdn = "";
				String status = "";
				String serviceNumber = "";
				String billingNumber = "";
				String idDocType = "";
				String idDocNum = "";
				String type = "";
				String packageId = "";
				String packageName = "";
	            // collect the fields of this account into one '#'-separated record
				
				for (int k = 0; k < relatedAccount.getLength(); k++) {
					
					if(relatedAccount.item(k).getNodeName().equals("MSISDN")){
						// An empty element such as <MSISDN/> has no first child. This guard keeps
						// the field "" instead of throwing, unlike the ErrorCode lookup above.
						if(relatedAccount.item(k).getFirstChild() != null){
							msisdn = relatedAccount.item(k).getFirstChild().getNodeValue();
						}
					}else if(relatedAccount.item(k).getNodeName().equals("Status")){
						if(relatedAccount.item(k).getFirstChild() != null){
							status = relatedAccount.item(k).getFirstChild().getNodeValue();
						}
					}
					else if(relatedAccount.item(k).getNodeName().equals("ServiceAccountNumber")){
						if(relatedAccount.item(k).getFirstChild() != null){
							serviceNumber = relatedAccount.item(k).getFirstChild().getNodeValue();
						}
					}
					else if(relatedAccount.item(k).getNodeName().equals("BillingAccountNumber")){
						if(relatedAccount.item(k).getFirstChild() != null){
							billingNumber = relatedAccount.item(k).getFirstChild().getNodeValue();
							}
					}
					else if(relatedAccount.item(k).getNodeName().equals("IDDocType")){
						if(relatedAccount.item(k).getFirstChild() != null){
							idDocType = relatedAccount.item(k).getFirstChild().getNodeValue();
						}
					}
					else if(relatedAccount.item(k).getNodeName().equals("IDDocNumber")){
						if(relatedAccount.item(k).getFirstChild() != null){
							idDocNum = relatedAccount.item(k).getFirstChild().getNodeValue();
						}
					}
					else if(relatedAccount.item(k).getNodeName().equals("Type")){
						if(relatedAccount.item(k).getFirstChild() != null){
							type = relatedAccount.item(k).getFirstChild().getNodeValue();
						}
					}
					else if(relatedAccount.item(k).getNodeName().equals("PackageID")){
						if(relatedAccount.item(k).getFirstChild() != null){
							packageId = relatedAccount.item(k).getFirstChild().getNodeValue();
						}
					}
					else if(relatedAccount.item(k).getNodeName().equals("PackageName")){
						if(relatedAccount.item(k).getFirstChild() != null){
							packageName = relatedAccount.item(k).getFirstChild().getNodeValue();
						}
					}		
				}
				// The field order is fixed: msisdn, status, service account, billing account,
				// document type, document number, type, package id, package name. A comma closes
				// the record, so the last record is also followed by a comma before the final ';'.
				StringBuilder account = new StringBuilder();
				account.append(msisdn).append("#");
				account.append(status).append("#");
				account.append(serviceNumber).append("#");
				account.append(billingNumber).append("#");
				account.append(idDocType).append("#");
				account.append(idDocNum).append("#");
				account.append(type).append("#");
				account.append(packageId).append("#");
				account.append(packageName).append(",");
				// Records are appended to res directly after the ":MSISDNS," marker, so the caller
				// splits on ',' for accounts and on '#' for fields.
				res = new StringBuffer(res).append(account.toString()).toString();
			}
			
		}
		}
		// The ';' closes the response, including "RESP:-1;". The exception path gives "RESP:-1;".
		res=new StringBuffer(res).append(";").toString();
		return res;
						
		}
		catch(Exception e){
			// Any parse or navigation failure is printed to standard output with its stack trace.
			// The partial res built so far is then replaced, so the caller never gets a half-built
			// list.
			System.out.println(new StringBuffer("exception").append(e.getMessage()).toString());
			e.printStackTrace();
			res = "RESP:-1;";
		}				
		return res;
	}
    /**
     * Matching is on the lower-cased key type. Anything starting with "msisdn", such as "MSISDN"
     * or "msisdn2", goes to the MSISDN parser, and every other type goes to getResponseByAccount
     * with the key type passed along. A null type throws here, which sendRequest catches.
     */
    protected static String getResponse(String response,String keyvalue,String requestId,String type){
    	if(type.toLowerCase().startsWith("msisdn")){
    		return getResponseByMSISDN(response,keyvalue,requestId);
    	}
    	else if(type.toLowerCase().startsWith("IQAMA")){
    		return getResponseByAccount(response, keyvalue, requestId,type);
    	}
    	else{
    		return getResponseByAccount(response, keyvalue, requestId, type);
    	}
    }
	/**
	 * Parses the reply in the same way as getResponseByMSISDN, but tags the list
	 * "RELATEDACCOUNTLIST". An empty element such as <MSISDN/> gives an empty field. Any exception
	 * gives "RESP:-1;".
	 */
	private static String getResponseByAccount(String response,String keyvalue,String requestId,String keytype){
		// The status handling is the same as in getResponseByMSISDN. A missing SR_HEADER_REPLY, or
		// an ErrorCode with no text, also throws here and gives "RESP:-1;".
		String res="RESP:"; 
		try{
		Document doc = ParserUtil.parseXMLString(response,keyvalue,requestId);	
		Node rootNode=null;		
		rootNode=doc.getElementsByTagName("SR_HEADER_REPLY").item(0);
				
		NodeList nl=rootNode.getChildNodes();

		for(int i=0;i<nl.getLength();i++){
			Node element=nl.item(i);
			if(nl.item(i).getNodeName().equals("ErrorCode")){
				
				if(element.getFirstChild().getNodeValue().toString().equals("0000")){
					res=new StringBuffer(res).append("0").toString();
				}
				else{
					res=new StringBuffer(res).append("-1").toString();					
				}
			}
		}
		// The same digit test as above decides success, but this path marks the list
		// ":RELATEDACCOUNTLIST," instead of ":MSISDNS,".
		if(res.indexOf("0")>0){
			res=new StringBuffer(res).append(":RELATEDACCOUNTLIST,").toString();
			
		rootNode=doc.getElementsByTagName("RelatedAccountsList").item(0);
					
		nl=rootNode.getChildNodes();
		NodeList relatedAccount=null;
		
		// The label lets the service-number check below drop a whole account from inside the inner
		// field loop.
		accounts: for(int i=0;i<nl.getLength();i++){
							
			if(nl.item(i).getNodeName().equals("RelatedAccountInfo"))
			{									
				relatedAccount=nl.item(i).getChildNodes();
				String msisdn = "";
				String status = "";
				String serviceNumber = "";
				String billingNumber = "";
				String idDocType = "";
				String idDocNum = "";
				String type = "";
				String packageId = "";
				String packageName = "";
	            // collect the fields of this account into one '#'-separated record

				for (int k = 0; k < relatedAccount.getLength(); k++) {
					
					if(relatedAccount.item(k).getNodeName().equals("ServiceAccountNumber")){
						// getTextContent returns the joined text of the element and its
						// descendants. The value is compared exactly, so spaces around the number
						// inside the tag would make it differ from keyvalue.
						serviceNumber = relatedAccount.item(k).getTextContent();
						// This check applies only for key type "SA" (compared trimmed and
						// case-insensitively). It compares this account's service number with the
						// key value, and an account with another number is left out.
						if(keytype.trim().equalsIgnoreCase("SA") && !serviceNumber.equals(keyvalue)){
							// Fields already read for this account are thrown away and no record
							// is appended. For example, with key type "SA" and key value
							// 1000119669679480, an account whose service number is
							// 1000113704245936 is skipped. An account with no ServiceAccountNumber
							// tag is kept, and if every account is skipped the result is
							// "RESP:0:RELATEDACCOUNTLIST,;".
							continue accounts;
						}
					}
					else if(relatedAccount.item(k).getNodeName().equals("MSISDN")){
						msisdn = relatedAccount.item(k).getTextContent();
					}
					else if(relatedAccount.item(k).getNodeName().equals("Status")){
						status = relatedAccount.item(k).getTextContent();
					}
					else if(relatedAccount.item(k).getNodeName().equals("BillingAccountNumber")){
						billingNumber = relatedAccount.item(k).getTextContent();
					}

					else if(relatedAccount.item(k).getNodeName().equals("IDDocType")){
						idDocType = relatedAccount.item(k).getTextContent();
					}
					else if(relatedAccount.item(k).getNodeName().equals("IDDocNumber")){
						idDocNum = relatedAccount.item(k).getTextContent();
					}
					else if(relatedAccount.item(k).getNodeName().equals("Type")){
						type = relatedAccount.item(k).getTextContent();
					}
					else if(relatedAccount.item(k).getNodeName().equals("PackageID")){
						packageId = relatedAccount.item(k).getTextContent();
					}
					else if(relatedAccount.item(k).getNodeName().equals("PackageName")){
						packageName = relatedAccount.item(k).getTextContent();
					}		
				}
				// The record layout matches the MSISDN parser field for field, so callers can read
				// both list kinds the same way.
				StringBuilder account = new StringBuilder();
				account.append(msisdn).append("#");
				account.append(status).append("#");
				account.append(serviceNumber).append("#");
				account.append(billingNumber).append("#");
				account.append(idDocType).append("#");
				account.append(idDocNum).append("#");
				account.append(type).append("#");
				account.append(packageId).append("#");
				account.append(packageName).append(",");
				res = new StringBuffer(res).append(account.toString()).toString();
			}
			
		}
		}
		// This ';' ends both the success and the error-code forms. Exceptions skip it and set
		// "RESP:-1;" directly.
		res=new StringBuffer(res).append(";").toString();
		return res;
						
		}
		catch(Exception e){
			System.out.println(new StringBuffer("exception").append(e.getMessage()).toString());
			e.printStackTrace();
			res = "RESP:-1;";
		}				
		return res;
	}
	/**
	 * Always returns a "RESP:" string and never throws out of the method. Failures in building,
	 * sending or parsing all become "RESP:-1;".
	 */
	public String sendRequest(ReleatedAccountsBean bean){
		String resp="";
		long startTime=System.currentTimeMillis();
		try{
			String request = getRequest(bean);
			// Blocks until the handler returns a reply for the request, sent with the two queue
			// constants and a null final argument.
			String reply = InitMQ.getMQHandler().sendToMQWithReply(request, ConstantsUtil.LINES_UNDER_ID_QUEUE, ConstantsUtil.SS_SUBSCRIBE_PP_RESPONSE, null);
			// bean.keyValue serves as the parser's key and, for account lookups, as the number the
			// "SA" filter compares against. bean.keyType chooses the parser.
			resp = getResponse(reply,bean.keyValue,"",bean.keyType);
		}
		catch(Exception exp){
			// Exceptions from the parsers are caught inside them, so this catch mainly sees
			// failures in building or sending the request, or a null key type.
			LoggingClass.logError(new StringBuffer("Linesunderid - key type: ")
	         .append(bean.keyType)
	         .append(", key value: ")
			 .append(bean.keyValue).toString(), exp);
			resp="RESP:-1;";
		}
		// Timing covers request building, the queue round trip and parsing. It is logged with the
		// final response on both the success and the failure path.
		long endTime=System.currentTimeMillis();
		LoggingClass.logInfo(new StringBuffer("Linesunderid - key type: ")
		                     .append(bean.keyType)
		                     .append(", key value: ")
		                     .append(bean.keyValue)
		                     .append(" Processing Time [")
		                     .append(endTime-startTime)
		                     .append(" ms]").append(" RESPONSE: ")
		                     .append(resp)
		                     .toString());
		return resp;         
	}

	/**
	 * Runs the MSISDN parser on a sample reply and prints the result. Only the value assigned last
	 * reaches the parser, and it has two RelatedAccountInfo entries, so the output is
	 * "RESP:0:MSISDNS," followed by two records and ';'.
	 */
	public static void main(String[] args) {
		String res="<MOBILY_BSL_SR_REPLY>    <SR_HEADER_REPLY>        <MsgFormat>RelatedAccountsInq</MsgFormat>        <MsgVersion>0002</MsgVersion>        <RequestorChannelId>ESALES</RequestorChannelId>          <RequestorChannelFunction>RelatedAccountsInq</RequestorChannelFunction>        <RequestorUserId> </RequestorUserId>        <RequestorLanguage>E</RequestorLanguage>        <RequestorSecurityInfo>secure</RequestorSecurityInfo>        <ChannelTransId>EPOR_###############</ChannelTransId>        <Status>3/6</Status>        <ErrorCode>0000</ErrorCode>        <ErrorMessage>Success</ErrorMessage>    </SR_HEADER_REPLY>    <RelatedAccountsList><RelatedAccountInfo>             <Account>               <AccountNumber>100014158239018</AccountNumber>               <EECCBlackList>N</EECCBlackList>               <EECCCustomerCategory>VIP</EECCCustomerCategory>               <EECCCustomerType>Consumer</EECCCustomerType>                                  <EECCEALanguagePreference>English</EECCEALanguagePreference>               <EECCIDDocExpDate>05/15/2020 15:22:32</EECCIDDocExpDate>               <EECCIDDocExpHDate>22/09/1441</EECCIDDocExpHDate>               <EECCIDDocIssueDate>05/15/2010 15:22:45</EECCIDDocIssueDate>               <EECCIDDocIssueHDate>01/06/1431</EECCIDDocIssueHDate>               <EECCIDDocIssuePlace/>               <EECCIDDocType>Passport</EECCIDDocType>               <EECCIDNumber>TRAILTEST2</EECCIDNumber>               <EEMBLAlelmLastSyncStatus/>               <AlelmOnlineOverallStatus>Not Applicable</AlelmOnlineOverallStatus>               <UpdatedByAlElm>N</UpdatedByAlElm>               <HouseholdHeadOccupation>Professional</HouseholdHeadOccupation>               <IntegrationId>5000013715</IntegrationId>               <Location>PassportTRAILTEST2</Location>               <Name>2QATEST150510 TRAILTEST2</Name>               <PrimaryContactId>1-1WRPHRJ</PrimaryContactId>               <PrimaryOrganization>Default Organization</PrimaryOrganization>" +
				"<FingerPrintStatus>Y</FingerPrintStatus>" +
				"<!--Y|N|E-->              " +
				" <ListOfCutServiceSubAccounts>                  <CutServiceSubAccounts>                     <BARStatus/>                     <AccountNumber>1-MDUL</AccountNumber>                     <AccountStatus>Active</AccountStatus>                     <EmailAddress>user.one@mail.example</EmailAddress>                     <EECCBlackList>N</EECCBlackList>                     <EECCCompanyName2/>                     <EECCCustomerAccountName>2QATEST150510 TRAILTEST2</EECCCustomerAccountName>" +
				"<EECCCustomerCategory>VIP</EECCCustomerCategory>" +
				"<EECCCustomerType>Consumer</EECCCustomerType>" +
				"<EECCIDDocType2>Passport</EECCIDDocType2>" +
				"<EECCIDNumber>TRAILTEST2</EECCIDNumber>" +
				"<EECCMSISDN>966500000001</EECCMSISDN>                     <EECCMSISDNVanityStatus>None</EECCMSISDNVanityStatus>" +
				"<EECCPricingPlan>Prepaid Plan</EECCPricingPlan>" +
				"<RegisteredDate/>" +
				"<EEMBLAlelmLastSyncStatus/>" +
				"<EEMBLCPEDeviceName/>" +
				"<EEMBLCPEDigitalCertificateNumber/>" +
				"<EEMBLCPEExpiryDate/>" +
				"<EEMBLCPENumber/>" +
				"<EEMBLCommercialID/>" +
				"<EEMBLCustomerSegment>A</EEMBLCustomerSegment>" +
				"<EEMBLRootProductLine/>" +
				"<RootProductCategory/>" +
				"<EEMBLPackageId>1234</EEMBLPackageId>" +
				"<EEMBLProductName/>" +
				"<EEMBLPromotionName/>" +
				"<PackageName/>" +
				"<EEMBLUpdatedByAlElm/>" +
				"<EEMBLVIPStatus/>" +
				"<EEMBLVIPTier/>" +
				"<Location>1-MDUL</Location>" +
				"<MasterAccountId>1-1WRPHRE</MasterAccountId>" +
				"                     <ParentAccountNumber>100014825501756</ParentAccountNumber>" +
				"<PartyName>2QATEST150510 TRAILTEST2</PartyName>" +
				"<PartyTypeCode>Organization</PartyTypeCode>" +
				"<PartyUId2>1-MDUL</PartyUId2>" +
				"<PrimaryAddressId>1-L65X</PrimaryAddressId>" +
				"<PrimaryContactId>1-1WRPHRJ</PrimaryContactId>" +
				"<Type>Customer</Type></CutServiceSubAccounts>" +
				"<CutServiceSubAccounts><BARStatus/>" +
				"<AccountNumber>1-MFVC</AccountNumber>" +
				"<AccountStatus>Active</AccountStatus>" +
				"                     <EmailAddress>user.one@mail.example</EmailAddress>" +
				"<EECCBlackList>N</EECCBlackList>" +
				"<EECCCompanyName2/>" +
				"<EECCCustomerAccountName>2QATEST150510 TRAILTEST2</EECCCustomerAccountName>" +
				"<EECCCustomerCategory>VIP</EECCCustomerCategory>" +
				"<EECCCustomerType>Consumer</EECCCustomerType>" +
				"<EECCIDDocType2>Passport</EECCIDDocType2>" +
				"<EECCIDNumber>TRAILTEST2</EECCIDNumber>" +
				"<EECCMSISDN>966500000002</EECCMSISDN>                     <EECCMSISDNVanityStatus>Bronze</EECCMSISDNVanityStatus>" +
				"<EECCPricingPlan>Prepaid Plan</EECCPricingPlan>" +
				"<RegisteredDate>01/01/2009</RegisteredDate>" +
				"<EEMBLAlelmLastSyncStatus/>" +
				"<EEMBLCPEDeviceName/>" +
				"<EEMBLCPEDigitalCertificateNumber/>" +
				"<EEMBLCPEExpiryDate/>" +
				"<EEMBLCPENumber/>" +
				"<EEMBLCommercialID/>" +
				"<EEMBLCustomerSegment>A</EEMBLCustomerSegment>" +
				"<EEMBLRootProductLine/>" +
				"<RootProductCategory/>" +
				"<EEMBLPackageId>1234</EEMBLPackageId>" +
				"<EEMBLProductName/>" +
				"<EEMBLPromotionName/>" +
				"<PackageName/>" +
				"<EEMBLUpdatedByAlElm/>" +
				"<EEMBLVIPStatus/>" +
				"<EEMBLVIPTier/>" +
				"<Location>1-MFVC</Location>" +
				"<MasterAccountId>1-1WRPHRE</MasterAccountId>" +
				"                      <ParentAccountNumber>100014825501756</ParentAccountNumber>" +
				"<PartyName>2QATEST150510 TRAILTEST2</PartyName><PartyTypeCode>Organization</PartyTypeCode>" +
				"<PartyUId2>1-MFVC</PartyUId2>" +
				"<PrimaryAddressId>1-L65X</PrimaryAddressId>" +
				"<PrimaryContactId>1-1WRPHRJ</PrimaryContactId>" +
				"<Type>Customer</Type>" +
				"</CutServiceSubAccounts>" +
				"</ListOfCutServiceSubAccounts>" +
				"<ListOfAddress>   <Address>      <Id>1-1WRPHRH</Id>" +
				"      <IsPrimaryMVG>Y</IsPrimaryMVG>" +
				"      <StreetAddress>N/A</StreetAddress>" +
				"      <Country>Saudi Arabia</Country>" +
				"      <City>Riyadh</City>" +
				"      <EECCPOBox/>" +
				"      <EECCPostalCode/>" +
				"   </Address>" +
				"   <Address>      <Id>1-L65X</Id>" +
				"      <StreetAddress>N/A</StreetAddress>" +
				"      <Country>Iraq</Country>" +
				"      <City>Irbil</City>" +
				"      <EECCPOBox/>" +
				"      <EECCPostalCode>00544</EECCPostalCode>   " +
				"</Address>" +
				"</ListOfAddress>" +
				"<ListOfContact>   <Contact>      <Id>1-1WRPHRJ</Id>      <IsPrimaryMVG>Y</IsPrimaryMVG>      <MM>Miss</MM>      <MF>F</MF>      <FirstName>2QATEST150510</FirstName><MiddleName/><LastName>TRAILTEST2</LastName><EECCNationality>Afghanistan</EECCNationality><EECCDOBFormat>MELADI</EECCDOBFormat><EECCBirthDateHijri>30/11/1400</EECCBirthDateHijri><BirthDate>10/10/1980</BirthDate><ContactPreference>Email</ContactPreference><CellularPhone>+966987654321</CellularPhone><WorkPhone2>+9347857348957</WorkPhone2></Contact>" +
				"<Contact>   <Id>1-8OADPC4</Id>   <IsPrimaryMVG>N</IsPrimaryMVG>   <MM>Miss</MM>   <MF/>   <FirstName>SAMPLEFIRST</FirstName>   <MiddleName/>   <LastName>SAMPLELAST</LastName>   <EECCNationality/>   <EECCDOBFormat>MELADI</EECCDOBFormat>   <EECCBirthDateHijri/>   <BirthDate/>   <ContactPreference/>   <CellularPhone/>   <WorkPhone2/></Contact></ListOfContact>    </Account></RelatedAccountInfo></RelatedAccountsList></MOBILY_BSL_SR_REPLY>";
		res = "<MOBILY_BSL_SR_REPLY><SR_HEADER_REPLY><MsgFormat>RelatedAccountsInq</MsgFormat><MsgVersion>02</MsgVersion><RequestorChannelId>IVR</RequestorChannelId><RequestorChannelFunction>RelatedAccountsInq</RequestorChannelFunction><RequestorUserId/><RequestorLanguage>E</RequestorLanguage><RequestorSecurityInfo>secure</RequestorSecurityInfo><ChannelTransId>IVR_96650000000314756727856831004</ChannelTransId><Status>6</Status><ErrorCode>0000</ErrorCode><ErrorMessage>Success</ErrorMessage></SR_HEADER_REPLY><RelatedAccountsList><RelatedAccountInfo><ServiceAccountNumber>1000113704245936</ServiceAccountNumber><BillingAccountNumber>1000113704245902</BillingAccountNumber><MSISDN/><IDDocType>IQAMA</IDDocType><IDDocNumber>2000000001</IDDocNumber><CPESerialNumber>48575443431AC904</CPESerialNumber><Status>Active</Status><Type>Prepaid Plan</Type><PackageID>6000</PackageID><PackageName>eLife Connect Prepaid</PackageName><CustomerCategory>Individual</CustomerCategory><ProductLine>FTTH</ProductLine><ActivationDate>06/26/2011</ActivationDate></RelatedAccountInfo><RelatedAccountInfo><ServiceAccountNumber>1000119669679480</ServiceAccountNumber><BillingAccountNumber>1000119669679444</BillingAccountNumber><MSISDN>966500000003</MSISDN><IDDocType>IQAMA</IDDocType><IDDocNumber>2000000001</IDDocNumber><CPESerialNumber/><Status>Active</Status><Type>Prepaid Plan</Type><PackageID>1998</PackageID><PackageName>7ala19_Package</PackageName><CustomerCategory>Individual</CustomerCategory><ProductLine>Pre-Paid</ProductLine><ActivationDate>01/05/2013</ActivationDate></RelatedAccountInfo><RelatedAccountInfo><ServiceAccountNumber>1000119669915543</ServiceAccountNumber><BillingAccountNumber>1000119669834097</BillingAccountNumber><MSISDN>966500000004</MSISDN><IDDocType>IQAMA</IDDocType><IDDocNumber>2000000001</IDDocNumber><CPESerialNumber/><Status>Active</Status><Type>Prepaid Plan</Type><PackageID>1998</PackageID><PackageName>7ala19_Package</PackageName><CustomerCategory>Individual</CustomerCategory><ProductLine>Pre-Paid</ProductLine><ActivationDate>01/05/2013</ActivationDate></RelatedAccountInfo></RelatedAccountsList></MOBILY_BSL_SR_REPLY>";
		res = "<MOBILY_BSL_SR_REPLY> <SR_HEADER_REPLY> <MsgFormat>RelatedAccountsInq</MsgFormat> <MsgVersion>0000</MsgVersion> <RequestorChannelId>EPortal</RequestorChannelId> <RequestorChannelFunction>RelatedAccountsInq</RequestorChannelFunction> <RequestorUserId/> <RequestorLanguage>E</RequestorLanguage> <RequestorSecurityInfo>secure</RequestorSecurityInfo> <ChannelTransId>EPOR_120</ChannelTransId> <Status>6</Status> <ErrorCode>0000</ErrorCode> <ErrorMessage>Success</ErrorMessage> </SR_HEADER_REPLY> <RelatedAccountsList> <RelatedAccountInfo> <ServiceAccountNumber>1000115884484015</ServiceAccountNumber> <BillingAccountNumber>1000173515144219</BillingAccountNumber> <MSISDN>966500000005</MSISDN> <IDDocType>IQAMA</IDDocType> <IDDocNumber>2000000002</IDDocNumber> <CPESerialNumber/> <Status>Active</Status> <Type>Postpaid Plan</Type> <PackageID>1786</PackageID> <PackageName>Wajid Extra</PackageName> <CustomerCategory>Individual</CustomerCategory> <ProductLine>Post-Paid</ProductLine> <ActivationDate>09/13/2011</ActivationDate> </RelatedAccountInfo> <RelatedAccountInfo> <ServiceAccountNumber>993016082456908680</ServiceAccountNumber> <BillingAccountNumber>1000174302690791</BillingAccountNumber> <MSISDN>966500000006</MSISDN> <IDDocType>IQAMA</IDDocType> <IDDocNumber>2000000002</IDDocNumber> <CPESerialNumber/> <Status>Active</Status> <Type>Prepaid Plan</Type> <PackageID>1998</PackageID> <PackageName>7ala19_Package</PackageName> <CustomerCategory>Individual</CustomerCategory> <ProductLine>Pre-Paid</ProductLine> <ActivationDate>04/28/2017</ActivationDate> </RelatedAccountInfo> </RelatedAccountsList> </MOBILY_BSL_SR_REPLY>";
		// Empty strings go in as the key and request id; the parser uses them only when handing
		// the text to ParserUtil.
		String s=RelatedAccounts.getResponseByMSISDN(res,"","");
		
		System.out.println(s);

	}
	
	/**
	 * Synchronized on the class, so concurrent callers never read and bump the static counter at
	 * the same moment. The result is the current millisecond time followed by the counter value.
	 */
	private synchronized static String getRequestId(){
		// The counter wraps after 9999. A call that sees 9999 returns it and leaves id at 10000,
		// so the next call resets it to 1000 and the suffix stays four digits.
		if(id>9999){
			id=1000;
		}
		// The counter is read and then incremented. For example, time T with id 1000 returns T
		// followed by "1000" and leaves id at 1001.
		return new StringBuffer(String.valueOf((new Date()).getTime())).append(id++).toString();
	}

}
