/*
 * Unchecked exception with no message or fields; only its type matters.
 */
package app.designs.menu;

public class FavouriteToggleException extends RuntimeException {
   public FavouriteToggleException() {
   }
}
