/*
 * Shows a reconnect screen that tries the saved devices in BluetoothService.bindBluetooth one at a
 * time, starting at index 0. Each attempt reports back through a local broadcast with the action
 * "BluetoothConnect". A "success" extra closes the screen. An "error" extra moves pos to the next
 * device, and after the last one the no-result layout replaces the spinning connect layout. After
 * a confirmation dialog, the reconnect button turns phone Bluetooth off and on in a background
 * thread and starts again from the first device. The screen closes at once if no device is saved
 * or a BLE connection already exists, and onDestroy may resume work on the main page.
 */
package ink.ei.assistant.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.inuker.bluetooth.library.utils.BluetoothUtils;

import ink.ei.assistant.MainApp;
import ink.ei.assistant.activity.BaseActivity;
import ink.ei.assistant.activity.MainPageActivity;
import ink.ei.assistant.activity.WebActivity;
import ink.ei.assistant.databinding.ActivityReconnectDeviceBinding;
import ink.ei.assistant.util.CommUtil;
import ink.ei.assistant.util.Log;
import ink.ei.assistant.view.dialog.CommonDialog;

//重新连接设备页
public class ReconnectDeviceActivity extends BaseActivity {
    private ActivityReconnectDeviceBinding binding;
    /**
     * Value of the target query parameter in the buy page URL; it is read only when the tip is
     * tapped, so the package check later in onCreate still changes it.
     */
    private String jumpApp = "taobao";
    /**
     * Index into BluetoothService.bindBluetooth of the device being tried; both the broadcast
     * receiver on the UI thread and the reconnect worker thread write it.
     */
    private int pos = 0;
    /**
     * Built on the first reconnect tap and then reused, so its button listener always refers to
     * this same instance.
     */
    private CommonDialog dialog;

    /**
     * Each failed attempt triggers the next one from here, so the receiver alone drives the walk
     * through the saved list.
     */
    private final BroadcastReceiver bluetoothBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("success")) {
                Log.d(TAG, "onReceive: success");
                ToastUtils.showLong("连接成功");
                finish();
            } else if (intent.hasExtra("error")) {
                Log.d(TAG, "onReceive: error");
                pos++;
                // Example with three saved devices: a failure at pos 1 makes pos 2 and dials the
                // third address; a failure there makes pos 3, which equals size, so the else
                // branch shows the no-result layout and resets pos to 0.
                if (pos < BluetoothService.bindBluetooth.size()) {
                    bluetoothService.connectBluetooth(BluetoothService.bindBluetooth.get(pos).getAddress());
                    binding.deviceName.setText(BluetoothService.bindBluetooth.get(pos).getName());
                } else {
                    //设备未连接
                    binding.noResultLayout.setVisibility(View.VISIBLE);
                    binding.connectLayout.setVisibility(View.GONE);
                    pos = 0;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O && Build.VERSION.SDK_INT != Build.VERSION_CODES.O_MR1) {
            // android 8.0，8.1 上不设置屏幕方向
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Returning before inflating leaves binding null, which is why onDestroy checks binding
        // before clearing the animation; on this path the receiver is never registered.
        if (BluetoothService.bindBluetooth.isEmpty()) {
            finish();
            return;
        }
        binding = ActivityReconnectDeviceBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        //注册本地广播
        LocalBroadcastManager.getInstance(this).registerReceiver(bluetoothBroadcastReceiver,
                new IntentFilter("BluetoothConnect"));


        binding.close.setOnClickListener(v -> finish());
        binding.reconnect.setOnClickListener(v -> {
            // Nothing happens when the service reference is missing or no device is saved, because
            // the worker below reads element 0.
            if (bluetoothService != null && !BluetoothService.bindBluetooth.isEmpty()) {
                if (dialog == null) {
                    dialog = new CommonDialog(ReconnectDeviceActivity.this);
                    dialog.setMessage("建议您重插拔一次硬件，确保你的硬件已经接入电源")
                            .setPositive("确定")
                            .setNegative("取消")
                            .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                                @Override
                                public void onPositiveClick() {
                                    dialog.dismiss();
                                    Log.d(TAG, "onPositiveClick: 1");
                                    ToastUtils.showLong("正重启手机蓝牙，如有弹窗提示，请允许");
                                    // Runs on a worker thread because it sleeps twice for 1000 ms;
                                    // on the UI thread those sleeps would freeze the screen for
                                    // two seconds.
                                    new Thread(() -> {
                                        //重启蓝牙
                                        BluetoothUtils.closeBluetooth();
                                        // Gives the adapter one second to turn off before it is
                                        // asked to turn on again.
                                        SystemClock.sleep(1000);
                                        try {
                                            BluetoothUtils.openBluetooth();
                                        } catch (SecurityException e) {
                                            e.printStackTrace();
                                            Log.d(TAG, "onPositiveClick: " + e);
                                        }
                                        Log.d(TAG, "onPositiveClick: 2");
                                        // Views may only be changed on the UI thread, so the
                                        // switch back to the connecting layout is posted there.
                                        runOnUiThread(() -> {
                                            binding.noResultLayout.setVisibility(View.GONE);
                                            binding.connectLayout.setVisibility(View.VISIBLE);
                                            binding.deviceName.setText(BluetoothService.bindBluetooth.get(0).getName());
                                        });
                                        // Waits another second after posting the UI reset, then
                                        // dials the first saved device again; pos is reset so that
                                        // later error broadcasts continue from index 1.
                                        SystemClock.sleep(1000);
                                        pos = 0;
                                        bluetoothService.connectBluetooth(BluetoothService.bindBluetooth.get(pos).getAddress());
                                    }).start();


                                }

                                @Override
                                public void onNegativeClick() {
                                    dialog.dismiss();
                                }
                            });
                }
                // Repeated taps while the dialog is open do not show it a second time.
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        });
        binding.noDevice.setOnClickListener(v -> showAccessibilityDialog(dialogInterface -> finish()));
        // Index 0 exists here because the empty-list case has already finished above.
        binding.deviceName.setText(BluetoothService.bindBluetooth.get(0).getName());
        // jumpApp is read at click time, so the "jd" switch made further down still takes effect.
        binding.buyTip.setOnClickListener(v -> startActivity(new Intent(this, WebActivity.class).putExtra("url", "https://h5.ei.ink/buy.htm?target=" + jumpApp)));
        //跳转app权限设置
        binding.step2.setOnClickListener(view -> PermissionUtils.launchAppDetailsSettings());
        // 设置旋转动画
        RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(2000); // 持续时间为 2000ms
        // The loading icon keeps spinning until onDestroy clears it.
        animation.setRepeatCount(Animation.INFINITE);
        binding.connectLoading.startAnimation(animation);

        // 已安装京东时购买页跳转京东
        for (String pkg : CommUtil.getPkgList(this)) {
            if ("com.jingdong.app.mall".equals(pkg)) {
                jumpApp = "jd";
                break;
            }
        }
        // Checked after the receiver and listeners are set up, so this early finish still passes
        // through onDestroy, which unregisters the receiver and may resume work.
        if (MainApp.isBleConnected()) {
            finish();
            return;
        }
        //打开蓝牙
        new Thread(() -> {
            // Opening Bluetooth runs off the UI thread. If the open call returns false or throws a
            // SecurityException, the no-result layout is shown.
            if (BluetoothService.getInstance() != null && !BluetoothService.getInstance().getClient().isBluetoothOpened()) {
                Log.d(TAG, "openBluetooth: ");
                boolean openResult = false;
                try {
                    openResult = BluetoothService.getInstance().getClient().openBluetooth();
                } catch (SecurityException e) {
                    e.printStackTrace();
                    Log.d(TAG, "onPositiveClick: " + e);
                }
                if (!openResult) {
                    //界面提示蓝牙连接异常
                    runOnUiThread(() -> {
                        binding.noResultLayout.setVisibility(View.VISIBLE);
                        binding.connectLayout.setVisibility(View.GONE);
                    });
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // binding is null when onCreate finished early because the saved list was empty.
        if (binding != null) {
            binding.connectLoading.clearAnimation();
        }
        //注销蓝牙广播
        LocalBroadcastManager.getInstance(this).unregisterReceiver(bluetoothBroadcastReceiver);
        // Only when started with start_work and a connection exists at close, start work on the
        // main page one second later, continuing the tap whatever its 2-second guard says.
        if (getIntent().getBooleanExtra("start_work", false) && MainApp.isBleConnected()) {
            // Posted on baseHandler with a 1000 ms delay, so the call runs after this screen has
            // closed.
            baseHandler.postDelayed(() -> MainPageActivity.webInterface.continueStartWork(), 1000);
        }
        // Dismissing here avoids a dialog window outliving its destroyed activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
