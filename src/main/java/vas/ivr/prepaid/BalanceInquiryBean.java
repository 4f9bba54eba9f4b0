/*
 * Holds one balance reply's parsed values and formatted response in static fields, shared by every
 * caller and thread.
 */
package vas.ivr.prepaid;

public class BalanceInquiryBean {
public static String ReturnCode=null;
public static String LineNumber=null;
public static String CustomerType=null;
public static String PackageID=null;
public static String Balance=null;
public static String ExpirationDate=null;
public static String BilledAmount=null;
public static String UnbilledAmount=null;
public static String response=null;
}
