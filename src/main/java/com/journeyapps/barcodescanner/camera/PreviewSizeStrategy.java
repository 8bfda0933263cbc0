package com.journeyapps.barcodescanner.camera;

import android.graphics.Rect;
import android.util.Log;

import com.journeyapps.barcodescanner.Size;
import com.midera.cutanduse.activities.XorStringHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class PreviewSizeStrategy {
    private static final String TAG = "y";

    protected abstract float getScore(Size candidate, Size target);
    public abstract Rect scalePreview(Size candidate, Size target);

    /**
     * Sorts sizes in place by score against target, highest first. A null target returns the list
     * unsorted.
     */
    public List<Size> getBestPreviewOrder(List<Size> sizes, final Size target) {
        if(target == null) {
            return sizes;
        }

        try {
            // highest score first
            Collections.sort(sizes, new Comparator<Size>() {
                public int compareScores(Size size1, Size size2) {
                    float score1 = PreviewSizeStrategy.this.getScore(size1, target);
                    float score2 = PreviewSizeStrategy.this.getScore(size2, target);
                    return Float.compare(score2, score1);
                }

                @Override
                public int compare(Size size1, Size size2) {
                    // A PreviewScoringException thrown while scoring makes the pair compare equal, so the sort goes on.
                    try {
                        return compareScores(size1, size2);
                    } catch (PreviewScoringException e) {
                        return 0;
                    }
                }
            });

            return sizes;
        } catch (PreviewScoringException e) {
            return null;
        }
    }

    /**
     * Returns the best-scored size. With a null target this is the first element; an empty list
     * throws.
     */
    public Size getBestPreviewSize(List<Size> sizes, Size target) {
        sizes = getBestPreviewOrder(sizes, target);
        Log.i(TAG, XorStringHelper.xorWithKey("[gjgw{}ppd7kp`~&=", 45) + target);
        Log.i(TAG, XorStringHelper.xorWithKey("]|jfxwd4|x7wk~~n=qy`10&\" 4\"&*/ql", 301) + sizes);
        return sizes.get(0);
    }
}
