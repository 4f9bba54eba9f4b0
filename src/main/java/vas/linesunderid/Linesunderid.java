/*
 * Builds a RelatedAccountsInq XML request from a Linesunderidbean, sends it through the MQ handler
 * from InitMQ and turns the XML reply into a short "RESP:" string. sendRequest is the entry point.
 * It calls getRequest, which escapes each bean value with escapeXml and adds a transaction id from
 * getRequestId. It then passes the reply to getResponse, which picks a parser by key type. Both
 * parsers read ErrorCode from SR_HEADER_REPLY and, on "0000", collect the MSISDN values under
 * RelatedAccountsList. The only shared state is the static counter behind getRequestId, and a
 * failure anywhere along the path yields "RESP:-1;".
 */
package vas.linesunderid;

import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import vas.customerprofile.util.ParserUtil;
import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

public class Linesunderid 
{
	/**
	 * Static counter shared by every instance and thread. getRequestId keeps it between 1000 and
	 * 9999 and is the only method that changes it, under the class lock.
	 */
	private static int id = 1000;
	
	public Linesunderid() {
		super();
	}

	/**
	 * Assembles the request by plain string concatenation, so every value supplied by the caller
	 * must go through escapeXml. The fixed fields are literals, and RequestorUserId and
	 * ServiceAccountStatus are always sent empty. Nothing is sent here.
	 */
	public String getRequest(Linesunderidbean bean)
	{
		StringBuffer str    = new StringBuffer();
		str.append("<MOBILY_BSL_SR>");
		str.append("<SR_HEADER>");
		str.append("<MsgFormat>");
		str.append("RelatedAccountsInq");
		str.append("</MsgFormat>");
		str.append("<MsgVersion>02</MsgVersion>");
		// A null bean field reaches StringBuffer.append as a null String, which appends the four
		// characters "null" inside the element.
		str.append("<RequestorChannelId>").append(escapeXml(bean.channelId)).append("</RequestorChannelId>");
		str.append("<RequestorChannelFunction>RelatedAccountsInq</RequestorChannelFunction>");
		str.append("<RequestorUserId>").append("").append("</RequestorUserId>");
		str.append("<RequestorLanguage>").append(escapeXml(bean.language)).append("</RequestorLanguage>");
		str.append("<RequestorSecurityInfo>secure</RequestorSecurityInfo>");
		// The transaction id is the channel id, an underscore, then the epoch milliseconds
		// followed directly by the four-digit counter. For example, channel "IVR" at millis 1000
		// with counter 1234 gives "IVR_10001234".
		str.append("<ChannelTransId>").append(escapeXml(bean.channelId)).append("_").append(getRequestId()).append("</ChannelTransId>");
		str.append("</SR_HEADER>");
		str.append("<KeyType>").append(escapeXml(bean.keyType)).append("</KeyType>");
		str.append("<KeyValue>").append(escapeXml(bean.keyValue)).append("</KeyValue>");
		str.append("<ServiceAccountStatus>").append("").append("</ServiceAccountStatus>");
		str.append("</MOBILY_BSL_SR>");
		return str.toString();
	}

	/**
	 * Replaces the five XML special characters with entity references one character at a time, so
	 * "A&B<" becomes "A&amp;B&lt;". Every other character is copied unchanged, and null input
	 * returns null.
	 */
	private static String escapeXml(String value)
	{
		if (value == null)
		{
			return null;
		}
		// Capacity starts at the input length, which fits a value that needs no escaping. The
		// buffer grows when entities make it longer.
		StringBuffer out = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch (c)
			{
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&apos;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}
	
	/*
	 * Builds "RESP:<0|-1>[:MSISDNS,<msisdn list>];" from the XML reply,
	 * skipping MSISDN elements without a value.
	 * */
	protected static String getResponseByMSISDN(String response,String msisdn,String requestId){
	    // On any parse or DOM exception the catch block returns "RESP:-1;", for example when
	    // SR_HEADER_REPLY is absent and item(0) is null.
	    Document doc= null;
	    // The result is built by appending "RESP:", then the status code, then the MSISDN list if
	    // there is one, then ";".
	    String res ="RESP:";
	    try{
	    doc = ParserUtil.parseXMLString(response,msisdn,requestId);
	    Node rootNode = null;
	    //Error part
	    rootNode = doc.getElementsByTagName("SR_HEADER_REPLY").item(0);
	    NodeList nl = rootNode.getChildNodes();
	    // Each ErrorCode child appends its own code, so codes "0000" then "0001" give "RESP:0-1",
	    // which still takes the success path. With no ErrorCode nothing is appended and the method
	    // returns "RESP:;".
	    for(int i=0;i<nl.getLength();i++){
	    	Node element = nl.item(i);
	    	if(nl.item(i).getNodeName().equals("ErrorCode")){
		    	// An empty ErrorCode element has no first child, so this throws and the exception
		    	// path gives "RESP:-1;".
		    	if(element.getFirstChild().getNodeValue().toString().equals("0000")){//"Success"
		    		res +="0";//0 means success
		    	}else{
		    		res +="-1";//-1 means Failure
		    	}
		    }
	    }
	    // Neither "RESP:" nor "-1" contains a '0', so a '0' can only come from a success code.
	    // That code lands at index 5, so "RESP:0" passes the test and "RESP:-1" fails it.
	    if(res.indexOf("0")>0){//Response success
    	    // This prefix ends with a comma, which is what lets the first MSISDN be appended
    	    // without a separator.
    	    res +=":MSISDNS,";
    	    // A success reply without RelatedAccountsList makes rootNode null. The exception path
    	    // then returns "RESP:-1;".
    	    rootNode = doc.getElementsByTagName("RelatedAccountsList").item(0);
    	    nl = rootNode.getChildNodes();
    	    for(int i=0;i<nl.getLength();i++)
    	    {
    	    	// Only direct RelatedAccountInfo children are scanned. Whitespace text nodes and
    	    	// other elements fail the name test and are skipped.
    	    	if(nl.item(i).getNodeName().equals("RelatedAccountInfo"))
    	    	{
    	    		//NodeValue is separated with comma
    	    		NodeList subNodes = nl.item(i).getChildNodes();
    	    		for(int k=0;k<subNodes.getLength();k++)
    	    		{
    	    			// Names are matched exactly and case-sensitively, so only direct MSISDN
    	    			// children count and deeper elements such as EECCMSISDN are not collected.
    	    			if(!"MSISDN".equals(subNodes.item(k).getNodeName()))
    	    			{
    	    				continue;
    	    			}
    	    			// An empty MSISDN element has no child node and adds nothing. If every
    	    			// account is like this, a success reply becomes "RESP:0:MSISDNS,;".
    	    			if(subNodes.item(k).getFirstChild()!=null)
    	    			{
    	    				// A comma goes before each value but the first. With the sample reply in
    	    				// main, the first account has an empty MSISDN and the result is
    	    				// "RESP:0:MSISDNS,966500000001,966500000002;".
    	    				if(!res.endsWith(",")){
    	    					res +=",";
    	    				}
    	    				res +=(subNodes.item(k).getFirstChild().getNodeValue());
    	    			}
    	    			
    	    		}
    	    	}
    	    }
	    }
	    // The terminator is added on both the success and failure paths, so an ErrorCode of "1234"
	    // gives "RESP:-1;".
	    res +=";";
	    return res;
	    }catch(Exception e){
	    	// The message goes to standard output and the stack trace to standard error, not to
	    	// LoggingClass.
	    	System.out.println("exception"+e.getMessage());
	    	e.printStackTrace();
	    	res = "RESP:-1;";
	    }
	 return res;
	}
	/*
	 * type: key type of the request; "msisdn..." is parsed by MSISDN,
	 * everything else by account
	 * */
	
	protected static String getResponse(String response,String msisdn,String requestId,String type){
		// The comparison ignores case, so "MSISDN" and "msisdnX" both select the MSISDN parser. A
		// null type throws NullPointerException here, and sendRequest turns that into "RESP:-1;".
		if(type.toLowerCase().startsWith("msisdn")){
			return getResponseByMSISDN(response,msisdn,requestId);
		}else if(type.toLowerCase().startsWith("document")){
			return getResponseByAccount(response,msisdn,requestId);
		}
		return getResponseByAccount(response,msisdn,requestId);
	}
	/**
	 * Runs the same steps with the same element names as getResponseByMSISDN: ErrorCode "0000",
	 * then the MSISDN children of each RelatedAccountInfo. The two methods therefore return the
	 * same string for the same reply.
	 */
	private static String getResponseByAccount(String response,String msisdn,String requestId){
		Document doc= null;
	    String res ="RESP:";
	    try{
	    doc = ParserUtil.parseXMLString(response,msisdn,requestId);
	    Node rootNode = null;
	    //Error part
	    rootNode = doc.getElementsByTagName("SR_HEADER_REPLY").item(0);
	    // A reply without SR_HEADER_REPLY makes rootNode null, so this call throws and the catch
	    // returns "RESP:-1;". An empty ErrorCode fails the same way below.
	    NodeList nl = rootNode.getChildNodes();
	    for(int i=0;i<nl.getLength();i++){
	    	Node element = nl.item(i);
	    	if(nl.item(i).getNodeName().equals("ErrorCode")){
		    	if(element.getFirstChild().getNodeValue().toString().equals("0000")){//"Success"
		    		res +="0";//0 means success
		    	}else{
		    		res +="-1";//-1 means Failure
		    	}
		    	
		    }
	    }
	    // This is the same index test as in the MSISDN parser: a '0' can only come from the
	    // success code appended at index 5.
	    if(res.indexOf("0")>0){//Response success
    	    res +=":MSISDNS,";
    	    rootNode = doc.getElementsByTagName("RelatedAccountsList").item(0);
    	    // A success reply without RelatedAccountsList makes rootNode null here, and the catch
    	    // then replaces the partial "RESP:0:MSISDNS," with "RESP:-1;".
    	    nl = rootNode.getChildNodes();
    	    for(int i=0;i<nl.getLength();i++)
    	    {
    	    	if(nl.item(i).getNodeName().equals("RelatedAccountInfo"))
    	    	{
    	    		NodeList subNodes = nl.item(i).getChildNodes();
    	    		for(int k=0;k<subNodes.getLength();k++)
    	    		{
    	    			
    	    			// Children that are not MSISDN elements, including whitespace text nodes,
    	    			// are skipped.
    	    			if(!subNodes.item(k).getNodeName().equals("MSISDN"))
    	    			{
    	    				continue;
    	    			}
    	    			// Empty MSISDN elements add nothing, and the comma check below keeps the
    	    			// collected values separated even when there are gaps.
    	    			if(subNodes.item(k).getFirstChild()!=null)
    	    			{
    	    				// A comma goes before each value but the first.
    	    				if(!res.endsWith(",")){
    	    					res +=",";
    	    				}
    	    				res +=(subNodes.item(k).getFirstChild().getNodeValue());
    	    			}
    	    			
    	    		}
    	    		
    	    	}
    	    }
	    }
	    // On a parse or DOM error this step is skipped, and the catch returns "RESP:-1;" instead.
	    res +=";";
	    return res;
	    }catch(Exception e){
	    	System.out.println("exception"+e.getMessage());
	    	e.printStackTrace();
	    	res = "RESP:-1;";
	    }
	 return res;
	}
	/**
	 * Sends the request, waits for the reply on the response queue and converts it to the RESP
	 * string. Any exception from building, sending or parsing becomes "RESP:-1;".
	 */
	public String sendRequest(Linesunderidbean bean)
	{
		String reply = "";
		String resp = "";
		// Timing starts before the request is built, so the logged time covers building, the MQ
		// round trip and parsing, and it is logged on failure too.
		long startTime=System.currentTimeMillis();
		try
		{
			String request  = getRequest(bean);
			// The request goes to the LINES_UNDER_ID_QUEUE constant, with SS_SUBSCRIBE_PP_RESPONSE
			// passed as the reply queue. The parser only runs once this call has returned a reply.
			reply = InitMQ.getMQHandler().sendToMQWithReply(request, 
					ConstantsUtil.LINES_UNDER_ID_QUEUE, ConstantsUtil.SS_SUBSCRIBE_PP_RESPONSE, null);
			// Empty strings are passed as the msisdn and request id that ParserUtil.parseXMLString
			// takes, so only the bean's keyType affects which parser runs.
			resp = getResponse(reply,"","",bean.keyType);
		}
		catch (Exception exp)
		{
			// The key type and value are logged with the exception, so a failed lookup can be
			// traced back to its input.
			LoggingClass.logError(
					"Linesunderid - key type: "+bean.keyType+", key value: "+bean.keyValue,exp);
			resp = "RESP:-1;";
		}
		long endTime=System.currentTimeMillis();
		// This info line is written on success and failure alike and includes the final RESP
		// string.
		LoggingClass.logInfo("Linesunderid - key type: "+bean.keyType+", key value: "+bean.keyValue+" Processing Time [" + (endTime-startTime)+ " ms]"+" RESPONSE: " + resp);
		return resp;
	}
	/**
	 * Checks the MSISDN parser offline against a canned reply. It goes through ParserUtil only and
	 * does not touch InitMQ.
	 */
	public static void main(String []args){
		// In this layout the phone numbers sit in EECCMSISDN elements under Account, not in direct
		// MSISDN children of RelatedAccountInfo. The parsers would find no value in it and return
		// "RESP:0:MSISDNS,;".
		String res = "<MOBILY_BSL_SR_REPLY>"+
			    "    <SR_HEADER_REPLY>"+
			    "        <MsgFormat>RelatedAccountsInq</MsgFormat>"+
			    "        <MsgVersion>0002</MsgVersion>"+
			    "        <RequestorChannelId>ESALES</RequestorChannelId>  "+
			    "        <RequestorChannelFunction>RelatedAccountsInq</RequestorChannelFunction>"+
			    "        <RequestorUserId> </RequestorUserId>"+
			    "        <RequestorLanguage>E</RequestorLanguage>"+
			    "        <RequestorSecurityInfo>secure</RequestorSecurityInfo>"+
			    "        <ChannelTransId>EPOR_###############</ChannelTransId>"+
			    "        <Status>3/6</Status>"+
			    "        <ErrorCode>0000</ErrorCode>"+
			    "        <ErrorMessage>Success</ErrorMessage>"+
			    "    </SR_HEADER_REPLY>"+
			    "    <RelatedAccountsList><RelatedAccountInfo>            "+ 
			    "          <Account>              "+ 
			    "             <AccountNumber>100014158239018</AccountNumber>              "+ 
			    "             <EECCBlackList>N</EECCBlackList>              "+ 
			    "             <EECCCustomerCategory>VIP</EECCCustomerCategory>              "+ 
			    "             <EECCCustomerType>Consumer</EECCCustomerType>               "                   +
			    "               <EECCEALanguagePreference>English</EECCEALanguagePreference>              "+ 
			    "             <EECCIDDocExpDate>05/15/2020 15:22:32</EECCIDDocExpDate>              "+ 
			    "             <EECCIDDocExpHDate>22/09/1441</EECCIDDocExpHDate>              "+ 
			    "             <EECCIDDocIssueDate>05/15/2010 15:22:45</EECCIDDocIssueDate>              "+ 
			    "             <EECCIDDocIssueHDate>01/06/1431</EECCIDDocIssueHDate>              "+ 
			    "             <EECCIDDocIssuePlace/>              "+ 
			    "             <EECCIDDocType>Passport</EECCIDDocType>              "+ 
			    "             <EECCIDNumber>TRAILTEST2</EECCIDNumber>              "+ 
			    "             <EEMBLAlelmLastSyncStatus/>              "+ 
			    "             <AlelmOnlineOverallStatus>Not Applicable</AlelmOnlineOverallStatus>              "+ 
			    "             <UpdatedByAlElm>N</UpdatedByAlElm>              "+ 
			    "             <HouseholdHeadOccupation>Professional</HouseholdHeadOccupation>              "+ 
			    "             <IntegrationId>5000013715</IntegrationId>              "+ 
			    "             <Location>PassportTRAILTEST2</Location>              "+ 
			    "             <Name>2QATEST150510 TRAILTEST2</Name>              "+ 
			    "             <PrimaryContactId>1-1WRPHRJ</PrimaryContactId>              "+ 
			    "             <PrimaryOrganization>Default Organization</PrimaryOrganization>"+
			    "<FingerPrintStatus>Y</FingerPrintStatus>"+
			    "<!--Y|N|E-->              "+ 
			    "             <ListOfCutServiceSubAccounts>                "+ 
			    "                <CutServiceSubAccounts>                   "+ 
			    "                   <BARStatus/>                   "+ 
			    "                   <AccountNumber>1-MDUL</AccountNumber>                   "+ 
			    "                   <AccountStatus>Active</AccountStatus>                   "+ 
			    "                   <EmailAddress>test.user@mail.example</EmailAddress>                   "+ 
			    "                   <EECCBlackList>N</EECCBlackList>                   "+ 
			    "                   <EECCCompanyName2/>                   "+ 
			    "                   <EECCCustomerAccountName>2QATEST150510 TRAILTEST2</EECCCustomerAccountName>"+
			    "<EECCCustomerCategory>VIP</EECCCustomerCategory>"+
			    "<EECCCustomerType>Consumer</EECCCustomerType>"+
			    "<EECCIDDocType2>Passport</EECCIDDocType2>"+
			    "<EECCIDNumber>TRAILTEST2</EECCIDNumber>"+
			    "<EECCMSISDN>966500000003</EECCMSISDN>"+
			    "                   <EECCMSISDNVanityStatus>None</EECCMSISDNVanityStatus>"+
			    "<EECCPricingPlan>Prepaid Plan</EECCPricingPlan>"+
			    "<RegisteredDate/>"+
			    "<EEMBLAlelmLastSyncStatus/>"+
			    "<EEMBLCPEDeviceName/>"+
			    "<EEMBLCPEDigitalCertificateNumber/>"+
			    "<EEMBLCPEExpiryDate/>"+
			    "<EEMBLCPENumber/>"+
			    "<EEMBLCommercialID/>"+
			    "<EEMBLCustomerSegment>A</EEMBLCustomerSegment>"+
			    "<EEMBLRootProductLine/>"+
			    "<RootProductCategory/>"+
			    "<EEMBLPackageId>1234</EEMBLPackageId>"+
			    "<EEMBLProductName/>"+
			    "<EEMBLPromotionName/>"+
			    "<PackageName/>"+
			    "<EEMBLUpdatedByAlElm/>"+
			    "<EEMBLVIPStatus/>"+
			    "<EEMBLVIPTier/>"+
			    "<Location>1-MDUL</Location>"+
			    "<MasterAccountId>1-1WRPHRE</MasterAccountId>"+
			    "                   <ParentAccountNumber>100014825501756</ParentAccountNumber>"+
			    "<PartyName>2QATEST150510 TRAILTEST2</PartyName>"+
			    "<PartyTypeCode>Organization</PartyTypeCode>"+
			    "<PartyUId2>1-MDUL</PartyUId2>"+
			    "<PrimaryAddressId>1-L65X</PrimaryAddressId>"+
			    "<PrimaryContactId>1-1WRPHRJ</PrimaryContactId>"+
			    "<Type>Customer</Type>"+
			    "</CutServiceSubAccounts>"+
			    "<CutServiceSubAccounts>"+
			    "<BARStatus/>"+
			    "<AccountNumber>1-MFVC</AccountNumber>"+
			    "<AccountStatus>Active</AccountStatus>                   "+ 
			    "<EmailAddress>test.user@mail.example</EmailAddress>"+
			    "<EECCBlackList>N</EECCBlackList>"+
			    "<EECCCompanyName2/>"+
			    "<EECCCustomerAccountName>2QATEST150510 TRAILTEST2</EECCCustomerAccountName>"+
			    "<EECCCustomerCategory>VIP</EECCCustomerCategory>"+
			    "<EECCCustomerType>Consumer</EECCCustomerType>"+
			    "<EECCIDDocType2>Passport</EECCIDDocType2>"+
			    "<EECCIDNumber>TRAILTEST2</EECCIDNumber>"+
			    "<EECCMSISDN>966500000004</EECCMSISDN>"+
			    "                   <EECCMSISDNVanityStatus>Bronze</EECCMSISDNVanityStatus>"+
			    "<EECCPricingPlan>Prepaid Plan</EECCPricingPlan>"+
			    "<RegisteredDate>01/01/2009</RegisteredDate>"+
			    "<EEMBLAlelmLastSyncStatus/>"+
			    "<EEMBLCPEDeviceName/>"+
			    "<EEMBLCPEDigitalCertificateNumber/>"+
			    "<EEMBLCPEExpiryDate/>"+
			    "<EEMBLCPENumber/>"+
			    "<EEMBLCommercialID/>"+
			    "<EEMBLCustomerSegment>A</EEMBLCustomerSegment>"+
			    "<EEMBLRootProductLine/>"+
			    "<RootProductCategory/>"+
			    "<EEMBLPackageId>1234</EEMBLPackageId>"+
			    "<EEMBLProductName/>"+
			    "<EEMBLPromotionName/>"+
			    "<PackageName/>"+
			    "<EEMBLUpdatedByAlElm/>"+
			    "<EEMBLVIPStatus/>"+
			    "<EEMBLVIPTier/>"+
			    "<Location>1-MFVC</Location>"+
			    "<MasterAccountId>1-1WRPHRE</MasterAccountId>                   "+ 
			    " <ParentAccountNumber>100014825501756</ParentAccountNumber>"+
			    "<PartyName>2QATEST150510 TRAILTEST2</PartyName>"+
			    "<PartyTypeCode>Organization</PartyTypeCode>"+
			    "<PartyUId2>1-MFVC</PartyUId2>"+
			    "<PrimaryAddressId>1-L65X</PrimaryAddressId>"+
			    "<PrimaryContactId>1-1WRPHRJ</PrimaryContactId>"+
			    "<Type>Customer</Type>"+
			    "</CutServiceSubAccounts>"+
			    "</ListOfCutServiceSubAccounts>"+
			    "<ListOfAddress>"+
			    "   <Address>"+
			    "      <Id>1-1WRPHRH</Id>"+
			    "      <IsPrimaryMVG>Y</IsPrimaryMVG>"+
			    "      <StreetAddress>N/A</StreetAddress>"+
			    "      <Country>Saudi Arabia</Country>"+
			    "      <City>Riyadh</City>"+
			    "      <EECCPOBox/>"+
			    "      <EECCPostalCode/>"+
			    "   </Address>"+
			    "   <Address>"+
			    "      <Id>1-L65X</Id>"+
			    "      <StreetAddress>N/A</StreetAddress>"+
			    "      <Country>Iraq</Country>"+
			    "      <City>Irbil</City>"+
			    "      <EECCPOBox/>"+
			    "      <EECCPostalCode>00544</EECCPostalCode>"+
			    "   </Address>"+
			    "</ListOfAddress>"+
			    "<ListOfContact>"+
			    "   <Contact>"+
			    "      <Id>1-1WRPHRJ</Id>"+
			    "      <IsPrimaryMVG>Y</IsPrimaryMVG>"+
			    "      <MM>Miss</MM>"+
			    "      <MF>F</MF>"+
			    "      <FirstName>2QATEST150510</FirstName>"+
			    "<MiddleName/>"+
			    "<LastName>TRAILTEST2</LastName>"+
			    "<EECCNationality>Afghanistan</EECCNationality>"+
			    "<EECCDOBFormat>MELADI</EECCDOBFormat>"+
			    "<EECCBirthDateHijri>30/11/1400</EECCBirthDateHijri>"+
			    "<BirthDate>10/10/1980</BirthDate>"+
			    "<ContactPreference>Email</ContactPreference>"+
			    "<CellularPhone>+966987654321</CellularPhone>"+
			    "<WorkPhone2>+9347857348957</WorkPhone2>"+
			    "</Contact>"+
			    "<Contact>"+
			    "   <Id>1-8OADPC4</Id>"+
			    "   <IsPrimaryMVG>N</IsPrimaryMVG>"+
			    "   <MM>Miss</MM>"+
			    "   <MF/>"+
			    "   <FirstName>SAMPLE</FirstName>"+
			    "   <MiddleName/>"+
			    "   <LastName>CONTACT</LastName>"+
			    "   <EECCNationality/>"+
			    "   <EECCDOBFormat>MELADI</EECCDOBFormat>"+
			    "   <EECCBirthDateHijri/>"+
			    "   <BirthDate/>"+
			    "   <ContactPreference/>"+
			    "   <CellularPhone/>"+
			    "   <WorkPhone2/>"+
			    "</Contact>"+
			    "</ListOfContact>    "+
			    "</Account>"+
			    "</RelatedAccountInfo>"+
			    "</RelatedAccountsList>"+
			    "</MOBILY_BSL_SR_REPLY>";

		res = "<MOBILY_BSL_SR_REPLY><SR_HEADER_REPLY><MsgFormat>RelatedAccountsInq</MsgFormat><MsgVersion>02</MsgVersion><RequestorChannelId>IVR</RequestorChannelId><RequestorChannelFunction>RelatedAccountsInq</RequestorChannelFunction><RequestorUserId/><RequestorLanguage>E</RequestorLanguage><RequestorSecurityInfo>secure</RequestorSecurityInfo><ChannelTransId>IVR_96650000000114756727856831004</ChannelTransId><Status>6</Status><ErrorCode>0000</ErrorCode><ErrorMessage>Success</ErrorMessage></SR_HEADER_REPLY><RelatedAccountsList><RelatedAccountInfo><ServiceAccountNumber>1000113704245936</ServiceAccountNumber><BillingAccountNumber>1000113704245902</BillingAccountNumber><MSISDN/><IDDocType>IQAMA</IDDocType><IDDocNumber>2000000000</IDDocNumber><CPESerialNumber>48575443431AC904</CPESerialNumber><Status>Active</Status><Type>Prepaid Plan</Type><PackageID>6000</PackageID><PackageName>eLife Connect Prepaid</PackageName><CustomerCategory>Individual</CustomerCategory><ProductLine>FTTH</ProductLine><ActivationDate>06/26/2011</ActivationDate></RelatedAccountInfo><RelatedAccountInfo><ServiceAccountNumber>1000119669679480</ServiceAccountNumber><BillingAccountNumber>1000119669679444</BillingAccountNumber><MSISDN>966500000001</MSISDN><IDDocType>IQAMA</IDDocType><IDDocNumber>2000000000</IDDocNumber><CPESerialNumber/><Status>Active</Status><Type>Prepaid Plan</Type><PackageID>1998</PackageID><PackageName>7ala19_Package</PackageName><CustomerCategory>Individual</CustomerCategory><ProductLine>Pre-Paid</ProductLine><ActivationDate>01/05/2013</ActivationDate></RelatedAccountInfo><RelatedAccountInfo><ServiceAccountNumber>1000119669915543</ServiceAccountNumber><BillingAccountNumber>1000119669834097</BillingAccountNumber><MSISDN>966500000002</MSISDN><IDDocType>IQAMA</IDDocType><IDDocNumber>2000000000</IDDocNumber><CPESerialNumber/><Status>Active</Status><Type>Prepaid Plan</Type><PackageID>1998</PackageID><PackageName>7ala19_Package</PackageName><CustomerCategory>Individual</CustomerCategory><ProductLine>Pre-Paid</ProductLine><ActivationDate>01/05/2013</ActivationDate></RelatedAccountInfo></RelatedAccountsList></MOBILY_BSL_SR_REPLY>";
		// The empty msisdn and request id match what sendRequest passes.
		String s =  getResponseByMSISDN(res, "", "");
		
		System.out.println(s); 
	}
	       
	
	/**
	 * Returns the current epoch milliseconds followed by the counter, then advances the counter.
	 * For example, with the counter at 9999 it returns millis plus "9999" and leaves 10000, and
	 * the next call resets it first and returns millis plus "1000". Being synchronized on the
	 * class, no two threads read the same counter value.
	 */
	private static synchronized String getRequestId()
	{
		if (id > 9999)
		{
			id = 1000;
		}
		return (new Date()).getTime()+"" + id++;
	}
}
