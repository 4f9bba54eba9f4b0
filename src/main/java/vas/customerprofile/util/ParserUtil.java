package vas.customerprofile.util;

import java.text.SimpleDateFormat;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import vas.util.ParserMain;

/**
 * The shared request builders and reply parsers of the service calls.
 */
public class ParserUtil {
	/**
	 * Shared, and SimpleDateFormat keeps mutable state, so concurrent format calls can interleave.
	 */
	public static SimpleDateFormat sdfSrDate = new SimpleDateFormat("yyyyMMddHHmmss");

	public static Document parseXMLString(String aXMLStr, String msisdn, String requestId) throws Exception {
		return ParserMain.parseXMLString(aXMLStr, msisdn, requestId);
	}
	/**
	 * The xpath is split on "/" and empty segments are skipped. Each matching non-terminal segment
	 * descends into that node's children and restarts the scan at index 0. The first node named
	 * element gives its first child's text, or null.
	 */
	public static String getValueFromNode(NodeList nl, String xpath, String element)
        {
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
                                                if (nl.item(j).getLocalName().equalsIgnoreCase(element))
                                                {
                                                        Element l_Node = (Element)nl.item(j);
                                                        if(l_Node.getFirstChild() != null)
                                                                value = l_Node.getFirstChild().getNodeValue();
                                                        break;
                                                }
                                                else
                                                {
                                                        nl = nl.item(j).getChildNodes();
                                                        // Setting j to -1 makes the j++ that follows restart
                                                        // at index 0 of the new child list.
                                                        j = -1;
                                                }
                                        }
                                }
                        }
                }
                return value;
        }
	/**
	 * This returns the first node named nodeListName that has a child element key whose text
	 * equals value, ignoring case and trimming only value. If none matches, it returns null.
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
                                retNode = nl.item(j);
                                for(int k = 0; k < retNl.getLength(); k++)
                                {
                                        // The instanceof check skips text nodes. A
                                        // non-namespace-aware DOM can still give a null local name
                                        // here.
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
	 * This returns the first node whose local name matches nodeName, ignoring case, or null if
	 * there is none.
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
