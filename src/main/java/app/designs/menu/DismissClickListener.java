/*
 * Dialog button listener; its constructor keeps no reference to the given fragment, and onClick
 * takes no action.
 */
package app.designs.menu;

import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;

class DismissClickListener implements DialogInterface.OnClickListener {

    DismissClickListener(DialogFragment dialogFragment) { }

    @Override
    public void onClick(DialogInterface dialog, int id) {

    }
}
