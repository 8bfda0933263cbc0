/*
 * Unchecked exception with no state; TutorialItem's creator catches it and yields null.
 */
package app.designs.menu;

public class ParcelReadException extends RuntimeException {
}
