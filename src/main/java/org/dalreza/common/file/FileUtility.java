package org.dalreza.common.file;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

public class FileUtility {

	/**
	 * One shared instance, created on the first getInstance call.
	 */
	private static FileUtility instance = null;
	
	private final int BUFFER = 1024;
	
	
	public static FileUtility getInstance() {
		
		if (FileUtility.instance == null){
			FileUtility.instance = new FileUtility();
		}
		
		return FileUtility.instance;
	}
	
	/**
	 * copio il file sorgente in quello di destinazione, i parametri di copia vengono presi dal file
	 * @param sourceFile file da copiare
	 * @param destFilePat percorso di destinazione
	 * @return riferimento al file di destinazione
	 * @throws IOException
	 */
	public  File copyFile (File sourceFile, String destFilePat) throws IOException {
		
		return this.copyFileWithNewName(sourceFile, destFilePat, sourceFile.getName());
	}
	
	/**
	 * copio il file sorgente in quello di destinazione, i parametri di copia vengono presi dal file
	 * @param sourceFile file da copiare
	 * @param destFilePat percorso di destinazione
	 * @param newFileName nuovo nome del file
	 * @return riferimento al file di destinazione
	 * @throws IOException
	 */
	public File copyFileWithNewName (File sourceFile, String destFilePat, String newFileName) throws IOException {

		File fileDest = new File (new File(destFilePat).getCanonicalPath() + "/" +  newFileName);
		
		// Both sides are canonical, so copying a file onto itself returns null before an output
		// stream could empty the source, as with source "/a/b.txt", destination folder "/a" and
		// the same name.
		if (fileDest.compareTo(sourceFile.getCanonicalFile()) == 0){
			
			return null;
		}
		
		FileInputStream fis = new FileInputStream(sourceFile);
		FileOutputStream fos = new FileOutputStream(fileDest);

		this.copyStream(fis, fos);
		
		return fileDest;
	}
	
	/**
	 * Stops at the first read returning 0 or less, and closes both streams when done or on error,
	 * so writeStreamToStream also closes the caller's streams.
	 */
	private void copyStream(InputStream fis, OutputStream fos) throws IOException {
		byte []buffer = new byte[2048];
		int byteReaded = 0;
		
		try {
			while ( (byteReaded = fis.read(buffer, 0, buffer.length) ) > 0){
				
				fos.write(buffer, 0, byteReaded);
			}
			
			fos.flush();
		} finally {
			fis.close();
			fos.close();
		}
	}
	
	/**
	 * muovo il file sorgente in quello di destinazione
	 * @param sourceFile file da muovere
	 * @param destFilePat percorso di destinazione
	 * @return riferimento al file di destinazione
	 * @throws IOException
	 */
	public File moveFile (File sourceFile, String destFilePat) throws IOException {
		
		File newFile = this.copyFileWithNewName(sourceFile, destFilePat, sourceFile.getName());
		// null: the destination is the source itself, which stays
		if (newFile != null){
			sourceFile.delete();
		}
		
		return newFile;
	}
	
	/**
	 * muovo il file sorgente in quello di destinazione
	 * @param sourceFile file da muovere
	 * @param destFilePat percorso di destinazione
	 * @param newFileName nuovo nome del file
	 * @return riferimento al file di destinazione
	 * @throws IOException
	 */
	public File moveFileWithNewName (File sourceFile, String destFilePat, String newFileName) throws IOException {

		// As in moveFile, the source is deleted only after a complete copy, and kept when null
		// says it is the destination.
		File newFile = this.copyFileWithNewName(sourceFile, destFilePat, newFileName);
		if (newFile != null){
			sourceFile.delete();
		}
		
		return newFile;
	}
	
	public void writeStreamToStream(InputStream is, OutputStream os) throws IOException{
		
		copyStream(is, os);
	}
	
	public void writeStreamToFile(File destinationFile, InputStream inputStream) throws Throwable {
		
		if (destinationFile == null){
			return;
		}
		
		// Parent folders are created first so the output stream can open.
		File dirPath = destinationFile.getCanonicalFile().getParentFile();
		
		// creo eventuali directory se non esistono
		dirPath.mkdirs();
		
		byte[] buffer = new byte[2048];
		int byteReaded = 0;
		
		// Only this output stream is closed here; the input stream stays open for the caller.
		FileOutputStream fos = new FileOutputStream(destinationFile);
		
		try {
			while ( (byteReaded = inputStream.read(buffer)) > 0){
				
				fos.write(buffer, 0, byteReaded);
			}
			
			fos.flush();
		} finally {
			fos.close();
		}
	}
	
	public StringBuffer readStringBufferFormFile(File fileSource) throws Throwable{
		
		StringBuffer result = new StringBuffer();
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		// Bytes are decoded with the platform default charset; an empty file gives an empty
		// buffer.
		this.copyStream(new FileInputStream(fileSource), baos);
		
		if (baos.size()>0){
			
			result.append(new String(baos.toByteArray()));
		}
		
		return result;
	}
	
	/**
	 * rimuove il contenuto di una directory
	 * @param targetFolder directory da svuotare
	 * @param eraseFolder se true rimuove anche la directory stessa
	 */
	public void eraseFolderContent(File targetFolder, boolean eraseFolder){
		
		File fileTmp = null;
		File[] fileContained = null;
		
		
		// A missing path or a plain file is left untouched.
		if ( !targetFolder.isDirectory() || !targetFolder.exists()){
			return;
		}
		
		fileContained = targetFolder.listFiles();
		
		for (int idx=0; idx<fileContained.length; idx ++){
			
			fileTmp = fileContained[idx];
			
			// Subfolders are always removed with their content; eraseFolder decides only about the
			// top folder.
			if (fileTmp.isDirectory()){
				
				eraseFolderContent(fileTmp,true);
			}
			else{
				
				fileTmp.delete();
			}
		}
		
		if (eraseFolder){
			
			targetFolder.delete();
		}
	}
	
		
	/**
	 * recupero l'elenco dei file in un'estensione scelta
	 * @param targetFolder directory da cui isolare i file
	 * @param extension estensione ricercata
	 * @return une array di {@link File}
	 */
	public File[] getFilteredExtFileFromFolder(File targetFolder, String extension){
		
        File result[] = null;

        
        // Returns null, not an empty array, when the path is not a folder.
        if (!targetFolder.isDirectory()) {
        	
            return null;
        }
        FileNameFilterUtility ff = new FileNameFilterUtility();

        ff.addExtension(extension);

        result = targetFolder.listFiles(ff);

        return result;
	}
	
	/**
	 * Classe interna che realizza l'interfaccia FilenameFilter tramite la quale posso
	 * filtrare i file in base alla loro estensione
	 *
	 */
	class FileNameFilterUtility implements FilenameFilter{

		Vector <String> extVec = new Vector<String>();
		
		public FileNameFilterUtility(){
			
		}
		
		@Override
		public boolean accept(File dir, String name) {

			// With no extensions added, every name is rejected.
			boolean result = false;
			
			// cerco uno tra tutti i suffissi
			for (int idx=0; idx < extVec.size(); idx++){
				
				// Plain suffix match: extension "txt" also accepts "notatxt", so pass ".txt" to
				// require the dot.
				if (name.endsWith(extVec.elementAt(idx).toString())){
					
					result = true;
					break;
				}
			}
			
			return result;
		}

		public void addExtension(String Extension){
			
			extVec.add(Extension);
		}
	}	
	
	public void decompressFile (File zipFile) throws FileNotFoundException, IOException {
  	  
	  BufferedOutputStream dest = null;
	  FileInputStream fis = new FileInputStream(zipFile);
	  ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
	  ZipEntry entry;
	  // Entries are extracted next to the zip file: "/data/in/a.zip" gives the folder "/data/in".
	  String basePath = zipFile.getAbsolutePath().substring(0, zipFile.getAbsolutePath().lastIndexOf(File.separatorChar));
	  // The trailing separator makes the prefix test exact, so "/data/inx/f" does not pass for
	  // base "/data/in".
	  String canonicalBase = new File(basePath).getCanonicalPath() + File.separator;
	  
	  while((entry = zis.getNextEntry()) != null) {
		  
		  System.out.println("Extracting: " +entry);
		  
		  // scarto le voci che uscirebbero dalla directory di destinazione
		  File entryFile = new File(basePath + File.separatorChar + entry.getName());
		  if (!entryFile.getCanonicalPath().startsWith(canonicalBase)){
			  continue;
		  }
		  
		  if (entry.isDirectory()){
			  
			  System.out.println("is directory"); 	   
			  File folderFile = new File (basePath + File.separatorChar + entry.getName());
			  folderFile.mkdirs();
			  continue;
		  }
		  
	      int count;
	      byte data[] = new byte[BUFFER];
	      // write the files to the disk
	      // an entry may come before, or without, the entry of its folder
	      entryFile.getParentFile().mkdirs();
	      FileOutputStream fos = new FileOutputStream(basePath+ File.separatorChar +entry.getName());
	      dest = new BufferedOutputStream(fos, BUFFER);
	      // Read returns -1 at the end of the current entry, not of the archive; the next
	      // getNextEntry moves on.
	      while ((count = zis.read(data, 0, BUFFER)) != -1) {
	        dest.write(data, 0, count);
	      }
	      dest.flush();
	      dest.close();
	  }
	  
	  zis.close();
	 }
	
	public byte[] readFileInBuffer(File f) throws IOException{

		// The whole file is held in memory.
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(f));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len = -1;
		
		try {
			while((len = in.read(buffer))!= -1){
				
				out.write(buffer, 0, len); 
			}
		} finally {
			in.close();
		}
		
		return out.toByteArray();
	}
	
	/**
	 * Scelgo un file in base all'estensione
	 * @param father riferimento al componente padre
	 * @param label label per la finestra
	 * @param description nome del tipo di estensione scelta i.e. "Html"
	 * @param extensionFilter estensioni permesse
	 * @return il file scelto, null se nessun file viene scelto
	 */
	public File chooseFileByType(Component father, String label, String description, Object[] extensionFilter){
		
		File result = null;
		CustomFileFilter filter = null;
		
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(label);
		
		// Without extensions no filter is set; each given extension is taken with toString.
		if (extensionFilter != null && extensionFilter.length > 0){
			
			filter = new CustomFileFilter();
			filter.setDescription(description);
			
			for (int idx=0; idx< extensionFilter.length; idx  ++){
				
				filter.addExtension(extensionFilter[idx].toString());
			}
			
			chooser.setFileFilter(filter);
		}
		else{
			
			chooser.setDialogType(JFileChooser.CUSTOM_DIALOG);
		}
		
		// Cancelling or closing the dialog leaves the result null.
		if( chooser.showOpenDialog(father) == JFileChooser.APPROVE_OPTION){
			
			result = chooser.getSelectedFile();
		}
		
		return result;
	}
	
	/**
	 * Scelgo un file in base all'estensione attraverso il modulo nativo del sistema operativo
	 * @param father riferimento al componente padre
	 * @param label label per la finestra
	 * @param description nome del tipo di estensione scelta i.e. "Html"
	 * @param extensionFilter estensioni permesse
	 * @return il file scelto, null se nessun file viene scelto
	 */
	public File chooseNativeFileByType(Component father, String label, String description, Object[] extensionFilter){
		
		File result = null; 
		CustomFileFilter filter = null;
				
		if (extensionFilter != null && extensionFilter.length > 0){
			
			filter = new CustomFileFilter();
			filter.setDescription(description);
			
			for (int idx=0; idx< extensionFilter.length; idx  ++){

				filter.addExtension(extensionFilter[idx].toString());
			}		
		}
		
		// When the owner window is not a Dialog it is passed as a Frame.
		Window owner = SwingUtilities.getWindowAncestor(father);
		FileDialog fd = owner instanceof Dialog ? new FileDialog((Dialog) owner, label + " " + description, FileDialog.LOAD)
				: new FileDialog((Frame) owner, label + " " + description, FileDialog.LOAD);
		
		// With no extensions the filter stays null and the dialog lists every file.
		fd.setFilenameFilter(filter);
		
		fd.setVisible(true);
		
		// A null file name means the dialog was cancelled.
		if (fd.getFile() == null){
			
			result = null;
		}
		else{
		
			result = new File((fd.getDirectory() == null?"":fd.getDirectory())+ "/" +(fd.getFile() == null ? "" : fd.getFile()));
		}
		
		return result;
	}	
	
	/**
	 * Scelta di un nome per il salvataggio di un file
	 * @param father riferimento al componente padre
	 * @param label label per la finestra
	 * @return il file scelto, null se nessun file viene scelto
	 */
	public File chooseSaveFileByType(Component father, String label){
		
		File result = null;
		
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(label);
		
		if( chooser.showSaveDialog(father) == JFileChooser.APPROVE_OPTION){
			
			result = chooser.getSelectedFile();
		}
		
		return result;
	}
	
	/**
	 * Scelta di un nome file per il salvataggio di un file attraverso il modulo nativo del sistema operativo
	 * @param father riferimento al componente padre
	 * @param label label per la finestra
	 * @return il file scelto, null se nessun file viene scelto
	 */
	public File chooseNativeSaveFileByType(Component father, String label){
		
		File result = null; 
		
		Window owner = SwingUtilities.getWindowAncestor(father);
		FileDialog fd = owner instanceof Dialog ? new FileDialog((Dialog) owner, label, FileDialog.SAVE)
				: new FileDialog((Frame) owner, label, FileDialog.SAVE);
		
		fd.setVisible(true);
		
		if (fd.getFile() == null){
			
			result = null;
		}
		else{
		
			result = new File((fd.getDirectory() == null?"":fd.getDirectory())+ "/" +(fd.getFile() == null ? "" : fd.getFile()));
		}
		
		return result;
	}
	
	/**
	 * Scansione di una directory eseguendo azioni sui file contenuti
	 * @param rootPath percorso da scandire
	 * @param scanSubDir se true scandisce anche le sottodirectory
	 * @param actionOnFile azione da eseguire sui file
	 * @throws Throwable
	 */
	public void scanDirectory(String rootPath, boolean scanSubDir, FileAction actionOnFile) throws Throwable{
		
		File fileRoot = new File(rootPath);
		
		
		// A missing path throws; a single file gets the action once, without the readability check
		// applied to folder entries.
		if (!fileRoot.exists()){
			
			throw new Throwable("File not exists");
		}
		
		if (!fileRoot.isDirectory()){
			
			if (actionOnFile != null){
				
				actionOnFile.workOnFile(fileRoot);
			}
			
			return;
		}
		
		// A folder with no action is not scanned.
		if (actionOnFile == null){
			
			return;
		}
		
		File []files = fileRoot.listFiles();
		
		for(int idx=0; idx <files.length; idx++){
			
			// Unreadable entries are skipped without calling the action.
			if (!files[idx].canRead()){
				
				continue;
			}
			
			// With scanSubDir false, folders go to the action like plain files and are not
			// entered; with true, a folder is entered only if the action returns true for it.
			if (files[idx].isDirectory() && scanSubDir ){
				
				if (actionOnFile.workOnFile(files[idx])){
					
					scanDirectory(files[idx].getAbsolutePath(), scanSubDir, actionOnFile);
				}
			}
			else{
				
				actionOnFile.workOnFile(files[idx]);
			}
		}		
	}
}
