/*
 * Looks up the contact e-mail for an MSISDN over the MDM contract-composite e-mail queues. On
 * success it answers "RESP:0:MSISDN,<msisdn>:EMAIL,<email>;". Any other result code gives
 * "RESP:<code>;" and any exception gives "RESP:ERROR;", and each call logs its elapsed time and
 * answer.
 */
package vas.customerprofile.main;

import java.util.Date;

import vas.customerprofile.bean.ContactEmailBean;
import vas.customerprofile.util.ParserUtil;
import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

public class MDMCustomerEmailRequest {
	/**
	 * This counter belongs to this class alone; the other request classes keep their own, also
	 * starting at 1000.
	 */
	private static int id = 1000;
	
	public String getContactEmail(String requesterName, String msisdn) {
		String resp = "";
		String requestId = getRequestId();
		long startTime = System.currentTimeMillis();

		try {
			String request = ParserUtil.getContractCompositeEmailRequest(requestId, requesterName, msisdn);
			
			String response = InitMQ.getMQHandler().sendToMQWithReply(request, ConstantsUtil.MDM_CONTRACT_COMPOSITE_EMAIL_REQUEST_QUEUE, ConstantsUtil.VAS_CONTRACT_COMPOSITE_EMAIL_RESPONSE_QUEUE, null);
			
			ContactEmailBean obj = ParserUtil.getContractsCompositeEmailResponse(response, msisdn, requestId);
			if (obj.resultCode.trim().equalsIgnoreCase("SUCCESS")) {
				// The MSISDN in the answer is the caller's input, not a value taken from the
				// reply.
				resp = new StringBuffer("RESP:0:MSISDN,")
						.append(msisdn)
						.append(":EMAIL,")
						.append(obj.email)
						.append(";")
						.toString();
			} else {
				resp = new StringBuffer("RESP:").append(obj.resultCode).append(";").toString();
			}
		} catch (Exception exp) {
			LoggingClass.logError(new StringBuffer("getContactEmail - MSISDN: ").append(msisdn).append(", RequestId: ").append(requestId).toString(), exp);
			resp = "RESP:ERROR;";
		}
		long endTime = System.currentTimeMillis();
		LoggingClass.logInfo(
			new StringBuffer("getContactEmail - MSISDN: ").append(msisdn).append(", RequestId: ").append(requestId)
			.append(" Processing Time [").append((endTime - startTime))
			.append(" ms] RESPONSE: ").append(resp).toString()
		);

		return resp;
	}

	/**
	 * Same scheme as the other request classes: epoch milliseconds followed by a counter cycling
	 * through 1000 to 9999. Because the counters are separate, this class and another can produce
	 * the same id in the same millisecond.
	 */
	private synchronized static String getRequestId() {
		if (id > 9999) {
			id = 1000;
		}
		return new StringBuffer(String.valueOf(new Date().getTime())).append(id++).toString();
	}

}
