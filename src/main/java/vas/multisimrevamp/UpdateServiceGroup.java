/*
 * Sends a MULTI_SIM UPDATE_SS_GROUP request over MQ and reports the reply's ReturnCode as
 * "RESP:<code>;". updateServiceGroup takes a fresh request id, builds the XML from an
 * UpdateServiceGroupBean, sends it and waits for the reply. getResponse then wraps whatever
 * getReturnCode pulls out of the reply's BSL_HEADER. A failure while building or sending gives
 * "RESP:-1;". The static id counter is shared by all callers and changed only inside the
 * synchronized getRequestId.
 */
package vas.multisimrevamp;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import vas.customerprofile.util.ParserUtil;
import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

public class UpdateServiceGroup
{

	/**
	 * Counter that cycles from 1000 to 9999 and is appended to the millisecond clock to form
	 * request ids.
	 */
	private static int id = 1000;
	
	/**
	 * One formatter per thread, since SimpleDateFormat is not thread-safe.
	 */
	public static final ThreadLocal<SimpleDateFormat> sdfSrDate = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMddHHmmss"));
	
	
	/**
	 * Caller-supplied bean fields pass through escapeXml, while header values are fixed literals.
	 * The request id appears as "SVCUSER_" plus the id in ChannelTransId. SrDate is the current
	 * time as yyyyMMddHHmmss, taken from this thread's own formatter.
	 */
	private String getUpdateServiceGroupRequest(String requestId, UpdateServiceGroupBean bean) throws Exception
	{
			
		String request = new StringBuffer("<MOBILY_BSL_MESSAGE>")
				.append("<BSL_HEADER>")
				.append("<FuncId>SUPPLEMENTARY_SERVICE</FuncId>")
				.append("<SecurityKey/>")
				.append("<MsgVersion>0000</MsgVersion>")
				.append(new StringBuffer("<RequestorChannelId>").append(escapeXml(bean.RequestorChannelId)).append("</RequestorChannelId>").toString())
				.append(new StringBuffer("<SrDate>").append(sdfSrDate.get().format(new Date())).append("</SrDate>").toString())
				.append("<RequestorUserId>SVCUSER</RequestorUserId>")
				.append("<RequestorLanguage>E</RequestorLanguage>")
				.append("<ReturnCode/>")
				.append("<ReturnDesc/>")
				.append("</BSL_HEADER>")
				.append("<Chargeable>Y</Chargeable>")
				.append("<ChargeAmount/>")				
				.append(new StringBuffer("<ChannelTransId>SVCUSER_").append(requestId).append("</ChannelTransId>").toString())
				.append("<AccountNumber/>")
				.append(new StringBuffer("<MSISDN>").append(escapeXml(bean.msisdn)).append("</MSISDN>").toString())
				.append("<PricingPlan/>")
				.append("<CustomerCategory/>")
				.append("<PackageId/>")
				.append("<ServiceName>MULTI_SIM</ServiceName>")
				.append("<ServiceType/>")
				.append("<Plan/>")
				.append("<Operation>UPDATE_SS_GROUP</Operation>")
				.append("<SubscriptionType>MONTHLY</SubscriptionType>")
				.append("<ReplyToRequester>Y</ReplyToRequester>")
				.append("<AsyncReplyToRequester/>")
				.append("<AsyncReplyQueueName/>")
				.append("<AsyncReplyQueueManager/>")
				.append("<Params>")
				.append("<Param>")
				.append("<Key>SIM_ID</Key>")
					.append(new StringBuffer("<Value>").append(escapeXml(bean.SIMID)).append("</Value>").toString())
				.append("</Param>")
				.append("<Param>")
				.append("<Key>SERVICE_GROUP</Key>")
					.append(new StringBuffer("<Value>").append(escapeXml(bean.serviceGroup)).append("</Value>").toString())
				.append("</Param>")
				.append("<Param>")
				.append("<Key>Current_SIM</Key>")
					.append(new StringBuffer("<Value>").append(escapeXml(bean.currentSIM)).append("</Value>").toString())
				.append("</Param>")
				.append("</Params>")
				.append("<PromotionalRenewal>")
				.append("<OverridingFee/>")
				.append("<OverridingPeriod/>")
				.append("</PromotionalRenewal>")
				.append("</MOBILY_BSL_MESSAGE>").toString();

		
		return request;
	}

	/**
	 * Replaces the five XML special characters with entities, so "A&B" becomes "A&amp;B".
	 * String.valueOf turns a null argument into the text "null", so a null field is sent as "null"
	 * rather than failing.
	 */
	private static String escapeXml(String value)
	{
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray())
		{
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

	
	 
	/**
	 * Parses the reply and takes the first MOBILY_BSL_MESSAGE element. It scans that element's
	 * direct children for BSL_HEADER and appends the text of each ReturnCode child found there. On
	 * any exception the trace is printed and the text collected so far is returned, possibly "".
	 * The exceptions include an unparseable reply, a missing root element (NullPointerException)
	 * and an empty ReturnCode that has no child node.
	 */
	String getReturnCode(String response, String msisdn, String requestId)
	{
		String res = "";
		try
		{
			Document doc = ParserUtil.parseXMLString(response, msisdn, requestId);

			Node rootNode = null;
			
			rootNode = doc.getElementsByTagName("MOBILY_BSL_MESSAGE").item(0);
			NodeList nl = rootNode.getChildNodes();

			for(int i=0; i<nl.getLength(); i++)
			{
				if(nl.item(i).getNodeName().equals("BSL_HEADER"))
				{
					NodeList innerNodeList = nl.item(i).getChildNodes();
					for(int j=0; j<innerNodeList.getLength(); j++)
					{
						Node myElement = innerNodeList.item(j);
					
						if( myElement.getNodeName().equals("ReturnCode"))
						{
							// Values are appended rather than replaced, so two ReturnCode elements
							// holding "0" and "5" yield "05".
							res = new StringBuffer(String.valueOf(res)).append(myElement.getFirstChild().getNodeValue().toString()).toString();							
						}
					}
				}
			}
	
			return res;
		   
		}
		catch (Exception e) 
		{
			System.out.println(new StringBuffer("exception").append(e.getMessage()).toString());
			e.printStackTrace();
		}
		
		return res;
	}

	
	
	
	
	/**
	 * Synchronized so that concurrent callers never share a counter value. The counter wraps from
	 * 9999 back to 1000, so the suffix stays four digits.
	 */
	private static synchronized String getRequestId()
	{
		if(id > 9999)
			id = 1000;
		
		return new StringBuffer(String.valueOf(new Date().getTime())).append(id++).toString();
	}
	
	
	
	/**
	 * Cannot throw from parsing, because getReturnCode catches its own errors. A ReturnCode of "0"
	 * gives "RESP:0;", and a reply with no ReturnCode gives "RESP:;".
	 */
	String getResponse(String response, String msisdn, String requestId)
	{
		StringBuilder res = new StringBuilder("RESP:");
	
		res.append(getReturnCode(response, msisdn, requestId));
		res.append(";");
		
		return res.toString();
	}

	
	public String updateServiceGroup(UpdateServiceGroupBean bean) 
	{
		String resp = "";
		String requestId = getRequestId();
		long startTime= System.currentTimeMillis();
		
		try
		{
			String request = getUpdateServiceGroupRequest(requestId, bean);
			
			String reply = InitMQ.getMQHandler().sendToMQWithReply(
					request, ConstantsUtil.MOBILY_FUNC_SS_SUB_MONTHLY_REQUEST, ConstantsUtil.SS_SUBSCRIBE_PP_RESPONSE, null);
			
			// The parser receives an empty request id for this reply, not the id generated above.
			resp = getResponse(reply, bean.msisdn, "");
			
		}
		catch(Exception exp)
		{
			LoggingClass.logError(new StringBuffer("updateServiceGroup - bean: ").append(bean)
					.append(", RequestId: ").append(requestId).toString(), exp);
			// "-1" is used only for failures while building or sending; reply codes come from the
			// ReturnCode element.
			resp = "RESP:-1;";
		}
		
		long endTime = System.currentTimeMillis();
		
		LoggingClass.logInfo(new StringBuffer("updateServiceGroup - bean: ").append(bean).append(", RequestId: ").append(requestId)
				.append(" Processing Time [").append(endTime - startTime).append(" ms] RESPONSE: ")
				.append(resp).toString());
		
		return resp;
	}

}
