/*
 * Keeps one static drawing made of paths of segments and turns incoming unit coordinates into
 * scaled page coordinates. setDocument must run first: it picks the brush size, derives the two
 * page scale factors and empties the shape lists, and the later transforms read the document it
 * stores. Drawing calls start a path with createShape, then append absolute moves, points and
 * cubics or relative strokes and dots to it, tracking the pen position in lastX/lastY. saveProject
 * mirrors and rotates the drawing in place, logging the shapes between steps, and drops
 * zero-length relative segments; updateVisibleShapes and sortShapes prepare the lists callers
 * read.
 */
package app.geometry;

import android.graphics.PointF;

import app.entries.ClientInfo;
import app.entries.ClientInfo.DesignOrientation;
import app.entries.ClientInfo.Selection;
import app.errors.Logger;
import app.errors.Logger.LogLevel;
import app.store.DebugFlags;
import app.store.PlotterSettings;
import app.store.PlotterSettings.PlotterMode;

import com.midera.cutanduse.activities.XorStringHelper;
import com.midera.cutanduse.dataadapters.DataAdapterHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Planar coordinate system.
 */
public class ShapeCanvas {
    /**
     * Every path created since the last setDocument, in creation order until sortShapes reorders
     * them; all transforms walk this list.
     */
    private static ArrayList<Path> shapes = new ArrayList<>();
    /**
     * Filled only by updateVisibleShapes, so it is empty until that runs and goes stale when
     * shapes change afterwards.
     */
    private static ArrayList<Path> visibleShapes = new ArrayList<>();
    /**
     * Target of every add* call; while it is null those calls still move the pen position but
     * append nothing.
     */
    private static Path currentShape;
    /**
     * Document set by setDocument; rotateAll, the mirror methods and saveProject dereference it,
     * so calling them before setDocument throws a NullPointerException.
     */
    private static ClientInfo clientInfo = null;
    /**
     * Chosen by setDocument from the plotter mode and used as the scale for page size, mirroring
     * shifts and scroll shifts.
     */
    public static float brushSize = 0;
    public static float smallBrushSize = 20.0f;
    public static float largeBrushSize = 40.0f;
    /**
     * Scale factors that multiply incoming coordinates; both stay 0 until setDocument, so earlier
     * points all collapse onto the offsets.
     */
    private static int pageWidth = 0;
    private static int pageHeight = 0;
    private static float offsetX = 0;
    private static float offsetY = 0;
    /**
     * Pen position in page coordinates; addCubic uses it as the curve's start and addStroke/addDot
     * advance it by their relative size.
     */
    private static float lastX = 0;
    private static float lastY = 0;
    /**
     * Total nudge in unscaled units, multiplied by brushSize only when resetScroll undoes it.
     */
    private static int scrollDistance = 0;

    /**
     * Starts a new path, registers it in shapes and makes it the target for later add* calls. The
     * pen is reset to the offsets with the same x/y swap the add methods use, so the pen sits at
     * page point (0, 0) plus offsets.
     */
    public static Path createShape(String name, String id) {
        currentShape = new Path(name, id);

        shapes.add(currentShape);

        lastX = offsetY;
        lastY = offsetX;
        return currentShape;
    }

    /**
     * Maps a string to a label by checking it for equality against successive groups of candidate
     * strings; the first group containing a match returns that group's label, so groups are tested
     * in source order. A null argument and an unmatched string each return one of two labels
     * chosen by DebugFlags.enabled.
     */
    public static String lookupLabel(String brushSizeString) {
        int seed;
        // Null is handled before any equals call, because brushSizeString.equals would otherwise
        // throw.
        if (brushSizeString == null) {
            if (DebugFlags.enabled) {
                seed = XorStringHelper.nextRandomValue();
                return XorStringHelper.xorWithKey(seed * 4 % seed == 0 ? "" : XorStringHelper.xorWithKey("", 122), 60);
            }
            seed = XorStringHelper.nextRandomValue();
            return XorStringHelper.xorWithKey(seed * 3 % seed != 0 ? XorStringHelper.xorWithKey("", 28) : "", -24);
        }

        // Each group below runs its comparisons one after another and stops at the first match;
        // only when no comparison in the group matches does control fall through to the next
        // group.
        seed = XorStringHelper.nextRandomValue();
        boolean matched = brushSizeString.equals(XorStringHelper.xorWithKey(seed * 4 % seed != 0 ? XorStringHelper.xorWithKey("", 70) : "", 13));
        if (!matched) {
            seed = XorStringHelper.nextRandomValue();
            matched = brushSizeString.equals(XorStringHelper.xorWithKey(seed * 5 % seed != 0 ? XorStringHelper.xorWithKey("", 32) : "", 52));
        }
        if (!matched) {
            seed = XorStringHelper.nextRandomValue();
            matched = brushSizeString.equals(XorStringHelper.xorWithKey(seed * 2 % seed != 0 ? XorStringHelper.xorWithKey("", 85) : "", 161));
        }
        if (matched) {
            seed = XorStringHelper.nextRandomValue();
            return XorStringHelper.xorWithKey(seed * 5 % seed != 0 ? XorStringHelper.xorWithKey("", 61) : "", 465);
        }

        seed = XorStringHelper.nextRandomValue();
        matched = brushSizeString.equals(XorStringHelper.xorWithKey(seed * 5 % seed == 0 ? "" : DataAdapterHelper.decode(35, ""), 78));
        if (!matched) {
            seed = XorStringHelper.nextRandomValue();
            matched = brushSizeString.equals(XorStringHelper.xorWithKey(seed * 4 % seed != 0 ? XorStringHelper.xorWithKey("", 69) : "", 3));
        }
        if (!matched) {
            seed = XorStringHelper.nextRandomValue();
            matched = brushSizeString.equals(XorStringHelper.xorWithKey(seed * 5 % seed == 0 ? "" : DataAdapterHelper.decode(47, ""), -8));
        }
        if (matched) {
            seed = XorStringHelper.nextRandomValue();
            return XorStringHelper.xorWithKey(seed * 3 % seed != 0 ? DataAdapterHelper.decode(109, "") : "", 114);
        }

        seed = XorStringHelper.nextRandomValue();
        matched = brushSizeString.equals(XorStringHelper.xorWithKey(seed * 3 % seed == 0 ? "" : DataAdapterHelper.decode(11, ""), 231));
        if (!matched) {
            seed = XorStringHelper.nextRandomValue();
            matched = brushSizeString.equals(XorStringHelper.xorWithKey(seed * 2 % seed != 0 ? DataAdapterHelper.decode(87, "") : "", 3));
        }
        if (!matched) {
            seed = XorStringHelper.nextRandomValue();
            matched = brushSizeString.equals(XorStringHelper.xorWithKey(seed * 2 % seed == 0 ? "" : DataAdapterHelper.decode(89, ""), 2475));
        }
        if (matched) {
            seed = XorStringHelper.nextRandomValue();
            return XorStringHelper.xorWithKey(seed * 4 % seed == 0 ? "" : DataAdapterHelper.decode(27, ""), 34);
        }

        seed = XorStringHelper.nextRandomValue();
        matched = brushSizeString.equals(XorStringHelper.xorWithKey(seed * 5 % seed != 0 ? DataAdapterHelper.decode(99, "") : "", -49));
        if (!matched) {
            seed = XorStringHelper.nextRandomValue();
            matched = brushSizeString.equals(XorStringHelper.xorWithKey(seed * 5 % seed == 0 ? "" : XorStringHelper.xorWithKey("", 44), 4));
        }
        if (!matched) {
            seed = XorStringHelper.nextRandomValue();
            matched = brushSizeString.equals(XorStringHelper.xorWithKey(seed * 3 % seed == 0 ? "" : DataAdapterHelper.decode(72, ""), -19));
        }
        if (matched) {
            seed = XorStringHelper.nextRandomValue();
            return XorStringHelper.xorWithKey(seed * 2 % seed == 0 ? "" : DataAdapterHelper.decode(77, ""), 6);
        }

        seed = XorStringHelper.nextRandomValue();
        matched = brushSizeString.equals(XorStringHelper.xorWithKey(seed * 4 % seed != 0 ? XorStringHelper.xorWithKey("", 47) : "", 129));
        if (!matched) {
            seed = XorStringHelper.nextRandomValue();
            matched = brushSizeString.equals(XorStringHelper.xorWithKey(seed * 3 % seed == 0 ? "" : XorStringHelper.xorWithKey("", 17), 671));
        }
        if (!matched) {
            seed = XorStringHelper.nextRandomValue();
            matched = brushSizeString.equals(XorStringHelper.xorWithKey(seed * 2 % seed != 0 ? DataAdapterHelper.decode(115, "") : "", 3717));
        }
        if (!matched) {
            seed = XorStringHelper.nextRandomValue();
            matched = brushSizeString.equals(XorStringHelper.xorWithKey(seed * 4 % seed == 0 ? "" : DataAdapterHelper.decode(7, ""), 52));
        }
        if (matched) {
            seed = XorStringHelper.nextRandomValue();
            return XorStringHelper.xorWithKey(seed * 5 % seed != 0 ? XorStringHelper.xorWithKey("", 96) : "", 146);
        }

        seed = XorStringHelper.nextRandomValue();
        matched = brushSizeString.equals(XorStringHelper.xorWithKey(seed * 2 % seed == 0 ? "" : DataAdapterHelper.decode(112, ""), 145));
        if (!matched) {
            seed = XorStringHelper.nextRandomValue();
            matched = brushSizeString.equals(XorStringHelper.xorWithKey(seed * 3 % seed == 0 ? "" : XorStringHelper.xorWithKey("", 42), 441));
        }
        if (!matched) {
            seed = XorStringHelper.nextRandomValue();
            matched = brushSizeString.equals(XorStringHelper.xorWithKey(seed * 5 % seed == 0 ? "" : DataAdapterHelper.decode(116, ""), 54));
        }
        if (matched) {
            seed = XorStringHelper.nextRandomValue();
            return XorStringHelper.xorWithKey(seed * 5 % seed != 0 ? DataAdapterHelper.decode(94, "") : "", 108);
        }

        seed = XorStringHelper.nextRandomValue();
        matched = brushSizeString.equals(XorStringHelper.xorWithKey(seed * 3 % seed == 0 ? "" : XorStringHelper.xorWithKey("", 104), 729));
        if (!matched) {
            seed = XorStringHelper.nextRandomValue();
            matched = brushSizeString.equals(XorStringHelper.xorWithKey(seed * 4 % seed != 0 ? XorStringHelper.xorWithKey("", 13) : "", 158));
        }
        if (matched) {
            seed = XorStringHelper.nextRandomValue();
            return XorStringHelper.xorWithKey(seed * 3 % seed != 0 ? DataAdapterHelper.decode(43, "") : "", -95);
        }

        seed = XorStringHelper.nextRandomValue();
        matched = brushSizeString.equals(XorStringHelper.xorWithKey(seed * 2 % seed != 0 ? XorStringHelper.xorWithKey("", 89) : "", 75));
        if (!matched) {
            seed = XorStringHelper.nextRandomValue();
            matched = brushSizeString.equals(XorStringHelper.xorWithKey(seed * 3 % seed == 0 ? "xlmnopq" : DataAdapterHelper.decode(105, ""), 475));
        }
        if (!matched) {
            seed = XorStringHelper.nextRandomValue();
            matched = brushSizeString.equals(XorStringHelper.xorWithKey(seed * 4 % seed == 0 ? "" : XorStringHelper.xorWithKey("", 38), 110));
        }
        if (!matched) {
            seed = XorStringHelper.nextRandomValue();
            matched = brushSizeString.equals(XorStringHelper.xorWithKey(seed * 2 % seed == 0 ? "" : DataAdapterHelper.decode(21, ""), 87));
        }
        if (matched) {
            seed = XorStringHelper.nextRandomValue();
            return XorStringHelper.xorWithKey(seed * 4 % seed != 0 ? XorStringHelper.xorWithKey("", 66) : "", -26);
        }

        // No group matched, so the result depends only on whether debug mode is on.
        if (!DebugFlags.enabled) {
            seed = XorStringHelper.nextRandomValue();
            return XorStringHelper.xorWithKey(seed * 4 % seed == 0 ? "" : DataAdapterHelper.decode(37, ""), 4);
        }
        seed = XorStringHelper.nextRandomValue();
        return XorStringHelper.xorWithKey(seed * 4 % seed == 0 ? "" : DataAdapterHelper.decode(42, ""), 1665);
    }

    /**
     * Rebuilds visibleShapes as a fresh list holding the same path objects as shapes, so closing a
     * path here also changes it in shapes. Unless DebugFlags.keepOpen is set, every path is opened
     * and only the one at the 1-based DebugFlags.selectedIndex is closed.
     */
    public static void updateVisibleShapes() {
        try {
            visibleShapes.clear();

            // The list is rebuilt from scratch each time, so paths removed from shapes since the
            // last call disappear here too.
            for (Path p : shapes) {
                visibleShapes.add(p);
            }

            if (!DebugFlags.keepOpen) {
                for (Path shape : visibleShapes)
                    shape.setClosed(false);

                // The index is 1-based: with three paths, 1 closes the first and 3 the last, while
                // 0, negative values or 4 close none.
                int selectedIndex = DebugFlags.selectedIndex;
                if (selectedIndex > 0 && selectedIndex <= visibleShapes.size()) {
                    visibleShapes.get(selectedIndex - 1).setClosed(true);
                }
            }
        } catch (GeometryException ex) {
        }
    }

    /**
     * Rotates every segment by the given degrees about the page size, then shifts the whole
     * drawing so its smallest x and y become 0.
     */
    public static void rotateAll(double degrees) {
        try {
            // Runs first so every segment receives its start and end positions through setBounds
            // before it is rotated.
            computeBounds();

            for (Path shape : shapes) {
                for (Object transformable : shape.getSegments()) {
                    ((Transformable) transformable).rotateAround(degrees, clientInfo.getPageSize());
                }
            }

            // Move the drawing back so that its smallest corner lies at the origin.
            PointF bounds = getBounds();
            // Example: if the rotated minimum is (-30, 12), every segment shifts by +30 in x and
            // -12 in y, putting that corner at the origin.
            for (Path shape : shapes) {
                for (Object transformable : shape.getSegments()) {
                    Transformable segment = (Transformable) transformable;
                    segment.shiftX(bounds.x * -1.0f);
                    segment.shiftY(bounds.y * -1.0f);
                }
            }
        } catch (GeometryException ex) {
        }
    }

    /**
     * Appends an absolute point. Input x and y are swapped on the way in: y scaled by pageWidth
     * plus offsetY becomes the page x, and x scaled by pageHeight plus offsetX becomes the page y.
     * Example: pageWidth 100, pageHeight 50, zero offsets, input (0.2, 0.4) gives page (40, 10).
     */
    public static void addPoint(float x, float y) {
        float pointX = pageWidth * y + offsetY;
        float pointY = pageHeight * x + offsetX;

        if (currentShape != null) {
            currentShape.addSegment(new SimplePoint(
                pointX,
                pointY
            ));
        }

        // The pen is updated even when no path is open, so a following cubic starts here either
        // way.
        lastX = pointX;
        lastY = pointY;
    }

    /**
     * Adds a line as a move to the start followed by a point at the end, both mapped the same way
     * as addMoveTo and addPoint.
     */
    public static void addSegment(float fromX, float fromY, float toX, float toY) {
        try {
            addMoveTo(fromX, fromY);
            addPoint(toX, toY);
        } catch (GeometryException ex) {
        }
    }

    /**
     * Appends a cubic curve from the current pen position through two control points to an end
     * point, each mapped with the same x/y swap and scaling as addPoint. A move or point must come
     * first, or the curve starts from whatever position was left by earlier calls.
     */
    public static void addCubic(float ctrl1X, float ctrl1Y, float ctrl2X, float ctrl2Y, float x, float y) {
        float x1 = pageWidth * ctrl1Y + offsetY;
        float y1 = pageHeight * ctrl1X + offsetX;
        float x2 = pageWidth * ctrl2Y + offsetY;
        float y2 = pageHeight * ctrl2X + offsetX;
        float x3 = pageWidth * y + offsetY;
        float y3 = pageHeight * x + offsetX;

        if (currentShape != null) {
            currentShape.addSegment(new CurvePath(
                true,
                lastX, lastY,
                x1, y1,
                x2, y2,
                x3, y3
            ));
        }

        // The curve's end becomes the pen position for the next segment.
        lastX = x3;
        lastY = y3;
    }

    /**
     * Installs the document and resets the canvas: picks the large brush size in brush mode and
     * the small one otherwise, derives the scale factors and clears both shape lists.
     * currentShape, the pen position and scrollDistance are left as they were.
     */
    public static void setDocument(ClientInfo document) {
        clientInfo = document;

        brushSize = (PlotterSettings.mode() == PlotterMode.BRUSH.getCode()) ? largeBrushSize : smallBrushSize;

        // Rounded up to whole units, for example brushSize 40 and dpi 2.5 give pageWidth 100, and
        // 2.51 would give 101.
        pageWidth = (int)Math.ceil(brushSize * PlotterSettings.getDpi());
        pageHeight = (int)Math.ceil(brushSize * PlotterSettings.getMargin());
        offsetX = 0;
        offsetY = 0;

        shapes.clear();
        visibleShapes.clear();
    }

    /**
     * Returns an integer code for a shape name by testing it against a fixed list of strings in
     * order; the first match returns 5, 7, 1, 3, 4, 2, 8 or 6 and no match returns 0. sortShapes
     * uses the code for ordering, and a null name throws NullPointerException at the first equals.
     */
    public static int lookupCode(String name) {
        int seed = DataAdapterHelper.nextSeed();
        if (name.equals(DataAdapterHelper.decode(147, seed * 4 % seed == 0 ? "" : DataAdapterHelper.decode(65, ""))))
            return 5;
        seed = DataAdapterHelper.nextSeed();
        if (name.equals(DataAdapterHelper.decode(94, seed * 5 % seed == 0 ? "" : DataAdapterHelper.decode(61, ""))))
            return 5;
        seed = DataAdapterHelper.nextSeed();
        if (name.equals(DataAdapterHelper.decode(1935, seed * 5 % seed == 0 ? "" : DataAdapterHelper.decode(71, ""))))
            return 5;
        seed = DataAdapterHelper.nextSeed();
        if (name.equals(DataAdapterHelper.decode(6, seed * 2 % seed == 0 ? "" : XorStringHelper.xorWithKey("", 39))))
            return 5;
        seed = DataAdapterHelper.nextSeed();
        if (name.equals(DataAdapterHelper.decode(24, seed * 3 % seed == 0 ? "" : XorStringHelper.xorWithKey("", 109))))
            return 7;
        seed = DataAdapterHelper.nextSeed();
        if (name.equals(DataAdapterHelper.decode(149, seed * 2 % seed != 0 ? DataAdapterHelper.decode(36, "") : "")))
            return 7;
        seed = DataAdapterHelper.nextSeed();
        if (name.equals(DataAdapterHelper.decode(146, seed * 4 % seed != 0 ? XorStringHelper.xorWithKey("", 105) : "")))
            return 1;
        seed = DataAdapterHelper.nextSeed();
        if (name.equals(DataAdapterHelper.decode(885, seed * 4 % seed == 0 ? "" : DataAdapterHelper.decode(57, ""))))
            return 1;
        seed = DataAdapterHelper.nextSeed();
        if (name.equals(DataAdapterHelper.decode(75, seed * 4 % seed != 0 ? XorStringHelper.xorWithKey("", 77) : "")))
            return 1;
        seed = DataAdapterHelper.nextSeed();
        if (name.equals(DataAdapterHelper.decode(1927, seed * 3 % seed != 0 ? XorStringHelper.xorWithKey("", 31) : "")))
            return 3;
        seed = DataAdapterHelper.nextSeed();
        if (name.equals(DataAdapterHelper.decode(119, seed * 2 % seed == 0 ? "" : XorStringHelper.xorWithKey("", 109))))
            return 3;
        seed = DataAdapterHelper.nextSeed();
        if (name.equals(DataAdapterHelper.decode(4, seed * 5 % seed == 0 ? "" : XorStringHelper.xorWithKey("", 99))))
            return 3;
        seed = DataAdapterHelper.nextSeed();
        if (name.equals(DataAdapterHelper.decode(117, seed * 3 % seed != 0 ? DataAdapterHelper.decode(76, "") : "")))
            return 4;
        seed = DataAdapterHelper.nextSeed();
        if (name.equals(DataAdapterHelper.decode(6, seed * 3 % seed == 0 ? "" : XorStringHelper.xorWithKey("", 1))))
            return 4;
        seed = DataAdapterHelper.nextSeed();
        if (name.equals(DataAdapterHelper.decode(1785, seed * 5 % seed == 0 ? "" : DataAdapterHelper.decode(77, ""))))
            return 4;
        seed = DataAdapterHelper.nextSeed();
        if (name.equals(DataAdapterHelper.decode(4, seed * 3 % seed != 0 ? DataAdapterHelper.decode(106, "") : "")))
            return 2;
        seed = DataAdapterHelper.nextSeed();
        if (name.equals(DataAdapterHelper.decode(441, seed * 3 % seed == 0 ? "" : DataAdapterHelper.decode(98, ""))))
            return 2;
        seed = DataAdapterHelper.nextSeed();
        if (name.equals(DataAdapterHelper.decode(59, seed * 3 % seed == 0 ? "" : DataAdapterHelper.decode(3, ""))))
            return 2;
        seed = DataAdapterHelper.nextSeed();
        if (name.equals(DataAdapterHelper.decode(172, seed * 3 % seed != 0 ? XorStringHelper.xorWithKey("", 38) : "")))
            return 8;
        seed = DataAdapterHelper.nextSeed();
        if (name.equals(DataAdapterHelper.decode(77, seed * 4 % seed == 0 ? "" : DataAdapterHelper.decode(22, ""))))
            return 8;
        seed = DataAdapterHelper.nextSeed();
        if (name.equals(DataAdapterHelper.decode(2773, seed * 5 % seed == 0 ? "" : DataAdapterHelper.decode(93, ""))))
            return 8;
        seed = DataAdapterHelper.nextSeed();
        if (name.equals(DataAdapterHelper.decode(84, seed * 5 % seed == 0 ? "" : XorStringHelper.xorWithKey("", 40))))
            return 8;
        seed = DataAdapterHelper.nextSeed();
        if (name.equals(DataAdapterHelper.decode(189, seed * 4 % seed == 0 ? "" : DataAdapterHelper.decode(112, ""))))
            return 6;
        seed = DataAdapterHelper.nextSeed();
        if (name.equals(DataAdapterHelper.decode(3, seed * 3 % seed != 0 ? DataAdapterHelper.decode(115, "") : "")))
            return 6;
        seed = DataAdapterHelper.nextSeed();
        if (name.equals(DataAdapterHelper.decode(3, seed * 5 % seed != 0 ? DataAdapterHelper.decode(50, "") : "")))
            return 6;
        return 0;
    }

    /**
     * Logs every shape with its segment names, applies the document's mirroring and rotation to
     * all segments, logs again, removes zero-length relative segments and logs a final time. Works
     * only in memory; it needs setDocument first and at least one selection in the document, since
     * get(0) throws on an empty list.
     */
    public static void saveProject() {
        int seed = DataAdapterHelper.nextSeed();
        Logger.log(DataAdapterHelper.decode(6, seed * 3 % seed != 0 ? XorStringHelper.xorWithKey("", 76) : ""), LogLevel.INFO);

        for (Path shape : shapes) {
            seed = DataAdapterHelper.nextSeed();
            String shapeLabel = DataAdapterHelper.decode(5, seed * 5 % seed != 0 ? XorStringHelper.xorWithKey("", 50) : "");
            Logger.log(shapeLabel + shape.getName() + "" + shape.getId(), LogLevel.INFO);

            for (String name : shape.getSegmentNames()) {
                seed = DataAdapterHelper.nextSeed();
                Logger.log(DataAdapterHelper.decode(4, seed * 3 % seed == 0 ? "" : XorStringHelper.xorWithKey("", 92)) + name, LogLevel.INFO);
            }
        }

        seed = DataAdapterHelper.nextSeed();
        Logger.log(DataAdapterHelper.decode(4, seed * 5 % seed != 0 ? DataAdapterHelper.decode(45, "") : ""), LogLevel.INFO);

        // Each mirroring request toggles whether the drawing is mirrored vertically.
        boolean mirrorY = false;

        // Only the first selection decides the selection-level mirror flag.
        Selection selection = clientInfo.getSelectionInfo().selections.get(0);
        DesignOrientation orientation = clientInfo.getDesignOrientation();

        if (selection.mirrored)
            mirrorY = !mirrorY;

        if (orientation != null && orientation.mirrored)
            mirrorY = !mirrorY;

        // The three toggles combine by parity: for example a mirrored selection plus a mirrored
        // orientation cancel out, while all three together leave the drawing mirrored.
        if (PlotterSettings.mode() == PlotterMode.BRUSH.getCode()
            && DebugFlags.mode == DebugFlags.Mode.PREVIEW)
            mirrorY = !mirrorY;

        // Mirroring happens before rotation, so the rotation acts on the already-flipped drawing.
        if (mirrorY)
            mirrorVertically();

        if (orientation != null) {
            int rotation = orientation.rotation;
            if (rotation != 0)
                rotateAll(rotation);
        }

        seed = DataAdapterHelper.nextSeed();
        Logger.log(DataAdapterHelper.decode(3, seed * 2 % seed == 0 ? "" : DataAdapterHelper.decode(79, "")), LogLevel.INFO);

        for (Path shape : shapes) {
            seed = DataAdapterHelper.nextSeed();
            String shapeLabel = DataAdapterHelper.decode(289, seed * 2 % seed != 0 ? DataAdapterHelper.decode(107, "") : "");
            Logger.log(shapeLabel + shape.getName() + "" + shape.getId(), LogLevel.INFO);

            for (String name : shape.getSegmentNames()) {
                seed = DataAdapterHelper.nextSeed();
                Logger.log(DataAdapterHelper.decode(129, seed * 5 % seed != 0 ? XorStringHelper.xorWithKey("", 7) : "") + name, LogLevel.INFO);
            }
        }

        seed = DataAdapterHelper.nextSeed();
        Logger.log(DataAdapterHelper.decode(3, seed * 4 % seed == 0 ? "" : XorStringHelper.xorWithKey("", 69)), LogLevel.INFO);
        // Runs after the transforms, so zero-length checks see final rotated and mirrored offsets.
        removeEmptyShapes();

        seed = DataAdapterHelper.nextSeed();
        Logger.log(DataAdapterHelper.decode(5, seed * 2 % seed == 0 ? "" : DataAdapterHelper.decode(5, "")), LogLevel.INFO);

        for (Path shape : shapes) {
            seed = DataAdapterHelper.nextSeed();
            String shapeLabel = DataAdapterHelper.decode(6, seed * 3 % seed == 0 ? "" : DataAdapterHelper.decode(70, ""));
            Logger.log(shapeLabel + shape.getName() + "" + shape.getId(), LogLevel.INFO);

            for (String name : shape.getSegmentNames()) {
                seed = DataAdapterHelper.nextSeed();
                Logger.log(DataAdapterHelper.decode(1505, seed * 5 % seed == 0 ? "" : DataAdapterHelper.decode(61, "")) + name, LogLevel.INFO);
            }
        }

        seed = DataAdapterHelper.nextSeed();
        Logger.log(DataAdapterHelper.decode(93, seed * 3 % seed == 0 ? "" : XorStringHelper.xorWithKey("", 54)), LogLevel.INFO);
    }

    /**
     * Appends an absolute move using the same swapped, scaled mapping as addPoint; unlike addPoint
     * the segment is prepared before it joins the path.
     */
    public static void addMoveTo(float x, float y) {
        float pointX = pageWidth * y + offsetY;
        float pointY = pageHeight * x + offsetX;

        if (currentShape != null) {
            MovePoint point = new MovePoint(
                pointX,
                pointY
            );
            point.prepare();
            currentShape.addSegment(point);
        }

        lastX = pointX;
        lastY = pointY;
    }

    /**
     * Draws a closed outline as a move to (x, y) and four points round the corners in order,
     * ending back at the start; the corners go through the same mapping, so width runs along page
     * y and height along page x.
     */
    public static void addRectangle(float x, float y, float width, float height) {
        addMoveTo(x, y);
        addPoint(x + width, y);
        addPoint(x + width, y + height);
        addPoint(x, y + height);
        addPoint(x, y);
    }

    /**
     * Asks every curve segment in visibleShapes to rebuild its data; shapes that are not in
     * visibleShapes are skipped, so updateVisibleShapes must run first for the current drawing.
     */
    public static void refreshCurves() {
        for (Path shape : visibleShapes) {
            for (Object obj : shape.getSegments()) {
                Transformable transformable = (Transformable)obj;
                if (transformable instanceof CurvePath)
                    ((CurvePath)transformable).rebuildBytes();
            }
        }
    }

    /**
     * Appends a relative offset segment: width and height are swapped and scaled like addPoint but
     * without offsets. The pen advances by the same amount, and getBounds and computeBounds add
     * this segment to the running position instead of replacing it.
     */
    public static void addStroke(float width, float height) {
        float boxX = pageWidth * height;
        float boxY = pageHeight * width;

        if (currentShape != null) {
            BoundingRect rect = new BoundingRect(boxX, boxY);

            currentShape.addSegment(rect);
        }

        lastX += boxX;
        lastY += boxY;
    }

    /**
     * Scale factor for page x derived from pageHeight, matching the swap that feeds scaled input x
     * into the page y coordinate. Returns 0 if the setting lookup throws GeometryException.
     */
    public static float getOffsetX() {
        try {
            return pageHeight * PlotterSettings.getScaleX();
        } catch (GeometryException ex) {
            return 0;
        }
    }

    /**
     * Same relative mapping and pen advance as addStroke but appends a box segment, which is
     * prepared before it is added.
     */
    public static void addDot(float width, float height) {
        float boxX = pageWidth * height;
        float boxY = pageHeight * width;

        if (currentShape != null) {
            BoundingBox box = new BoundingBox(boxX, boxY);

            box.prepare();
            currentShape.addSegment(box);
        }

        lastX += boxX;
        lastY += boxY;
    }

    /**
     * Counterpart of getOffsetX, pairing pageWidth with the y scale; also falls back to 0 on
     * GeometryException.
     */
    public static float getOffsetY() {
        try {
            return pageWidth * PlotterSettings.getScaleY();
        } catch (GeometryException ex) {
            return 0;
        }
    }

    /**
     * Returns the list field itself, so a caller's changes alter the canvas's own list, and the
     * next updateVisibleShapes clears it.
     */
    public static ArrayList<Path> getVisibleShapes() {
        return visibleShapes;
    }

    /**
     * Returns the minimum corner of the drawing in page coordinates by tracking a running pen
     * position across all shapes. Absolute segments set the position, relative ones add to it, and
     * curves also count their control points. If no segment is visited the result is the two large
     * starting values.
     */
    public static PointF getBounds() {
        // Walk all segments to find the extent of the drawing.
        float minX = 2.6843546E08F;
        // The maxima start at 0, so they never go below 0; they only feed the debug log, and only
        // the minimum corner is returned.
        float maxX = 0;
        float minY = 2.6843546E08F;
        float maxY = 0;
        // Declared outside the loops, so the running position carries from one shape into the next
        // instead of restarting at 0.
        float currentX = 0;
        float currentY = 0;

        for (Path shape : shapes) {
            for (Object obj : shape.getSegments()) {
                Transformable transformable = (Transformable)obj;

                if (transformable instanceof MovePoint) {
                    currentX = ((MovePoint)transformable).getX();
                    if (currentX < minX)
                        minX = currentX;
                    if (currentX > maxX)
                        maxX = currentX;
                    currentY = ((MovePoint)transformable).getY();
                    if (currentY < minY)
                        minY = currentY;
                    if (currentY > maxY)
                        maxY = currentY;
                }

                // Relative segment: the position moves by its offset, for example a position of
                // (100, 40) and an offset of (-20, 5) give (80, 45).
                if (transformable instanceof BoundingBox) {
                    currentX += ((BoundingBox)transformable).getX();
                    if (currentX < minX)
                        minX = currentX;
                    if (currentX > maxX)
                        maxX = currentX;
                    currentY += ((BoundingBox)transformable).getY();
                    if (currentY < minY)
                        minY = currentY;
                    if (currentY > maxY)
                        maxY = currentY;
                }

                if (transformable instanceof SimplePoint) {
                    currentX = ((SimplePoint)transformable).getX();
                    if (currentX < minX)
                        minX = currentX;
                    if (currentX > maxX)
                        maxX = currentX;
                    currentY = ((SimplePoint)transformable).getY();
                    if (currentY < minY)
                        minY = currentY;
                    if (currentY > maxY)
                        maxY = currentY;
                }

                if (transformable instanceof BoundingRect) {
                    currentX += ((BoundingRect)transformable).getX();
                    if (currentX < minX)
                        minX = currentX;
                    if (currentX > maxX)
                        maxX = currentX;
                    currentY += ((BoundingRect)transformable).getY();
                    if (currentY < minY)
                        minY = currentY;
                    if (currentY > maxY)
                        maxY = currentY;
                }

                // All four x and y values count, including the control points, so the box encloses
                // the control polygon and can be larger than the drawn curve; only the end point
                // becomes the new position.
                if (transformable instanceof CurvePath) {
                    CurvePath curve = (CurvePath)transformable;

                    float value = curve.getStartX();
                    if (value < minX)
                        minX = value;
                    if (value > maxX)
                        maxX = value;

                    value = curve.getCtrl1X();
                    if (value < minX)
                        minX = value;
                    if (value > maxX)
                        maxX = value;

                    value = curve.getCtrl2X();
                    if (value < minX)
                        minX = value;
                    if (value > maxX)
                        maxX = value;

                    currentX = curve.getEndX();
                    if (currentX < minX)
                        minX = currentX;
                    if (currentX > maxX)
                        maxX = currentX;

                    value = curve.getStartY();
                    if (value < minY)
                        minY = value;
                    if (value > maxY)
                        maxY = value;

                    value = curve.getCtrl1Y();
                    if (value < minY)
                        minY = value;
                    if (value > maxY)
                        maxY = value;

                    value = curve.getCtrl2Y();
                    if (value < minY)
                        minY = value;
                    if (value > maxY)
                        maxY = value;

                    currentY = curve.getEndY();
                    if (currentY < minY)
                        minY = currentY;
                    if (currentY > maxY)
                        maxY = currentY;
                }
            }
        }

        // Logs the final running position with the x and y extents at debug level.
        int seed = DataAdapterHelper.nextSeed();
        String xLabel = DataAdapterHelper.decode(377, seed * 3 % seed == 0 ? "" : DataAdapterHelper.decode(115, ""));
        Logger.log(new StringBuilder().append(xLabel).append(currentX).append(" ").append(minX).append("").append(maxX).toString(), LogLevel.DEBUG);

        seed = DataAdapterHelper.nextSeed();
        String yLabel = DataAdapterHelper.decode(-42, seed * 5 % seed == 0 ? "" : XorStringHelper.xorWithKey("", 107));
        Logger.log(new StringBuilder().append(yLabel).append(currentY).append(" ").append(minY).append(" ").append(maxY).toString(), LogLevel.DEBUG);

        return new PointF(minX, minY);
    }

    /**
     * Flips every segment in x and then shifts it by the document width times brushSize, for
     * example width 10 and brushSize 20 give a shift of 200.
     */
    public static void mirrorHorizontally() {
        for (Path shape : shapes)
            for (Object obj : shape.getSegments()) {
                Transformable transformable = (Transformable)obj;
                transformable.flipX();
                transformable.shiftX(clientInfo.getWidth().floatValue() * brushSize);
            }
    }

    /**
     * Same as mirrorHorizontally for y, shifting by the document height times brushSize;
     * saveProject calls this one.
     */
    public static void mirrorVertically() {
        for (Path shape : shapes)
            for (Object obj : shape.getSegments()) {
                Transformable transformable = (Transformable)obj;
                transformable.flipY();
                transformable.shiftY(clientInfo.getHeight().floatValue() * brushSize);
            }
    }

    /**
     * Shifts every segment down by 105 units scaled by brushSize and records the unscaled 105 so
     * resetScroll can undo it; with brushSize 20 each call moves segments by 2100.
     */
    public static void nudgeAll() {
        try {
            for (Path shape : shapes)
                for (Object obj : shape.getSegments())
                    ((Transformable)obj).shiftY(105 * brushSize);

            // Only incremented after all shifts succeed, so the recorded total matches the shifts
            // applied.
            scrollDistance += 105;
        } catch (GeometryException ex) {
        }
    }

    /**
     * Removes relative offset segments whose x and y both round to 0 at two decimals, so 0.004
     * counts as zero and 0.006 rounds to 0.01 and stays. The last segment of each path is never
     * examined or removed.
     */
    private static void removeEmptyShapes() {
        for (Path shape : shapes) {
            ArrayList<Object> segments = shape.getSegments();
            // The loop index is reset inside the loop, so ArrayList.remove during the scan is done
            // by index rather than through an iterator.
            for (int index = 0; index < segments.size(); index++) {
                Transformable current = (Transformable)segments.get(index);
                Transformable next = null;
                try {
                    next = (Transformable)segments.get(index + 1);
                } catch (Exception ex) {
                    // The last segment has no successor.
                }

                if (next == null)
                    continue;

                // Every segment with a successor is prepared, and after a restart the earlier ones
                // are prepared again.
                current.prepare();

                if (current instanceof BoundingRect) {
                    BoundingRect rect = (BoundingRect)current;
                    float roundedX = (float)(Math.round(rect.posX * 100.0) / 100.0);
                    double roundedY = Math.round(rect.posY * 100.0) / 100.0;
                    // Drop zero-length relative segments and restart the scan.
                    if (roundedX == 0.0F && (float)roundedY == 0.0F) {
                        segments.remove(index);
                        // Set to -1 so the loop increment restarts the scan at index 0 with the
                        // shortened list.
                        index = -1;
                    }
                }
            }
        }
    }

    /**
     * Undoes all nudges by shifting back scrollDistance times the current brushSize, then clears
     * the count; for example two nudges at brushSize 20 shift back by 4200. If setDocument changed
     * brushSize in between, the shift back differs from the shifts applied.
     */
    public static void resetScroll() {
        for (Path shape : shapes)
            for (Object obj : shape.getSegments())
                ((Transformable)obj).shiftY(-scrollDistance * brushSize);

        scrollDistance = 0;
    }

    /**
     * Gives every segment its start and end position through setBounds, using the same absolute
     * and relative rules as getBounds. The start is the previous segment's end, carried across
     * shapes, so a shape's first segment starts where the previous shape ended, and (0, 0) for the
     * very first.
     */
    public static void computeBounds() {
        float previousX = 0;
        float previousY = 0;

        for (Path shape : shapes) {
            // Reset for each shape, so a relative segment that opens a shape is offset from 0
            // rather than from the previous shape's end.
            float currentX = 0;
            float currentY = 0;

            for (Object obj : shape.getSegments()) {
                Transformable transformable = (Transformable)obj;

                if (transformable instanceof MovePoint) {
                    currentX = ((MovePoint)transformable).getX();
                    currentY = ((MovePoint)transformable).getY();
                }

                if (transformable instanceof BoundingBox) {
                    currentX = currentX + ((BoundingBox)transformable).getX();
                    currentY = currentY + ((BoundingBox)transformable).getY();
                }

                if (transformable instanceof SimplePoint) {
                    currentX = ((SimplePoint)transformable).getX();
                    currentY = ((SimplePoint)transformable).getY();
                }

                if (transformable instanceof BoundingRect) {
                    currentX = currentX + ((BoundingRect)transformable).getX();
                    currentY = currentY + ((BoundingRect)transformable).getY();
                }

                if (transformable instanceof CurvePath) {
                    currentX = ((CurvePath)transformable).getEndX();
                    currentY = ((CurvePath)transformable).getEndY();
                }

                transformable.setBounds(previousX, previousY, currentX, currentY);

                previousX = currentX;
                previousY = currentY;
            }
        }
    }

    /**
     * Sorts shapes in place by the code lookupCode gives each name, higher codes first, with null
     * names before all others. Names that differ but share a code compare equal, and
     * Collections.sort is stable, so those keep their current order.
     */
    public static void sortShapes() {
        try {
            Collections.sort(shapes, new Comparator() {
                public int compareByName(Path o1, Path o2) {
                    String firstName = o1.getName();
                    String secondName = o2.getName();

                    // Nulls are settled here because lookupCode would throw a NullPointerException
                    // on a null name.
                    if (firstName == null && secondName == null)
                        return 0;
                    if (firstName != null && secondName == null)
                        return 1;
                    if (firstName == null && secondName != null)
                        return -1;
                    if (firstName.equals(secondName))
                        return 0;
                    // Example: codes 8 and 1 give -1, so the code-8 shape comes first; unknown
                    // names get code 0 and end up after every known one.
                    if (lookupCode(firstName) > lookupCode(secondName))
                        return -1;

                    return lookupCode(firstName) == lookupCode(secondName) ? 0 : 1;
                }

                @Override
                public int compare(Object t1, Object t2) {
                    try {
                        return compareByName((Path)t1, (Path)t2);
                    } catch (GeometryException ex) {
                        return 0;
                    }
                }
            });
        } catch (GeometryException ex) {
        }
    }

}
