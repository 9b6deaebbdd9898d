package org.dalreza.common.bugnotification.attuator;

/**
 * 
 * Oggetto che veicola le informazioni addizionali per l'analisi dei bug
 * 
 * @see RefBugNotificationManager
 * 
 */
public class RefBugDescriptionFiled {
	/**
	 * The type tells an attuator how to read fieldValue: a String for the first three, a business
	 * object for BUSINESS_OBJECT.
	 */
	public enum RefBugDescriptionFiledType {
		EXCEPTION, // Valore <i>fieldValue</i> un <b>String</b> rappresentante all'eccezione
		USER_MESSAGE, // USER_MESSAGE: Valore <i>fieldValue</i> un <b>String</b>
		USER_TITLE, // USER_TITLE: Valore <i>fieldValue</i> un <b>String</b>
		BUSINESS_OBJECT // BUSINESS_OBJECT: Valore <i>fieldValue</i> un oggetto
						// da banca dati
	}

	/**
	 * The no-argument constructor leaves the type as EXCEPTION and fieldValue null.
	 */
	public RefBugDescriptionFiledType type = RefBugDescriptionFiledType.EXCEPTION;
	public Object fieldValue = null;

	public RefBugDescriptionFiled() {
	}

	/**
	 * Costruttore parametrico
	 * 
	 * @param type
	 *            - Tipo del valore
	 * @param fieldValue
	 *            - Dato del bug report
	 */
	public RefBugDescriptionFiled(RefBugDescriptionFiledType type,
			Object fieldValue) {
		this.type = type;
		this.fieldValue = fieldValue;
	}
}
