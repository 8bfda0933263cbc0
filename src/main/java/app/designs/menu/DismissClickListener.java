package app.designs.menu;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

    DismissClickListener(ClientDialog dialogFragment) { }

    @Override
    public void onClick(DialogInterface dialog, int id) {

    }
}
