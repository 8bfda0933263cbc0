package app.geometry;

import android.graphics.PointF;

public interface Transformable {

    String format();

    void rotateAround(double degrees, PointF centerOfRotation);

    void shiftY(float translateValue);

    void setBounds(float minX, float minY, float maxX, float maxY);

    void flipY();

    void shiftX(float translateValue);

    void flipX();

    // Called before a segment is added or checked; a segment that needs no preparing does nothing.
    default void prepare() {
    }
}
