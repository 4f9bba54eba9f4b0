/*
 * Holds the fields read from a refill reply as raw strings, plus the response line that
 * getCreditRefillCommand builds from them or that sendCreditRefill sets directly.
 */
package vas.ivr.prepaid;

public class CreditRefillBean {

	public String StatusCode;
	public String SubRqId;
	public String TransactionId;
	public String SubRqStatus;
	public String AccBalanceBefore;
	public String AccBalanceAfter;
	public String AccExpiryDateBefore;
	public String AccExpiryDateAfter;
	public String VoucherGroup;
	public String VoucherAgent;
	/**
	 * Null until one of those steps sets it; the caller reads it as the final result.
	 */
	public String response;

	/**
	 * getCreditRefillCommand prints this before examining the status.
	 */
	public String toString() {
		return new StringBuffer("[CreditRefillBean[StatusCode= ").append(StatusCode).append(", SubRqId= ").append(SubRqId).append(",TransactionId= ").append(TransactionId).append(",SubRqStatus=").append(SubRqStatus).append(",AccBalanceBefore=").append(AccBalanceBefore).append(",AccBalanceAfter=").append(AccBalanceAfter).append(",AccExpiryDateBefore=").append(AccExpiryDateBefore).append(",AccExpiryDateAfter=").append(AccExpiryDateAfter).append(",VoucherGroup=").append(VoucherGroup).append(",VoucherAgent=").append(VoucherAgent).append(",response=").append(response).append("]]").toString();
	}

}
