/*
 * Part of the stand-in for the com.inuker.bluetooth.library BLE client (see BluetoothClient).
 */
package com.inuker.bluetooth.library.connect.response;

/**
 * 取消订阅的结果：code 0 成功
 */
public interface BleUnnotifyResponse {
    void onResponse(int code);
}
