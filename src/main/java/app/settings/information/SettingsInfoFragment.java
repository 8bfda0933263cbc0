/*
 * Fills a vertical list with information rows: license account, device id, app version, plotter
 * state and, outside basic plotter mode, knife and mat settings. onCreateView links a RecyclerView
 * to a SettingsAdapter over the items list, then buildInfoItems fills that list and notifies the
 * adapter. A tap on the first row opens the license section of the parent menu. Five quick taps on
 * the third row, counted against a 750 ms watchdog timer, show a dialog whose ready callback
 * stores its result and debug flag on a background thread.
 */
package app.settings.information;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.calibration.SettingsMenuFragment;
import app.devices.DeviceRegistry;
import app.dialogs.ProgressDialogFragment;
import app.entries.ApiClient;
import app.entries.AppSession;
import app.errors.Logger;
import app.store.DebugFlags;
import app.store.LocalizationHelper;
import app.store.PlotterSettings;
import app.ui.fragments.BaseFragment;
import app.util.AppUtils;

import com.midera.cutanduse.activities.XorStringHelper;
import com.midera.cutanduse.dataadapters.DataAdapterHelper;
import com.midera.cutanduse.dataadapters.DeviceItem;
import com.midera.cutanduse.dataadapters.SettingsAdapter;
import com.midera.cutanduse.dataadapters.WrapContentLinearLayoutManager;
import com.plotter.pea.lamelplotterapp.R;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * <h1>Shows the general information and all known data on the
 * connected devices.</h1>
 */
public class SettingsInfoFragment extends BaseFragment
        implements SettingsAdapter.SettingsItemClickListener {

    /**
     * Created in onCreateView and notified by buildInfoItems after each refill.
     */
    private SettingsAdapter adapter; // adapter for the information
    /**
     * Handed to the adapter; buildInfoItems clears and refills this list, so row positions follow
     * the order in which it adds items.
     */
    private ArrayList<DeviceItem> items; // basic information fields

    /**
     * <h1>Creates the view to show above, which holds the information
     * and the prompt for the debug toggle.</h1>
     *
     * @param inflater           To inflate the views.
     * @param container          The container that holds all subviews.
     * @param savedInstanceState Not used.
     * @return The inflated view that shows the current screen.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // build views
        View view = inflater.inflate(R.layout
                        .menu_fragment_settings_information_1_infos,
                container, false);
        RecyclerView recyclerView = view.findViewById(
                R.id.recycler_view);
        // Tells the RecyclerView that its own size does not change when the adapter content
        // changes.
        recyclerView.setHasFixedSize(true);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(
                getActivity(),
                RecyclerView.VERTICAL,
                false);
        recyclerView.setLayoutManager(layoutManager);
        // The list and adapter must exist before buildInfoItems runs, because it clears items and
        // calls adapter.notifyDataSetChanged.
        items = new ArrayList<>();
        adapter = new SettingsAdapter(items, getActivity());
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        buildInfoItems();
        return super.attachToContainer(view);
    }

    /**
     * <h1>Runs as soon as a cell in the list was touched and serves to
     * turn on the debug mode.</h1>
     *
     * @param view      The view of the touched cell.
     * @param position  The position of the touched cell.
     * @param itemModel The data model of the cell.
     */
    @Override
    public void onItemClick(View view, int position, Object itemModel) {

        // Position 0 is the license row, the first item buildInfoItems adds. The cast requires
        // this fragment to be hosted by a SettingsMenuFragment; any other parent makes it throw.
        if (position == 0) {
            ((SettingsMenuFragment) getParentFragment()).open(SettingsMenuFragment.Section.LICENSE, true);
        }

        // debug
        if (position == 2) {
            // Position 2 is the app version row. The first tap of a series starts a timer that
            // ticks every 750 ms and stays active until the taps stop.
            if (timerSubscription == null) {
                timerSubscription = new CompositeDisposable();
                tickObservable =
                        Observable
                                .interval(750, TimeUnit.MILLISECONDS)
                                .subscribeOn(
                                        Schedulers.io()
                                )
                                .observeOn(
                                        AndroidSchedulers.mainThread()
                                );
                // Ticks are observed on the main thread, the same thread that runs onItemClick, so
                // the tick handler and the tap counter never run at the same time.
                timerSubscription.add(
                        tickObservable
                                .subscribe(
                                        tick -> {
                                            // No tap since the previous tick ends the series.
                                            // Example: taps at 0, 300 and 600 ms give tickCount 3;
                                            // the 750 ms tick stores 3, and if no tap follows, the
                                            // 1500 ms tick sees 3 == 3 and resets.
                                            if (tickCount == lastTickCount) {
                                                tickCount = 0;
                                                lastTickCount = 0;
                                                // With the timer set to null, the next tap on row 2
                                                // starts a fresh series with a new timer.
                                                timerSubscription.dispose();
                                                timerSubscription = null;
                                                tickObservable = null;
                                            }
                                            // Also runs after a reset, where both counters are
                                            // already 0.
                                            lastTickCount = tickCount;
                                        }
                                )
                );
            }
            tickCount += 1;
            // Five taps, each within one tick of the previous one, are needed to reach this point;
            // the counter goes back to 0 so later taps start counting again.
            if (tickCount == 5) {
                tickCount = 0;
                // Stops the watchdog so it does not reset counters while the dialog is open.
                if (timerSubscription != null) {
                    timerSubscription.dispose();
                    timerSubscription = null;
                    tickObservable = null;
                }
                ProgressDialogFragment progressDialog = new
                        ProgressDialogFragment();

                // The dialog cannot be dismissed by back press or by touching outside it.
                progressDialog.setCancelable(false);

                // Work that reads the dialog is deferred into this callback and does not run when
                // show is called.
                progressDialog.whenReady(
                        () -> {
                            // log screen
                            progressDialog.logScreenName();

                            // The action runs on an io thread, away from the main thread, because
                            // it sleeps and resets stored settings.
                            Completable.fromAction(
                                    () -> {
                                        // Inside the lambda, this is the fragment, so concurrent
                                        // runs of this block for the same fragment run one at a
                                        // time.
                                        synchronized (this) {
                                            SystemClock.sleep(1000);
                                            // The result is copied into static
                                            // PlotterSettings.debugResult before the state and
                                            // cache are reset and the logger is started.
                                            PlotterSettings.debugResult =
                                                    progressDialog.getResult();

                                            // reset
                                            PlotterSettings.resetState();
                                            PlotterSettings.clearCache();

                                            // Needs the fragment to still be attached when this
                                            // background action runs, since getActivity() is null
                                            // after detach.
                                            Logger.init(
                                                    getActivity().getApplication());
                                            // The debug flag is set last, after the logger has
                                            // been initialised.
                                            DebugFlags.enabled =
                                                    progressDialog.isDebugEnabled();
                                        }

                                    }
                            )
                            .subscribeOn(
                                    Schedulers.io()
                            )
                            .subscribe();
                        }
                );

                // The dialog is added to the child fragment manager under a tag returned by
                // DataAdapterHelper.decode.
                int random = DataAdapterHelper.nextRandomValue();
                progressDialog.show(
                        getChildFragmentManager(),
                        DataAdapterHelper.decode(135, random * 5 % random == 0 ? ""
                                : XorStringHelper.xorWithKey("", 21))
                );
            }
        }
    }

    /**
     * <h1>Runs as soon as a cell in the list was long-touched.</h1>
     *
     * @param view      The view of the touched cell.
     * @param position  The position of the touched cell.
     * @param itemModel The data model of the cell.
     */
    @Override
    public boolean onItemLongClick(View view, int position, Object itemModel) {
        // Long presses are reported as not handled for every row.
        return false;
    }

    @Override
    public void onResume() {
        // The rows are not rebuilt here; they keep the values read when the view was created.
        super.onResume();
    }


    /**
     * <h1>Builds all information fields on the plotter and the knife,
     * together with the app version.</h1>
     */
    private void buildInfoItems() {
        // Clearing first keeps repeated calls from adding duplicate rows.
        items.clear();

        // create lines
        StringBuilder value;
        int random;

        // build license account info
        value = new StringBuilder();
        // Each row text is a localized label, a separator, then the live value, here the account
        // name from ApiClient.
        value.append(LocalizationHelper.resolveResource(
                getContext(), R.string.settings_info_license))
                .append(" ")
                .append(ApiClient.getAccountName());
        random = XorStringHelper.nextRandomValue();
        // Every DeviceItem here gets a title from XorStringHelper, an empty second field, the
        // built text and 0.
        DeviceItem license = new DeviceItem(
                XorStringHelper.xorWithKey(random * 4 % random != 0
                        ? XorStringHelper.xorWithKey("", 88) : "", 2205),
                "", value.toString(), 0);
        // Index 0, the row that opens the license section when tapped.
        items.add(license);

        // build device id info
        value = new StringBuilder();
        value.append(LocalizationHelper.resolveResource(
                getContext(), R.string.settings_info_serial_number))
                .append(" ")
                .append(AppUtils.getDeviceId(getContext()));
        random = XorStringHelper.nextRandomValue();
        DeviceItem serial = new DeviceItem(
                XorStringHelper.xorWithKey(random * 2 % random == 0 ? "" : XorStringHelper.xorWithKey("", 114), 6), "", value.toString(), 0);
        // Index 1, showing the device id from AppUtils.
        items.add(serial);

        // build app info
        value = new StringBuilder();
        random = XorStringHelper.nextRandomValue();
        value.append(LocalizationHelper.resolveResource(
                getContext(), R.string.settings_info_app_version))
                .append(XorStringHelper.xorWithKey(
                        random * 3 % random == 0 ? "" : DataAdapterHelper.decode(31, ""), 22));
        // The version name is followed by a space and the description text from PlotterSettings.
        value.append(AppUtils.getAppVersionName(getContext())).append(" ")
                .append(PlotterSettings.getDescription());
        random = XorStringHelper.nextRandomValue();
        DeviceItem app = new DeviceItem(
                XorStringHelper.xorWithKey(random * 3 % random == 0 ? "" :
                        XorStringHelper.xorWithKey("", 71), 3), "",
                value.toString(), 0);
        // Index 2, the row whose fifth quick tap shows the debug dialog.
        items.add(app);

        // build plotter info
        try {
            value = new StringBuilder();
            // Reads the plotter state from the session transport and shows its registry key. Any
            // exception, for example when no transport is available, falls through to the catch
            // branch.
            DeviceRegistry.Category state = AppSession.getInstance()
                    .transport.getState();
            value.append(LocalizationHelper.resolveResource(
                    getContext(), R.string.settings_info_plotter))
                    .append(" ").append(
                    DeviceRegistry.getKey(state));
        } catch (Exception e) {
            // Starts over so that no partial text from the try branch is kept.
            value = new StringBuilder();
            value.append(LocalizationHelper.resolveResource(
                    getContext(), R.string.settings_info_plotter));
            random = XorStringHelper.nextRandomValue();
            // Fallback text: the label followed by the XorStringHelper text, in place of a state
            // key.
            value.append(XorStringHelper.xorWithKey(
                    random * 3 % random != 0 ? XorStringHelper.xorWithKey("", 17) : "", 3));
        }
        random = XorStringHelper.nextRandomValue();
        DeviceItem plotter = new DeviceItem(
                XorStringHelper.xorWithKey(random * 3 % random != 0 ? XorStringHelper.xorWithKey("", 40) : "", 2107), "", value.toString(), 0);
        // Index 3, added whether or not reading the state succeeded.
        items.add(plotter);

        // Knife and mat rows, indices 4 and 5, are added only when the plotter mode is not BASIC;
        // in basic mode the list has four rows.
        if (PlotterSettings.getPlotterMode() != PlotterSettings.PlotterMode.BASIC.getValue()) {
            // build knife info
            value = new StringBuilder();
            random = XorStringHelper.nextRandomValue();
            value.append(LocalizationHelper.resolveResource(
                    getContext(), R.string.settings_knife))
                    .append(XorStringHelper.xorWithKey(random * 4 % random != 0 ? DataAdapterHelper.decode(2, "") : "", 51));
            // A knife mode that is neither AUTOMATIC nor MANUAL leaves only the label and
            // separator.
            if (PlotterSettings.getKnifeMode() == PlotterSettings.KnifeMode.AUTOMATIC.getValue()) {
                // Building a new StringBuilder from the old text gives the same text as appending
                // to value directly.
                value = new StringBuilder(value.toString()).append(LocalizationHelper.resolveResource(getContext(), R.string.config_knife_automatic));
            } else if (PlotterSettings.getKnifeMode() == PlotterSettings.KnifeMode.MANUAL.getValue()) {
                value = new StringBuilder(value.toString()).append(LocalizationHelper.resolveResource(getContext(), R.string.config_knife_manual));
            }


            random = XorStringHelper.nextRandomValue();
            DeviceItem knife = new DeviceItem(
                    XorStringHelper.xorWithKey(random * 4 % random == 0 ? ""
                            : DataAdapterHelper.decode(48, ""), 495), "", value.toString(), 0);
            items.add(knife);

            // build matt info
            value = new StringBuilder();
            random = XorStringHelper.nextRandomValue();
            value.append(LocalizationHelper.resolveResource(
                    getContext(), R.string.settings_matt))
                    .append(XorStringHelper.xorWithKey(random * 4 % random != 0 ? XorStringHelper.xorWithKey("", 69) : "", 435));
            // Likewise, a device type other than ADHESIVE or NEW adds no type text after the
            // label.
            if (PlotterSettings.getDeviceType() == PlotterSettings.DeviceType.ADHESIVE.getValue()) {
                value = new StringBuilder(value.toString()).append(LocalizationHelper.resolveResource(getContext()
                        , R.string.settings_other_matt_type_adhesive));
            } else if (PlotterSettings.getDeviceType() == PlotterSettings.DeviceType.NEW.getValue()) {
                value = new StringBuilder(value.toString()).append(LocalizationHelper.resolveResource(getContext(), R.string.settings_other_matt_type_new));
            }
            random = XorStringHelper.nextRandomValue();
            DeviceItem matt = new DeviceItem(
                    XorStringHelper.xorWithKey(random * 5 % random == 0 ? ""
                            :
                            XorStringHelper.xorWithKey("", 106), 98), "", value.toString(), 0);

            items.add(matt);
        }

        // UPDATE
        adapter.notifyDataSetChanged();
    }

    /**
     * Static, so the timer is shared by all instances and outlives a single fragment; it is
     * cleared only by the idle tick or the fifth tap.
     */
    private static Observable<Long> tickObservable = null;
    private static CompositeDisposable timerSubscription = null;
    /**
     * Taps on row 2 in the current series; kept per instance, unlike the static timer.
     */
    private int tickCount = 0;
    /**
     * The tap count seen at the previous tick; equality with tickCount means the taps have
     * stopped.
     */
    private int lastTickCount = 0;
}
