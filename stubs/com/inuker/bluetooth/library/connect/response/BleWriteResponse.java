/*
 * Part of the stand-in for the com.inuker.bluetooth.library BLE client (see BluetoothClient).
 */
package com.inuker.bluetooth.library.connect.response;

/**
 * 写特征值的结果：code 0 成功
 */
public interface BleWriteResponse {
    void onResponse(int code);
}
