/*
 * Drives the designs flow of the main activity under Robolectric. setUp empties the shared
 * AppSession, RequestQueue and plotter mode, and seeds two categories and three designs. It also
 * starts a loopback HTTP server that answers any path with "cut " plus that path, and attaches the
 * plotter through PlotterUsbShadow before starting the activity. Each test acts through
 * MainActivityHost and the views, and reads the current step fragment with step() and its list
 * with list(). Work finished off the main thread is awaited by waitFor, which alternates looper
 * idling with short sleeps. tearDown stops the activity, server and USB transport and resets the
 * static state each test relies on.
 */
package app.designs.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.ActivityStarter;
import app.entries.AppSession;
import app.entries.ClientInfo;
import app.entries.RequestQueue;
import app.entries.UsbTransport;
import app.store.DebugFlags;
import app.store.PlotterSettings;
import app.ui.faq.FaqFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.midera.cutanduse.activities.ActivityTop_v3;
import com.midera.cutanduse.connection.PlotterUsbShadow;
import com.plotter.pea.lamelplotterapp.R;

import io.github.drararo.quickie.QRScannerActivity;
import io.github.drararo.quickie.ScanContract;
import io.github.drararo.quickie.ScanResult;
import io.github.drararo.quickie.content.ScanContent;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.PlotterStandIn;

/** The designs flow's jobs D1-D8, each from the main activity's designs host. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlotterUsbShadow.class)
public class DesignsFlowTest {

    private final ActivityStarter starter = new ActivityStarter();
    /**
     * Records every byte array the app sends to the plotter; lastCommand reads the newest entry to
     * see what a cut transmitted.
     */
    private final PlotterStandIn plotter = new PlotterStandIn();
    private ActivityTop_v3 activity;
    /**
     * Looked up by its simple class name as the fragment tag, so every test can call submitCut,
     * handleAction and the other flow entry points directly.
     */
    private MainActivityHost host;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // AppSession and RequestQueue are singletons that outlive a test, so they are emptied
        // before seeding. The loop drains the queue until dequeue returns null.
        AppSession.getInstance().clearSession();
        AppSession.getInstance().clientInfo.clear();
        AppSession.getInstance().transport = null;
        while (RequestQueue.getInstance().dequeue() != null) { }
        // Mode 0 is the mode under which home lists four options (optionsOpenCategories); the
        // success and install screens move it to 1 and 2 (successThenInstallThenHome).
        PlotterSettings.setMode(0);
        ClientInfo info = AppSession.getInstance().clientInfo;
        info.getCategories().clear();
        info.getDesigns().clear();
        info.getAll().clear();
        info.getCategories().add(category("PH", "Phones"));
        info.getCategories().add(category("TB", "Tablets"));
        // The design helper builds codes as category code plus model, e.g. "PH" + "One" = "PHOne"
        // with fileUrl "designs/PHOne". Two designs fall under Phones and one under Tablets, which
        // the list counts below rely on.
        info.getDesigns().add(design("PH", "Acme", "One"));
        info.getDesigns().add(design("PH", "Acme", "Two"));
        info.getDesigns().add(design("TB", "Acme", "Tab"));
        // the designs' files on a server on this machine, where the base path setting points
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Port 0 lets the system pick a free port. The handler echoes the request path, so
        // downloading design PHOne yields the body "cut /designs/PHOne", which the plotter then
        // receives.
        server.createContext("/", exchange -> {
            byte[] body = ("cut " + exchange.getRequestURI().getPath()).getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The trailing slash joins with the relative fileUrl "designs/PHOne" to give the path
        // /designs/PHOne.
        PlotterSettings.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // a USB plotter (the stand-in) is attached: the app's USB service finds it
        PlotterUsbShadow.attach(plotter, 0x1121);
        activity = starter.startMain();
        // Looking the host up after startMain means the activity has already been created and its
        // fragment attached.
        host = (MainActivityHost) activity.findFragment(MainActivityHost.class.getSimpleName());
    }

    @After
    public void tearDown() throws InterruptedException {
        // The activity is stopped before the server so no request is still in flight against a
        // closed port.
        starter.stop();
        server.stop(0);
        PlotterSettings.baseUrl = "http://127.0.0.1/";
        UsbTransport.getInstance().stop();
        // Clearing the singleton makes the next test build a fresh transport instead of reusing
        // this one's attached plotter.
        UsbTransport.instance = null;
        AppSession.getInstance().transport = null;
        // Removes the image path that sideThenScanDecodesTheFoilCode sets, so a later scan does
        // not read a leftover temp file.
        System.clearProperty("camera.image");
    }

    // D1: home shows the options (multi-cut allowed by the plotter mode); categories opens the category list
    @Test
    public void optionsOpenCategories() {
        RecyclerView options = list();
        // Mode 0 allows multi-cut, so home shows four options. Position 1 opens the categories,
        // and the category list then holds both seeded ones.
        assertEquals(4, options.getAdapter().getItemCount());
        click(options, 1);
        assertTrue(step() instanceof CategorySelectFragment);
        assertEquals(2, list().getAdapter().getItemCount());
    }

    @Test
    public void multiCutOptionHiddenInNoMultiCutMode() {
        // NO_MULTI_CUT removes the multi-cut option, so 4 becomes 3. selectItem rebuilds home so
        // the new mode is read.
        PlotterSettings.setMode(PlotterSettings.PlotterMode.NO_MULTI_CUT.getValue());
        host.selectItem(R.id.action_home);
        idle();
        assertEquals(3, list().getAdapter().getItemCount());
    }

    // D2: a category lists its models; the star marks a favourite, which the favourites tab then lists
    @Test
    public void categoryListsModelsAndStarMarksFavourite() {
        openModelsOfPhones();
        RecyclerView models = list();
        // Position 1 in the Phones list is the second seeded design, "Two", so the star must flip
        // getDesigns().get(1).
        View star = models.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cv_favourite);
        star.performClick();
        assertTrue(AppSession.getInstance().clientInfo.getDesigns().get(1).favourite);

        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_favourites);
        idle();
        // The favourites list fills asynchronously, so the count is polled rather than read once.
        waitFor(() -> list().getAdapter().getItemCount() == 1);
        assertEquals("Acme Two", rowText(list(), 0));

        // the search tab lists the models whose name holds the typed text
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_search);
        idle();
        ((android.widget.EditText) activity.findViewById(R.id.search_text)).setText("tab");
        idle();
        waitFor(() -> list().getAdapter().getItemCount() == 1);
        assertEquals("Acme Tab", rowText(list(), 0));
    }

    // D3: the model's side, then the foil's QR code read by the scanner from the stand-in camera's image
    @Test
    public void sideThenScanDecodesTheFoilCode() throws Exception {
        openScreenSide();
        activity.findViewById(R.id.card_btn_screen).performClick();
        // Robolectric records the result-launch intent instead of running it, which lets the test
        // start QRScannerActivity itself with that exact intent.
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(QRScannerActivity.class.getName(), scan.intent.getComponent().getClassName());

        // The QR image of "12" is handed over through the camera.image system property, which
        // tearDown clears.
        System.setProperty("camera.image", qrImage("12").getPath());
        ActivityController<QRScannerActivity> scanner = Robolectric.buildActivity(QRScannerActivity.class, scan.intent).setup();
        // The scanner finishes itself once it decodes. Its result code and intent are then parsed
        // by ScanContract, just as the app would receive them.
        waitFor(() -> scanner.get().isFinishing());
        int code = shadowOf(scanner.get()).getResultCode();
        Intent data = shadowOf(scanner.get()).getResultIntent();
        assertEquals(new ScanResult.Success(new ScanContent("12")), new ScanContract().parseResult(code, data));

        // the fragment handles the decoded text (its blanked service-code prefix takes every numeric code)
        shadowOf(activity).receiveResult(scan.intent, code, data);
        // The fragment stores the decoded count in DebugFlags.quantityValue, so 12 there shows the
        // code reached it.
        waitFor(() -> DebugFlags.quantityValue == 12);
    }

    // D4: the reply to the code check: an accepted code goes on to the plotter wait
    @Test
    public void acceptedCodeGoesOnToThePlotter() {
        // Foil type 2 is the accepted case. No plotter is linked yet, so the flow stops at
        // NoPlotterFragment and the foil is recorded under code "12".
        openScreenSideWithFoil(2);
        host.submitCut("12", "1", "0");
        idle();
        assertTrue(step() instanceof NoPlotterFragment);
        assertEquals("12", AppSession.getInstance().clientInfo.getCurrentFoil().code);
    }

    @Test
    public void wrongFoilSizeShowsItsMessageAndReturnGoesBack() {
        // Foil type 1 produces the "Wrong foil size" error screen. Its return button goes back to
        // the side screen.
        openScreenSideWithFoil(1);
        host.submitCut("12", "1", "0");
        idle();
        assertTrue(step() instanceof QrScanFragment);
        assertEquals("Wrong foil size", ((TextView) activity.findViewById(R.id.textScan)).getText().toString());
        activity.findViewById(R.id.card_button_return).performClick();
        idle();
        assertTrue(step() instanceof SelectScreenFragment);
        // a scan after the error screen is handled as the first one was
        ((SelectScreenFragment) step()).onScanResult(new ScanResult.Success(new ScanContent("7")));
        waitFor(() -> DebugFlags.quantityValue == 7);
    }

    @Test
    public void missingFoilSizeShowsTheErrorScreen() {
        // Type 0 leaves foilSize null (see openScreenSideWithFoil). That also ends on the error
        // screen, and no current foil is stored.
        openScreenSideWithFoil(0);
        host.submitCut("12", "1", "0");
        idle();
        assertTrue(step() instanceof QrScanFragment);
        assertNull(AppSession.getInstance().clientInfo.getCurrentFoil());
    }

    @Test
    public void scanErrorCodeShowsItsMessage() {
        openScreenSide();
        // An empty error code maps to the generic "Undefined error" text.
        host.showScanError("");
        idle();
        assertTrue(step() instanceof QrScanFragment);
        assertEquals("Undefined error", ((TextView) activity.findViewById(R.id.textScan)).getText().toString());
    }

    // D5: waiting for the plotter, then the tutorial of its kind and the foil's material, then the cut
    // sends the chosen design's file from the server to the plotter
    @Test
    public void plotterThenTutorialThenCut() {
        openScreenSideWithFoil(2);
        // With this device type and the tutorial not yet done, the linked plotter leads to the
        // tutorial rather than straight to the cut.
        PlotterSettings.deviceType = PlotterSettings.DeviceType.FIRST_SUPPORTED.getId();
        PlotterSettings.tutorialDone = false;
        host.submitCut("12", "1", "0");
        idle();
        // Linking happens after submitCut, so the plotter-wait screen sees the plotter appear and
        // moves on.
        PlotterUsbShadow.link(activity);
        waitFor(() -> step() instanceof TutorialFragment);

        assertEquals("Kit 1 cameo step 1", tutorialText());
        activity.findViewById(R.id.card_btn_next).performClick();
        idle();
        assertEquals("Kit 1 cameo step 2", tutorialText());
        activity.findViewById(R.id.card_btn_previous).performClick();
        idle();
        assertEquals("Kit 1 cameo step 1", tutorialText());
        // Starting from step 1, four more clicks on next reach the page whose next button reads
        // "Cut"; the click after that starts the cut.
        for (int i = 0; i < 4; i++) {
            activity.findViewById(R.id.card_btn_next).performClick();
            idle();
        }
        assertEquals("Cut", ((TextView) activity.findViewById(R.id.text_card_btn_next)).getText().toString());
        activity.findViewById(R.id.card_btn_next).performClick();
        waitFor(() -> step() instanceof SuccessFragment);
        // openScreenSide picked Phones design 0, "PHOne", so the server echoed its path and that
        // body was the last thing sent to the plotter.
        assertEquals("cut /designs/PHOne", lastCommand());
    }

    @Test
    public void cutWithTheServerDownShowsTheErrorAndSendsNothing() {
        // Setting the active design directly skips the menus; design 0 is PHOne.
        AppSession.getInstance().clientInfo.setActiveDesign(AppSession.getInstance().clientInfo.getDesigns().get(0));
        PlotterUsbShadow.link(activity);
        // With the server stopped, the download fails. The command count taken next must not grow,
        // showing nothing reached the plotter.
        server.stop(0);
        int sent = plotter.getCommands().size();
        host.handleAction(MainActivityHost.Action.CUT);
        waitFor(() -> step() instanceof QrScanFragment);
        assertEquals("Connection problem", ((TextView) activity.findViewById(R.id.textScan)).getText().toString());
        assertEquals(sent, plotter.getCommands().size());
    }

    @Test
    public void leavingThePlotterWaitStopsItsPolling() throws Exception {
        openScreenSideWithFoil(2);
        host.submitCut("12", "1", "0");
        idle();
        // Going back before the plotter is linked leaves the wait screen. Linking afterwards and
        // waiting 300 ms must not advance the flow, which would happen if its polling were still
        // running.
        host.goBack();
        idle();
        PlotterUsbShadow.link(activity);
        Thread.sleep(300);
        idle();
        assertTrue(step() instanceof SelectScreenFragment);
    }

    // D6: multi-cut: info, then the number of cuts; the designs list then shows every model
    @Test
    public void multiCutChoosesCountThenLists() {
        // Position 3 is the multi-cut option, present only because mode 0 allows it.
        click(list(), 3);
        assertTrue(step() instanceof MultiCutInfoFragment);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // Item index 2 of the count dialog gives a quantity of 3. The designs list then holds all
        // three seeded designs, not just one category's.
        shadowOf(choice).clickOnItem(2);
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(AppSession.getInstance().isMultiCut());
        assertEquals(3, AppSession.getInstance().getQuantity());
        assertTrue(step() instanceof DesignSelectFragment);
        waitFor(() -> list().getAdapter().getItemCount() == 3);
    }

    // D7: success, then the install prompt, then back to the start of the flow
    @Test
    public void successThenInstallThenHome() {
        // Design index 2 is the Tablets design TBTab. The cut goes straight through because the
        // plotter is linked and the server is up.
        AppSession.getInstance().clientInfo.setActiveDesign(AppSession.getInstance().clientInfo.getDesigns().get(2));
        PlotterUsbShadow.link(activity);
        host.handleAction(MainActivityHost.Action.CUT);
        waitFor(() -> step() instanceof SuccessFragment);
        // The mode steps from 1 on success to 2 on the install prompt, and back to 0 when the flow
        // returns to home.
        assertEquals(1, PlotterSettings.getMode());
        activity.findViewById(R.id.card_btn_yes).performClick();
        idle();
        assertTrue(step() instanceof InstallPromptFragment);
        assertEquals(2, PlotterSettings.getMode());
        activity.findViewById(R.id.card_btn_yes).performClick();
        idle();
        assertEquals(0, PlotterSettings.getMode());
        assertTrue(step() instanceof SelectOptionFragment);
    }

    // D8: FAQ cards open one at a time
    @Test
    public void faqOpensOneCardAtATime() {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_faq);
        idle();
        assertTrue(activity.findFragment(FaqFragment.class.getSimpleName()) instanceof FaqFragment);
        // Every card starts closed; cardFaq4 stands for the hidden ones.
        assertEquals(View.GONE, activity.findViewById(R.id.cardFaq4).getVisibility());
        activity.findViewById(R.id.textFaqHeader1).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textFaqText1).getVisibility());
        // A card opens from its header or its icon, and opening card 2 closes card 1.
        activity.findViewById(R.id.iconFaq2).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textFaqText2).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.textFaqText1).getVisibility());
    }

    /**
     * Position 1 on home opens the categories, and position 0 there is Phones, whose two designs
     * the list must show.
     */
    private void openModelsOfPhones() {
        click(list(), 1);
        click(list(), 0);
        assertTrue(step() instanceof DesignSelectFragment);
        waitFor(() -> list().getAdapter().getItemCount() == 2);
    }

    /**
     * Adds one catalogue entry with one part and grants a permission. It then opens Phones and
     * picks design 0. The model-details reply is fed straight into the host, after which the side
     * screen must be current. The assertion message names the actual step if it is not.
     */
    private void openScreenSide() {
        ClientInfo.Entry item = new ClientInfo.Entry();
        item.name = "";
        ClientInfo.Part part = new ClientInfo.Part();
        part.title = "";
        item.parts.add(part);
        AppSession.getInstance().clientInfo.getAll().add(item);
        shadowOf(activity.getApplication()).grantPermissions("");
        openModelsOfPhones();
        click(list(), 0);
        // the model's details: the server's reply (a real request stops at its blanked method name)
        host.onServerResponse("", new JSONObject());
        idle();
        assertTrue(String.valueOf(step()), step() instanceof SelectScreenFragment);
    }

    /**
     * Opens the scan step from the side screen, then sets a tag of material 1. foilSize is set
     * only for a non-zero type, so 0 leaves it null to model a reply without a foil size.
     */
    private void openScreenSideWithFoil(int foilType) {
        openScreenSide();
        activity.findViewById(R.id.card_btn_screen).performClick();
        ClientInfo info = AppSession.getInstance().clientInfo;
        info.tag = new ClientInfo.Tag();
        info.tag.name = "";
        info.tag.material = 1;
        if (foilType != 0) {
            info.foilSize = new ClientInfo.FoilSize();
            info.foilSize.type = foilType;
        }
    }

    /**
     * The newest command is decoded with the platform default charset; the server's ASCII body
     * round-trips unchanged.
     */
    private String lastCommand() {
        List<byte[]> commands = plotter.getCommands();
        return new String(commands.get(commands.size() - 1));
    }

    /**
     * Writes a binary PGM: a "P5" header with width, height and maximum value 255, then one byte
     * per pixel. Set QR modules become 0 (black) and the rest 255 (white), at 200 by 200 pixels.
     */
    private static File qrImage(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        File file = File.createTempFile("foil", ".pgm");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("P5\n" + matrix.getWidth() + " " + matrix.getHeight() + "\n255\n").getBytes("US-ASCII"));
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    out.write(matrix.get(x, y) ? 0 : 255);
                }
            }
        }
        return file;
    }

    private String tutorialText() {
        Fragment tutorial = step();
        // Tutorial pages are child fragments placed in frame_fragment, so the text is read from
        // the current page, not from the tutorial fragment itself.
        Fragment page = tutorial.getChildFragmentManager().findFragmentById(R.id.frame_fragment);
        return ((TextView) page.getView().findViewById(R.id.tutor_text)).getText().toString();
    }

    private Fragment step() {
        return host.getCurrentStep();
    }

    private RecyclerView list() {
        return step().getView().findViewById(R.id.recycler_view);
    }

    private static String rowText(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cv_text)).getText().toString();
    }

    private static void click(RecyclerView list, int position) {
        // Idling first lets the list lay out so the view holder exists. Idling afterwards runs the
        // fragment change the click queues.
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private static void idle() {
        ActivityStarter.idle();
    }

    private static void waitFor(BooleanSupplier condition) {
        // Up to 300 rounds of idle plus 10 ms sleep, roughly three seconds. The final assert fails
        // the test if the condition still does not hold.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
        idle();
        assertTrue(condition.getAsBoolean());
    }

    private static ClientInfo.Category category(String code, String label) {
        ClientInfo.Category category = new ClientInfo.Category();
        category.code = code;
        category.label = label;
        return category;
    }

    /**
     * The code is category code plus model, e.g. "TB" + "Tab" = "TBTab", and fileUrl is "designs/"
     * + that code.
     */
    private static ClientInfo.Design design(String categoryCode, String brand, String model) {
        ClientInfo.Design design = new ClientInfo.Design();
        design.code = categoryCode + model;
        design.categoryCode = categoryCode;
        design.brand = brand;
        design.model = model;
        design.imageName = "";
        design.fileUrl = "designs/" + design.code;
        return design;
    }

    // D3: a scanned code whose count (after the blanked service-code prefix) is no number is passed over
    @Test
    public void scanOfANonNumericCountIsPassedOver() {
        openScreenSide();
        List<Throwable> errors = new java.util.ArrayList<>();
        // RxJava errors are collected instead of being thrown. The io scheduler becomes trampoline
        // so the scan handling runs on this thread before the asserts.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(errors::add);
        io.reactivex.plugins.RxJavaPlugins.setIoSchedulerHandler(scheduler -> io.reactivex.schedulers.Schedulers.trampoline());
        int quantity = DebugFlags.quantityValue;
        ((SelectScreenFragment) step()).onScanResult(new ScanResult.Success(new ScanContent("A7")));
        idle();
        assertTrue(String.valueOf(errors), errors.isEmpty());
        assertEquals(quantity, DebugFlags.quantityValue);
        assertTrue(step() instanceof SelectScreenFragment);
    }
}
