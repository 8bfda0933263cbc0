/*
 * Unchecked marker exception that the knife-choice tutorial step catches and discards.
 */
package app.startup.tutorial;

public class ChooseKnifeException extends RuntimeException {
}
