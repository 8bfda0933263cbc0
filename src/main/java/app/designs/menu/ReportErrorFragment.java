/*
 * Runs a problem-report screen where the user types a subject and a message, attaches up to four
 * pictures written by an external activity, and submits after a confirmation. Edits in either text
 * field call updateSubmitButton, which enables the submit card only when both texts are long
 * enough. A picture's file name is fixed when the capture intent starts and read back in
 * onActivityResult; the parallel lists picturePaths and pictures then grow, and
 * refreshPictureViews redraws the four slots. Submitting shows a progress dialog, exports the
 * files and posts the report on an IO thread, and ReportResultRunnable reports the outcome on the
 * UI thread.
 */
package app.designs.menu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import app.errors.Logger;
import app.dialogs.ConfirmDialog;
import app.ui.fragments.BaseFragment;
import app.entries.ApiClient;
import app.entries.AppSession;
import app.entries.ClientInfo;
import app.entries.PayloadBuilder;
import app.entries.RequestQueue;
import app.export.FileExporter;
import app.store.LocalizationHelper;
import app.store.PlotterSettings;
import app.util.AppUtils;

import com.midera.cutanduse.activities.XorStringHelper;
import com.midera.cutanduse.dataadapters.DataAdapterHelper;
import com.plotter.pea.lamelplotterapp.R;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class ReportErrorFragment extends BaseFragment {

    TextView subjectField;
    /**
     * Package-visible so that HideKeyboardListener can clear its focus.
     */
    TextView messageField;
    ImageButton addPictureButton1;
    ImageButton addPictureButton2;
    ImageButton addPictureButton3;
    ImageButton addPictureButton4;
    ImageButton removePictureButton1;
    ImageButton removePictureButton2;
    ImageButton removePictureButton3;
    ImageButton removePictureButton4;
    /**
     * Also acts as the picture limit. addPicture disables it at four pictures, and the add slots
     * forward clicks only while it is enabled.
     */
    ImageButton makePictureButton;

    /**
     * Submit card. It is disabled during a submission, and ReportResultRunnable re-enables it
     * after each attempt.
     */
    CardView addCard;

    /**
     * Prefix of every remote target path. It is used both for the export queue and for the payload
     * entries, so the two name the same location.
     */
    String pathPrefix = XorStringHelper.decode("", -47);
    String reportFormat = XorStringHelper.decode("", 315);

    /**
     * File names of the attached pictures, index-aligned with pictures. Every add and every remove
     * changes both lists at the same index, and refreshPictureViews relies on that.
     */
    ArrayList<String> picturePaths = new ArrayList<>();
    ArrayList<Bitmap> pictures = new ArrayList<>();

    /**
     * Name of the file the last capture intent was told to write. loadCapturedPicture reads it
     * back, so it must not change between launching the intent and receiving the result.
     */
    String pictureFileName = "";

    /**
     * Set by showProgressDialog and cleared by dismissProgressDialog, so it is null when no
     * submission is running.
     */
    private ProgressDialog progressDialog = null;

    /**
     * A 5-character subject with a 10-character message enables the card. One character fewer in
     * either field disables it, so the confirmation cannot be opened.
     */
    private void updateSubmitButton() {
        if (subjectField.getText().length() >= 5 && messageField.getText().length() >= 10) {
            addCard.setCardBackgroundColor(Color.parseColor(XorStringHelper.decode("", 99)));
            addCard.setEnabled(true);
        } else {
            addCard.setCardBackgroundColor(Color.parseColor(XorStringHelper.decode("", 2)));
            addCard.setEnabled(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View view = inflater.inflate(R.layout.menu_fragment_designs_12_reporterror, viewGroup, false);

        // One watcher serves both fields, so editing either one re-evaluates the submit card.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    updateSubmitButton();
                } catch (ReportFormException ignored) {
                }
            }
        };

        subjectField = view.findViewById(R.id.text_subject);
        subjectField.addTextChangedListener(textWatcher);

        messageField = view.findViewById(R.id.text_message);
        messageField.addTextChangedListener(textWatcher);
        // HideKeyboardListener reacts to the Done action configured here.
        messageField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        messageField.setRawInputType(InputType.TYPE_CLASS_TEXT);
        messageField.setOnEditorActionListener(new HideKeyboardListener(this));

        addPictureButton1 = view.findViewById(R.id.button_add_picture1);
        addPictureButton2 = view.findViewById(R.id.button_add_picture2);
        addPictureButton3 = view.findViewById(R.id.button_add_picture3);
        addPictureButton4 = view.findViewById(R.id.button_add_picture4);
        addPictureButton1.setTag(XorStringHelper.decode("", 2107));
        addPictureButton2.setTag(XorStringHelper.decode("", 6));
        addPictureButton3.setTag(XorStringHelper.decode("", 32));
        addPictureButton4.setTag(XorStringHelper.decode("", 186));
        // Each add slot does the same thing: it starts a new capture through makePictureButton
        // rather than replacing the picture in that slot.
        addPictureButton1.setOnClickListener((v) -> {
            try {
                if (makePictureButton.isEnabled()) makePictureButton.performClick();
            } catch (ReportFormException ignored) {
            }
        });
        addPictureButton2.setOnClickListener((v) -> {
            try {
                if (makePictureButton.isEnabled()) makePictureButton.performClick();
            } catch (ReportFormException ignored) {
            }
        });
        addPictureButton3.setOnClickListener((v) -> {
            try {
                if (makePictureButton.isEnabled()) makePictureButton.performClick();
            } catch (ReportFormException ignored) {
            }
        });
        addPictureButton4.setOnClickListener((v) -> {
            try {
                if (makePictureButton.isEnabled()) makePictureButton.performClick();
            } catch (ReportFormException ignored) {
            }
        });

        removePictureButton1 = view.findViewById(R.id.button_remove_picture1);
        removePictureButton2 = view.findViewById(R.id.button_remove_picture2);
        removePictureButton3 = view.findViewById(R.id.button_remove_picture3);
        removePictureButton4 = view.findViewById(R.id.button_remove_picture4);
        // Slot numbers 1 to 4 become list indexes 0 to 3 inside removePicture.
        removePictureButton1.setOnClickListener((v) -> {
            try {
                removePicture(1);
            } catch (ReportFormException ignored) {
            }
        });
        removePictureButton2.setOnClickListener((v) -> {
            try {
                removePicture(2);
            } catch (ReportFormException ignored) {
            }
        });
        removePictureButton3.setOnClickListener((v) -> {
            try {
                removePicture(3);
            } catch (ReportFormException ignored) {
            }
        });
        removePictureButton4.setOnClickListener((v) -> {
            try {
                removePicture(4);
            } catch (ReportFormException ignored) {
            }
        });

        addCard = view.findViewById(R.id.card_btn_add);
        // Nothing is submitted until the user confirms. The dialog is not cancelable, so only its
        // buttons close it.
        addCard.setOnClickListener((v) -> {
            final ConfirmDialog confirmDialog = new ConfirmDialog();
            confirmDialog.setMessage(LocalizationHelper.resolveResource(getContext(), R.string.dialog_msg_are_you_sure));
            confirmDialog.setNegativeButton(LocalizationHelper.resolveResource(getContext(), R.string.button_no));
            confirmDialog.setPositiveButton(LocalizationHelper.resolveResource(getContext(), R.string.button_yes));
            confirmDialog.setNegativeButtonCallback(() -> {
                confirmDialog.dismiss();
            });
            confirmDialog.setPositiveButtonCallback(() -> {
                try {
                    submitReport();
                    confirmDialog.dismiss();
                } catch (ReportFormException ignored) {
                }
            });
            confirmDialog.setCancelable(false);
            confirmDialog.show(this.getChildFragmentManager(), XorStringHelper.decode("", 116));
        });
        // Sets the initial state for the empty fields. It must run after addCard is looked up, and
        // the watcher alone would not do this because it fires only on edits.
        this.updateSubmitButton();

        CardView cancelCard = view.findViewById(R.id.card_btn_cancel);
        cancelCard.setOnClickListener((v) -> {

            final ConfirmDialog confirmDialog = new ConfirmDialog();
            confirmDialog.setMessage(LocalizationHelper.resolveResource(getContext(), R.string.dialog_msg_are_you_sure));
            confirmDialog.setNegativeButton(LocalizationHelper.resolveResource(getContext(), R.string.button_no));
            confirmDialog.setPositiveButton(LocalizationHelper.resolveResource(getContext(), R.string.button_yes));
            confirmDialog.setNegativeButtonCallback(() -> {
                confirmDialog.dismiss();
            });
            confirmDialog.setPositiveButtonCallback(() -> {
                // Returns home through the parent fragment, which must implement MainActivityHost
                // or the cast fails.
                PlotterSettings.resetInactivityTimeout(0);
                ((MainActivityHost) this.getParentFragment()).selectItem(R.id.action_home);
                confirmDialog.dismiss();
            });
            confirmDialog.setCancelable(false);
            confirmDialog.show(this.getChildFragmentManager(), DataAdapterHelper.decode(5, ""));
        });

        makePictureButton = view.findViewById(R.id.button_make_picture);
        makePictureButton.setOnClickListener((v) -> {
            // Without the permission, this tap only requests it (request code 100) and no capture
            // starts, so the user has to tap again once it is granted.
            if (getActivity().checkSelfPermission(XorStringHelper.decode("", 23)) != PackageManager.PERMISSION_GRANTED) {
                this.requestPermissions(new String[]{XorStringHelper.decode("", 86)}, 100);
            } else {
                // Each capture gets a new date-based name. It is kept in the field so the result
                // handler can find the file.
                pictureFileName = XorStringHelper.decode("", 265) + AppUtils.getCurrentDate() + XorStringHelper.decode("", 197);
                File newFile = new File(getActivity().getExternalFilesDir(XorStringHelper.decode("", 429)).getPath(), pictureFileName);
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(getActivity(), XorStringHelper.decode("", -95), newFile);
                } else {
                    uri = Uri.fromFile(newFile);
                }
                Intent intent = new Intent(XorStringHelper.decode("", 85));
                intent.putExtra(XorStringHelper.decode("", 132), uri);
                // The result arrives in onActivityResult, which does not check this request code.
                this.startActivityForResult(intent, 1888);
            }
        });
        return super.attachToContainer(view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for any request and result code, including a cancelled capture. In that case the
        // file is normally missing, decodeFile returns null and nothing is added.
        loadCapturedPicture();
    }

    /**
     * Call this only while a dialog exists, because it dereferences progressDialog and then clears
     * it. ReportResultRunnable calls it once per submission.
     */
    final void dismissProgressDialog() {
        this.progressDialog.dismiss();
        this.progressDialog.cancel();
        this.progressDialog = null;
    }

    /**
     * Clears all four slots first, then fills slot n only if at least n pictures exist. With two
     * pictures, slots 1 and 2 show them, while slots 3 and 4 stay empty with their remove buttons
     * hidden.
     */
    private void refreshPictureViews() {
        this.addPictureButton1.setImageBitmap(null);
        this.addPictureButton2.setImageBitmap(null);
        this.addPictureButton3.setImageBitmap(null);
        this.addPictureButton4.setImageBitmap(null);

        removePictureButton1.setVisibility(View.GONE);
        removePictureButton2.setVisibility(View.GONE);
        removePictureButton3.setVisibility(View.GONE);
        removePictureButton4.setVisibility(View.GONE);

        if (picturePaths.size() >= 1) {
            this.addPictureButton1.setImageBitmap(pictures.get(0));
            removePictureButton1.setVisibility(View.VISIBLE);
        }
        if (picturePaths.size() >= 2) {
            this.addPictureButton2.setImageBitmap(pictures.get(1));
            removePictureButton2.setVisibility(View.VISIBLE);
        }
        if (picturePaths.size() >= 3) {
            this.addPictureButton3.setImageBitmap(pictures.get(2));
            removePictureButton3.setVisibility(View.VISIBLE);
        }
        if (picturePaths.size() >= 4) {
            this.addPictureButton4.setImageBitmap(pictures.get(3));
            removePictureButton4.setVisibility(View.VISIBLE);
        }
    }

    private void submitReport() {
        // Stays disabled until ReportResultRunnable re-enables it, so another tap cannot start a
        // second submission meanwhile.
        addCard.setEnabled(false);
        // Must come before the background work, because the export receives this.progressDialog.
        this.showProgressDialog();
        // the activity as it is now: the fragment loses it when the user leaves the screen meanwhile
        final Activity activity = getActivity();

        io.reactivex.Completable.fromAction(() -> {
            FileExporter.selectTargets();
            boolean resultSuccess = false;
            // 0: accepted, 1: rejected by the server, 2: export failed
            int errorCode = 1;
            ArrayList<PayloadBuilder.KeyValue> keyValues = new ArrayList<>();
            for (int i = 0; i < picturePaths.size(); i++) {
                final String filePath = picturePaths.get(i);
                // The remote name is the account id followed by the file name, with all spaces
                // removed. For example, id 42 and name "a b" give "42ab".
                String targetName = (AppSession.getInstance().account.getId() + "" + filePath).replace(" ", "");
                String sourcePath = activity.getExternalFilesDir(XorStringHelper.decode("", 875)).getPath() + "" + filePath;
                FileExporter.enqueue(sourcePath, pathPrefix + targetName);
                // Each picture also gets a payload entry that points at the same remote path it is
                // exported to.
                keyValues.add(new PayloadBuilder.KeyValue(XorStringHelper.decode("", 6) + filePath, pathPrefix + targetName));
            }
            // If the export returns false, no request is sent and the user is shown code 2.
            if (FileExporter.startExport(activity, this.progressDialog)) {
                String subject = subjectField.getText().toString();
                String message = messageField.getText().toString();

                JSONObject newPostData = PayloadBuilder.buildPayload(
                        subject,
                        message,
                        ClientInfo.RequestType.CURRENT.getCode(),
                        reportFormat,
                        0,
                        AppSession.getInstance().getSessionId(),
                        keyValues
                );

                ApiClient apiClient = ApiClient.getInstance();
                String response = apiClient.sendRequest(new RequestQueue.Request(
                        XorStringHelper.decode("", 205),
                        newPostData.toString()), null);
                StringBuilder debugString = new StringBuilder();
                debugString.append(XorStringHelper.decode("", 6));
                debugString.append(response);
                Logger.log(debugString.toString(), Logger.Level.DEBUG);
                // The response must be a JSON object that holds the result key. Otherwise
                // JSONObject or getString throws, and the error handler reports code 2.
                JSONObject resultJson = new JSONObject(response);
                String result = resultJson.getString(XorStringHelper.decode("", 1755));
                // Only a case-insensitive match counts as accepted. Any other value keeps
                // errorCode at 1.
                if (result.equalsIgnoreCase(XorStringHelper.decode("", 198))) {
                    errorCode = 0;
                    resultSuccess = true;
                }
            } else {
                errorCode = 2;
            }

            // Reached only when nothing above threw. Failures are posted by the error handler
            // instead.
            activity.runOnUiThread(new ReportResultRunnable(this, resultSuccess, errorCode));
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                // A failed upload or request ends like a failed export: progress closed, message shown.
                .subscribe(() -> {}, error -> activity.runOnUiThread(new ReportResultRunnable(this, false, 2)));
    }

    /**
     * Not cancelable, so only dismissProgressDialog closes it. FLAG_NOT_FOCUSABLE keeps its window
     * from taking input focus.
     */
    private void showProgressDialog() {
        this.progressDialog = new ProgressDialog(getActivity(), R.style.MyTheme);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setMessage(LocalizationHelper.resolveResource(this.getContext(), R.string.text_warranty_processing));
        this.progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        this.progressDialog.show();
    }

    /**
     * Stores the file name from the last capture together with its thumbnail. At the fourth
     * picture the capture button is disabled, which also stops the add slots.
     */
    private void addPicture(Bitmap bitmap) {
        picturePaths.add(pictureFileName);
        pictures.add(bitmap);

        if (picturePaths.size() == 4) {
            makePictureButton.setEnabled(false);
        }
        refreshPictureViews();
    }

    /**
     * Acts only if the slot shows an image, so tapping the remove button of an empty slot changes
     * nothing. Removing shifts later pictures down: with three pictures, removing slot 2 leaves
     * the first and third, and refreshPictureViews then shows the third in slot 2.
     */
    private void removePicture(int buttonNumber) {
        boolean needsUpdate = false;
        if (buttonNumber == 1 && addPictureButton1.getDrawable() != null) {
            addPictureButton1.setImageBitmap(null);
            removePictureButton1.setVisibility(View.GONE);
            picturePaths.remove(buttonNumber - 1);
            pictures.remove(buttonNumber - 1);
            needsUpdate = true;
        }

        if (buttonNumber == 2 && addPictureButton2.getDrawable() != null) {
            addPictureButton2.setImageBitmap(null);
            removePictureButton2.setVisibility(View.GONE);
            picturePaths.remove(buttonNumber - 1);
            pictures.remove(buttonNumber - 1);
            needsUpdate = true;
        }

        if (buttonNumber == 3 && addPictureButton3.getDrawable() != null) {
            addPictureButton3.setImageBitmap(null);
            removePictureButton3.setVisibility(View.GONE);
            picturePaths.remove(buttonNumber - 1);
            pictures.remove(buttonNumber - 1);
            needsUpdate = true;
        }

        if (buttonNumber == 4 && addPictureButton4.getDrawable() != null) {
            addPictureButton4.setImageBitmap(null);
            removePictureButton4.setVisibility(View.GONE);
            picturePaths.remove(buttonNumber - 1);
            pictures.remove(buttonNumber - 1);
            needsUpdate = true;
        }

        // There are fewer than four pictures again, so capturing is re-enabled.
        if (needsUpdate) {
            makePictureButton.setEnabled(true);
            refreshPictureViews();
        }
    }

    // load captured picture
    public void loadCapturedPicture() {
        try {
            File imgFile = new File(getActivity().getExternalFilesDir(XorStringHelper.decode("", 1457)).getPath(), pictureFileName);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at 1/64 of each dimension to make a thumbnail; for example, a 4000×3000
            // photo becomes about 62×46 pixels. The upload reads the full file from disk, not this
            // bitmap.
            options.inSampleSize = 64;
            Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
            if (bitmap != null) {
                addPicture(bitmap);
            }
        } catch (ReportFormException ignored) {
        }
    }

}
