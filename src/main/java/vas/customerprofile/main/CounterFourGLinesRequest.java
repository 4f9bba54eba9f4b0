/*
 * Asks the contract-composite service over MQ how many 4G lines a user id holds, and answers with
 * a "RESP:" string. getNoOf4GLines tags each request with an id from getRequestId, sends it, waits
 * on the 4G-lines reply queue, and parses the reply into a CounterFourGLinesBean. A success result
 * gives the count, any other result code is echoed, and any exception gives "RESP:ERROR;". Each
 * call logs its elapsed time and answer.
 */
package vas.customerprofile.main;

import java.util.Date;

import vas.customerprofile.bean.CounterFourGLinesBean;
import vas.customerprofile.util.ParserUtil;
import vas.mq.util.ConstantsUtil;
import vas.mq.util.LoggingClass;
import vas.util.InitMQ;

public class CounterFourGLinesRequest{
		
	private static int id = 1000;
	
	public String getNoOf4GLines(String requesterName, String userId) {
		String resp = "";
		String requestId = getRequestId();
		long startTime = System.currentTimeMillis();

		try {
			// The last argument is "16" when the user id starts with "1" and "15" otherwise; a
			// null user id throws here and ends as "RESP:ERROR;".
			String request = ParserUtil.getContractsCountsCompositeRequest(requestId, requesterName, userId, userId.startsWith("1") ? "16" : "15");

			String response = InitMQ.getMQHandler().sendToMQWithReply(request, ConstantsUtil.MDM_CONTRACT_COMPOSITE_4GLINES_REQUEST_QUEUE, ConstantsUtil.VAS_CONTRACT_COMPOSITE_4GLINES_RESPONSE_QUEUE, null);
			CounterFourGLinesBean obj = ParserUtil.getContractsCountsCompositeResponse(response, userId, requestId);
			if (obj.resultCode.trim().equalsIgnoreCase("SUCCESS")) {
				resp = new StringBuffer("RESP:0:USERID,")
						.append(userId)
						.append(":NOOF4GLINES,")
						.append(obj.fourGCount)
						.append(";")
						.toString();
			} else {
				resp = new StringBuffer("RESP:").append(
						obj.resultCode).append(";").toString();
			}
		} catch (Exception exp) {
			LoggingClass.logError(
					new StringBuffer("getNoOf4GLines - UserId: ").append(
							userId).append(", RequestId: ").append(requestId)
							.toString(), exp);
			resp = "RESP:ERROR;";
		}
		long endTime = System.currentTimeMillis();
		LoggingClass.logInfo(new StringBuffer("getNoOf4GLines - UserId: ")
				.append(userId).append(", RequestId: ")
				.append(requestId)
				.append(" Processing Time [").append((endTime - startTime))
				.append(" ms] RESPONSE: ").append(resp).toString());

		return resp;
	}

	/**
	 * The id is the current epoch milliseconds followed by a counter that cycles through 1000 to
	 * 9999, so at millisecond 123 with the counter at 1000 it is "1231000". The method is
	 * synchronized because the counter is static and shared by every caller of this class.
	 */
	private synchronized static String getRequestId() {
		// The check runs before use, so 9999 is still handed out once; the following call resets
		// the counter to 1000.
		if (id > 9999) {
			id = 1000;
		}
		return new StringBuffer(String.valueOf(new Date().getTime())).append(
				id++).toString();
	}
}
