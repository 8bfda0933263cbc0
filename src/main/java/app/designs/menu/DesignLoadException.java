package app.designs.menu;

public class DesignLoadException extends RuntimeException {
}
