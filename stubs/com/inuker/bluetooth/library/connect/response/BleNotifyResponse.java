/*
 * Part of the stand-in for the com.inuker.bluetooth.library BLE client (see BluetoothClient).
 */
package com.inuker.bluetooth.library.connect.response;

import java.util.UUID;

/**
 * 订阅的结果（onResponse，code 0 成功）和之后收到的每个通知（onNotify）
 */
public interface BleNotifyResponse {
    void onNotify(UUID service, UUID character, byte[] value);

    void onResponse(int code);
}
