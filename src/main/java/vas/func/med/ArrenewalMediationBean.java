package vas.func.med;

/**
 * ArrenewalMediationBean bean used for return the response to next action
 * 
 */
public class ArrenewalMediationBean {
    /**
     * Null until set, so callers must check before use.
     */
    public String errorCode = null;  //declaring the variable for storing the error code
    public String errorMessge = null;  // declaring the variable for storing the error messages
}
