package app.geometry;

import android.graphics.PointF;

public interface Transformable {

    String format();

    void rotateAround(double fiRot, PointF centerOfRotation);

    void shiftY(float translateValue);

    void setBounds(float minX, float minY, float maxX, float maxY);

    void flipY();

    void shiftX(float translateValue);

    void flipX();
}
