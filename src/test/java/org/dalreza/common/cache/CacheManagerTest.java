/*
 * Uses CacheManager over a temporary folder. Items are created under a given or generated key,
 * written and read through streams, and deleted only once every holder has let go, whether held
 * through retain or through a second fetch by key. A fresh manager initialised with true over the
 * same folder empties the cache folder.
 */
package org.dalreza.common.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The file cache.
 */
class CacheManagerTest {

	@TempDir
	Path dir;

	@Test
	void insertWriteReadRetainAndRemove() throws Exception {
		CacheManager cache = new CacheManager("test", dir.toString());
		cache.init(false);

		// A given key is kept as it is.
		String own = cache.insertNewItem("report");
		assertEquals("report", own);
		// A null key gets a generated 32-character alphanumeric key.
		String generated = cache.insertNewItem(null);
		assertTrue(generated.matches("[A-Za-z0-9]{32}"), generated);

		try (OutputStream os = cache.getOutputStreamCacheItem(own)) {
			os.write("cached".getBytes());
		}
		try (InputStream is = cache.getInputStreamCacheItem(own)) {
			assertEquals("cached", new String(is.readAllBytes()));
		}
		// An unknown key yields null rather than an exception.
		assertNull(cache.getInputStreamCacheItem("unknown"));

		CachedFile file = cache.getFileCacheItem(own);
		file.retain();
		// retain adds a holder, so the first removal only releases it and the file stays. The
		// second removal deletes the file, and the key then gives null.
		cache.removeItem(file);
		assertTrue(file.exists(), "still retained");
		cache.removeItem(file);
		assertFalse(file.exists());
		assertNull(cache.getFileCacheItem(own));

		// Each getFileCacheItem counts as one holder. After one removal the file stays, and
		// removing by key then deletes it.
		CachedFile other = cache.getFileCacheItem(generated);
		CachedFile sameKey = cache.getFileCacheItem(generated);
		cache.removeItem(other);
		assertTrue(sameKey.exists(), "still held by the second caller");
		cache.removeItem(generated);
		assertFalse(other.exists());
	}

	@Test
	void initWithEraseEmptiesTheCache() throws Exception {
		CacheManager cache = new CacheManager(null, dir.toString());
		cache.init(false);
		cache.insertNewItem("left");
		new CacheManager(null, dir.toString()).init(true);
		// Cache files live under BASE_CAHCE_DIR inside the given folder, and it must be empty
		// after the erasing init.
		assertEquals(0, dir.resolve(CacheManager.BASE_CAHCE_DIR).toFile().list().length);
	}
}
