package com.midera.cutanduse.connection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import org.robolectric.RuntimeEnvironment;

import app.devices.DeviceRegistry;
import app.entries.ClientInfo;
import app.entries.SocketSession;
import app.geometry.ShapeCanvas;
import app.usb.UsbSerialDriver;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.PlotterStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlotterUsbShadow.class)
public class UsbServiceTest {
    private final TestScheduler clock = new TestScheduler();
    private final PlotterStandIn plotter = new PlotterStandIn();
    private UsbManager usbManager;

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        PlotterUsbShadow.plotter = plotter;
        SocketSession.instance = null;
        usbManager = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    // a plotter on USB: one interface with a bulk IN and a bulk OUT endpoint
    private UsbDevice plotterDevice(int productId) {
        UsbInterface usbInterface = new UsbInterface(0, 0, "serial", 255, 0, 0);
        usbInterface.setEndpoints(new Parcelable[] {new UsbEndpoint(0x81, 2, 64, 0), new UsbEndpoint(0x01, 2, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "plotter", 0, 50);
        configuration.setInterfaces(new Parcelable[] {usbInterface});
        return new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0b4d, productId, 0, 0, 0, "maker", "plotter", "1.0",
                new UsbConfiguration[] {configuration}, "1", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "1";
                    }
                });
    }

    @Test
    public void attachedPlotterIsOpenedPolledAndReported() {
        shadowOf(usbManager).addOrUpdateUsbDevice(plotterDevice(0x1121), true);
        UsbService service = Robolectric.buildService(UsbService.class).create().get();
        assertNotNull(service.getDriver());

        SocketSession session = SocketSession.getInstance();
        session.setConnection((UsbSerialDriver) service.getDriver());
        assertTrue(session.open());
        // the driver's start-up sequence queries the status and sends its commands, each ended by ETX
        assertTrue(plotter.getStatusQueries() >= 4);
        assertTrue(plotter.getCommands().size() >= 7);

        assertEquals('0', session.readStatus());
        plotter.setState('2');
        assertEquals('2', session.readStatus());

        int queries = plotter.getStatusQueries();
        clock.advanceTimeBy(3000, TimeUnit.MILLISECONDS);
        assertEquals(queries + 2, plotter.getStatusQueries());
        assertEquals(DeviceRegistry.Category.CAMEO_1, session.getState());

        // bytes built by the app reach the plotter as built, ended by ETX
        session.sendBytes("", Arrays.asList((byte) 0x90, (byte) 0x7F));
        assertArrayEquals(new byte[] {(byte) 0x90, 0x7F}, plotter.getCommands().get(plotter.getCommands().size() - 1));

        session.stop();
        clock.advanceTimeBy(3000, TimeUnit.MILLISECONDS);
        assertEquals(queries + 2, plotter.getStatusQueries());
    }

    @Test
    public void designPathReachesPlotterAsCutterCommands() {
        shadowOf(usbManager).addOrUpdateUsbDevice(plotterDevice(0x1121), true);
        UsbService service = Robolectric.buildService(UsbService.class).create().get();
        SocketSession session = SocketSession.getInstance();
        session.setConnection((UsbSerialDriver) service.getDriver());
        session.open();
        int before = plotter.getCommands().size();

        ClientInfo design = new ClientInfo();
        ShapeCanvas.setDocument(design);
        ShapeCanvas.createShape("outline", "1");
        ShapeCanvas.addLineTo(1, 1);
        ShapeCanvas.addCubic(1, 2, 2, 1, 3, 3);
        ShapeCanvas.addPoint(0, 3);
        ShapeCanvas.updateVisibleShapes();
        ShapeCanvas.refreshCurves();
        ShapeCanvas.sendShapes(session);
        session.stop();

        // one command per segment; the curve goes as steps (dx + 144, dy + 144) that add up to its extent
        List<byte[]> sent = plotter.getCommands().subList(before, plotter.getCommands().size());
        assertEquals(3, sent.size());
        byte[] steps = sent.get(1);
        int dx = 0;
        int dy = 0;
        for (int i = 0; i < steps.length; i += 2) {
            dx += (steps[i] & 0xFF) - 144;
            dy += (steps[i + 1] & 0xFF) - 144;
        }
        assertEquals(40, dx);
        assertEquals(40, dy);
    }

    @Test
    public void deviceOfAnotherMakerGetsNoDriver() {
        shadowOf(usbManager).addOrUpdateUsbDevice(plotterDevice(0x9999), true);
        UsbService service = Robolectric.buildService(UsbService.class).create().get();
        assertNull(service.getDriver());
    }
}
