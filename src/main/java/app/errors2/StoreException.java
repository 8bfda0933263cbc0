package app.errors2;

public class StoreException extends 
RuntimeException {
	public StoreException() {
		super();
	}
}
