/*
 * Unchecked exception carrying no message or cause; it has one no-argument constructor.
 */
package app.store;

public class FileException extends 
     RuntimeException {
	public FileException() {
		super();
	}
}
