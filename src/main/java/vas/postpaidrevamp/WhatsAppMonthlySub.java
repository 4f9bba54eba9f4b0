/*
 * Sends a WhatsApp monthly subscription request over MQ and returns a result string built from the
 * reply. subscribe takes an id from the synchronized getRequestId, builds the message in
 * getSubscriptionRequest with escapeXml applied to the channel, MSISDN and operation, waits for
 * the reply, and passes it through getResponse to getReplyFields. The static id counter belongs to
 * this class alone, and any exception on that path becomes "RESP:-1;".
 */
package vas.postpaidrevamp;

import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import vas.customerprofile.util.ParserUtil;
import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.supplementaryservice.SupplementaryServiceBean;
import vas.util.InitMQ;

public class WhatsAppMonthlySub {

  /**
   * Request-id suffix counter, read and advanced only in getRequestId, which holds the class lock,
   * so two concurrent callers never get the same value.
   */
  private static int id = 1000;

  /**
   * Only channelId, msisdn and operation come from the bean; account number, SrDate, service name
   * and service type are fixed text. ChannelTransId joins channelId and requestId with "_".
   */
  String getSubscriptionRequest(SupplementaryServiceBean bean, String requestId) {
    String req = "";
    req =
        new StringBuilder("<MOBILY_BSL_MESSAGE>")
            .append("<BSL_HEADER>")
            .append("<FuncId>SUPPLEMENTARY_SERVICE</FuncId>")
            .append("<SecurityKey></SecurityKey>")
            .append("<MsgVersion>0001</MsgVersion>")
            .append(new StringBuffer("<RequestorChannelId>").append(escapeXml(bean.channelId)).append("</RequestorChannelId>").toString())
            .append("<SrDate>20070925235846</SrDate>")
            .append(new StringBuffer("<RequestorUserId>").append(escapeXml(bean.channelId)).append("</RequestorUserId>").toString())
            .append("<RequestorLanguage>E</RequestorLanguage>")
            .append("<ReturnCode>0000</ReturnCode>")
            .append("<ReturnDesc></ReturnDesc>")
            .append("</BSL_HEADER>")
            .append("<Chargeable>Y</Chargeable>")
            .append("<ChargeAmount></ChargeAmount> ")
            .append(new StringBuffer("<ChannelTransId>").append(escapeXml(bean.channelId)).append("_").append(requestId).append("</ChannelTransId>").toString())
            .append("<AccountNumber>100000000000001</AccountNumber>")
            .append(new StringBuffer("<MSISDN>").append(escapeXml(bean.msisdn)).append("</MSISDN>").toString())
            .append("<PricingPlan>1</PricingPlan> ")
            .append("<CustomerCategory>Individual</CustomerCategory>")
            .append("<PackageId></PackageId>")
            .append("<ServiceName>WHATSAPP_MONTHLY</ServiceName>")
            .append("<ServiceType> WHATSAPP_PLUS\\GPRS_MONTHLY\\VOICE_MONTHLY\\DATA_MONTHLY </ServiceType>")
            .append("<Plan></Plan>")
            .append(new StringBuffer("<Operation>").append(escapeXml(bean.operation)).append("</Operation>").toString()) // subscribe/unsubscribe
            .append("<SubscriptionType>Monthly</SubscriptionType>")
            .append("<ReplyToRequester>Y</ReplyToRequester> ")
            .append("<PromotionalRenewal>")
            .append("<OverridingFee></OverridingFee>")
            .append("<OverridingPeriod></OverridingPeriod>")
            .append("</PromotionalRenewal>")
            .append("</MOBILY_BSL_MESSAGE>")
            .toString();
    return req;
  }

  /**
   * Builds "Name#Value#" pairs from the direct children of the first MOBILY_BSL_MESSAGE:
   * ReturnCode from BSL_HEADER, then ServiceRequestId and SrStatus in reply order. For a header
   * ReturnCode 0000 followed by SrStatus 2 the result is "ReturnCode#0000#SrStatus#2#". A missing
   * root element or an empty kept element throws, and the exception is printed and rethrown.
   */
  protected String getReplyFields(String response, String msisdn, String requestId) throws Exception {
    String res = "";
    try {
      Document doc = ParserUtil.parseXMLString(response, msisdn, requestId);
      Node rootNode = null;
      rootNode = doc.getElementsByTagName("MOBILY_BSL_MESSAGE").item(0);
      NodeList nl = rootNode.getChildNodes();
      for (int i = 0; i < nl.getLength(); i++) {
        // ReturnCode, ServiceRequestId, SrStatus
        if (nl.item(i) instanceof Element) {
          Element element = (Element) nl.item(i);
          if (nl.item(i).getNodeName().equals("BSL_HEADER")) {
            NodeList innerNl = element.getChildNodes();
            for (int cnt = 0; cnt < innerNl.getLength(); cnt++) {
              // The name check matches only elements, but an empty ReturnCode has no first child
              // and throws here.
              if (innerNl.item(cnt).getNodeName().equals("ReturnCode")) {
                res =
                    new StringBuffer(String.valueOf(res))
                        .append(innerNl.item(cnt).getNodeName().toString())
                        .append("#")
                        .append(innerNl.item(cnt).getFirstChild().getNodeValue())
                        .append("#")
                        .toString();
              }
            }
          } else {
            // Every other top-level element is ignored; names are written from the element itself,
            // which here always equals one of the two checked names.
            if (nl.item(i).getNodeName().equals("ServiceRequestId")
                || nl.item(i).getNodeName().equals("SrStatus")) {
              System.out.println(nl.item(i).getNodeName());
              res =
                  new StringBuffer(String.valueOf(res))
                      .append(element.getTagName().toString())
                      .append("#")
                      .append(element.getFirstChild().getNodeValue().toString())
                      .append("#")
                      .toString();
            }
          }
        }

      }
    } catch (Exception e) {
      System.out.println(new StringBuffer("exception").append(e.getMessage()).toString());
      e.printStackTrace();
      throw e;
    }
    // The collected pairs are printed to standard output on each successful parse, besides the
    // caller's log.
    System.out.println(new StringBuffer("res=").append(res).toString());
    return res;
  }

  /**
   * No catch here: a failure in getReplyFields propagates to subscribe, which turns it into
   * "RESP:-1;"; on success the pairs are framed as "RESP:...;".
   */
  String getResponse(String response, String msisdn, String requestId) throws Exception {
    StringBuilder res = new StringBuilder("RESP:");
    res.append(getReplyFields(response, msisdn, requestId));
    res.append(";");
    return res.toString();
  }

  /**
   * Request-reply call: waits on the response queue named by SS_SUBSCRIBE_PP_RESPONSE and logs the
   * timing and the final string whether or not it succeeded.
   */
  public String subscribe(SupplementaryServiceBean bean) {
    String resp = "";
    String requestId = getRequestId();
    long startTime = System.currentTimeMillis();
    try {
      String request = getSubscriptionRequest(bean, requestId);
      String reply =
          InitMQ.getMQHandler()
              .sendToMQWithReply(
                  request,
                  ConstantsUtil.MOBILY_FUNC_SS_SUB_MONTHLY_REQUEST,
                  ConstantsUtil.SS_SUBSCRIBE_PP_RESPONSE,
                  null);
      // An exception thrown while building, sending or parsing yields "RESP:-1;".
      resp = getResponse(reply, bean.msisdn, requestId);
    } catch (Exception exp) {
      LoggingClass.logError(
          new StringBuffer("setPrepaidPackageConversion - MSISDN: ")
              .append(bean.msisdn)
              .append(", RequestId: ")
              .append(requestId)
              .toString(),
          exp);
      resp = "RESP:-1;";
    }
    long endTime = System.currentTimeMillis();

    LoggingClass.logInfo(
        new StringBuffer("setPrepaidPackageConversion - MSISDN: ")
            .append(bean.msisdn)
            .append(", RequestId: ")
            .append(requestId)
            .append(" Processing Time [")
            .append(endTime - startTime)
            .append(" ms] RESPONSE: ")
            .append(resp)
            .toString());
    return resp;
  }

  // current time in millis followed by a rolling 4-digit counter
  private static synchronized String getRequestId() {
    // Reset before append, so suffixes run 1000 to 9999 and the 9001st call after a reset starts
    // over at 1000.
    if (id > 9999) id = 1000;
    return new StringBuffer(String.valueOf(new Date().getTime())).append(id++).toString();
  }

  /**
   * Replaces &, <, >, double and single quotes with their entities and passes other characters
   * through, so "a'b&c" becomes "a&apos;b&amp;c"; a null value becomes the text "null".
   */
  private static String escapeXml(Object value) {
    String text = String.valueOf(value);
    StringBuilder out = new StringBuilder(text.length());
    for (char c : text.toCharArray()) {
      switch (c) {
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

}
