package ink.ei.assistant.bluetooth;

import static ink.ei.assistant.bluetooth.BindDeviceActivityTest.idleFor;
import static ink.ei.assistant.bluetooth.BindDeviceActivityTest.shown;
import static ink.ei.assistant.helper.WebInterfaceTest.toast;
import static ink.ei.assistant.service.MappingServiceTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import ink.ei.assistant.Collector;
import ink.ei.assistant.MainApp;
import ink.ei.assistant.R;
import ink.ei.assistant.Services;
import ink.ei.assistant.activity.MainPageActivity;
import ink.ei.assistant.dao.Bluetooth;
import ink.ei.assistant.dao.UserInfo;
import ink.ei.assistant.helper.WebInterface;
import ink.ei.assistant.service.MyAccessibilityService;

/**
 * The reconnect screen as bleCheck opens it for a signed-in user whose bound devices are off.
 */
@RunWith(RobolectricTestRunner.class)
public class ReconnectDeviceActivityTest {
    @Rule
    public Collector collector = new Collector();

    private final FakeDevice a = new FakeDevice("00:11:22:33:44:0A");
    private final FakeDevice b = new FakeDevice("00:11:22:33:44:0B");
    private ActivityController<ReconnectDeviceActivity> controller;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        MainApp.setBleConnected(false);
        WebInterface.lastPrepareWorkTime = 0;
        MyAccessibilityService.isRunning = false;
        UserInfo user = new UserInfo();
        user.setUserId("7");
        user.save();
        a.reachable = false;
        b.reachable = false;
    }

    @After
    public void tearDown() {
        if (!controller.get().isDestroyed()) {
            controller.destroy();
        }
    }

    /**
     * Starts the app with these devices bound (the last one used most recently), lets it try each
     * of them in vain, and taps start on the main page.
     */
    private ReconnectDeviceActivity open(FakeDevice... bound) {
        for (int i = 0; i < bound.length; i++) {
            new Bluetooth(null, bound[i].device.getName(), bound[i].device.getAddress(), 100 + i).save();
        }
        Services.start();
        idleFor(5 * (bound.length + 1));
        MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        MainPageActivity.webInterface.onClickCenterStart();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("start_work", false));
        // 2 秒内再点不再打开
        MainPageActivity.webInterface.onClickCenterStart();
        assertNull(shadowOf(main).getNextStartedActivity());
        controller = Robolectric.buildActivity(ReconnectDeviceActivity.class, intent).setup();
        return controller.get();
    }

    private static String deviceName(ReconnectDeviceActivity activity) {
        return ((TextView) activity.findViewById(R.id.device_name)).getText().toString();
    }

    @Test
    public void boundDevicesAreTriedInTurnThenNoResultShows() {
        ReconnectDeviceActivity activity = open(a, b);
        assertEquals("xiaoming_44:0B", deviceName(activity));
        idleFor(5);
        assertEquals("xiaoming_44:0A", deviceName(activity));
        assertTrue(shown(activity, R.id.connect_layout));
        idleFor(5);
        assertTrue(shown(activity, R.id.no_result_layout));
        assertFalse(shown(activity, R.id.connect_layout));
        assertEquals(3, b.gatts().size());
        assertEquals(2, a.gatts().size());
    }

    @Test
    public void restartBluetoothDialogReconnectsTheFirstDeviceAndClosingContinuesTheWork() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        ReconnectDeviceActivity activity = open(b, a);
        idleFor(10);
        assertEquals("xiaoming_44:0B", deviceName(activity));
        assertTrue(shown(activity, R.id.no_result_layout));

        a.reachable = true;
        activity.findViewById(R.id.reconnect).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("建议您重插拔一次硬件，确保你的硬件已经接入电源",
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.positive).performClick();
        idleUntil(activity::isFinishing);
        assertTrue(MainApp.isBleConnected());
        assertTrue(shown(activity, R.id.connect_layout));
        assertEquals("xiaoming_44:0A", deviceName(activity));

        // 关闭后在首页继续开始工作，点开始还不到 2 秒也是：服务器上没有任务
        WebInterface.lastPrepareWorkTime = System.currentTimeMillis();
        controller.destroy();
        idleFor(1);
        idleUntil(() -> "没有待执行的任务".equals(toast()));
    }
}
