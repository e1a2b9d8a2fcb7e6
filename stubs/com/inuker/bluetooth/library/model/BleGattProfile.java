/*
 * Part of the stand-in for the com.inuker.bluetooth.library BLE client (see BluetoothClient).
 */
package com.inuker.bluetooth.library.model;

import java.util.List;

/**
 * 连接成功时发现的全部服务
 */
public class BleGattProfile {
    private final List<BleGattService> services;

    public BleGattProfile(List<BleGattService> services) {
        this.services = services;
    }

    public List<BleGattService> getServices() {
        return services;
    }
}
