/*
 * Builds a dialog with two option buttons and an OK button, each tied to an optional Action
 * callback and an optional label. Callers set these through the setters, which store them in
 * fields. onCreateView reads those fields when it inflates the layout, so values set before the
 * view exists still take effect. Text setters also update the button directly once it exists.
 * Listener setters only store the callback, and each click handler reads it at click time.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.store.LocalizationHelper;
import com.midera.cutanduse.components.WidthLimitedDialogFragment;
import com.plotter.pea.lamelplotterapp.R;

public class CommOptionsDialog extends WidthLimitedDialogFragment
{

    private Button option1Button;
    private Button option2Button;
    private Button okButton;
    /**
     * An empty string means the label from the layout is kept, because onCreateView skips setText
     * for empty values.
     */
    private String option1Text = "";
    private String option2Text = "";
    private String okText = "";
    private Action option1Listener;
    private Action option2Listener;
    private Action okListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.dialog_comm_options, container);

        option1Button = root.findViewById(R.id.button_opt1);
        // The handler reads the listener field on each click rather than capturing it here, so a
        // listener set after the view is built still takes effect. While the field is null, a
        // click does nothing.
        option1Button.setOnClickListener(v ->
        {
            if (option1Listener != null) {
                option1Listener.run();
            }
        });

        option2Button = root.findViewById(R.id.button_opt2);
        option2Button.setOnClickListener(v ->
        {
            if (option2Listener != null) {
                option2Listener.run();
            }
        });

        okButton = root.findViewById(R.id.button_ok);
        okButton.setOnClickListener(v ->
        {
            if (okListener != null) {
                okListener.run();
            }
        });
        // Only non-empty texts replace layout labels, and the texts must not be null here because
        // equals is called on them. For example, setOption1Text("") before creation leaves the
        // layout label, but the same call after creation clears the button through the setter.
        if (!option1Text.equals("")) {
            option1Button.setText(option1Text);
        }
        if (!option2Text.equals("")) {
            option2Button.setText(option2Text);
        }
        if (!okText.equals("")) {
            okButton.setText(okText);
        }

        LocalizationHelper.translateViews(getContext(),(ViewGroup)root);

        return root;
    }

    public void setOkListener(Action okListener) {
        try {
            this.okListener = okListener;
        } catch (CommOptionsException ex) {
            // what to do if this fails? nothing
        }
    }
    public void setOption1Listener(Action option1Listener) {
        try {
            this.option1Listener = option1Listener;
        } catch (CommOptionsException ex) {
            // what to do if this fails? nothing
        }
    }
    /**
     * Stores the text for a later onCreateView and, if the button already exists, shows it at
     * once.
     */
    public void setOkText(String okText) {
        this.okText = okText;
        if (okButton != null) {
            okButton.setText(okText);
        }
    }
    public void setOption2Listener(Action option2Listener) {
        try {
            this.option2Listener = option2Listener;
        } catch (CommOptionsException ex) {
            // what to do if this fails? nothing
        }
    }
    public void setOption1Text(String option1Text) {
        this.option1Text = option1Text;
        if (option1Button != null) {
            option1Button.setText(option1Text);
        }
    }
    public void setOption2Text(String option2Text) {
        this.option2Text = option2Text;
        if (option2Button != null) {
            option2Button.setText(option2Text);
        }
    }
}
