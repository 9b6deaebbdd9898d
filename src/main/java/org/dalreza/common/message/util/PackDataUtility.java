/*
 * Buffers values in call order and hands them out as one array, emptying the buffer on each
 * hand-out.
 */
package org.dalreza.common.message.util;

import java.util.Iterator;
import java.util.Vector;

public class PackDataUtility {

	private Vector<Object> values = new Vector<Object>();

	public void addValue(Object value) {
		values.addElement(value);
	}

	public void clear() {
		values.clear();
	}

	/**
	 * Because clear runs after the copy, a second call with no new adds returns an empty array.
	 */
	public Object[] getArrayObject() {
		int idx = 0;
		Object[] result = new Object[values.size()];
		Iterator<Object> iter = values.iterator();
		while (iter.hasNext()) {
			result[idx++] = iter.next();
		}
		clear();
		return result;

	}
}
