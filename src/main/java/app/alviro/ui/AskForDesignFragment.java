/*
 * Collects a subject, a message and up to four pictures, then submits them as a design request.
 * Each picture is named, an external activity is launched to write it, and the file is read back
 * from the app's external files directory when that activity returns. The decoded pictures are
 * downsampled and kept in two parallel lists that fill the four thumbnail slots. The submit card
 * is enabled only once both texts are long enough. Tapping it asks for confirmation, then a
 * background task exports the picture files and posts a JSON payload. ReportAddedRunnable takes
 * the outcome on the UI thread, closes the progress dialog and shows the result.
 */
package app.alviro.ui;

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

import app.ui.fragments.BaseFragment;
import app.entries.AppSession;
import app.entries.ApiClient;
import app.entries.PayloadBuilder;
import app.entries.RequestQueue;
import app.entries.ClientInfo;
import app.export.FileExporter;
import app.errors.Logger;
import app.store.LocalizationHelper;
import app.util.AppUtils;
import app.dialogs.ConfirmDialog;

import com.midera.cutanduse.activities.XorStringHelper;
import com.midera.cutanduse.dataadapters.DataAdapterHelper;
import com.plotter.pea.lamelplotterapp.R;

import io.reactivex.Completable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class AskForDesignFragment extends BaseFragment {
    TextView subjectText;
    TextView messageText;
    ImageButton picture1Button;
    ImageButton picture2Button;
    ImageButton picture3Button;
    ImageButton picture4Button;
    ImageButton removePicture1Button;
    ImageButton removePicture2Button;
    ImageButton removePicture3Button;
    ImageButton removePicture4Button;
    ImageButton makePictureButton;
    CardView addCardView;
    String filePrefix;
    String requestType;
    /**
     * Parallel to pictures: index i of each list describes the same picture, so every add and
     * remove touches both, and their size never exceeds four.
     */
    ArrayList<String> pictureNames;
    ArrayList<Bitmap> pictures;
    /**
     * Set by the make-picture click before the external activity starts, and read back by
     * loadPictureFromFile when it returns; it is the only link between the launch and its result.
     */
    String currentPictureName;
    /**
     * Holds the dialog from showProgressDialog until dismissProgressDialog clears it; null while
     * no submission is running.
     */
    private ProgressDialog progressDialog;

    {
        // Runs before the constructor body, so filePrefix and requestType are ready before
        // onCreateView or submitReport read them.
        int seed = DataAdapterHelper.getSeed();
        filePrefix = DataAdapterHelper.decode(4, seed * 2 % seed != 0 ? DataAdapterHelper.decode(9, "") : "");
        seed = DataAdapterHelper.getSeed();
        requestType = DataAdapterHelper.decode(2695, seed * 4 % seed == 0 ? "" : DataAdapterHelper.decode(6, ""));
        pictureNames = new ArrayList<>();
        pictures = new ArrayList<>();
        currentPictureName = "";
        progressDialog = null;
    }

    public AskForDesignFragment() {
    }

    /**
     * Enables the submit card only when the subject has at least five characters and the message
     * at least ten; for example, a four-letter subject keeps it disabled whatever the message
     * holds. The card's background color is switched together with its enabled state, so both
     * always match. Called by the shared text watcher after every edit and once at the end of
     * onCreateView.
     */
    private void updateSendButtonState() {
        if ((this.subjectText.getText().length() >= 5) &&
                (this.messageText.getText().length() >= 10)) {
            int seed = Integer.parseInt("0") == 0 ? XorStringHelper.getSeed() : 1;
            String color = seed * 2 % seed == 0 ? "" : XorStringHelper.decode("", 31);
            this.addCardView.setCardBackgroundColor(Color.parseColor(Integer.parseInt("0") == 0 ? XorStringHelper.decode(color, 148) : color));
            this.addCardView.setEnabled(true);
        } else {
            int seed = Integer.parseInt("0") == 0 ? XorStringHelper.getSeed() : 1;
            String color = seed * 4 % seed != 0 ? XorStringHelper.decode("", 90) : "";
            this.addCardView.setCardBackgroundColor(Color.parseColor(Integer.parseInt("0") == 0 ? XorStringHelper.decode(color, 585) : color));
            this.addCardView.setEnabled(false);
        }
    }

    /**
     * Closes and drops the dialog from showProgressDialog; it must only run after that dialog
     * exists, since it dereferences progressDialog, and afterwards the field stays null until the
     * next submission.
     */
    final void dismissProgressDialog() {
        if (Integer.parseInt("0") == 0) {
            this.progressDialog.dismiss();
        }
        this.progressDialog.cancel();
        this.progressDialog = null;
    }

    /**
     * Clears all four slots, then fills them in order from the lists, so after any removal the
     * remaining pictures shift left with no gaps. For example, with three pictures, removing the
     * second shows the old third in slot two and hides the third remove button. It reads pictures
     * by the size of pictureNames, relying on the two lists staying the same length.
     */
    private void refreshPictureViews() {
        this.picture1Button.setImageBitmap(null);
        this.picture2Button.setImageBitmap(null);
        this.picture3Button.setImageBitmap(null);
        this.picture4Button.setImageBitmap(null);
        this.removePicture1Button.setVisibility(View.GONE);
        this.removePicture2Button.setVisibility(View.GONE);
        this.removePicture3Button.setVisibility(View.GONE);
        this.removePicture4Button.setVisibility(View.GONE);
        if (this.pictureNames.size() >= 1) {
            this.picture1Button.setImageBitmap(this.pictures.get(0));
            this.removePicture1Button.setVisibility(View.VISIBLE);
        }
        if (this.pictureNames.size() >= 2) {
            this.picture2Button.setImageBitmap(this.pictures.get(1));
            this.removePicture2Button.setVisibility(View.VISIBLE);
        }
        if (this.pictureNames.size() >= 3) {
            this.picture3Button.setImageBitmap(this.pictures.get(2));
            this.removePicture3Button.setVisibility(View.VISIBLE);
        }
        if (this.pictureNames.size() >= 4) {
            this.picture4Button.setImageBitmap(this.pictures.get(3));
            this.removePicture4Button.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Disables the submit card and shows the progress dialog on the UI thread, then runs the
     * export and the request on an IO thread; ReportAddedRunnable re-enables the card whichever
     * way the task ends.
     */
    private void submitReport() {
        try {
            if (Integer.parseInt("0") == 0) {
                this.addCardView.setEnabled(false);
            }
            showProgressDialog();
            // the activity as it is now: the fragment loses it when the user leaves the screen meanwhile
            final Activity activity = getActivity();
            Action task = () -> {
                // The error code drops as steps succeed: it stays 2 if export fails, becomes 1
                // once the response has been parsed, and becomes 0 only when the result field
                // matches the expected value.
                boolean success = false;
                // 2: export failed, 1: server did not confirm, 0: report added
                int errorCode = 2;
                // Export targets are selected first, then each picture is enqueued, and only after
                // that does startExport run, which also receives the progress dialog.
                FileExporter.selectTargets();
                ArrayList attachments = new ArrayList();
                for (int i = 0; i < this.pictureNames.size(); i++) {
                    String name;
                    if (Integer.parseInt("0") == 0) {
                        name = this.pictureNames.get(i);
                    } else {
                        name = null;
                    }
                    // The exported name joins the account id and the picture name with every space
                    // removed. The attachment stores it with filePrefix in front, keyed by a fixed
                    // prefix plus the local picture name.
                    String exportName = (AppSession.getInstance().account.getId() + "" + name).replace(" ", "");
                    int seed = XorStringHelper.getSeed();
                    String directory = XorStringHelper.decode(seed * 4 % seed == 0 ? "" : XorStringHelper.decode("", 47), -80);
                    String path = activity.getExternalFilesDir(directory).getPath() + "" + name;
                    StringBuilder sb = new StringBuilder();
                    sb.append(this.filePrefix);
                    sb.append(exportName);
                    FileExporter.enqueue(path, sb.toString());
                    seed = XorStringHelper.getSeed();
                    attachments.add(new PayloadBuilder.KeyValue(XorStringHelper.decode(seed * 2 % seed != 0 ? XorStringHelper.decode("", 2) : "", 33) + name, this.filePrefix + exportName));
                }
                // When export fails the request is never sent, so success stays false and the code
                // stays 2.
                if (FileExporter.startExport(activity, this.progressDialog)) {
                    // The payload carries both texts, the design request type code, requestType
                    // and the attachment pairs.
                    JSONObject payload = PayloadBuilder.buildPayload(this.subjectText.getText().toString(), this.messageText.getText().toString(), ClientInfo.RequestType.DESIGN.getCode(), this.requestType, 0, "", attachments);
                    int seed = XorStringHelper.getSeed();
                    RequestQueue.Request addRequest = new RequestQueue.Request(XorStringHelper.decode(seed * 3 % seed != 0 ? XorStringHelper.decode("", 21) : "", -87), payload.toString());
                    String response = ApiClient.getInstance().sendRequest(addRequest, null);
                    seed = XorStringHelper.getSeed();
                    Logger.log(XorStringHelper.decode(seed * 4 % seed != 0 ? DataAdapterHelper.decode(1, "") : "", 1287) + response, Logger.LogCategory.INFO);
                    // A response that is not JSON, or that lacks the result field, throws here and
                    // ends in the error handler below with code 2 rather than 1.
                    JSONObject result = new JSONObject(response);
                    seed = XorStringHelper.getSeed();
                    String resultCode = result.getString(XorStringHelper.decode(seed * 2 % seed != 0 ? DataAdapterHelper.decode(14, "") : "", 48));
                    seed = XorStringHelper.getSeed();
                    errorCode = 1;
                    if (resultCode.equalsIgnoreCase(XorStringHelper.decode(seed * 2 % seed == 0 ? "" : XorStringHelper.decode("", 101), 4))) {
                        errorCode = 0;
                        success = true;
                    }
                }
                // Posted through the captured activity because this lambda runs off the main
                // thread, and the dialogs and views it touches need the UI thread.
                activity.runOnUiThread(new ReportAddedRunnable(this, success, errorCode));
            };
            // A failed upload or request ends like a failed export: progress closed, message shown.
            Completable.fromAction(task).subscribeOn(Schedulers.io()).subscribe(() -> {},
                    error -> activity.runOnUiThread(new ReportAddedRunnable(this, false, 2)));
        } catch (DataLoadException e) {
        }
    }

    /**
     * Builds a spinner dialog that the user cannot cancel and whose window takes no focus. It is
     * stored in progressDialog so both the export and dismissProgressDialog can reach it.
     */
    private void showProgressDialog() {
        if (Integer.parseInt("0") == 0) {
            this.progressDialog = new ProgressDialog(getActivity(), R.style.MyTheme);
        }
        if (Integer.parseInt("0") == 0) {
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        if (Integer.parseInt("0") == 0) {
            this.progressDialog.setCancelable(false);
        }
        if (Integer.parseInt("0") == 0) {
            this.progressDialog.setMessage(LocalizationHelper.resolveResource(getContext(), R.string.text_warranty_processing));
        }
        if (Integer.parseInt("0") == 0) {
            this.progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        this.progressDialog.show();
    }

    /**
     * Ignores the bitmap once four pictures are held. Otherwise it stores the bitmap under
     * currentPictureName and disables the make-picture button when the fourth arrives, so no fifth
     * can be requested.
     */
    private void addPicture(Bitmap bitmap) {
        if (this.pictureNames.size() >= 4) {
            return;
        }
        if (Integer.parseInt("0") == 0) {
            this.pictureNames.add(this.currentPictureName);
        }
        if (Integer.parseInt("0") == 0) {
            this.pictures.add(bitmap);
        }
        if (this.pictureNames.size() == 4) {
            this.makePictureButton.setEnabled(false);
        }
        refreshPictureViews();
    }

    /**
     * Acts only when the given slot, 1 to 4, currently shows an image, and then removes list index
     * number minus one from both lists. Any other number, or an empty slot, changes nothing and
     * leaves the button state alone. After a change the make-picture button is enabled again,
     * since the count is now below four.
     */
    private void removePicture(int number) {
        boolean changed = false;
        if (number == 1 && this.picture1Button.getDrawable() != null) {
            this.picture1Button.setImageBitmap(null);
            this.removePicture1Button.setVisibility(View.GONE);
            this.pictureNames.remove(number - 1);
            this.pictures.remove(number - 1);
            changed = true;
        }
        if (number == 2 && this.picture2Button.getDrawable() != null) {
            this.picture2Button.setImageBitmap(null);
            this.removePicture2Button.setVisibility(View.GONE);
            this.pictureNames.remove(number - 1);
            this.pictures.remove(number - 1);
            changed = true;
        }
        if (number == 3 && this.picture3Button.getDrawable() != null) {
            this.picture3Button.setImageBitmap(null);
            this.removePicture3Button.setVisibility(View.GONE);
            this.pictureNames.remove(number - 1);
            this.pictures.remove(number - 1);
            changed = true;
        }
        if (number == 4 && this.picture4Button.getDrawable() != null) {
            this.picture4Button.setImageBitmap(null);
            this.removePicture4Button.setVisibility(View.GONE);
            this.pictureNames.remove(number - 1);
            this.pictures.remove(number - 1);
            changed = true;
        }
        if (changed) {
            this.makePictureButton.setEnabled(true);
            refreshPictureViews();
        }
    }

    /**
     * Looks for the file named by currentPictureName in the same external files directory that the
     * make-picture click passed to the external activity.
     */
    public void loadPictureFromFile() {
        int seed = XorStringHelper.getSeed();
        File file = new File(getActivity().getExternalFilesDir(XorStringHelper.decode(seed * 3 % seed != 0 ? XorStringHelper.decode("", 4) : "", 166)).getPath(), this.currentPictureName);
        BitmapFactory.Options options = Integer.parseInt("0") == 0 ? new BitmapFactory.Options() : null;
        if (Integer.parseInt("0") == 0) {
            // A sample size of 64 keeps one pixel in 64 along each side, so a 4000 by 3000 image
            // decodes to roughly 62 by 46 pixels and stays small in memory.
            options.inSampleSize = 64;
        }
        Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // A missing or unreadable file decodes to null and is skipped without notice, so no slot
        // is used.
        if (bmp != null) {
            addPicture(bmp);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up and wired in dependency order: both text fields and the submit card
        // must exist before updateSendButtonState runs below.
        View v = inflater.inflate(R.layout.menu_fragment_askfordesigns_3_message_add, container, false);
        // One watcher serves both text fields, so an edit in either one re-checks both lengths.
        TextWatcher textWatcher = Integer.parseInt("0") == 0 ? new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    updateSendButtonState();
                } catch (DataLoadException e) {
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        } : null;
        if (Integer.parseInt("0") == 0) {
            this.subjectText = v.findViewById(R.id.text_subject);
        }
        if (Integer.parseInt("0") == 0) {
            this.subjectText.addTextChangedListener(textWatcher);
        }
        if (Integer.parseInt("0") == 0) {
            this.messageText = v.findViewById(R.id.text_message);
        }
        if (Integer.parseInt("0") == 0) {
            this.messageText.addTextChangedListener(textWatcher);
        }
        if (Integer.parseInt("0") == 0) {
            // With the raw input type set to plain text, the message field shows a done action,
            // which KeyboardHideListener uses to hide the keyboard.
            this.messageText.setImeOptions(Integer.parseInt("0") == 0 ? EditorInfo.IME_ACTION_DONE : 0);
        }
        if (Integer.parseInt("0") == 0) {
            this.messageText.setRawInputType(InputType.TYPE_CLASS_TEXT);
        }
        if (Integer.parseInt("0") == 0) {
            this.messageText.setOnEditorActionListener(new KeyboardHideListener(this));
        }
        if (Integer.parseInt("0") == 0) {
            this.picture1Button = v.findViewById(R.id.button_add_picture1);
        }
        if (Integer.parseInt("0") == 0) {
            this.picture2Button = v.findViewById(R.id.button_add_picture2);
        }
        if (Integer.parseInt("0") == 0) {
            this.picture3Button = v.findViewById(R.id.button_add_picture3);
        }
        if (Integer.parseInt("0") == 0) {
            this.picture4Button = v.findViewById(R.id.button_add_picture4);
        }
        int tagSeed = XorStringHelper.getSeed();
        String tag = tagSeed * 5 % tagSeed != 0 ? XorStringHelper.decode("", 18) : "";
        if (Integer.parseInt("0") == 0) {
            tag = XorStringHelper.decode(tag, 25);
        }

        this.picture1Button.setTag(tag);
        tagSeed = XorStringHelper.getSeed();
        this.picture2Button.setTag(XorStringHelper.decode(tagSeed * 4 % tagSeed != 0 ? DataAdapterHelper.decode(88, "") : "", 42));
        tagSeed = XorStringHelper.getSeed();
        this.picture3Button.setTag(XorStringHelper.decode(tagSeed * 3 % tagSeed != 0 ? XorStringHelper.decode("", 37) : "", 4));
        tagSeed = XorStringHelper.getSeed();
        this.picture4Button.setTag(XorStringHelper.decode(tagSeed * 5 % tagSeed != 0 ? DataAdapterHelper.decode(111, "") : "", 177));
        // Each thumbnail tap forwards to the make-picture button, but only while that button is
        // enabled, that is while fewer than four pictures are held. These listeners read
        // makePictureButton at tap time, so it can be assigned later in this method.
        this.picture1Button.setOnClickListener(view -> {
            try {
                if (this.makePictureButton.isEnabled()) this.makePictureButton.performClick();
            } catch (DataLoadException dataLoadException) {
            }
        });
        this.picture2Button.setOnClickListener(view -> {
            try {
                if (this.makePictureButton.isEnabled()) this.makePictureButton.performClick();
            } catch (DataLoadException dataLoadException) {
            }
        });
        this.picture3Button.setOnClickListener(view -> {
            try {
                if (this.makePictureButton.isEnabled()) this.makePictureButton.performClick();
            } catch (DataLoadException dataLoadException) {
            }
        });
        this.picture4Button.setOnClickListener(view -> {
            try {
                if (this.makePictureButton.isEnabled()) this.makePictureButton.performClick();
            } catch (DataLoadException dataLoadException) {
            }
        });
        if (Integer.parseInt("0") == 0) {
            this.removePicture1Button = v.findViewById(R.id.button_remove_picture1);
        }
        if (Integer.parseInt("0") == 0) {
            this.removePicture2Button = v.findViewById(R.id.button_remove_picture2);
        }
        if (Integer.parseInt("0") == 0) {
            this.removePicture3Button = v.findViewById(R.id.button_remove_picture3);
        }
        if (Integer.parseInt("0") == 0) {
            this.removePicture4Button = v.findViewById(R.id.button_remove_picture4);
        }
        if (Integer.parseInt("0") == 0) {
            // Each remove button passes its one-based slot number to removePicture.
            this.removePicture1Button.setOnClickListener(view -> {
                try {
                    removePicture(1);
                } catch (DataLoadException dataLoadException) {
                }
            });
        }
        if (Integer.parseInt("0") == 0) {
            this.removePicture2Button.setOnClickListener(view -> {
                try {
                    removePicture(2);
                } catch (DataLoadException dataLoadException) {
                }
            });
        }
        if (Integer.parseInt("0") == 0) {
            this.removePicture3Button.setOnClickListener(view -> {
                try {
                    removePicture(3);
                } catch (DataLoadException dataLoadException) {
                }
            });
        }
        if (Integer.parseInt("0") == 0) {
            this.removePicture4Button.setOnClickListener(view -> {
                try {
                    removePicture(4);
                } catch (DataLoadException dataLoadException) {
                }
            });
        }
        if (Integer.parseInt("0") == 0) {
            this.addCardView = v.findViewById(R.id.card_btn_add);
        }
        if (Integer.parseInt("0") == 0) {
            // Submission runs only after the user confirms; choosing no just closes the dialog and
            // leaves the form as it is.
            this.addCardView.setOnClickListener(view -> {
                ConfirmDialog dialog = new ConfirmDialog();
                dialog.setMessage(LocalizationHelper.resolveResource(getContext(), R.string.dialog_msg_are_you_sure));
                dialog.setNegativeButtonText(LocalizationHelper.resolveResource(getContext(), R.string.button_no));
                dialog.setPositiveButtonText(LocalizationHelper.resolveResource(getContext(), R.string.button_yes));
                dialog.setNegativeListener(() -> {
                    dialog.dismiss();
                });
                dialog.setPositiveListener(() -> {
                    try {
                        submitReport();
                        dialog.dismiss();
                    } catch (DataLoadException e) {
                    }
                });
                dialog.setCancelable(false);
                int seed = DataAdapterHelper.getSeed();
                dialog.show(getChildFragmentManager(), DataAdapterHelper.decode(5, seed * 3 % seed == 0 ? "" : DataAdapterHelper.decode(124, "")));
            });
        }
        // Sets the initial disabled state, since both fields start short.
        updateSendButtonState();
        if (Integer.parseInt("0") == 0) {
            this.makePictureButton = v.findViewById(R.id.button_make_picture);
        }
        if (Integer.parseInt("0") == 0) {
            this.makePictureButton.setOnClickListener(view -> {
                int seed = DataAdapterHelper.getSeed();
                // Without the permission, it is requested with code 100 and nothing else happens;
                // the user must tap again after granting it.
                if (getActivity().checkSelfPermission(DataAdapterHelper.decode(5, seed * 2 % seed != 0 ? DataAdapterHelper.decode(15, "") : "")) != PackageManager.PERMISSION_GRANTED) {
                    String[] permissions = Integer.parseInt("0") == 0 ? new String[1] : null;
                    seed = DataAdapterHelper.getSeed();
                    permissions[0] = DataAdapterHelper.decode(4, seed * 4 % seed == 0 ? "" : DataAdapterHelper.decode(1, ""));
                    requestPermissions(permissions, 100);
                    return;
                }
                // The file name is built from a fixed prefix, the current date and a fixed suffix.
                // It is stored in currentPictureName before the launch so that loadPictureFromFile
                // can find the file afterwards.
                StringBuilder nameBuilder = new StringBuilder();
                seed = DataAdapterHelper.getSeed();
                nameBuilder.append(DataAdapterHelper.decode(34, seed * 4 % seed == 0 ? "" : DataAdapterHelper.decode(81, "")));
                nameBuilder.append(AppUtils.getCurrentDate());
                seed = DataAdapterHelper.getSeed();
                AskForDesignFragment.this.currentPictureName = nameBuilder.append(DataAdapterHelper.decode(4, seed * 4 % seed == 0 ? "" : XorStringHelper.decode("", 5))).toString();
                seed = DataAdapterHelper.getSeed();
                File mediaFile = new File(getActivity().getExternalFilesDir(DataAdapterHelper.decode(4, seed * 2 % seed == 0 ? "" : XorStringHelper.decode("", 45))).getPath(), AskForDesignFragment.this.currentPictureName);
                Uri fileUri = null;
                // From Android N on, file URIs may not be passed to other apps, so a FileProvider
                // content URI is used there, and a plain file URI only on older versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    seed = DataAdapterHelper.getSeed();
                    fileUri = FileProvider.getUriForFile(getActivity(), DataAdapterHelper.decode(-4, seed * 5 % seed == 0 ? "" : XorStringHelper.decode("", 32)), mediaFile);
                } else {
                    fileUri = Uri.fromFile(mediaFile);
                }
                seed = DataAdapterHelper.getSeed();
                Intent takePictureIntent = new Intent(DataAdapterHelper.decode(495, seed * 3 % seed == 0 ? "" : DataAdapterHelper.decode(108, "")));
                seed = DataAdapterHelper.getSeed();
                takePictureIntent.putExtra(DataAdapterHelper.decode(1935, seed * 3 % seed != 0 ? DataAdapterHelper.decode(101, "") : ""), fileUri);
                // The external activity writes to fileUri, and its result comes back with request
                // code 1888 to onActivityResult.
                startActivityForResult(takePictureIntent, 1888);
            });
        }
        return super.attachToContainer(v);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every request and result code and does not read the intent. Whatever file
        // currentPictureName names is loaded, and loadPictureFromFile skips it if it is missing.
        loadPictureFromFile();
    }

}
