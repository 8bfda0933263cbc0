/*
 * Unchecked exception carrying no message or state of its own.
 */
package app.startup.tutorial;

public class TutorialAbortException extends RuntimeException {
}
