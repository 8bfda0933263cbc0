package com.journeyapps.barcodescanner.q0;

import android.graphics.Rect;
import android.util.Log;

import com.journeyapps.barcodescanner.Size;
import com.midera.cutanduse.activities.XorStringHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class y {
    private static final String a = "y";

    protected abstract float a(Size candidate, Size target);
    public abstract Rect b(Size candidate, Size target);

    /**
     * Sorts points in place by score against target, highest first. A null target returns the list
     * unsorted.
     */
    public List<Size> a(List<Size> points, final Size target) {
        if(target == null) {
            return points;
        }

        try {
            // highest score first
            Collections.sort(points, new Comparator<Size>() {
                public int a(Size p1, Size p2) {
                    float score1 = y.this.a(p1, target);
                    float score2 = y.this.a(p2, target);
                    return Float.compare(score2, score1);
                }

                @Override
                public int compare(Size p1, Size p2) {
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
    public Size b(List<Size> points, Size target) {
        points = a(points, target);
        Log.i(a, XorStringHelper.xorWithKey("[gjgw{}ppd7kp`~&=", 45) + target);
        Log.i(a, XorStringHelper.xorWithKey("]|jfxwd4|x7wk~~n=qy`10&\" 4\"&*/ql", 301) + points);
        return points.get(0);
    }
}
