package app.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import app.client.core.ui.fragments.errors.FragmentException;
import app.ui.fragments.BaseFragment;
import app.store.LocalizationHelper;

import com.midera.cutanduse.activities.ActivityPlayer;
import com.midera.cutanduse.activities.ActivityTop_v3;
import com.midera.cutanduse.activities.XorStringHelper;
import com.midera.cutanduse.dataadapters.DataAdapterHelper;
import com.plotter.pea.lamelplotterapp.R;

/**
 * Shows up to ten video cards. Each card is visible only when its localized title is non-empty,
 * and clicking it opens the player with that video's link.
 */
public class VideoInstructionsFragment extends BaseFragment {

    // Opens the player with the given video link when the card is clicked
    private void setVideoLink(CardView cardView, final String link) {
        try {
            // This try only covers registering the listener. Anything thrown inside the handler
            // happens later, on click, and is not caught here.
            cardView.setOnClickListener(v -> {
                Intent intent = new Intent(getContext(), ActivityPlayer.class);
                int key = DataAdapterHelper.getKey();
                // The extra's key is decoded at runtime
                intent.putExtra(DataAdapterHelper.decode(-69, "muy{p\u001f-+-/"), link);
                startActivity(intent);
            });
        } catch (FragmentException e) {

        }
    }

    // Adds all video cards and their functionalities to the screen
    private void setupCards(View view) {
        // Determine all id's of cardviews in ids
        int[] ids = new int[10];
        // The four arrays are parallel, so index i in each refers to the same video. A new card
        // needs an entry in all four and a larger loop bound.
        ids[0] = R.id.cardLayout1;
        ids[1] = R.id.cardLayout2;
        ids[2] = R.id.cardLayout3;
        ids[3] = R.id.cardLayout4;
        ids[4] = R.id.cardLayout5;
        ids[5] = R.id.cardLayout6;
        ids[6] = R.id.cardLayout7;
        ids[7] = R.id.cardLayout8;
        ids[8] = R.id.cardLayout9;
        ids[9] = R.id.cardLayout10;

        // Determine all id's of the titles of the videos in titleIDs
        int[] titleIDs = new int[10];
        titleIDs[0] = R.id.textHeader1;
        titleIDs[1] = R.id.textHeader2;
        titleIDs[2] = R.id.textHeader3;
        titleIDs[3] = R.id.textHeader4;
        titleIDs[4] = R.id.textHeader5;
        titleIDs[5] = R.id.textHeader6;
        titleIDs[6] = R.id.textHeader7;
        titleIDs[7] = R.id.textHeader8;
        titleIDs[8] = R.id.textHeader9;
        titleIDs[9] = R.id.textHeader10;

        // Determine all video title string id's in titleStrings
        // XML string naming convention: videoX_name is the title of video X
        int[] titleStrings = new int[10];
        titleStrings[0] = R.string.video1_name;
        titleStrings[1] = R.string.video2_name;
        titleStrings[2] = R.string.video3_name;
        titleStrings[3] = R.string.video4_name;
        titleStrings[4] = R.string.video5_name;
        titleStrings[5] = R.string.video6_name;
        titleStrings[6] = R.string.video7_name;
        titleStrings[7] = R.string.video8_name;
        titleStrings[8] = R.string.video9_name;
        titleStrings[9] = R.string.video10_name;

        // Determine all video link string id's in linkStrings
        // XML string naming convention: videoX_link is the link to video X
        int[] linkStrings = new int[10];
        linkStrings[0] = R.string.video1_link;
        linkStrings[1] = R.string.video2_link;
        linkStrings[2] = R.string.video3_link;
        linkStrings[3] = R.string.video4_link;
        linkStrings[4] = R.string.video5_link;
        linkStrings[5] = R.string.video6_link;
        linkStrings[6] = R.string.video7_link;
        linkStrings[7] = R.string.video8_link;
        linkStrings[8] = R.string.video9_link;
        linkStrings[9] = R.string.video10_link;

        // Add all cardviews to the screen
        for (int i = 0; i < 10; ++i) {
            // First find the cardview of this card
            CardView newCard = view.findViewById(ids[i]);

            // Find the appropriate title field inside this cardview
            TextView cardTitle = view.findViewById(titleIDs[i]);

            // Add the name of the video as title
            // Every title is from the localized string
            cardTitle.setText(LocalizationHelper.resolveResource(getContext(), titleStrings[i]));

            // If video is empty then make card view invisible
            if(cardTitle.getText().equals("")) {
                // GONE rather than INVISIBLE, so a hidden card takes no layout space.
                newCard.setVisibility(View.GONE);
            }
            else { // Otherwise make it visible
                // setupCards runs on every resume, so a card hidden earlier is shown again once
                // its title is no longer empty.
                newCard.setVisibility(View.VISIBLE);
            }

            // Add link of this video in localized format to the on click listener
            String localizedLink = LocalizationHelper.resolveResource(getContext(), linkStrings[i]);
            // The listener is set even on hidden cards, and the link is resolved again on each
            // setup.
            setVideoLink(newCard, localizedLink);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = null;
        try {
            // Inflate the layout for this fragment
            View view = inflater.inflate(R.layout.menu_fragment_more_opt_01_videoinstructions, container,
                    false);
            // The fragment's view is whatever attachToContainer returns, not the inflated view
            // itself.
            rootView = super.attachToContainer(view);
        } catch (FragmentException e) {

        }
        // This is null if inflating or attaching threw FragmentException.
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        if (context instanceof FragmentActivity) {
            FragmentActivity host = (FragmentActivity) context;
        }
        super.onAttach(context);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sets the title of the parent activity
        ActivityTop_v3 mainActivity = (ActivityTop_v3) getActivity();
        // The host returned by getActivity() must be an ActivityTop_v3, or this cast throws
        // ClassCastException.
        Context ctx = getContext();
        String videoInstructionsText = LocalizationHelper.resolveResource(ctx, R.string.navi_menu_text_video_instructions);
        mainActivity.setTitleBar(videoInstructionsText, "", true);
        // Runs after the header update. Titles and links are resolved again on every call.
        setupCards(getView());
    }
}
