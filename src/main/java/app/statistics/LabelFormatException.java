/*
 * Unchecked exception with no members, caught by the statistics chart's axis-label formatter.
 */
package app.statistics;

public class LabelFormatException extends RuntimeException {
}
