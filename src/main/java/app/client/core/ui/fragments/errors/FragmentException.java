/*
 * Unchecked exception type that adds nothing beyond RuntimeException.
 */
package app.client.core.ui.fragments.errors;

public class FragmentException extends RuntimeException {
}
