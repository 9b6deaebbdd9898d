package org.dalreza.common.business;

import java.sql.SQLData;
import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.SQLOutput;

/**
 * Incapsula e fornisce i mezzi necessari per mappare tutte le informazioni che
 * sono veicolati dal database verso il business object specifico. Questa classe
 * e' necessaria per poter definire ed incapsulare il business object. Tutti gli
 * elementi che necessuta di utilizzare questa classe e' perche', per motivi
 * tecnici, non sptebbe gestire in maniera automatica il cambiamento di tipo. In
 * questo modo e' possibile compiere, in maniera uniforme, tutte le operazioni
 * di conversione.
 * 
 * T è l'oggetto rappresentato dalla UdtWrapper
 * 
 */
public abstract class UserDefinedTypeWrapper<T extends BusinessObject> implements SQLData {
	private static final long serialVersionUID = 5351935076225056714L;
	private T businessObject;

	public UserDefinedTypeWrapper() {
	}

	public UserDefinedTypeWrapper(T obj) {
		businessObject = obj;
	}

	@Override
	public String getSQLTypeName() throws SQLException {
		if (this.businessObject != null) {
			// The SQL type name is the simple class name in upper case, for example Customer
			// becomes "CUSTOMER". It is null until a business object is set.
			return businessObject.getClass().getSimpleName().replace("[]", "")
					.toUpperCase();
		} else {
			return null;
		}
	}

	@Override
	public final void readSQL(SQLInput stream, String typeName)
			throws SQLException {
		// This method is final. Subclasses supply toBusinessObject, and its result replaces the
		// wrapped object.
		setBusinessObject(toBusinessObject(stream, typeName));
	}

	/**
	 * Crea il businessObject da SqlInput
	 * 
	 * @param stream
	 * @param typeName
	 * @return business object letto
	 * @throws SQLException
	 */
	protected abstract T toBusinessObject(
			SQLInput stream, String typeName) throws SQLException;

	@Override
	public final void writeSQL(SQLOutput stream) throws SQLException {
		// The wrapped object is passed as is, so fromBusinessObject gets null if none was ever
		// set.
		fromBusinessObject(getBusinessObject(), stream);

	}

	/**
	 * Scrive il businessObject in SQLOutput
	 * 
	 * @param bo
	 * @param out
	 * @throws SQLException
	 */
	protected abstract void fromBusinessObject(
			T bo, SQLOutput out) throws SQLException;

	@SuppressWarnings("unchecked")
	public final void setBusinessObject(Object businessObject) {
		// The cast is unchecked because of erasure. A wrong type is not caught here but surfaces
		// as ClassCastException where the value is used as T.
		this.businessObject = (T) businessObject;
	}

	public T getBusinessObject() {
		return businessObject;
	}
}
