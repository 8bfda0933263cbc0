/*
 * Unchecked exception that the export code either ignores or turns into false.
 */
package app.export;

public class ExportException extends RuntimeException {
}
