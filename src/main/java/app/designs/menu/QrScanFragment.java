/*
 * Shows the QR scan screen. onCreateView releases the client connection, finds the error image,
 * the return button and the scan status text, and makes the return button go back through the
 * parent MainActivityHost. setStatusText writes a status text and makes the error image and return
 * button visible. onResume calls setStatusText with the session's status message and sets the
 * activity title from the client design. setStatusText uses views found in onCreateView, so it
 * must not run before that method.
 */
package app.designs.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import app.entries.AppSession;
import app.entries.ClientInfo;
import app.ui.fragments.BaseFragment;

import com.midera.cutanduse.activities.ActivityTop_v3;
import com.plotter.pea.lamelplotterapp.R;

public class QrScanFragment extends BaseFragment {

    /**
     * Set in onCreateView; made visible by setStatusText.
     */
    private CardView returnButton;
    private ImageView errorImageView;

    /**
     * Stays null until onCreateView assigns it, so setStatusText with a non-null text needs the
     * view to exist first.
     */
    private TextView scanStatusText = null;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        int step2 = 0;
        View v = inflater.inflate(R.layout.menu_fragment_designs_05_qrcodescan, container, false);
        String flag = "0";
        int check = Integer.parseInt("0");
        String altFlag = "9";
        View textView = null;
        String state;
        int step;
        ClientInfo clientInfo;
        // check is zero, so the else branch reads the session's clientInfo. Each later step then
        // takes the branch that does the real work.
        if (check != 0) {
            state = "0";
            step = 6;
            v = null;
            clientInfo = null;
        } else {
            clientInfo = AppSession.getInstance().clientInfo;
            step = 5;
            state = "9";
        }
        if (step != 0) {
            // The client connection is released before any of the screen's views are looked up.
            clientInfo.getConnection().release();
            state = "0";
            step = 0;
        } else {
            step += 11;
        }
        View errorView;
        QrScanFragment target;
        if (Integer.parseInt(state) != 0) {
            step += 14;
            errorView = null;
            target = null;
        } else {
            errorView = v.findViewById(R.id.image_error_view);
            step += 5;
            target = this;
            state = "9";
        }
        if (step != 0) {
            target.errorImageView = (ImageView) errorView;
            target = this;
            state = "0";
            step = 0;
        } else {
            step += 13;
        }
        View returnView;
        if (Integer.parseInt(state) != 0) {
            step += 10;
            returnView = null;
            altFlag = state;
        } else {
            returnView = v.findViewById(R.id.card_button_return);
            step += 9;
        }
        if (step != 0) {
            target.returnButton = (CardView) returnView;
            target = this;
        } else {
            step2 = step + 6;
            flag = altFlag;
        }
        FrameLayout layout;
        View.OnClickListener listener;
        if (Integer.parseInt(flag) != 0) {
            step2 += 14;
            layout = null;
            listener = null;
        } else {
            layout = target.returnButton;
            // Back navigation goes through the parent host. A BackNavigationException from goBack
            // is caught and ignored, so the click then has no further effect.
            listener = clicked -> {
                try {
                    ((MainActivityHost) getParentFragment()).goBack();
                } catch(BackNavigationException ex) { }
            };
            step2 += 4;
        }
        QrScanFragment owner;
        if (step2 != 0) {
            layout.setOnClickListener(listener);
            textView = v.findViewById(R.id.textScan);
            owner = this;
        } else {
            owner = null;
        }
        // owner is this here, because step2 was raised to 4 above.
        owner.scanStatusText = (TextView) textView;
        return super.attachToContainer(v);
    }

    public void setStatusText(String statusText) {
        // A null text leaves the current label unchanged, but the error image and return button
        // are still shown.
        if (statusText != null) {
            scanStatusText.setText(statusText);
        }
        ImageView errorView = this.errorImageView;
        QrScanFragment target;
        if (Integer.parseInt("0") != 0) {
            target = null;
        } else {
            errorView.setVisibility(View.VISIBLE);
            target = this;
        }
        // target is this, because parsing "0" gives zero.
        target.returnButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        String flag = "0";
        int check = Integer.parseInt("0");
        String altFlag = "38";
        Fragment fragment = null;
        String state;
        String statusMessage;
        QrScanFragment target;
        int step;
        if (check != 0) {
            step = 13;
            state = "0";
            statusMessage = null;
            target = null;
        } else {
            // statusMessage may be null; setStatusText then only changes visibility.
            statusMessage = AppSession.getInstance().getStatusMessage();
            target = this;
            step = 7;
            state = "38";
        }
        int step2 = 0;
        ClientInfo clientInfo;
        if (step != 0) {
            target.setStatusText(statusMessage);
            clientInfo = AppSession.getInstance().clientInfo;
            state = "0";
            step = 0;
        } else {
            step += 8;
            clientInfo = null;
        }
        ClientInfo.Design design;
        StringBuilder header;
        if (Integer.parseInt(state) != 0) {
            step += 10;
            design = null;
            header = null;
        } else {
            // The title is headline, a space, then subtitle; for example "Foo" and "Bar" give "Foo
            // Bar". A null field is appended as "null" by StringBuilder.
            design = clientInfo.getDesign();
            header = new StringBuilder();
            step += 7;
            state = "38";
        }
        if (step != 0) {
            header.append(design.headline);
            state = "0";
        } else {
            step2 = step + 5;
        }
        if (Integer.parseInt(state) != 0) {
            step2 += 14;
            altFlag = state;
        } else {
            header.append(" ");
            step2 += 10;
        }
        if (step2 != 0) {
            header.append(design.subtitle);
        } else {
            flag = altFlag;
        }
        String headText;
        if (Integer.parseInt(flag) != 0) {
            headText = null;
        } else {
            // headText goes to the host activity's title bar, so the activity must be an
            // ActivityTop_v3.
            headText = header.toString();
            fragment = this;
        }
        ((ActivityTop_v3) fragment.getActivity()).setTitleBar(headText, "", true);
    }
}
