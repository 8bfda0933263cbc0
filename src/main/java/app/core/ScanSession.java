package app.core;

/**
 * The scan session a ScanListener is bound to. No file of the app uses either yet, so it has
 * no members.
 */
public class ScanSession {
}
