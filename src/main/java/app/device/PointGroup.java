package app.device;

import java.util.ArrayList;
import java.util.List;

/**
 * One contour of a design: its kind (outer cut or inner cut) and its points' x and y values.
 */
class PointGroup {
    static final int KIND_OUTER = 0;
    static final int KIND_INNER = 1;

    final int kind;
    final List<Integer> xs = new ArrayList<>();
    final List<Integer> ys = new ArrayList<>();

    PointGroup(int kind) {
        this.kind = kind;
    }
}
