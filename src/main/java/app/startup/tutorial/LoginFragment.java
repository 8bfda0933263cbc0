/*
 * License entry step of the startup tutorial. The user types a code or scans one; each text change
 * decides whether the activity's navigation is enabled. A submitted or scanned code goes through
 * handleLicenseInput, which either queues a request on ApiClient with device details or, for codes
 * with a decoded prefix, lets applyLicenseCode change PlotterSettings directly and show a toast.
 * licenseInput is shared by all these paths and is null until onCreateView runs, which is why
 * onStepEnter and onResume check it.
 */
package app.startup.tutorial;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;

import app.entries.ApiClient;
import app.entries.PayloadBuilder;
import app.entries.RequestQueue;
import app.store.DebugFlags;
import app.store.LocalizationHelper;
import app.store.PlotterSettings;
import app.toast.ToastHelper;
import app.ui.fragments.BaseFragment;
import app.util.AppUtils;

import com.midera.cutanduse.activities.ActivityStartupTutorial;
import com.midera.cutanduse.activities.XorStringHelper;
import com.midera.cutanduse.dataadapters.DataAdapterHelper;
import com.plotter.pea.lamelplotterapp.R;

import io.github.drararo.quickie.ScanContract;
import io.github.drararo.quickie.ScanResult;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

public class LoginFragment extends BaseFragment {
    /**
     * Registered in onCreateView and launched by the scan button; its result is delivered to
     * onScanResult.
     */
    private ActivityResultLauncher<Void> scanLauncher = null;
    /**
     * Code entry box, set in onCreateView and read by the watcher, the editor action,
     * submitLicenseCode and handleLicenseInput.
     */
    EditText licenseInput;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.startuptutorial_fragment_login, container, false);

        licenseInput = view.findViewById(R.id.text_license_manualy);
        licenseInput.clearFocus();

        // Navigation is only enabled while the text has the form of a license code
        licenseInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text is skipped, so clearing the box leaves the navigation state as it
                // was.
                if (!s.toString().isEmpty()) {
                    String[] foundTokens = s.toString().split(" ");
                    // Two forms enable navigation: a single token of exactly 15 characters, e.g.
                    // "ABCDE12345FGHIJ", or exactly two space-separated tokens whose first equals
                    // a decoded keyword ignoring case. Anything else, such as a 14-character
                    // single token or three tokens, disables it.
                    boolean withValidLength = foundTokens.length == 1 && s.length() == 15;
                    if (!withValidLength
                            && (foundTokens.length != 2
                            || !foundTokens[0].equalsIgnoreCase(XorStringHelper.decode("", 6)))) {
                        // Disable navigation
                        ((ActivityStartupTutorial) getActivity()).setNavigationEnabled(false);
                    } else {
                        // Enable navigation
                        ((ActivityStartupTutorial) getActivity()).setNavigationEnabled(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        licenseInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is handled and consumed; other actions return false so
                // default handling continues.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // The keyboard path demands a total length of exactly 15, so the two-token
                    // form accepted by the watcher is submitted here only if it is also 15
                    // characters long; otherwise a toast about the length is shown.
                    if (licenseInput.getText().length() == 15) {
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(DataAdapterHelper.decode(4, ""));
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        submitLicenseCode();
                    } else {
                        ToastHelper.showLongToast(LocalizationHelper.resolveResource(getContext(), R.string.startup_login_licensecode_invalid_text_length));
                    }
                    return true;
                }
                return false;
            }
        });
        // The scanner contract takes no input and hands back a ScanResult to onScanResult.
        scanLauncher = registerForActivityResult(new ScanContract(), this::onScanResult);

        Button scanButton = view.findViewById(R.id.button_scan);
        scanButton.setOnClickListener(v -> {
            try {
                scanLauncher.launch(null);
            } catch (LoginFlowException caught184) {
            }
        });

        return super.attachToContainer(view);
    }

    public void onScanResult(ScanResult result) {
        // Only a successful scan is used; any other ScanResult is ignored.
        if (result instanceof ScanResult.Success) {
            String code = ((ScanResult.Success) result).getContent().getRawValue();
            LoginFragment ref = this;
            // The wait runs on an io-scheduler thread, polling isReady every 5 ms, so the UI
            // thread is not held; the code is then posted back to the UI thread because
            // handleLicenseInput changes views.
            Completable.fromAction(() -> {
                // Wait for the client to get ready
                while (!ApiClient.getInstance().isReady()) {
                    try {
                        Thread.sleep(5L);
                    } catch (InterruptedException e) {
                    }
                }

                // ref is the fragment captured before the background work; its activity is looked
                // up only once the client is ready.
                ref.getActivity().runOnUiThread(() -> {
                    try {
                        ref.handleLicenseInput(code);
                    } catch (LoginFlowException caught197) {
                    }
                });
            }).subscribeOn(Schedulers.io()).subscribe();
        }
    }

    public void submitLicenseCode() {
        try {
            handleLicenseInput(licenseInput.getText().toString());
        } catch (LoginFlowException caught209) {
        }
    }

    @Override
    public void onStepEnter(Activity context) {
        super.onStepEnter(context);
        // licenseInput is null if the step is entered before onCreateView has run.
        if (licenseInput != null) {
            // Clearing fires the watcher, which ignores empty text, so the disable below alone
            // sets navigation.
            licenseInput.setText("");
        }
        // Disable navigation until a valid license code is entered.
        ((ActivityStartupTutorial) context).setNavigationEnabled(false);
    }

    @Override
    public void onDetach(Activity context) {
        try {
            super.onDetach(context);
        } catch (LoginFlowException caught216) {
        }
    }

    public void handleLicenseInput(String code) {
        // setText fires the watcher at once, which may enable navigation for a well-formed code;
        // the disable that follows overrides it.
        licenseInput.setText(code);
        licenseInput.clearFocus();
        // Disable navigation while the code is processed.
        ((ActivityStartupTutorial) getActivity()).setNavigationEnabled(false);

        try {
            // Pauses the calling thread for 50 ms; on the scan and keyboard paths that is the UI
            // thread.
            Thread.sleep(50L);
        } catch (InterruptedException e) {
        }

        // The code is lower-cased before being compared with a decoded prefix: codes without it go
        // to the server, codes with it are handled by applyLicenseCode.
        if (!code.toLowerCase().startsWith(XorStringHelper.decode("", -42))) {
            // Send the code together with device details
            String deviceId = AppUtils.getDeviceId(getContext());
            String deviceModel = AppUtils.getDeviceModelName();
            // The request carries a decoded target string, the string form of PayloadBuilder's
            // record of device ID, code and model, and a false flag; this method does not
            // re-enable navigation afterwards.
            ApiClient.getInstance().enqueue(new RequestQueue.Request(XorStringHelper.decode("", 1295), PayloadBuilder.buildRecord(deviceId, code, deviceModel).toString(), false));
        } else {
            // Apply the code locally
            applyLicenseCode(code);
            // The emptied box is ignored by the watcher, so navigation stays disabled.
            licenseInput.setText("");
        }
    }

    /**
     * Compares the code, ignoring case, with four decoded codes. A match marks the license
     * invalid, clears it, sets licenseType to 1, 2, 3 or 4 in that order, saves, refreshes
     * PlotterSettings and toasts getLicenseFile(); any other code toasts a decoded message and
     * changes no settings.
     */
    private void applyLicenseCode(String inputCode) {
        String statusMsg;

        if (inputCode.equalsIgnoreCase(DataAdapterHelper.decode(5, ""))) {
            PlotterSettings.setLicenseValid(false);
            PlotterSettings.clearLicense();
            PlotterSettings.licenseType = 1;
            PlotterSettings.save();
            PlotterSettings.refresh();
            statusMsg = PlotterSettings.getLicenseFile();
        } else if (inputCode.equalsIgnoreCase(DataAdapterHelper.decode(287, ""))) {
            PlotterSettings.setLicenseValid(false);
            PlotterSettings.clearLicense();
            PlotterSettings.licenseType = 2;
            PlotterSettings.save();
            PlotterSettings.refresh();
            statusMsg = PlotterSettings.getLicenseFile();
        } else if (inputCode.equalsIgnoreCase(DataAdapterHelper.decode(60, ""))) {
            PlotterSettings.setLicenseValid(false);
            PlotterSettings.clearLicense();
            PlotterSettings.licenseType = 3;
            PlotterSettings.save();
            PlotterSettings.refresh();
            statusMsg = PlotterSettings.getLicenseFile();
        } else if (inputCode.equalsIgnoreCase(DataAdapterHelper.decode(3717, ""))) {
            PlotterSettings.setLicenseValid(false);
            PlotterSettings.clearLicense();
            PlotterSettings.licenseType = 4;
            PlotterSettings.save();
            PlotterSettings.refresh();
            statusMsg = PlotterSettings.getLicenseFile();
        } else {
            statusMsg = DataAdapterHelper.decode(2331, "");
        }

        ToastHelper.showLongToast(statusMsg);
    }

    @Override
    public void onResume() {
        try {
            super.onResume();

            // With debug flags on, the box is prefilled and navigation is forced on; the explicit
            // enable overrides whatever the watcher decided for the prefilled text.
            if (DebugFlags.enabled) {
                if (licenseInput != null) {
                    licenseInput.setText(DebugFlags.prefillCode);
                }
                ((ActivityStartupTutorial) getActivity()).setNavigationEnabled(true);
            }
        } catch (LoginFlowException caught266) {
        }
    }

    @Override
    public void logScreenName() {
        super.logScreenName();
    }
}
