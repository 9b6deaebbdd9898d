package org.dalreza.common.bugnotification;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.Vector;

import org.dalreza.common.bugnotification.attuator.RefBugDescriptionFiled;
import org.dalreza.common.bugnotification.attuator.RefBugDescriptionFiled.RefBugDescriptionFiledType;
import org.dalreza.common.bugnotification.attuator.RefBugNotificationAttuator;

/**
 * 
 * Classe che si occupa della gestione dell' invio di segnalazioni al motore di
 * feedback
 * 
 * 
 */
public class RefBugNotificationManager {
	/**
	 * Created lazily inside the synchronized getInstance, so concurrent first calls share one
	 * instance.
	 */
	private static RefBugNotificationManager instance = null;
	private Vector<RefBugNotificationAttuator> attuators = new Vector<RefBugNotificationAttuator>();

	private RefBugNotificationManager() {
	}

	public static synchronized RefBugNotificationManager getInstance() {
		if (instance == null)
			instance = new RefBugNotificationManager();

		return instance;
	}

	/**
	 * Metodo utilizzato per la registrazione di un nuovo attuatore nel sistema
	 * 
	 * @param attuator
	 *            - Class che deve estendere
	 *            <i>RefBugNotificationAttuator</i>
	 * @return Istanza dell'oggetto
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	public RefBugNotificationAttuator addAttuator(
			Class<? extends RefBugNotificationAttuator> attuator)
			throws InstantiationException, IllegalAccessException {
		// Needs an accessible no-argument constructor. Adding the same class twice registers two
		// separate instances. The instance is returned so the caller can configure it.
		RefBugNotificationAttuator attuatorInstance = attuator.newInstance();
		attuators.add(attuatorInstance);
		return attuatorInstance;
	}

	/**
	 * Metodo utilizzato per cancellare tutti gli attuatori del sistema
	 */
	public void clearAttuator() {
		attuators.clear();
	}

	/**
	 * Metodo utilizzato per la costruzione verso gli attuatori di un bug
	 * report. E' previsto il supporto per _UN SOLO_ messaggio di errore, lo
	 * stackTrace ed un messaggio/titolo da assegnare per l'utente
	 * 
	 * @param title
	 *            - Titolo dell'errore
	 * @param userMessage
	 *            - Messaggio da presentare per l'utente
	 * @param gotException
	 *            - L'eccezione lanciata
	 */
	public synchronized void postBug(String title, String userMessage,
			Throwable gotException) {
		// Costruzione dei dati
		Vector<RefBugDescriptionFiled> bugData = new Vector<RefBugDescriptionFiled>();

		// Null arguments are left out, so attuators may get fewer fields, or an empty array when
		// all three are null.
		if (title != null)
			bugData.add(new RefBugDescriptionFiled(
					RefBugDescriptionFiledType.USER_TITLE, title));

		if (userMessage != null)
			bugData.add(new RefBugDescriptionFiled(
					RefBugDescriptionFiledType.USER_MESSAGE, userMessage));

		if (gotException != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			PrintWriter pw = new PrintWriter(baos);
			gotException.printStackTrace(pw);
			// Flush before toByteArray, or the stack trace text can still be held in the writer's
			// buffer.
			pw.flush();
			bugData.add(new RefBugDescriptionFiled(
					RefBugDescriptionFiledType.EXCEPTION, new String(baos
							.toByteArray())));
		}

		fireAttuator(bugData.toArray(new RefBugDescriptionFiled[bugData.size()]));
	}

	/**
	 * Metodo utilizzato per la costruzione di dati particolari/custom
	 * 
	 * @param bugData
	 *            - Eventuali dati addizionali da passre agli attuatori
	 */
	public synchronized void postBug(RefBugDescriptionFiled... bugData) {
		fireAttuator(bugData);
	}

	/**
	 * Metodo utilizzato per generare il bug report verso l'attuatore
	 * 
	 * @param bugData
	 *            - Dati del bug report
	 */
	private void fireAttuator(RefBugDescriptionFiled... bugData) {
		// Runs under the manager's lock from both postBug methods, on the caller's thread. An
		// exception from one attuator reaches the caller and skips the attuators after it.
		for (RefBugNotificationAttuator attuato : attuators)
			attuato.sendBugNotification(bugData);
	}
}
