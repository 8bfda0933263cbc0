/*
 * Unchecked exception with no message, caught and ignored by the warranty screen's try blocks.
 */
package app.ui.warranty;

public class CutException extends RuntimeException
{
    public CutException() {}

}
