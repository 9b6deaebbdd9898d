/*
 * Holds one BusinessObject and a Vector of child nodes, compared by identity and with the
 * inherited integrity checks turned off.
 */
package org.dalreza.common.business;

import java.util.Vector;

import org.dalreza.common.exception.data.DataAccessFieldException;

/**
 * Nodo di un albero logico: contiene un'informazione e l'elenco dei figli
 * 
 */
public class NodeLogicTree extends BusinessObject {
	private static final long serialVersionUID = -651017890396256407L;
	private BusinessObject informazione = null;
	private Vector<?> figli = null;

	/**
	 * Two distinct nodes are never equal, even with the same content.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj == this;
	}

	@Override
	public int hashCode() {
		return 0;
	}

	public Vector<?> getFigli() {
		return figli;
	}

	public BusinessObject getInformazione() {
		return informazione;
	}

	public void setFigli(Vector<?> vector) {
		figli = vector;
	}

	public void setInformazione(BusinessObject object) {
		informazione = object;
	}

	/**
	 * Returning null makes the inherited compareTo return 0 whenever a node is either side of the
	 * comparison.
	 */
	@Override
	public String toString() {
		return null;
	}

	@Override
	public void checkIntegrityValues() throws DataAccessFieldException {
	}
}
