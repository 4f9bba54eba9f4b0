/*
 * Provides static helpers that run other parts of the program against fixed inputs: they open a
 * JDBC connection to an Oracle database and write or dump a two-column request table, read a
 * return code out of a parsed XML reply, and turn a loyalty inquiry reply into a colon-delimited
 * response string. getDbConnectionEIMSPROD opens connections for the database helpers.
 * insertRequest and getRequest each open their own connection through it and close it before
 * returning, printing any failure instead of rethrowing it. getBalanceInquiryResponse uses the
 * private path walker getValueFromNode to pull one element's text out of the DOM tree.
 * getLoyaltyItemInquiryCreditOnly parses a constant reply through the loyalty parser, formats the
 * bean it gets back and logs the elapsed time, while main passes a constant customer contract
 * document to the customer profile parser.
 */
package vas.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import vas.balanceinquiry.BalanceInquiryBean;
import vas.customerprofile.main.CustomerIDNew;
import vas.mq.util.LoggingClass;
import vas.neqaty.Item;
import vas.neqaty.NeqatyBean;
import vas.neqaty.NeqatyForAP;

/**
 * Holds only static members and keeps no per-object state, so callers use it without creating an
 * instance. Database resources are opened and released inside each call rather than kept in
 * fields. The only mutable shared state is the public static string fields and the custProfileSeq
 * array, which any code in the program can reassign.
 */
public class Testclass {

    
    /**
     * Returns a newly opened connection, or null if loading the driver or connecting failed. It
     * declares throws Exception, but every Exception raised inside is caught and printed, so
     * callers see null instead of an exception. In insertRequest and getRequest a null return
     * shows up as a NullPointerException on the first statement call, which their catch blocks
     * print. The caller owns the returned connection and must close it, because nothing here pools
     * or tracks it.
     */
    public static Connection getDbConnectionEIMSPROD() throws Exception {
        // Starts as null so that a failure in either step below leaves null as the result.
        Connection con = null;
        try {
            // Loading the driver class runs its static initialiser, which registers the driver
            // with DriverManager so that the getConnection call below can find a driver for the
            // jdbc:oracle:thin URL. The newInstance call creates one more driver object and its
            // result is discarded. If the driver jar is absent, the ClassNotFoundException lands
            // in the catch below.
            Class.forName("oracle.jdbc.driver.OracleDriver").newInstance();
            // Opens a new physical connection on every call, using the host, port, SID and account
            // written on this line. Changing the target database means editing this line, and each
            // call pays the full cost of setting up a connection.
            con = DriverManager.getConnection("jdbc:oracle:thin:@10.6.79.234:1532:EIMSPROD", "<DB_USER>", "<DB_PASSWORD>");
        } catch (Exception ex) {
            // The failure is reported only on standard error. con is still null at this point, and
            // that null is what the method returns.
            ex.printStackTrace();
        }
        return con;
    }
    
     /**
      * Inserts one row holding request and comments into MQ_TEMP_REQUESTS. The statement has no
      * column list, so the two values fill the table's columns in their declared order, and the
      * insert fails unless the table has exactly two compatible columns. Every failure, including
      * a null connection, is printed and swallowed, so the caller cannot tell whether the row was
      * written. No explicit commit is issued; under the JDBC default of auto-commit the row is
      * committed when execute returns.
      */
     public static void insertRequest(String request, String comments) {

        // Both are declared outside the try so the finally block can reach them; they stay null if
        // an earlier step fails.
        Connection con = null;
        PreparedStatement st = null;

        try {
            // May return null. In that case the prepareStatement call below throws a
            // NullPointerException, which the catch block prints.
            con = getDbConnectionEIMSPROD();

            // The two question marks are bound in order: index 1 takes request and index 2 takes
            // comments.
            String query = "INSERT INTO MQ_TEMP_REQUESTS VALUES(?, ?)";

            // Logs the SQL text with its placeholders, not the bound values, so the printed line
            // is the same for every call.
            System.out.println(new StringBuffer("FROM QUEUE data::: ").append(query).toString());

            // The values are bound as parameters instead of being concatenated into the SQL, so
            // quotes or other special characters in request and comments are stored as given and
            // need no escaping.
            st = con.prepareStatement(query);
            st.setString(1, request);
            st.setString(2, comments);
            // execute returns false for an insert because no result set is produced; neither the
            // return value nor the update count is read.
            st.execute();

        } catch (Exception exp) {

            // Prints the stack trace, then the message on standard output. getMessage may return
            // null, and in that case the line ends in the text null.
            exp.printStackTrace();
            System.out.println(new StringBuffer("FROM QUEUE Error::: ").append(exp.getMessage()).toString());
        } finally {
            // Each close sits in its own try, so a failure closing one resource does not stop the
            // other close. When con or st is still null, the call throws a NullPointerException
            // that the empty catch absorbs. The connection is closed first and the statement
            // second.
            try {
                con.close();
            } catch (Exception e) {
            }
            try {
                st.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Reads every row of MQ_TEMP_REQUESTS and prints each one to standard output. Nothing is
     * returned, and an empty table prints only the query line. Like insertRequest, it opens its
     * own connection, prints failures instead of rethrowing them, and closes the connection and
     * statement in the finally block.
     */
    public static void getRequest() {

        Connection con = null;
        Statement st = null;

        try {
            con = getDbConnectionEIMSPROD();
            // A plain Statement is enough because the query takes no parameters. If the connection
            // is null, this line throws and the catch block prints the NullPointerException.
            st = con.createStatement();

            String query = "SELECT * FROM MQ_TEMP_REQUESTS";

            // Uses the same FROM QUEUE data::: prefix as insertRequest, so the two operations can
            // be told apart in the output only by the query text that follows.
            System.out.println(new StringBuffer("FROM QUEUE data::: ").append(query).toString());
            // The result set is read only inside the loop below. Under JDBC, closing a statement
            // also closes its current result set, and that happens in the finally block.
            ResultSet rs = st.executeQuery(query);
            // next() advances one row at a time and returns false after the last row, so the body
            // runs once per row and not at all for an empty table.
            while (rs.next()) {
                // Joins the first and second columns with no separator, so a row holding abc and
                // xyz prints abcxyz. String.valueOf turns a null first column into the text null,
                // and appending a null second column also adds null, so a row with both columns
                // null prints nullnull.
                System.out.println(new StringBuffer(String.valueOf(rs.getString(1))).append(rs.getString(2)).toString());                
            }

        } catch (Exception exp) {

            exp.printStackTrace();
            // Reports failures the same way as insertRequest: stack trace first, then the message,
            // with no rethrow.
            System.out.println(new StringBuffer("FROM QUEUE Error::: ").append(exp.getMessage()).toString());
        } finally {
            // Same independent closes as in insertRequest, again with the connection closed before
            // the statement.
            try {
                con.close();
            } catch (Exception e) {
            }
            try {
                st.close();
            } catch (Exception e) {
            }
        }
    }
    
    
    /**
     * Builds a fresh bean whose only assigned field is returnCode, taken from the text of
     * EE_EAI_HEADER/ReturnCode beneath the first EE_EAI_MESSAGE element of the parsed response.
     * Every other field keeps whatever BalanceInquiryBean's constructor gives it. Unlike the
     * database helpers it catches nothing, so a parse failure or a missing root element reaches
     * the caller as an exception.
     */
    public static BalanceInquiryBean getBalanceInquiryResponse(String response, String msisdn, String requestId) throws Exception {
        
        // A new bean is created on every call, so nothing from an earlier call carries over.
        BalanceInquiryBean bean = new BalanceInquiryBean();
        
        // msisdn and requestId are passed on only to the parser; nothing else in this method reads
        // them.
        Document doc = ParserMain.parseXMLString(response, msisdn, requestId);
        Node rootNode = null;
        // getElementsByTagName searches the whole tree in document order and matches the full tag
        // name, so a prefixed tag such as ns:EE_EAI_MESSAGE would not match. When no element
        // matches, item(0) returns null, and the getChildNodes call on the next line throws a
        // NullPointerException out of the method.
        rootNode = doc.getElementsByTagName("EE_EAI_MESSAGE").item(0);
        
        // The walk starts among the root's children. It finds EE_EAI_HEADER, steps into that
        // element's children, then finds ReturnCode there and reads its first child, so
        // <ReturnCode>0</ReturnCode> yields 0. If the header or ReturnCode is absent, or
        // ReturnCode is empty, returnCode ends up null.
        bean.returnCode = getValueFromNode(rootNode.getChildNodes(), "EE_EAI_HEADER/ReturnCode", "ReturnCode");
        
        return bean;
    }
    
    /**
     * These four name strings are public, static and not final, so any code in the program can
     * reassign them.
     */
    public static String MDM = "MDM";
    public static String BMS = "BMS";
    public static String VASGW = "VASGW";
    public static String CACHE = "CACHE";
    
    /**
     * Lists the sources in the order MDM, BMS, CACHE, VASGW, which differs from the declaration
     * order above. The array stores the string values present when the class is initialised.
     * Reassigning MDM or another field later leaves the array unchanged, while assigning to an
     * array slot changes it for every reader.
     */
    public static String[] custProfileSeq = {MDM, BMS, CACHE, VASGW};
    
    /**
     * Fills the bean from a constant loyalty inquiry reply and sets responseStr to a one-line
     * response. On return code 0 the string is RESP:0: followed by the profile pairs, then the
     * redeemable items, then the evoucher items, ending in a semicolon. Each item has eight
     * #-separated fields, and items are separated by commas. Any other code yields
     * RESP:<code>:ErrorMsg,<message>; and an exception yields RESP:-1:ErrorMsg,<message>;. The
     * elapsed time and the final string are logged on every path. The bean returned is the one the
     * parser handed back, or the argument itself if parsing threw.
     */
    public static NeqatyBean getLoyaltyItemInquiryCreditOnly(NeqatyBean bean) {
        // The bean's channelId serves as the request id: it is passed to the parser and written
        // into both log lines, and the method uses it for nothing else.
        String requestId = bean.channelId;
        // Taken before parsing, so the logged processing time covers both parsing and the building
        // of responseStr.
        long startTime = System.currentTimeMillis();

        try {
            // The reply is a constant, so every call parses the same document whatever bean is
            // passed in. It carries an ErrorCode of 0, a root account number, a customer profile
            // with balance and point totals, and twelve Item entries under RedeemableItems, all
            // with Eligible set to Y. It has no element for evoucher items.
            String response = "<MOBILY_BSL_SR_REPLY><SR_HEADER_REPLY><FuncId>LOYALTY_INQUIRY_ITEMS</FuncId><SecurityKey/><MsgVersion>0000</MsgVersion><RequestorChannelId>USSD</RequestorChannelId><ReplierChannelId/><ServiceRequestId>USSD14322871910941005</ServiceRequestId><SrDate>20150522124539</SrDate><SrRcvDate>20150522123311</SrRcvDate><SrStatus>2</SrStatus></SR_HEADER_REPLY><ReturnCode><ErrorCode>0</ErrorCode></ReturnCode><ErrorMsg></ErrorMsg><RootAccountNumber>1000135994368362</RootAccountNumber><CustomerProfile><CurrentBalance>35000</CurrentBalance><TierCode>6</TierCode><TotalPointsEarned>40000.00</TotalPointsEarned><TotalPointsRedeemed>5000.00</TotalPointsRedeemed><TotalPointsExpired>0.00</TotalPointsExpired><TotalPointsLost>0.00</TotalPointsLost></CustomerProfile><RedeemableItems><Item><ItemCode>100101</ItemCode><ItemCategory>SMS</ItemCategory><ItemSubCat>NATSMS</ItemSubCat><ItemUnit>sms</ItemUnit><DescEnglish>280 Free National SMS</DescEnglish><DescArabic>280 Free National SMS</DescArabic><ItemAmount>280</ItemAmount><PointsRequired>3500.00</PointsRequired><Eligible>Y</Eligible></Item><Item><ItemCode>100201</ItemCode><ItemCategory>SMS</ItemCategory><ItemSubCat>NATSMS</ItemSubCat><ItemUnit>sms</ItemUnit><DescEnglish>600 Free National SMS</DescEnglish><DescArabic>600 Free National SMS</DescArabic><ItemAmount>600</ItemAmount><PointsRequired>5000.00</PointsRequired><Eligible>Y</Eligible></Item><Item><ItemCode>100301</ItemCode><ItemCategory>SMS</ItemCategory><ItemSubCat>NATSMS</ItemSubCat><ItemUnit>sms</ItemUnit><DescEnglish>1120 Free National SMS</DescEnglish><DescArabic>1120 Free National SMS</DescArabic><ItemAmount>1120</ItemAmount><PointsRequired>7000.00</PointsRequired><Eligible>Y</Eligible></Item><Item><ItemCode>100102</ItemCode><ItemCategory>GPRS</ItemCategory><ItemSubCat>GPRS</ItemSubCat><ItemUnit>MB</ItemUnit><DescEnglish>35 MB Free GPRS</DescEnglish><DescArabic>35 MB Free GPRS</DescArabic><ItemAmount>35</ItemAmount><PointsRequired>3500.00</PointsRequired><Eligible>Y</Eligible></Item><Item><ItemCode>100202</ItemCode><ItemCategory>GPRS</ItemCategory><ItemSubCat>GPRS</ItemSubCat><ItemUnit>MB</ItemUnit><DescEnglish>75 MB Free GPRS</DescEnglish><DescArabic>75 MB Free GPRS</DescArabic><ItemAmount>75</ItemAmount><PointsRequired>5000.00</PointsRequired><Eligible>Y</Eligible></Item><Item><ItemCode>100302</ItemCode><ItemCategory>GPRS</ItemCategory><ItemSubCat>GPRS</ItemSubCat><ItemUnit>MB</ItemUnit><DescEnglish>140 MB Free GPRS</DescEnglish><DescArabic>140 MB Free GPRS</DescArabic><ItemAmount>140</ItemAmount><PointsRequired>7000.00</PointsRequired><Eligible>Y</Eligible></Item><Item><ItemCode>100103</ItemCode><ItemCategory>VOICE</ItemCategory><ItemSubCat>NATVOICE</ItemSubCat><ItemUnit>min</ItemUnit><DescEnglish>235 Free OnNet mins</DescEnglish><DescArabic>235 Free OnNet mins</DescArabic><ItemAmount>235</ItemAmount><PointsRequired>3500.00</PointsRequired><Eligible>Y</Eligible></Item><Item><ItemCode>100203</ItemCode><ItemCategory>VOICE</ItemCategory><ItemSubCat>NATVOICE</ItemSubCat><ItemUnit>min</ItemUnit><DescEnglish>500 Free OnNet mins</DescEnglish><DescArabic>500 Free OnNet mins</DescArabic><ItemAmount>500</ItemAmount><PointsRequired>5000.00</PointsRequired><Eligible>Y</Eligible></Item><Item><ItemCode>100303</ItemCode><ItemCategory>VOICE</ItemCategory><ItemSubCat>NATVOICE</ItemSubCat><ItemUnit>min</ItemUnit><DescEnglish>930 Free OnNet mins</DescEnglish><DescArabic>930 Free OnNet mins</DescArabic><ItemAmount>930</ItemAmount><PointsRequired>7000.00</PointsRequired><Eligible>Y</Eligible></Item><Item><ItemCode>100401</ItemCode><ItemCategory>CREDIT</ItemCategory><ItemSubCat>CREDIT</ItemSubCat><ItemUnit>SAR</ItemUnit><DescEnglish>200 SAR Free Credit</DescEnglish><DescArabic>200 SAR Free Credit</DescArabic><ItemAmount>200</ItemAmount><PointsRequired>15000.00</PointsRequired><Eligible>Y</Eligible></Item><Item><ItemCode>100501</ItemCode><ItemCategory>CREDIT</ItemCategory><ItemSubCat>CREDIT</ItemSubCat><ItemUnit>SAR</ItemUnit><DescEnglish>330 SAR Free Credit</DescEnglish><DescArabic>330 SAR Free Credit</DescArabic><ItemAmount>330</ItemAmount><PointsRequired>22500.00</PointsRequired><Eligible>Y</Eligible></Item><Item><ItemCode>100601</ItemCode><ItemCategory>CREDIT</ItemCategory><ItemSubCat>CREDIT</ItemSubCat><ItemUnit>SAR</ItemUnit><DescEnglish>500 SAR Free Credit</DescEnglish><DescArabic>500 SAR Free Credit</DescArabic><ItemAmount>500</ItemAmount><PointsRequired>30000.00</PointsRequired><Eligible>Y</Eligible></Item></RedeemableItems></MOBILY_BSL_SR_REPLY>";
            // The bean the parser returns replaces the local reference, so the fields read below,
            // the log lines and the return value all come from it rather than from the argument.
            bean = NeqatyForAP.getLoyaltyItemInquiryCreditOnlyResponse(response, bean, requestId);

            // Only a return code equal to 0 after trimming takes the success branch. A code of 0
            // with surrounding spaces succeeds, while a null code, 00 or any other value falls to
            // the error branch.
            if (bean.returnCode != null && bean.returnCode.trim().equals("0")) {

                // Success format: "RESP:0:" followed by name,value pairs separated by ':'.
                bean.responseStr = new StringBuffer("RESP:0:ROOTACCOUNTNUMBER,").append(bean.rootAccountNumber)
                        .append(":CURRENTBALANCE,").append(bean.currentBalance)
                        .append(":TIERCODE,").append(bean.tierCode)
                        .append(":TOTALPOINTSEARNED,").append(bean.totalPointsEarned)
                        .append(":TOTALPOINTSREDEEMED,").append(bean.totalPointsRedeemed)
                        .append(":TOTALPOINTSEXPIRED,").append(bean.totalPointsExpired)
                        .append(":TOTALPOINTSLOST,").append(bean.totalPointsLost).toString();

                // For example, if the bean holds root account 1000135994368362 and current balance
                // 35000, the string so far begins
                // RESP:0:ROOTACCOUNTNUMBER,1000135994368362:CURRENTBALANCE,35000 and now gains the
                // REDEEMABLEITEMS section header. A null String or object field appears as the
                // text null.
                bean.responseStr = new StringBuffer(bean.responseStr).append(":REDEEMABLEITEMS,").toString();

                // When the list is null or empty, the header is followed directly by the evoucher
                // header, so the output contains ...:REDEEMABLEITEMS,:EVOUCHERREDEMPTIONITEMS,...
                if (bean.redeemableList != null) {
                    // size() is read again on each pass. The body never adds to or removes from
                    // the list, so the bound stays the same for the whole walk.
                    for (int i = 0; i < bean.redeemableList.size(); i++) {
                        // A comma goes before every entry except the first, so three items come
                        // out as first,second,third with no leading or trailing comma.
                        if (i > 0) {
                            bean.responseStr = new StringBuffer(bean.responseStr).append(",").toString();
                        }
                        // The cast requires each element to be an Item. Any other type throws
                        // ClassCastException, which the outer catch turns into a RESP:-1 response.
                        Item item = (Item) bean.redeemableList.get(i);
                        // Writes eight fields in a fixed order: code, category, subcategory, unit,
                        // English description, amount, points required, and a 1 or 0 eligibility
                        // flag. The Arabic description is not written. An item with code 100101,
                        // category SMS, subcategory NATSMS, unit sms, description 280 Free
                        // National SMS, amount 280, points 3500.00 and eligible Y becomes
                        // 100101#SMS#NATSMS#sms#280 Free National SMS#280#3500.00#1. The flag is 1
                        // only for y or Y after trimming; null, N or any other text gives 0.
                        bean.responseStr = new StringBuffer(bean.responseStr).append(item.itemCode).append("#")
                                .append(item.itemCategory).append("#")
                                .append(item.itemSubCat).append("#")
                                .append(item.itemUnit).append("#")
                                .append(item.descEnglish).append("#")
                                .append(item.itemAmount).append("#")
                                .append(item.pointsRequired).append("#")
                                .append(item.eligible != null && item.eligible.trim().equalsIgnoreCase("y") ? "1" : "0").toString();
                    }
                }

                // Opens the evoucher section with the same comma and # layout as the redeemable
                // section. A null or empty list leaves the header with no entries before the
                // closing semicolon.
                bean.responseStr = new StringBuffer(bean.responseStr).append(":EVOUCHERREDEMPTIONITEMS,").toString();
                if (bean.evoucherItemList != null) {
                    for (int i = 0; i < bean.evoucherItemList.size(); i++) {
                        // Here the item is fetched before the separator is appended, the reverse
                        // of the loop above. The output is the same, because the cast does not
                        // touch responseStr.
                        Item item = (Item) bean.evoucherItemList.get(i);
                        if (i > 0) {
                            bean.responseStr = new StringBuffer(bean.responseStr).append(",").toString();
                        }
                        bean.responseStr = new StringBuffer(bean.responseStr).append(item.itemCode).append("#")
                                .append(item.itemCategory).append("#")
                                .append(item.itemSubCat).append("#")
                                .append(item.itemUnit).append("#")
                                .append(item.descEnglish).append("#")
                                .append(item.itemAmount).append("#")
                                .append(item.pointsRequired).append("#")
                                .append(item.eligible != null && item.eligible.trim().equalsIgnoreCase("y") ? "1" : "0").toString();
                    }
                }

                // The semicolon ends the message. The error and exception branches also end in a
                // semicolon, so every responseStr this method sets is terminated the same way.
                bean.responseStr = new StringBuffer(bean.responseStr).append(";").toString();
            } else {
                // The error format uses the return code exactly as held, untrimmed. A code of 3
                // with message Not found gives RESP:3:ErrorMsg,Not found;, and a null code or
                // message is written as the text null.
                bean.responseStr = new StringBuffer("RESP:").append(bean.returnCode)
                        .append(":ErrorMsg,").append(bean.errorMsg)
                        .append(";").toString();
            }

        } catch (Exception exp) {
            // Logs the failure with the MSISDN and request id. Here bean is the parser's bean if
            // the parser call returned, or the original argument if it threw.
            LoggingClass.logError(new StringBuffer("getLoyaltyItemInquiry - MSISDN: ").append(bean.msisdn).append(", RequestId: ").append(requestId).toString(), exp);
            // Any exception during parsing or formatting replaces whatever partial responseStr was
            // built with code -1. A null exception message appears as the text null, giving
            // RESP:-1:ErrorMsg,null;.
            bean.responseStr = new StringBuffer("RESP:-1:ErrorMsg,").append(exp.getMessage()).append(";").toString();
        }

        // Measured after the try block, so the duration is logged for the success, error-code and
        // exception paths alike. It is wall-clock time from System.currentTimeMillis, so a change
        // to the system clock during the call can skew it.
        long endTime = System.currentTimeMillis();
        // The info line carries the full responseStr with every item, so its length grows with the
        // number of items.
        LoggingClass.logInfo(new StringBuffer("getLoyaltyItemInquiry - MSISDN: ").append(bean.msisdn).append(", RequestId: ").append(requestId).append(" Processing Time [")
                .append((endTime - startTime)).append(" ms] RESPONSE: ").append(bean.responseStr).toString());

        // Every path that reaches this line has set responseStr on the bean.
        return bean;
    }
    
    /**
     * Parses a constant customer contract document through CustomerIDNew and prints the stack
     * trace of any exception. It reads nothing from args and keeps no result.
     */
    public static void main(String args[]) {
        try {

            // The document is a TCRMService reply with a SUCCESS result code and one
            // ContractWithProductCompositeBObj. That element holds a contract with its party and
            // two product relationships, plus a product with eight ProductAdminSysKeyBObj entries.
            // The pieces are joined without newlines, but the leading spaces inside each literal
            // remain as whitespace between elements, so a parser sees whitespace-only text nodes
            // there. The XML declaration must stay at the very start of the string, because a
            // parser rejects a declaration that does not come first.
            String response = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><TCRMService xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"mobilyResponse.xsd\">"+
        "        <ResponseControl>"+
        "                <ResultCode>SUCCESS</ResultCode>"+
        "                <ServiceTime>327</ServiceTime>"+
        "                <DWLControl>"+
        "                        <clientSystemName>IVR</clientSystemName>"+
        "                        <requesterLanguage>100</requesterLanguage>"+
        "                        <requesterLocale>en</requesterLocale>"+
        "                        <requesterName>IVRProduction</requesterName>"+
        "                        <requestID>14399821678361459</requestID>"+
        "                        <requestOrigin>2015-08-19 14:02:18.010</requestOrigin>"+
        "                        <requestTime>2015-08-19 14:02:17.717</requestTime>"+
        "                        <sessionId>14399821678361459</sessionId>"+
        "                        <updateMethodCode>Online</updateMethodCode>"+
        "                </DWLControl>"+
        "        </ResponseControl>"+
        "        <TxResponse>"+
        "                <RequestType>getAllContractsWithProductComposite</RequestType>"+
        "                <TxResult>"+
        "                        <ResultCode>SUCCESS</ResultCode>"+
        "                </TxResult>"+
        "                <ResponseObject>"+
        "                        <ContractWithProductCompositeBObj>"+
        "                                <ComponentID>5000197</ComponentID>"+
        "                                <TCRMContractBObj>"+
        "                                        <ComponentID>4500218</ComponentID>"+
        "                                        <ManagedAccountIndicator>N</ManagedAccountIndicator>"+
        "                                        <SignedDate>2015-08-16 17:29:48.026</SignedDate>"+
        "                                        <ExecutedDate>2015-08-16 17:30:15.903</ExecutedDate>"+
        "                                        <AgreementStatusType>5</AgreementStatusType>"+
        "                                        <AgreementStatusValue>Active</AgreementStatusValue>"+
        "                                        <AgreementType>4</AgreementType>"+
        "                                        <AgreementValue>GSM</AgreementValue>"+
        "                                        <ContractIdPK>10833208909110000</ContractIdPK>"+
        "                                        <ContractLangType>1100</ContractLangType>"+
        "                                        <ContractLangValue>Arabic</ContractLangValue>"+
        "                                        <ContractLastUpdateDate>2015-08-17 11:29:21.325</ContractLastUpdateDate>"+
        "                                        <ContractLastUpdateTxId>198043980016084817</ContractLastUpdateTxId>"+
        "                                        <ContractLastUpdateUser>eWRMS</ContractLastUpdateUser>"+
        "                                        <CurrencyType>14</CurrencyType>"+
        "                                        <CurrencyValue>Saudi Arabian Riyal</CurrencyValue>"+
        "                                        <DWLStatus>"+
        "                                                <Status>0</Status>"+
        "                                        </DWLStatus>"+
        "                                        <TCRMAdminNativeKeyBObj>"+
        "                                                <AdminContractId>1000119098023380</AdminContractId>"+
        "                                                <AdminFieldNameType>8</AdminFieldNameType>"+
        "                                                <AdminFieldNameValue>SA_Num</AdminFieldNameValue>"+
        "                                                <AdminNativeKeyIdPK>843043973538888470</AdminNativeKeyIdPK>"+
        "                                                <AdminSystemType>1</AdminSystemType>"+
        "                                                <AdminSystemValue>Siebel</AdminSystemValue>"+
        "                                                <ContractComponentIndicator>N</ContractComponentIndicator>"+
        "                                                <ContractId>10833208909110000</ContractId>"+
        "                                                <NativeKeyLastUpdateDate>2015-08-16 17:29:48.885</NativeKeyLastUpdateDate>"+
        "                                                <NativeKeyLastUpdateTxId>570443973538801009</NativeKeyLastUpdateTxId>"+
        "                                                <NativeKeyLastUpdateUser>IndivActSub</NativeKeyLastUpdateUser>"+
        "                                        </TCRMAdminNativeKeyBObj>"+
        "                                        <TCRMContractComponentBObj>"+
        "                                                <BaseIndicator>Y</BaseIndicator>"+
        "                                                <ContractComponentIdPK>544743973538879555</ContractComponentIdPK>"+
        "                                                <ContractComponentLastUpdateDate>2015-08-16 17:29:48.796</ContractComponentLastUpdateDate>"+
        "                                                <ContractComponentLastUpdateTxId>570443973538801009</ContractComponentLastUpdateTxId>"+
        "                                                <ContractComponentLastUpdateUser>IndivActSub</ContractComponentLastUpdateUser>"+
        "                                                <ContractId>10833208909110000</ContractId>"+
        "                                                <ContractStatusType>7</ContractStatusType>"+
        "                                                <ContractStatusValue>Active</ContractStatusValue>"+
        "                                                <TCRMContractPartyRoleBObj>"+
        "                                                        <ContractComponentId>544743973538879555</ContractComponentId>"+
        "                                                        <ContractPartyRoleLastUpdateDate>2015-08-16 17:29:48.867</ContractPartyRoleLastUpdateDate>"+
        "                                                        <ContractPartyRoleLastUpdateTxId>570443973538801009</ContractPartyRoleLastUpdateTxId>"+
        "                                                        <ContractPartyRoleLastUpdateUser>IndivActSub</ContractPartyRoleLastUpdateUser>"+
        "                                                        <ContractRoleIdPK>868643973538886630</ContractRoleIdPK>"+
        "                                                        <PartyId>5000002736</PartyId>"+
        "                                                        <RoleType>9</RoleType>"+
        "                                                        <RoleValue>Individual under corporate</RoleValue>"+
        "                                                        <StartDate>2015-08-16 17:29:48.867</StartDate>"+
        "                                                        <TCRMOrganizationBObj>"+
        "                                                                <ComponentID>5500325</ComponentID>"+
        "                                                                <ClientImportanceType>12</ClientImportanceType>"+
        "                                                                <ClientImportanceValue>Silver</ClientImportanceValue>"+
        "                                                                <CreatedDate>2013-04-24 17:32:07.368</CreatedDate>"+
        "                                                                <DisplayName>Sample Org</DisplayName>"+
        "                                                                <PartyActiveIndicator>Y</PartyActiveIndicator>"+
        "                                                                <PartyId>5000002736</PartyId>"+
        "                                                                <PartyLastUpdateDate>2013-08-11 13:35:49.54</PartyLastUpdateDate>"+
        "                                                                <PartyLastUpdateTxId>481037621734928481</PartyLastUpdateTxId>"+
        "                                                                <PartyLastUpdateUser>ShieldingCorpAct</PartyLastUpdateUser>"+
        "                                                                <PartyType>O</PartyType>"+
        "                                                                <IndustryType>24</IndustryType>"+
        "                                                                <IndustryValue>Advertising</IndustryValue>"+
        "                                                                <OrganizationLastUpdateDate>2013-08-11 13:35:49.542</OrganizationLastUpdateDate>"+
        "                                                                <OrganizationLastUpdateTxId>481037621734928481</OrganizationLastUpdateTxId>"+
        "                                                                <OrganizationLastUpdateUser>ShieldingCorpAct</OrganizationLastUpdateUser>"+
        "                                                                <OrganizationPartyId>5000002736</OrganizationPartyId>"+
        "                                                                <OrganizationType>1</OrganizationType>"+
        "                                                                <OrganizationValue>Corporation</OrganizationValue>"+
        "                                                                <TCRMPartyIdentificationBObj>"+
        "                                                                        <ComponentID>5500291</ComponentID>"+
        "                                                                        <IdentificationExpiryDate>2014-09-02 23:59:59.0</IdentificationExpiryDate>"+
        "                                                                        <IdentificationIdPK>224366886472905176</IdentificationIdPK>"+
        "                                                                        <IdentificationNumber>QATESTORG01</IdentificationNumber>"+
        "                                                                        <IdentificationType>13</IdentificationType>"+
        "                                                                        <IdentificationValue>Commercial Registration ID</IdentificationValue>"+
        "                                                                        <PartyId>5000002736</PartyId>"+
        "                                                                        <PartyIdentificationLastUpdateDate>2013-05-14 09:19:56.274</PartyIdentificationLastUpdateDate>"+
        "                                                                        <PartyIdentificationLastUpdateTxId>334236851239601024</PartyIdentificationLastUpdateTxId>"+
        "                                                                        <PartyIdentificationLastUpdateUser>ShieldingCorpAct</PartyIdentificationLastUpdateUser>"+
        "                                                                        <StartDate>2013-04-25 13:41:12.907</StartDate>"+
        "                                                                        <TCRMExtension>"+
        "                                                                                <ExtendedObject>XPartyIdentificationBObjExt</ExtendedObject>"+
        "                                                                                <XPartyIdentificationBObjExt>"+
        "                                                                                        <XPartyIdentificationpkId>224366886472905176</XPartyIdentificationpkId>"+
        "                                                                                        <ExpiryDateHijri>14351107</ExpiryDateHijri>"+
        "                                                                                        <DateFormatType>2</DateFormatType>"+
        "                                                                                        <DateFormatValue>MELADI</DateFormatValue>"+
        "                                                                                        <XPartyIdentificationLastUpdateDate>2013-05-14 09:19:56.281</XPartyIdentificationLastUpdateDate>"+
        "                                                                                        <XPartyIdentificationLastUpdateTxId>334236851239601024</XPartyIdentificationLastUpdateTxId>"+
        "                                                                                        <XPartyIdentificationLastUpdateUser>ShieldingCorpAct</XPartyIdentificationLastUpdateUser>"+
        "                                                                                </XPartyIdentificationBObjExt>"+
        "                                                                        </TCRMExtension>"+
        "                                                                </TCRMPartyIdentificationBObj>"+
        "                                                                <TCRMOrganizationNameBObj>"+
        "                                                                        <NameUsageType>1</NameUsageType>"+
        "                                                                        <NameUsageValue>Legal</NameUsageValue>"+
        "                                                                        <OrganizationName>QATESTORG01 SAMPLE</OrganizationName>"+
        "                                                                        <OrganizationNameIdPK>199736681392739192</OrganizationNameIdPK>"+
        "                                                                        <OrganizationNameLastUpdateDate>2013-08-11 13:35:49.516</OrganizationNameLastUpdateDate>"+
        "                                                                        <OrganizationNameLastUpdateTxId>481037621734928481</OrganizationNameLastUpdateTxId>"+
        "                                                                        <OrganizationNameLastUpdateUser>ShieldingCorpAct</OrganizationNameLastUpdateUser>"+
        "                                                                        <OrganizationPartyId>5000002736</OrganizationPartyId>"+
        "                                                                        <SOrganizationName>QATESTORG01 SAMPLE</SOrganizationName>"+
        "                                                                        <StartDate>2013-04-24 17:32:07.392</StartDate>"+
        "                                                                </TCRMOrganizationNameBObj>"+
        "                                                                <TCRMExtension>"+
        "                                                                        <ExtendedObject>XOrganizationBObjExt</ExtendedObject>"+
        "                                                                        <XOrganizationBObjExt>"+
        "                                                                                <XOrganizationpkId>5000002736</XOrganizationpkId>"+
        "                                                                                <ELMVerifiedFlag>N</ELMVerifiedFlag>"+
        "                                                                                <PartyCategoryType>3</PartyCategoryType>"+
        "                                                                                <PartyCategoryValue>SME</PartyCategoryValue>"+
        "                                                                                <ActualSegment>GOLD</ActualSegment>"+
        "                                                                                <ExeptionalSegment>1</ExeptionalSegment>"+
        "                                                                                <ELMValidatedFlag>N</ELMValidatedFlag>"+
        "                                                                                <XOrganizationLastUpdateDate>2013-08-11 13:35:49.553</XOrganizationLastUpdateDate>"+
        "                                                                                <XOrganizationLastUpdateTxId>481037621734928481</XOrganizationLastUpdateTxId>"+
        "                                                                                <XOrganizationLastUpdateUser>ShieldingCorpAct</XOrganizationLastUpdateUser>"+
        "                                                                        </XOrganizationBObjExt>"+
        "                                                                </TCRMExtension>"+
        "                                                        </TCRMOrganizationBObj>"+
        "                                                </TCRMContractPartyRoleBObj>"+
        "                                        </TCRMContractComponentBObj>"+
        "                                        <TCRMProductContractRelationshipBObj>"+
        "                                                <ProductContractRelationshipIdPK>232043973538892281</ProductContractRelationshipIdPK>"+
        "                                                <ContractId>10833208909110000</ContractId>"+
        "                                                <ProductId>10000000308</ProductId>"+
        "                                                <StartDate>2015-08-16 17:30:15.903</StartDate>"+
        "                                                <ProductContractRelationshipType>1</ProductContractRelationshipType>"+
        "                                                <ProductContractRelationshipValue>Party offer selection</ProductContractRelationshipValue>"+
        "                                                <ProductContractRelationshipLastUpdateDate>2015-08-16 17:29:48.922</ProductContractRelationshipLastUpdateDate>"+
        "                                                <ProductContractRelationshipLastUpdateUser>IndivActSub</ProductContractRelationshipLastUpdateUser>"+
        "                                                <ProductContractRelationshipLastUpdateTxId>570443973538801009</ProductContractRelationshipLastUpdateTxId>"+
        "                                                <DWLStatus>"+
        "                                                        <Status>0</Status>"+
        "                                                </DWLStatus>"+
        "                                                <TCRMExtension>"+
        "                                                        <ExtendedObject>XProductContractRelationshipBObjExt</ExtendedObject>"+
        "                                                        <XProductContractRelationshipBObjExt>"+
        "                                                                <XProductContractRelationshippkId>232043973538892281</XProductContractRelationshippkId>"+
        "                                                                <XProductContractRelationshipLastUpdateDate>2015-08-16 17:29:48.939</XProductContractRelationshipLastUpdateDate>"+
        "                                                                <XProductContractRelationshipLastUpdateTxId>570443973538801009</XProductContractRelationshipLastUpdateTxId>"+
        "                                                                <XProductContractRelationshipLastUpdateUser>IndivActSub</XProductContractRelationshipLastUpdateUser>"+
        "                                                        </XProductContractRelationshipBObjExt>"+
        "                                                </TCRMExtension>"+
        "                                        </TCRMProductContractRelationshipBObj>"+
        "                                        <TCRMProductContractRelationshipBObj>"+
        "                                                <ProductContractRelationshipIdPK>1000000000000012432</ProductContractRelationshipIdPK>"+
        "                                                <ContractId>10833208909110000</ContractId>"+
        "                                                <ProductId>10000010668</ProductId>"+
        "                                                <StartDate>2015-08-16 17:31:02.989</StartDate>"+
        "                                                <ProductContractRelationshipType>3</ProductContractRelationshipType>"+
        "                                                <ProductContractRelationshipValue>Party Promotion selection</ProductContractRelationshipValue>"+
        "                                                <ProductContractRelationshipLastUpdateDate>2015-08-16 17:31:03.393</ProductContractRelationshipLastUpdateDate>"+
        "                                                <ProductContractRelationshipLastUpdateUser>GeneralPromo</ProductContractRelationshipLastUpdateUser>"+
        "                                                <ProductContractRelationshipLastUpdateTxId>992043973546297759</ProductContractRelationshipLastUpdateTxId>"+
        "                                                <DWLStatus>"+
        "                                                        <Status>0</Status>"+
        "                                                </DWLStatus>"+
        "                                                <TCRMExtension>"+
        "                                                        <ExtendedObject>XProductContractRelationshipBObjExt</ExtendedObject>"+
        "                                                        <XProductContractRelationshipBObjExt>"+
        "                                                                <XProductContractRelationshippkId>1000000000000012432</XProductContractRelationshippkId>"+
        "                                                                <AgreementStatusType>5</AgreementStatusType>"+
        "                                                                <AgreementStatusValue>Active</AgreementStatusValue>"+
        "                                                                <XProductContractRelationshipLastUpdateDate>2015-08-16 17:31:03.397</XProductContractRelationshipLastUpdateDate>"+
        "                                                                <XProductContractRelationshipLastUpdateTxId>992043973546297759</XProductContractRelationshipLastUpdateTxId>"+
        "                                                                <XProductContractRelationshipLastUpdateUser>GeneralPromo</XProductContractRelationshipLastUpdateUser>"+
        "                                                        </XProductContractRelationshipBObjExt>"+
        "                                                </TCRMExtension>"+
        "                                        </TCRMProductContractRelationshipBObj>"+
        "                                        <TCRMExtension>"+
        "                                                <ExtendedObject>XContractBObjExt</ExtendedObject>"+
        "                                                <XContractBObjExt>"+
        "                                                        <XContractpkId>10833208909110000</XContractpkId>"+
        "                                                        <UserCreatedRecord>USER01</UserCreatedRecord>"+
        "                                                        <CreatedDealerId>060066</CreatedDealerId>"+
        "                                                        <CreatedShopId>060066</CreatedShopId>"+
        "                                                        <SrviceBillingIndicator>S</SrviceBillingIndicator>"+
        "                                                        <MSISDN>966500000000</MSISDN>"+
        "                                                        <VanityType>1</VanityType>"+
        "                                                        <VanityValue>None</VanityValue>"+
        "                                                        <SIM>8996632013111917922</SIM>"+
        "                                                        <PayType>2</PayType>"+
        "                                                        <PayValue>Postpaid</PayValue>"+
        "                                                        <NetworkStatusType>1</NetworkStatusType>"+
        "                                                        <NetworkStatusValue>Active</NetworkStatusValue>"+
        "                                                        <PUK1>00000000</PUK1>"+
        "                                                        <PUK2>00000000</PUK2>"+
        "                                                        <PreferredLanguageType>100</PreferredLanguageType>"+
        "                                                        <PreferredLanguageValue>English</PreferredLanguageValue>"+
        "                                                        <IMSI>420032201917922</IMSI>"+
        "                                                        <CallVerifiedType>0</CallVerifiedType>"+
        "                                                        <CallVerifiedValue>Unverified</CallVerifiedValue>"+
        "                                                        <XContractLastUpdateDate>2015-08-17 11:29:21.334</XContractLastUpdateDate>"+
        "                                                        <XContractLastUpdateTxId>198043980016084817</XContractLastUpdateTxId>"+
        "                                                        <XContractLastUpdateUser>eWRMS</XContractLastUpdateUser>"+
        "                                                </XContractBObjExt>"+
        "                                        </TCRMExtension>"+
        "                                </TCRMContractBObj>"+
        "                                <ProductBObj>"+
        "                                        <DWLStatus>"+
        "                                                <Status>0</Status>"+
        "                                        </DWLStatus>"+
        "                                        <ComponentID>4084</ComponentID>"+
        "                                        <ProductId>10000000308</ProductId>"+
        "                                        <ProductTypeId>6</ProductTypeId>"+
        "                                        <Name>Business 100/100 IUC</Name>"+
        "                                        <ShortDescription>Business 100/100 IUC</ShortDescription>"+
        "                                        <ProductStructureType>1</ProductStructureType>"+
        "                                        <ProductStructureValue>Standalone</ProductStructureValue>"+
        "                                        <StatusType>1</StatusType>"+
        "                                        <StatusValue>Available</StatusValue>"+
        "                                        <PrimaryTargetMarketType>3</PrimaryTargetMarketType>"+
        "                                        <PrimaryTargetMarketValue>Large Corporate</PrimaryTargetMarketValue>"+
        "                                        <ProductLastUpdateDate>2012-01-23 11:11:27.657</ProductLastUpdateDate>"+
        "                                        <ProductLastUpdateUser>user.a</ProductLastUpdateUser>"+
        "                                        <ProductLastUpdateTxId>728032730628763031</ProductLastUpdateTxId>"+
        "                                        <ProductAdminSysKeyBObj>"+
        "                                                <ComponentID>3500347</ComponentID>"+
        "                                                <ProductAdminSysKeyId>10000000308</ProductAdminSysKeyId>"+
        "                                                <ProductId>10000000308</ProductId>"+
        "                                                <AdminSystemType>1</AdminSystemType>"+
        "                                                <AdminSystemValue>Siebel</AdminSystemValue>"+
        "                                                <ProductAdminSysKeyConcatenated>1-5JD36NM</ProductAdminSysKeyConcatenated>"+
        "                                                <ProductAdminSysKeyPartOne>1-5JD36NM</ProductAdminSysKeyPartOne>"+
        "                                                <ProductAdminSysKeyLastUpdateDate>2014-01-27 11:20:40.459</ProductAdminSysKeyLastUpdateDate>"+
        "                                                <ProductAdminSysKeyLastUpdateUser>user.b</ProductAdminSysKeyLastUpdateUser>"+
        "                                                <ProductAdminSysKeyLastUpdateTxId>335739081084039698</ProductAdminSysKeyLastUpdateTxId>"+
        "                                                <TCRMExtension>"+
        "                                                        <ExtendedObject>XProductAdminSysKeyBObjExt</ExtendedObject>"+
        "                                                        <XProductAdminSysKeyBObjExt>"+
        "                                                                <XProductAdminSysKeypkId>10000000308</XProductAdminSysKeypkId>"+
        "                                                                <CreateDate>2012-01-21 18:16:53.0</CreateDate>"+
        "                                                                <SyncFlag>N</SyncFlag>"+
        "                                                                <ProductLastChangesDate>2014-01-27 11:20:40.45</ProductLastChangesDate>"+
        "                                                                <XProductAdminSysKeyLastUpdateDate>2014-01-27 11:20:40.463</XProductAdminSysKeyLastUpdateDate>"+
        "                                                                <XProductAdminSysKeyLastUpdateTxId>335739081084039698</XProductAdminSysKeyLastUpdateTxId>"+
        "                                                                <XProductAdminSysKeyLastUpdateUser>user.b</XProductAdminSysKeyLastUpdateUser>"+
        "                                                        </XProductAdminSysKeyBObjExt>"+
        "                                                </TCRMExtension>"+
        "                                        </ProductAdminSysKeyBObj>"+
        "                                        <ProductAdminSysKeyBObj>"+
        "                                                <ComponentID>3500347</ComponentID>"+
        "                                                <ProductAdminSysKeyId>10000000808</ProductAdminSysKeyId>"+
        "                                                <ProductId>10000000308</ProductId>"+
        "                                                <AdminSystemType>8</AdminSystemType>"+
        "                                                <AdminSystemValue>Billing </AdminSystemValue>"+
        "                                                <ProductAdminSysKeyConcatenated>567781265405</ProductAdminSysKeyConcatenated>"+
        "                                                <ProductAdminSysKeyPartOne>567781265405</ProductAdminSysKeyPartOne>"+
        "                                                <ProductAdminSysKeyLastUpdateDate>2014-01-27 11:20:40.474</ProductAdminSysKeyLastUpdateDate>"+
        "                                                <ProductAdminSysKeyLastUpdateUser>user.b</ProductAdminSysKeyLastUpdateUser>"+
        "                                                <ProductAdminSysKeyLastUpdateTxId>335739081084039698</ProductAdminSysKeyLastUpdateTxId>"+
        "                                                <TCRMExtension>"+
        "                                                        <ExtendedObject>XProductAdminSysKeyBObjExt</ExtendedObject>"+
        "                                                        <XProductAdminSysKeyBObjExt>"+
        "                                                                <XProductAdminSysKeypkId>10000000808</XProductAdminSysKeypkId>"+
        "                                                                <CreateDate>2012-01-21 18:16:53.0</CreateDate>"+
        "                                                                <SyncFlag>N</SyncFlag>"+
        "                                                                <ProductLastChangesDate>2014-01-27 11:20:40.464</ProductLastChangesDate>"+
        "                                                                <XProductAdminSysKeyLastUpdateDate>2014-01-27 11:20:40.477</XProductAdminSysKeyLastUpdateDate>"+
        "                                                                <XProductAdminSysKeyLastUpdateTxId>335739081084039698</XProductAdminSysKeyLastUpdateTxId>"+
        "                                                                <XProductAdminSysKeyLastUpdateUser>user.b</XProductAdminSysKeyLastUpdateUser>"+
        "                                                        </XProductAdminSysKeyBObjExt>"+
        "                                                </TCRMExtension>"+
        "                                        </ProductAdminSysKeyBObj>"+
        "                                        <ProductAdminSysKeyBObj>"+
        "                                                <ComponentID>3500347</ComponentID>"+
        "                                                <ProductAdminSysKeyId>10000001308</ProductAdminSysKeyId>"+
        "                                                <ProductId>10000000308</ProductId>"+
        "                                                <AdminSystemType>14</AdminSystemType>"+
        "                                                <AdminSystemValue>Intelligent Network</AdminSystemValue>"+
        "                                                <ProductAdminSysKeyConcatenated>1420</ProductAdminSysKeyConcatenated>"+
        "                                                <ProductAdminSysKeyPartOne>1420</ProductAdminSysKeyPartOne>"+
        "                                                <ProductAdminSysKeyLastUpdateDate>2014-01-27 11:20:40.488</ProductAdminSysKeyLastUpdateDate>"+
        "                                                <ProductAdminSysKeyLastUpdateUser>user.b</ProductAdminSysKeyLastUpdateUser>"+
        "                                                <ProductAdminSysKeyLastUpdateTxId>335739081084039698</ProductAdminSysKeyLastUpdateTxId>"+
        "                                                <TCRMExtension>"+
        "                                                        <ExtendedObject>XProductAdminSysKeyBObjExt</ExtendedObject>"+
        "                                                        <XProductAdminSysKeyBObjExt>"+
        "                                                                <XProductAdminSysKeypkId>10000001308</XProductAdminSysKeypkId>"+
        "                                                                <CreateDate>2012-01-21 18:16:53.0</CreateDate>"+
        "                                                                <SyncFlag>N</SyncFlag>"+
        "                                                                <ProductLastChangesDate>2014-01-27 11:20:40.478</ProductLastChangesDate>"+
        "                                                                <XProductAdminSysKeyLastUpdateDate>2014-01-27 11:20:40.492</XProductAdminSysKeyLastUpdateDate>"+
        "                                                                <XProductAdminSysKeyLastUpdateTxId>335739081084039698</XProductAdminSysKeyLastUpdateTxId>"+
        "                                                                <XProductAdminSysKeyLastUpdateUser>user.b</XProductAdminSysKeyLastUpdateUser>"+
        "                                                        </XProductAdminSysKeyBObjExt>"+
        "                                                </TCRMExtension>"+
        "                                        </ProductAdminSysKeyBObj>"+
        "                                        <ProductAdminSysKeyBObj>"+
        "                                                <ComponentID>3500347</ComponentID>"+
        "                                                <ProductAdminSysKeyId>10000001808</ProductAdminSysKeyId>"+
        "                                                <ProductId>10000000308</ProductId>"+
        "                                                <AdminSystemType>21</AdminSystemType>"+
        "                                                <AdminSystemValue>Mediation Provisioning</AdminSystemValue>"+
        "                                                <ProductAdminSysKeyConcatenated>1420</ProductAdminSysKeyConcatenated>"+
        "                                                <ProductAdminSysKeyPartOne>1420</ProductAdminSysKeyPartOne>"+
        "                                                <ProductAdminSysKeyLastUpdateDate>2014-01-27 11:20:40.503</ProductAdminSysKeyLastUpdateDate>"+
        "                                                <ProductAdminSysKeyLastUpdateUser>user.b</ProductAdminSysKeyLastUpdateUser>"+
        "                                                <ProductAdminSysKeyLastUpdateTxId>335739081084039698</ProductAdminSysKeyLastUpdateTxId>"+
        "                                                <TCRMExtension>"+
        "                                                        <ExtendedObject>XProductAdminSysKeyBObjExt</ExtendedObject>"+
        "                                                        <XProductAdminSysKeyBObjExt>"+
        "                                                                <XProductAdminSysKeypkId>10000001808</XProductAdminSysKeypkId>"+
        "                                                                <CreateDate>2012-01-21 18:16:53.0</CreateDate>"+
        "                                                                <SyncFlag>N</SyncFlag>"+
        "                                                                <ProductLastChangesDate>2014-01-27 11:20:40.493</ProductLastChangesDate>"+
        "                                                                <XProductAdminSysKeyLastUpdateDate>2014-01-27 11:20:40.506</XProductAdminSysKeyLastUpdateDate>"+
        "                                                                <XProductAdminSysKeyLastUpdateTxId>335739081084039698</XProductAdminSysKeyLastUpdateTxId>"+
        "                                                                <XProductAdminSysKeyLastUpdateUser>user.b</XProductAdminSysKeyLastUpdateUser>"+
        "                                                        </XProductAdminSysKeyBObjExt>"+
        "                                                </TCRMExtension>"+
        "                                        </ProductAdminSysKeyBObj>"+
        "                                        <ProductAdminSysKeyBObj>"+
        "                                                <ComponentID>3500347</ComponentID>"+
        "                                                <ProductAdminSysKeyId>10000002308</ProductAdminSysKeyId>"+
        "                                                <ProductId>10000000308</ProductId>"+
        "                                                <AdminSystemType>3</AdminSystemType>"+
        "                                                <AdminSystemValue>CRCC</AdminSystemValue>"+
        "                                                <ProductAdminSysKeyLastUpdateDate>2014-01-27 11:20:40.517</ProductAdminSysKeyLastUpdateDate>"+
        "                                                <ProductAdminSysKeyLastUpdateUser>user.b</ProductAdminSysKeyLastUpdateUser>"+
        "                                                <ProductAdminSysKeyLastUpdateTxId>335739081084039698</ProductAdminSysKeyLastUpdateTxId>"+
        "                                                <TCRMExtension>"+
        "                                                        <ExtendedObject>XProductAdminSysKeyBObjExt</ExtendedObject>"+
        "                                                        <XProductAdminSysKeyBObjExt>"+
        "                                                                <XProductAdminSysKeypkId>10000002308</XProductAdminSysKeypkId>"+
        "                                                                <CreateDate>2012-01-21 18:16:53.0</CreateDate>"+
        "                                                                <SyncFlag>N</SyncFlag>"+
        "                                                                <ProductLastChangesDate>2014-01-27 11:20:40.507</ProductLastChangesDate>"+
        "                                                                <XProductAdminSysKeyLastUpdateDate>2014-01-27 11:20:40.52</XProductAdminSysKeyLastUpdateDate>"+
        "                                                                <XProductAdminSysKeyLastUpdateTxId>335739081084039698</XProductAdminSysKeyLastUpdateTxId>"+
        "                                                                <XProductAdminSysKeyLastUpdateUser>user.b</XProductAdminSysKeyLastUpdateUser>"+
        "                                                        </XProductAdminSysKeyBObjExt>"+
        "                                                </TCRMExtension>"+
        "                                        </ProductAdminSysKeyBObj>"+
        "                                        <ProductAdminSysKeyBObj>"+
        "                                                <ComponentID>3500347</ComponentID>"+
        "                                                <ProductAdminSysKeyId>10000002808</ProductAdminSysKeyId>"+
        "                                                <ProductId>10000000308</ProductId>"+
        "                                                <AdminSystemType>2</AdminSystemType>"+
        "                                                <AdminSystemValue>MCR</AdminSystemValue>"+
        "                                                <ProductAdminSysKeyLastUpdateDate>2014-01-27 11:20:40.531</ProductAdminSysKeyLastUpdateDate>"+
        "                                                <ProductAdminSysKeyLastUpdateUser>user.b</ProductAdminSysKeyLastUpdateUser>"+
        "                                                <ProductAdminSysKeyLastUpdateTxId>335739081084039698</ProductAdminSysKeyLastUpdateTxId>"+
        "                                                <TCRMExtension>"+
        "                                                        <ExtendedObject>XProductAdminSysKeyBObjExt</ExtendedObject>"+
        "                                                        <XProductAdminSysKeyBObjExt>"+
        "                                                                <XProductAdminSysKeypkId>10000002808</XProductAdminSysKeypkId>"+
        "                                                                <CreateDate>2012-01-21 18:16:53.0</CreateDate>"+
        "                                                                <SyncFlag>N</SyncFlag>"+
        "                                                                <ProductLastChangesDate>2014-01-27 11:20:40.521</ProductLastChangesDate>"+
        "                                                                <XProductAdminSysKeyLastUpdateDate>2014-01-27 11:20:40.534</XProductAdminSysKeyLastUpdateDate>"+
        "                                                                <XProductAdminSysKeyLastUpdateTxId>335739081084039698</XProductAdminSysKeyLastUpdateTxId>"+
        "                                                                <XProductAdminSysKeyLastUpdateUser>user.b</XProductAdminSysKeyLastUpdateUser>"+
        "                                                        </XProductAdminSysKeyBObjExt>"+
        "                                                </TCRMExtension>"+
        "                                        </ProductAdminSysKeyBObj>"+
        "                                        <ProductAdminSysKeyBObj>"+
        "                                                <ComponentID>3500347</ComponentID>"+
        "                                                <ProductAdminSysKeyId>10000003308</ProductAdminSysKeyId>"+
        "                                                <ProductId>10000000308</ProductId>"+
        "                                                <AdminSystemType>20</AdminSystemType>"+
        "                                                <AdminSystemValue>mGate</AdminSystemValue>"+
        "                                                <ProductAdminSysKeyConcatenated>1420</ProductAdminSysKeyConcatenated>"+
        "                                                <ProductAdminSysKeyPartOne>1420</ProductAdminSysKeyPartOne>"+
        "                                                <ProductAdminSysKeyLastUpdateDate>2014-01-27 11:20:40.545</ProductAdminSysKeyLastUpdateDate>"+
        "                                                <ProductAdminSysKeyLastUpdateUser>user.b</ProductAdminSysKeyLastUpdateUser>"+
        "                                                <ProductAdminSysKeyLastUpdateTxId>335739081084039698</ProductAdminSysKeyLastUpdateTxId>"+
        "                                                <TCRMExtension>"+
        "                                                        <ExtendedObject>XProductAdminSysKeyBObjExt</ExtendedObject>"+
        "                                                        <XProductAdminSysKeyBObjExt>"+
        "                                                                <XProductAdminSysKeypkId>10000003308</XProductAdminSysKeypkId>"+
        "                                                                <CreateDate>2012-01-21 18:16:53.0</CreateDate>"+
        "                                                                <SyncFlag>N</SyncFlag>"+
        "                                                                <ProductLastChangesDate>2014-01-27 11:20:40.535</ProductLastChangesDate>"+
        "                                                                <XProductAdminSysKeyLastUpdateDate>2014-01-27 11:20:40.548</XProductAdminSysKeyLastUpdateDate>"+
        "                                                                <XProductAdminSysKeyLastUpdateTxId>335739081084039698</XProductAdminSysKeyLastUpdateTxId>"+
        "                                                                <XProductAdminSysKeyLastUpdateUser>user.b</XProductAdminSysKeyLastUpdateUser>"+
        "                                                        </XProductAdminSysKeyBObjExt>"+
        "                                                </TCRMExtension>"+
        "                                        </ProductAdminSysKeyBObj>"+
        "                                        <ProductAdminSysKeyBObj>"+
        "                                                <ComponentID>3500347</ComponentID>"+
        "                                                <ProductAdminSysKeyId>10000003808</ProductAdminSysKeyId>"+
        "                                                <ProductId>10000000308</ProductId>"+
        "                                                <AdminSystemType>10</AdminSystemType>"+
        "                                                <AdminSystemValue>Loyalty </AdminSystemValue>"+
        "                                                <ProductAdminSysKeyConcatenated>1420</ProductAdminSysKeyConcatenated>"+
        "                                                <ProductAdminSysKeyPartOne>1420</ProductAdminSysKeyPartOne>"+
        "                                                <ProductAdminSysKeyLastUpdateDate>2014-01-27 11:20:40.559</ProductAdminSysKeyLastUpdateDate>"+
        "                                                <ProductAdminSysKeyLastUpdateUser>user.b</ProductAdminSysKeyLastUpdateUser>"+
        "                                                <ProductAdminSysKeyLastUpdateTxId>335739081084039698</ProductAdminSysKeyLastUpdateTxId>"+
        "                                                <TCRMExtension>"+
        "                                                        <ExtendedObject>XProductAdminSysKeyBObjExt</ExtendedObject>"+
        "                                                        <XProductAdminSysKeyBObjExt>"+
        "                                                                <XProductAdminSysKeypkId>10000003808</XProductAdminSysKeypkId>"+
        "                                                                <CreateDate>2012-01-21 18:16:53.0</CreateDate>"+
        "                                                                <SyncFlag>N</SyncFlag>"+
        "                                                                <ProductLastChangesDate>2014-01-27 11:20:40.549</ProductLastChangesDate>"+
        "                                                                <XProductAdminSysKeyLastUpdateDate>2014-01-27 11:20:40.562</XProductAdminSysKeyLastUpdateDate>"+
        "                                                                <XProductAdminSysKeyLastUpdateTxId>335739081084039698</XProductAdminSysKeyLastUpdateTxId>"+
        "                                                                <XProductAdminSysKeyLastUpdateUser>user.b</XProductAdminSysKeyLastUpdateUser>"+
        "                                                        </XProductAdminSysKeyBObjExt>"+
        "                                                </TCRMExtension>"+
        "                                        </ProductAdminSysKeyBObj>"+
        "                                </ProductBObj>"+
        "                        </ContractWithProductCompositeBObj>"+
        "                </ResponseObject>"+
        "        </TxResponse></TCRMService>";
            
            // Both remaining arguments are empty strings and the return value is discarded, so
            // running main has only the effects of this parsing call.
            CustomerIDNew.getMDMCProfileContractWithProductRespon(response, "", "");
        } catch (Exception exp) {
            // Any exception from the parse is printed to standard error, and main then ends
            // normally.
            exp.printStackTrace();
        }
    }
    
    // Walks the slash-separated path down the child nodes and returns the text of the named element.
    private static String getValueFromNode(NodeList nl, String xpath, String element) {
        // Splitting on slashes turns EE_EAI_HEADER/ReturnCode into two segments, while a leading
        // or doubled slash produces empty segments that the check below skips. Segments are
        // matched one after another against the current node list. Each time a segment other than
        // the target element matches, nl is narrowed to that node's child list.
        String nodeTitles[] = xpath.split("/");
        // Stays null unless the target element is found and has a first child, so callers get null
        // for a missing path or an empty element.
        String value = null;
        for (int i = 0; i < nodeTitles.length; i++) {
            // Segments from split are never null. The trim test skips empty or blank segments so
            // that they do not use up a level of the tree.
            if (nodeTitles[i] != null && !nodeTitles[i].trim().equals("")) {
                // Scans the current list in document order. The index is reset below when the walk
                // descends, so this same loop then continues over the new list.
                for (int j = 0; j < nl.getLength(); j++) {
                    // getLocalName returns null for text, comment and other non-element nodes,
                    // such as the whitespace between tags, so those are skipped. The comparison
                    // ignores case, so returncode would match ReturnCode. Matching on the local
                    // name lets a prefixed element match when the document was parsed with
                    // namespace support; without that support, elements may report a null local
                    // name and nothing matches.
                    if (nl.item(j).getLocalName() != null && nl.item(j).getLocalName().equalsIgnoreCase(nodeTitles[i])) {
                        // A matching node whose name equals the target element ends the search at
                        // this level; any other matching segment is treated as a step down the
                        // path.
                        if (nl.item(j).getLocalName().equalsIgnoreCase(element)) {
                            Element l_Node = (Element) nl.item(j);

                            // Reads the first child's value. For <ReturnCode>0</ReturnCode> that
                            // text node gives 0, while an empty element has no child and leaves
                            // value null. Only the first child node is read, and its value is null
                            // when that child is an element.
                            if (l_Node.getFirstChild() != null) {
                                value = l_Node.getFirstChild().getNodeValue();
                            }
                            // Leaves only the inner loop. The outer loop still visits any later
                            // segments and searches them in the same list that held the element.
                            break;
                        } else {
                            // Descends into the matched node's children, and setting j to -1 makes
                            // the loop's increment restart the scan at index 0 of the new list.
                            // The scan still compares against the same segment. For
                            // EE_EAI_HEADER/ReturnCode it therefore looks for another
                            // EE_EAI_HEADER among the header's children, finds none, and the outer
                            // loop then moves on to ReturnCode in that child list.
                            nl = nl.item(j).getChildNodes();
                            j = -1;
                        }
                    }
                }
            }
        }
        // Returns the value of the found element's first child, or null if a segment failed to
        // match, the element was empty, or its first child is not text.
        return value;
    }
    
    /**
     * Holds a namespaced XML reply: a header with a status code and request UID, and a body whose
     * agreement item lists characteristic Name and Value pairs. Inside
     * getLoyaltyItemInquiryCreditOnly and main, and as the parameter of getBalanceInquiryResponse,
     * the name response refers to a local variable or parameter instead. Editing this string
     * therefore does not change what those methods parse.
     */
    private static String response ="<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
+"<NS1:retrieveCustomerProductConfigurationRs xmlns:NS1=\"http://www.vendor.example\">"
+"	<MsgRsHdr xmlns=\"http://www.vendor.example\">"
+"		<StatusCode>I000000</StatusCode>"
+"		<RqUID>SR_JD1124498348</RqUID>"
+"	</MsgRsHdr>"
+"	<Body>"
+"		<NS2:customerConfiguration xmlns:NS2=\"http://www.ibm.com/xmlns/prod/websphere/fabric/2009/12/telecom/operations/inventory/schema/CustomerConfigurationMessage\">"
+"			<Agreement>"
+"				<AgreementItem>"
+"					<CharacteristicValue>"
+"						<Characteristic>"
+"							<Name>IsAP</Name>"
+"						</Characteristic>"
+"						<Value>Y</Value>"
+"					</CharacteristicValue>"
+"					<CharacteristicValue>"
+"						<Characteristic>"
+"							<Name>MasterBillingAccount</Name>"
+"						</Characteristic>"
+"						<Value>102035544444220</Value>"
+"					</CharacteristicValue>"
+"					<CharacteristicValue>"
+"						<Characteristic>"
+"							<Name>CorporateCustomerCategoryValue</Name>"
+"						</Characteristic>"
+"						<Value>SOHO</Value>"
+"					</CharacteristicValue>"
+"					<CharacteristicValue>"
+"						<Characteristic>"
+"							<Name>CorporateCustomerCategoryType</Name>"
+"						</Characteristic>"
+"						<Value>1</Value>"
+"					</CharacteristicValue>"
+"					<CharacteristicValue>"
+"						<Characteristic>"
+"							<Name>ActualSegment</Name>"
+"						</Characteristic>"
+"						<Value>1</Value>"
+"					</CharacteristicValue>"
+"				</AgreementItem>"
+"			</Agreement>"
+"		</NS2:customerConfiguration>"
+"	</Body></NS1:retrieveCustomerProductConfigurationRs>";
}
