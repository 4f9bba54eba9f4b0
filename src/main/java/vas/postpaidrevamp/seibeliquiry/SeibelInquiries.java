/*
 * Looks up a subscriber's discount slab through an asset inquiry sent over MQ. The public getSlab
 * takes a request id and has getAssetRequest build the inquiry for the msisdn and item type. It
 * sends the inquiry, then hands the reply to the package-level getSlab, which parses it with
 * parseXMLString and collects the slab values. On success the result is "RESP:0SLAB,<slab>;", e.g.
 * slab 3 gives "RESP:0SLAB,3;". The static id counter behind getRequestId is the only shared
 * state.
 */
package vas.postpaidrevamp.seibeliquiry;

import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import vas.customerprofile.util.ParserUtil;
import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

public class SeibelInquiries
{
	private static int id=1000;
	
	// current time in milliseconds followed by a rolling four-digit counter
	private static synchronized String getRequestId()
	{
		// Wraps at 10000 back to 1000 so the suffix always has four digits.
		if(id>9999)
			id=1000;
		return new StringBuffer(String.valueOf(new Date().getTime())).append(id++).toString();
	}
	public String getSlab(String msisdn, String itemType)
	{
		String resp = "RESP:0";
        	String requestId = getRequestId();
	
		// The request is built outside the try, so only the send and the reply handling are
		// covered by the catch below.
		String request = getAssetRequest(msisdn,requestId,itemType);
		try
		{
			String assetResp = InitMQ.getMQHandler().sendToMQWithReply(request, ConstantsUtil.SEIBEL_ASSET_REQUEST, ConstantsUtil.SEIBEL_ASSET_RESPONSE, null);
			// The inner getSlab handles its own errors and returns an empty or partial string, so
			// a bad reply still yields "RESP:0SLAB," followed by nothing or by whatever was found
			// first. It gets empty msisdn and requestId, so its parse error logs carry blanks.
			resp = new StringBuffer(String.valueOf(resp)).append("SLAB,").append(getSlab(assetResp,"","")).toString();
		}
		catch(Exception e)
		{
			// On failure the caller gets "RESP:-1;", as from its siblings.
			resp = "RESP:-1";
			e.printStackTrace();
		}
		// Appended after the try/catch, so both the success string and the failure string end with
		// ';'.
		resp = new StringBuffer(String.valueOf(resp)).append(";").toString();
		return resp;
	}
	/**
	 * This expects a root EAI_RESPONSE whose last child holds the entries. It matches an entry by
	 * the text "Discount Slab" in the entry's text.
	 */
	String getSlab(String response, String msisdn, String requestId)
	{
		String res = "";
		try
		{
			Document doc = parseXMLString(response,msisdn, requestId);
			Node rootNode = null;
			// If the reply has no EAI_RESPONSE element, item(0) is null and the next call throws;
			// the catch then returns an empty result.
			rootNode = doc.getElementsByTagName("EAI_RESPONSE").item(0);
			Node tNode = null;
			Node tNode2 = null;
			Node tNode3 = null;
			tNode =  rootNode.getLastChild();
			for(int i=0;i<tNode.getChildNodes().getLength();i++)
			{
				// getTextContent includes all descendant text, so an entry matches when the label
				// appears anywhere inside it.
				if(tNode.getChildNodes().item(i).getTextContent().indexOf("Discount Slab")>=0)
				{
					String slab = null;
					tNode2 = tNode.getChildNodes().item(i);
					for(int k=0;k<tNode2.getChildNodes().getLength();k++)
					{
						// The child that holds "Discount Slab" is followed by the one that holds the
						// slab value.
						if(tNode2.getChildNodes().item(k).getTextContent().indexOf("Discount Slab")>=0)
						{
							// Steps to the node after the label, and the loop's own k++ then skips
							// past that value node. If the label sits in the last child, item(k)
							// is null and the next call throws, so only the values found so far
							// are returned.
							k++;
							tNode3 = tNode2.getChildNodes().item(k);
							slab = ParserUtil.getValueFromNode(tNode3.getChildNodes(),"value","value");
							// Values from several matches are joined with no separator; e.g. slabs
							// "2" and "5" give "25".
							res = new StringBuffer(String.valueOf(res)).append(slab).toString();
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return res;
	}
	String getAssetRequest(String msisdn, String requestId, String itemType)
	{
		// A new formatter per call, since SimpleDateFormat is not thread-safe. The timestamp is
		// fourteen digits, from the year down to the seconds.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String req = new StringBuffer("<MOBILY_BSL_SR>")
					.append("<SR_HEADER>")
						.append("<FuncId>ASSET_INQ_SIEBEL</FuncId>")
						.append("<RequestorChannelId>USSD</RequestorChannelId>")
						.append("<EAI_TSTMP>").append(sdf.format(new Date())).append("</EAI_TSTMP>")
					.append("</SR_HEADER>")
					.append("<inquiryCriteria>")
						.append("<MSISDN>").append(msisdn).append("</MSISDN>")
						.append("<ItemType>").append(itemType).append("</ItemType>")
						.append("<Bundle></Bundle>")
					.append("</inquiryCriteria>")
					.append("</MOBILY_BSL_SR>").toString();
		return req;
	}
	public static Document parseXMLString(String aXMLStr,String msisdn, String requestId) throws Exception
        {
                DOMParser parser = new DOMParser();
                
                try
                {
                        // reject DTDs so external entities cannot be resolved
                        parser.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                        StringReader strReader = new StringReader(aXMLStr);
                        InputSource inputSource = new InputSource(strReader);
                        parser.parse(inputSource);
                        strReader.close();
                }
                catch (IOException ex)
                {
                        // Each catch logs with the MSISDN and request id and rethrows the same
                        // exception, so callers see the parser's own failure type. IOException and
                        // SAXException must come before Exception for the code to compile.
                        LoggingClass.logError(new StringBuffer("parseXMLString - MSISDN: ").append(msisdn).append(", RequestId: ").append(requestId).toString(),ex);
                        throw ex;
                }
                catch(SAXException saxEX)
                {
                        LoggingClass.logError(new StringBuffer("parseXMLString - MSISDN: ").append(msisdn).append(", RequestId: ").append(requestId).toString(),saxEX);
                        throw saxEX;
                }
                catch (Exception exp)
                {
                        LoggingClass.logError(new StringBuffer("parseXMLString - MSISDN: ").append(msisdn).append(", RequestId: ").append(requestId).toString(),exp);
                        throw exp;
                }
                // Reached only after a successful parse, so the document returned is the tree
                // built from aXMLStr.
                return parser.getDocument();
        }
}
