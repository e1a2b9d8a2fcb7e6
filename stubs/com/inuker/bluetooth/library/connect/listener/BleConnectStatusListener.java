/*
 * Part of the stand-in for the com.inuker.bluetooth.library BLE client (see BluetoothClient).
 */
package com.inuker.bluetooth.library.connect.listener;

/**
 * 一个地址的连接状态：16 已连接，32 已断开
 */
public interface BleConnectStatusListener {
    void onConnectStatusChanged(String mac, int status);
}
