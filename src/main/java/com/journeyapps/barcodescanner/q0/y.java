package com.journeyapps.barcodescanner.q0;

import android.graphics.Rect;
import android.util.Log;

import com.journeyapps.barcodescanner.l0;
import com.midera.cutanduse.activities.XorStringHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class y {
    private static final String a = "y";

    protected abstract float a(l0 candidate, l0 target);
    public abstract Rect b(l0 candidate, l0 target);

    /**
     * Sorts points in place by score against target, highest first. A null target returns the list
     * unsorted.
     */
    public List<l0> a(List<l0> points, final l0 target) {
        if(target == null) {
            return points;
        }

        try {
            // highest score first
            Collections.sort(points, new Comparator<l0>() {
                public int a(l0 p1, l0 p2) {
                    float score1 = y.this.a(p1, target);
                    float score2 = y.this.a(p2, target);
                    return Float.compare(score2, score1);
                }

                @Override
                public int compare(l0 p1, l0 p2) {
                    // A z thrown while scoring makes the pair compare equal, so the sort goes on.
                    try {
                        return a(p1, p2);
                    } catch (z e) {
                        return 0;
                    }
                }
            });

            return points;
        } catch (z e) {
            return null;
        }
    }

    /**
     * Returns the best-scored point. With a null target this is the first element; an empty list
     * throws.
     */
    public l0 b(List<l0> points, l0 target) {
        points = a(points, target);
        Log.i(a, XorStringHelper.xorWithKey("[gjgw{}ppd7kp`~&=", 45) + target);
        Log.i(a, XorStringHelper.xorWithKey("]|jfxwd4|x7wk~~n=qy`10&\" 4\"&*/ql", 301) + points);
        return points.get(0);
    }
}
