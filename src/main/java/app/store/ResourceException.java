/*
 * Unchecked exception with only a no-argument constructor, so it carries no detail.
 */
package app.store;

public class ResourceException extends 
RuntimeException {
	public ResourceException() {
		super();
	}
}
