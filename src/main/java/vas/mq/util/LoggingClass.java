package vas.mq.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The log lines of the service calls, written through java.util.logging.
 */
public class LoggingClass {
	/**
	 * All log lines go to the logger named 'vas', so that logger's level and handlers govern them.
	 */
	private static final Logger LOGGER = Logger.getLogger("vas");

	public static void logInfo(String message) {
		LOGGER.info(message);
	}

	public static void logError(String message, Exception exp) {
		LOGGER.log(Level.SEVERE, message, exp);
	}
}
