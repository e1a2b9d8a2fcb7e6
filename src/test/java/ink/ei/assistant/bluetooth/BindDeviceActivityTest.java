package ink.ei.assistant.bluetooth;

import static ink.ei.assistant.service.MappingServiceTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.Set;

import ink.ei.assistant.Collector;
import ink.ei.assistant.MainApp;
import ink.ei.assistant.R;
import ink.ei.assistant.Services;
import ink.ei.assistant.activity.MainPageActivity;
import ink.ei.assistant.dao.Bluetooth;
import ink.ei.assistant.helper.WebInterface;
import ink.ei.assistant.helper.WebInterfaceTest;
import ink.ei.assistant.personal.PersonalCenterActivity;

/**
 * The bind screen as the main page's start opens it when no device is bound (start_work), with
 * FakeDevice as the devices nearby.
 */
@RunWith(RobolectricTestRunner.class)
public class BindDeviceActivityTest {
    @Rule
    public Collector collector = new Collector();

    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN};

    private ActivityController<BindDeviceActivity> controller;

    @Before
    public void setUp() {
        MainApp.setBleConnected(false);
        WebInterface.lastPrepareWorkTime = 0;
        Services.start();
    }

    /**
     * 页面的本地广播接收器在测试之间留着（LocalBroadcastManager 是单例），测试结束时关掉页面
     */
    @After
    public void tearDown() {
        if (!controller.get().isDestroyed()) {
            controller.destroy();
        }
    }

    private BindDeviceActivity open(String... granted) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        controller = Robolectric.buildActivity(BindDeviceActivity.class, new Intent().putExtra("start_work", true)).setup();
        return controller.get();
    }

    static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void noDeviceFoundShowsNoResultAndSearchesAgain() {
        BindDeviceActivity activity = open(PERMISSIONS);
        assertTrue(shown(activity, R.id.search_layout));
        idleFor(10);
        assertTrue(shown(activity, R.id.no_result_layout));
        assertFalse(shown(activity, R.id.search_layout));

        activity.findViewById(R.id.research_button1).performClick();
        assertTrue(shown(activity, R.id.search_layout));
        assertFalse(shown(activity, R.id.no_result_layout));
    }

    @Test
    public void oneDeviceFoundIsPairedConnectedAndGetsTheAutoRunScript() throws Exception {
        FakeDevice device = new FakeDevice("00:11:22:33:44:0A");
        shadowOf(device.device).setCreatedBond(true);
        MainApp.sharedPreferences.edit().putString("autoRunScript", "打开应用").apply();
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildActivity(MainPageActivity.class).setup();
        BindDeviceActivity activity = open(PERMISSIONS);
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device.device));
        idleFor(10);
        assertTrue(shown(activity, R.id.bind_layout));
        assertTrue(((TextView) activity.findViewById(R.id.bind_tip)).getText().toString().startsWith("将弹出蓝牙xiaoming_44:0A的配对申请"));

        // 用户同意配对
        shadowOf(device.device).setBondState(BluetoothDevice.BOND_BONDED);
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity, R.id.connect_layout));
        idleUntil(MainApp::isBleConnected);
        assertEquals(MainPageActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        idleFor(1);
        assertTrue(activity.isFinishing());
        assertEquals(2, PersonalCenterActivity.setAuto);
        idleUntil(() -> device.frames(0x15).size() == 2);

        // 关闭后在首页继续开始工作，点开始还不到 2 秒也是：服务器上没有任务
        WebInterface.lastPrepareWorkTime = System.currentTimeMillis();
        controller.destroy();
        idleFor(1);
        idleUntil(() -> "没有待执行的任务".equals(WebInterfaceTest.toast()));
    }

    @Test
    public void severalDevicesAreListedWithoutTheBoundOneAndTheChosenOneConnects() throws Exception {
        FakeDevice a = new FakeDevice("00:11:22:33:44:0A");
        FakeDevice b = new FakeDevice("00:11:22:33:44:0B");
        FakeDevice c = new FakeDevice("00:11:22:33:44:0C");
        for (FakeDevice device : new FakeDevice[]{a, b, c}) {
            shadowOf(device.device).setBondState(BluetoothDevice.BOND_BONDED);
        }
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Set.of(a.device, b.device, c.device));
        BluetoothService.bindBluetooth.add(new Bluetooth(null, "xiaoming_44:0C", "00:11:22:33:44:0C", 100));
        BindDeviceActivity activity = open(PERMISSIONS);
        idleFor(10);
        assertTrue(shown(activity, R.id.select_layout));
        ListView list = activity.findViewById(R.id.device_list);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        String first = ((TextView) row.findViewById(R.id.name)).getText().toString();
        assertTrue(Set.of("xiaoming_44:0A", "xiaoming_44:0B").contains(first));

        list.performItemClick(row, 0, 0);
        assertTrue(shown(activity, R.id.connect_layout));
        assertEquals(first, ((TextView) activity.findViewById(R.id.device_name)).getText().toString());
        FakeDevice chosen = first.equals("xiaoming_44:0A") ? a : b;
        idleUntil(() -> chosen.frames.size() == 5);
        assertTrue(c.gatts().isEmpty());
    }

    /**
     * As on a phone: while Bluetooth is off it has no bonded devices and starts no discovery, and
     * enable() only asks for it to come on.
     */
    @Implements(BluetoothAdapter.class)
    public static class PhoneAdapter extends ShadowBluetoothAdapter {
        @Implementation
        protected boolean enable() {
            return true;
        }

        @Implementation
        protected Set<BluetoothDevice> getBondedDevices() {
            return isEnabled() ? super.getBondedDevices() : Set.of();
        }

        @Implementation
        protected boolean startDiscovery() {
            return isEnabled() && super.startDiscovery();
        }
    }

    @Test
    @Config(shadows = PhoneAdapter.class)
    public void searchBegunWithBluetoothOffRunsOnceItIsOn() {
        FakeDevice device = new FakeDevice("00:11:22:33:44:0A");
        shadowOf(device.device).setBondState(BluetoothDevice.BOND_BONDED);
        ShadowBluetoothAdapter adapter = shadowOf(BluetoothAdapter.getDefaultAdapter());
        adapter.setState(BluetoothAdapter.STATE_OFF);
        adapter.setBondedDevices(Set.of(device.device));
        BindDeviceActivity activity = open(PERMISSIONS);
        adapter.setState(BluetoothAdapter.STATE_ON);
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        idleFor(10);
        assertTrue(shown(activity, R.id.connect_layout));
    }

    @Test
    public void refusedPermissionClosesTheScreen() throws Exception {
        BindDeviceActivity activity = open();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(2, content.getChildCount());
        assertEquals("申请权限：用于搜索附近的设备", ((TextView) content.getChildAt(1)).getText().toString());

        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity dialog = Robolectric.buildActivity(Class.forName(request.getComponent().getClassName())
                .asSubclass(Activity.class), request).setup().get();
        dialog.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(1, content.getChildCount());
        assertTrue(activity.isFinishing());
    }
}
