/*
 * Declares an unchecked exception type with no message or fields for the menu package.
 */
package app.ui.menu;

public class LayoutException extends RuntimeException {}
