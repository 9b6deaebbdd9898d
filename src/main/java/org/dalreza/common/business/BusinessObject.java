package org.dalreza.common.business;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

import org.dalreza.common.exception.RefException;
import org.dalreza.common.exception.data.DataAccessException;
import org.dalreza.common.exception.data.DataAccessFieldException;

/**
 * Definisce e controlla l'intervallo di informazioni di uno business object.
 * Fornisce tutte gli oggetti per ottenere un integrito' dei valori
 * 
 * 
 */
public abstract class BusinessObject implements Serializable, Comparable<BusinessObject> {
	/**
	 * Definisce la chiave di serializzazione verso la MAP del nome della classe.
	 */
	public final static String MAP_SERIALIZATION_BO_CLASS_KEY = "MAP_SERIALIZATION_BO_CLASS_KEY";
	/**
	 * Both keys are reserved in serialization maps, and applyDiffMapToClass skips them. The PK key
	 * is matched ignoring case, the class key exactly.
	 */
	public final static String MAP_SERIALIZATION_BO_CLASS_PK_KEY = "MAP_SERIALIZATION_BO_CLASS_PK_KEY";

	/**
	 * Contiene l'elenco dei campi che sono stati modificati
	 */
	private Vector<String> modifiedField = new Vector<String>();

	/**
	 * Contiene l'elenco dei campi modificati con la loro variazione
	 */
	private HashMap<String, FieldDiff> modifiedFieldDiff = new HashMap<String, FieldDiff>();

	/***************************************************************************
	 * Va a controllare i valori immessi e vede se rispettano determinate regole
	 * come coerenza e checkNullable
	 * 
	 * @throws RefException
	 */
	public void checkIntegrityValues() throws RefException {
		// Per evitare continue creazioni di oggetti li allochiamo prima del
		// giro
		String fieldName = null;
		DBColumn fieldDBColumn = null;
		int fieldMaxDefaultDimension = 0;

		// getDeclaredFields lists only fields of the concrete class, so DBColumn fields declared
		// in a superclass are not checked.
		Field classField[] = this.getClass().getDeclaredFields();

		try {
			for (int idx = 0; idx < classField.length; idx++) {

				// 1.
				// E' consentito un attributo NULLABLE
				// 2.
				// E' consentito una dimensione di default di:
				// 2.1
				// Se la dimensione e' <=0 non si considera altrimenti si blocca
				// l'
				// inserimento

				// Recupera le annotation della colonna della tabella relativa
				// ad
				// un campo della classe del DO.
				fieldDBColumn = classField[idx].getAnnotation(DBColumn.class);
				fieldName = classField[idx].getName();

				if (fieldDBColumn != null) {
					classField[idx].setAccessible(true);
					// Controlla se e' nullo e se puo' esserlo
					if (classField[idx].get(this) == null) {
						// A null value passes only when the column is nullable; otherwise
						// NOT_NULL_FIELD is thrown.
						if (!(fieldDBColumn.isNullable()))
							throw new DataAccessFieldException(fieldName, DataAccessFieldException.NOT_NULL_FIELD);
					} else {
						// Controlla che sia valorizzato
						// Controlla che non ecceda la lunghezza
						if (classField[idx].getType() == String.class) {
							String strValue = (String) classField[idx].get(this);

							// Only String fields get this check. An empty string counts as missing
							// for a non-nullable column, but whitespace is not trimmed here,
							// unlike checkValue.
							if (strValue.length() == 0
									&& !fieldDBColumn.isNullable()) {
								// Se e' vuoto e non puo' esserlo lancia
								// l'eccezione.
								throw new DataAccessFieldException(fieldName, DataAccessFieldException.NOT_NULL_FIELD);
							}

							// Recupera la dimensione, se e' maggiore di zero si
							// controlla che sia minore la lunghezza della
							// stringa
							fieldMaxDefaultDimension = fieldDBColumn
									.maxDimension();
							// A maxDimension of 0 or less means no limit. Example: maxDimension 10
							// with an 11-character value throws MAX_LENGTH_OVERFLOW with current
							// length 11.
							if ((fieldMaxDefaultDimension > 0)
									&& strValue.length() > fieldMaxDefaultDimension) {
								// Se eccede la dimensione massima lancia
								// l'eccezione.
								DataAccessFieldException fieldOverflowDimensionError = new DataAccessFieldException(
										fieldName, DataAccessFieldException.MAX_LENGTH_OVERFLOW);
								fieldOverflowDimensionError
										.setCurrentLength(strValue.length());
								throw fieldOverflowDimensionError;
							}
						}
					}
				}
			}
		} catch (SecurityException e) {
			// Reflection failures are rethrown wrapped in DataAccessFieldException, so callers
			// handle a single exception type.
			throw new DataAccessFieldException(e);
		} catch (IllegalArgumentException e) {
			throw new DataAccessFieldException(e);
		} catch (IllegalAccessException e) {
			throw new DataAccessFieldException(e);
		}
	}

	/**
	 * Rejects null, and rejects strings that are blank after trim, such as "  ". Values of other
	 * types get only the null check.
	 */
	protected void checkValue(Object value, String allertString)
			throws DataAccessException {
		if (value == null) {
			throw new DataAccessException(allertString);
		} else {
			if (value.getClass().equals(String.class)) {
				if (((String) value).trim().equals("")) {
					throw new DataAccessException(allertString);
				}
			}
		}
	}

	/**
	 * Confronta due valori considerando uguali anche due null
	 * 
	 * @param src
	 * @param dst
	 * @return true se i valori sono uguali
	 */
	protected boolean checkEqualValue(Object src, Object dst) {
		// Two nulls count as equal; one null and one value do not.
		if (((src == null) && (dst == null))
				|| (((src != null) && (dst != null)) && (src.equals(dst)))) {
			return true;
		}

		return false;
	}

	@Override
	public abstract boolean equals(Object obj);

	@Override
	public abstract int hashCode();

	@Override
	public abstract String toString();

	/**
	 * Recupera il nome della tabella sul database dalla annotation DBTable della
	 * classe interessata
	 * 
	 * @return nome della tabella o null se la classe non ha DBTable
	 */
	public String getTableName() {
		DBTable tableDesc = getClass().getAnnotation(DBTable.class);

		return (tableDesc != null) ? tableDesc.name() : null;
	}

	
	/**
	 * Ottiene un HashMap<String, Object> con l'indicazione di tutti i campi che questo bo ha di diverso da
	 * il parametro bo.   
	 * Ogni voce del HashMap avra' come chiave il nome della colonna e come valore il valore del campo di bo
	 * @param bo il BusinessObject da paragonare con questo
	 * @param onlyModificable se true deve filtrare i campi per i quali isEligibleForModification e' true
	 * @return il HashMap contenente i campi trovati e i valori del campo di bo 
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 */
	public HashMap<String, Object> getDifferentFieldsFromBusinessObject(
			BusinessObject bo, boolean onlyModificable)
			throws IllegalArgumentException, IllegalAccessException {
		HashMap<String, Object> result = new HashMap<String, Object>();
		// Requires the exact same class. A null bo or a subclass gives an empty map.
		if (bo != null && bo.getClass().equals(this.getClass())) {

			// Ottiene i campi di bo
			Field fields[] = bo.getClass().getDeclaredFields();
			for (Field field : fields) {

				//verifica se si tratta di un campo di un DB
				DBColumn columnAnnotation = field.getAnnotation(DBColumn.class);
				// With onlyModificable false every DBColumn field is compared; with true, only
				// fields marked isEligibleForModification.
				if (columnAnnotation != null
						&& (!onlyModificable || columnAnnotation.isEligibleForModification())) {
					boolean accessible = field.isAccessible();
					field.setAccessible(true);
					Object fieldValue = field.get(bo); // campo di bo
					boolean noChange = (fieldValue == null) && (field.get(this) == null);
					noChange = noChange
							|| ((fieldValue != null && field.get(this) != null) && field
									.get(this).equals(fieldValue));
					if (!noChange) {

						// Keys here are DBColumn.name(), not the Java field name used by
						// getMapSerialization.
						DBColumn columnDesc = field
								.getAnnotation(DBColumn.class);
						if (columnDesc != null) {
							//lo aggiunge agli differenze dei campi
							result.put(columnDesc.name(), fieldValue);
						}

					}
					// Puts back the accessibility flag the field had before.
					field.setAccessible(accessible);
				}

			}
		}
		return result;
	}


	/**
	 * Riempie un HashMap con i campi che differiscono tra bo e questo oggetto:
	 * la chiave e' il nome della colonna, il valore e' un Vector che in prima
	 * posizione ha il valore di bo e in seconda posizione il valore di questo
	 * oggetto.
	 * 
	 * @param bo
	 * @param onlyModificable se true considera solo i campi per i quali isEligibleForModification e' true
	 * @return mappa delle differenze
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 */
	public HashMap<String, Object> showDifferentFieldsFromBusinessObject(
			BusinessObject bo, boolean onlyModificable)
			throws IllegalArgumentException, IllegalAccessException {
		HashMap<String, Object> result = new HashMap<String, Object>();
		if (bo != null) {
			if (bo.getClass().equals(this.getClass())) {

				// Ottiene i campi di bo
				Field fields[] = bo.getClass().getDeclaredFields();
				for (Field field : fields) {

					DBColumn columnAnnotation = field
							.getAnnotation(DBColumn.class);
					if (columnAnnotation != null) {
						if (onlyModificable
								&& !columnAnnotation.isEligibleForModification()) {
							continue;
						}
						boolean accessible = field.isAccessible();
						Vector<Object> difference = new Vector<Object>();

						field.setAccessible(true);
						// Position 0 holds bo's value and position 1 holds this object's value.
						// Example: bo has "B" and this has "A", giving ["B", "A"].
						difference.add(field.get(bo));
						difference.add(field.get(this));
						boolean noChange = (field.get(bo) == null)
								&& (field.get(this) == null);
						noChange = noChange
								|| ((difference.elementAt(0)) != null
										&& (difference.elementAt(1)) != null && (difference
										.elementAt(1).equals(difference
												.elementAt(0))));
						if (!noChange) {

							DBColumn columnDesc = field
									.getAnnotation(DBColumn.class);
							if (columnDesc != null) {
								result.put(columnDesc.name(), difference);
							}

						}
						field.setAccessible(accessible);
					}

				}
			}
		}
		return result;
	}

	/**
	 * Aggiunge un field ai campi che sono stati modificati.
	 * 
	 * @param fieldName
	 */
	public void addModifiedFiled(String fieldName) {
		if (fieldName == null)
			return;

		modifiedField.add(fieldName);
	}

	/**
	 * Aggiunge un field ai campi che sono stati modificati.
	 * 
	 * @param field
	 */
	public void addModifiedFiled(Field field) {
		if (field == null)
			return;

		addModifiedFiled(field.getName());
	}

	/**
	 * Resetta i campi modificati.
	 */
	public void resetModifiedFiled() {
		modifiedField.clear();
		getModifiedFieldDiff().clear();
	}

	/**
	 * Applica ai field della classe i valori contenuti nella mappa (chiave =
	 * nome del field), ignorando le chiavi di serializzazione. I field
	 * aggiornati vengono inseriti in modifiedField insieme al vecchio e nuovo
	 * valore.
	 * 
	 * @param mapForUpdatedField
	 * @throws SecurityException
	 * @throws NoSuchFieldException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 */
	public void applyDiffMapToClass(HashMap<String, Object> mapForUpdatedField)
			throws SecurityException, NoSuchFieldException,
			IllegalArgumentException, IllegalAccessException {
		if (mapForUpdatedField == null)
			return;

		Field currentField = null;
		Object newValue = null;
		boolean accessibility = false;

		// Earlier modifications are cleared first, so afterwards only the keys of this map count
		// as modified.
		resetModifiedFiled();

		Set<String> keys = mapForUpdatedField.keySet();

		for (String key : keys) {
			if (key.equals(MAP_SERIALIZATION_BO_CLASS_KEY)
					|| key.equalsIgnoreCase(MAP_SERIALIZATION_BO_CLASS_PK_KEY))
				continue;

			//
			// Andiamo a recuperare dalla Map il valore relativo al field
			// considerato

			newValue = mapForUpdatedField.get(key);

			//
			// Recuperiamo il campo
			currentField = this.getClass().getDeclaredField(key);

			if (currentField == null)
				continue;

			//
			// Applichiamo il privilegio di peeking al campo.
			accessibility = currentField.isAccessible();
			currentField.setAccessible(true);
			FieldDiff diffInfo = new FieldDiff();
			//
			// Cerchiamo di fare l'assegnamento del value.

			diffInfo.oldValue = currentField.get(this);
			diffInfo.newValue = newValue;

			// set throws IllegalArgumentException when the value does not fit the field type, for
			// example an Integer into a String field, or null into a primitive field.
			currentField.set(this, newValue);

			//
			// Settiamo il campo come modificato
			addModifiedFiled(currentField);
			getModifiedFieldDiff().put(currentField.getName(), diffInfo);

			currentField.setAccessible(accessibility);
		}
	}

	/**
	 * Genera una mappa con le differenze tra 2 BO
	 * 
	 * @param bo
	 *            oggetto da confrontare con this
	 * @return mappa di serializzazione dei soli campi modificati, null se bo e'
	 *         null o di un'altra classe
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 */
	public HashMap<String, Object> diffFromBusinessObject(BusinessObject bo)
			throws IllegalArgumentException, IllegalAccessException {
		if (bo != null && bo.getClass().equals(this.getClass())) {

			// Resets the modification list, so the returned map reflects only this comparison.
			resetModifiedFiled();
			// Ottiene i campi di bo
			Field fields[] = bo.getClass().getDeclaredFields();
			for (Field field : fields) {

				DBColumn columnAnnotation = field.getAnnotation(DBColumn.class);
				if (columnAnnotation != null) {

					boolean accessible = field.isAccessible();

					field.setAccessible(true);
					Object fieldValue = field.get(bo); // campo di bo
					boolean noChange = (fieldValue == null)
							&& (field.get(this) == null);

					noChange = noChange
							|| ((fieldValue != null && field.get(this) != null) && field
									.get(this).equals(fieldValue));
					field.setAccessible(accessible);
					if (!noChange) {
						// Only the field name is recorded. The map built below carries this
						// object's values for the differing fields, not bo's values.
						addModifiedFiled(field);
					}
				}

			}
			return getMapSerialization(true);
		} else
			return null;
	}

	/**
	 * Crea una mappa con nome della classe, valori dei campi DBColumn e mappa
	 * delle chiavi primarie, con la possibilita' di poter filtrare solamente i
	 * valori che hanno subito una variazione (onlyModified).
	 * 
	 * @param onlyModified
	 * @return mappa di serializzazione
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 */
	public HashMap<String, Object> getMapSerialization(boolean onlyModified)
			throws IllegalArgumentException, IllegalAccessException {
		HashMap<String, Object> result = new HashMap<String, Object>();
		HashMap<String, Object> pkMap = new HashMap<String, Object>();

		// The result holds the class name under the class key, DBColumn fields by Java field name,
		// and primary keys in a nested map under the PK key.
		result.put(MAP_SERIALIZATION_BO_CLASS_KEY, this.getClass().getName());

		Field fields[] = this.getClass().getDeclaredFields();
		for (Field field : fields) {

			// Controlliamo se ha la facolta' di essere persistibile
			DBColumn columnAnnotation = field.getAnnotation(DBColumn.class);
			if (columnAnnotation != null) {
				boolean accessible = field.isAccessible();
				field.setAccessible(true);

				Object fieldValue = field.get(this);
				field.setAccessible(accessible);
				DBPrimaryKey pkAnnotation = field
						.getAnnotation(DBPrimaryKey.class);

				// Primary key fields always go into pkMap, even when onlyModified is true. They
				// need DBColumn as well, or they are skipped. Example: with pk id and modified
				// [name], the result is {class key, name, PK key: {id}}.
				if (pkAnnotation != null) {
					pkMap.put(field.getName(), fieldValue);
				} else if ((onlyModified && modifiedField.contains(field
						.getName()))
						|| (!onlyModified)) {
					result.put(field.getName(), fieldValue);
				}
			}

		}

		result.put(MAP_SERIALIZATION_BO_CLASS_PK_KEY, pkMap);
		return result;
	}

	/**
	 * Returns the live list, so changes made by a caller affect getMapSerialization(true).
	 */
	public Vector<String> getModifiedField() {
		return modifiedField;
	}

	public HashMap<String, FieldDiff> getModifiedFieldDiff() {
		return modifiedFieldDiff;
	}
	
	/**
	 * @param fieldName
	 *            nome del campo di cui restituire la descrizione
	 * @return descrizione del campo o, se assente, il suo nome
	 * @throws NoSuchFieldException
	 * @throws SecurityException
	 */
	public String getDescriptionByFieldName(String fieldName)
			throws SecurityException, NoSuchFieldException {
		// A null name gives an empty string; an unknown name throws NoSuchFieldException.
		if (fieldName == null)
			return "";

		Field field = getClass().getDeclaredField(fieldName);

		RefBusinessClassFieldDescription descriptionAnnotation = field
				.getAnnotation(RefBusinessClassFieldDescription.class);
		// A blank description falls back to the Java field name.
		return (descriptionAnnotation != null
				&& !descriptionAnnotation.description().trim().equals("")) ? descriptionAnnotation
				.description() : field.getName();
	}
	
	/**
	 * Testo del tooltip per la gui
	 * @return null di default
	 */
	public String getTextForToolTip(){
		return null;
	}
	

	@Override
	public int compareTo(BusinessObject o) {
		// o must not be null. If either toString() is null the two objects compare as equal.
		if (this.toString()!=null && o.toString()!=null) {
			return this.toString().compareTo(o.toString());
		} else {
			return 0;
		}
	}

	/**
	 * Classe che descrive la modifica subita da un fiels della classe.
	 */
	public class FieldDiff implements Serializable {
		/**
		 * FieldDiff is an inner class, so each instance holds a reference to its BusinessObject,
		 * and serializing it also serializes that object.
		 */
		public Object oldValue = null;
		public Object newValue = null;
	}

	

	
}
