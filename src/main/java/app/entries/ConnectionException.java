/*
 * Unchecked exception type that adds no members to RuntimeException.
 */
package app.entries;

public class ConnectionException extends RuntimeException {

}
