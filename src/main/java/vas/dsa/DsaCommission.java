/*
 * Builds a DSA commission request through ParserUtil from the dealer, SIM, customer and commission
 * details and puts it on the DSA handler queue without waiting for a reply. Each call takes a
 * request id from a static counter shared by all instances, and logs the outcome with the elapsed
 * time.
 */
package vas.dsa;

import java.util.Date;

import vas.customerprofile.util.ParserUtil;
import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

/**
 *
 * This class is used to set the commission code for specific dealer MSISDN and sold SIM.
 *
 */
public class DsaCommission {

	/**
	 * Cycles through 1000 to 9999 and is shared by every instance, so it is read and advanced only
	 * inside the synchronized getRequestId.
	 */
	private static int id = 1000;

	/**
	 * Returns "RESP:0;" once the message is queued, or "RESP:ERROR;" if building or sending throws
	 * anything; the exception detail is only logged, never returned.
	 */
	public String setDSACommission(String dealerMsisdn,
								   String soldSim,
								   String customerId,
								   String customerIdType,
								   String commissionCode,
								   String lang,
								   String requesterName) {

		String resp = "";
		//Generate request id
		String requestId = getRequestId();
		long startTime = System.currentTimeMillis();
		try {
			//Get the request
			String request = ParserUtil.getSetDSACommission(
					requestId,
					dealerMsisdn,
					soldSim,
					customerId,
					customerIdType,
					commissionCode,
					("1".equals(lang) ? "A" : "E"),
					requesterName);

			//Put The Request on the MQ
			InitMQ.getMQHandler().sendMessageOnly(
					request,
					ConstantsUtil.MOBILY_FUNC_DSA_HANDLER_REQUEST,
					null,
					null);
			resp = "RESP:0;";
		} catch (Exception exp) {
			StringBuffer sBuf = new StringBuffer();
			sBuf.append("setDSACommission - dealerMsisdn: ");
			sBuf.append(dealerMsisdn);
			sBuf.append(", RequestId: ");
			sBuf.append(requestId);
			LoggingClass.logError(sBuf.toString(), exp);
			resp = "RESP:ERROR;";
		}
		long endTime = System.currentTimeMillis();
		StringBuffer sBuf1 = new StringBuffer();
		sBuf1.append("setDSACommission - dealerMsisdn: ");
		sBuf1.append(dealerMsisdn);
		sBuf1.append(", RequestId: ");
		sBuf1.append(requestId);
		sBuf1.append(" Processing Time [");
		sBuf1.append((endTime - startTime));
		sBuf1.append(" ms]");
		sBuf1.append(" RESPONSE: ");
		sBuf1.append(resp);
		LoggingClass.logInfo(sBuf1.toString());

		return resp;
	}

	/**
	 * Generate Request Id
	 */
	private static synchronized String getRequestId() {
		// Appends the four-digit counter to the millisecond time as text, so a time of 123 with id
		// 1000 gives "1231000".
		if (id > 9999)
			id = 1000;
		StringBuffer sBuf = new StringBuffer();
		sBuf.append(new Date().getTime());
		sBuf.append(id++);
		return sBuf.toString();
	}


}
