/*
 * Holds the error code, message and status of a SIM activation reply.
 */
package vas.hotsim;

public class SimActivationBean {
	public String errorCode;
	public String status;
	public String errorMsg;

	public SimActivationBean() {
		errorCode = null;
		status = null;
		errorMsg = null;
	}

}
