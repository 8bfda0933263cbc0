package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.midera.cutanduse.activities.XorStringHelper;
import com.midera.cutanduse.components.WidthLimitedDialogFragment;
import com.midera.cutanduse.dataadapters.DataAdapterHelper;
import com.plotter.pea.lamelplotterapp.R;

/**
 * A light weight informational modal used to pop up short messages. The
 * class exposes a single listener that is run when the OK button is clicked.
 */
public class InformationDialog extends WidthLimitedDialogFragment
{

    private Button buttonView;
    private TextView titleView;
    private TextView messageView;
    private String title;
    private String message;
    private String buttonText;
    /**
     * A value of 0 keeps the layout's background. Any other value is passed to
     * setBackgroundResource as a resource id.
     */
    private int buttonBackground;
    private Action okListener;

    public InformationDialog() {
        // title shown until setTitle is called
        int seed = XorStringHelper.seed();
        title = XorStringHelper.xorWithKey(seed * 5 % seed != 0
                ? DataAdapterHelper.decodeChars(56, "\ud825\udf7f") : "\u00175{(4*3e", -7);
        message = "";
        buttonText = "";
        buttonBackground = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.dialog_information, container);

        titleView = root.findViewById(R.id.text_title);
        titleView.setText(title);

        messageView = root.findViewById(R.id.text_text);
        messageView.setText(message);

        buttonView = root.findViewById(R.id.button_ok);
        buttonView.setOnClickListener(v ->
        {
            if (okListener != null) {
                okListener.run();
            }
        });
        // Only an exactly empty string keeps the layout's button label, because equalsIgnoreCase
        // against "" matches nothing else.
        if (!buttonText.equalsIgnoreCase("")) {
            buttonView.setText(buttonText);
        }
        if (buttonBackground != 0) {
            buttonView.setBackgroundResource(buttonBackground);
        }
        return root;
    }



    /**
     * The listener is read at click time, so it can be set before or after the view is created.
     */
    public void setOkListener(Action okListener) {
        try {
            this.okListener = okListener;
        } catch (InformationDialogException ex) {
            // what to do if this fails? nothing
        }
    }

    /**
     * The message is read only in onCreateView, so it must be set before the view is built to
     * appear.
     */
    public void setMessage(String msg) {
        try {
            message = msg;
        } catch (InformationDialogException ex) {
            // what to do if this fails? nothing
        }
    }

    /**
     * The title is read only in onCreateView, so later calls do not update a dialog already
     * showing.
     */
    public void setTitle(String title) {
        try {
            this.title = title;
        } catch (InformationDialogException ex) {
            // what to do if this fails? nothing
        }
    }

}
