package app.geometry;

import static org.junit.Assert.assertEquals;

import android.graphics.PointF;

import app.entries.ClientInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShapeCanvasTest {

    @Test
    public void boundsTakeTheCurveEnd() {
        ShapeCanvas.setDocument(new ClientInfo());
        ShapeCanvas.createShape("outline", "1");
        ShapeCanvas.addLineTo(1, 1);
        // a curve from (1, 1) that ends at (-1, -1), beyond its start and control points
        ShapeCanvas.addCubic(1, 1, 1, 1, -1, -1);

        PointF bounds = ShapeCanvas.getBounds();
        assertEquals(-20f, bounds.x, 0.001f);
        assertEquals(-20f, bounds.y, 0.001f);
    }
}
