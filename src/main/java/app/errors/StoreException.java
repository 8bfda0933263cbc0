/*
 * Unchecked exception with no message or cause, built by its single constructor.
 */
package app.errors;

public class StoreException extends 
RuntimeException {
	public StoreException() {
		super();
	}
}
