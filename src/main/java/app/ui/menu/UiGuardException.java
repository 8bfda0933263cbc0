/*
 * Unchecked exception type that MoreMenuFragment catches and ignores around its scroll restore.
 */
package app.ui.menu;

public class UiGuardException extends RuntimeException {}
