/*
 * Maps each key to a Vector of distinct values, with null keys rejected by RefException. Looking
 * up a key creates an empty Vector for it, so reads and removals also register the key.
 */
package org.dalreza.common.util;

import java.util.Hashtable;
import java.util.Vector;

import org.dalreza.common.exception.RefException;

public class KeyToObjectsHash {
	
	private Hashtable<Object, Vector<Object>> hashForObjectList = new Hashtable<Object, Vector<Object>>();
	
	/**
	 * Duplicates are detected with equals and not added again.
	 */
	public void put(Object key, Object singleValue) throws RefException {
		Vector<Object> vectorValues = getVectorForKey(key);
		if (key == null)
			throw new RefException("Value for key must be not null", 0, "KeyToObjectsHash:put");
		if (!vectorValues.contains(singleValue))
			vectorValues.add(singleValue);
	}
	
	public Vector<Object> getVectorForKey(Object key) throws RefException {
		if (key == null)
			throw new RefException("Key must be not null", 0, "KeyToObjectsHash:getVectorForKey");
		// The first access stores a new empty Vector, so later calls for this key share it.
		Vector<Object> vectorValues = hashForObjectList.get(key);
		if (vectorValues == null) {
			hashForObjectList.put(key, vectorValues = new Vector<Object>());
		}
		return vectorValues;
	}
	
	public boolean keyContainsValue(Object key, Object singleValue) throws RefException {
		Vector<Object> vectorValues = getVectorForKey(key);
		return vectorValues.contains(singleValue);
	}
	
	public boolean removeObjectValueToKey(Object key, Object singleValue) throws RefException {
		Vector<Object> vectorValues = getVectorForKey(key);
		// Returns false when the value was not in the key's list.
		return vectorValues.remove(singleValue);
	}
}
