/*
 * Writes diagnostic lines to standard error and reads system properties without letting a
 * SecurityException escape.
 */
package app.util;

public final class DiagnosticUtil {

    public static final void logMessage(final String message) {
        System.err.println("SLF4J: " + message);
    }

    public static final void logException(final String message,
            final Throwable throwable) {
        System.err.println(message);
        System.err.println("Reported exception:");
        throwable.printStackTrace();
    }

    public static boolean getBooleanProperty(final String name) {
        final String prop = getSystemProperty(name);
        // Only a case-insensitive "true" counts, so "TRUE" is true while "yes", "1" or an absent
        // property is false.
        return prop == null ? false : prop.equalsIgnoreCase("true");
    }

    public static String getSystemProperty(final String name) {
        if (name == null) {
            throw new IllegalArgumentException("null input");
        }

        String prop = null;
        try {
            // A denied read is treated like an absent property.
            prop = System.getProperty(name);
        } catch (final SecurityException e) {
            // Ignore, prop is null.
        }
        return prop;
    }
}
