/*
 * Round-trip tests of UtilityDataTransfer. A DataTransporter request is serialized to bytes and
 * read back, either plain or compressed. One test uses a plug-in engine chosen by its numeric
 * code, and another uses a parameter class the reader is expected to refuse. Base64Engine must be
 * registered with addEngine before an instance is switched to its code. The pool test and the
 * stream compression test use the class on their own, without a request.
 */
package org.dalreza.common.adaptortransfertinfo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Base64;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * Serialization of the tunnel data.
 */
class UtilityDataTransferTest {

	/** An engine that writes Java serialization as Base64 text. */
	public static class Base64Engine extends UDTPlugin {
		/**
		 * Writes the object to a memory buffer first and closes the ObjectOutputStream, so all of
		 * its buffered data is flushed. Only then is the complete byte array Base64-encoded into
		 * os in a single write.
		 */
		@Override
		public void serializeData(OutputStream os, Object objectToSerialize) throws Throwable {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ObjectOutputStream oos = new ObjectOutputStream(bytes)) {
				oos.writeObject(objectToSerialize);
			}
			os.write(Base64.getEncoder().encode(bytes.toByteArray()));
		}

		@Override
		public Object deserializeInputStream(InputStream inputStream) throws Throwable {
			// Reads the whole stream before decoding, because the Base64 decoder is given the
			// complete text at once rather than a stream.
			byte[] bytes = Base64.getDecoder().decode(inputStream.readAllBytes());
			try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
				return ois.readObject();
			}
		}

		/**
		 * Must equal the value passed to setSerializationType in pluginEngineDoesTheWork, which is
		 * how that test selects this engine.
		 */
		@Override
		public Integer getEngineCode() {
			return 7;
		}
	}

	/**
	 * Builds a stateless request whose parameters are a 200-character string ("text" repeated 50
	 * times) and an Integer, both standard serializable classes.
	 */
	private static DataTransporter request() {
		DataTransporter data = new DataTransporter();
		data.setInternalOperation(DataTransporter.STATELESS);
		data.setProcessName("process");
		data.setProcessAction("action");
		data.setParamData(new Object[] { "text".repeat(50), 42 });
		return data;
	}

	/**
	 * Compares field by field rather than with equals. The parameter data is cast to Object[] so
	 * that assertArrayEquals compares the array elements rather than array identity.
	 */
	private static void assertSameRequest(DataTransporter expected, Object read) {
		DataTransporter actual = (DataTransporter) read;
		assertEquals(expected.getInternalOperation(), actual.getInternalOperation());
		assertEquals(expected.getProcessName(), actual.getProcessName());
		assertEquals(expected.getProcessAction(), actual.getProcessAction());
		assertArrayEquals((Object[]) expected.getParamData(), (Object[]) actual.getParamData());
	}

	@ParameterizedTest
	@ValueSource(booleans = { false, true })
	void roundTrip(boolean compressed) throws Throwable {
		UtilityDataTransfer udt = UtilityDataTransfer.getInstance(true);
		udt.setCompressed(compressed);
		DataTransporter data = request();
		byte[] bytes = udt.serializeData(data);
		// Uncompressed Java serialization begins with the byte 0xAC, so the flag decides the first
		// byte. With compressed false it must be 0xAC, and with true it must be anything else.
		assertEquals(compressed, bytes[0] != (byte) 0xAC, "Java serialization starts with 0xACED");
		assertSameRequest(data, udt.deserializeInputStream(new ByteArrayInputStream(bytes)));
	}

	@Test
	void classesOutsideTheFilterAreNotRead() throws Throwable {
		UtilityDataTransfer udt = UtilityDataTransfer.getInstance(true);
		DataTransporter data = request();
		// A log4j Level is written without complaint, but reading it is expected to fail with
		// InvalidClassException because its class lies outside the read filter.
		data.setParamData(org.apache.log4j.Level.INFO);
		byte[] bytes = udt.serializeData(data);
		assertThrows(InvalidClassException.class, () -> udt.deserializeInputStream(new ByteArrayInputStream(bytes)));
	}

	@Test
	void pluginEngineDoesTheWork() throws Throwable {
		// Registration comes before getInstance and setSerializationType(7), so code 7 already
		// maps to Base64Engine when it is selected.
		UtilityDataTransfer.addEngine(Base64Engine.class);
		UtilityDataTransfer udt = UtilityDataTransfer.getInstance(true);
		udt.setSerializationType(7);
		DataTransporter data = request();
		byte[] bytes = udt.serializeData(data);
		// Base64 of the serialization header bytes 0xAC 0xED 0x00 begins with "rO0". This shows
		// the plug-in, not the default writer, produced the bytes.
		assertTrue(new String(bytes).startsWith("rO0"), "Base64 of 0xACED");
		assertSameRequest(data, udt.deserializeInputStream(new ByteArrayInputStream(bytes)));
	}

	@Test
	void poolHandsBackReturnedInstances() {
		UtilityDataTransfer first = UtilityDataTransfer.getInstanceFromPool();
		UtilityDataTransfer second = UtilityDataTransfer.getInstanceFromPool();
		// Two instances borrowed without returning either must differ. After first is returned,
		// the next borrow carries first's instance number, which shows returned instances are
		// handed out again.
		assertNotEquals(first, second);
		UtilityDataTransfer.returnInstanceToPool(first);
		assertEquals(first.getInstanceNumber(), UtilityDataTransfer.getInstanceFromPool().getInstanceNumber());
	}

	@Test
	void compressAndDecompressStreams() throws Exception {
		byte[] original = "compress me ".repeat(100).getBytes();
		ByteArrayOutputStream compressed = new ByteArrayOutputStream();
		UtilityDataTransfer.getInstance().compressStream(new ByteArrayInputStream(original), compressed);
		// The input is 1200 bytes of one repeated phrase, so the compressed form must be under 300
		// bytes. Decompression must then give back the exact bytes.
		assertTrue(compressed.size() < original.length / 4);
		ByteArrayOutputStream restored = new ByteArrayOutputStream();
		UtilityDataTransfer.getInstance().decompressStream(new ByteArrayInputStream(compressed.toByteArray()), restored);
		assertArrayEquals(original, restored.toByteArray());
	}
}
