package app.designs.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.fragments.BaseFragment;

import com.midera.cutanduse.dataadapters.DataAdapterHelper;
import com.plotter.pea.lamelplotterapp.R;

/**
 * Displays a tutorial step as an image with a short descriptive text.
 */
public class TutorialStepFragment extends BaseFragment {

    @Override
    public View onCreateView( LayoutInflater inflater,
                              ViewGroup container,
                              Bundle savedInstanceState ) {
        // get the view
        View v = inflater.inflate(
                R.layout.menu_fragment_tutorial, container, false );

        // find the necessary ui references
        ImageView iv = v.findViewById( R.id.tutor_image );
        TextView tv = v.findViewById( R.id.tutor_text );

        // determine all necessary variables and set them to the corresponding ui elements
        TutorialItem item = getArguments().getParcelable(DataAdapterHelper.pick(214, ""));
        if ( item != null ) {
            iv.setImageResource( item.getImageResId() );
            tv.setText( item.getText() );
        }

        return super.attachToContainer( v );
    }

}
