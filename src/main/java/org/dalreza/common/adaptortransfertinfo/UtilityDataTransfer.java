package org.dalreza.common.adaptortransfertinfo;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Vector;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * Utility class for data transfer between processes or sessions
 */
public class UtilityDataTransfer {
	/** Current counter value */
	static int instanceCounter =0;
	
	/** Instance value */
	private int instanceNumber = 0;


	/**
	 * Serialization types.
	 * 0 . standard java 
	 */
	private int serializationType = 0;
	
	/** should be the data compressed */
	private boolean compressed = false;

	/** private instance of the class. */
	private static UtilityDataTransfer instance = null;
	
	/** Serialization plugins */
	private static Hashtable<Integer, Class<? extends UDTPlugin>> serializationPlugin = new Hashtable<Integer, Class<? extends UDTPlugin>>();

	/** serialization current plugin */
	private UDTPlugin currentPlugin = null;

	/** list what not connected udt instances */
	static  LinkedList<UtilityDataTransfer> availableUDT = new LinkedList<UtilityDataTransfer>();

	/** udt in use*/
	static  Vector<UtilityDataTransfer> inUseUDT = new Vector<UtilityDataTransfer>();

	/** Classes that the native deserialization accepts: setting ref.serialization.filter, in the ObjectInputFilter pattern form */
	private static final ObjectInputFilter SERIALIZATION_FILTER = ObjectInputFilter.Config.createFilter(
			System.getProperty("ref.serialization.filter", "java.**;org.dalreza.**;!*"));

	
	/**
	 * Default constructor.
	 */
	private UtilityDataTransfer() {
		// Do nothing
	}
	
	
	/**
	 * Check if the object is with the same instance.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof UtilityDataTransfer)) {
			return false;
		}

		// Equality uses the instance number only, and the pool's contains and removeElement rely
		// on it. The shared instance and instances from getInstance(true) keep number 0, so they
		// equal the first pooled instance.
		if (((UtilityDataTransfer)obj).instanceNumber == this.instanceNumber) {
			return true;
		}
		return false;
	}

	/**
	 * The current instance
	 * @return the shared instance
	 */
	public synchronized static UtilityDataTransfer getInstance() {
		return getInstance(false);
	}
	
	/**
	 * Take an instance from the pool, creating a new one if none is available.
	 * @return the pooled instance
	 */
	public static UtilityDataTransfer getInstanceFromPool() {
		// This is the same class monitor as the static synchronized getInstance, so the nested
		// call re-enters it.
		synchronized (UtilityDataTransfer.class) {
			UtilityDataTransfer result = null;
			// Get the first one
			if (availableUDT.isEmpty() == false) {
				// push in returnInstanceToPool adds at the head, so the most recently returned
				// instance is reused first.
				result = availableUDT.pop(); 
			} else {
				result = getInstance(true);
				// Numbers are assigned only here, starting at 0, under the class lock.
				result.instanceNumber = instanceCounter++;
			}
			if (result != null) {
				inUseUDT.add(result);
			}
			
			return result;
		}
		
	}
	
	/**
	 * Return udt instance to the pool.
	 * @param udt
	 */
	public static void returnInstanceToPool(UtilityDataTransfer udt) {
		synchronized (UtilityDataTransfer.class) {
			// Only instances currently in use go back to the pool, so returning one twice or
			// returning an unpooled instance does nothing. A returned instance keeps its
			// serialization type and compression settings for the next borrower.
			if (inUseUDT.contains(udt)){
				inUseUDT.removeElement(udt);
				availableUDT.push(udt);
			}
			
		}
		
	}
	
	/**
	 * The current instance
	 * @param newInstance = create new instance
	 * @return the new or the shared instance
	 */
	public synchronized static UtilityDataTransfer getInstance(boolean newInstance) {
		UtilityDataTransfer resultInstance = null;
		// true bypasses the shared instance and always creates a new one.
		if (newInstance == true) {
			resultInstance = new UtilityDataTransfer();
		} else {
			if (UtilityDataTransfer.instance == null) {
				UtilityDataTransfer.instance = new UtilityDataTransfer();
			}
			resultInstance = UtilityDataTransfer.instance;
		}
		return resultInstance;
	}

	
	/**
	 * Deserialize the data from stream.
	 * @param is the input stream.
	 * @return the serialized object
	 * @throws ClassNotFoundException is the object class not found
	 * @throws IOException throw in case of IO error.
	 */
	public synchronized Object deserializeInputStream(InputStream is) throws Throwable {
		Object result = null;

		// Type 0 means native Java serialization. Any other type goes to the current plugin; if
		// none is set, nothing is read and null is returned.
		if (this.getSerializationType() == 0) {
			 result = this.nativeDeserialization(is);
		} else {
			if (this.currentPlugin != null) {
				result = this.currentPlugin.deserializeInputStream(is);
			}
		}
		
		// Closed only after a successful read. The native path has already closed it through the
		// ObjectInputStream.
		is.close();

		return result;
	}
	
	/**
	 * Serialize object data to the stream.
	 * @param os - the stream data should be written.
	 * @param objectToSerialize - the object to be serizlized
	 * @throws IOException - raised if IO */
	public synchronized void serializeData(OutputStream os, Object objectToSerialize) throws Throwable {
		
		// With a non-zero type and no plugin set, nothing is written.
		if (this.getSerializationType() == 0) {
			this.nativeSerialization(os, objectToSerialize);
		} else {
			if (this.currentPlugin != null) {
				this.currentPlugin.serializeData(os, objectToSerialize);
			}
		}
		
		os.flush();
	}

	/**
	 * @param objectToSerialize - the object to be serizlized
	 * @return the byte array with the serialized data
	 * @throws IOException 
	 */
	public synchronized byte[] serializeData(Object objectToSerialize) throws Throwable {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		this.serializeData(baos, objectToSerialize);
		// When compression is on, this holds deflated bytes.
		return baos.toByteArray();
	}

	
	/***
	 * Compress the input stream to the output stream.
	 * 
	 * @param is       - the stream to be compressed
	 * @param compressedOS - the compressed stream
	 * @throws IOException - raised if IO
	 */
	public synchronized void compressStream(InputStream is, OutputStream compressedOS) throws IOException {
		// Copies in 16000-byte chunks until read reports end of stream.
		byte[] buffer = new byte[16000];
		int readed = 0;

		DeflaterOutputStream dos = new DeflaterOutputStream(compressedOS);

		while ((readed = is.read(buffer)) > 0) {
			dos.write(buffer, 0, readed);
		}

		dos.flush();
		// close writes the final deflate block and also closes compressedOS.
		dos.close();
	}

	/**
	 * Decompress the stream to the output stream.
	 * 
	 * @param compressedIS - input compressed stream
	 * @param os           - output stream
	 * @throws IOException - raised if error
	 */
	public synchronized void decompressStream(InputStream compressedIS, OutputStream os) throws IOException {

		InflaterInputStream iis = null;

		byte[] buffer = new byte[16000];
		int readed = 0;

		iis = new InflaterInputStream(compressedIS);

		try {
			while ((readed = iis.read(buffer)) > 0) {
				os.write(buffer, 0, readed);
			}
		} finally {
			// Closing the inflater also closes compressedIS.
			iis.close();
		}

		os.flush();
		// The caller's output stream is closed here too.
		os.close();
	}

	/**
	 * Serialization.
	 * 
	 * @param serializedOutputStream
	 * @param objectToSerialize
	 */
	private synchronized void nativeSerialization(OutputStream serializedOutputStream, Object objectToSerialize)
			throws IOException {
		OutputStream outStream = serializedOutputStream;

		if (this.isCompressed()) {
			// The reader must use the same compression setting, because nativeDeserialization
			// inflates under the same flag.
			outStream = new DeflaterOutputStream(serializedOutputStream);
		}

		ObjectOutputStream oos;
		oos = new ObjectOutputStream(outStream);
		oos.writeObject(objectToSerialize);

		oos.flush();
		// Closing finishes the deflater when compression is on, and it also closes the caller's
		// stream.
		oos.close();

	}

	/**
	 * Native deserialization operation
	 * 
	 * @param serializedInputStream
	 * @return the deserialized object
	 */
	private synchronized Object nativeDeserialization(InputStream serializedInputStream)
			throws IOException, ClassNotFoundException {
		Object result = null;
		ObjectInputStream inputStream = null;
		try {
			InputStream inStream = serializedInputStream;

			if (this.isCompressed()) {
				inStream = new InflaterInputStream(serializedInputStream);
			}
			inputStream = new ObjectInputStream(new BufferedInputStream(inStream));
			// The filter must be set before readObject. It comes from the ref.serialization.filter
			// property, read once at class load, so later changes to the property have no effect.
			inputStream.setObjectInputFilter(SERIALIZATION_FILTER);

			result = inputStream.readObject();
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
		}

		return result;
	}

	
	/**
	 * Check if the stream should be compressed.
	 * @param compressed the compressed to set
	 */
	public synchronized void setCompressed(boolean compressed) {
		this.compressed = compressed;
		// Keeps the plugin's compression flag matching this instance.
		if (this.currentPlugin != null) {
			this.currentPlugin.setCompressed(compressed);
		}
	}

	/**
	 * Current data compressed settings.
	 * @return the compressed
	 */
	public synchronized boolean isCompressed() {
		return this.compressed;
	}

	/**
	 * @return the serializationType
	 */
	public synchronized int getSerializationType() {
		return this.serializationType;
	}

	/**
	 * Get the instance number.
	 * @return the instanceNumber
	 */
	public int getInstanceNumber() {
		return this.instanceNumber;
	}
	
	/**
	 * @param serializationType the serializationType to set
	 * @throws IllegalAccessException 
	 * @throws InstantiationException 
	 */
	public synchronized void setSerializationType(int serializationType) throws InstantiationException, IllegalAccessException {
		// The type is stored even when no plugin is registered for it.
		this.serializationType = serializationType;
		if (serializationPlugin.containsKey(serializationType)) {
			// A new plugin is created only when the engine code changes. An unchanged code keeps
			// the existing plugin and its state.
			if (this.currentPlugin == null || this.currentPlugin.getEngineCode() != serializationType) {
				this.currentPlugin = serializationPlugin.get(serializationType).newInstance();
				this.currentPlugin.setCompressed(this.isCompressed());
			}
		}
	}
	
	/**
	 * Add the engine to the list
	 * @param plugIn plugin to be added.
	 * @throws IllegalAccessException 
	 * @throws InstantiationException 
	 */
	public synchronized static void addEngine(Class<? extends UDTPlugin> plugIn) throws InstantiationException, IllegalAccessException {
		// The class is instantiated once just to read its code. The first class registered for a
		// code wins, and later ones with the same code are ignored.
		Integer plugdinCode = plugIn.newInstance().getEngineCode();
		if (plugIn != null && serializationPlugin.containsKey(plugdinCode) == false) {
			serializationPlugin.put(plugdinCode, plugIn);
		}
	}

}
