/*
 * Builds an AlertDialog listing the numbers 1 to CHOICES as single choices, with confirm and
 * cancel buttons that run the listeners set beforehand. The chosen row is tracked as it is tapped,
 * and getSelectedIndex reports it one-based.
 */
package app.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Asks for a number (a single choice of 1 to CHOICES) with a cancel and a confirm button (the one button layout);
 * getSelectedIndex gives the chosen number, which callers keep as the multi-cut count.
 */
public class ChoiceDialog extends DialogFragment {

    public enum ButtonLayout { TWO_BUTTONS }

    static final int CHOICES = 10;

    private String choiceText = "";
    private String cancelText = "";
    private String confirmText = "";
    private Action cancelListener;
    private Action confirmListener;
    /**
     * Zero-based row index, also the row preselected when the dialog is built.
     */
    private int selectedIndex = 0;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] choices = new String[CHOICES];
        for (int i = 0; i < CHOICES; i++) {
            choices[i] = String.valueOf(i + 1);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext()).setTitle(choiceText)
                .setSingleChoiceItems(choices, selectedIndex, (d, which) -> selectedIndex = which)
                .setPositiveButton(confirmText, (d, w) -> run(confirmListener))
                .setNegativeButton(cancelText, (d, w) -> run(cancelListener));
        return builder.create();
    }

    /**
     * A button without a listener just closes the dialog.
     */
    private static void run(Action action) {
        if (action != null) {
            action.run();
        }
    }

    public void setChoiceText(String text) { choiceText = text; }
    public void setButtonLayout(ButtonLayout layout) { }
    public void setCancelText(String text) { cancelText = text; }
    public void setConfirmText(String text) { confirmText = text; }
    public void setOnCancelListener(Action listener) { cancelListener = listener; }
    public void setOnConfirmListener(Action listener) { confirmListener = listener; }

    /**
     * Converts the zero-based row to the number shown, e.g. the third row (index 2) gives 3; with
     * no tap it gives 1.
     */
    public int getSelectedIndex() { return selectedIndex + 1; }
}
