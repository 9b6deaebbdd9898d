package org.dalreza.common.bugnotification.attuator;

/**
 * 
 * Interfaccia per la creazione degli attuatori
 * 
 * @see RefBugNotificationManager
 * 
 */
public interface RefBugNotificationAttuator {
	/**
	 * Metodo che viene chiamato per eseguire la/le attività di notificazione bug
	 * 
	 * @param bugData
	 *            - Dati associati al report del bug
	 */
	public void sendBugNotification(RefBugDescriptionFiled... bugData);
}
