package org.dalreza.common.paging;

import org.dalreza.common.business.BusinessObject;

/**
 * State of one chunked transfer: totals, the current chunk and the transfer uuid.
 */
public class DataStreamer extends BusinessObject {

	private static final long serialVersionUID = 6880055208849925926L;

	/**
	 * Starts true; only setFirst changes it.
	 */
	private boolean isFirst = true;

	/**
	 * Define the byte lenght to transfer
	 */
	private long totalByteToTransfer = 0;

	/**
	 * Indicate how many byte have been transfered
	 */
	private long totalByteTransfered = 0;

	/**
	 * Define the current chunk lenght expected.
	 */
	private int chunkLenght = 1600;

	/**
	 * Store the current data chunk.
	 */
	private byte[] dataChunk = null;

	/**
	 * Uniq identifier for a transfer.
	 */
	private String uuid = null;

	/**
	 * @return the isFirst
	 */
	public boolean isFirst() {
		return isFirst;
	}

	/**
	 * @param isFirst the isFirst to set
	 */
	public void setFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}


	/**
	 * @return the chunkLenght
	 */
	public int getChunkLenght() {
		return chunkLenght;
	}

	/**
	 * @param chunkLenght the chunkLenght to set
	 */
	public void setChunkLenght(int chunkLenght) {
		this.chunkLenght = chunkLenght;
	}

	@Override
	public boolean equals(Object obj) {

		return false;
	}

	@Override
	public int hashCode() {

		return 0;
	}

	@Override
	public String toString() {

		return null;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getUuid() {
		return uuid;
	}

	/**
	 * Keeps the given array itself, not a copy, and does not update totalByteTransfered; callers
	 * keep the totals themselves.
	 */
	public void setDataChunk(byte[] dataChunk) {
		this.dataChunk = dataChunk;
	}

	public byte[] getDataChunk() {
		return dataChunk;
	}

	public void setTotalByteToTransfer(long totalByteToTransfer) {
		this.totalByteToTransfer = totalByteToTransfer;
	}

	public long getTotalByteToTransfer() {
		return totalByteToTransfer;
	}

	public void setTotalByteTransfered(long totalByteTransfered) {
		this.totalByteTransfered = totalByteTransfered;
	}

	public long getTotalByteTransfered() {
		return totalByteTransfered;
	}



}
