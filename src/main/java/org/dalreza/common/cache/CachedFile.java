/*
 * A File carrying its cache key and a retain count that starts at 1; CacheManager raises it on
 * each repeat lookup and deletes the file once it reaches zero.
 */
package org.dalreza.common.cache;

import java.io.File;

public class CachedFile extends File {

	protected String cacheKey = null;
	protected int retained = 1;
	
	public CachedFile(String pathname) {
	
		super(pathname);
	}
	
	
	public int compareTo(File pathname) {
	
		return super.compareTo(pathname);
	}
	
	public String getCacheKey() {
		
		return cacheKey;
	}
	
	public void retain() {
		
		this.retained++;
	}
	
	public void release() {
		
		this.retained--;
	}
}
