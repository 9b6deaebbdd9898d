/*
 * Reports a problem with one data field. The constructor taking a field name and an error code
 * passes no message to the parent. When the parent message is empty, getMessage builds Italian
 * text from the field name and the code. When the exception is built with a message or a cause,
 * that message is returned unchanged.
 */
package org.dalreza.common.exception.data;

public class DataAccessFieldException extends DataAccessException{

	
	public final static int MAX_LENGTH_OVERFLOW= 0;
	public final static int NOT_NULL_FIELD= 1;
	
	private static final long serialVersionUID = 4179266379512973411L;
	private String fieldName = "";
	/**
	 * Defaults to MAX_LENGTH_OVERFLOW, so an exception built without a code and left with an empty
	 * message reports a length overflow.
	 */
	private int errorCode = MAX_LENGTH_OVERFLOW;
	
	
	public DataAccessFieldException() {
		
		super();
	}

	public DataAccessFieldException(String message, Throwable cause) {
		
		super(message, cause);
	}

	public DataAccessFieldException(String message) {
		
		super(message);
	}

	public DataAccessFieldException(Throwable cause) {
		
		super(cause);
	}
	
	public DataAccessFieldException(String fieldName, int errorCode) {
		
		super();
		this.fieldName = fieldName;
		this.errorCode = errorCode;
	}
	
	public String getFieldName() {
		
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		
		this.fieldName = fieldName;
	}

	public int getErrorCode() {
		
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		
		this.errorCode = errorCode;
	}
	
	public void setCurrentLength(int length){
		
		
	}

	@Override
	public String getMessage() {
		
		String message = null;
		
		// Built with a message or a cause: that is the message
		if (super.getMessage().length() > 0) {
			
			return super.getMessage();
		}
		
		// For example, field "nome" with NOT_NULL_FIELD gives "Il campo nome necessita di un
		// valore". Any code other than the two constants reaches default and the method returns
		// null.
		switch (this.getErrorCode()) {
		
		case DataAccessFieldException.MAX_LENGTH_OVERFLOW:
			
			message = String.format("Numero massimo di caratteri superato per il campo %s", this.getFieldName());
			
			break;
			
		case DataAccessFieldException.NOT_NULL_FIELD:
			
			message = String.format("Il campo %s necessita di un valore", this.getFieldName());
			
			break;

		default:
			break;
		}
		
		return message;
	}

	
}
