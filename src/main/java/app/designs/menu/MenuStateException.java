/*
 * Declares an unchecked exception with no fields and only the default constructor.
 */
package app.designs.menu;

public class MenuStateException extends RuntimeException {
}
