/*
 * Unchecked exception that LocalizationHelper catches and ignores around loading, dialog and view
 * translation steps.
 */
package app.store;

public class TranslationException extends 
RuntimeException {
	public TranslationException() {
		super();
	}
}
