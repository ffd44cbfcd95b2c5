/*
 * Checks the audio session framing directly on ReceiveSession, BleReceiveManager and SendSession,
 * with no device. Incoming frames are fed one by one and the confirms, finishes and package
 * callbacks they trigger are logged in events, while reassembled bytes go to delivered. Outgoing
 * audio is cut into packets, and the test answers them with device responses. Timeouts run on the
 * main looper, so idle can wait exactly one or two silence periods. tearDown resets the manager
 * and drops its listener, since BleReceiveManager is one shared instance.
 */
package com.garsalia.ble.receive;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dordeza.lib_ble.baseble.utils.HexUtil;
import com.garsalia.bean.RecordTime;
import com.garsalia.translator.AppLaunch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * The framing rules of the audio sessions (groups of 360 bytes in frames of 20: index byte + 19 bytes), in both
 * directions, and the end report's length rules.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SessionFramingTest {

    private final List<String> events = new ArrayList<>();
    /**
     * Gets the data of every confirm that carries some, and of the finish, so it can be compared
     * with the audio fed in.
     */
    private final ByteArrayOutputStream delivered = new ByteArrayOutputStream();

    private final ReceiveSession.ReceiveSessionListener receiveListener = new ReceiveSession.ReceiveSessionListener() {
        @Override
        public void onConfirm(byte[] nextData, byte[] data, boolean isLast, int index) {
            events.add("confirm " + HexUtil.encodeHexStr(nextData) + " " + isLast + " " + index);
            // A confirm may come without data; then only the event is logged.
            if (data != null) {
                delivered.write(data, 0, data.length);
            }
        }

        @Override
        public void onFinish(byte[] data, int index) {
            events.add("finish " + data.length + " " + index);
            delivered.write(data, 0, data.length);
        }
    };

    private final BleReceiveManager.BleDataStatusListener dataListener = new BleReceiveManager.BleDataStatusListener() {
        @Override
        public void onReceiveStart() {
        }

        @Override
        public void onRecordTimeUpdated(RecordTime timeRecord) {
        }

        @Override
        public void onSessionCancelled() {
            events.add("cancelled");
        }

        @Override
        public void onPackageData(int currentIndex, byte[] currentData, boolean isLastPackage) {
            events.add("package " + currentIndex + " " + currentData.length + " " + isLastPackage);
        }

        @Override
        public void onPackageTimed(int currentIndex, byte[] currentData, long createTime) {
        }

        @Override
        public void onPackageEnd() {
            events.add("end");
        }

        @Override
        public void onSendProgress() {
        }

        @Override
        public void onSendComplete() {
        }
    };

    @After
    public void tearDown() {
        BleReceiveManager.getInstance().reset();
        BleReceiveManager.getInstance().setOnBleDataStatusListener(null);
        AppLaunch.reset();
    }

    private static void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Seeding with the length makes each size reproducible: audio(360) returns the same bytes in
     * every test.
     */
    private static byte[] audio(int length) {
        byte[] audio = new byte[length];
        new Random(length).nextBytes(audio);
        return audio;
    }

    /** Frame i of a group: index byte + up to 19 bytes. */
    private static byte[] frame(byte[] group, int i) {
        // Frame i holds the bytes from 19*i on; e.g. for a 360-byte group frame 18 holds 360 - 342
        // = 18 bytes (19 with the index), and for 100 bytes frame 5 holds 5.
        byte[] frame = new byte[1 + Math.min(19, group.length - 19 * i)];
        // The first byte is the frame's index within its group; the frame carries no group number.
        frame[0] = (byte) i;
        System.arraycopy(group, 19 * i, frame, 1, frame.length - 1);
        return frame;
    }

    @Test
    public void receivedFramesAreReassembledInIndexOrderAndBadFramesAreDropped() {
        // start comes before any data; onData then places each frame by its first byte.
        ReceiveSession session = new ReceiveSession(receiveListener);
        session.start();
        byte[] group = audio(360);
        byte[] rest = audio(100);

        session.onData(new byte[]{19, 1, 2});        // index past the 19 frames of a group
        session.onData(new byte[]{3});               // no audio
        session.onData(new byte[21]);                // longer than a frame
        // The frames come in reverse, with frame 12 repeated after frame 10, yet only one confirm
        // is issued, once all 19 are in.
        for (int i = 18; i >= 0; i--) {
            session.onData(frame(group, i));
            if (i == 10) {
                session.onData(frame(group, 12));    // repeated
            }
        }
        assertEquals(List.of("confirm 0a00ffffe0 true 0"), events);

        // Six frames of the next group: five full ones (95 bytes) and 5 bytes in frame 5, 100 in
        // all.
        for (int i = 0; i < 6; i++) {
            session.onData(frame(rest, i));
        }
        // 360 + 100 = 460: the received length counts the open group as well.
        assertEquals(460, session.getReceivedLength());
        assertTrue(session.checkFull(460));
        assertFalse(session.checkFull(461));

        // silence: the partial group is asked for again (bitmap of frames 0-5), once
        idle(3000);
        // Index 1 and false: the request is for the open group.
        assertEquals("confirm 0a01fc0000 false 1", events.get(1));
        // stop hands over what was collected of the open group, so the finish carries its 100
        // bytes.
        session.stop();
        assertEquals(List.of("confirm 0a00ffffe0 true 0", "confirm 0a01fc0000 false 1", "finish 100 1"), events);
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        expected.writeBytes(group);
        expected.writeBytes(rest);
        assertArrayEquals(expected.toByteArray(), delivered.toByteArray());
    }

    @Test
    public void aSilentDeviceEndsTheReceivingAfterTheSecondTimeout() {
        AppLaunch.start();
        BleReceiveManager manager = BleReceiveManager.getInstance();
        manager.setOnBleDataStatusListener(dataListener);
        // The receiving flag is set by hand before startReceiving, so the manager accepts the
        // frames.
        manager.getReceiving().set(true);
        manager.startReceiving(1L);
        byte[] group = audio(360);
        // Every frame but 5 is sent, so the group stays incomplete at 360 - 19 = 341 bytes.
        for (int i = 0; i < 19; i++) {
            if (i != 5) {
                manager.dispatchData(frame(group, i));
            }
        }

        // After one silence period the manager still waits, and nothing reaches the listener.
        idle(3000);
        assertTrue(events.isEmpty());
        idle(3000);

        // After the second period it delivers the 341 bytes it has as the last package, then ends.
        assertEquals(List.of("package 0 341 true", "end"), events);
        assertFalse(manager.getReceiving().get());
        // Once receiving has ended, a late frame 5 is ignored and events stays at two.
        manager.dispatchData(frame(group, 5));
        assertEquals(2, events.size());
    }

    @Test
    public void theEndReportCancelsAShortTransferAndWaitsWhileAudioIsMissing() {
        AppLaunch.start();
        BleReceiveManager manager = BleReceiveManager.getInstance();
        manager.setOnBleDataStatusListener(dataListener);
        byte[] group = audio(360);

        manager.getReceiving().set(true);
        manager.startReceiving(1L);
        for (int i = 0; i < 19; i++) {
            manager.dispatchData(frame(group, i));
        }
        // 0B + 1500 (little endian): 360 received, the device is still sending
        byte[] end = {0x0B, (byte) 0xDC, 0x05, 0, 0};
        // 0xDC + 0x05 * 256 = 220 + 1280 = 1500.
        assertEquals(1500, manager.parseDataLength(end));
        // With 360 of 1500 bytes received, the report is not final, so receiving goes on.
        manager.checkDataComplete(end);
        assertTrue(manager.getReceiving().get());

        // 0B + 700: under the 720 bytes a translation needs, with under 720 received
        manager.checkDataComplete(new byte[]{0x0B, (byte) 0xBC, 0x02, 0, 0});
        assertEquals(List.of("cancelled"), events);
        assertFalse(manager.getReceiving().get());
    }

    @Test
    public void sentAudioGoesOneGroupAtATimeAndMissedFramesAreSentAgain() {
        // Collects what onNextData hands back, i.e. the frames sent again.
        List<byte[]> resent = new ArrayList<>();
        SendSession session = new SendSession(new SendSession.SendSessionListener() {
            @Override
            public void onSent() {
                events.add("sent");
            }

            @Override
            public void onStop() {
                events.add("stop");
            }

            @Override
            public void onNextData(byte[] nextData) {
                resent.add(nextData);
            }
        });
        byte[] audio = audio(640);
        session.start();
        // 600 bytes, not last: one full group of 360 is ready, and the other 240 stay back since
        // they do not fill a group.
        session.addData(Arrays.copyOf(audio, 600), false);

        List<byte[]> first = session.takePackets();
        assertEquals(19, first.size());
        // Frame 18 of the first group is 1 + 18 bytes, the same as the frame helper builds.
        assertArrayEquals(frame(Arrays.copyOf(audio, 360), 18), first.get(18));
        assertFalse(session.hasData());                                  // one group in flight
        // Nothing more is handed out until that group is confirmed.
        assertTrue(session.takePackets().isEmpty());

        session.onResponse(HexUtil.decodeHex("0a01ffffe0"));            // another group: ignored
        session.onResponse(HexUtil.decodeHex("0a00efffe0"));            // frame 3 missing
        // Only frame 3 comes back, the same packet that was sent the first time.
        assertEquals(1, resent.size());
        assertArrayEquals(first.get(3), resent.get(0));
        // The full confirm closes the group and reports sent.
        session.onResponse(HexUtil.decodeHex("0a00ffffe0"));
        assertEquals(List.of("sent"), events);

        // 240 bytes wait for more, until the last part comes
        assertFalse(session.hasData());
        // With last set, 240 + 40 = 280 bytes go as one short group.
        session.addData(Arrays.copyOfRange(audio, 600, 640), true);
        List<byte[]> last = session.takePackets();
        // 280 bytes take 15 frames: 14 of 19 bytes (266), then 14 in the last.
        assertEquals(15, last.size());
        // The last frame's index byte has LAST_FRAME OR-ed in.
        assertEquals(14 | SendSession.LAST_FRAME, last.get(14)[0] & 0xFF);
        assertEquals(1 + 280 - 14 * 19, last.get(14).length);
        assertFalse(session.isSendOver());
        session.onResponse(HexUtil.decodeHex("0a01fffe00"));
        // Only the confirm of the final group ends the sending.
        assertTrue(session.isSendOver());

        // the device stops the playback: what is left is dropped
        session.addData(audio, true);
        // On STOPPED the data just added is dropped and onStop fires.
        session.onResponse(new byte[]{SendSession.STOPPED, 0});
        assertEquals(List.of("sent", "sent", "stop"), events);
        assertFalse(session.hasData());
    }
}
