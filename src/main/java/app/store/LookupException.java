/*
 * Unchecked exception with no message; StringTable.getSecond returns null when it catches one.
 */
package app.store;

public class LookupException extends 
RuntimeException {
	public LookupException() {
		super();
	}
}
