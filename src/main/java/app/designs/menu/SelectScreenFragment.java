/*
 * Shows a menu screen with two cards, each of which narrows the session's entry list to one tag
 * and then either resends the stored code or opens a QR scanner. A card is disabled when the entry
 * list lacks its tag. The restore switch is shown only in debug, active-account or local mode, and
 * it is disabled when no design is selected. A scan result is logged and then handled on an IO
 * thread once the API client reports ready: some fixed contents change debug or settings state,
 * and any other content becomes the session code and is enqueued as a request. submitCut and
 * showScanError work on the shared AppSession and PlotterSettings singletons and report back to
 * the parent fragment, which they cast to MainActivityHost.
 */
package app.designs.menu;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import app.store.DebugFlags;
import app.store.LocalizationHelper;
import app.store.PlotterSettings;
import app.errors.Logger;
import app.entries.ApiClient;
import app.entries.AppSession;
import app.entries.ClientInfo;
import app.entries.EntryList;
import app.entries.RequestQueue;
import app.ui.fragments.BaseFragment;

import com.midera.cutanduse.activities.ActivityTop_v3;
import com.midera.cutanduse.activities.XorStringHelper;
import com.midera.cutanduse.dataadapters.DataAdapterHelper;
import com.plotter.pea.lamelplotterapp.R;

import app.toast.ToastHelper;

import io.github.drararo.quickie.ScanContract;
import io.github.drararo.quickie.ScanResult;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

public class SelectScreenFragment extends BaseFragment {

    /**
     * Bound in onCreateView; requestLastCut reads both, so it can only run after the view exists.
     */
    SwitchCompat restoreSwitch;
    LinearLayout restoreLayout;

    /**
     * Holds the code accepted by submitCut, which copies it into PlotterSettings.code;
     * showScanError resets it to "".
     */
    private String lastCode="";
    /**
     * Registered in onCreateView and null before that, so requestLastCut's scanner branch depends
     * on the view having been created.
     */
    private ActivityResultLauncher resultLauncher = null;


    /**
     * Stores the switch state in the session first, so the choice is kept even when the scanner
     * opens. The restore path needs all three conditions: for example, a visible but disabled
     * switch (no design selected) still launches the scanner.
     */
    private void requestLastCut() {
        AppSession session = AppSession.getInstance();
        session.setRestoreLast(restoreSwitch.isChecked());

        if(((restoreLayout.getVisibility() == View.VISIBLE) && restoreSwitch.isEnabled() )  && restoreSwitch.isChecked())
        {
            // Both branches set the session code before enqueueing, so the session holds the same
            // code that is sent, prefixed by a looked-up string.
            if (DebugFlags.localMode) {
                AppSession.getInstance().setCode(DebugFlags.localCode);
                ApiClient.getInstance().enqueue(new RequestQueue.Request(String.format("%s%s",DataAdapterHelper.lookupString(3, ""), DebugFlags.localCode), null));
            } else {
                AppSession.getInstance().setCode(PlotterSettings.code);
                ApiClient.getInstance().enqueue(new RequestQueue.Request(String.format("%s%s",DataAdapterHelper.lookupString(1653, ""), PlotterSettings.code), null));
            }
        }
        else
            resultLauncher.launch(null);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle state) {
        View view = inflater.inflate(R.layout.menu_fragment_designs_04_selectscreenback, group, false);

        // The entry list is shared through the session; clearing its label means no tag filter is
        // set until a card is tapped.
        EntryList entries = AppSession.getInstance().clientInfo.getEntries();

        entries.clearLabel();

        ScanContract scanContract = new ScanContract();
        // Registration happens here, during view creation, because AndroidX allows registering
        // result callbacks only before the fragment is started.
        resultLauncher = registerForActivityResult(scanContract, this::onScanResult);

        restoreLayout = view.findViewById(R.id.layout_restore_last);
        restoreSwitch = view.findViewById(R.id.switch_restore_last);
        restoreSwitch.setChecked(AppSession.getInstance().isRestoreLast());

        // An empty or null selected design disables the switch, so requestLastCut always falls
        // through to the scanner in that case.
        if(DebugFlags.debugEnabled || ApiClient.isAccountActive()) {
            restoreLayout.setVisibility(View.VISIBLE);
            if((PlotterSettings.getSelectedDesign() == null) || (PlotterSettings.getSelectedDesign() != null && PlotterSettings.getSelectedDesign().equalsIgnoreCase(""))){
                restoreSwitch.setEnabled(false);
            }
        }

        // Checked independently of the block above, so local mode shows the layout even when debug
        // is off and the account is inactive.
        if(DebugFlags.localMode) {
            restoreLayout.setVisibility(View.VISIBLE);
            if((PlotterSettings.getSelectedDesign() == null) || (PlotterSettings.getSelectedDesign() != null && PlotterSettings.getSelectedDesign().equalsIgnoreCase(""))){
                restoreSwitch.setEnabled(false);
            }
        }


        CardView screenCard = view.findViewById(R.id.card_btn_screen);
        // The label is set and the entries reloaded before requestLastCut, so the request or scan
        // follows the tag this card chose.
        screenCard.setOnClickListener(v -> {
            try {
                entries.setLabel(EntryList.filterTagA);
                entries.reload();

                requestLastCut();

            } catch (CancelException ex) {

            }
        });

        CardView bodyCard = view.findViewById(R.id.card_btn_body);
        bodyCard.setOnClickListener(v -> {
            try {
                entries.setLabel(EntryList.filterTagB);
                entries.reload();


                requestLastCut();

            } catch (CancelException ex) {

            }
        });


        // A disabled card does not fire its click listener, so a tag missing from the entries can
        // never be chosen.
        if (!entries.containsTag(EntryList.filterTagA)) {
            screenCard.setCardBackgroundColor(Color.parseColor(DataAdapterHelper.lookupString(3, "")));
            screenCard.setEnabled(false);
        }

        if (!entries.containsTag(EntryList.filterTagB)) {
            bodyCard.setCardBackgroundColor(Color.parseColor(DataAdapterHelper.lookupString(100, "")));
            bodyCard.setEnabled(false);
        }

        ImageView modelImageView = view.findViewById(R.id.image_model_view);
        AppSession session = AppSession.getInstance();
        ClientInfo.Design design = session.clientInfo.getDesign();

        // The image is fetched only when a name exists and differs from a looked-up string; Glide
        // loads base path plus name and shows a spinning drawable until it arrives.
        if (design.imageName != null && !design.imageName.equals(DataAdapterHelper.lookupString(369, ""))) {
            CircularProgressDrawable progressBar = new CircularProgressDrawable(getContext());
            progressBar.setStrokeWidth(15f);
            progressBar.setCenterRadius(60f);
            progressBar.start();

            com.bumptech.glide.Glide.with(getContext()).load(PlotterSettings.getBasePath() + design.imageName).placeholder(progressBar).into(modelImageView);
        }

        // The request code 100 only tags the permission callback delivered to the activity.
        if (ContextCompat.checkSelfPermission(getActivity(), DataAdapterHelper.lookupString(64, "")) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{DataAdapterHelper.lookupString(275, "")}, 100);
        }

        // The base class wraps the inflated view before it is returned.
        return super.attachToContainer(view);
    }


    /**
     * Only successful scans are handled; any other ScanResult is ignored.
     */
    public void onScanResult(ScanResult result) {
        if (result instanceof ScanResult.Success) {
            ScanResult.Success success = (ScanResult.Success) result;
            String content = success.getContent().getRawValue();

            String tag = XorStringHelper.xorWithKey("", 91) + content;
            Logger.log(tag, Logger.LogLevel.INFO);

            // Polls readiness every 5 ms on the IO scheduler so the UI thread is not blocked. An
            // interrupt is swallowed and polling continues, and handleScanText then runs on that
            // background thread.
            Completable.fromAction(() -> {
                // wait until the API client is ready before handling the scanned code
                while (!ApiClient.getInstance().isReady()) {
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException ex) {

                    }
                }

                Logger.log(XorStringHelper.xorWithKey("", 62), Logger.LogLevel.INFO);

                handleScanText(content);
            }).subscribeOn(Schedulers.io()).subscribe();
        }
    }

    /**
     * Both strings are parsed up front; a NumberFormatException lands in the catch below and is
     * reported as FAIL with its message.
     */
    public void submitCut(String code, String cut, String foil) {
        try {
            int quantity = Integer.parseInt(cut);
            int index = Integer.parseInt(foil);

            ClientInfo info = AppSession.getInstance().clientInfo;
            ClientInfo.Tag tag = info.getTag();
            ClientInfo.FoilSize foilSize = info.getFoilSize();

            boolean ok = true;
            // Applies only when foil mode is on and no foil is current: a foil size must exist and
            // be of type 2, or the method throws.
            if (AppSession.getInstance().clientInfo.getCurrentFoil() == null && AppSession.getInstance().isFoil()) {
                if (foilSize != null) {
                    if (foilSize.type != 2) {
                        throw new Exception(LocalizationHelper.resolveResource(getContext(), R.string.text_foil_size_error));
                    }
                } else {
                    throw new Exception(XorStringHelper.xorWithKey("", 55));
                }
            }

            if (ok) {
                lastCode = code;

                // For example, a cut of "0" or "-1" throws here, but lastCode has already been set
                // above.
                if (quantity <= 0) {
                    throw new Exception(XorStringHelper.xorWithKey("", 76));
                }

                EntryList entries = AppSession.getInstance().clientInfo.getEntries();
                // Filtering to the tag's name must leave at least one entry, otherwise the
                // material is reported as invalid.
                entries.filterByTag(tag.name);

                if (entries.getItems().size() == 0) {
                    throw new Exception(LocalizationHelper.resolveResource(getContext(), R.string.text_invalid_material));
                }

                entries.removeKnownEntries();

                if (AppSession.getInstance().isFoil()) {
                    // In foil mode the scanned quantity may not be below the session quantity:
                    // with a session quantity of 5, a cut of "3" fails and "5" passes.
                    if (AppSession.getInstance().getQuantity() > quantity) {
                        throw new Exception(LocalizationHelper.resolveResource(getContext(), R.string.cutresult_invalid_quantity));
                    }
                }
                // The code is persisted and the settings reset before the record is built, and the
                // record copies code, quantity, index and the tag's material.
                PlotterSettings.code = lastCode;
                PlotterSettings.reset();
                ClientInfo.Record record = new ClientInfo.Record();
                record.code = lastCode;
                record.quantity = quantity;
                record.index = index;
                record.material = tag.material;
                info.addRecord(record);

                // A pending session clears its flag and navigates from saved state; otherwise the
                // host is told to move on.
                if (AppSession.getInstance().isPending()) {
                    AppSession.getInstance().setPending(false);
                    DesignSelectFragment.navigateFromState(getParentFragment());
                } else {
                    ((MainActivityHost) getParentFragment()).handleAction(MainActivityHost.Action.NEXT);
                }
            }
        } catch (Exception ex) {
            // Every failure above ends here: its message becomes the status message and the host
            // gets FAIL.
            AppSession session = AppSession.getInstance();
            session.setStatusMessage(ex.getMessage());

            MainActivityHost mainActivityHost = (MainActivityHost) getParentFragment();
            mainActivityHost.handleAction(MainActivityHost.Action.FAIL);
        }
    }

    /**
     * Branches are tried in order and the first match wins. Matches ignore case except the prefix
     * branch, which uses a case-sensitive startsWith.
     */
    public void handleScanText(String content) {
        if (content.equalsIgnoreCase(DataAdapterHelper.lookupString(113, ""))) {
            ToastHelper.showLongToast(DataAdapterHelper.lookupString(215, ""));
            // The flag is set before reset and clearState, and the logger is re-initialised with
            // the application afterwards.
            PlotterSettings.resetRequested = true;
            PlotterSettings.reset();
            PlotterSettings.clearState();
            Logger.init(getActivity().getApplication());
        } else if (content.equalsIgnoreCase(DataAdapterHelper.lookupString(4, ""))) {
            ToastHelper.showLongToast(DataAdapterHelper.lookupString(2419, ""));
            PlotterSettings.resetRequested = false;
            PlotterSettings.reset();
            PlotterSettings.clearState();
        } else if (content.equalsIgnoreCase(DataAdapterHelper.lookupString(-64, ""))) {
            ToastHelper.showLongToast(DataAdapterHelper.lookupString(3, ""));
            DebugFlags.verbose = true;
        } else if (content.equalsIgnoreCase(DataAdapterHelper.lookupString(-66, ""))) {
            ToastHelper.showLongToast(DataAdapterHelper.lookupString(17, ""));
            DebugFlags.verbose = false;
        } else if (content.equalsIgnoreCase(DataAdapterHelper.lookupString(4, ""))) {
            ToastHelper.showLongToast(DataAdapterHelper.lookupString(96, ""));
            DebugFlags.quantityMode = true;
        } else if (content.startsWith(DataAdapterHelper.lookupString(2, ""))) {
            // The count is the content with a looked-up string removed. Text that does not parse
            // counts as 0, and a count of 0 or less changes nothing; for example, 12 shows the
            // prefix plus "12", turns quantityMode off and stores 12.
            String countText = content.replace(DataAdapterHelper.lookupString(103, ""), "");
            int count;
            try {
                count = Integer.parseInt(countText);
            } catch (NumberFormatException ex) {
                // not a number: passed over like a count of 0
                count = 0;
            }

            if (count > 0) {
                StringBuilder message = new StringBuilder();

                message.append(DataAdapterHelper.lookupString(969, "")).append(count);

                ToastHelper.showLongToast(message.toString());
                DebugFlags.quantityMode = false;
                DebugFlags.quantityValue = count;
            }
        } else if (content.equalsIgnoreCase(DataAdapterHelper.lookupString(3, ""))) {
            DebugFlags.debugEnabled = true;
        } else {
            // Any content matching no command becomes the session code and is sent with a
            // looked-up prefix.
            AppSession.getInstance().setCode(content);

            ApiClient.getInstance().enqueue(new RequestQueue.Request(String.format("%s%s", DataAdapterHelper.lookupString(621, ""), content), null));
        }
    }

    /**
     * Every check runs, so a later match overwrites an earlier one. If none matches, message stays
     * null and null is stored as the status message.
     */
    public void showScanError(String content) {
        String message = null;

        if (content.equalsIgnoreCase(DataAdapterHelper.lookupString(6, ""))) {
            message = LocalizationHelper.resolveResource(getContext(), R.string.cutresult_invalid_qr_code);
        }
        if (content.equalsIgnoreCase(DataAdapterHelper.lookupString(-110, ""))) {
            message = LocalizationHelper.resolveResource(getContext(), R.string.cutresult_invalid_quantity);
        }
        if (content.equalsIgnoreCase(DataAdapterHelper.lookupString(423, ""))) {
            message = LocalizationHelper.resolveResource(getContext(), R.string.cutresult_invalid_foil);
        }
        if (content.equalsIgnoreCase(DataAdapterHelper.lookupString(5, ""))) {
            message = LocalizationHelper.resolveResource(getContext(), R.string.cutresult_invalid_qrcode_not_active);
        }
        if (content.equalsIgnoreCase(DataAdapterHelper.lookupString(4, ""))) {
            message = LocalizationHelper.resolveResource(getContext(), R.string.cutresult_invalid_undefined_error);
        }
        AppSession session = AppSession.getInstance();
        session.setStatusMessage(message);


        ((MainActivityHost) getParentFragment()).handleAction(MainActivityHost.Action.FAIL);


        // After reporting the failure, the kept code and the persisted code are both cleared and
        // the settings reset.
        lastCode = "";
        PlotterSettings.code = lastCode;
        PlotterSettings.reset();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The title is brand and model joined by one space; the host activity is cast to
        // ActivityTop_v3 to set it.
        ClientInfo.Design design = AppSession.getInstance().clientInfo.getDesign();

        StringBuilder builder = new StringBuilder();
        builder.append(design.brand);
        builder.append(" ");
        builder.append(design.model);
        String headerTitle = builder.toString();

        ((ActivityTop_v3) getActivity()).setTitleBar(headerTitle, "", true);

    }
}
