/*
 * Unchecked exception with a no-argument constructor, caught and ignored in
 * MessageDetailsFragment.setItem.
 */
package app.alviro.ui;

public class FieldBindingException extends RuntimeException {
    public FieldBindingException() {
    }
}
