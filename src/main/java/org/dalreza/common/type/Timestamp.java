/*
 * Serializable wrapper for a millisecond time value, defaulting to 0, that creates a new Date on
 * each getDate call.
 */
package org.dalreza.common.type;

import java.io.Serializable;
import java.util.Date;

public class Timestamp implements Serializable {

	private static final long serialVersionUID = -110000530276117180L;
	private long time = 0;

	public Timestamp() {
	}

	public Timestamp(long time) {
		this.time = time;
	}

	public Date getDate() {
		return new Date(time);
	}

}
