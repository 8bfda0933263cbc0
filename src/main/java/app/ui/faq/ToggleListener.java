/*
 * Handles clicks for one FAQ item by flipping its answer, arrow and divider line between shown and
 * hidden. It records the opened item in the fragment so that only one answer stays open at a time.
 */
package app.ui.faq;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.plotter.pea.lamelplotterapp.R;

class ToggleListener implements View.OnClickListener
{
    final TextView body;
    final ImageView arrow;
    final View line;
    final FaqFragment fragment;

    ToggleListener(FaqFragment fragment, TextView body, ImageView arrow, View line) {
        this.fragment = fragment;
        this.body = body;
        this.arrow = arrow;
        this.line = line;
    }

    @Override
    public void onClick(View view) {
        // The body's visibility alone decides the direction. Opening first collapses the
        // previously recorded item, then records this one, while closing clears the record.
        if (body.getVisibility() == View.GONE) {
            body.setVisibility(View.VISIBLE);
            arrow.setImageResource(R.drawable.gfx_v3_arrow_up);
            line.setVisibility(View.VISIBLE);

            // Collapse the item opened before.
            if (fragment.lastBody != null) {
                fragment.lastBody.setVisibility(View.GONE);
                fragment.lastArrow.setImageResource(R.drawable.gfx_v3_arrow_down);
                fragment.lastLine.setVisibility(View.GONE);
            }
            fragment.lastBody = body;
            fragment.lastArrow = arrow;
            fragment.lastLine = line;
        } else {
            body.setVisibility(View.GONE);
            arrow.setImageResource(R.drawable.gfx_v3_arrow_down);
            line.setVisibility(View.GONE);

            fragment.lastBody = null;
            fragment.lastArrow = null;
            fragment.lastLine = null;
        }
    }
}
