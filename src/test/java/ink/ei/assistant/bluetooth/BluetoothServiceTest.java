/*
 * Drives BluetoothService end to end under Robolectric. Each test saves a user and bound devices
 * through LitePal, creates FakeDevice instances that answer GATT connections for those addresses,
 * and starts the services. It then checks the frames the device received, the service's fields and
 * what was saved. Work runs on the service's threads and on the main looper, so waitFor drains the
 * looper until a condition holds, and idleFor moves the looper clock forward for timed steps such
 * as heartbeats and connect timeouts. Frames are read by position: bytes 0–2 header, 3 command, 4
 * sequence, 5 frame count, 6 frame number, 7 data length, data from 8, then two CRC bytes and
 * 0x0a.
 */
package ink.ei.assistant.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import ink.ei.assistant.Collector;
import ink.ei.assistant.MainApp;
import ink.ei.assistant.Services;
import ink.ei.assistant.activity.BaseActivity;
import ink.ei.assistant.activity.MainPageActivity;
import ink.ei.assistant.dao.Bluetooth;
import ink.ei.assistant.dao.UserInfo;
import ink.ei.assistant.helper.Constants;

/**
 * BluetoothService as the app starts it, with FakeDevice in place of the device and the collector
 * stand-in as the server.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothServiceTest {
    /**
     * Answers the service's server requests; the device-switch test waits on it for the bid it
     * returns.
     */
    @Rule
    public Collector collector = new Collector();

    /**
     * Only the last five characters differ, so substring(12) yields the names xiaoming_44:0A and
     * xiaoming_44:0B used by both bound and FakeDevice.
     */
    private static final String MAC_A = "00:11:22:33:44:0A";
    private static final String MAC_B = "00:11:22:33:44:0B";

    /**
     * Grants BLUETOOTH_CONNECT so the service may open GATT links and clears the shared connected
     * flag. It also zeroes the three static time stamps, so a nonzero keyboardTime or
     * mouseClickTime after a send proves that the send set it.
     */
    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        MainApp.setBleConnected(false);
        Constants.mouseClickTime = 0;
        Constants.keyboardTime = 0;
        Constants.scriptTime = 0;
    }

    /**
     * The application has already queued a start of BluetoothService, and the main page binds to
     * that same singleton. Of the two bound devices only B, with the larger lastUseTime (200 over
     * 100), is connected. B has autoWork set and one timing entry, so its start sequence is six
     * frames with six distinct commands, each checked for header, length, CRC and trailer.
     */
    @Test
    public void appStartsServiceWhichConnectsMostRecentDeviceAndSendsStartCommands() throws Exception {
        signIn("[\"07:30\"]");
        bound(MAC_A, 100, false);
        bound(MAC_B, 200, true);
        FakeDevice a = new FakeDevice(MAC_A);
        FakeDevice b = new FakeDevice(MAC_B);
        Application app = RuntimeEnvironment.getApplication();
        List<String> started = new ArrayList<>();
        // Drains Robolectric's queue of started service intents; getNextStartedService returns
        // null once it is empty.
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            started.add(i.getComponent().getClassName());
        }
        assertTrue(started.contains(BluetoothService.class.getName()));

        BluetoothService service = start();
        BaseActivity activity = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        assertSame(service, field(activity, "bluetoothService"));
        // Waits for all six frames and for the notify descriptor to be enabled, so the link is
        // fully set up before anything is checked.
        waitFor(() -> b.frames.size() == 6 && b.subscribed);

        // A never got a GATT connection, so the older device was not tried first.
        assertTrue(a.gatts().isEmpty());
        assertTrue(MainApp.isBleConnected());
        Set<Integer> commands = new HashSet<>();
        for (byte[] frame : b.frames) {
            checkFrame(frame);
            commands.add((int) frame[3]);
        }
        // 心跳、查对时、定时启动、关闭手势待机、关闭自启动、更新配置
        assertEquals(Set.of(0x17, 0x20, 0x28, 0x27, 0x14, 0x46), commands);
        assertArrayEquals(new byte[]{1}, payload(b.frames(0x14).get(0)));
        assertArrayEquals(new byte[]{0x0a}, payload(b.frames(0x46).get(0)));
    }

    /**
     * sendKeyboard and sendMouseCmd each stamp their time field when sending, and FakeDevice's
     * reply (0x33 for command 0x13, 0x31 for 0x12) must clear it. With no timing and autoWork
     * false the start sequence is five frames, so the keyboard frame is index 5 and the mouse
     * frame index 6.
     */
    @Test
    public void keyboardAndMouseFramesAndTheirRepliesClearTheirTimes() throws Exception {
        signIn(null);
        bound(MAC_A, 100, false);
        FakeDevice a = new FakeDevice(MAC_A);
        BluetoothService service = start();
        waitFor(() -> a.frames.size() == 5);

        service.sendKeyboard(new int[]{0, 0, 4});
        assertNotEquals(0, Constants.keyboardTime);
        waitFor(() -> Constants.keyboardTime == 0);
        // Command 13, sequence 05, frame 1 of 1, data length 08, then the array {0, 0, 4} padded
        // with zeros to eight bytes. The frame is 19 bytes, and 19 - 11 = 8, followed by the CRC
        // and 0a.
        assertEquals("43 6d 64 13 05 01 01 08 00 00 04 00 00 00 00 00 5a 03 0a", hex(a.frames.get(5)));

        service.sendMouseCmd(0, true, 10, -5, 20, 1);
        assertNotEquals(0, Constants.mouseClickTime);
        waitFor(() -> Constants.mouseClickTime == 0);
        // Data length 05, and the data 01 0a fb 14 01 matches the arguments true, 10, -5, 20 and
        // 1, with -5 sent as the two's-complement byte fb. The frame is 16 bytes in all.
        assertEquals("43 6d 64 12 06 01 01 05 01 0a fb 14 01 05 a5 0a", hex(a.frames.get(6)));
    }

    /**
     * Three times in autoRunCfg make the timing data 4 + 3 × 2 = 10 bytes, which arrive as two
     * 0x28 frames of 8 and 2 bytes. A 20-byte script arrives as three 0x15 frames of 9, 9 and 2.
     */
    @Test
    public void timingRunAndScriptAreSplitIntoFrames() throws Exception {
        signIn("[\"07:30\",\"12:00\",\"18:45\"]");
        bound(MAC_A, 100, true);
        FakeDevice a = new FakeDevice(MAC_A);
        BluetoothService service = start();
        waitFor(() -> a.frames(0x28).size() == 2);

        // 4 字节当前时间 + 3 组时分 = 10 字节：8 + 2
        List<byte[]> timing = a.frames(0x28);
        assertFrames(timing, 8, 2);
        byte[] first = payload(timing.get(0));
        // Reads the first four data bytes as a big-endian count of seconds. The top byte is masked
        // into a long, so a value with bit 31 set stays positive instead of sign-extending.
        long time = ((first[0] & 0xffL) << 24) | ((first[1] & 0xff) << 16) | ((first[2] & 0xff) << 8) | (first[3] & 0xff);
        // The count must lie within a minute of the current Unix time in seconds.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - time) < 60);
        // Hours and minutes follow in order: 07:30 and 12:00 fill the first frame, and 18:45 goes
        // in the second.
        assertArrayEquals(new byte[]{7, 30, 12, 0}, Arrays.copyOfRange(first, 4, 8));
        assertArrayEquals(new byte[]{18, 45}, payload(timing.get(1)));

        // Bytes 1 to 20 make every position distinct, so the joined data proves both order and
        // completeness.
        byte[] script = new byte[20];
        for (int i = 0; i < script.length; i++) {
            script[i] = (byte) (i + 1);
        }
        service.sendUpdateScript(script);
        waitFor(() -> a.frames(0x15).size() == 3);
        List<byte[]> frames = a.frames(0x15);
        assertFrames(frames, 9, 9, 2);
        byte[] sent = new byte[0];
        for (byte[] frame : frames) {
            sent = concat(sent, payload(frame));
        }
        assertArrayEquals(script, sent);
    }

    /**
     * Heartbeats go out every 10 seconds of looper time. While FakeDevice answers,
     * unReceiveHeartNum stays 0. Once answers stop, checkHeart is set after each unanswered
     * heartbeat, and each next heartbeat 10 seconds later adds one to the count.
     */
    @Test
    public void heartbeatAckResetsMissesAndMissingAckCountsThem() throws Exception {
        signIn(null);
        bound(MAC_A, 100, false);
        FakeDevice a = new FakeDevice(MAC_A);
        BluetoothService service = start();
        // Among these start frames only the heartbeat gets an answer, so answers == 1 means its
        // ACK arrived.
        waitFor(() -> a.frames(0x17).size() == 1 && a.answers.get() == 1);
        // Ten seconds of looper time fire the next heartbeat.
        idleFor(10);
        waitFor(() -> a.frames(0x17).size() == 2 && a.answers.get() == 2);
        assertEquals(0, field(service, "unReceiveHeartNum"));

        // From here 0x17 gets no answer, because FakeDevice has no entry for it in replies.
        a.ackHeartbeat = false;
        idleFor(10);
        waitFor(() -> a.frames(0x17).size() == 3 && (boolean) field(service, "checkHeart"));
        idleFor(10);
        // 没有回复：10 秒后记一次并重发
        waitFor(() -> a.frames(0x17).size() == 4 && (boolean) field(service, "checkHeart"));
        assertEquals(1, field(service, "unReceiveHeartNum"));
        idleFor(10);
        waitFor(() -> a.frames(0x17).size() == 5);
        assertEquals(2, field(service, "unReceiveHeartNum"));
    }

    /**
     * B is the newer record but unreachable, so its GATT is created yet never reported as
     * connected. After 5 s of looper time the service closes it, connects A, puts A first in
     * bindBluetooth, gives it a lastUseTime above B's 200 and reports it to the server. After
     * destroy and rebind, A is tried first, B gets no new attempt, and the list still holds two
     * entries.
     */
    @Test
    public void failedConnectMovesToNextDeviceWhichIsSavedFirstAndReconnectedAfterRestart() throws Exception {
        signIn(null);
        bound(MAC_A, 100, false);
        bound(MAC_B, 200, false);
        FakeDevice a = new FakeDevice(MAC_A);
        FakeDevice b = new FakeDevice(MAC_B);
        b.reachable = false;
        BluetoothService service = start();
        waitFor(() -> b.gatts().size() == 1);
        // Five seconds of looper time let the service give up on B.
        idleFor(5);
        waitFor(() -> a.frames.size() == 5);

        assertTrue(shadowOf(b.gatts().get(0)).isClosed());
        assertEquals(MAC_A, BluetoothService.bindBluetooth.get(0).getAddress());
        List<Bluetooth> saved = LitePal.findAll(Bluetooth.class);
        assertEquals(2, saved.size());
        // Index 0 is A's row, saved first by bound.
        assertTrue(saved.get(0).getLastUseTime() > 200);
        // 上报服务器，服务器给的 bid 存回同一条记录
        Collector.await(() -> LitePal.findAll(Bluetooth.class).get(0).getBid() != null);

        // 重启后先连上次连上的 A，列表不重复
        service.onDestroy();
        Services.bind(BluetoothService.class);
        waitFor(() -> a.gatts().size() == 2);
        assertEquals(1, b.gatts().size());
        assertEquals(2, BluetoothService.bindBluetooth.size());
    }

    /**
     * No UserInfo is saved, so a manual connectBluetooth still links and sends the five start
     * frames. Nothing is written to the Bluetooth table or added to bindBluetooth.
     */
    @Test
    public void deviceIsSavedOnlyForSignedInUser() throws Exception {
        FakeDevice a = new FakeDevice(MAC_A);
        BluetoothService service = start();
        service.connectBluetooth(MAC_A);
        waitFor(() -> a.frames.size() == 5);
        assertTrue(LitePal.findAll(Bluetooth.class).isEmpty());
        assertTrue(BluetoothService.bindBluetooth.isEmpty());
    }

    /**
     * After disConnect the GATT is closed and the connected flag cleared. Then 30 s of looper
     * time, a real 50 ms sleep for worker threads and one more second bring no second GATT and no
     * frame beyond the five, so neither a reconnect nor a heartbeat followed.
     */
    @Test
    public void disConnectClosesLinkWithoutReconnecting() throws Exception {
        signIn(null);
        bound(MAC_A, 100, false);
        FakeDevice a = new FakeDevice(MAC_A);
        BluetoothService service = start();
        waitFor(() -> a.frames.size() == 5 && a.answers.get() == 1);

        service.disConnect();
        waitFor(() -> !MainApp.isBleConnected());
        assertTrue(shadowOf(a.gatts().get(0)).isClosed());
        idleFor(30);
        Thread.sleep(50);
        idleFor(1);
        assertEquals(1, a.gatts().size());
        assertEquals(5, a.frames.size());
    }

    /**
     * Saves the user row whose presence lets devices be saved; autoRunCfg is a JSON array of HH:mm
     * times, or null for none.
     */
    private static void signIn(String autoRunCfg) {
        UserInfo user = new UserInfo();
        user.setUserId("7");
        user.setAutoRunCfg(autoRunCfg);
        user.save();
    }

    /**
     * Saves a bound device with no bid, named the way FakeDevice names it. The larger lastUseTime
     * is connected first.
     */
    private static void bound(String mac, int lastUseTime, boolean autoWork) {
        Bluetooth bluetooth = new Bluetooth(null, "xiaoming_" + mac.substring(12), mac, lastUseTime);
        bluetooth.setAutoWork(autoWork);
        bluetooth.save();
    }

    /**
     * Starts the app's services as the app does and returns the BluetoothService singleton.
     */
    private static BluetoothService start() {
        Services.start();
        return BluetoothService.getInstance();
    }

    /**
     * 帧头、数据长度、CRC（高字节在前，覆盖其前的全部字节）、结尾 0x0a
     */
    private static void checkFrame(byte[] frame) {
        assertArrayEquals(new byte[]{0x43, 0x6d, 0x64}, Arrays.copyOf(frame, 3));
        // Eight leading bytes plus two CRC bytes and the trailer make 11 bytes around the data.
        assertEquals(frame.length - 11, frame[7]);
        int crc = CRC16Util.calcCrc16(frame, 0, frame.length - 3);
        assertEquals(crc, ((frame[frame.length - 3] & 0xff) << 8) | (frame[frame.length - 2] & 0xff));
        assertEquals(0x0a, frame[frame.length - 1]);
    }

    /**
     * 一组分帧：每帧格式正确，帧数、帧号和每帧数据长度
     */
    private static void assertFrames(List<byte[]> frames, int... lengths) {
        assertEquals(lengths.length, frames.size());
        for (int i = 0; i < lengths.length; i++) {
            byte[] frame = frames.get(i);
            checkFrame(frame);
            // Byte 5 is the group size and byte 6 the 1-based index, so a three-frame script reads
            // 3/1, 3/2, 3/3.
            assertEquals(lengths.length, frame[5]);
            assertEquals(i + 1, frame[6]);
            assertEquals(lengths[i], frame[7]);
        }
    }

    private static byte[] payload(byte[] frame) {
        // frame[7] is a signed byte, which holds for data lengths up to 127.
        return Arrays.copyOfRange(frame, 8, 8 + frame[7]);
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] c = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // %02x on a byte prints its unsigned value, so -5 shows as fb.
            sb.append(sb.length() == 0 ? "" : " ").append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /**
     * Reads a private field by searching the object's class and then each superclass, so fields
     * declared on a parent class are found. A name that is missing everywhere fails the test with
     * an AssertionError.
     */
    private static Object field(Object object, String name) {
        try {
            for (Class<?> c = object.getClass(); ; c = c.getSuperclass()) {
                try {
                    Field field = c.getDeclaredField(name);
                    field.setAccessible(true);
                    return field.get(object);
                } catch (NoSuchFieldException e) {
                    // Rethrows only once the class has no superclass, which means the whole chain
                    // was searched.
                    if (c.getSuperclass() == null) {
                        throw e;
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void idleFor(int seconds) {
        // Moves the paused main looper's clock forward and runs every message that falls due in
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Runs the main looper until the condition holds: the service's worker threads and the
     * device's answers reach it meanwhile.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Uses five seconds of wall-clock time, not looper time, because the awaited work runs on
        // real threads.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // Runs only messages that are already due; delayed ones wait for idleFor.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Gives the service's threads and FakeDevice's reply threads time to post their
            // results.
            Thread.sleep(5);
        }
    }
}
