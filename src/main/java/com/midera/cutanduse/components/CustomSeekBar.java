package com.midera.cutanduse.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/*
    SeekBar that draws its own track: a gray line across the view and a black bar
    running from the centre (progress 50) towards the current progress.
 */
public class CustomSeekBar extends AppCompatSeekBar {
    private Rect barRect ;
    private Paint paint;


    private int barThickness ;


    public CustomSeekBar(Context context) {
        super(context);

        barRect = new Rect();
        paint = new Paint();
        barThickness = 8;
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        barRect = new Rect();
        paint = new Paint();

        // thickness of the drawn bars
        barThickness = 8;


    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        barRect = new Rect();
        paint = new Paint();
        barThickness = 8;
    }

    /**
     * Assumes a progress range of 0 to 100 centred at 50. Progress 50 draws no black bar.
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // gray track

        barRect.set(
                getThumbOffset(), getHeight()/2 - (barThickness/2),
                getWidth()-getThumbOffset(), getHeight()/2 + (barThickness/2));
        // The gray track is inset by the thumb offset at both ends; the black bars are not.
        paint.setColor(Color.GRAY);
        canvas.drawRect(barRect, paint);

        // draw progressBar
        if(getProgress() > 50) {
            // getWidth()/100 px per unit, multiplied before the division: progress 100 ends at the
            // view's end (width 250 gives 250), and narrow views draw a bar too.
            barRect.set(getWidth()/2, getHeight()/2 - (barThickness/2), getWidth()/2 + (getWidth() * (getProgress() - 50) / 100), getHeight()/2 + (barThickness/2));
            paint.setColor(Color.BLACK);
            canvas.drawRect(barRect, paint);

        }

        if(getProgress() < 50) {
            barRect.set((getWidth()/2) - (getWidth() * (50-getProgress()) / 100), getHeight()/2 - (barThickness/2), (getWidth()/2), getHeight()/2 + (barThickness/2));
            paint.setColor(Color.BLACK);
            canvas.drawRect(barRect, paint);

        }
        // Called last so the standard seek bar drawing lands on top of these bars.
        super.onDraw(canvas);
    }
}
