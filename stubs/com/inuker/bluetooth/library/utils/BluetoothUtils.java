/*
 * Part of the stand-in for the com.inuker.bluetooth.library BLE client (see BluetoothClient):
 * the phone's Bluetooth adapter.
 */
package com.inuker.bluetooth.library.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

public class BluetoothUtils {
    /**
     * 地址对应的设备；没有蓝牙或地址不合法时为 null
     */
    public static BluetoothDevice getRemoteDevice(String mac) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            return null;
        }
        return adapter.getRemoteDevice(mac);
    }

    /**
     * 直接打开蓝牙；系统不允许应用自行打开时（Android 13 起）返回 false
     */
    public static boolean openBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.enable();
    }

    public static boolean closeBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.disable();
    }
}
