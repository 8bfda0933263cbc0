/*
 * Unchecked exception carrying no message or cause, with only a no-argument constructor.
 */
package app.alviro.ui;

public class TaskCancelledException extends RuntimeException {
    public TaskCancelledException() {
    }
}
