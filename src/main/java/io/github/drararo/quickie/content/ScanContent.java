/*
 * Holds the raw text of a scanned code; two contents are equal when their texts are.
 */
package io.github.drararo.quickie.content;

/**
 * The content of a scanned code: its raw text.
 */
public final class ScanContent {

    private final String rawValue;

    public ScanContent(String rawValue) {
        this.rawValue = rawValue;
    }

    public String getRawValue() {
        return rawValue;
    }

    public boolean equals(Object obj) {
        // String.valueOf keeps a null raw value from throwing here; two contents that both have
        // null values are equal, and hashCode agrees.
        return obj instanceof ScanContent && String.valueOf(rawValue).equals(String.valueOf(((ScanContent) obj).rawValue));
    }

    public int hashCode() {
        return String.valueOf(rawValue).hashCode();
    }

    public String toString() {
        return "ScanContent(rawValue=" + rawValue + ')';
    }
}
