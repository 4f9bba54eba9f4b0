/*
 * Parses XML text into a DOM Document with the Xerces DOMParser, and escapes XML special
 * characters in plain strings. parseXMLString turns off external general entities, external
 * parameter entities and external DTD loading before it parses. On any failure it logs the
 * caller's MSISDN and request id, then rethrows the same exception.
 */
package vas.util;

import java.io.IOException;
import java.io.StringReader;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import vas.mq.util.LoggingClass;

public class ParserMain {

    public static Document parseXMLString(String aXMLStr,String msisdn, String requestId) throws Exception {

        DOMParser parser = new DOMParser();

        try {

            // keep external entities and DTDs from being resolved
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

            StringReader strReader = new StringReader(aXMLStr);
            InputSource inputSource = new InputSource(strReader);

            parser.parse(inputSource);
            // Reached only when parsing succeeds; a StringReader holds nothing beyond the string
            // itself.
            strReader.close();

        } catch (IOException ex) {
            LoggingClass.logError("parseXMLString - MSISDN: "+msisdn+", RequestId: "+requestId, ex);
            throw ex;
        } catch (SAXException saxEX) {
            LoggingClass.logError("parseXMLString - MSISDN: "+msisdn+", RequestId: "+requestId, saxEX);
            throw saxEX;
        } catch (Exception exp) {
            LoggingClass.logError("parseXMLString - MSISDN: "+msisdn+", RequestId: "+requestId, exp);
            throw exp;
        }

        // Returns the tree built by the parse call above.
        return parser.getDocument();
    }

    /**
     * Replaces each of the five XML special characters with its entity and copies every other
     * character unchanged, so "a<b & 'c'" becomes "a&lt;b &amp; &apos;c&apos;". A null input gives
     * null.
     */
    public static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        // The initial capacity is the input length, and the builder grows when entities make the
        // text longer.
        StringBuilder sb = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            switch (c) {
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
