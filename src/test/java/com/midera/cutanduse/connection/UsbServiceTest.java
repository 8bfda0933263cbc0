package com.midera.cutanduse.connection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.devices.DeviceRegistry;
import app.entries.UsbTransport;
import app.usb.UsbSerialDriver;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import java.util.Arrays;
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

    @Before
    public void setUp() {
        // Trampoline runs I/O work inline on the test thread, so open, reads and sends finish
        // before the next assertion.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // Timed work on the computation scheduler goes to this test clock and runs only on
        // advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // Clears the singleton so each test builds a fresh transport rather than reusing one
        // opened by an earlier test.
        UsbTransport.instance = null;
    }

    @After
    public void tearDown() {
        // Restores the default schedulers so other tests run on the usual threads.
        RxJavaPlugins.reset();
    }

    @Test
    public void attachedPlotterIsOpenedPolledAndReported() {
        PlotterUsbShadow.attach(plotter, 0x1121);
        UsbService service = Robolectric.buildService(UsbService.class).create().get();
        assertNotNull(service.getDriver());

        UsbTransport transport = UsbTransport.getInstance();
        transport.setConnection((UsbSerialDriver) service.getDriver());
        assertTrue(transport.open());
        // the driver's start-up sequence queries the status and sends its commands, each ended by ETX
        assertTrue(plotter.getStatusQueries() >= 4);
        assertTrue(plotter.getCommands().size() >= 7);

        assertEquals('0', transport.readStatus());
        plotter.setState('2');
        assertEquals('2', transport.readStatus());

        int queries = plotter.getStatusQueries();
        clock.advanceTimeBy(3000, TimeUnit.MILLISECONDS);
        // Advancing the test clock by 3000 ms must add exactly two status queries.
        assertEquals(queries + 2, plotter.getStatusQueries());
        assertEquals(DeviceRegistry.Category.CAMEO_1, transport.getState());

        // bytes built by the app reach the plotter as built, ended by ETX
        transport.sendBytes("", Arrays.asList((byte) 0x90, (byte) 0x7F));
        assertArrayEquals(new byte[] {(byte) 0x90, 0x7F}, plotter.getCommands().get(plotter.getCommands().size() - 1));

        transport.stop();
        clock.advanceTimeBy(3000, TimeUnit.MILLISECONDS);
        // After stop, another 3000 ms adds no query, so stopping ends the polling.
        assertEquals(queries + 2, plotter.getStatusQueries());
    }

    @Test
    public void statusByteOf0x80OrMoreIsReadUnsigned() {
        PlotterUsbShadow.attach(plotter, 0x1121);
        UsbTransport transport = UsbTransport.getInstance();
        transport.setConnection((UsbSerialDriver) Robolectric.buildService(UsbService.class).create().get().getDriver());
        assertTrue(transport.open());

        // 0xB1 read as a signed byte would be -79; readStatus must give 177.
        plotter.setState((char) 0xB1);
        assertEquals(0xB1, transport.readStatus());
        transport.stop();
    }

    @Test
    public void deviceOfAnotherMakerGetsNoDriver() {
        // The vendor id is the same as in the other tests; only the product id differs, and with
        // it UsbService finds no driver.
        PlotterUsbShadow.attach(plotter, 0x9999);
        UsbService service = Robolectric.buildService(UsbService.class).create().get();
        assertNull(service.getDriver());
    }
}
