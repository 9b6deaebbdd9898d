package org.dalreza.common.paging;

/**
 * Transfers are identified by uuid. On error the listener gets only the uuid and the exception,
 * with no streamer.
 */
public interface DataStreamStatusListener {

	/**
	 * Indicate the overall status of a DataStreamer <br>
	 * Mainly how many byte have been transfered.
	 * @param uuid
	 * @param streamer
	 */
	public void dataStreamStatus(String uuid, DataStreamer streamer);

	/**
	 * This method simply indicate that the end of the
	 * transfer have been achieved.
	 */
	public void dataStreamEndTransaction(String uuid, DataStreamer streamer);

	/**
	 * This method indicate that an error occur during a transfer
	 * for a specific uuid
	 */
	public void dataStreamEndTransactionWithError(String uuid, Throwable exception);
}
