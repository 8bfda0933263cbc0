/*
 * Unchecked exception that Path.setClosed catches and ignores.
 */
package app.geometry;

public class PathException extends RuntimeException {
}
