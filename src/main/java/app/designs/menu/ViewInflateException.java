/*
 * Unchecked exception with no state; MultiCutInfoFragment catches it and returns no view.
 */
package app.designs.menu;

public class ViewInflateException extends RuntimeException {
}
