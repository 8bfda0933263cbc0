package app.ui.exceptions;

public class ResourceException extends RuntimeException {}
