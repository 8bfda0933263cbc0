package app.entries;

public class ProtocolException2 extends RuntimeException {

}
