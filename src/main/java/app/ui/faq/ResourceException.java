/*
 * Declares an unchecked exception type that carries no message or extra state.
 */
package app.ui.faq;

public class ResourceException extends RuntimeException {}
