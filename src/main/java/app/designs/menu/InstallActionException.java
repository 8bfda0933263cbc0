/*
 * Unchecked exception type adding nothing to RuntimeException; only its type matters.
 */
package app.designs.menu;

public class InstallActionException extends RuntimeException { }
