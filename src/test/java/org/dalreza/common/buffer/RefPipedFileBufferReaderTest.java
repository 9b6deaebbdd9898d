/*
 * Checks RefPipedFileBufferReader end to end. Lines printed through its file printer must reach
 * each listener in order, and a listener that throws must stop the reader's work. Both tests point
 * user.home at a temporary folder before building the reader, and set the listener and a 20 ms
 * delay before calling init.
 */
package org.dalreza.common.buffer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Lines written to the buffer's printer reach its listener.
 */
class RefPipedFileBufferReaderTest {

	@TempDir
	Path home;

	@Test
	void printedLinesReachTheListener() throws Exception {
		// Set before the reader is constructed, so anything it places under the home folder stays
		// in the temp folder.
		System.setProperty("user.home", home.toString());
		RefPipedFileBufferReader reader = new RefPipedFileBufferReader();
		reader.setMsecDelay(20);
		BlockingQueue<String> lines = new ArrayBlockingQueue<String>(10);
		reader.addListener(lines::add);
		reader.init();

		reader.getFilePrinter().println("first");
		reader.getFilePrinter().println("second");
		// Each poll waits up to 10 seconds, which leaves the 20 ms polling ample time. The two
		// lines must arrive in print order.
		assertEquals(List.of("first", "second"), List.of(lines.poll(10, TimeUnit.SECONDS), lines.poll(10, TimeUnit.SECONDS)));
		// Non-ASCII text checks that the characters survive the trip from printer to listener
		// unchanged.
		reader.getFilePrinter().println("third: città");
		assertEquals("third: città", lines.poll(10, TimeUnit.SECONDS));
		reader.stop();
	}

	@Test
	void aFailingListenerEndsTheWork() throws Exception {
		System.setProperty("user.home", home.toString());
		RefPipedFileBufferReader reader = new RefPipedFileBufferReader();
		reader.setMsecDelay(20);
		reader.addListener(line -> {
			throw new IllegalStateException(line);
		});
		reader.init();
		reader.getFilePrinter().println("boom");
		// Polls isWorking every 20 ms for at most 10 seconds, so the test cannot hang if the
		// reader never stops.
		long deadline = System.currentTimeMillis() + 10000;
		while (reader.isWorking() && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
		}
		assertFalse(reader.isWorking());
		reader.stop();
	}
}
