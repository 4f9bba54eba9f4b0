package vas.func.med;

/**
 * Every member throws an Error, so creating or calling this class always fails at runtime.
 */
public class ArrenewalMediationRequest { 
    
    /**
     * Never read or changed, since all methods throw.
     */
    private static int id;

    public ArrenewalMediationRequest() {
        throw new Error("Unresolved compilation problems: \n\tThe import vas.mq.adapter cannot be resolved\n\tThe import vas.mq.handler cannot be resolved\n");
    }

    public String setForcedAutoRenewal(String MSISDN, String LANG) {
        throw new Error("Unresolved compilation problem: \n");
    }

  private static synchronized String getRequestId() {
        throw new Error("Unresolved compilation problem: \n");
     }

}
