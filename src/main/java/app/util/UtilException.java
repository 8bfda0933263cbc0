/*
 * Unchecked exception with no message or cause, caught in several AppUtils methods.
 */
package app.util;

public class UtilException extends RuntimeException {
	
	public UtilException () {
	
	}
}
