package ink.ei.assistant.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CommUtil {
    /**
     * HID Host（输入设备）的 profile 编号，BluetoothProfile 未公开此常量
     */
    private static final int PROFILE_HID_HOST = 4;

    /**
     * 控件文字截到一行宽度能显示的部分（保留开头，末尾加省略号），开头的下标不变；
     * 控件尚未布局（宽度为 0）时原样返回
     */
    public static CharSequence adaptiveText(TextView textView) {
        CharSequence text = textView.getText();
        int width = textView.getWidth() - textView.getCompoundPaddingLeft() - textView.getCompoundPaddingRight();
        if (width <= 0) {
            return text;
        }
        return TextUtils.ellipsize(text, textView.getPaint(), width, TextUtils.TruncateAt.END);
    }

    /**
     * 已安装应用的包名
     */
    public static List<String> getPkgList(Context context) {
        List<String> packages = new ArrayList<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            packages.add(info.packageName);
        }
        return packages;
    }

    /**
     * 位置服务（GPS 或网络定位）已打开
     */
    public static boolean isLocServiceEnable(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * 该地址的经典蓝牙设备已配对，且手机有输入设备处于连接状态
     */
    public static boolean isConnectClassicBT(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return false;
        }
        try {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                if (device.getAddress().equals(address)) {
                    return adapter.getProfileConnectionState(PROFILE_HID_HOST) == BluetoothProfile.STATE_CONNECTED;
                }
            }
        } catch (SecurityException e) {
            Log.d("CommUtil", "isConnectClassicBT: " + e);
        }
        return false;
    }
}
