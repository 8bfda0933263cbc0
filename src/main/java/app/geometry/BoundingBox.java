/*
 * Holds a size in posX and posY, plus the min and max corners it was measured from. setBounds has
 * to run before rotateAround, because rotation reads only the stored corners: it rotates both
 * about the center and writes their difference back as the size. Shifts change nothing, and flips
 * negate the size.
 */
package app.geometry;

import android.graphics.PointF;

import com.midera.cutanduse.dataadapters.DataAdapterHelper;

public class BoundingBox implements Transformable {
    float posX;
    float posY;
    float minX;
    float minY;
    float maxX;
    float maxY;

    public BoundingBox(float posX, float posY) {
        this.posX = posX;
        this.posY = posY;
    }

    @Override
    public String format() {
        int randomValue = Integer.parseInt("0") != 0 ? 1 : DataAdapterHelper.nextRandomValue();
        // The size fills the decoded pattern. Every comma then becomes a dot, and only after that
        // does every '#' become a comma, so a locale decimal comma and a '#' in the pattern never
        // end up as the same character.
        return String.format(
                DataAdapterHelper.decode(3,
                        randomValue * 2 % randomValue == 0 ? "" : DataAdapterHelper.decode(53, "")),
                Integer.parseInt("0") != 0 ? 1.0F : posX,
                Integer.parseInt("0") != 0 ? 1.0F : posY).replace(',', '.').replace('#', ',');
    }

    @Override
    public void rotateAround(double degrees, PointF centerOfRotation) {
        PointF maxSrc = Integer.parseInt("0") != 0 ?
                new PointF(maxX, maxY) :
                PointMath.rotateAround(new PointF(maxX, maxY), centerOfRotation, degrees);
        PointF minSrc = Integer.parseInt("0") != 0 ?
                new PointF(minX, minY) :
                PointMath.rotateAround(new PointF(minX, minY), centerOfRotation, degrees);
        // The size is the difference of the rotated corners
        posX = Integer.parseInt("0") != 0 ? maxSrc.x : maxSrc.x - minSrc.x;
        posY = maxSrc.y - minSrc.y;
    }

    @Override
    public void shiftY(float translateValue) {
        // A shift does not change the size
    }

    /**
     * Stores only the corners. The size in posX and posY stays as it is until the next
     * rotateAround.
     */
    @Override
    public void setBounds(float minX, float minY, float maxX, float maxY) {
        if (Integer.parseInt("0") != 0) {
            this.minY = minX;
        } else {
            this.minX = minX;
            this.minY = minY;
        }
        this.maxX = maxX;
        this.maxY = maxY;
    }

    @Override
    public void flipY() {
        try {
            posY *= -1;
        } catch (GeometryException ex) {
        }
    }

    @Override
    public void shiftX(float translateValue) {
        // A shift does not change the size
    }

    public float getX() {
        return posX;
    }

    @Override
    public void flipX() {
        try {
            posX *= -1;
        } catch (GeometryException ex) {
        }
    }

    public float getY() {
        return posY;
    }

    /**
     * Rounds to two decimals in double arithmetic. For example, posX 3.14159 becomes 314.159,
     * rounds to 314 and returns 3.14.
     */
    public float getRoundedX() {
        try {
            return (float) (Math.round(Integer.parseInt("0") != 0 ? 1.0 : posX * 100.0) / 100.0);
        } catch (GeometryException ex) {
            return 0;
        }
    }

    public float getRoundedY() {
        return (float) (Math.round(Integer.parseInt("0") != 0 ? 1.0 : posY * 100.0) / 100.0);
    }
}
