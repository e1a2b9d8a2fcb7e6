package ink.ei.assistant.bluetooth;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

import ink.ei.assistant.MainApp;
import ink.ei.assistant.activity.BaseActivity;
import ink.ei.assistant.activity.WebActivity;
import ink.ei.assistant.databinding.ActivityDeviceDisconnectBinding;
import ink.ei.assistant.util.CommUtil;
import ink.ei.assistant.util.EventUtil;
import ink.ei.assistant.util.Log;

/**
 * Gives reconnection hints naming the device. deviceName stays empty when BluetoothService has no
 * device.
 */
public class DeviceDisconnectActivity extends BaseActivity {
    private ActivityDeviceDisconnectBinding binding;
    private String deviceName = "";
    private String jumpApp = "taobao";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityDeviceDisconnectBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.close.setOnClickListener(l -> finish());
        // The shop target is chosen by the package check further down. It is read when the click
        // happens.
        binding.buyTip.setOnClickListener(v -> startActivity(new Intent(DeviceDisconnectActivity.this, WebActivity.class).putExtra("url", "https://shop.example/buy.htm?target=" + jumpApp)));

        if (BluetoothService.bluetoothDevice != null) {
            deviceName = BluetoothService.bluetoothDevice.getName();
        }
        // One span instance is shared by tip1 and tip3. Its colour matches the highlight used on
        // the bind page.
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(0xff3760FF);
                ds.setUnderlineText(false);
            }
        };
        // The text is set after layout so that CommUtil.adaptiveText runs against a laid-out view.
        binding.tip1.post(() -> {
            binding.tip1.setText("请跳转蓝牙页面，确保蓝牙【" + deviceName + "】处于连接状态");
            SpannableStringBuilder builder = new SpannableStringBuilder(CommUtil.adaptiveText(binding.tip1));
            // The offsets assume the adapted text keeps its fixed prefix. With "请跳转蓝牙页面", indices
            // 3 to 7 (end exclusive) cover "蓝牙页面".
            builder.setSpan(span, 3, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            binding.tip1.setText(builder);
        });
        // A ClickableSpan only receives taps when a LinkMovementMethod is set on the view.
        binding.tip1.setMovementMethod(LinkMovementMethod.getInstance());

        binding.tip2.post(() -> {
            binding.tip2.setText("请确保蓝牙【" + deviceName + "】没有其他手机连接");
            binding.tip2.setText(CommUtil.adaptiveText(binding.tip2));
        });
        binding.tip3.post(() -> {
            binding.tip3.setText("你可以跳转蓝牙页面，点搜索-蓝牙设备【" + deviceName + "】");
            SpannableStringBuilder builder = new SpannableStringBuilder(CommUtil.adaptiveText(binding.tip3));
            // With "你可以跳转蓝牙页面", indices 5 to 9 cover the same four characters, "蓝牙页面".
            builder.setSpan(span, 5, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            binding.tip3.setText(builder);
        });
        binding.tip3.setMovementMethod(LinkMovementMethod.getInstance());

        binding.noDevice.setOnClickListener(l -> showAccessibilityDialog(dialog -> finish()));
        binding.reconnect.setOnClickListener(l -> {
            // The new-task flag is set because this activity finishes right after launching the
            // settings screen.
            Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        });

        for (String pkg : CommUtil.getPkgList(this)) {
            if ("com.jingdong.app.mall".equals(pkg)) {
                jumpApp = "jd";
                break;
            }
        }
        EventUtil.onEvent(DeviceDisconnectActivity.this, "1_5_1", "userId", MainApp.getUserInfo().getUserId());
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop: ");
    }
}
