/*
 * Unchecked exception caught by the first-use message fragment's lifecycle methods.
 */
package app.startup.tutorial;

public class FirstUseMessageException extends RuntimeException {
}
