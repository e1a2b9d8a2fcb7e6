/*
 * Base for the app's activities. Each one binds to MappingService and BluetoothService when
 * created, and keeps them in protected fields once the connections report them. It registers
 * itself as MainApp's front activity and unbinds on destroy. It also offers a tip bar pinned over
 * the content while a permission is requested, and a dialog leading to the system accessibility
 * settings. A subclass that sets continueStartWork makes the home page's web interface resume work
 * after it is destroyed.
 */
package ink.ei.assistant.activity;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;

import ink.ei.assistant.MainApp;
import ink.ei.assistant.R;
import ink.ei.assistant.bluetooth.BluetoothService;
import ink.ei.assistant.service.MappingService;
import ink.ei.assistant.view.dialog.CommonDialog;

public class BaseActivity extends AppCompatActivity {
    protected final String TAG = getClass().getSimpleName();
    /**
     * Posts run on the main thread. onDestroy clears this handler's queue.
     */
    protected final Handler baseHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until the matching onServiceConnected is delivered, which comes after onCreate returns.
     * It is null again after a disconnect, so readers must check for null.
     */
    protected MappingService mappingService;
    protected BluetoothService bluetoothService;
    /**
     * 关闭时在首页继续开始工作
     */
    protected boolean continueStartWork = false;
    protected Intent intent;
    private TextView permissionTip;

    private final ServiceConnection mappingConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast requires the bound service to return a MappingService.MyBinder from onBind.
            mappingService = ((MappingService.MyBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mappingService = null;
        }
    };

    private final ServiceConnection bluetoothConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            bluetoothService = ((BluetoothService.MyBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bluetoothService = null;
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here and again in onResume, so the most recently created or resumed activity is the
        // one MainApp reports.
        MainApp.setActivity(this);
        bindService(new Intent(this, MappingService.class), mappingConnection, BIND_AUTO_CREATE);
        bindService(new Intent(this, BluetoothService.class), bluetoothConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MainApp.setActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Drops every task this activity posted before the continue-work task is queued below, so
        // only that task outlives it.
        baseHandler.removeCallbacksAndMessages(null);
        unbindService(mappingConnection);
        unbindService(bluetoothConnection);
        // Cleared only if no other activity has replaced this one, so a page that already resumed
        // stays registered.
        if (MainApp.getActivity() == this) {
            MainApp.setActivity(null);
        }
        if (continueStartWork && MainPageActivity.webInterface != null) {
            // webInterface is static and belongs to the home page, so the call can run one second
            // later on the main thread even though this activity is gone.
            baseHandler.postDelayed(() -> MainPageActivity.webInterface.continueStartWork(), 1000);
        }
        super.onDestroy();
    }

    /**
     * 申请权限时在页面顶部说明用途，申请结束后 removePermissionTip
     */
    public void showPermissionTip(String reason) {
        // Removing first keeps at most one tip on screen when this is called twice.
        removePermissionTip();
        permissionTip = new TextView(this);
        permissionTip.setText("申请权限：" + reason);
        permissionTip.setTextColor(ContextCompat.getColor(this, R.color.white));
        permissionTip.setBackgroundColor(ContextCompat.getColor(this, R.color.blue));
        // The padding is 16 dp on every side, converted to pixels. The tip is added to
        // android.R.id.content, a FrameLayout, where TOP gravity pins it full width over the top
        // of the page.
        int padding = SizeUtils.dp2px(16);
        permissionTip.setPadding(padding, padding, padding, padding);
        ((ViewGroup) findViewById(android.R.id.content)).addView(permissionTip, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public void removePermissionTip() {
        // With no tip shown this changes nothing, so it may be called after every request.
        if (permissionTip != null) {
            ((ViewGroup) permissionTip.getParent()).removeView(permissionTip);
            permissionTip = null;
        }
    }

    /**
     * 没有设备时可通过无障碍服务工作：对话框去系统无障碍设置，关闭时运行 onDismissListener
     */
    public void showAccessibilityDialog(DialogInterface.OnDismissListener onDismissListener) {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setMessage(getString(R.string.accessibility_description) + "，无需设备也可以开始工作")
                .setPositive("去开启")
                .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                        startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
                    }

                    @Override
                    public void onNegativeClick() {
                        dialog.dismiss();
                    }
                });
        // Both buttons call dismiss, so this listener runs after either one.
        dialog.setOnDismissListener(onDismissListener);
        dialog.show();
    }
}
