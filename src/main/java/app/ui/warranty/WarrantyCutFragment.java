/*
 * Screen for a warranty cut report. Tapping a card starts a camera capture into the app's external
 * files directory, or asks for the missing permission. The returned result loads the photo preview
 * and stores the photo name, warranty flag and photo filter mode in AppSession. sendWarrantyReport
 * later reads that photo name back from AppSession and exports the file. It posts the report on an
 * io thread and hands the outcome to ReportAddedRunnable on the UI thread. One static progress
 * dialog is shared by showProgressDialog, the export step and ReportAddedRunnable, which closes it
 * through hideProgressDialog.
 */
package app.ui.warranty;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import app.entries.AppSession;
import app.entries.ClientInfo;
import app.entries.PayloadBuilder;
import app.entries.RequestQueue;
import app.entries.ApiClient;
import app.export.FileExporter;
import app.errors.Logger;
import app.store.LocalizationHelper;
import app.ui.fragments.BaseFragment;
import app.util.AppUtils;

import com.midera.cutanduse.activities.ActivityTop_v3;
import com.midera.cutanduse.activities.XorStringHelper;
import com.midera.cutanduse.dataadapters.DataAdapterHelper;
import com.plotter.pea.lamelplotterapp.R;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class WarrantyCutFragment extends BaseFragment {

    /**
     * Prefix put in front of the export target name, used both for the queued file and the
     * attachment value.
     */
    private static String exportPrefix;
    private static String payloadTag;
    private ImageView photoView;
    /**
     * Name of the last photo file handed to the camera; stays empty until a capture starts.
     */
    private String photoFileName = "";
    /**
     * Static so the worker thread and ReportAddedRunnable reach the dialog without a fragment
     * instance; null after dismissal.
     */
    private static ProgressDialog progressDialog;

    // Encoded constants, decoded once when the class is loaded
    static {
        int key = XorStringHelper.nextRandomValue();
        exportPrefix = XorStringHelper.xorWithKey(key * 2 % key != 0 ? DataAdapterHelper.transform(50, "") : "", 172);
        key = XorStringHelper.nextRandomValue();
        payloadTag = XorStringHelper.xorWithKey(key * 5 % key == 0 ? "" : XorStringHelper.xorWithKey("", 51), 74);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle)
    {
        View view = layoutInflater.inflate(R.layout.menu_fragment_more_opt_08_warrantycut, viewGroup, false);
        this.photoView = view.findViewById(R.id.image_photo);
        // The only place on this screen that starts a capture; without the permission it asks for
        // it instead of capturing.
        CardView cardView = view.findViewById(R.id.card_btn_add_photo);
        cardView.setOnClickListener(button ->
        {
            int key = XorStringHelper.nextRandomValue();
            if (getActivity().checkSelfPermission(XorStringHelper.xorWithKey(key * 2 % key
                    != 0 ? XorStringHelper.xorWithKey("", 126) : "", 140)) ==
                    PackageManager.PERMISSION_GRANTED)
            {
                // Builds a new file name for the photo and hands its uri to the capture intent
                key = XorStringHelper.nextRandomValue();
                // File name is a fixed prefix, the current date from AppUtils and a fixed suffix.
                StringBuilder nameBuilder = new StringBuilder().append(XorStringHelper.xorWithKey(key * 4 %
                        key == 0 ? "" : XorStringHelper.xorWithKey("", 70), 3)).
                        append(AppUtils.getCurrentDate());
                key = XorStringHelper.nextRandomValue();
                String fileName = nameBuilder.append(XorStringHelper.xorWithKey(key * 5 %
                                key == 0 ? "" : DataAdapterHelper.transform(118, ""), 198)).toString();
                key = XorStringHelper.nextRandomValue();
                File file = new File(getActivity().getExternalFilesDir(XorStringHelper.xorWithKey(key * 4 %
                        key == 0 ? "" : XorStringHelper.xorWithKey("", 91), 3)).
                        getPath(), fileName);
                // Stored before the camera runs, because onActivityResult has only this field to
                // find the photo again.
                photoFileName = fileName;
                Uri uri;
                // From Android N on, a file uri passed to another app is rejected, so the uri
                // comes from FileProvider; older versions take the plain file uri.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    key = XorStringHelper.nextRandomValue();
                    uri = FileProvider.getUriForFile(getActivity(), XorStringHelper.xorWithKey(key * 3 %
                            key == 0 ? "" : XorStringHelper.xorWithKey("", 98), 1365), file);
                }
                else
                {
                    uri = Uri.fromFile(file);
                }
                key = XorStringHelper.nextRandomValue();
                Intent intent = new Intent(XorStringHelper.xorWithKey(key * 2 %
                        key == 0 ? "" : XorStringHelper.xorWithKey("", 96), 1475));
                key = XorStringHelper.nextRandomValue();
                intent.putExtra(XorStringHelper.xorWithKey(key * 5 %
                        key == 0 ? "" : XorStringHelper.xorWithKey("", 23), 184), uri);
                // Request code 1888; onActivityResult checks neither it nor the result code.
                startActivityForResult(intent, 1888);
            }
            else
            {
                key = XorStringHelper.nextRandomValue();
                requestPermissions(new String[]{XorStringHelper.xorWithKey(key * 5 %
                        key == 0 ? "" : DataAdapterHelper.transform(33, ""), 76)}, 100);
            }
        });
        return super.attachToContainer(view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any result, including a cancelled capture, only triggers a reload; loadPhotoPreview
        // changes nothing unless the photo file exists.
        loadPhotoPreview();
    }
    @Override
    public void onResume()
    {
        // Set on every resume rather than once in onCreateView, so returning to this screen
        // restores its title.
        super.onResume();
        ((ActivityTop_v3) getActivity()).
                setTitleBar(LocalizationHelper.resolveResource(getContext(), R.string.navi_menu_text_warranty_cut),
                        "", true);
    }

    /**
     * Static and driven by AppSession, not by this class's fields, so loadPhotoPreview must have
     * stored a photo name first. Runs on the main thread, since it shows a dialog before starting
     * the io worker.
     */
    public static void sendWarrantyReport(Fragment fragment)
    {
        try {
            // the activity as it is now: the fragment loses it when the user leaves the screen meanwhile
            final Activity activity = fragment.getActivity();
            // Must exist before the worker starts, because the export step reads the static field.
            showProgressDialog(activity);
            // Exports the cut file and posts the report off the main thread
            Completable.fromAction(() ->
            {
                FileExporter.selectTargets();
                final ArrayList<PayloadBuilder.KeyValue> attachments = new ArrayList<>();
                final String fileName = AppSession.getInstance().getPhotoFileName();
                final StringBuilder stringBuilder = new StringBuilder();
                // Account id directly followed by the photo name. Spaces are removed only for the
                // export name; the attachment key keeps the original file name.
                final String rawName = stringBuilder.append(AppSession.getInstance().account.getId()).append("").append(fileName)
                        .toString();
                String exportName = rawName.replace(" ", "");
                int key = XorStringHelper.nextRandomValue();
                // Local photo path, built exactly as in loadPhotoPreview: the files directory path
                // joined to the file name with no separator added, so both refer to the same file.
                final String sourcePath = new StringBuilder().append(activity.getExternalFilesDir(
                        XorStringHelper.xorWithKey(key * 5 % key == 0 ? "" : XorStringHelper.xorWithKey("", 50), -54))
                        .getPath()).append("").append(fileName).toString();
                FileExporter.enqueue(sourcePath, new StringBuilder().append(exportPrefix).append(exportName).toString());
                key = XorStringHelper.nextRandomValue();
                String number = XorStringHelper.xorWithKey(key * 4 %
                        key == 0 ? "" : DataAdapterHelper.transform(95, ""), 44);
                // Key is a fixed string plus the photo name; value is the same target name given
                // to enqueue.
                attachments.add(new PayloadBuilder.KeyValue(number + fileName, exportPrefix + exportName));
                // Blocks this io thread until the export ends and gets the shared dialog. A false
                // result skips the request and leaves error 2.
                boolean exported = FileExporter.startExport(activity, progressDialog);
                // Error codes for ReportAddedRunnable: 2 means export failed, 1 means the server
                // status did not match, and 0 means success.
                int error = 2;
                boolean success = false;
                if (exported)
                {
                    key = XorStringHelper.nextRandomValue();
                    String subject = XorStringHelper.xorWithKey(key * 5 %
                            key == 0 ? "" : DataAdapterHelper.transform(13, ""), 1989);
                    key = XorStringHelper.nextRandomValue();
                    String message = XorStringHelper.xorWithKey(key * 4 % key == 0 ? "" : XorStringHelper.xorWithKey("", 40), 147);
                    JSONObject payload = PayloadBuilder.buildPayload(subject, message, ClientInfo.RequestType.REPORT.getCode(),
                            payloadTag, 0, AppSession.getInstance().getAccountId(), attachments);
                    ApiClient client = ApiClient.getInstance();
                    key = XorStringHelper.nextRandomValue();
                    final RequestQueue.Request request = new RequestQueue.Request(
                            XorStringHelper.xorWithKey(key * 4 %
                                    key == 0 ? "" : DataAdapterHelper.transform(126, ""), 219), payload.toString());
                    // Synchronous on the io thread; an exception here or in the JSON parsing below
                    // lands in the subscribe error handler, which reports code 2.
                    final String result = client.sendRequest(request, null);
                    key = XorStringHelper.nextRandomValue();
                    final StringBuilder log = new StringBuilder().append(XorStringHelper.xorWithKey(key * 4 %
                            key == 0 ? "" : XorStringHelper.xorWithKey("", 31), 2597)).append(result);
                    Logger.log(log.toString(), Logger.Level.DEBUG);
                    // Worked case: a status field equal to the expected string, ignoring case,
                    // gives success true and error 0. Any other value gives false and 1. A missing
                    // field throws JSONException and ends in the error handler with 2.
                    JSONObject responseData = new JSONObject(result);
                    key = XorStringHelper.nextRandomValue();
                    final String status = responseData.getString(
                            XorStringHelper.xorWithKey(key * 4 % key == 0 ? "" : XorStringHelper.xorWithKey("", 21), 6));
                    key = XorStringHelper.nextRandomValue();
                    success = status.equalsIgnoreCase(
                            XorStringHelper.xorWithKey(key * 5 %
                                    key == 0 ? "" : DataAdapterHelper.transform(25, ""), -45));
                    error = success ? 0 : 1;
                }
                // Uses the activity captured before the worker, since the fragment may be detached
                // by now; ReportAddedRunnable checks isAdded itself.
                activity.runOnUiThread
                        (
                                new ReportAddedRunnable(fragment, success, error)
                        );
            }).subscribeOn(Schedulers.io()).subscribe(() -> {},
                    // A failed upload or request ends like a failed export: progress closed, message shown.
                    error -> activity.runOnUiThread(new ReportAddedRunnable(fragment, false, 2)));
        } catch (CutException ignored) {

        }

    }
    /**
     * Package-private entry point used by ReportAddedRunnable once a report attempt ends.
     */
    static void hideProgressDialog()
    {
        dismissProgressDialog();
    }

    /**
     * Dismisses and cancels, then clears the field, so no dialog counts as open until the next
     * showProgressDialog.
     */
    private static void dismissProgressDialog() {
        try {
            progressDialog.dismiss();
            progressDialog.cancel();
            progressDialog = null;
        } catch (CutException ignored) {

        }
    }

    private static void showProgressDialog(Activity activity)
    {
        // Overwrites whatever dialog reference the static field held before.
        progressDialog = new ProgressDialog(activity, R.style.MyTheme);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(LocalizationHelper.resolveResource(activity, R.string.text_warranty_processing));
        // FLAG_NOT_FOCUSABLE keeps the dialog window from taking input focus.
        progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        progressDialog.show();
    }
    /**
     * Builds the photo path the same way sendWarrantyReport does. Only an existing file updates
     * the preview and the session values that sendWarrantyReport later reads.
     */
    public void loadPhotoPreview() {
        final StringBuilder stringBuilder = new StringBuilder();
        int key = XorStringHelper.nextRandomValue();
        File file = new File(stringBuilder.append(getActivity().getExternalFilesDir(
                        XorStringHelper.xorWithKey(key * 4 %
                                key == 0 ? "" : XorStringHelper.xorWithKey("", 47), 105)).
                getPath()).append("").append(photoFileName).toString());
        if (file.exists()) {
            this.photoView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
            // Marks the session as a warranty case and switches to photo filter mode before the
            // activity refreshes its content.
            AppSession.getInstance().setWarranty(true);
            AppSession.getInstance().setPhotoFileName(photoFileName);
            AppSession.getInstance().setFilterMode(AppSession.FilterMode.PHOTO);
            ((ActivityTop_v3) getActivity()).updateContent();
        }

    }
}
