/*
 * An unchecked exception that adds no members to RuntimeException.
 */
package app.entries;

public class EntryListException extends RuntimeException {

}
