/*
 * A named, identified path whose segments are kept as plain Objects but cast to Transformable when
 * read. It is closed by default. The start point exists only when the first segment is a
 * MovePoint.
 */
package app.geometry;

import android.graphics.PointF;

import java.util.ArrayList;

public class Path {

    private ArrayList<Object> segments;
    private String name;
    private String id;
    private boolean closed;


    public Path(String name, String id) {
        this.segments = new ArrayList<>();
        this.name = null;
        this.id = null;
        this.closed = true;
        this.name = name;
        this.id = id;
    }

    /**
     * Accepts any object. Reads later throw ClassCastException if it is not Transformable.
     */
    public void addSegment(Object seg) {
        this.segments.add(seg);
    }

    public void setClosed(boolean closed) {
        try {
            this.closed = closed;
        } catch (PathException ex) {
        }
    }

    public boolean isClosed() {
        return this.closed;
    }

    /**
     * Returns null for an empty path or when the first segment is not a MovePoint. Otherwise it
     * returns a new PointF from that move's offsets.
     */
    public PointF getStartPoint() {
        int size = this.segments.size();
        PointF start = null;
        if (size > 0) {
            Transformable first = (Transformable) this.segments.get(0);
            if (first instanceof MovePoint) {
                MovePoint move = (MovePoint) first;
                start = new PointF(move.getOffsetX(), move.getOffsetY());
            }
        }
        return start;
    }

    /**
     * Returns the internal list itself, so changes made by callers alter this path.
     */
    public ArrayList<Object> getSegments() {
        return this.segments;
    }

    /**
     * One format() string per segment, in segment order.
     */
    public ArrayList<String> getSegmentNames() {
        ArrayList<String> names = new ArrayList<>();
        ArrayList<Object> segments = this.getSegments();

        for (Object segment : segments) {
            names.add(((Transformable) segment).format());
        }

        return names;
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }
}
