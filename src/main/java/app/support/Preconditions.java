package app.support;

/**
 * Utility class for parameter checking.
 */
public final class Preconditions {

    /**
     * Checks that the specified object reference is not {@code null}.
     *
     * @param value the object reference to check for nullity.
     * @param <T> the type of the reference.
     * @return {@code value} if not {@code null}.
     * @throws NullPointerException if {@code value} is {@code null}.
     */
    public static <T> T requireNonNull(final T value) {
        // Throws without a message, so the stack trace is the only clue to which argument was
        // null.
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}
