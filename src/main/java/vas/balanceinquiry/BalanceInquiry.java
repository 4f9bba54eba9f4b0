/*
 * Queries a subscriber's balance over MQ and turns the reply into a colon-separated "RESP:"
 * string. getBalanceInquiry drives the flow: it takes a request id, builds the XML request with
 * getBalanceInquiryRequest, sends it and waits for the reply, parses the reply into a
 * BalanceInquiryBean with getBalanceInquiryResponse, and then formats the response text.
 * getValueFromNode reads values from the parsed XML, and the two date helpers reformat the bill
 * dates. The only shared state is the static id counter, which getRequestId updates under a
 * class-level lock.
 */
package vas.balanceinquiry;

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

public class BalanceInquiry
{
	/**
	 * Per-class sequence from 1000 to 9999 that is appended to the timestamp in request ids; it is
	 * shared by every instance and changed only inside the synchronized getRequestId.
	 */
	private static int id = 1000;
	
	/**
	 * Always returns a bean whose response is set: the formatted result on success, the raw return
	 * code on a business error, or "RESP:-1;" on any exception.
	 */
	public BalanceInquiryBean getBalanceInquiry(String msisdn, String payType, String channelId)
	{
		String requestId = getRequestId();
		BalanceInquiryBean obj = new BalanceInquiryBean();
		long startTime = System.currentTimeMillis();
		try
		{
				String request = getBalanceInquiryRequest(requestId, msisdn, payType, channelId);
				String reply = InitMQ.getMQHandler().sendToMQWithReply(request, ConstantsUtil.MOBILY_INQ_BALANCEINQ_REQUEST, ConstantsUtil.VAS_INQ_BALANCEINQ_RESPONSE, null);
				
				obj = getBalanceInquiryResponse(reply, msisdn, requestId);
				
				// "0" only appears here because getBalanceInquiryResponse rewrites a "0000" header
				// code to "0"; any other code is left as received.
				if(obj.returnCode != null && obj.returnCode.trim().equals("0"))
				{
					// Only customerType "1" gives the CUSTOMERTYPE,01 balance format; any other
					// value, including null, falls through to the CUSTOMERTYPE,02 billing format.
					if(obj.customerType != null && obj.customerType.trim().equals("1"))
					{
						obj.response = new StringBuffer()
						.append("RESP:0:MSISDN,").append(obj.msisdn)
						.append(":CUSTOMERTYPE,01")
						.append(":BALANCE,").append(obj.balance)
						.append(":EXPIRATIONDATE,").append(obj.expirationDate)
						.append(";").toString();
					}
					else
					{
					    // The ";" terminator is left off here and added at the end, after the
					    // optional date fields.
					    obj.response = new StringBuffer()
						.append("RESP:0:MSISDN,").append(obj.msisdn)
						.append(":CUSTOMERTYPE,02")
						.append(":BILLEDAMOUNT,").append(obj.billedAmount)
						.append(":UNBILLEDAMOUNT,").append(obj.unBilledAmount)
						.append(":DUEAMOUNT,").append(obj.AmountDue).append(":ACCOUNTNUMBER,").append(obj.AccountNumber).toString();
					    
					    // An input of "05/03/24 14:30" gives "05032024" here and "05032024@1430"
					    // on the next line; a missing or unparseable value yields null and that
					    // field is left out.
					    String lastBillDate = getStringFromDate(getDateFromString(obj.LastBillDate, "dd/MM/yy HH:mm"), "ddMMyyyy");
					    String lastUpdateDate = getStringFromDate(getDateFromString(obj.lastUpdateTime, "dd/MM/yy HH:mm"), "ddMMyyyy@HHmm");
					    if(lastBillDate != null)
					    	obj.response += new StringBuffer().append(":LASTBILLDATE,").append(lastBillDate).toString();
					    if(lastUpdateDate != null)
					    	obj.response += new StringBuffer().append(":LASTUPDATEDATE,").append(lastUpdateDate).toString();
					    
					    obj.response += new StringBuffer().append(";").toString();
					}
				}
				else
				{
					// A non-zero code is echoed as is, for example "RESP:0012;"; if the header had
					// no ReturnCode the null is appended as "RESP:null;".
					obj.response = new StringBuffer()
										.append("RESP:").append(obj.returnCode)
										.append(";").toString();
				}
		}
		catch(Exception exp)
		{
			LoggingClass.logError(new StringBuffer("getBalanceInquiry - MSISDN: ").append(msisdn).append(", RequestId: ").append(requestId).toString(), exp);
			obj.response = "RESP:-1;";
		}
		long endTime = System.currentTimeMillis();
		LoggingClass.logInfo(new StringBuffer("getBalanceInquiry - MSISDN: ").append(msisdn)
				.append(", RequestId: ").append(requestId)
				.append(" Processing Time [").append(endTime - startTime).append(" ms] RESPONSE: ")
				.append(obj.response).toString());

		return obj;
	}

	/**
	 * A payType of "01" selects MsgVersion 0000 and anything else selects 0002; a null payType
	 * throws NullPointerException, which getBalanceInquiry turns into "RESP:-1;".
	 */
	public static String getBalanceInquiryRequest(String requestId, String msisdn, String payType, String channelId) throws Exception
	{
		String req = new StringBuffer()
		.append("<EE_EAI_MESSAGE>")
		.append(" <EE_EAI_HEADER> ")
		.append("\t<MsgFormat>BALANCE_INQ</MsgFormat> ").toString();
		if(payType.trim().equals("01"))
				req += new StringBuffer().append("\t<MsgVersion>0000</MsgVersion> ").toString();
		else
			req += new StringBuffer().append("\t<MsgVersion>0002</MsgVersion> ").toString();
		
		req += new StringBuffer()
		.append("\t<RequestorChannelId>").append(channelId).append("</RequestorChannelId> ")
		.append("\t<RequestorChannelFunction>INQ</RequestorChannelFunction> ")
		.append("\t<RequestorUserId>").append(channelId).append("</RequestorUserId> ")
		.append("\t<RequestorLanguage>E</RequestorLanguage> ")
		.append("\t<RequestorSecurityInfo>secure</RequestorSecurityInfo> ")
		.append("\t<ReturnCode>0000</ReturnCode> ")
		.append("</EE_EAI_HEADER> ")
		.append("<LineNumber>").append(msisdn).append("</LineNumber> ")
		.append("<AccountNumber/>\t ")
		.append("<ChargeAble>0</ChargeAble> ")
		.append("<ChargeAmount>0.0</ChargeAmount> ")
		.append("<GetINValue>0</GetINValue> ")
		.append("<IsClosed>N</IsClosed> ")
		.append("</EE_EAI_MESSAGE>").toString();
		return req;
	}

	/**
	 * Only a "0000" header code fills the data fields; otherwise the bean carries just the raw
	 * returnCode and the remaining fields keep their "" defaults. A reply without EE_EAI_MESSAGE
	 * makes rootNode null, and the next line then throws.
	 */
	public static BalanceInquiryBean getBalanceInquiryResponse(String response, String msisdn, String requestId) throws Exception
	{
		BalanceInquiryBean bean = new BalanceInquiryBean();
		Document doc = ParserMain.parseXMLString(response, msisdn, requestId);
		Node rootNode = null;
		rootNode  = doc.getElementsByTagName("EE_EAI_MESSAGE").item(0);
		
		// The two-level path first walks into EE_EAI_HEADER and then picks up its ReturnCode
		// child.
		bean.returnCode = getValueFromNode(rootNode.getChildNodes(), "EE_EAI_HEADER/ReturnCode", "ReturnCode");
		
		if(bean.returnCode != null && bean.returnCode.trim().equals("0000"))
		{
			bean.returnCode = "0";
			bean.msisdn = getValueFromNode(rootNode.getChildNodes(), "LineNumber", "LineNumber");
			
			bean.customerType =  getValueFromNode(rootNode.getChildNodes(), "CustomerType", "CustomerType");
			bean.packageId = getValueFromNode(rootNode.getChildNodes(), "PackageID", "PackageID");
			bean.balance = getValueFromNode(rootNode.getChildNodes(), "Balance", "Balance");
			bean.expirationDate =  getValueFromNode(rootNode.getChildNodes(), "ExpirationDate", "ExpirationDate");
			
			bean.billedAmount = getValueFromNode(rootNode.getChildNodes(), "BilledAmount", "BilledAmount");
			bean.unBilledAmount = getValueFromNode(rootNode.getChildNodes(), "UnbilledAmount", "UnbilledAmount");
			bean.UnallocatedAmount =  getValueFromNode(rootNode.getChildNodes(), "UnallocatedAmount", "UnallocatedAmount");
			bean.OutstandingAmount =  getValueFromNode(rootNode.getChildNodes(), "OutstandingAmount", "OutstandingAmount");
			bean.AmountDue =  getValueFromNode(rootNode.getChildNodes(), "AmountDue", "AmountDue");
			bean.AccountNumber =  getValueFromNode(rootNode.getChildNodes(), "AccountNumber", "AccountNumber");
			bean.PackageName =  getValueFromNode(rootNode.getChildNodes(), "PackageName", "PackageName");
			bean.MonthlySubscriptionFee =  getValueFromNode(rootNode.getChildNodes(), "MonthlySubscriptionFee", "MonthlySubscriptionFee");
			bean.LastBillDate =  getValueFromNode(rootNode.getChildNodes(), "LastBillDate", "LastBillDate");
			bean.lastUpdateTime =  getValueFromNode(rootNode.getChildNodes(), "LastUpdateTime", "LastUpdateTime");
		}
		return bean;
	}

	/**
	 * Descends through the child nodes along the slash-separated path and
	 * returns the text of the first node named element, or null.
	 */
	private static String getValueFromNode(NodeList nl, String xpath, String element)
	{
		// Empty segments from leading, trailing or doubled slashes are skipped by the check below.
		String []nodeTitles = xpath.split("/");

		String value = null;
		for(int i = 0; i < nodeTitles.length; i++)
		{
			if(nodeTitles[i] == null || nodeTitles[i].trim().equals("")) continue;
			for(int j = 0; j < nl.getLength(); j++)
			{   
				// Nodes without a local name, such as text nodes, can never match, so they are
				// skipped.
				if(nl.item(j).getLocalName() == null) continue;
				if(nl.item(j).getLocalName().equalsIgnoreCase(nodeTitles[i]))
				{
					// Name matching ignores case. The value is taken only from the node named
					// element; any other matching segment is treated as a step down the path.
					if(nl.item(j).getLocalName().equalsIgnoreCase(element))
					{
						Element l_Node = (Element) nl.item(j);
						if(l_Node.getFirstChild() != null)
							value = l_Node.getFirstChild().getNodeValue();
						// This break ends only the inner scan; the outer loop keeps going, which
						// is harmless when element is the last path segment.
						break;
					}
					else
					{
						// restart the scan on the matched node's children
						nl = nl.item(j).getChildNodes();
						// With j set to -1, the loop increment restarts the scan at index 0 of the
						// new child list, still looking for the current segment. For
						// "EE_EAI_HEADER/ReturnCode" that scan finds nothing, so the next segment
						// is then looked up among the header's children.
						j = -1;
						continue;
					}
				}
			}
		}

		return value;
	}
	
	public static Date getDateFromString(String strDate, String format)
	{
		try
		{
			if(strDate == null || strDate.trim().equals("")) return null;
			// Locale.ENGLISH fixes the parsing locale; SimpleDateFormat is lenient by default, so
			// out-of-range fields roll over instead of failing.
			Date dte = new SimpleDateFormat(format, Locale.ENGLISH).parse(strDate);
			return dte;
		}
		catch(Exception exp)
		{
			// A parse failure is printed and the method returns null, so callers only have to
			// check for null.
			exp.printStackTrace();
		}
		return null;
	}
	
	public static String getStringFromDate(Date date, String format)
	{
		try
		{
			if(date == null) return null;
			// Output uses the default locale, and a fresh formatter is created on each call
			// because SimpleDateFormat is not thread-safe.
			return new SimpleDateFormat(format).format(date);
		}
		catch(Exception exp)
		{
			exp.printStackTrace();
		}
		return null;
	}
	
	private static synchronized String getRequestId()
	{
		if(id > 9999)
			id = 1000;
		// A time of 1700000000000 ms with id 1000 gives "17000000000001000"; after 9999 the
		// counter wraps back to 1000.
		return new StringBuffer().append(new Date().getTime()).append(id++).toString();
	}
	
}
