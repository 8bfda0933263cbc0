package app.geometry;

public class GeometryException2 extends RuntimeException {
}
