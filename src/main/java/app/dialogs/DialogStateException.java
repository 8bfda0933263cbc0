/*
 * Unchecked exception that adds no state; only its type distinguishes it.
 */
package app.dialogs;

public class DialogStateException extends RuntimeException {

}
