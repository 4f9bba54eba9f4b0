/*
 * Builds a monthly supplementary-service request message in XML from the caller's bean and sends
 * it over MQ, either without waiting (SubscribeFF) or waiting for a reply (Subscribe). Both entry
 * points take a fresh id from getRequestId, pass it to getSubscriptionRequest, which embeds it in
 * ChannelTransId, and log the elapsed time with the final result string. Subscribe hands the reply
 * to getResponse, which reads the return code and the charge and MRC amounts, with hasChildText
 * picking the matching Param entries. The only shared state is the static id counter, guarded by
 * the class lock through the synchronized getRequestId.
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

public class SupplementaryServiceSub {

  /**
   * Counter suffix for request ids, shared by every instance of this class and read and advanced
   * only inside the synchronized getRequestId, so two callers never read the same value of it at
   * once.
   */
  private static int id = 1000;

  // current time in millis followed by a rolling 4-digit counter
  private static synchronized String getRequestId() {
    // The reset runs before the append, so 9999 is still used: with id at 9999 the call appends
    // 9999 and leaves 10000, and the next call resets to 1000 and appends that.
    if (id > 9999)
      id = 1000;
    return new StringBuffer(String.valueOf(new Date().getTime())).append(id++)
        .toString();
  }

  /**
   * Fire-and-forget variant: 'N' goes into ReplyToRequester and sendMessageOnly returns without a
   * reply, so "RESP:0;" means only that building and sending did not throw, not that the
   * subscription took effect.
   */
  public String SubscribeFF(SupplementaryServiceBean bean) {
    String resp = "";
    String requestId = getRequestId();
    long startTime = System.currentTimeMillis();
    try {
      String request = getSubscriptionRequest(bean, requestId, 'N');
      InitMQ.getMQHandler().sendMessageOnly(request,
          ConstantsUtil.MOBILY_FUNC_SS_SUB_MONTHLY_REQUEST, null, null);
      resp = "RESP:0;";
    } catch (Exception exp) {
      // Any exception from building or sending is logged with the MSISDN and request id, and the
      // caller gets "RESP:-1;" instead of an exception.
      LoggingClass.logError(
          new StringBuffer("setPrepaidPackageConversion - MSISDN: ")
              .append(bean.msisdn).append(", RequestId: ").append(requestId)
              .toString(),
          exp);
      resp = "RESP:-1;";
    }
    // Timing covers message building and the send; the result string is logged on both the success
    // and the failure path.
    long endTime = System.currentTimeMillis();

    LoggingClass.logInfo(
        new StringBuffer("setPrepaidPackageConversion - MSISDN: ")
            .append(bean.msisdn).append(", RequestId: ").append(requestId)
            .append(" Processing Time [").append(endTime - startTime)
            .append(" ms] RESPONSE: ").append(resp).toString());
    return resp;
  }

  /**
   * Request-reply variant: 'Y' goes into ReplyToRequester and sendToMQWithReply waits on the
   * response queue; the return value is whatever getResponse builds, for example
   * "RESP:0000:CHARGE,10:MRC,5;".
   */
  public String Subscribe(SupplementaryServiceBean bean) {
    String resp = "";
    String requestId = getRequestId();
    long startTime = System.currentTimeMillis();
    try {
      String request = getSubscriptionRequest(bean, requestId, 'Y');
      String reply = InitMQ.getMQHandler().sendToMQWithReply(request,
          ConstantsUtil.MOBILY_FUNC_SS_SUB_MONTHLY_REQUEST,
          ConstantsUtil.SS_SUBSCRIBE_PP_RESPONSE, null);
      // A reply that getResponse cannot parse comes back as "RESP:-1;".
      resp = getResponse(reply, bean.msisdn, requestId);
    } catch (Exception exp) {
      LoggingClass.logError(
          new StringBuffer("setPrepaidPackageConversion - MSISDN: ")
              .append(bean.msisdn).append(", RequestId: ").append(requestId)
              .toString(),
          exp);
      resp = "RESP:-1;";
    }
    long endTime = System.currentTimeMillis();

    LoggingClass.logInfo(
        new StringBuffer("setPrepaidPackageConversion - MSISDN: ")
            .append(bean.msisdn).append(", RequestId: ").append(requestId)
            .append(" Processing Time [").append(endTime - startTime)
            .append(" ms] RESPONSE: ").append(resp).toString());
    return resp;
  }

  /**
   * Builds "RESP:" + code + optional amounts + ";". The code comes from the first ErrorCode
   * element anywhere in the reply if one exists, otherwise from each ReturnCode child of the first
   * BSL_HEADER, so two such children would be concatenated. Then each Param under the first Params
   * element whose text matches MDM_CHARGEAMOUNT or MDM_MRCAMOUNT adds ":CHARGE,v" or ":MRC,v" in
   * document order. Example: ReturnCode 0000 with Params holding MDM_CHARGEAMOUNT=10 then
   * MDM_MRCAMOUNT=5 gives "RESP:0000:CHARGE,10:MRC,5;". Any exception, a parse failure included,
   * gives "RESP:-1;".
   */
  String getResponse(String response, String msisdn, String requestId) {
    String res = "RESP:";
    try {
      Document doc = ParserUtil.parseXMLString(response, msisdn, requestId);
      Node rootNode = null;
      // ErrorCode takes precedence: when it is present, the header ReturnCode is not read at all.
      rootNode = doc.getElementsByTagName("ErrorCode").item(0);
      if (rootNode == null) {
        rootNode = doc.getElementsByTagName("BSL_HEADER").item(0);
        // Throws if the reply has neither an ErrorCode nor a BSL_HEADER element; the catch below
        // then returns "RESP:-1;".
        NodeList nl = rootNode.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
          if (nl.item(i).getNodeName().equals("ReturnCode")) {
            res = new StringBuffer(String.valueOf(res))
                .append(((Element) nl.item(i)).getFirstChild()
                    .getNodeValue().toString())
                .toString();
          }
        }
      } else if (rootNode instanceof Element) {
        Element lnode = (Element) rootNode;
        res = new StringBuffer(String.valueOf(res))
            .append(lnode.getFirstChild().getNodeValue().toString())
            .toString();
      }
      // A reply without a Params element throws here, and the result is "RESP:-1;".
      rootNode = doc.getElementsByTagName("Params").item(0);
      // append the values of the MDM_CHARGEAMOUNT and MDM_MRCAMOUNT params
      for (int i = 0; i < rootNode.getChildNodes().getLength(); i++) {
        // Whitespace text nodes between Param elements also pass through here; they have no
        // children, so hasChildText returns false for them and they add nothing.
        Node paramNode = rootNode.getChildNodes().item(i);
        System.out.println(paramNode.getNodeName());
        // A Param matches when any of its element children, Key or Value, has exactly this text;
        // every Value child of a matching Param is then appended.
        if (hasChildText(paramNode, "MDM_CHARGEAMOUNT")) {
          NodeList att = paramNode.getChildNodes();
          for (int j = 0; j < att.getLength(); j++) {
            if (att.item(j).getNodeName().equals("Value")) {
              res = new StringBuffer(String.valueOf(res))
                  .append(":CHARGE,")
                  .append(((Element) att.item(j)).getFirstChild()
                      .getNodeValue().toString())
                  .toString();
            }
          }
        }
        if (hasChildText(paramNode, "MDM_MRCAMOUNT")) {
          NodeList att = paramNode.getChildNodes();
          for (int j = 0; j < att.getLength(); j++) {
            if (att.item(j).getNodeName().equals("Value")) {
              res = new StringBuffer(String.valueOf(res))
                  .append(":MRC,")
                  .append(((Element) att.item(j)).getFirstChild()
                      .getNodeValue().toString())
                  .toString();
            }
          }
        }
      }
      // The terminating ';' is appended only on success; the failure path sets the complete
      // "RESP:-1;" itself.
      res = new StringBuffer(String.valueOf(res)).append(";").toString();
      return res;
    } catch (Exception e) {
      e.printStackTrace();
      res = "RESP:-1;";
    }
    return res;
  }

  // true if any child element of the node has the given text
  private boolean hasChildText(Node node, String string) {
    // Only the first child's value of each child element is compared, with exact, case-sensitive
    // equals, so text surrounded by spaces does not match.
    NodeList paramAttributes = node.getChildNodes();
    for (int j = 0; j < paramAttributes.getLength(); j++) {
      Node attribute = paramAttributes.item(j);// key node or value node
      if (attribute instanceof Element) {
        if (((Element) attribute).getFirstChild() != null) {
          if (((Element) attribute).getFirstChild().getNodeValue().toString()
              .equals(string))
            return true;
        }
      }
    }
    return false;
  }

  /**
   * Each bean field placed in the message goes through escapeXml so markup characters in it cannot
   * break the XML; the remaining fields are fixed text. ChannelTransId is channelId + "_" +
   * requestId, which ties the message to the id the caller logs.
   */
  String getSubscriptionRequest(SupplementaryServiceBean bean, String requestId,
      char replyToRequester) {
    String req = "";
    // A new SimpleDateFormat per call keeps the formatter out of shared state, since
    // SimpleDateFormat is not thread-safe; SrDate is the current time in the default time zone as
    // yyyyMMddHHmmss.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
    req = new StringBuffer(
        "<MOBILY_BSL_MESSAGE><BSL_HEADER><FuncId>SUPPLEMENTARY_SERVICE</FuncId>")
            .append("<SecurityKey/>")
            .append("<MsgVersion>0001</MsgVersion>")
            .append("<RequestorChannelId>").append(escapeXml(bean.channelId))
            .append("</RequestorChannelId>").append("<SrDate>")
            .append(sdf.format(new Date())).append("</SrDate>")
            .append("<RequestorUserId>").append(escapeXml(bean.channelId))
            .append("</RequestorUserId>")
            .append("<RequestorLanguage>E</RequestorLanguage>")
            .append("<ReturnCode>0000</ReturnCode>").append("<ReturnDesc/>")
            .append("</BSL_HEADER>").append("<Chargeable>Y</Chargeable>")
            .append("<ChargeAmount/> ")
            .append("<ChannelTransId>").append(escapeXml(bean.channelId)).append("_")
            .append(requestId).append("</ChannelTransId>")
            .append("<AccountNumber>").append(escapeXml(bean.accountNumber))
            .append("</AccountNumber>").append("<MSISDN>").append(escapeXml(bean.msisdn))
            .append("</MSISDN>").append("<PricingPlan>2</PricingPlan> ")
            .append("<CustomerCategory>Individual</CustomerCategory>")
            .append("<PackageId/>").append("<ServiceName>")
            .append(escapeXml(bean.serviceName)).append("</ServiceName>")
            .append("<ServiceType></ServiceType>").append("<Plan/>")
            .append("<Operation>").append(escapeXml(bean.operation))
            .append("</Operation>").append("<SubscriptionType>MONTHLY")
            .append("</SubscriptionType>").append("<ReplyToRequester>")
            .append(replyToRequester)
            .append("</ReplyToRequester> ").append("<AsyncReplyToRequester/>")
            .append("<AsyncReplyQueueName/>").append("<AsyncReplyQueueManager/>")
            .append("<PromotionalRenewal>").append("<OverridingFee/>")
            .append("<OverridingPeriod/>").append("</PromotionalRenewal>")
            .append("<Params>")
            .append("<Param>").append("<Key>MODE</Key>").append("<Value>")
            .append(escapeXml(bean.mode)).append("</Value>").append("</Param>")
            .append("<Param>").append("<Key>PLAN_NAME</Key>").append("<Value>")
            .append(escapeXml(bean.plan)).append("</Value>")
            .append("</Param>").append("<Param>")
            .append("<Key>QTY</Key>")
            .append("<Value></Value>")
            .append("</Param>")
            .append("<Param>").append("<Key>IgnoreAPValidation</Key>")
            .append("<Value>Y</Value>")
            .append("</Param>").append("<Param>")
            .append("<Key>IgnorePrivilegeValidation</Key>").append("<Value>Y</Value>")
            .append("</Param>").toString();

    // Params is left open above so that the SENDER_AP Param can be added only when apmsisdn is
    // non-null and non-empty; the closing tags follow in either case.
    if (bean.apmsisdn != null && !bean.apmsisdn.equals("")) {
      req = new StringBuffer(String.valueOf(req))
          .append("<Param><Key>SENDER_AP</Key><Value>")
          .append(escapeXml(bean.apmsisdn)).append("</Value>").append("</Param>")
          .toString();
    }
    req = new StringBuffer(String.valueOf(req))
        .append("</Params></MOBILY_BSL_MESSAGE>").toString();
    return req;
  }

  /**
   * Replaces the five XML special characters with entities and copies every other character. A
   * null value becomes the text "null" through String.valueOf. Ampersands are always replaced, so
   * already-escaped input is escaped again: "a&lt;b" becomes "a&amp;lt;b".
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
