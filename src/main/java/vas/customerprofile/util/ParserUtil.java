/*
 * Builds the XML request strings for several backend calls and turns their XML replies into beans.
 * Builders append fixed tags and the caller's values into a StringBuffer, and the MDM builders
 * share a RequestControl head from getRequestControl, which getTCRMInquiry or the caller must
 * close. Every parser first hands the reply text to parseXMLString, then reads values with
 * getValueFromNode, getFirstValue or getNodeListAgainstKey, all of which match element local names
 * ignoring case. The only shared state is the per-thread SrDate formatter, so builders on
 * different threads never share a SimpleDateFormat.
 */
package vas.customerprofile.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import vas.customerprofile.bean.ContactEmailBean;
import vas.customerprofile.bean.CounterFourGLinesBean;
import vas.customerprofile.bean.PackageInformationBean;
import vas.customerprofile.bean.UpdateBean;
import vas.mcr.general.inquiry.GeneralInquireyBean;
import vas.mcr.general.inquiry.LinesByImsiBean;
import vas.mobily.cc.roaming.CCRomaingBean;
import vas.util.ParserMain;

/**
 * The shared request builders and reply parsers of the service calls.
 */
public class ParserUtil {
	/**
	 * One formatter per thread, since SimpleDateFormat is not thread-safe.
	 */
	public static final ThreadLocal<SimpleDateFormat> sdfSrDate = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMddHHmmss"));

	/**
	 * All parsers go through this one entry, which hands the text to ParserMain together with the
	 * id and request id the caller passes; the reply is not inspected here.
	 */
	public static Document parseXMLString(String aXMLStr, String msisdn, String requestId) throws Exception {
		return ParserMain.parseXMLString(aXMLStr, msisdn, requestId);
	}

	/**
	 * ADV_GENERAL_INQUIRY by ID number, in the CR message family; the reply gives NO_OF_LINES.
	 */
	public static String getAdvanceGeneralInquiryRequest(String requestId, String requesterName, String idNo) {
		return getCRRequest("NO_OF_LINES_BY_ID", "ID_NUMBER", idNo, requestId, requesterName);
	}

	/**
	 * Same CR message as getAdvanceGeneralInquiryRequest, but with the LINES_INFO_BY_IMSI inquiry
	 * and the IMSI as its single Key/Value parameter.
	 */
	public static String getLinesInfoByImsiRequest(String requestId, String requesterName, String imsiNo) {
		return getCRRequest("LINES_INFO_BY_IMSI", "IMSI", imsiNo, requestId, requesterName);
	}

	/**
	 * Both CR builders differ only in inquiry type and the one Key/Value parameter. The requester
	 * name fills both RequestorChannelId and RequestorUserId, and the request id gets a prefix, so
	 * requestId 42 becomes RequestorSrId SR_42. MsgVersion and language E are fixed.
	 */
	private static String getCRRequest(String inquiryType, String key, String value, String requestId, String requesterName) {
		return new StringBuffer("<CR_REQUEST_MESSAGE>")
				.append("<CR_HEADER>")
				.append("<FuncId>ADV_GENERAL_INQUIRY</FuncId>")
				.append("<MsgVersion>0001</MsgVersion>")
				.append("<RequestorChannelId>").append(requesterName).append("</RequestorChannelId>")
				.append("<RequestorSrId>SR_").append(requestId).append("</RequestorSrId>")
				.append("<RequestorUserId>").append(requesterName).append("</RequestorUserId>")
				.append("<RequestorLanguage>E</RequestorLanguage>")
				.append("</CR_HEADER>")
				.append("<InquiryType>").append(inquiryType).append("</InquiryType>")
				.append("<Params><Param><Key>").append(key).append("</Key><Value>").append(value).append("</Value></Param></Params>")
				.append("</CR_REQUEST_MESSAGE>").toString();
	}

	/**
	 * Reads ErrorCode from CR_REPLY_MESSAGE and, on "0", the NO_OF_LINES result.
	 */
	public static GeneralInquireyBean getMCRGeneralInquiryBean(String response, String idNo, String requestId) throws Exception {
		GeneralInquireyBean bean = new GeneralInquireyBean();
		Document doc = parseXMLString(response, idNo, requestId);
		// Only the first CR_REPLY_MESSAGE is read, and ErrorCode must be its direct child, since a
		// one-step path never descends below the list it is given.
		Node rootNode = doc.getElementsByTagName("CR_REPLY_MESSAGE").item(0);
		bean.errorCode = getValueFromNode(rootNode.getChildNodes(), "ErrorCode", "ErrorCode");
		// The code is trimmed before the compare, so " 0 " counts as success; null or any other
		// code leaves the result field unset.
		if (bean.errorCode != null && bean.errorCode.trim().equals("0")) {
			// Map.get gives null here when no Result has the key NO_OF_LINES, unlike the
			// getOrDefault calls of the IMSI parser.
			bean.noOfLines = getCRResults(doc).get("NO_OF_LINES");
		}
		return bean;
	}

	public static LinesByImsiBean getMCRLinesByImsiBean(String response, String imsiNo, String requestId) throws Exception {
		LinesByImsiBean bean = new LinesByImsiBean();
		Document doc = parseXMLString(response, imsiNo, requestId);
		Node rootNode = doc.getElementsByTagName("CR_REPLY_MESSAGE").item(0);
		bean.errorCode = getValueFromNode(rootNode.getChildNodes(), "ErrorCode", "ErrorCode");
		if (bean.errorCode != null && bean.errorCode.trim().equals("0")) {
			Map<String, String> results = getCRResults(doc);
			// A missing key and an empty Value both give "" in these fields; they stay null only
			// when the error code is not 0.
			bean.voiceFlag = results.getOrDefault("VOICE_FLAG", "");
			bean.srvcAccNo = results.getOrDefault("SRVC_ACCT_NO", "");
			bean.sim = results.getOrDefault("SIM", "");
			bean.puk2 = results.getOrDefault("PUK2", "");
			bean.bbFlag = results.getOrDefault("BB_FLAG", "");
			bean.puk1 = results.getOrDefault("PUK1", "");
			bean.msisdn = results.getOrDefault("MSISDN", "");
			bean.msimSimId = results.getOrDefault("MSIM_SIM_ID", "");
			bean.dataEnabled = results.getOrDefault("DATA_ENABLED", "");
			bean.imsi = results.getOrDefault("IMSI", "");
			bean.activeStatus = results.getOrDefault("ACTIVE_STATUS", "");
		}
		return bean;
	}

	/**
	 * The Key/Value pairs of every Result in the reply; an empty Value gives "".
	 */
	private static Map<String, String> getCRResults(Document doc) {
		Map<String, String> results = new HashMap<String, String>();
		NodeList nl = doc.getElementsByTagName("Result");
		for (int i = 0; i < nl.getLength(); i++) {
			// Key and Value are looked up as direct children of each Result, while the Result
			// elements themselves are collected from anywhere in the document.
			String key = getValueFromNode(nl.item(i).getChildNodes(), "Key", "Key");
			String value = getValueFromNode(nl.item(i).getChildNodes(), "Value", "Value");
			if (key != null) {
				// Keys are trimmed but values are not, and a repeated key overwrites the earlier
				// one, so the last Result with that key wins.
				results.put(key.trim(), value == null ? "" : value);
			}
		}
		return results;
	}

	/**
	 * ChannelTransId joins requester and request id with an underscore, e.g. IVR and 77 give
	 * IVR_77. SrDate is the current time from this thread's formatter as 14 digits. userId goes
	 * only into RequestorUserId, and replyQueue is written into the message body itself.
	 */
	public static String getCCRoamingRequest(String requestId, String requesterName, String msisdn, String userId, String reason, String replyQueue) {
		return new StringBuffer("<MOBILY_BSL_SR>")
				.append("<SR_HEADER>")
				.append("<FuncId>CC_ROAMING_ACTIVATION</FuncId>")
				.append("<MsgVersion>0000</MsgVersion>")
				.append("<RequestorChannelId>").append(requesterName).append("</RequestorChannelId>")
				.append("<RequestorUserId>").append(userId).append("</RequestorUserId>")
				.append("<ChannelTransId>").append(requesterName).append("_").append(requestId).append("</ChannelTransId>")
				.append("<SrDate>").append(sdfSrDate.get().format(new Date())).append("</SrDate>")
				.append("<ReplyQueue>").append(replyQueue).append("</ReplyQueue>")
				.append("</SR_HEADER>")
				.append("<MSISDN>").append(msisdn).append("</MSISDN>")
				.append("<Reason>").append(reason).append("</Reason>")
				.append("</MOBILY_BSL_SR>").toString();
	}

	/**
	 * ErrorCode and ErrorMessage of the reply's SR_HEADER_REPLY.
	 */
	public static CCRomaingBean getCCRoamingResponseBean(String response, String msisdn, String requestId) throws Exception {
		CCRomaingBean bean = new CCRomaingBean();
		Document doc = parseXMLString(response, msisdn, requestId);
		// Only the first SR_HEADER_REPLY is read, through its direct children; either field is
		// null when its element is missing or empty.
		Node rootNode = doc.getElementsByTagName("SR_HEADER_REPLY").item(0);
		bean.errorCode = getValueFromNode(rootNode.getChildNodes(), "ErrorCode", "ErrorCode");
		bean.errorMessge = getValueFromNode(rootNode.getChildNodes(), "ErrorMessage", "ErrorMessage");
		return bean;
	}

	/**
	 * userId fills IdentificationNumber and idType fills IdentificationType, inside the shared
	 * inquiry skeleton.
	 */
	public static String getContractsCountsCompositeRequest(String requestId, String requesterName, String userId, String idType) {
		return getTCRMInquiry(requestId, requesterName, "getContractsCountsComposite", new StringBuffer("<tcrmParam name=\"IdentificationNumber\">")
				.append(userId).append("</tcrmParam><tcrmParam name=\"IdentificationType\">").append(idType).append("</tcrmParam>").toString());
	}

	/**
	 * MSISDN is the only parameter of this getContractCompositeEmail inquiry.
	 */
	public static String getContractCompositeEmailRequest(String requestId, String requesterName, String msisdn) {
		return getTCRMInquiry(requestId, requesterName, "getContractCompositeEmail", new StringBuffer("<tcrmParam name=\"MSISDN\">")
				.append(msisdn).append("</tcrmParam>").toString());
	}

	/**
	 * The MDM contract-with-product inquiry by MSISDN, whose reply CustomerIDNew parses.
	 */
	public static String getContractsWithProductRequest(String requestId, String requesterName, String msisdn) {
		return getTCRMInquiry(requestId, requesterName, "getAllContractsWithProductComposite", new StringBuffer("<tcrmParam name=\"MSISDN\">")
				.append(msisdn).append("</tcrmParam>").toString());
	}

	/**
	 * The MDM product inquiry by package id, whose reply getPackageInformation parses.
	 */
	public static String getProductInquiryRequest(String requestId, String requesterName, String packageId) {
		return getTCRMInquiry(requestId, requesterName, "getProduct", new StringBuffer("<tcrmParam name=\"PackageId\">")
				.append(packageId).append("</tcrmParam>").toString());
	}

	/**
	 * The MDM update of a line's contract language.
	 */
	public static String getUpdateContractLangRequest(String requestId, String requesterName, String msisdn, String lang) {
		// Unlike the inquiries, this adds a TCRMTx block after the shared RequestControl and
		// closes TCRMService itself. The MSISDN sits in the XContractBObjExt extension, while the
		// new language is a direct field of TCRMContractBObj.
		return getRequestControl(requestId, requesterName)
				.append("<TCRMTx>")
				.append("<TCRMTxType>updateContract</TCRMTxType>")
				.append("<TCRMTxObject>TCRMContractBObj</TCRMTxObject>")
				.append("<TCRMObject><TCRMContractBObj>")
				.append("<ContractLangType>").append(lang).append("</ContractLangType>")
				.append("<TCRMExtension><XContractBObjExt><MSISDN>").append(msisdn).append("</MSISDN></XContractBObjExt></TCRMExtension>")
				.append("</TCRMContractBObj></TCRMObject>")
				.append("</TCRMTx>")
				.append("</TCRMService>").toString();
	}

	/**
	 * ResultCode of ResponseControl and the first ErrorMessage of the update reply.
	 */
	public static UpdateBean getUpdateBean(String response, String msisdn, String requestId) throws Exception {
		UpdateBean bean = new UpdateBean();
		Document doc = parseXMLString(response, msisdn, requestId);
		bean.resultCode = getResultCode(doc);
		bean.errorMessage = getFirstValue(doc, "ErrorMessage");
		return bean;
	}

	/**
	 * The text of the first element of that name anywhere in the document, or null.
	 */
	public static String getFirstValue(Document doc, String name) {
		// Searches the whole document in order, not one header; an element with no child, e.g. an
		// empty ErrorMessage, gives null just like a missing one.
		Node node = doc.getElementsByTagName(name).item(0);
		return node == null || node.getFirstChild() == null ? null : node.getFirstChild().getNodeValue();
	}

	/**
	 * The TCRMService inquiry skeleton shared by the MDM requests.
	 */
	private static String getTCRMInquiry(String requestId, String requesterName, String inquiryType, String params) {
		// params must already be tcrmParam markup; it is appended as is between InquiryParam tags,
		// and this call closes the TCRMService that getRequestControl opened.
		return getRequestControl(requestId, requesterName)
				.append("<TCRMInquiry>")
				.append("<InquiryType>").append(inquiryType).append("</InquiryType>")
				.append("<InquiryParam>").append(params).append("</InquiryParam>")
				.append("</TCRMInquiry>")
				.append("</TCRMService>").toString();
	}

	/**
	 * ResultCode of ResponseControl; on SUCCESS, the count of TCRMContractBObj objects returned.
	 */
	public static CounterFourGLinesBean getContractsCountsCompositeResponse(String response, String userId, String requestId) throws Exception {
		CounterFourGLinesBean bean = new CounterFourGLinesBean();
		Document doc = parseXMLString(response, userId, requestId);
		bean.resultCode = getResultCode(doc);
		// The compare ignores case, so Success also counts; on any other code fourGCount stays
		// unset.
		if ("SUCCESS".equalsIgnoreCase(bean.resultCode)) {
			// Every TCRMContractBObj anywhere in the reply is counted, e.g. three contracts give
			// "3" and none gives "0".
			bean.fourGCount = String.valueOf(doc.getElementsByTagName("TCRMContractBObj").getLength());
		}
		return bean;
	}

	/**
	 * ResultCode of ResponseControl; on SUCCESS, the ReferenceNumber of the first TCRMContactMethodBObj.
	 */
	public static ContactEmailBean getContractsCompositeEmailResponse(String response, String msisdn, String requestId) throws Exception {
		ContactEmailBean bean = new ContactEmailBean();
		Document doc = parseXMLString(response, msisdn, requestId);
		bean.resultCode = getResultCode(doc);
		// The first contact method is looked up before the result check; when there is none, email
		// stays unset even on SUCCESS.
		Node rootNode = doc.getElementsByTagName("TCRMContactMethodBObj").item(0);
		if ("SUCCESS".equalsIgnoreCase(bean.resultCode) && rootNode != null) {
			bean.email = getValueFromNode(rootNode.getChildNodes(), "ReferenceNumber", "ReferenceNumber");
		}
		return bean;
	}

	/**
	 * Returns an open buffer: the caller must append its body and then the closing TCRMService
	 * tag, as getTCRMInquiry and getUpdateContractLangRequest do. requesterLanguage and
	 * requesterLocale are fixed values.
	 */
	private static StringBuffer getRequestControl(String requestId, String requesterName) {
		return new StringBuffer("<TCRMService>")
				.append("<RequestControl>")
				.append("<requestID>").append(requestId).append("</requestID>")
				.append("<DWLControl>")
				.append("<requesterName>").append(requesterName).append("</requesterName>")
				.append("<requesterLanguage>100</requesterLanguage>")
				.append("<requesterLocale>en</requesterLocale>")
				.append("</DWLControl>")
				.append("</RequestControl>");
	}

	/**
	 * Reads ResultCode from the first ResponseControl in the document; getUpdateBean, the count
	 * and email parsers and getPackageInformation all take their result from this value.
	 */
	public static String getResultCode(Document doc) {
		return getValueFromNode(doc.getElementsByTagName("ResponseControl").item(0).getChildNodes(), "ResultCode", "ResultCode");
	}

	/**
	 * Package name, product id and the Mediation Provisioning key (AdminSystemType 21) of the
	 * first ProductBObj; null when ResultCode is not SUCCESS.
	 */
	public static PackageInformationBean getPackageInformation(String response, String msisdn, String requestId) throws Exception {
		Document doc = parseXMLString(response, msisdn, requestId);
		if (!"SUCCESS".equalsIgnoreCase(getResultCode(doc))) {
			return null;
		}
		PackageInformationBean bean = new PackageInformationBean();
		// Only the first ProductBObj is read, and Name and ProductId must be its direct children.
		Node rootNode = doc.getElementsByTagName("ProductBObj").item(0);
		bean.packageName = getValueFromNode(rootNode.getChildNodes(), "Name", "Name");
		bean.productId = getValueFromNode(rootNode.getChildNodes(), "ProductId", "ProductId");
		// Among ProductBObj's children, picks the first ProductAdminSysKeyBObj whose
		// AdminSystemType text equals 21; when none does, packageId stays unset.
		Node tNode = getNodeListAgainstKey(rootNode.getChildNodes(), "ProductAdminSysKeyBObj", "AdminSystemType", "21");
		if (tNode != null) {
			bean.packageId = getValueFromNode(tNode.getChildNodes(), "ProductAdminSysKeyPartOne", "ProductAdminSysKeyPartOne");
		}
		return bean;
	}

	/**
	 * The EAI retrieveCustomerProductConfiguration request for the line or customer that id names;
	 * specification is the kind of id, e.g. MSISDN.
	 */
	public static String getCustomerProductConfigurationRequest(String requestId, String id, String specification) {
		// SCId, FuncId and the target criterion AllContractsWithProduct are fixed; only the
		// request id, the id and the kind of id change between calls.
		return new StringBuffer("<NS1:retrieveCustomerProductConfigurationRq xmlns:NS1=\"http://www.integrator.example\">")
				.append("<MsgRqHdr>")
				.append("<RqUID>").append(requestId).append("</RqUID>")
				.append("<SCId>IVR</SCId>")
				.append("<FuncId>40202000</FuncId>")
				.append("</MsgRqHdr>")
				.append("<Body>")
				.append("<sourceCriteria>")
				.append("<Id>").append(id).append("</Id>")
				.append("<Specification><Name>").append(specification).append("</Name></Specification>")
				.append("</sourceCriteria>")
				.append("<targetCriteria><Name>AllContractsWithProduct</Name></targetCriteria>")
				.append("</Body>")
				.append("</NS1:retrieveCustomerProductConfigurationRq>").toString();
	}

	/**
	 * StatusCode of the EAI reply's MsgRsHdr; I000000 is success.
	 */
	public static String getStatusCode(Document doc) {
		// Only the first MsgRsHdr is read, and StatusCode must be its direct child.
		return getValueFromNode(doc.getElementsByTagName("MsgRsHdr").item(0).getChildNodes(), "StatusCode", "StatusCode");
	}

	/**
	 * The Characteristic Name and Value of every CharacteristicValue in the EAI reply; the first of
	 * a name wins.
	 */
	public static Map<String, String> getCharacteristicValues(Document doc) {
		Map<String, String> values = new HashMap<String, String>();
		NodeList nl = doc.getElementsByTagName("CharacteristicValue");
		for (int i = 0; i < nl.getLength(); i++) {
			// The two-step path first enters the Characteristic child and then takes its Name;
			// when there is no Characteristic child, a Name directly under CharacteristicValue is
			// taken instead.
			String name = getValueFromNode(nl.item(i).getChildNodes(), "Characteristic/Name", "Name");
			if (name != null && !values.containsKey(name.trim())) {
				// The name is trimmed for the key but the value is kept as read, and it is null
				// when Value is missing or empty.
				values.put(name.trim(), getValueFromNode(nl.item(i).getChildNodes(), "Value", "Value"));
			}
		}
		return values;
	}

	/**
	 * The DSA commission order for a dealer's sold SIM; sent without waiting for a reply.
	 */
	public static String getSetDSACommission(String requestId, String dealerMsisdn, String soldSim, String customerId, String customerIdType,
			String commissionCode, String langAorE, String requesterName) {
		// Same header scheme as the roaming request, e.g. requester IVR and id 9 give
		// ChannelTransId IVR_9; langAorE goes into RequestorLanguage unchanged, and there is no
		// ReplyQueue element.
		return new StringBuffer("<MOBILY_BSL_SR>")
				.append("<SR_HEADER>")
				.append("<FuncId>DSA_COMMISSION</FuncId>")
				.append("<MsgVersion>0000</MsgVersion>")
				.append("<RequestorChannelId>").append(requesterName).append("</RequestorChannelId>")
				.append("<ChannelTransId>").append(requesterName).append("_").append(requestId).append("</ChannelTransId>")
				.append("<RequestorLanguage>").append(langAorE).append("</RequestorLanguage>")
				.append("<SrDate>").append(sdfSrDate.get().format(new Date())).append("</SrDate>")
				.append("</SR_HEADER>")
				.append("<DealerMSISDN>").append(dealerMsisdn).append("</DealerMSISDN>")
				.append("<SoldSIM>").append(soldSim).append("</SoldSIM>")
				.append("<CustomerId>").append(customerId).append("</CustomerId>")
				.append("<CustomerIdType>").append(customerIdType).append("</CustomerIdType>")
				.append("<CommissionCode>").append(commissionCode).append("</CommissionCode>")
				.append("</MOBILY_BSL_SR>").toString();
	}

	/**
	 * The USSD push request; its reply, MOBILY_VAS_REQ_REPLY, is read by
	 * UssdPushFramework.getTestUssdPushSampleBean.
	 */
	public static String setUssdPushRequest(String requestId, String channel, String msisdn, String pushType, String srId) {
		// A flat message with no header element: FuncId, ids and SrDate sit beside MSISDN,
		// PushType and SrId directly under the root.
		return new StringBuffer("<MOBILY_VAS_REQ>")
				.append("<FuncId>USSD_PUSH</FuncId>")
				.append("<RequestId>").append(requestId).append("</RequestId>")
				.append("<ChannelId>").append(channel).append("</ChannelId>")
				.append("<SrDate>").append(sdfSrDate.get().format(new Date())).append("</SrDate>")
				.append("<MSISDN>").append(msisdn).append("</MSISDN>")
				.append("<PushType>").append(pushType).append("</PushType>")
				.append("<SrId>").append(srId).append("</SrId>")
				.append("</MOBILY_VAS_REQ>").toString();
	}
	/**
	 * Walks nl along the slash-separated path and returns the text of the first child of the node
	 * named element, or null when nothing matches or that node has no child. Names compare by
	 * local name ignoring case, and nodes without a local name, such as text nodes, are skipped.
	 * For a one-step path like ErrorCode, only the direct children of nl are searched.
	 */
	public static String getValueFromNode(NodeList nl, String xpath, String element)
        {
                // Empty steps, as from a leading slash or a double slash, are skipped by the check
                // below.
                String[] nodeTitles = xpath.split("/");
                String value = null;
                for (int i = 0; i < nodeTitles.length; i++)
                {
                        if (nodeTitles[i] != null && !nodeTitles[i].trim().equals(""))
                        {
                                for (int j = 0; j < nl.getLength(); j++)
                                {
                                        if(nl.item(j).getLocalName() != null && nl.item(j).getLocalName().equalsIgnoreCase(nodeTitles[i]))
                                        {
                                                // A node named element supplies the value and ends
                                                // the scan for this step.
                                                if (nl.item(j).getLocalName().equalsIgnoreCase(element))
                                                {
                                                        Element l_Node = (Element)nl.item(j);
                                                        if(l_Node.getFirstChild() != null)
                                                                value = l_Node.getFirstChild().getNodeValue();
                                                        break;
                                                }
                                                else
                                                {
                                                        // Any other node matching the step becomes the new
                                                        // level: its children replace nl, and j restarts at
                                                        // 0 after the increment, so the next step is
                                                        // searched one level down. For Characteristic/Name,
                                                        // the Characteristic node is entered here and Name
                                                        // is then found among its children.
                                                        nl = nl.item(j).getChildNodes();
                                                        j = -1;
                                                }
                                        }
                                }
                        }
                }
                return value;
        }
	/**
	 * Among nl, finds the first child named nodeListName that has an Element child named key whose
	 * first text equals value, trimmed and ignoring case, and returns that parent; null when none
	 * matches. Only value is trimmed, not the node text, so a key text of " 21" would not match
	 * 21.
	 */
	public static Node getNodeListAgainstKey(NodeList nl, String nodeListName, String key, String value)
        {
                Node retNode = null;
                NodeList retNl = null;
                boolean found = false;
                for (int j = 0; j < nl.getLength(); j++)
                {
                        if(nl.item(j) != null && nl.item(j).getLocalName() != null && nl.item(j).getLocalName().equalsIgnoreCase(nodeListName))
                        {
                                retNl = nl.item(j).getChildNodes();
                                // retNode holds the last candidate scanned, so the found flag, not
                                // retNode, decides whether anything is returned.
                                retNode = nl.item(j);
                                for(int k = 0; k < retNl.getLength(); k++)
                                {
                                        if(retNl.item(k) instanceof Element && retNl.item(k).getLocalName().equalsIgnoreCase(key))
                                        {
                                                Element l_Node = (Element)retNl.item(k);
                                                if(l_Node.getFirstChild() != null && value.trim().equalsIgnoreCase(l_Node.getFirstChild().getNodeValue()))
                                                {
                                                        found = true;
                                                        break;
                                                }
                                        }
                                }
                        }
                        if(found == true)
                                        break;
                }
                if (found)
                        return retNode;
                else
                        return null;
        }
	/**
	 * Returns the first node directly in nl, not among its descendants, whose local name equals
	 * nodeName ignoring case, or null.
	 */
	public static Node getNodeAgainstName(NodeList nl, String nodeName)
        {
                Node retNode = null;
                boolean found = false;
                for (int j = 0; j < nl.getLength(); j++)
                {
                        if(nl.item(j) != null && nl.item(j).getLocalName() != null && nl.item(j).getLocalName().equalsIgnoreCase(nodeName))
                        {
                                retNode = nl.item(j);
                                found = true;
                                break;
                        }
                        if(found == true)
                                        break;
                }
                if (found)
                        return retNode;
                else
                        return null;
        }	
}
