/*
 * Unchecked exception; the QR scan return button catches and ignores it around goBack().
 */
package app.designs.menu;

public class BackNavigationException extends RuntimeException { }
