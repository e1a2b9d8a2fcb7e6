package ink.ei.assistant.helper;

import static ink.ei.assistant.service.MappingServiceTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.ClipboardUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import ink.ei.assistant.Collector;
import ink.ei.assistant.MainApp;
import ink.ei.assistant.Services;
import ink.ei.assistant.activity.MainPageActivity;
import ink.ei.assistant.bluetooth.BindDeviceActivity;
import ink.ei.assistant.bluetooth.BluetoothService;
import ink.ei.assistant.bluetooth.FakeDevice;
import ink.ei.assistant.bluetooth.ReconnectDeviceActivity;
import ink.ei.assistant.dao.Bluetooth;
import ink.ei.assistant.service.MappingService;
import ink.ei.assistant.service.MyAccessibilityService;
import rxhttp.wrapper.param.RxHttp;

@RunWith(RobolectricTestRunner.class)
public class WebInterfaceTest {
    @Rule
    public Collector collector = new Collector();

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        MainApp.setBleConnected(false);
        WebInterface.lastPrepareWorkTime = 0;
        Services.start();
    }

    @After
    public void tearDown() {
        MyAccessibilityService.isRunning = false;
    }

    /**
     * The text of the last toast: with the overlay permission ToastUtils shows it as a window of
     * its own.
     */
    public static String toast() {
        WindowManager windowManager = RuntimeEnvironment.getApplication().getSystemService(WindowManager.class);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
        for (int i = views.size() - 1; i >= 0; i--) {
            TextView message = views.get(i).findViewById(android.R.id.message);
            if (message != null) {
                return message.getText().toString();
            }
        }
        return null;
    }

    @Test
    public void bleCheckOpensBindOrReconnectWhichConnectsTheFirstBoundDeviceUntilConnected() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(WebInterface.bleCheck(activity));
        Intent bind = shadowOf(activity).getNextStartedActivity();
        assertEquals(BindDeviceActivity.class.getName(), bind.getComponent().getClassName());
        assertTrue(bind.getBooleanExtra("start_work", false));

        new FakeDevice("00:11:22:33:44:0A");
        BluetoothService.bindBluetooth.add(new Bluetooth(null, "xiaoming_44:0A", "00:11:22:33:44:0A", 100));
        assertFalse(WebInterface.bleCheck(activity));
        Intent reconnect = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReconnectDeviceActivity.class.getName(), reconnect.getComponent().getClassName());
        assertTrue(reconnect.getBooleanExtra("start_work", false));
        idleUntil(MainApp::isBleConnected);

        assertTrue(WebInterface.bleCheck(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void centerStartRunsTheServersNextTaskAndTellsWhenThereIsNone() throws Exception {
        MyAccessibilityService.isRunning = true;
        ShadowSettings.setCanDrawOverlays(true);
        ClipboardUtils.copyText("");
        Robolectric.buildActivity(MainPageActivity.class).setup();
        MainPageActivity.webInterface.onClickCenterStart();
        idleUntil(() -> "没有待执行的任务".equals(toast()));

        RxHttp.postForm(Collector.URL + "app/pending_task/add").add("belongTask", 42).add("appId", "")
                .add("ppid", "{\"s\":\"step1\",\"a\":[{\"n\":\"step1\",\"s\":\"op1.1\"},"
                        + "{\"n\":\"op1.1\",\"obj\":{\"clip\":{\"t\":\"任务$coll_task_id\"}}}]}")
                .execute().close();
        // 2 秒内再点不算
        WebInterface.lastPrepareWorkTime = System.currentTimeMillis();
        MainPageActivity.webInterface.onClickCenterStart();
        Thread.sleep(200);
        idleUntil(() -> MappingService.getInstance().endFlow);
        assertEquals("", ClipboardUtils.getText().toString());

        WebInterface.lastPrepareWorkTime = 0;
        MainPageActivity.webInterface.onClickCenterStart();
        idleUntil(() -> "任务42".equals(ClipboardUtils.getText().toString()));
    }
}
