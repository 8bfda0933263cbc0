package app.geometry;

import static org.junit.Assert.assertEquals;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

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
        ShapeCanvas.addMoveTo(1, 1);
        // a curve from (1, 1) that ends at (-1, -1), beyond its start and control points
        ShapeCanvas.addCubic(1, 1, 1, 1, -1, -1);

        PointF bounds = ShapeCanvas.getBounds();
        assertEquals(-20f, bounds.x, 0.001f);
        assertEquals(-20f, bounds.y, 0.001f);
    }

    @Test
    public void shapesOfOneCodeKeepTheirOrderWhenSorted() {
        // 32 shapes, every other one with a name of a higher code (the blank name, as the hidden
        // names are blank here): those go first, and the rest keep their order
        ShapeCanvas.setDocument(new ClientInfo());
        List<String> expected = new ArrayList<>();
        List<String> others = new ArrayList<>();
        for (int i = 0; i < 32; i++) {
            String name = i % 2 == 0 ? "" : "shape " + i;
            ShapeCanvas.createShape(name, "" + i);
            (i % 2 == 0 ? expected : others).add(name);
        }
        expected.addAll(others);

        ShapeCanvas.sortShapes();
        ShapeCanvas.updateVisibleShapes();
        List<String> names = new ArrayList<>();
        for (Path shape : ShapeCanvas.getVisibleShapes()) {
            names.add(shape.getName());
        }
        assertEquals(expected, names);
    }
}
