/*
 * Exercises IOManager's barcode reader thread, its GPIO trigger pins and its RFID framing against
 * port files in a temporary dev folder. setUp points huayu.serial.root at that folder, so a file
 * named ttyMT plus a UART number serves as the serial port. tearDown removes both listeners and
 * the property. detect() sets the hardware name and reruns platform detection and GPIO setup,
 * which fixes the UART and pin numbers. Readers run on their own threads, so results are awaited
 * through blocking queues with timeouts.
 */
package com.melnorix.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.huayu.io.EMgpio;
import com.melnorix.utils.FalconmeException;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** The HYIPC serial barcode module and the RFID framing of IOManager, over the Huayu stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class IOManagerTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private File dev;

    @Before
    public void setUp() throws Exception {
        dev = tmp.newFolder("dev");
        System.setProperty("huayu.serial.root", tmp.getRoot().getAbsolutePath());
    }

    @After
    public void tearDown() {
        IOManager.INSTANCE.removeBarcodeListener();
        IOManager.INSTANCE.removeRfidListener();
        System.clearProperty("huayu.serial.root");
    }

    private static void detect(String hardware) {
        ShadowBuild.setHardware(hardware);
        Platform.platformDetect();
        Platform.gpioConfig();
    }

    private static void append(File f, byte[] bytes) throws Exception {
        // Append mode adds the bytes at the end, like data arriving on the port, without cutting
        // what the reader has not reached yet.
        try (FileOutputStream out = new FileOutputStream(f, true)) {
            out.write(bytes);
        }
    }

    @Test
    public void barcodeBytesOnTheModelsUartReachTheListenerAndTheKeyPulsesTheTrigger() throws Exception {
        detect("mt6577");
        // mt6577 gives barcode UART 3, hence ttyMT3, and device number 25.
        assertEquals(3, Platform.getBarcodeUart());
        assertEquals(25, Platform.getDeviceNumber());
        File uart = new File(dev, "ttyMT3");
        assertTrue(uart.createNewFile());
        // Drains the changes recorded for pin 86, so later takeChanges calls see only what
        // follows.
        EMgpio.takeChanges(86);

        BlockingQueue<String> got = new ArrayBlockingQueue<>(4);
        IOManager.INSTANCE.addBarcodeListener(p -> got.add(p.barcode));
        // Adding the listener drives pins 85 and 84 high and sets 86 as an output.
        assertTrue(EMgpio.isHigh(85) && EMgpio.isHigh(84) && EMgpio.isOutput(86));
        append(uart, "6901234567892\r\n".getBytes("US-ASCII"));
        // The CR LF is stripped, and poll waits up to five seconds for the reader thread.
        assertEquals("6901234567892", got.poll(5, TimeUnit.SECONDS));

        EMgpio.takeChanges(86);
        IOManager.INSTANCE.trigOn();
        // trigOn pulses the trigger: output, then high, then low. trigOff returns the pin to input
        // and high.
        assertEquals(Arrays.asList("out", "1", "0"), EMgpio.takeChanges(86));
        IOManager.INSTANCE.trigOff();
        assertEquals(Arrays.asList("in", "1"), EMgpio.takeChanges(86));

        IOManager.INSTANCE.removeBarcodeListener();
        // Removing the listener lowers pin 85 and stops delivery, so the later bytes reach no one
        // within 300 ms.
        assertFalse(EMgpio.isHigh(85));
        append(uart, "123\r\n".getBytes("US-ASCII"));
        assertNull(got.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void removingTheListenerEndsItsReaderMidReadOrWhenAddedAgainAtOnce() throws Exception {
        detect("mt6577");
        File uart = new File(dev, "ttyMT3");
        assertTrue(uart.createNewFile());
        IOManager.INSTANCE.addBarcodeListener(p -> { });
        Thread reader = IOManager.INSTANCE.mCommT;
        AtomicReference<Throwable> crash = new AtomicReference<>();
        // Captures any exception the reader thread throws while it is being stopped.
        reader.setUncaughtExceptionHandler((t, e) -> crash.set(e));
        // bytes keep coming, so the reader is inside its read loop when the listener goes
        try (FileOutputStream out = new FileOutputStream(uart, true)) {
            for (int i = 0; i < 100; i++, Thread.sleep(5)) out.write('1');
            IOManager.INSTANCE.removeBarcodeListener();
        }
        // The reader must end on its own within five seconds, without throwing.
        reader.join(5000);
        assertFalse(reader.isAlive());
        assertNull(crash.get());

        IOManager.INSTANCE.addBarcodeListener(p -> { });
        reader = IOManager.INSTANCE.mCommT;
        // The listener is removed and added again at once. The old thread must still end rather
        // than keep reading beside the new one.
        IOManager.INSTANCE.removeBarcodeListener();
        IOManager.INSTANCE.addBarcodeListener(p -> { });
        reader.join(5000);
        assertFalse(reader.isAlive());
    }

    @Test
    public void deInitIOReleasesTheGpioAndInitIOTakesItAgain() {
        Platform.initIO();
        assertTrue(EMgpio.isInit());
        Platform.deInitIO();
        assertFalse(EMgpio.isInit());
        Platform.initIO();
        assertTrue(EMgpio.isInit());
    }

    @Test
    public void rfidCommandIsFramedWithEscapeAndChecksumAndNeedsAnOpenPort() throws Exception {
        File port = new File(dev, "ttyMT1");
        assertTrue(port.createNewFile());
        BlockingQueue<RfidPacket> back = new ArrayBlockingQueue<>(4);
        IOManager.INSTANCE.addRfidListener(back::add);
        IOManager.INSTANCE.iso14443a_read((byte) 0xAA);
        // The frame is header AA BB, length 06 00, device id 00 00, command 08 02, data AA
        // followed by an escaping 00, and checksum A0. The length counts id, command, data and
        // checksum, without the escape byte.
        byte[] expected = {(byte) 0xAA, (byte) 0xBB, 6, 0, 0, 0, 0x08, 0x02, (byte) 0xAA, 0, (byte) 0xA0};
        assertArrayEquals(expected, Files.readAllBytes(port.toPath()));
        // the device file also hands the frame back to the reader; let it finish before closing
        assertEquals(RfidPacket.COM_M1_READ, back.poll(5, TimeUnit.SECONDS).getCmd());
        // in RFID mode the barcode trigger is left alone
        EMgpio.takeChanges(99);
        // Both trigger pins are drained, so the check below sees only what trigOn does.
        EMgpio.takeChanges(86);
        IOManager.INSTANCE.trigOn();
        // In RFID mode, trigOn changes neither pin.
        assertTrue(EMgpio.takeChanges(99).isEmpty() && EMgpio.takeChanges(86).isEmpty());

        IOManager.INSTANCE.removeRfidListener();
        try {
            // With the listener removed the port is closed, so a command throws "comm not open".
            IOManager.INSTANCE.iso14443a_read((byte) 1);
            fail();
        } catch (FalconmeException e) {
            assertEquals("comm not open", e.getMessage());
        }
    }

    @Test
    public void rfidFrameSplitAcrossChunksIsRebuiltWithItsEscapedByte() {
        BlockingQueue<RfidPacket> got = new ArrayBlockingQueue<>(4);
        IOManager.INSTANCE.addRfidListener(got::add); // no ttyMT1 here: the port stays closed
        // The leading 0x33 before the AA BB header is skipped. This chunk ends inside the frame,
        // so nothing is delivered yet.
        byte[] a = {0x33, (byte) 0xAA, (byte) 0xBB, 8, 0, 1, 0, 0x08, 0x02};
        // The second chunk carries status 0, the data 12 AA with its escaping 00 dropped, and
        // checksum 5C.
        byte[] b = {0, 0x12, (byte) 0xAA, 0, 0x5C};
        IOManager.INSTANCE.pushRfidData(a, a.length);
        assertTrue(got.isEmpty());
        IOManager.INSTANCE.pushRfidData(b, b.length);
        assertEquals(1, got.size());
        RfidPacket p = got.poll();
        // Length 8 is read from 08 00 and device id 1 from 01 00. Eight counts id, command,
        // status, two data bytes and checksum.
        assertEquals(8, p.getLength());
        assertEquals(1, p.getDeviceId());
        assertEquals(RfidPacket.COM_M1_READ, p.getCmd());
        assertEquals("COM_M1_READ", p.getCmdName());
        assertEquals(RfidPacket.STATUS_SUCC, p.getStatus());
        assertArrayEquals(new byte[] {0x12, (byte) 0xAA}, p.getActualData());
        // The hex text is lower case, with a space after each byte.
        assertEquals("12 aa ", p.getActualDataHex());
    }
}
