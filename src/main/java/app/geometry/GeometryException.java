/*
 * Unchecked exception for geometry code. Because it extends RuntimeException, methods need not
 * declare it.
 */
package app.geometry;

public class GeometryException extends RuntimeException {}
