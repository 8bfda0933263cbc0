/*
 * Drives the settings screens of the main activity through their lists, as a user would, and
 * checks what each choice stores in PlotterSettings, AppUtils or the session. Every test starts
 * the activity through ActivityStarter. It finds rows by adapter position after forcing a layout,
 * taps them and runs the main looper with idle so that clicks and fragment changes take effect.
 * USB tests link a PlotterStandIn through PlotterUsbShadow; the PlotterStandIn records each
 * command it gets. tearDown resets the starter and the shared singletons so the next test starts
 * from an empty session.
 */
package app.calibration;

import static app.ActivityStarter.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.ActivityStarter;
import app.dialogs.CommOptionsDialog;
import app.dialogs.ConfirmDialog;
import app.entries.ApiClient;
import app.entries.AppSession;
import app.entries.ClientInfo;
import app.entries.UsbTransport;
import app.main.core.ui.menu.MenuFragment;
import app.settings.information.LicenseFragment;
import app.settings.information.SettingsInfoFragment;
import app.store.PlotterSettings;
import app.util.AppUtils;

import com.midera.cutanduse.activities.ActivityStartupTutorial;
import com.midera.cutanduse.activities.ActivityTop_v3;
import com.midera.cutanduse.connection.PlotterUsbShadow;
import com.plotter.pea.lamelplotterapp.R;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import standin.PlotterStandIn;

/** The settings jobs C1-C6, each from the settings menu of ActivityTop_v3 (started directly, behind the licence check). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlotterUsbShadow.class)
public class SettingsMenuTest {

    /**
     * One starter per test instance; its stop in tearDown closes the activity the test opened
     * last.
     */
    private final ActivityStarter starter = new ActivityStarter();
    /**
     * Records the commands the app sends over USB and answers with the state set on it.
     */
    private final PlotterStandIn plotter = new PlotterStandIn();

    @After
    public void tearDown() throws Exception {
        starter.stop();
        // The transport singleton is stopped and dropped, and the session loses its reference, so
        // a USB link cannot carry over into another test.
        UsbTransport.getInstance().stop();
        UsbTransport.instance = null;
        AppSession.getInstance().transport = null;
        AppSession.getInstance().clientInfo.getCutPresets().clear();
    }

    /** The main activity's More menu opens the settings menu. */
    private SettingsMenuFragment openSettings() {
        // Starts a new main activity on every call, so a second call in one test gives a new
        // activity and menu.
        MenuFragment menu = ActivityStarter.openMore(starter.startMain());
        menu.showFragment(menu.createFragment(MenuFragment.Screen.SETTINGS), true);
        idle();
        return (SettingsMenuFragment) menu.getChildFragmentManager().findFragmentById(R.id.frame_more);
    }

    private static RecyclerView list(Fragment fragment) {
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        // A RecyclerView binds rows only during layout, so the list is measured and laid out at
        // 480x1600 px on every call; without that, findViewHolderForAdapterPosition returns null
        // and the click or read fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    private static void click(Fragment fragment, int row) {
        list(fragment).findViewHolderForAdapterPosition(row).itemView.performClick();
        idle();
    }

    private static Fragment shown(SettingsMenuFragment settings) {
        return settings.getChildFragmentManager().findFragmentById(R.id.frame_settings);
    }

    private static Fragment open(SettingsMenuFragment settings, SettingsMenuFragment.Section section) {
        // The row index is the section's place in SettingsMenuFragment.MENU, which holds only
        // while the list shows MENU in that order.
        click(settings, java.util.Arrays.asList(SettingsMenuFragment.MENU).indexOf(section));
        return shown(settings);
    }

    private static String rowText(Fragment fragment, int row) {
        return ((TextView) list(fragment).findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.cv_text)).getText().toString();
    }

    private static boolean marked(Fragment fragment, int row) {
        ImageView check = list(fragment).findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.cv_image_checkbox);
        // A marked row has a check drawable; an unmarked one has none.
        return check.getDrawable() != null;
    }

    // C1: the chosen language becomes the app's locale (and is saved); its row is marked; no flag for
    // an unknown code
    @Test
    public void languageChoiceSwitchesTheLocale() {
        SettingsMenuFragment settings = openSettings();
        LanguageSettingsFragment language = (LanguageSettingsFragment) open(settings, SettingsMenuFragment.Section.LANGUAGE);
        // Each entry holds a language code before its first underscore, and the list has one row
        // per entry.
        String[] entries = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.settings_country_arrays);
        assertEquals(entries.length, list(language).getAdapter().getItemCount());

        click(language, 1);
        // An entry without an underscore would make indexOf return -1, and substring would throw.
        String code = entries[1].substring(0, entries[1].indexOf('_'));
        assertEquals(code, AppUtils.getLanguageCode(language.getContext()));
        assertTrue(marked(shown(settings), 1));
        assertFalse(marked(shown(settings), 0));
        // An unknown code gives 0, no flag resource.
        assertEquals(0, LanguageSettingsFragment.getFlagResource("xx"));

        // after a restart the launcher applies the saved language again
        AppUtils.setAppLocale(RuntimeEnvironment.getApplication(), entries[0].substring(0, entries[0].indexOf('_')));
        // The locale was first set back to the first entry, so this passes only if creating the
        // launcher applies the saved choice again.
        Robolectric.buildActivity(ActivityStartupTutorial.class).create();
        assertEquals(code, AppUtils.getLanguageCode(RuntimeEnvironment.getApplication()));
    }

    // C2: USB is stored as the link; the Bluetooth list shows the paired devices, picks up a newly
    // paired one on the 3 s reload and stores the one connected to
    @Test
    public void communicationAndBluetoothList() {
        // Timers run on the test clock, so the 3 s Bluetooth reload happens only at advanceTimeBy;
        // io work runs in place.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the screen opens, since the screen reads the paired devices.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        HashSet<BluetoothDevice> paired = new HashSet<>();
        paired.add(device("Plotter A", "00:11:22:33:44:01"));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(paired);
        // The INCH_13 mode with Bluetooth on is the start state; the communication list then has
        // two rows, Bluetooth first and USB second.
        PlotterSettings.plotterMode = PlotterSettings.PlotterMode.INCH_13.getValue();
        PlotterSettings.bluetoothEnabled = true;

        SettingsMenuFragment settings = openSettings();
        Fragment communication = open(settings, SettingsMenuFragment.Section.COMMUNICATION);
        assertEquals(2, list(communication).getAdapter().getItemCount());
        click(communication, 1);
        // Tapping the USB row turns Bluetooth off and marks that row.
        assertFalse(PlotterSettings.bluetoothEnabled);
        assertTrue(marked(communication, 1));

        click(communication, 0);
        Fragment bluetooth = shown(settings);
        assertTrue(bluetooth instanceof BluetoothSettingsFragment);
        // One more idle lets the Bluetooth screen's first load of paired devices land.
        idle();
        assertEquals(1, list(bluetooth).getAdapter().getItemCount());

        paired.add(device("Plotter B", "00:11:22:33:44:02"));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(paired);
        // One reload period later the second device shows up.
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        idle();
        assertEquals(2, list(bluetooth).getAdapter().getItemCount());

        // The devices come from a HashSet, whose order is not fixed, so the new device's row is
        // found by the address in its text.
        int row = rowText(bluetooth, 0).contains("00:11:22:33:44:02") ? 0 : 1;
        click(bluetooth, row);
        CommOptionsDialog options = (CommOptionsDialog) bluetooth.getChildFragmentManager().getFragments().get(0);
        // The dialog's first option stores the device's address and marks its row.
        options.getDialog().findViewById(R.id.button_opt1).performClick();
        idle();
        assertEquals("00:11:22:33:44:02", PlotterSettings.getDeviceAddress());
        assertTrue(marked(bluetooth, row));
    }

    private static BluetoothDevice device(String name, String address) {
        // Makes a device with the given address and name without any real Bluetooth hardware.
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        return device;
    }

    // C3: plotter, knife and mat choices are stored and marked; the marks hold in a new activity
    // after the settings are read back from the store
    @Test
    public void plotterKnifeAndMatChoicesHoldInANewActivity() {
        SettingsMenuFragment settings = openSettings();
        // Picks the second plotter row, the second knife row and the first mat row; settings.open
        // switches sections without going back to the menu.
        click(open(settings, SettingsMenuFragment.Section.PLOTTER), 1);
        assertTrue(marked(shown(settings), 1));
        settings.open(SettingsMenuFragment.Section.KNIFE, true);
        idle();
        click(shown(settings), 1);
        settings.open(SettingsMenuFragment.Section.MATT, true);
        idle();
        click(shown(settings), 0);

        // With the fields zeroed and then read back by refresh, the marks below can only come from
        // the stored values.
        PlotterSettings.plotterMode = 0;
        PlotterSettings.knifeMode = 0;
        PlotterSettings.deviceType = 0;
        PlotterSettings.refresh();

        // A second main activity, opened the same way.
        settings = openSettings();
        Fragment plotter = open(settings, SettingsMenuFragment.Section.PLOTTER);
        assertTrue(marked(plotter, 1));
        assertFalse(marked(plotter, 0));
        settings.open(SettingsMenuFragment.Section.KNIFE, true);
        idle();
        assertTrue(marked(shown(settings), 1));
        settings.open(SettingsMenuFragment.Section.MATT, true);
        idle();
        assertTrue(marked(shown(settings), 0));
        // The first mat row stands for the ADHESIVE device type.
        assertEquals(PlotterSettings.DeviceType.ADHESIVE.getValue(), PlotterSettings.getDeviceType());
    }

    // the settings menu with the plotter stand-in attached and linked on USB (a Portrait)
    private SettingsMenuFragment openLinkedSettings() {
        // attach comes before the activity starts and link comes after it, because link needs the
        // running activity.
        PlotterUsbShadow.attach(plotter, 0x1123);
        SettingsMenuFragment settings = openSettings();
        PlotterUsbShadow.link((ActivityTop_v3) settings.getActivity());
        return settings;
    }

    /** Runs the calibration from the settings menu and answers the message that ends it. */
    public static String calibrate(SettingsMenuFragment settings) throws Exception {
        Fragment calibration = open(settings, SettingsMenuFragment.Section.CALIBRATION);
        // Tapping calibrate asks for confirmation first; the positive answer starts the
        // calibration.
        calibration.getView().findViewById(R.id.card_btn_calibrate).performClick();
        idle();
        ConfirmDialog question = (ConfirmDialog) calibration.getChildFragmentManager().getFragments().get(0);
        ((AlertDialog) question.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits up to 1500 rounds of 20 ms, 30 s in all, for a second child fragment, the dialog
        // that ends the calibration. Each round runs the main looper so work posted to it runs. On
        // a timeout, get(1) below throws.
        for (int i = 0; i < 1500 && settings.getChildFragmentManager().getFragments().size() < 2; i++) {
            Thread.sleep(20);
            idle();
        }
        ConfirmDialog result = (ConfirmDialog) settings.getChildFragmentManager().getFragments().get(1);
        return shadowOf((AlertDialog) result.getDialog()).getMessage().toString();
    }

    // C4: calibration sends its commands to the linked USB plotter and reports the end once the
    // plotter is ready
    @Test
    public void calibrationRunsOnTheSessionsPlotter() throws Exception {
        SettingsMenuFragment settings = openLinkedSettings();
        // Commands sent while linking are counted first, so the check below counts only the
        // calibration's.
        int sent = plotter.getCommands().size();
        String message = calibrate(settings);
        assertEquals(settings.getString(R.string.calibration_end), message);
        // More than 10 commands beyond that count.
        assertTrue(plotter.getCommands().size() > sent + 10);
    }

    // C4: a plotter that reports an error stops the calibration with the no-connection message
    @Test
    public void calibrationStopsWhenThePlotterReportsAnError() throws Exception {
        SettingsMenuFragment settings = openLinkedSettings();
        // Set before calibrating, so the first state the plotter reports is this one.
        plotter.setState('3');
        assertEquals(settings.getString(R.string.text_plotter_no_connection), calibrate(settings));
    }

    // C5: the cut parameters offer the presets of the client info; the screen's first selection
    // then stops at the save card's colour, a blanked literal (Color.parseColor(""))
    @Test
    public void cutParametersListThePresetsThenStopAtTheBlankedColour() {
        // One preset in the client info; the spinner lists it after one other entry, two in all.
        ClientInfo.CutPreset preset = new ClientInfo.CutPreset();
        preset.id = 7;
        preset.name = "Cameo";
        preset.parameterKeys.add("film");
        AppSession.getInstance().clientInfo.getCutPresets().add(preset);
        SettingsMenuFragment settings = openSettings();
        settings.open(SettingsMenuFragment.Section.CUT_PARAMS, true);
        // executePendingTransactions builds the screen without running the main looper, so the
        // spinner can be read before idle reaches the step that throws.
        settings.getChildFragmentManager().executePendingTransactions();
        Spinner presets = shown(settings).getView().findViewById(R.id.spinner1);
        assertEquals(2, presets.getAdapter().getCount());
        assertEquals("Cameo", presets.getAdapter().getItem(1));
        assertThrows(StringIndexOutOfBoundsException.class, ActivityStarter::idle);
        // the stop leaves the screen half built: nothing to pause
        starter.controller = null;
    }

    // C6: the information screen shows the stored knife and mat; its licence row opens the licence
    // screen with the account's name and its QR code
    @Test
    public void informationAndLicence() throws Exception {
        PlotterSettings.plotterMode = PlotterSettings.PlotterMode.INCH_13.getValue();
        PlotterSettings.knifeMode = PlotterSettings.KnifeMode.MANUAL.getValue();
        SettingsMenuFragment settings = openSettings();
        Fragment info = open(settings, SettingsMenuFragment.Section.INFORMATION);
        assertTrue(info instanceof SettingsInfoFragment);
        // Row 4 ends with the text of the knife mode, the manual one set above.
        assertTrue(rowText(info, 4).endsWith(settings.getString(R.string.config_knife_manual)));

        // stands in for the name a login reply from the server sets
        Field name = ApiClient.class.getDeclaredField("accountName");
        // accountName is private and static, so reflection sets it; the finally block clears it
        // again for later tests.
        name.setAccessible(true);
        name.set(null, "ACME-0001");
        try {
            // Row 0 is the licence row.
            click(info, 0);
            Fragment license = shown(settings);
            assertTrue(license instanceof LicenseFragment);
            assertEquals("ACME-0001", ((TextView) license.getView().findViewById(R.id.text_license)).getText().toString());
            ImageView qr = license.getView().findViewById(R.id.image_license_barcode);
            // The licence screen has put a bitmap into the QR view.
            assertNotNull(((BitmapDrawable) qr.getDrawable()).getBitmap());
        } finally {
            name.set(null, null);
        }
    }

    // The wired-only plotter offers only the USB entry
    @Test
    public void wiredOnlyPlotterHasNoBluetoothEntry() {
        // Set before opening, so the communication list is built for this mode.
        PlotterSettings.plotterMode = PlotterSettings.PlotterMode.WIRED_ONLY.getId();
        SettingsMenuFragment settings = openSettings();
        Fragment communication = open(settings, SettingsMenuFragment.Section.COMMUNICATION);
        assertEquals(1, list(communication).getAdapter().getItemCount());
        assertEquals(settings.getString(R.string.settings_communication_wired), rowText(communication, 0));

        // back returns to the settings list
        settings.getActivity().onBackPressed();
        idle();
        // Back pops the section, which leaves the settings frame empty while the settings menu
        // stays on screen.
        assertEquals(null, shown(settings));
        assertTrue(settings.isVisible());
    }
}
