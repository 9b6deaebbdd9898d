/*
 * Carries an optional numeric code and a domain label beside the usual message and cause, and
 * subclasses fill them through the setters. It extends Throwable rather than Exception, so a catch
 * of Exception does not catch it.
 */
package org.dalreza.common.exception;

public class RefException extends Throwable {

	
	
	
	private static final long serialVersionUID = 1384296092721920841L;
	private Integer exceptionCode = null; 
	private String exceptionDomain = null;  
	 
	
	public RefException() {
		super();
	}
	public RefException(String message, Throwable cause) {
		super(message, cause);
	}
	public RefException(String message) {
		super(message);
	}
	
	public RefException(String message, Integer code, String domain) {
		
		super(message);
		this.setExceptionCode(code);
		this.setExceptionDomain(domain);
	}
	
	public RefException(Throwable cause) {
		super(cause);
	}

	public void setExceptionCode(Integer exceptionCode) {
		this.exceptionCode = exceptionCode;
	}
	public Integer getExceptionCode() {
		return exceptionCode;
	}
	public void setExceptionDomain(String exceptionDomain) {
		this.exceptionDomain = exceptionDomain;
	}
	public String getExceptionDomain() {
		return exceptionDomain;
	}
	

	
	/**
	 * Joins only the parts that are not null, each ending in a newline. For example, message "x",
	 * code 5 and no domain give "x\nCodice:5\n". With all three null the result is an empty
	 * string, not null.
	 */
	@Override
	public String getMessage() {
		
		StringBuffer sb = new StringBuffer();
		
		if (super.getMessage()!= null){
			
			sb.append(String.format("%s\n", super.getMessage()));
		}
		
		if (this.getExceptionDomain()!=null){
			
			sb.append(String.format("Domain:%s\n", this.getExceptionDomain()));
		}
		
		if (this.getExceptionCode()!=null){
			
			sb.append(String.format("Codice:%d\n", this.getExceptionCode()));
		}
		
		return sb.toString();
	}
}
