package backend;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The tests' side of the stand-in: one reply folder for every test, the reply a queue answers
 * with, and the request that reached a queue.
 */
public class StandIn {
	public static final File FOLDER = new File("target/replies");

	public static void start() throws Exception {
		BackendStandIn.start(FOLDER);
	}

	/** The stand-in answers each request on the queue with this text; the last request is forgotten. */
	public static void reply(String queue, String xml) throws Exception {
		// clear runs first, so request() cannot return the request from an earlier call.
		clear(queue);
		Files.write(new File(FOLDER, queue + ".xml").toPath(), xml.getBytes(StandardCharsets.UTF_8));
	}

	/** The queue gets no answer, and its last request is forgotten. */
	public static void clear(String queue) {
		new File(FOLDER, queue + ".xml").delete();
		new File(FOLDER, queue + ".request.xml").delete();
	}

	/** The request that reached the queue since the last reply or clear, waited for up to five seconds. */
	public static String request(String queue) throws Exception {
		File file = new File(FOLDER, queue + ".request.xml");
		for (int i = 0; i < 50; i++) {
			// A missing file has length 0, so the loop waits until the request file exists and has
			// content. Fifty tries at 100 ms give the five seconds.
			if (file.length() > 0) {
				return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no request on " + queue);
	}
}
