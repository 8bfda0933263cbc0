/*
 * Unchecked exception that declares no members, so it carries no message and no cause.
 */
package app.alviro.ui;

public class DataLoadException extends RuntimeException {
}
