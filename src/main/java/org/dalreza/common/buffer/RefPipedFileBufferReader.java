package org.dalreza.common.buffer;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.Vector;

/**
 * Implementazione dell'observer con supporto a <strong>NON</strong> tamponare le
 * linee in memoria ma scriverle direttamente su file temporaneo
 * 
 */
public class RefPipedFileBufferReader implements Runnable {
	/**
	 * This is static and public. The constructor reads it, so changing it moves the buffer
	 * directory for every instance created afterwards.
	 */
	public static String pathName = "ref_file_buffer";
	private PrintStream filePrinter = null;
	private Thread thread = null;
	private Vector<RefPipedFileBufferReaderListener> listeners = new Vector<RefPipedFileBufferReaderListener>();
	/**
	 * stop() writes this on the caller's thread and run() reads it on the reading thread; volatile
	 * makes the change visible there.
	 */
	private volatile boolean work = true;
	private long msecDelay = 250;
	private File file=null;

	public RefPipedFileBufferReader() {
		// Each instance gets its own file under user.home/pathName, named by a random UUID, so
		// instances do not share a buffer.
		file = new File(String.format("%s/%s/%s", System.getProperty("user.home"), pathName, UUID.randomUUID().toString()));
		file.deleteOnExit();
	}

	/**
	 * Metodo utilizzato per inizializzare l'oggetto
	 * 
	 * @throws IOException
	 */
	public void init() throws IOException {
		work = true;
		// mkdirs returns false when the directory already exists, and then createNewFile decides.
		// If both return false, no printer or thread is started and getFilePrinter stays null.
		boolean ok=file.getParentFile().mkdirs();
		ok=ok || file.createNewFile();
		if (ok) {
			filePrinter = new PrintStream(file);
			thread = new Thread(this);
			thread.start();
		}
	}

	/**
	 * Metodo utlizzato per fermare il tamponamento
	 * 
	 * @throws InterruptedException
	 */
	public synchronized void stop() throws InterruptedException {
		// Clearing work first lets run() stop at its next check. The reading thread is not joined.
		work = false;
		if (filePrinter != null)
			filePrinter.close();
		file.delete();
	}

	/**
	 * Metodo utilizzato per l'ottenimento del <i>filePrinter</i> verso il
	 * quale redirigere la nuova riga
	 * 
	 * @return stream di scrittura sul file tampone
	 */
	public PrintStream getFilePrinter() {
		return filePrinter;
	}

	/**
	 * Metodo utilizzato per aggiungere un listener alla lista
	 * 
	 * @param l
	 *            - listener da aggiungere alla lista
	 */
	public void addListener(RefPipedFileBufferReaderListener l) {
		if (!listeners.contains(l))
			listeners.add(l);
	}

	/**
	 * Metodo utilizzato per rimuovere un listener dalla lista
	 * 
	 * @param l
	 *            - listener da rimuovere dalla lista
	 */
	public void removeListener(RefPipedFileBufferReaderListener l) {
		if (listeners.contains(l))
			listeners.remove(l);
	}

	/**
	 * Byte offset just past the last line handed out. It is kept across polls so each pass resumes
	 * where the previous one ended.
	 */
	private long _filePointer=0l;
	
	@Override
	public void run() {
		String line = null;
		try {
			while (work) {
				// The file is reopened on every poll so lines written in the meantime are seen.
				// The finally below always closes it.
				RandomAccessFile raf = new RandomAccessFile(file,"r");
				try {
					raf.seek(_filePointer);
					while (((line = raf.readLine()) != null) && work) {
						// readLine gives a char a byte: decode the bytes as the printer encoded them
						line = new String(line.getBytes(StandardCharsets.ISO_8859_1));
						// Iterates over a snapshot, so a listener may add or remove listeners
						// inside newLine.
						for (RefPipedFileBufferReaderListener l : listeners.toArray(new RefPipedFileBufferReaderListener[0]))
							l.newLine(line);
					}
					_filePointer=raf.getFilePointer();
				} finally {
					raf.close();
				}
				// The delay is read through the synchronized getter, so a setMsecDelay call takes
				// effect on the next pass.
				if (work)
					Thread.sleep(getMsecDelay());
			}

		} catch (Exception e) {
			// the reading ends here, unless stopped: isWorking tells it
			if (work) {
				work = false;
				e.printStackTrace();
			}
		}
	}

	public synchronized long getMsecDelay() {
		return msecDelay;
	}

	public synchronized void setMsecDelay(long msecDelay) {
		this.msecDelay = msecDelay;
	}
	
	public boolean isWorking() {
		return work;
	}
}
