package vas.freebalance;

/**
 * Bean used for Free balance inquiry
 *
 * 
 */
public class FreeBalanceInquiryBean {
    /**
     * Empty defaults let the blank check on customerType skip it.
     */
    public String returnCode = "";
    public String customerType = "";
    public String msisdn = "";
    public String response = "";
}
