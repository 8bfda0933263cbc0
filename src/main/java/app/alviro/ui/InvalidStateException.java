/*
 * Unchecked exception with a no-argument constructor, swallowed by DesignsFragment's click and
 * lifecycle handlers.
 */
package app.alviro.ui;

public class InvalidStateException extends RuntimeException {
    public InvalidStateException() {
    }
}
