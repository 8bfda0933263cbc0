/*
 * Unchecked exception type; it declares no fields, constructors or methods.
 */
package app.designs.menu;

public class TutorialBackException extends RuntimeException { }
