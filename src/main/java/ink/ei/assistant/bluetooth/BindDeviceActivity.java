package ink.ei.assistant.bluetooth;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;

import ink.ei.assistant.MainApp;
import ink.ei.assistant.activity.BaseActivity;
import ink.ei.assistant.activity.MainPageActivity;
import ink.ei.assistant.activity.WebActivity;
import ink.ei.assistant.dao.Bluetooth;
import ink.ei.assistant.databinding.ActivityBindDeviceBinding;
import ink.ei.assistant.databinding.BluetoothListItemBinding;
import ink.ei.assistant.helper.WebInterface;
import ink.ei.assistant.personal.PersonalCenterActivity;
import ink.ei.assistant.util.CommUtil;
import ink.ei.assistant.util.EventUtil;
import ink.ei.assistant.util.Log;

import java.util.ArrayList;
import java.util.Set;

/**
 * Drives the pairing flow: search, then select, bond and connect. Each stage is shown by making
 * one layout visible and hiding the others.
 */
public class BindDeviceActivity extends BaseActivity {
    private ActivityBindDeviceBinding binding;

    private BluetoothAdapter bluetoothAdapter;
    private BluetoothDevice bluetoothDevice;
    private final ArrayList<BluetoothDevice> foundDevices = new ArrayList<>();
    private BluetoothItemAdapter mAdapter;
    private String jumpApp = "taobao";
    private boolean hasRegister = false;
    // Whether the running search began with Bluetooth off.
    private boolean searchWithBluetoothOff = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixed portrait is skipped on API 26 and 27, where the platform rejects a fixed
        // orientation for translucent activities.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O && Build.VERSION.SDK_INT != Build.VERSION_CODES.O_MR1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        binding = ActivityBindDeviceBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.close.setOnClickListener(v -> finish());
        binding.researchButton.setOnClickListener(v -> {
            binding.selectLayout.setVisibility(View.GONE);
            searchClassicBluetooth();
            EventUtil.onEvent(this, "1_1_2", "userId", MainApp.getUserInfo().getUserId());
        });
        binding.researchButton1.setOnClickListener(v -> {
            binding.noResultLayout.setVisibility(View.GONE);
            searchClassicBluetooth();
            EventUtil.onEvent(this, "1_1_2", "userId", MainApp.getUserInfo().getUserId());
        });
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // These receivers live for the whole activity, so onDestroy unregisters them without a
        // guard.
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        registerReceiver(bindReceiver, filter);
        registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        binding.deviceList.setOnItemClickListener((parent, view, position, id) -> {
            // The position indexes foundDevices directly because the list adapter is built over
            // that same list.
            bluetoothDevice = foundDevices.get(position);
            bindDevice();
            EventUtil.onEvent(this, "1_1_4", "userId", MainApp.getUserInfo().getUserId());
        });
        binding.kefuButton.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "01000000000"))));
        // jumpApp is read when the click happens, so the package check at the end of onCreate
        // still applies to these listeners.
        binding.buyTip.setOnClickListener(v -> startActivity(new Intent(BindDeviceActivity.this, WebActivity.class).putExtra("url", "https://shop.example/buy.htm?target=" + jumpApp)));
        binding.buyTip1.setOnClickListener(v -> startActivity(new Intent(BindDeviceActivity.this, WebActivity.class).putExtra("url", "https://shop.example/buy.htm?target=" + jumpApp)));
        binding.buyTip2.setOnClickListener(v -> startActivity(new Intent(BindDeviceActivity.this, WebActivity.class).putExtra("url", "https://shop.example/buy.htm?target=" + jumpApp)));
        binding.step2.setOnClickListener(v -> PermissionUtils.launchAppDetailsSettings());
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        binding.searchLoading.startAnimation(rotateAnimation);
        searchClassicBluetooth();

        // The shop target stays "taobao" unless this package is installed, in which case it
        // becomes "jd".
        for (String pkg : CommUtil.getPkgList(this)) {
            if ("com.jingdong.app.mall".equals(pkg)) {
                jumpApp = "jd";
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bluetoothAdapter != null) {
            bluetoothAdapter.cancelDiscovery();
        }
        // The search receiver may already have been removed by the search timeout, or never
        // registered if a permission request returned early, so only that call is wrapped in a
        // catch.
        unregisterReceiver(bindReceiver);
        unregisterReceiver(stateReceiver);
        try {
            unregisterReceiver(searchReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // The local connect receiver is registered at most once, in connectBondedDevice, and
        // hasRegister records that.
        if (hasRegister) {
            LocalBroadcastManager.getInstance(BindDeviceActivity.this).unregisterReceiver(bluetoothBroadcastReceiver);
        }
        binding.connectLoading.clearAnimation();
        binding.searchLoading.clearAnimation();
    }

    /**
     * Needs bluetoothDevice to be set. A bonded device connects at once. An unbonded one starts
     * pairing and bindReceiver continues from there. A device that is already bonding is left to
     * bindReceiver.
     */
    private void bindDevice() {
        Log.d(TAG, "bindDevice: ");
        if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
            binding.selectLayout.setVisibility(View.GONE);
            connectBondedDevice();
        } else if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_NONE) {
            Spanned bindTipText;
            String text = "将弹出蓝牙" + bluetoothDevice.getName() + "的配对申请\n请务必<font color='#3760FF'>同意配对</font>";
            // The one-argument overload is used only below API 24.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                bindTipText = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
            } else {
                bindTipText = Html.fromHtml(text);
            }
            binding.bindTip.setText(bindTipText);
            binding.selectLayout.setVisibility(View.GONE);
            binding.bindLayout.setVisibility(View.VISIBLE);
            // If createBond returns false, pairing did not start, so the system Bluetooth settings
            // are opened instead.
            if (!bluetoothDevice.createBond()) {
                startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
            }
        }
    }

    /**
     * Each missing permission is requested first, and the method calls itself again once it is
     * granted. A denial closes the activity, and the early return keeps the scan from running
     * without permission.
     */
    private void searchClassicBluetooth() {
        Log.d(TAG, "searchClassicBluetooth: ");
        EventUtil.onEvent(BindDeviceActivity.this, "1_1_1", "userId", MainApp.getUserInfo().getUserId());
        if (!PermissionUtils.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            Log.d(TAG, "searchClassicBluetooth: no permission");
            MainApp.getActivity().showPermissionTip("用于搜索附近的设备");
            PermissionUtils.permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION).callback(new PermissionUtils.SimpleCallback() {
                @Override
                public void onGranted() {
                    Log.d(TAG, "onGranted: ACCESS_COARSE_LOCATION");
                    MainApp.getActivity().removePermissionTip();
                    searchClassicBluetooth();
                }

                @Override
                public void onDenied() {
                    Log.d(TAG, "onDenied: ACCESS_COARSE_LOCATION");
                    MainApp.getActivity().removePermissionTip();
                    finish();
                }
            }).request();
            return;
        }
        // BLUETOOTH_SCAN and BLUETOOTH_CONNECT are runtime permissions only from API 31.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!PermissionUtils.isGranted(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)) {
                Log.d(TAG, "searchClassicBluetooth: BLUETOOTH_CONNECT no permission");
                MainApp.getActivity().showPermissionTip("用于搜索和连接设备");
                PermissionUtils.permission(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN).callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        Log.d(TAG, "onGranted: BLUETOOTH_CONNECT");
                        MainApp.getActivity().removePermissionTip();
                        searchClassicBluetooth();
                    }

                    @Override
                    public void onDenied() {
                        Log.d(TAG, "onDenied: BLUETOOTH_CONNECT");
                        MainApp.getActivity().removePermissionTip();
                        finish();
                    }
                }).request();
                return;
            }
        }
        // When location services are off, this only warns the user and the scan still goes ahead.
        if (!CommUtil.isLocServiceEnable(BindDeviceActivity.this)) {
            Log.d(TAG, "searchClassicBluetooth: no open gps");
            ToastUtils.showLong("请打开GPS位置定位");
        }

        binding.noResultLayout.setVisibility(View.GONE);
        binding.connectLayout.setVisibility(View.GONE);
        binding.bindLayout.setVisibility(View.GONE);
        binding.searchLayout.setVisibility(View.VISIBLE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // The receiver is registered before the list is cleared and discovery starts, so no
        // ACTION_FOUND broadcast arrives before it.
        registerReceiver(searchReceiver, filter);
        foundDevices.clear();
        if (bluetoothAdapter != null) {
            // Enabling runs off the main thread. A SecurityException here is logged and the search
            // continues. With Bluetooth off there are no bonded devices and no discovery, so
            // stateReceiver starts the search again once Bluetooth is on.
            searchWithBluetoothOff = !bluetoothAdapter.isEnabled();
            if (searchWithBluetoothOff) {
                new Thread(() -> {
                    try {
                        bluetoothAdapter.enable();
                    } catch (SecurityException e) {
                        Log.d(TAG, "enableBluetooth exception: " + e);
                    }
                }).start();
            }
            // 取消当前可能正在进行的搜索以释放系统资源
            bluetoothAdapter.cancelDiscovery();
            // Bonded devices never show up in ACTION_FOUND results, so they are added up front.
            Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();                        // 首先列出已经配对的设备
            for (BluetoothDevice device : pairedDevices) {
                // A device is a candidate when its name starts with "xiaoming_", ignoring case. It
                // is skipped if it is already listed, or if BluetoothService.bindBluetooth already
                // holds an entry with the same address and name.
                if (device.getName() != null && device.getName().toLowerCase().startsWith("xiaoming_")) {
                    Log.d(TAG, "searchClassicBluetooth: " + device.getName() + ", " + CommUtil.isConnectClassicBT(device.getAddress()));
                    if (!foundDevices.contains(device)) {
                        boolean hasBound = false;
                        for (Bluetooth bluetooth : BluetoothService.bindBluetooth) {
                            if (bluetooth.getAddress().equals(device.getAddress()) && bluetooth.getName().equals(device.getName())) {
                                hasBound = true;
                                break;
                            }
                        }
                        if (!hasBound) {
                            foundDevices.add(device);
                        }
                    }
                }
            }
            bluetoothAdapter.startDiscovery();
            // The search window is fixed at 10000 ms. The isDestroyed check stops the callback
            // from touching views after the activity is gone. With zero results the no-result page
            // shows, with one the device is bound directly, and with more a picker list appears.
            baseHandler.postDelayed(() -> {
                Log.d(TAG, "getBindBluetooth: 2");
                if (!isDestroyed()) {
                    bluetoothAdapter.cancelDiscovery();
                    if (foundDevices.isEmpty()) {
                        binding.searchLayout.setVisibility(View.GONE);
                        binding.noResultLayout.setVisibility(View.VISIBLE);
                        EventUtil.onEvent(BindDeviceActivity.this, "1_1_6", "userId", MainApp.getUserInfo().getUserId());
                    } else {
                        binding.searchLayout.setVisibility(View.GONE);
                        if (foundDevices.size() == 1) { // 直接开始绑定
                            bluetoothDevice = foundDevices.get(0);
                            bindDevice();
                        } else {
                            binding.selectLayout.setVisibility(View.VISIBLE);
                            // The adapter shares the foundDevices list rather than a copy.
                            mAdapter = new BluetoothItemAdapter(foundDevices, BindDeviceActivity.this);
                            binding.deviceList.setAdapter(mAdapter);
                        }
                        EventUtil.onEvent(BindDeviceActivity.this, "1_1_3", "userId", MainApp.getUserInfo().getUserId());
                    }
                    try {
                        unregisterReceiver(searchReceiver);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }, 10000);
        }
    }

    /**
     * Any current connection is dropped before the new device connects. The outcome arrives as a
     * local "BluetoothConnect" broadcast.
     */
    private void connectBondedDevice() {
        Log.d(TAG, "connectBondedDevice: ");
        binding.deviceName.setText(bluetoothDevice.getName());
        RotateAnimation connectAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        connectAnimation.setDuration(2000);
        connectAnimation.setRepeatCount(Animation.INFINITE);
        binding.connectLoading.startAnimation(connectAnimation);
        binding.bindLayout.setVisibility(View.GONE);
        binding.connectLayout.setVisibility(View.VISIBLE);
        bluetoothService.disConnect();
        if (!hasRegister) {
            hasRegister = true;
            LocalBroadcastManager.getInstance(this).registerReceiver(bluetoothBroadcastReceiver, new IntentFilter("BluetoothConnect"));
        }
        bluetoothService.connectBluetooth(bluetoothDevice.getAddress());
        EventUtil.onEvent(BindDeviceActivity.this, "1_1_5", "userId", MainApp.getUserInfo().getUserId());
    }

    /**
     * Broadcasts are ignored until a device has been chosen. The outcome is decided by whether the
     * "success" or "error" extra is present, not by its value.
     */
    private final BroadcastReceiver bluetoothBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (bluetoothDevice != null) {
                if (intent.hasExtra("success")) {
                    Log.d(TAG, "onReceive: success");
                    ToastUtils.showLong("设备添加成功");
                    startActivity(new Intent(BindDeviceActivity.this, MainPageActivity.class));
                    // After 1000 ms the permission check runs on MainApp's activity. The activity
                    // finishes whether the check passes or fails.
                    baseHandler.postDelayed(() -> WebInterface.permissionCheck(MainApp.getActivity(), () -> {
                        if (mappingService != null) {
                            // These assignments happen only when mappingService exists.
                            continueStartWork = getIntent().getBooleanExtra("start_work", false);
                            PersonalCenterActivity.setAuto = 2;
                            mappingService.updateAutoRunScript(null);
                        }
                        finish();
                    }, () -> finish()), 1000);
                } else if (intent.hasExtra("error")) {
                    Log.d(TAG, "onReceive: error");
                    ToastUtils.showLong("设备连接失败，请重试");
                    finish();
                }
            }
        }
    };

    /**
     * Bluetooth came on while a search that began with it off still runs: that search starts
     * again, its own time-out in place of the old one (the only callback pending while searching).
     */
    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON
                    && searchWithBluetoothOff && binding.searchLayout.getVisibility() == View.VISIBLE) {
                searchWithBluetoothOff = false;
                unregisterReceiver(searchReceiver);
                baseHandler.removeCallbacksAndMessages(null);
                searchClassicBluetooth();
            }
        }
    };

    /**
     * Only ACTION_FOUND is acted on. The started and finished actions are registered but ignored,
     * because the 10000 ms timeout ends the search instead. The filter matches the one used for
     * bonded devices.
     */
    private final BroadcastReceiver searchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // 发现新设备
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null) {
                    Log.d(TAG, "onReceive: " + device.getName() + " " + device.getAddress() + " " + device.getType());
                    if (device.getName() != null && device.getName().toLowerCase().startsWith("xiaoming_")) {
                        if (!foundDevices.contains(device)) {
                            boolean hasBound = false;
                            for (Bluetooth bluetooth : BluetoothService.bindBluetooth) {
                                if (bluetooth.getAddress().equals(device.getAddress()) && bluetooth.getName().equals(device.getName())) {
                                    hasBound = true;
                                    break;
                                }
                            }
                            if (!hasBound) {
                                foundDevices.add(device);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * A new row is inflated for every call and the recycled view is not reused. The item id is the
     * position.
     */
    static class BluetoothItemAdapter extends BaseAdapter {
        private ArrayList<BluetoothDevice> mData;
        private Context mContext;

        public BluetoothItemAdapter(ArrayList<BluetoothDevice> mData, Context mContext) {
            this.mData = mData;
            this.mContext = mContext;
        }


        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int i) {
            return mData.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            BluetoothListItemBinding itemBinding = BluetoothListItemBinding.inflate(LayoutInflater.from(mContext), viewGroup, false);
            LinearLayout root = itemBinding.getRoot();
            itemBinding.name.setText(mData.get(i).getName());
            return root;
        }
    }

    /**
     * This fires on a bond change for any device, but it reads the state of the selected
     * bluetoothDevice. It does nothing when no device is selected or the name is empty. A state of
     * BOND_NONE, such as a refused pairing, sends the user to the system Bluetooth settings.
     */
    private final BroadcastReceiver bindReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "onReceive: " + action);
            if (bluetoothDevice != null && !TextUtils.isEmpty(bluetoothDevice.getName())) {
                Log.d(TAG, "onReceive: " + bluetoothDevice.getBondState());
                if (!TextUtils.isEmpty(action) && action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                    if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                        connectBondedDevice();
                    } else if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_NONE) {
                        startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
                    }
                } else {
                    Log.d(TAG, "onReceive: not equal");
                }
            }
        }
    };

}
