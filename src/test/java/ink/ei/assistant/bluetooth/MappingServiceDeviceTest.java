package ink.ei.assistant.bluetooth;

import static ink.ei.assistant.service.MappingServiceTest.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.ScreenUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import ink.ei.assistant.MainApp;
import ink.ei.assistant.Services;
import ink.ei.assistant.activity.MainPageActivity;
import ink.ei.assistant.helper.Constants;
import ink.ei.assistant.helper.WebInterface;
import ink.ei.assistant.service.MappingService;
import ink.ei.assistant.service.MappingServiceTest;

/**
 * MappingService with the device connected: its frames reach FakeDevice.
 */
@RunWith(RobolectricTestRunner.class)
public class MappingServiceDeviceTest {
    private FakeDevice device;
    private MappingService service;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        MainApp.setBleConnected(false);
        Constants.mouseClickTime = 0;
        Constants.keyboardTime = 0;
        Constants.scriptTime = 0;
        device = new FakeDevice("00:11:22:33:44:0A");
        Services.start();
        service = MappingService.getInstance();
        BluetoothService.getInstance().connectBluetooth("00:11:22:33:44:0A");
        idleUntil(() -> device.frames.size() == 5);
    }

    @Test
    public void flowRunsInOrderThroughTheDeviceAndTakesTheJudgesRightBranch() throws Exception {
        MappingServiceTest.run(service, "{\"s\":\"step1\",\"a\":[{\"n\":\"step1\",\"s\":\"op1.1\"},"
                + "{\"n\":\"op1.1\",\"obj\":{\"mm\":{\"x\":100,\"y\":200,\"type\":0}},\"p\":\"op1.2\"},"
                + "{\"n\":\"op1.2\",\"obj\":{\"ck\":{\"type\":0}},\"p\":\"op1.3\"},"
                + "{\"n\":\"op1.3\",\"obj\":{\"pu\":{\"t\":\"你好\"}},\"p\":\"op1.4\"},"
                + "{\"n\":\"op1.4\",\"obj\":{\"sp\":{\"t\":1}},\"p\":\"swo1\"},"
                + "{\"n\":\"swo1\",\"ju\":{\"comp\":{\"type\":1,\"a\":\"5\",\"b\":\"3\"}},\"r\":\"op2\",\"w\":\"op3\"},"
                + "{\"n\":\"op2\",\"obj\":{\"kb\":{\"k\":\"enter\"}}},{\"n\":\"op3\",\"obj\":{\"kb\":{\"k\":\"tab\"}}}]}");

        List<byte[]> mouse = device.frames(0x12);
        // 移到原点再到 (100, 200)，每帧最多 127；然后左键按下、抬起
        int x = 0;
        int y = 0;
        for (byte[] frame : mouse.subList(0, mouse.size() - 2)) {
            assertEquals(0, frame[8]);
            assertTrue(Math.abs(frame[9]) <= 127 && Math.abs(frame[10]) <= 127);
            x += frame[9];
            y += frame[10];
        }
        assertEquals(100 - ScreenUtils.getScreenWidth(), x);
        assertEquals(200 - ScreenUtils.getScreenHeight(), y);
        assertArrayEquals(new byte[]{1, 0, 0, 0, 0}, payload(mouse.get(mouse.size() - 2)));
        assertArrayEquals(new byte[]{0, 0, 0, 0, 0}, payload(mouse.get(mouse.size() - 1)));
        // Ctrl+V 粘贴，判断 5 > 3 走 yes：Enter
        List<byte[]> keyboard = device.frames(0x13);
        assertEquals(4, keyboard.size());
        assertArrayEquals(new byte[]{1, 0, 0x19, 0, 0, 0, 0, 0}, payload(keyboard.get(0)));
        assertArrayEquals(new byte[8], payload(keyboard.get(1)));
        assertArrayEquals(new byte[]{0, 0, 0x28, 0, 0, 0, 0, 0}, payload(keyboard.get(2)));
        assertTrue(device.frames.indexOf(mouse.get(mouse.size() - 1)) < device.frames.indexOf(keyboard.get(0)));
        assertEquals("你好", ClipboardUtils.getText().toString());
    }

    @Test
    public void autoRunScriptFromThePageGoesToTheDeviceWithTimingRunWhenAutoRunIsOpened() throws Exception {
        Robolectric.buildActivity(MainPageActivity.class).setup();
        WebInterface bridge = MainPageActivity.webInterface;
        bridge.setUserInfo("{\"userId\":\"7\",\"autoRunCfg\":\"[\\\"07:30\\\"]\"}");
        byte[] script = "打开应用并点击".getBytes(StandardCharsets.UTF_8);
        bridge.updateAutoRunScript("打开应用并点击");
        idleUntil(() -> device.frames(0x15).size() == 3);
        assertEquals(0, device.frames(0x28).size());

        bridge.setUserInfo("{\"userId\":\"7\",\"autoRunCfg\":\"[\\\"07:30\\\"]\",\"autoRunOpened\":1}");
        // 绑定设备后重发保存的脚本
        service.updateAutoRunScript(null);
        idleUntil(() -> device.frames(0x15).size() == 6 && device.frames(0x28).size() == 1);
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        for (byte[] frame : device.frames(0x15)) {
            sent.write(payload(frame));
        }
        ByteArrayOutputStream twice = new ByteArrayOutputStream();
        twice.write(script);
        twice.write(script);
        assertArrayEquals(twice.toByteArray(), sent.toByteArray());
    }

    private static byte[] payload(byte[] frame) {
        return Arrays.copyOfRange(frame, 8, 8 + frame[7]);
    }
}
