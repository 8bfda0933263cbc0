package app.colors;

/** Raised when a colour lookup fails; ColorMap.findColor answers null then. */
public class LookupFailure extends RuntimeException {
}
