/*
 * Builds an FAQ screen of up to twenty expandable question cards. Tapping a question or its arrow
 * shows its answer and collapses whichever answer was open before. onCreateView inflates the
 * layout. Each onResume sets the title bar, then walks the twenty slots, hiding cards whose
 * question is empty and attaching a ToggleListener to each header. The listener and this fragment
 * share the lastBody, lastArrow and lastLine fields, which hold the views of the one open item so
 * that opening another item can close it.
 */
package app.ui.faq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.store.LocalizationHelper;
import app.ui.fragments.BaseFragment;

import com.midera.cutanduse.activities.ActivityTop_v3;
import com.plotter.pea.lamelplotterapp.R;

/**
 * Menu: FAQ.
 */
public class FaqFragment extends BaseFragment
{
    /**
     * Views of the currently expanded item, written and cleared only by ToggleListener. All three
     * are null together when nothing is open and are set together when an item opens.
     */
    TextView lastBody = null;
    ImageView lastArrow = null;
    View lastLine = null;

    /**
     * Clicking the header or the arrow toggles the answer of one FAQ item.
     */
    private void setupFaqItemListeners(TextView header, TextView body, ImageView arrow, View line) {
        try {
            header.setOnClickListener(new ToggleListener(this, body, arrow, line));
            arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        header.performClick();
                    } catch (ResourceException ex) {
                    }
                }
            });
        } catch (ResourceException ex) {
        }
    }

    /**
     * The inflated root is passed through the base class's attachToContainer, and whatever that
     * returns becomes the fragment's view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            View view = inflater.inflate(R.layout.menu_fragment_faq, container, false);

            return super.attachToContainer(view);

        } catch (ResourceException ex) {
            // Fall back to an empty page.
            return null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        ActivityTop_v3 activity;
        String title;
        String subtitle;

        {
            // The cast requires the hosting activity to be an ActivityTop_v3. The title is the
            // localized FAQ menu text, shown with an empty subtitle.
            activity = ((ActivityTop_v3)getActivity());
            title = LocalizationHelper.resolveResource(getContext(), R.string.navi_menu_text_faq);
            subtitle = "";
        }

        // Update title.
        activity.setTitleBar(title, subtitle, false);

        // Runs on every resume, after the title update, and works on the view built in
        // onCreateView. Card visibility is recomputed from the header texts each time, while the
        // fields recording the open item keep their values.
        setupFaqItems(getView());
    }

    /**
     * Enable user interaction for FAQ elements.
     *
     * @param view main view
     */
    private void setupFaqItems(View view)
    {
        // Five parallel id tables, one per part of an item, where position i in each table refers
        // to the same FAQ item. For example, index 2 pairs cardFaq3, textFaqHeader3, textFaqText3,
        // iconFaq3 and lineFaq3. The length of 20 must match the loop bound below.
        int[] cardIds = new int[20];
        cardIds[0] = R.id.cardFaq1;
        cardIds[1] = R.id.cardFaq2;
        cardIds[2] = R.id.cardFaq3;
        cardIds[3] = R.id.cardFaq4;
        cardIds[4] = R.id.cardFaq5;
        cardIds[5] = R.id.cardFaq6;
        cardIds[6] = R.id.cardFaq7;
        cardIds[7] = R.id.cardFaq8;
        cardIds[8] = R.id.cardFaq9;
        cardIds[9] = R.id.cardFaq10;
        cardIds[10] = R.id.cardFaq11;
        cardIds[11] = R.id.cardFaq12;
        cardIds[12] = R.id.cardFaq13;
        cardIds[13] = R.id.cardFaq14;
        cardIds[14] = R.id.cardFaq15;
        cardIds[15] = R.id.cardFaq16;
        cardIds[16] = R.id.cardFaq17;
        cardIds[17] = R.id.cardFaq18;
        cardIds[18] = R.id.cardFaq19;
        cardIds[19] = R.id.cardFaq20;

        int[] headerIds = new int[20];
        headerIds[0] = R.id.textFaqHeader1;
        headerIds[1] = R.id.textFaqHeader2;
        headerIds[2] = R.id.textFaqHeader3;
        headerIds[3] = R.id.textFaqHeader4;
        headerIds[4] = R.id.textFaqHeader5;
        headerIds[5] = R.id.textFaqHeader6;
        headerIds[6] = R.id.textFaqHeader7;
        headerIds[7] = R.id.textFaqHeader8;
        headerIds[8] = R.id.textFaqHeader9;
        headerIds[9] = R.id.textFaqHeader10;
        headerIds[10] = R.id.textFaqHeader11;
        headerIds[11] = R.id.textFaqHeader12;
        headerIds[12] = R.id.textFaqHeader13;
        headerIds[13] = R.id.textFaqHeader14;
        headerIds[14] = R.id.textFaqHeader15;
        headerIds[15] = R.id.textFaqHeader16;
        headerIds[16] = R.id.textFaqHeader17;
        headerIds[17] = R.id.textFaqHeader18;
        headerIds[18] = R.id.textFaqHeader19;
        headerIds[19] = R.id.textFaqHeader20;

        int[] textIds = new int[20];
        textIds[0] = R.id.textFaqText1;
        textIds[1] = R.id.textFaqText2;
        textIds[2] = R.id.textFaqText3;
        textIds[3] = R.id.textFaqText4;
        textIds[4] = R.id.textFaqText5;
        textIds[5] = R.id.textFaqText6;
        textIds[6] = R.id.textFaqText7;
        textIds[7] = R.id.textFaqText8;
        textIds[8] = R.id.textFaqText9;
        textIds[9] = R.id.textFaqText10;
        textIds[10] = R.id.textFaqText11;
        textIds[11] = R.id.textFaqText12;
        textIds[12] = R.id.textFaqText13;
        textIds[13] = R.id.textFaqText14;
        textIds[14] = R.id.textFaqText15;
        textIds[15] = R.id.textFaqText16;
        textIds[16] = R.id.textFaqText17;
        textIds[17] = R.id.textFaqText18;
        textIds[18] = R.id.textFaqText19;
        textIds[19] = R.id.textFaqText20;

        int[] iconIds = new int[20];
        iconIds[0] = R.id.iconFaq1;
        iconIds[1] = R.id.iconFaq2;
        iconIds[2] = R.id.iconFaq3;
        iconIds[3] = R.id.iconFaq4;
        iconIds[4] = R.id.iconFaq5;
        iconIds[5] = R.id.iconFaq6;
        iconIds[6] = R.id.iconFaq7;
        iconIds[7] = R.id.iconFaq8;
        iconIds[8] = R.id.iconFaq9;
        iconIds[9] = R.id.iconFaq10;
        iconIds[10] = R.id.iconFaq11;
        iconIds[11] = R.id.iconFaq12;
        iconIds[12] = R.id.iconFaq13;
        iconIds[13] = R.id.iconFaq14;
        iconIds[14] = R.id.iconFaq15;
        iconIds[15] = R.id.iconFaq16;
        iconIds[16] = R.id.iconFaq17;
        iconIds[17] = R.id.iconFaq18;
        iconIds[18] = R.id.iconFaq19;
        iconIds[19] = R.id.iconFaq20;

        int[] lineIds = new int[20];
        lineIds[0] = R.id.lineFaq1;
        lineIds[1] = R.id.lineFaq2;
        lineIds[2] = R.id.lineFaq3;
        lineIds[3] = R.id.lineFaq4;
        lineIds[4] = R.id.lineFaq5;
        lineIds[5] = R.id.lineFaq6;
        lineIds[6] = R.id.lineFaq7;
        lineIds[7] = R.id.lineFaq8;
        lineIds[8] = R.id.lineFaq9;
        lineIds[9] = R.id.lineFaq10;
        lineIds[10] = R.id.lineFaq11;
        lineIds[11] = R.id.lineFaq12;
        lineIds[12] = R.id.lineFaq13;
        lineIds[13] = R.id.lineFaq14;
        lineIds[14] = R.id.lineFaq15;
        lineIds[15] = R.id.lineFaq16;
        lineIds[16] = R.id.lineFaq17;
        lineIds[17] = R.id.lineFaq18;
        lineIds[18] = R.id.lineFaq19;
        lineIds[19] = R.id.lineFaq20;

        // Each slot's views must exist in the layout, because every findViewById result is used
        // without a null check. Listeners are attached to hidden cards as well as to visible ones.
        for (int i = 0; i < 20; i++) {
            CardView card = view.findViewById(cardIds[i]);
            TextView header = view.findViewById(headerIds[i]);
            // Only the header's text decides whether the whole card is shown, so an item appears
            // or disappears based on what its header holds.
            CharSequence text = header.getText();

            // Items without a question are hidden.
            if (text.equals("")) {
                card.setVisibility(View.GONE);
            } else {
                card.setVisibility(View.VISIBLE);
            }

            TextView body = view.findViewById(textIds[i]);
            ImageView arrow = view.findViewById(iconIds[i]);
            View line = view.findViewById(lineIds[i]);
            setupFaqItemListeners(header, body, arrow, line);
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }
}
