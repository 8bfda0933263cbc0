/*
 * Static float geometry helpers on PointF: one evaluates a cubic Bezier curve, the other rotates a
 * point about a centre.
 */
package app.geometry;

import android.graphics.PointF;

public class PointMath {

    // Point of the cubic Bezier curve p0..p3 at parameter t.
    public static PointF pointOnCurve(float t,
                                      PointF p0, PointF p1, PointF p2, PointF p3) {
        // Power-basis coefficients, so x = x0·t³ + a1·t² + a0·t + p0.x. This gives p0 at t=0 and
        // p3 at t=1. With x values 0, 1, 2 and 3 the coefficients are a0=3, a1=0 and x0=0, so x =
        // 3t.
        float a0 = 3.0f * (p1.x - p0.x);
        float a1 = 3.0f * (p2.x - p1.x) - a0;
        float a2 = 3.0f * (p1.y - p0.y);
        float a3 = 3.0f * (p2.y - p1.y) - a2;
        float x0 = p3.x - p0.x - a0 - a1;
        float y0 = p3.y - p0.y - a2 - a3;
        return new PointF(x0 * (t * t * t) + a1 * (t * t) + a0 * t + p0.x,
                y0 * (t * t * t) + a3 * (t * t) + a2 * t + p0.y);
    }

    public static PointF rotateAround(PointF point, PointF center, double degrees) {
        // The constant is π/180. The standard rotation matrix turns (1,0) about the origin by 90
        // degrees into about (0,1), which is clockwise on a y-down screen.
        double rad = 0.017453292519943295 * degrees;
        double cosRad = Math.cos(rad);
        double sinRad = Math.sin(rad);
        float pointX = (float)((point.x - center.x) * cosRad - (point.y - center.y) * sinRad + center.x);
        float pointY = (float)((point.x - center.x) * sinRad + (point.y - center.y) * cosRad + center.y);
        return new PointF(pointX, pointY);
    }
}
