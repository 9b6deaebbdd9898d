package org.dalreza.common.adaptortransfertinfo;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialization engine registered with UtilityDataTransfer.addEngine under its getEngineCode.
 * UtilityDataTransfer creates subclasses through the no-argument constructor, so one must be
 * accessible.
 */
public abstract  class UDTPlugin {
	/**
	 * UtilityDataTransfer keeps this flag in step with its own compression setting.
	 */
	private boolean isCompressed = false;
	
	/**
	 * Serialize data to stream.
	 * @param os the stream when data will be written.
	 * @param objectToSerialize the object to be serialized.
	 */
	public abstract void serializeData(OutputStream os, Object objectToSerialize) throws Throwable;
	
	/**
	 * Deserialize data from stream.
	 * @param inputStream the stream when data will be originate.
	 * @return the object
	 */
	public abstract Object deserializeInputStream(InputStream inputStream) throws Throwable;
	
	
	/**
	 * The serization engine code.
	 * @return the engine code.
	 */
	public abstract Integer getEngineCode();


	/**
	 * Is the stream compressed.
	 * @return the isCompressed
	 */
	public boolean isCompressed() {
		return this.isCompressed;
	}


	/**
	 * Set the compressed stream.
	 * @param isCompressed the isCompressed to set
	 */
	public void setCompressed(boolean isCompressed) {
		this.isCompressed = isCompressed;
	}


}
