/*
 * STAND-IN, not the real thing: the back-end systems that answer on the queues (billing, CRM,
 * loyalty, provisioning) can't be had here and are not rebuilt. This runs an embedded ActiveMQ
 * broker on mq.url, takes every request, writes it to <folder>/Q.request.xml and, when the request
 * has a JMSReplyTo and <folder>/Q.xml exists, answers with that file's text.
 */
package backend;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import jakarta.jms.Connection;
import jakarta.jms.Message;
import jakarta.jms.MessageProducer;
import jakarta.jms.Session;
import jakarta.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.command.ActiveMQQueue;

public class BackendStandIn {
	private static boolean started;

	public static synchronized void start(File folder) throws Exception {
		if (started) {
			return;
		}
		Properties props = new Properties();
		try (InputStream in = BackendStandIn.class.getResourceAsStream("/mq.properties")) {
			props.load(in);
		}
		String url = props.getProperty("mq.url");
		folder.mkdirs();
		BrokerService broker = new BrokerService();
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.addConnector(url);
		broker.start();
		broker.waitUntilStarted();

		Connection connection = new ActiveMQConnectionFactory(url).createConnection();
		Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
		MessageProducer producer = session.createProducer(null);
		session.createConsumer(session.createQueue(">"), "JMSCorrelationID IS NULL").setMessageListener(message -> {
			try {
				answer(folder, session, producer, message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		connection.start();
		started = true;
	}

	private static void answer(File folder, Session session, MessageProducer producer, Message message) throws Exception {
		String queue = ((ActiveMQQueue) message.getJMSDestination()).getQueueName();
		Files.write(new File(folder, queue + ".request.xml").toPath(),
				((TextMessage) message).getText().getBytes(StandardCharsets.UTF_8));
		File replyFile = new File(folder, queue + ".xml");
		System.out.println("stand-in: request on " + queue + (replyFile.exists() ? ", replying from " + replyFile : ""));
		if (message.getJMSReplyTo() != null && replyFile.exists()) {
			TextMessage reply = session.createTextMessage(new String(Files.readAllBytes(replyFile.toPath()), StandardCharsets.UTF_8));
			reply.setJMSCorrelationID(message.getJMSMessageID());
			producer.send(message.getJMSReplyTo(), reply);
		}
	}

	public static void main(String[] args) throws Exception {
		start(new File(args[0]));
		Thread.currentThread().join();
	}
}
