/*
 * Configures RTTFLogManager from a log4j properties file written to a temp directory and checks
 * the lines that reach the log file. This includes the fallback to ref.log4j under the
 * ref.webinf.path directory when the given file is missing. It also checks RTTFLogFormatter's text
 * for a java.util.logging record.
 */
package org.dalreza.common.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.GregorianCalendar;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.apache.log4j.Logger;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Logging on log4j and the log record formatter.
 */
class RTTFLogManagerTest {

	@TempDir
	Path dir;

	/** Writes a log4j configuration that logs everything to the file. */
	private Path log4jConfig(Path config, Path logFile) throws Exception {
		Files.writeString(config, String.join("\n",
				"log4j.rootLogger=DEBUG, file",
				"log4j.appender.file=org.apache.log4j.FileAppender",
				"log4j.appender.file.File=" + logFile.toString().replace('\\', '/'),
				"log4j.appender.file.layout=org.apache.log4j.PatternLayout",
				"log4j.appender.file.layout.ConversionPattern=%p %c %m%n"));
		return config;
	}

	@Test
	void configuredFileReceivesInfoAndDebug() throws Exception {
		Path logFile = dir.resolve("app.log");
		RTTFLogManager.initLogManager(log4jConfig(dir.resolve("app.log4j"), logFile).toString());
		Logger logger = RTTFLogManager.getLogInstance("jobs");
		RTTFLogManager.info(logger, "started");
		RTTFLogManager.debug(logger, "details");
		// The file must hold exactly two lines, so a null message is expected to write nothing.
		RTTFLogManager.info(logger, null);

		assertEquals("INFO jobs started\nDEBUG jobs details\n", Files.readString(logFile));
	}

	@Test
	void missingFileFallsBackToWebInf() throws Exception {
		Path logFile = dir.resolve("server.log");
		log4jConfig(dir.resolve("ref.log4j"), logFile);
		// The system property stays set for the rest of the JVM.
		System.setProperty("ref.webinf.path", dir.toString());
		RTTFLogManager.initLogManager(new File(dir.toFile(), "absent.log4j").getPath());
		RTTFLogManager.info(RTTFLogManager.getSystemLogger(), "server up");

		// The system logger is named after RTTFLogManager's class.
		assertEquals("INFO " + RTTFLogManager.class.getName() + " server up\n", Files.readString(logFile));
	}

	@Test
	void formatterWritesDateTimeLoggerAndMessage() {
		LogRecord record = new LogRecord(Level.INFO, "hello");
		record.setLoggerName("ref");
		record.setMillis(new GregorianCalendar(2027, 0, 5, 9, 7, 3).getTimeInMillis());
		// Calendar months start at 0, so 0 prints as 1; month and day are unpadded while the time
		// has two digits each.
		assertEquals("2027-1-5-09:07:03: ref-> hello\n", new RTTFLogFormatter().format(record));
		record.setMillis(new GregorianCalendar(2027, 11, 25, 23, 59, 10).getTimeInMillis());
		assertTrue(new RTTFLogFormatter().format(record).startsWith("2027-12-25-23:59:10:"));
	}
}
