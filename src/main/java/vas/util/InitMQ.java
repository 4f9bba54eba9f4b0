package vas.util;

import java.io.InputStream;
import java.util.Properties;

import vas.mq.handler.MQHandler;

/**
 * Gives the one queue handler that all service calls share, made on first use from mq.properties.
 */
public class InitMQ {
	private static MQHandler handler;

	public static synchronized MQHandler getMQHandler() throws Exception {
		// synchronized keeps concurrent first calls from creating two handlers and two
		// connections.
		if (handler == null) {
			Properties props = new Properties();
			try (InputStream in = InitMQ.class.getResourceAsStream("/mq.properties")) {
				props.load(in);
			}
			// A missing mq.reply.wait makes Long.parseLong throw NumberFormatException.
			handler = new MQHandler(props.getProperty("mq.url"), Long.parseLong(props.getProperty("mq.reply.wait")));
		}
		return handler;
	}
}
