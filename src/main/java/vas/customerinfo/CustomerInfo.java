/*
 * Looks up a subscriber's customer information over MQ and fills a CustomerInfoBean with the
 * result. getCustomerInfo builds an XML request around the escaped MSISDN, sends it and waits for
 * the reply. getCustomerInfoResponse then parses the reply into the same bean. The caller turns
 * the parsed fields into a "RESP:" string in bean.strResponse, made of colon-separated KEY,value
 * pairs. A reply header code of "0000" is stored as "0" to mark success; any other code is echoed
 * back as is. Request ids come from a synchronized static counter. The two date helpers stand
 * alone.
 */
package vas.customerinfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;
import vas.util.ParserMain;

public class CustomerInfo 
{

	/**
	 * Counter kept within 1000..9999; it is changed only inside the synchronized getRequestId.
	 */
	private static int id = 1000;

	public CustomerInfoBean getCustomerInfo(CustomerInfoBean bean) 
	{
		String requestId = getRequestId();
		long startTime = System.currentTimeMillis();
		try 
		{
			String request = getCustomerInfoRequest(requestId, bean);

			String response = InitMQ.getMQHandler().sendToMQWithReply(request,
			ConstantsUtil.MOBILY_CUSTOMERINFO_INQ_REQUEST,
					ConstantsUtil.MOBILY_CUSTOMERINFO_INQ_RESPONSE, null);
			// The parser fills and returns the same bean, so fields already set on the caller's
			// bean remain unless the reply overwrites them.
			bean = getCustomerInfoResponse(response, bean, requestId);
			// returnCode is "0" only when the parser found header code "0000"; a code of "0" in
			// the reply itself would also pass this check.
			if (bean.returnCode != null && bean.returnCode.trim().equals("0")) 
			{
				// This produces, for example,
				// "RESP:0:MSISDN,m:CREATIONDATE,c:PKGCREATIONTIME,p:SEGMENTATION,s:MASTERBILLINGACCOUNT,a".
				// A null value appears as the text "null".
				bean.strResponse = new StringBuffer("RESP:0:").append("MSISDN").append(",").
				append(bean.msisdn) .append(":").
				append("CREATIONDATE").append(",").
				append(bean.creationTime) .append(":").
				append("PKGCREATIONTIME").append(",").
				append(bean.packageCreationTime) .append(":").
				append("SEGMENTATION").append(",").
				append(bean.wajidSegment) .append(":").
				append("MASTERBILLINGACCOUNT").append(",").
				append(bean.masterBillingAccount).toString();
				
				// The VIP pair is added only when the tier text is non-blank. The status is added
				// next to it even if the status is empty.
				if (bean.vIPTier != null && !bean.vIPTier.trim().equals(""))
				{
					bean.strResponse = new StringBuffer(bean.strResponse).append(
							":").append("VIPTIER").append(",").append(
							bean.vIPTier).append(":").append("VIPSTATUS")
							.append(",").append(bean.vIPStatus).toString();
					
				}
					
				bean.strResponse = new StringBuffer(bean.strResponse).append(";").toString();
			} 
			else 
			{
				// A failure code such as "0005" gives "RESP:0005;", and a null code gives
				// "RESP:null;".
				bean.strResponse = new StringBuffer("RESP:").append(bean.returnCode).append(";").toString();
			}
		} 
		catch (Exception exp) 
		{
			// This covers MQ failures and parse failures, including a reply with no EE_EAI_MESSAGE
			// element. Fields the parser had already set are kept on the bean.
			LoggingClass.logError(new StringBuffer("getCustomerInfo - MSISDN: ").append(bean.msisdn).append(", RequestId: ").append(requestId).toString(), exp);
			bean.strResponse = "RESP:-1;";
		}
		long endTime = System.currentTimeMillis();
		LoggingClass.logInfo(new StringBuffer("getCustomerInfo - MSISDN: ").append(bean.msisdn).append(", RequestId: ").
		append(requestId).append(" Processing Time [").append((endTime - startTime)).
		append(" ms] RESPONSE: ").append(bean.strResponse).toString());

		return bean;
	}

	/**
	 * Builds the inquiry with header version 0002 and return code 0000, the escaped MSISDN as
	 * LineNumber, and a Y flag asking for package creation time.
	 */
	public static String getCustomerInfoRequest(String requestId, CustomerInfoBean bean)throws Exception 
	{
		return new StringBuffer("<EE_EAI_MESSAGE>"
						+" <EE_EAI_HEADER>"
						+" <MsgFormat/>"
						+" <MsgVersion>0002</MsgVersion>"
						+" <RequestorChannelId/>"
						+" <RequestorChannelFunction/>"
						+" <RequestorUserId/>"
						+" <RequestorLanguage/>"
						+" <RequestorSecurityInfo/>"
						+" <ReturnCode>0000</ReturnCode>"
						+" </EE_EAI_HEADER>"
						+" <LineNumber>").append(escapeXml(bean.msisdn)).append("</LineNumber> ").append("<IncludePackageCreationTime>Y</IncludePackageCreationTime>").append(
						"</EE_EAI_MESSAGE> ").toString();
	}

	public static CustomerInfoBean getCustomerInfoResponse(String response,CustomerInfoBean bean, String requestId)throws Exception 
	{
		Document doc = ParserMain.parseXMLString(response, bean.msisdn, requestId);
		// Only the first EE_EAI_MESSAGE is used. If there is none, item(0) returns null and the
		// next line throws, which the caller reports as "RESP:-1;".
		Node rootNode = doc.getElementsByTagName("EE_EAI_MESSAGE").item(0);
		bean.returnCode = getValueFromNode(rootNode.getChildNodes(),"EE_EAI_HEADER/ReturnCode","ReturnCode");
		if (bean.returnCode != null && bean.returnCode.trim().equals("0000")) 
		{
			// The success code is normalized to "0" here, and getCustomerInfo checks for exactly
			// that value.
			bean.returnCode = "0";
			bean.creationTime = getValueFromNode(rootNode.getChildNodes(),"CreationTime","CreationTime");
			bean.wajidSegment = getValueFromNode(rootNode.getChildNodes(),"WajidSegment","WajidSegment");
			bean.packageCreationTime = getValueFromNode(rootNode.getChildNodes(),"PackageCreationTime","PackageCreationTime");
			bean.masterBillingAccount = getValueFromNode(rootNode.getChildNodes(),"MasterBillingAccount","MasterBillingAccount");
			String vipStatus = "";
			String vipTier = "";
			// VIPProfile elements are searched across the whole document, not only under the root.
			// Each profile adds one status and one tier.
			for(int i=0; i< doc.getElementsByTagName("VIPProfile").getLength(); i++)
			{
				vipStatus = "";
				vipTier = "";
				rootNode = doc.getElementsByTagName("VIPProfile").item(i);
				vipStatus = getValueFromNode(rootNode.getChildNodes(),"VIPStatus","VIPStatus");
				vipTier = getValueFromNode(rootNode.getChildNodes(),"VIPTier","VIPTier");
				// The first profile sets the value and later ones are joined with commas; for
				// example tiers Gold then Silver give "Gold,Silver". This relies on the bean's
				// non-null "" defaults.
				if(bean.vIPStatus.trim().equals(""))
					bean.vIPStatus = vipStatus;
				else
					bean.vIPStatus = new StringBuffer(bean.vIPStatus).append(",").append(vipStatus).toString();
				
				if(bean.vIPTier.trim().equals(""))
					bean.vIPTier = vipTier;
				else
					bean.vIPTier = new StringBuffer(bean.vIPTier).append(",").append(vipTier).toString();
			}
			
		}
		return bean;
	}

	// Follows the slash-separated path down the child nodes and returns the text of the named element.
	private static String getValueFromNode(NodeList nl, String xpath,
			String element) 
	{
		// For each path segment it scans the current node list by local name, ignoring case. When
		// a node matches the segment but is not the target, the scan moves into that node's
		// children; setting j to -1 restarts the scan at index 0 after j++. For example,
		// "EE_EAI_HEADER/ReturnCode" first steps into the header and then finds ReturnCode among
		// its children. The text of the target's first child is returned. The result is null if no
		// node matches or the target element is empty.
		String[] nodeTitles = xpath.split("/");
		String value = null;
		for (int i = 0; i < nodeTitles.length; i++) 
			{

			if (nodeTitles[i] != null && !nodeTitles[i].trim().equals(""))
				for (int j = 0; j < nl.getLength(); j++) 
					{
					if (nl.item(j).getLocalName() != null
							&& nl.item(j).getLocalName().equalsIgnoreCase(
									nodeTitles[i])) {
						if (nl.item(j).getLocalName().equalsIgnoreCase(element))
						{
							Element l_Node = (Element) nl.item(j);

							if (l_Node.getFirstChild() != null)
								value = l_Node.getFirstChild().getNodeValue();
							break;
						} 
						else 
						{
							nl = nl.item(j).getChildNodes();
							j = -1;
						}
					}
			}
		}

		return value;
	}

	/**
	 * Parses with an English locale so month and day names match. Null or blank input returns
	 * null, and a parse failure prints the stack trace and also returns null.
	 */
	public static Date getDateFromString(String strDate, String format) 
	{

		try 
		{

			if (strDate == null || strDate.trim().equals(""))
			{
				return null;
			}
			return new SimpleDateFormat(format, Locale.ENGLISH).parse(strDate);

		} catch (Exception exp)
		{
			exp.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Formats in the default locale. A null date, or a pattern SimpleDateFormat rejects, returns
	 * null.
	 */
	public static String getStringFromDate(Date date, String format)
	{

		try 
		{

			if (date == null)
			{
				return null;
			}
			return new SimpleDateFormat(format).format(date);

		} catch (Exception exp)
		{
			exp.printStackTrace();
		}
		return null;
	}

	/**
	 * Joins the counter digits to the epoch milliseconds as text; for example "1700000000000"
	 * followed by "1000" gives "17000000000001000".
	 */
	private static synchronized String getRequestId() 
	{
		if (id > 9999)
			id = 1000;
		return new StringBuffer(String.valueOf(new Date().getTime())
				).append(id++).toString();

	}

	/**
	 * Entity-escapes &, <, >, " and ' so that the MSISDN cannot inject markup. Null stays null,
	 * and the request builder then appends it as "null".
	 */
	private static String escapeXml(String value)
	{
		if (value == null)
		{
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
