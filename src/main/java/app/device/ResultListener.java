/*
 * Callback for an operation's outcome: completion, a numeric code, or an error message.
 */
package app.device;

public interface ResultListener {
	
	void onDone();

	void onCode(int code);

	void onError(String msg);		
	
}
