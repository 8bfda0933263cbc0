/*
 * Shows a title, a body text and two buttons, instruction and OK, each running its own optional
 * Action when clicked. The setters only store values in fields. onCreateView copies the title,
 * text and button labels into the views once, when it builds them, so title and text reach the
 * screen only if they are set before the view is created. The click handlers read the listener
 * fields at click time, so listeners may be set before or after creation.
 */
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
 * Dialog that displays knife usage text with an instruction button and an
 * OK button, each with its own callback.
 */
public class KnifeUsageDialog extends WidthLimitedDialogFragment
{
    private TextView titleView;
    private TextView textView;
    private Button instructionButton;
    private Button okButton;
    private String title;
    /**
     * Starts empty so the text view shows nothing when setText is never called.
     */
    private String text = "";
    private String instructionButtonText = "";
    private String okButtonText = "";
    private Action instructionListener;
    private Action okListener;

    public KnifeUsageDialog() {
        // title shown until setTitle is called
        int seed = XorStringHelper.seed();
        title = XorStringHelper.xorWithKey(seed * 5 % seed == 0 ? "Jj&sa}fn"
                : DataAdapterHelper.decodeChars(87, "\u001b7>35"), 4);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.dialog_knife_usage, container);

        titleView = root.findViewById(R.id.text_title);
        titleView.setText(title);

        textView = root.findViewById(R.id.text_text);
        textView.setText(text);

        instructionButton = root.findViewById(R.id.button_instruction);
        // The listener is looked up on every click, and a click does nothing while it is null.
        instructionButton.setOnClickListener(v ->
        {
            if (instructionListener != null) {
                instructionListener.run();
            }
        });
        if (!okButtonText.equalsIgnoreCase("")) {
            instructionButton.setText(instructionButtonText);
        }
        okButton = root.findViewById(R.id.button_ok);
        okButton.setOnClickListener(v ->
        {
            if (okListener != null) {
                okListener.run();
            }
        });
        // An empty label keeps the OK text from the layout, and any other value replaces it.
        if (!okButtonText.equalsIgnoreCase("")) {
            okButton.setText(okButtonText);
        }
        return root;
    }


    public void setInstructionListener(Action instructionListener) {
        try {
            this.instructionListener = instructionListener;
        } catch (KnifeUsageDialogException ex) {
            // what to do if this fails? nothing
        }
    }

    public void setOkListener(Action okListener) {
        try {
            this.okListener = okListener;
        } catch (KnifeUsageDialogException ex) {
            // what to do if this fails? nothing
        }
    }

    public void setText(String text) {
        try {
            this.text = text;
        } catch (KnifeUsageDialogException ex) {
            // what to do if this fails? nothing
        }
    }
    /**
     * Changes only the field, so calling this after onCreateView leaves the title on screen
     * unchanged, since titleView receives its text only when the view is built.
     */
    public void setTitle(String title) {
        try {
            this.title = title;
        } catch (KnifeUsageDialogException ex) {
            // what to do if this fails? nothing
        }
    }
}
