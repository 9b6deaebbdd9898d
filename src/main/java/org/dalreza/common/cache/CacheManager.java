package org.dalreza.common.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

import org.dalreza.common.file.FileUtility;
import org.dalreza.common.helper.StringHelper;

/**
 * Il cache manager permette di gestire una momaria cache su file<br>
 * 
 * Come compenso al file in cache verrà ritornato un oggetto {@link CachedFile}, molto simile
 * ad un semplice {@link File}, il suo utilizzo è semplificato dalla gestione di un riferimento interno. Ciascuna copia
 * dell'oggetto deve essere distrutta usando l'opportuno metodo del cache manager {@link CacheManager#removeItem(CachedFile)} 
 * @see CachedFile
 *
 */
public class CacheManager {

	/**
	 * nome della prefisso di default della cache
	 */
	public final static String BASE_CAHCE_DIR = "RefFileCache";
	private String cacheFolderName = BASE_CAHCE_DIR;
	/**
	 * Keys handed out by insertNewItem; an item counts as present only while its key is here,
	 * whatever is on disk.
	 */
	private Vector <String> keyItemVec = new Vector<String>();
	/** the copy handed out for each key: all callers share it and its retain count */
	private Hashtable<String, CachedFile> cachedFileHash = new Hashtable<String, CachedFile>();

	/**
	 * creo un oggetto che organizza la cache
	 * @param cacheKey identificativo della cache
	 * @param cacheFolderCustomPath percorso in cui creare la cache, se null si usa un percorso relativo
	 */
	public CacheManager(String cacheKey, String cacheFolderCustomPath) {
		
		// The key suffix is added before the custom path, so key "k" and path "/tmp" give
		// "/tmp/RefFileCache_k".
		if (cacheKey != null){
			this.cacheFolderName += "_" + cacheKey;
		}
		
		if (cacheFolderCustomPath != null){
			this.cacheFolderName = cacheFolderCustomPath + "/" + cacheFolderName;
		}				
	}
	
	/**
	 * Inizializza o crea la cache se questa non esiste
	 * @param erase se true resetta la cache
	 */
	public void init(boolean erase) {
		File folderFileDesc = new File(cacheFolderName);
		
		// Erasing empties an existing folder but keeps it; otherwise mkdirs creates it, and does
		// nothing if it already exists.
		if(folderFileDesc.exists() && erase){
		
			// cancello il contenuto delle directory temporanea
			FileUtility.getInstance().eraseFolderContent(new File(cacheFolderName), false);
		}
		else{
			
			folderFileDesc.mkdirs();
		}
	}
	
	/**
	 * distrugge una cache
	 * @param eraseFolder se true rimuove realmente la cache
	 */
	public void deinit(boolean eraseFolder) {
		
		//cancello il contenuto
		FileUtility.getInstance().eraseFolderContent(new File(cacheFolderName), eraseFolder);
	}
	
	/**
	 * Aggiunta un nuovo file in cache
	 * @param userPreferedKey nome desiderato per indicare in seguito il file nella cache
	 * @return la chiave di accesso al file
	 * @throws IOException
	 */
	public String insertNewItem(String userPreferedKey) throws IOException {
		
		File newItemFile = null;
		String tmpKey = null;
		
		if (userPreferedKey == null){
			
			// Null counts as present in checkItemPresence, so the loop below draws at least one
			// random key and repeats until one is not tracked.
			tmpKey = null;
			
			// estraggo chiavi di lunghezza 32 stringa alfanumerica (0) finche'
			// non trovo una chiave libera per la cache
			while(checkItemPresence(tmpKey)){

				tmpKey = StringHelper.getInstance().getRandomString(32, 0);
			}
		}
		else{
			
			// A caller-chosen key is used as given, without checking whether it is already
			// tracked.
			tmpKey = userPreferedKey;
		}
		
		// creo la nuova entry
		newItemFile = new File(cacheFolderName + "/" + tmpKey);
		// Needs the cache folder to exist, so init must run first; an existing file with this name
		// is left as it is.
		newItemFile.createNewFile();
		
		// tengo traccia della nuova entry
		this.keyItemVec.addElement(tmpKey);
		
		return tmpKey;
	}
	
	/**
	 * rimuove un elemento dalla cache
	 * @param key chiave
	 */
	public void removeItem(String key){
		
		if (!this.checkItemPresence(key)){
			
			return;
		}
		
		// Deletes the file and forgets the key whatever the retain count of the shared CachedFile;
		// unknown keys are ignored.
		CachedFile removedFile = new CachedFile(cacheFolderName + "/" + key);
		
		removedFile.delete();
		
		keyItemVec.removeElement(key);
		cachedFileHash.remove(key);
	}
	
	/**
	 * rimuove un elemento dalla cache
	 * @param cFile istanza dell'oggetto contenuta nella cache
	 */
	public void removeItem(CachedFile cFile){
		
		if (cFile==null){
			
			return;
		}
		
		// Release comes first so the count includes this call: after two getFileCacheItem calls
		// the count is 2, the first removal leaves it at 1 and keeps the file, the second reaches
		// 0 and deletes it.
		cFile.release();
		if (!this.checkItemPresence(cFile.cacheKey) || cFile.retained > 0){
						
			return;
		}
						
		cFile.delete();
		
		keyItemVec.removeElement(cFile.cacheKey);
		cachedFileHash.remove(cFile.cacheKey);
		cFile = null;
	}
	
	/**
	 * recupera l'istanza dell'oggetto <i>File</i> nella cache
	 * @param key chiave
	 * @return un'oggetto {@link File} rappresentante il file su file system oppure <i>null</i> se non e' stato possibile accedere
	 * al file nella cache
	 */
	public CachedFile getFileCacheItem(String key){
		
		if (!this.checkItemPresence(key)){
			
			return null;
		}
				
		// The first request creates the shared copy with its initial count of 1; every later
		// request for the same key returns that copy with one more retain, and each needs its own
		// removeItem(CachedFile).
		CachedFile newItemFile = cachedFileHash.get(key);
		if (newItemFile != null){
			
			newItemFile.retain();
			return newItemFile;
		}
		
		newItemFile = new CachedFile(cacheFolderName + "/" + key);
		newItemFile.cacheKey = key;
		cachedFileHash.put(key, newItemFile);
		
		return newItemFile;
	}
	
	/**
	 * recupera l'istanza l'oggetto <i>InputStream</i> su cui si puo' leggere il contenuto della cache
	 * @param key chiave
	 * @return un'oggetto {@link FileInputStream} di cui sara' possibile conoscere la lunghezza attraverso <i>available()</i>
	 * @throws FileNotFoundException
	 */
	public InputStream getInputStreamCacheItem(String key) throws FileNotFoundException{
		
		// Untracked keys give null instead of an exception; the caller closes the returned stream.
		if (!this.checkItemPresence(key)){
			
			return null;
		}
				
		File newItemFile = new File(cacheFolderName + "/" + key);
		
		return new FileInputStream(newItemFile);
	}
	
	/**
	 * recupera l'istanza l'oggetto <i>OutputStream</i> su cui potrara' essere scritto il contenuto della cache
	 * @param key chiave
	 * @return un'oggetto {@link FileOutputStream}
	 * @throws FileNotFoundException
	 */
	public OutputStream getOutputStreamCacheItem(String key) throws FileNotFoundException{
		
		if (!this.checkItemPresence(key)){
			
			return null;
		}

		File newItemFile = new File(cacheFolderName + "/" + key);
		
		// Opening the stream empties the file's current content.
		return new FileOutputStream(newItemFile);
	}
	
	/**
	 * verifica se al suo interno e' stata inserita una voce di cache
	 * @param key oggetto tenuto in cache
	 * @return true se la presenza viene verificata
	 */
	private boolean checkItemPresence(String key) {
		
		// Null is reported present so that insertNewItem's key search enters its loop.
		if (key == null) {
			
			return true;
		}

		return keyItemVec.contains(key);
	}
}
