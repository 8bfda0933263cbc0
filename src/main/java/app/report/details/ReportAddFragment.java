/*
 * Builds and submits a report made of a subject, a message and up to four pictures picked from
 * storage or taken with the camera. picturePaths and pictureBitmaps are parallel lists kept in
 * step by addPicture and removePicture, and refreshPictureViews redraws the four slots from them.
 * currentPicturePath carries the chosen or photographed file from the chooser callback or camera
 * launch to addPicture. Submitting runs on an I/O thread: each picture is queued for export under
 * a per-user name, the export runs, then the report is posted, and ReportAddedRunnable reports the
 * outcome on the UI thread.
 */
package app.report.details;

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
import app.entries.ClientInfo;
import app.entries.PayloadBuilder;
import app.entries.RequestQueue;
import app.export.FileExporter;
import app.store.LocalizationHelper;
import app.util.AppUtils;
import app.errors.Logger;
import app.dialogs.ConfirmDialog;

import com.obsez.android.lib.filechooser.ChooserDialog;

import io.reactivex.Completable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import com.midera.cutanduse.activities.XorStringHelper;
import com.midera.cutanduse.dataadapters.DataAdapterHelper;

import com.plotter.pea.lamelplotterapp.R;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

// Form for a report with a subject, a message and up to four pictures
public class ReportAddFragment extends BaseFragment {
    /**
     * Acts as the submit button; its colour and enabled state come from updateSubmitState, and
     * submitReport disables it until ReportAddedRunnable enables it again.
     */
    CardView                            addCard;
    TextView                            subjectText;
    TextView                            messageText;
    /**
     * Slot n shows the n-th picture; tapping any slot opens the file chooser.
     */
    ImageButton                         addPictureButton1;
    ImageButton                         addPictureButton2;
    ImageButton                         addPictureButton3;
    ImageButton                         addPictureButton4;
    /**
     * Visible only for filled slots; button n calls removePicture(n).
     */
    ImageButton                         removePictureButton1;
    ImageButton                         removePictureButton2;
    ImageButton                         removePictureButton3;
    ImageButton                         removePictureButton4;
    /**
     * Starts the camera; addPicture disables it at four pictures and removePicture enables it
     * again.
     */
    ImageButton                         makePictureButton;
    ImageButton                         attachFileButton;
    /**
     * Prefix of each picture's export target name, which is also sent as the attachment value.
     */
    String                              cachePrefix = DataAdapterHelper.decode(1029, "");
    String                              reporterName = DataAdapterHelper.decode(1147, "");
    /**
     * Parallel to pictureBitmaps: index i of both lists describes the same picture, so every add
     * and remove must change both at the same index.
     */
    ArrayList<String>                   picturePaths = new ArrayList<>();
    ArrayList<Bitmap>                   pictureBitmaps = new ArrayList<>();
    /**
     * Set by the chooser callback or just before the camera starts, then read by addPicture as the
     * path of the picture being added.
     */
    String                              currentPicturePath = "";
    /**
     * Non-null only between showProgressDialog and dismissProgressDialog; the export also receives
     * it.
     */
    private ProgressDialog              progressDialog = null;

    /**
     * Submit is enabled only with a subject of at least 5 and a message of at least 10 characters;
     * a 5-character subject with a 9-character message stays disabled. Runs on every edit of
     * either field and once when the view is built.
     */
    private void updateSubmitState() {
        if (subjectText.getText().length() >= 5 &&
                messageText.getText().length() >= 10) {

            addCard.setCardBackgroundColor(Color.parseColor( XorStringHelper.decode("", 1159)));
            addCard.setEnabled(true);
        } else {

            addCard.setCardBackgroundColor(Color.parseColor( XorStringHelper.decode("", 6)));
            addCard.setEnabled(false);
        }
    }

    /**
     * Requires a dialog created by showProgressDialog; the field is null again afterwards, so the
     * next submission creates a fresh dialog.
     */
    final void dismissProgressDialog()
    {
        progressDialog.dismiss();
        progressDialog.cancel();
        progressDialog = null;
    }

    /**
     * Clears all four slots and then refills the first picturePaths.size() of them from
     * pictureBitmaps. Removing the second of three pictures leaves [p1, p3], so slots 1 and 2 show
     * them and slot 3 goes empty.
     */
    private void refreshPictureViews()
    {
            addPictureButton1.setImageBitmap(null);
            addPictureButton2.setImageBitmap(null);
            addPictureButton3.setImageBitmap(null);

            addPictureButton4.setImageBitmap(null);
            removePictureButton1.setVisibility(View.GONE);

            removePictureButton2.setVisibility(View.GONE);
            removePictureButton3.setVisibility(View.GONE);
            removePictureButton4.setVisibility(View.GONE);

        if (picturePaths.size() >= 1) {
            addPictureButton1.setImageBitmap(pictureBitmaps.get(0));

            removePictureButton1.setVisibility(View.VISIBLE);
        }

        if (picturePaths.size() >= 2) {
            addPictureButton2.setImageBitmap(pictureBitmaps.get(1));

            removePictureButton2.setVisibility(View.VISIBLE);
        }

        if (picturePaths.size() >= 3) {
            addPictureButton3.setImageBitmap(pictureBitmaps.get(2));

            removePictureButton3.setVisibility(View.VISIBLE);
        }

        if (picturePaths.size() >= 4) {
            addPictureButton4.setImageBitmap(pictureBitmaps.get(3));

            removePictureButton4.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from the confirm dialog on the UI thread; it locks submit and shows progress there,
     * then hands the queueing, export and request to an I/O thread, which run them in that order.
     */
    private void submitReport()
    {
        addCard.setEnabled(false);

        showProgressDialog();

        // the activity as it is now: the fragment loses it when the user leaves the screen meanwhile
        final Activity activity = getActivity();

        Action task = () -> {
            FileExporter.selectTargets();

            ArrayList<PayloadBuilder.KeyValue> attachments = new ArrayList<>();

            for (int i=0; i < picturePaths.size(); i++) {
                String picturePath = picturePaths.get(i);

                File pictureFile = new File(picturePath);

                String pictureName = pictureFile.getName();

                // The export name is the account id followed by the file name with every space
                // removed: id 42 and "my pic.jpg" give "42mypic.jpg", which is then prefixed with
                // cachePrefix.
                int userId = AppSession.getInstance().account.getId();

                String picturePathCache = userId + pictureName;

                picturePathCache = picturePathCache.replace(" ", "");

                FileExporter.enqueue(picturePath, cachePrefix + picturePathCache);

                // Pairs the picture's original file name with the name it was queued for export
                // under.
                attachments.add(new PayloadBuilder.KeyValue(pictureName, cachePrefix + picturePathCache));
            }

            boolean sendResult = false;

            // 0: report accepted, 1: report rejected, 2: export failed
            int errorCode = 2;

            // The report is sent only after a successful export; otherwise sendResult stays false
            // and errorCode stays 2.
            if (FileExporter.startExport(activity, progressDialog)) {

                // Subject and message are read here, on the I/O thread, after the user has
                // confirmed.
                JSONObject requestBody = PayloadBuilder.buildPayload(subjectText.getText().toString(), messageText.getText().toString(), ClientInfo.RequestType.CURRENT.getCode(), reporterName, 0, "", attachments);

                String response = ApiClient.getInstance().sendRequest(new RequestQueue.Request(XorStringHelper.decode("", 170), requestBody.toString()),  null);

                Logger.log(XorStringHelper.decode("", 11) + response, Logger.LogLevel.INFO);

                // A response that is not JSON, or has no result field, throws; the error handler
                // then reports code 2.
                JSONObject result = new JSONObject(response);

                String resultCode = result.getString(XorStringHelper.decode("", 21));

                // Only a case-insensitive match of the result field counts as accepted; any other
                // value gives code 1.
                if (resultCode.equalsIgnoreCase(XorStringHelper.decode("", 109))) {
                    sendResult = true;

                    errorCode = 0;
                } else {
                    errorCode = 1;
                }
            }

            // Views and dialogs may only be touched on the main thread, so the result is posted
            // there.
            activity.runOnUiThread(new ReportAddedRunnable(this, sendResult, errorCode));
        };

        // A failed upload or request ends like a failed export: progress closed, message shown.
        Completable.fromAction(task).subscribeOn(Schedulers.io()).subscribe(() -> {},
                error -> activity.runOnUiThread(new ReportAddedRunnable(this, false, 2)));
    }

    /**
     * The spinner cannot be dismissed by the user, so it stays up until the result arrives;
     * FLAG_NOT_FOCUSABLE keeps its window from taking input focus.
     */
    private void showProgressDialog()
    {
        progressDialog = new ProgressDialog(getActivity(), R.style.MyTheme);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(LocalizationHelper.resolveResource(getContext(), R.string.text_warranty_processing));

        progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        progressDialog.show();
    }

    /**
     * Appends currentPicturePath and the bitmap at the same index. A picture beyond the fourth is
     * dropped without notice, and reaching four disables the camera button.
     */
    void addPicture(Bitmap bitmap)
    {
        if (picturePaths.size() >= 4)
            return;

        picturePaths.add(currentPicturePath);
        pictureBitmaps.add(bitmap);

        if (picturePaths.size() == 4) {
            makePictureButton.setEnabled(false);
        }

        refreshPictureViews();
    }

    /**
     * Removes picture number 1 to 4 only when that slot shows a drawable; an empty slot or any
     * other number changes nothing. Slot n maps to list index n - 1 because the slots mirror the
     * lists in order.
     */
    private void removePicture(int number)
    {
        boolean needRefresh = false;

        if (number == 1 && addPictureButton1.getDrawable() != null) {
            addPictureButton1.setImageBitmap(null);
            removePictureButton1.setVisibility(View.GONE);

            // remove(int) removes by position, not by value.
            picturePaths.remove(number - 1);
            pictureBitmaps.remove(number - 1);

            needRefresh = true;
        }

        if (number == 2 && addPictureButton2.getDrawable() != null) {
            addPictureButton2.setImageBitmap(null);
            removePictureButton2.setVisibility(View.GONE);

            picturePaths.remove(number - 1);
            pictureBitmaps.remove(number - 1);

            needRefresh = true;
        }

        if (number == 3 && addPictureButton3.getDrawable() != null) {
            addPictureButton3.setImageBitmap(null);
            removePictureButton3.setVisibility(View.GONE);

            picturePaths.remove(number - 1);
            pictureBitmaps.remove(number - 1);

            needRefresh = true;
        }

        if (number == 4 && addPictureButton4.getDrawable() != null) {
            addPictureButton4.setImageBitmap(null);
            removePictureButton4.setVisibility(View.GONE);

            picturePaths.remove(number - 1);
            pictureBitmaps.remove(number - 1);

            needRefresh = true;
        }

        // Any removal leaves at most three pictures, so the camera can be used again; the refresh
        // moves later pictures into the freed slot.
        if (needRefresh) {
            makePictureButton.setEnabled(true);
            refreshPictureViews();
        }
    }
    
    /**
     * Decodes the file at currentPicturePath at 1/64 scale, as the chooser callback does; a
     * missing or unreadable file yields null and nothing is added.
     */
    public void loadPictureFromFile()
    {
        File imgFile = new  File(currentPicturePath);

        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inSampleSize = 64;

        Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);

        if (bitmap != null) {
            addPicture(bitmap);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menu_fragment_reporterror_3_message_add, container, false);

        // Shared by subject and message, so an edit to either one re-checks the submit rules.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {

                try {
                    updateSubmitState();
                } catch (DetailsException e) {}
            }
        };

        subjectText = view.findViewById(R.id.text_subject);
        subjectText.addTextChangedListener(textWatcher);

        messageText = view.findViewById(R.id.text_message);
        messageText.addTextChangedListener(textWatcher);
        messageText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // A plain-text input type without the multi-line flag makes the keyboard offer Done
        // instead of a newline key, and KeyboardHideListener handles that key.
        messageText.setRawInputType(InputType.TYPE_CLASS_TEXT);

      messageText.setOnEditorActionListener(new KeyboardHideListener(this));

        addPictureButton1 = view.findViewById(R.id.button_add_picture1);
        addPictureButton2 = view.findViewById(R.id.button_add_picture2);
        addPictureButton3 = view.findViewById(R.id.button_add_picture3);
        addPictureButton4 = view.findViewById(R.id.button_add_picture4);

        addPictureButton1.setTag(DataAdapterHelper.decode(61, ""));
        addPictureButton2.setTag(DataAdapterHelper.decode(-4, ""));
        addPictureButton3.setTag(DataAdapterHelper.decode(4, ""));
        addPictureButton4.setTag(DataAdapterHelper.decode(5, ""));

        // A tap on a slot, whether filled or empty, opens the chooser, and the chosen picture is
        // appended rather than placed in the tapped slot.
        addPictureButton1.setOnClickListener(v -> {
            try {
                attachFileButton.performClick();
            } catch (DetailsException e) {}
        });

        addPictureButton2.setOnClickListener(v -> {
            try {
                attachFileButton.performClick();
            } catch (DetailsException e) {}
        });

        addPictureButton3.setOnClickListener(v -> {
            try {
                attachFileButton.performClick();
            } catch (DetailsException e) {}
        });

        addPictureButton4.setOnClickListener(v -> {
            try {
                attachFileButton.performClick();
            } catch (DetailsException e) {}
        });

        removePictureButton1 = view.findViewById(R.id.button_remove_picture1);
        removePictureButton2 = view.findViewById(R.id.button_remove_picture2);
        removePictureButton3 = view.findViewById(R.id.button_remove_picture3);
        removePictureButton4 = view.findViewById(R.id.button_remove_picture4);

        removePictureButton1.setOnClickListener(v -> {
            try {
                removePicture(1);
            } catch (DetailsException e){}
        });

        removePictureButton2.setOnClickListener(v -> {
            try {
                removePicture(2);
            } catch (DetailsException e) {}
        });

        removePictureButton3.setOnClickListener(v -> {
            try {
                removePicture(3);
            } catch (DetailsException e){}
        });

        removePictureButton4.setOnClickListener(v -> {
            try {
                removePicture(4);
            } catch (DetailsException e) {}
        });

        addCard = view.findViewById(R.id.card_btn_add);
        // Submitting goes through a yes/no confirmation that cannot be dismissed; only Yes calls
        // submitReport, and the dialog closes once the work has been handed off.
        addCard.setOnClickListener((v) -> {

            ConfirmDialog dialog = new ConfirmDialog();

            dialog.setMessage(LocalizationHelper.resolveResource(getContext(), R.string.dialog_msg_are_you_sure));
            dialog.setNoText(LocalizationHelper.resolveResource(getContext(), R.string.button_no));
            dialog.setYesText(LocalizationHelper.resolveResource(getContext(), R.string.button_yes));

            dialog.setNoListener(() -> dialog.dismiss());

            dialog.setYesListener(() -> {
                try {
                    submitReport();

                    dialog.dismiss();
                } catch (DetailsException e) {}
            });

            dialog.setCancelable(false);
            dialog.show(getChildFragmentManager(), DataAdapterHelper.decode(6, ""));

        });

        // The watcher fires only on edits, so the submit rules are applied once here to set the
        // starting state.
        updateSubmitState();

        attachFileButton = view.findViewById(R.id.button_attach_file);

        attachFileButton.setOnClickListener((v) -> {

            ChooserDialog fileChooser = new ChooserDialog(getActivity());

            // Lists only files ending in one of the three given suffixes, hides hidden files and
            // shows files as well as directories.
            fileChooser.withFilter(false, false, new String[] {
                    XorStringHelper.decode("", 493),
                    XorStringHelper.decode("", 85),
                    XorStringHelper.decode("", 12) });

            fileChooser.withStartFile(XorStringHelper.decode("", 86));

            fileChooser.withChosenListener(new PictureLoadCallback(this));

            fileChooser.build();

            fileChooser.show();
        });

        makePictureButton = view.findViewById(R.id.button_make_picture);

        makePictureButton.setOnClickListener((v) -> {

            // Without the permission, this tap only requests it and does not start the camera; the
            // camera starts on a later tap once the permission is granted.
            if (getActivity().checkSelfPermission(XorStringHelper.decode("", 190)) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[] { XorStringHelper.decode("", 531) }, 100);
            } else {
                // The photo is named from a fixed prefix, the current date and a fixed suffix, and
                // is stored in the app's external files directory.
                StringBuilder nameBuilder = new StringBuilder();

                nameBuilder.append(XorStringHelper.decode("", 43));
                nameBuilder.append(AppUtils.getCurrentDate());
                nameBuilder.append(XorStringHelper.decode("", 70));

                String appstorePicturePath = getActivity().getExternalFilesDir( XorStringHelper.decode("", 5)).getPath();

                String pictureName = nameBuilder.toString();

                File newPhotoFile = new File(appstorePicturePath, pictureName);

                Uri photoUri;

                // Set before launching the camera so that onActivityResult can load the photo from
                // this path.
                currentPicturePath = newPhotoFile.getAbsolutePath();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    photoUri = FileProvider.getUriForFile(getActivity(), XorStringHelper.decode("", 11), newPhotoFile);
                }
                else {
                    photoUri = Uri.fromFile(newPhotoFile);
                }

                Intent takePictureIntent = new Intent(XorStringHelper.decode("", 663));

                takePictureIntent.putExtra(XorStringHelper.decode("", 5), photoUri);

                startActivityForResult(takePictureIntent, 1888);
            }
        });

        return super.attachToContainer(view);
    }

    /**
     * Ignores both request and result codes and decodes whatever currentPicturePath names, adding
     * a picture only when the decode succeeds.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        loadPictureFromFile();
    }
}
