package app.designs.menu;

public class ScheduleException extends RuntimeException { }
