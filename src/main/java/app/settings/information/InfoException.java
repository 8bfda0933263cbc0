/*
 * Unchecked exception type that declares no fields or constructors of its own.
 */
package app.settings.information;

public class InfoException extends RuntimeException {
}
