/*
 * Part of the stand-in for the com.inuker.bluetooth.library BLE client (see BluetoothClient).
 */
package com.inuker.bluetooth.library.connect.listener;

/**
 * 手机蓝牙打开（true）或关闭（false）
 */
public interface BluetoothStateListener {
    void onBluetoothStateChanged(boolean openOrClosed);
}
