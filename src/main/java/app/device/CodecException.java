/*
 * Unchecked exception type with no fields, message or extra constructors.
 */
package app.device;

@SuppressWarnings("serial")
public class CodecException extends RuntimeException {

}
