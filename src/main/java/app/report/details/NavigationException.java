/*
 * Unchecked exception that ReportErrorFragment catches and ignores in several places.
 */
package app.report.details;

public class NavigationException
        extends RuntimeException {}
