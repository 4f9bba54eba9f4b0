/*
 * Sends a video-call monthly subscription request over MQ and turns the reply into a result
 * string. Subscribe takes an id from the synchronized getRequestId, builds the message with
 * getSubscriptionRequest, waits for the reply, and passes it to getResponse, which wraps the
 * Name#Value# pairs produced by getReplyFields. Failures anywhere on that path end as "RESP:-1;".
 * The static id counter belongs to this class alone.
 */
package vas.postpaidrevamp;

import java.text.SimpleDateFormat;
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
import vas.util.ParserMain;

/**
 * Builds the caller's video call subscription request and reduces the reply to "RESP:Name#Value#...;".
 */
public class VideoCall {
  /**
   * Counter suffix for request ids, touched only inside the synchronized getRequestId so
   * concurrent callers never read the same value.
   */
  private static int id = 1000;

  // current time in millis followed by a rolling 4-digit counter
  private static synchronized String getRequestId() {
    // Resetting before appending means 9999 is used once and the following call restarts at 1000,
    // so the appended suffix is always four digits.
    if (id > 9999) id = 1000;
    return new StringBuffer(String.valueOf(new Date().getTime())).append(id++).toString();
  }

  /**
   * One formatter per thread, since SimpleDateFormat is not thread-safe; this class never uses it.
   */
  private static final ThreadLocal<SimpleDateFormat> SDF = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMddHHmmss"));

  /**
   * The caller's channel, account, line and operation go into the request, escaped.
   */
  String getSubscriptionRequest(SupplementaryServiceBean bean, String requestId) {
    String req = "";
    req =
        new StringBuilder("<MOBILY_BSL_MESSAGE>")
            .append("<BSL_HEADER>")
            .append("<FuncId>SUPPLEMENTARY_SERVICE</FuncId>")
            .append("<SecurityKey></SecurityKey>")
            .append("<MsgVersion>0001</MsgVersion>")
            .append("<RequestorChannelId>").append(ParserMain.escapeXml(bean.channelId)).append("</RequestorChannelId>")
            .append("<SrDate>20070925235846</SrDate>")
            .append("<RequestorUserId>").append(ParserMain.escapeXml(bean.channelId)).append("</RequestorUserId>")
            .append("<RequestorLanguage>E</RequestorLanguage>")
            .append("<ReturnCode>0000</ReturnCode>")
            .append("<ReturnDesc></ReturnDesc>")
            .append("</BSL_HEADER>")
            .append("<Chargeable>Y</Chargeable>")
            .append("<ChargeAmount></ChargeAmount> ")
            .append("<ChannelTransId>").append(ParserMain.escapeXml(bean.channelId)).append("_").append(requestId).append("</ChannelTransId>")
            .append("<AccountNumber>").append(ParserMain.escapeXml(bean.accountNumber)).append("</AccountNumber>")
            .append("<MSISDN>").append(ParserMain.escapeXml(bean.msisdn)).append("</MSISDN>")
            .append("<PricingPlan>1</PricingPlan> ")
            .append("<CustomerCategory>Individual</CustomerCategory>")
            .append("<PackageId>1196</PackageId>")
            .append("<ServiceName>VCM</ServiceName>")
            .append("<ServiceType>50MINUTES/100MINUTES/500MINUTES</ServiceType>")
            .append("<Plan></Plan>")
            .append("<Operation>").append(ParserMain.escapeXml(bean.operation)).append("</Operation>")
            .append("<SubscriptionType>MONTHLY</SubscriptionType>")
            .append("<ReplyToRequester>Y</ReplyToRequester>  ")
            .append("<PromotionalRenewal>")
            .append("<OverridingFee></OverridingFee>")
            .append("<OverridingPeriod></OverridingPeriod>")
            .append("</PromotionalRenewal>")
            .append("</MOBILY_BSL_MESSAGE>")
            .toString();
    return req;
  }

  /**
   * Always waits for a reply, matching the fixed ReplyToRequester Y in the request. For the sample
   * reply in main the result is "RESP:ReturnCode#0000#SrStatus#2#ServiceRequestId#SR_489489718#;",
   * since ChannelTransId is skipped and pairs follow reply order.
   */
  public String Subscribe(SupplementaryServiceBean bean) {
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
      // A reply that fails to parse throws from getReplyFields and gives "RESP:-1;".
      resp = getResponse(reply, bean.msisdn, requestId);
    } catch (Exception exp) {
      // The error log and the info log below both carry the MSISDN and request id, so one call can
      // be traced through both.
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

  /**
   * Adds only the "RESP:" prefix and the ';' terminator; it has no catch, so an exception from
   * getReplyFields reaches Subscribe.
   */
  String getResponse(String response, String msisdn, String requestId) throws Exception {
    StringBuilder res = new StringBuilder("RESP:");
    res.append(getReplyFields(response, msisdn, requestId));
    res.append(";");
    return res.toString();
  }

  // collects "Name#Value#" for the header ReturnCode and the ServiceRequestId and SrStatus elements
  protected static String getReplyFields(String response, String msisdn, String requestId) throws Exception {
    String res = "";
    try {
      Document doc = ParserUtil.parseXMLString(response, msisdn, requestId);
      Node rootNode = null;
      // Only direct children of the first MOBILY_BSL_MESSAGE element are scanned; a reply without
      // that element leaves rootNode null and the next line throws.
      rootNode = doc.getElementsByTagName("MOBILY_BSL_MESSAGE").item(0);
      NodeList nl = rootNode.getChildNodes();
      for (int i = 0; i < nl.getLength(); i++) {
        if (nl.item(i) instanceof Element) {
          Element element = (Element) nl.item(i);
          if (nl.item(i).getNodeName().equals("BSL_HEADER")) {
            NodeList innerNl = element.getChildNodes();
            for (int cnt = 0; cnt < innerNl.getLength(); cnt++) {
              // Every ReturnCode child of the header is appended; an empty ReturnCode has no first
              // child and throws.
              if (innerNl.item(cnt).getNodeName().equals("ReturnCode")) {
                res = new StringBuffer(String.valueOf(res)).append("ReturnCode#").append(innerNl.item(cnt).getFirstChild().getNodeValue()).append("#").toString();
              }
            }
          } else {
            // Other top-level elements such as ChannelTransId are skipped; the two kept names are
            // appended in the order they appear in the reply.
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
      // The exception is printed and rethrown, so the caller, not this method, decides the result
      // string.
      throw e;
    }
    return res;
  }

  public static void main(String[] a) {
    // Sample reply in the shape getReplyFields reads: a header with ReturnCode, then SrStatus,
    // ChannelTransId and ServiceRequestId at the top level.
    String str =
        "<MOBILY_BSL_MESSAGE><BSL_HEADER><FuncId>SUPPLEMENTARY_SERVICE</FuncId><SecurityKey></SecurityKey><MsgVersion>0001</MsgVersion><RequestorChannelId>SIEBEL</RequestorChannelId><SrDate>20070925235846</SrDate><RequestorUserId>USR00001</RequestorUserId><RequestorLanguage>E</RequestorLanguage><ReturnCode>0000</ReturnCode><ReturnDesc></ReturnDesc></BSL_HEADER><SrStatus>2</SrStatus><ChannelTransId>1-5441926571</ChannelTransId><ServiceRequestId>SR_489489718</ServiceRequestId></MOBILY_BSL_MESSAGE>";
  }
}
