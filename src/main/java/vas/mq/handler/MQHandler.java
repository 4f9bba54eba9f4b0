package vas.mq.handler;

import jakarta.jms.Connection;
import jakarta.jms.JMSException;
import jakarta.jms.Message;
import jakarta.jms.MessageConsumer;
import jakarta.jms.Session;
import jakarta.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;

/**
 * Puts the service calls' requests on JMS queues and takes their replies. One connection is
 * shared; each call uses its own session and closes it.
 */
public class MQHandler {
	private final Connection connection;
	private final long replyWait;

	public MQHandler(String url, long replyWait) throws JMSException {
		this.connection = new ActiveMQConnectionFactory(url).createConnection();
		this.connection.start();
		this.replyWait = replyWait;
	}

	/**
	 * Sends the message to requestQueue with JMSReplyTo set to replyQueue and returns the text of
	 * the reply whose JMSCorrelationID is the sent message's id; no reply within the wait throws.
	 */
	public String sendToMQWithReply(String message, String requestQueue, String replyQueue, String x) throws JMSException {
		// Each call gets its own session, since JMS sessions are single-threaded; the shared
		// connection stays open.
		Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
		try {
			String messageId = send(session, message, requestQueue, replyQueue);
			// The selector takes only the reply to this message, so callers sharing a reply queue
			// do not take each other's replies. A reply that arrives before the consumer exists
			// still waits on the queue.
			MessageConsumer consumer = session.createConsumer(session.createQueue(replyQueue),
					"JMSCorrelationID = '" + messageId + "'");
			Message reply = consumer.receive(replyWait);
			if (reply == null) {
				throw new JMSException("No reply on " + replyQueue + " within " + replyWait + " ms");
			}
			// A reply that is not a TextMessage throws ClassCastException.
			return ((TextMessage) reply).getText();
		} finally {
			session.close();
		}
	}

	/**
	 * Sends the message to queue, with JMSReplyTo set when replyToQueue is not null, and returns.
	 */
	public void sendMessageOnly(String message, String queue, String replyToQueue, String x) throws JMSException {
		Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
		try {
			send(session, message, queue, replyToQueue);
		} finally {
			session.close();
		}
	}

	private String send(Session session, String message, String queue, String replyToQueue) throws JMSException {
		TextMessage msg = session.createTextMessage(message);
		if (replyToQueue != null) {
			msg.setJMSReplyTo(session.createQueue(replyToQueue));
		}
		session.createProducer(session.createQueue(queue)).send(msg);
		// The provider assigns the message id during send, so it can only be read afterwards.
		return msg.getJMSMessageID();
	}
}
