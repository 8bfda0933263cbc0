/*
 * A 2D point that is rotated, shifted and mirrored in place, with getters for its raw coordinates
 * and for those coordinates with the ShapeCanvas offsets added. The offsets are read at each call,
 * so format and the offset and rounded getters follow any change to them, while the transforms
 * change only the raw values.
 */
package app.geometry;

import android.graphics.PointF;

import com.midera.cutanduse.activities.XorStringHelper;
import com.midera.cutanduse.dataadapters.DataAdapterHelper;

public class MovePoint implements Transformable, Cloneable {
    float posX;
    float posY;

    public MovePoint(float posX, float posY) {
        this.posX = posX;
        this.posY = posY;
    }

    @Override
    public String format() {
        int randomValue = Integer.parseInt("0") != 0 ? 1 : DataAdapterHelper.nextRandomValue();
        // The pattern is filled with both offset coordinates. Each ',' then becomes '.', and only
        // after that each '#' becomes ','; this order keeps the commas made from '#' from turning
        // into dots, so "1,5#2,0" becomes "1.5,2.0".
        String pattern = DataAdapterHelper.decode(5,
                randomValue * 5 % randomValue != 0 ? XorStringHelper.xorWithKey("", 46) : "");
        // Coordinates are written with the canvas offsets added
        return String.format(
                pattern,
                Integer.parseInt("0") != 0 ? 1.0F : posX + ShapeCanvas.getOffsetX(),
                Integer.parseInt("0") != 0 ? 1.0F : posY + ShapeCanvas.getOffsetY())
                .replace(',', '.')
                .replace('#', ',');
    }

    @Override
    public void rotateAround(double degrees, PointF centerOfRotation) {
        // Rotation works on the raw coordinates, without the canvas offsets, about the given
        // centre.
        PointF rotatedPoint = Integer.parseInt("0") != 0 ?
                new PointF(posX, posY) :
                PointMath.rotateAround(new PointF(posX, posY), centerOfRotation, degrees);
        posX = rotatedPoint.x;
        posY = rotatedPoint.y;
    }

    @Override
    public void shiftY(float translateValue) {
        try {
            posY += translateValue;
        } catch (GeometryException ex) {
        }
    }

    @Override
    public void setBounds(float minX, float minY, float maxX, float maxY) {
        // A point keeps no bounds
        if (Integer.parseInt("0") != 0) {
            return;
        }
    }

    @Override
    public void flipY() {
        try {
            // Mirrors the raw value across the axis through the origin, not through the canvas
            // offset: posY 3 becomes -3.
            posY *= -1;
        } catch (GeometryException ex) {
        }
    }

    @Override
    public void shiftX(float translateValue) {
        try {
            posX += translateValue;
        } catch (GeometryException ex) {
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Both fields are floats, so the field copy made here moves independently of the original.
        return super.clone();
    }

    @Override
    public void flipX() {
        try {
            posX *= -1;
        } catch (GeometryException ex) {
        }
    }

    public float getRoundedX() {
        // Rounds to two decimals after adding the offset: raw 1.234 with offset 10 gives
        // round(1123.4) / 100 = 11.23.
        return (float) (Math.round((Integer.parseInt("0") != 0 ? 1.0 : posX + ShapeCanvas.getOffsetX()) * 100.0) / 100.0);
    }

    public float getOffsetX() {
        try {
            return posX + ShapeCanvas.getOffsetX();
        } catch (GeometryException ex) {
            return 0;
        }
    }

    public float getX() {
        return posX;
    }

    public float getRoundedY() {
        return (float) (Math.round((Integer.parseInt("0") != 0 ? 1.0 : posY + ShapeCanvas.getOffsetY()) * 100.0) / 100.0);
    }

    public float getOffsetY() {
        try {
            return posY + ShapeCanvas.getOffsetY();
        } catch (GeometryException ex) {
            return 0;
        }
    }

    public float getY() {
        return posY;
    }
}
