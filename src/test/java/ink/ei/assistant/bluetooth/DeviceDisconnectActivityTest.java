/*
 * Covers a dropped link and the page that follows it. A drop during a MappingService run, or while
 * the main page's start button is fetching a task, ends the run and opens DeviceDisconnectActivity
 * in a new task, and the service reconnects the device that dropped. The third test drives the
 * page directly: its tips name BluetoothService.bluetoothDevice, a link opens Bluetooth settings,
 * and its two buttons lead to accessibility or Bluetooth settings and close the page.
 */
package ink.ei.assistant.bluetooth;

import static ink.ei.assistant.bluetooth.BindDeviceActivityTest.idleFor;
import static ink.ei.assistant.service.MappingServiceTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.blankj.utilcode.util.ClipboardUtils;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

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
import ink.ei.assistant.service.MappingService;
import rxhttp.wrapper.param.RxHttp;

@RunWith(RobolectricTestRunner.class)
public class DeviceDisconnectActivityTest {
    /**
     * Serves the pending-task endpoint that the second test posts to and the start button fetches
     * from.
     */
    @Rule
    public Collector collector = new Collector();

    private static final String MAC_A = "00:11:22:33:44:0A";
    private static final String MAC_B = "00:11:22:33:44:0B";

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        MainApp.setBleConnected(false);
        // Resets the static stamp so a value left by an earlier test does not carry over.
        WebInterface.lastPrepareWorkTime = 0;
    }

    /**
     * A signed-in user has A and B bound, with B newer but unreachable, so the service ends on A.
     * The run waits for text that never appears, so it stays active until the drop ends it.
     * Afterwards the disconnected page is started, A gets a second GATT, B none, and
     * bluetoothDevice names A.
     */
    @Test
    public void dropDuringARunStopsItAndOpensTheDisconnectedPageForTheDroppedDevice() throws Exception {
        UserInfo user = new UserInfo();
        user.setUserId("7");
        user.save();
        new Bluetooth(null, "xiaoming_44:0A", MAC_A, 100).save();
        new Bluetooth(null, "xiaoming_44:0B", MAC_B, 200).save();
        FakeDevice a = new FakeDevice(MAC_A);
        FakeDevice b = new FakeDevice(MAC_B);
        b.reachable = false;
        Services.start();
        // B（最近用过）连不上，换 A：A 连上后排到最前
        idleFor(5);
        idleUntil(() -> a.frames.size() == 5);
        MappingService service = MappingService.getInstance();
        // 文字不出现就一直等的判断
        service.startWorkGetApp("{\"s\":\"swo1\",\"a\":[{\"n\":\"swo1\",\"ju\":{\"tlc\":{\"t\":\"完成\",\"w\":1}},\"w\":\"swo1\"}]}",
                "", true, "");
        // endFlow false means the run has started and is waiting on its check.
        idleUntil(() -> !service.endFlow);

        // Reports the link down through the app's own GATT callback.
        a.drop();
        idleUntil(() -> service.endFlow);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DeviceDisconnectActivity.class.getName(), page.getComponent().getClassName());
        // Checks the new-task flag, which Android needs when an activity is started from a context
        // that is not an activity.
        assertNotEquals(0, page.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // 断开的是 A：重连 A，页面说的也是 A
        idleUntil(() -> a.gatts().size() == 2);
        assertEquals(1, b.gatts().size());
        assertEquals("xiaoming_44:0A", BluetoothService.bluetoothDevice.getName());
    }

    /**
     * No user is signed in; A is bound and connected. The pending task posted to the server has a
     * step that would copy text to the clipboard. Because the IO scheduler is held back, the drop
     * is handled and the page opens before the task request runs, and the clipboard stays empty.
     */
    @Test
    public void dropWhileTheStartButtonFetchesTheTaskStopsTheRunToo() throws Exception {
        new Bluetooth(null, "xiaoming_44:0A", MAC_A, 100).save();
        FakeDevice a = new FakeDevice(MAC_A);
        Services.start();
        idleUntil(() -> a.frames.size() == 5);
        ShadowSettings.setCanDrawOverlays(true);
        // Clearing the clipboard means any text found later can only come from the task's step.
        ClipboardUtils.copyText("");
        RxHttp.postForm(Collector.URL + "app/pending_task/add").add("belongTask", 1).add("appId", "")
                .add("ppid", "{\"s\":\"step1\",\"a\":[{\"n\":\"step1\",\"s\":\"op1.1\"},"
                        + "{\"n\":\"op1.1\",\"obj\":{\"clip\":{\"t\":\"跑了\"}}}]}")
                .execute().close();
        Robolectric.buildActivity(MainPageActivity.class).setup();
        // 任务请求等到断开处理完才发出
        TestScheduler io = new TestScheduler();
        // All IO-scheduled work, including the task request, queues on io until triggerActions.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        try {
            MainPageActivity.webInterface.onClickCenterStart();
            a.drop();
            idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        } finally {
            RxJavaPlugins.setIoSchedulerHandler(null);
            io.triggerActions();
        }
        assertEquals(DeviceDisconnectActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        idleUntil(() -> MappingService.getInstance().endFlow);
        // An empty clipboard shows the fetched task never ran its copy step.
        assertEquals("", ClipboardUtils.getText().toString());
    }

    /**
     * Sets bluetoothDevice directly, with no link, and checks the page's text, link and buttons.
     */
    @Test
    public void disconnectedPageNamesTheDeviceAndItsButtonsLeadOn() throws Exception {
        BluetoothService.bluetoothDevice = new Bluetooth(null, "xiaoming_44:0A", MAC_A, 100);
        Services.start();
        ActivityController<DeviceDisconnectActivity> controller = Robolectric.buildActivity(DeviceDisconnectActivity.class).setup();
        DeviceDisconnectActivity activity = controller.get();
        // Waits until tip3 has text before reading all three tips.
        idleUntil(() -> tip(activity, R.id.tip3).length() > 0);
        assertEquals("请跳转蓝牙页面，确保蓝牙【xiaoming_44:0A】处于连接状态", tip(activity, R.id.tip1).toString());
        assertEquals("请确保蓝牙【xiaoming_44:0A】没有其他手机连接", tip(activity, R.id.tip2).toString());
        assertEquals("你可以跳转蓝牙页面，点搜索-蓝牙设备【xiaoming_44:0A】", tip(activity, R.id.tip3).toString());
        Spanned tip1 = (Spanned) tip(activity, R.id.tip1);
        // The first ClickableSpan in tip1 covers exactly 蓝牙页面, and clicking it opens Bluetooth
        // settings.
        ClickableSpan link = tip1.getSpans(0, tip1.length(), ClickableSpan.class)[0];
        assertEquals("蓝牙页面", tip1.subSequence(tip1.getSpanStart(link), tip1.getSpanEnd(link)).toString());
        link.onClick(activity.findViewById(R.id.tip1));
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // 设备不在身边：无障碍服务的说明，去设置；对话框关闭时页面也关闭
        activity.findViewById(R.id.no_device).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.message)).getText().toString().contains("无需设备"));
        dialog.findViewById(R.id.positive).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        idleUntil(activity::isFinishing);
        assertFalse(dialog.isShowing());

        // Uses a fresh page because the first one is finishing. Its reconnect button opens
        // Bluetooth settings in a new task and finishes the page.
        DeviceDisconnectActivity again = Robolectric.buildActivity(DeviceDisconnectActivity.class).setup().get();
        again.findViewById(R.id.reconnect).performClick();
        Intent settings = shadowOf(again).getNextStartedActivity();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, settings.getAction());
        assertNotEquals(0, settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertTrue(again.isFinishing());
        // Destroys the first page, whose controller is still held.
        controller.destroy();
    }

    private static CharSequence tip(DeviceDisconnectActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }
}
