/*
 * Unchecked marker exception that the mat-choice tutorial step catches and discards.
 */
package app.startup.tutorial;

public class ChooseMatException extends RuntimeException {
}
