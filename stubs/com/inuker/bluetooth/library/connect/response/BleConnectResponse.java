/*
 * Part of the stand-in for the com.inuker.bluetooth.library BLE client (see BluetoothClient).
 */
package com.inuker.bluetooth.library.connect.response;

import com.inuker.bluetooth.library.model.BleGattProfile;

/**
 * 连接结果：code 0 成功，profile 为发现的服务；其他 code 失败，profile 为 null
 */
public interface BleConnectResponse {
    void onResponse(int code, BleGattProfile profile);
}
