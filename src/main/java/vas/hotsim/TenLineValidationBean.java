/*
 * Holds the ErrorCode that getTenLineValidation reads from its reply.
 */
package vas.hotsim;

public class TenLineValidationBean {
	public String resultCode;

	public TenLineValidationBean(){
		resultCode = null;
	}
}
