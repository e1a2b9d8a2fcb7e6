/*
 * Stand-in for the com.inuker.bluetooth.library BLE client, which no registry here serves: the
 * members this app calls, written from its callers, handing on to android.bluetooth (connectGatt,
 * service discovery, characteristic writes, notifications through setCharacteristicNotification
 * and the client configuration descriptor). Work and answers run on the main thread; the GATT
 * requests of one link go out one at a time, each after the previous one's callback.
 */
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleUnnotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattCharacter;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.inuker.bluetooth.library.utils.BluetoothUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BluetoothClient {
    /**
     * 连接状态监听收到的状态
     */
    public static final int STATUS_CONNECTED = 16;
    public static final int STATUS_DISCONNECTED = 32;
    /**
     * 请求结果
     */
    public static final int REQUEST_SUCCESS = 0;
    public static final int REQUEST_FAILED = -1;
    public static final int REQUEST_TIMEDOUT = -7;
    /**
     * 请求已发出，结果等 GATT 回调
     */
    private static final int PENDING = 1;
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Link> links = new HashMap<>();
    private final Map<String, List<BleConnectStatusListener>> statusListeners = new HashMap<>();
    private final List<BluetoothStateListener> stateListeners = new ArrayList<>();

    public BluetoothClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 连接 GATT 并发现服务；成功回 code 0 和发现的服务，失败或超时（按 options 重试后）回其他 code
     */
    public void connect(String mac, BleConnectOptions options, BleConnectResponse response) {
        handler.post(() -> {
            Link link = links.get(mac);
            if (link != null && link.connected) {
                response.onResponse(REQUEST_SUCCESS, link.profile());
                return;
            }
            if (link != null) {
                link.close(REQUEST_FAILED);
            }
            BluetoothDevice device = BluetoothUtils.getRemoteDevice(mac);
            if (device == null) {
                response.onResponse(REQUEST_FAILED, null);
                return;
            }
            link = new Link(mac, device, options, response);
            links.put(mac, link);
            link.open();
        });
    }

    /**
     * 断开：进行中的连接回失败，已连接的链路向状态监听报断开
     */
    public void disconnect(String mac) {
        handler.post(() -> {
            Link link = links.get(mac);
            if (link != null) {
                link.close(REQUEST_FAILED);
            }
        });
    }

    public void write(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        byte[] bytes = value.clone();
        request(mac, response, link -> {
            BluetoothGattCharacteristic c = link.characteristic(service, character);
            if (c == null) {
                return REQUEST_FAILED;
            }
            c.setValue(bytes);
            return link.gatt.writeCharacteristic(c) ? PENDING : REQUEST_FAILED;
        });
    }

    public void notify(String mac, UUID service, UUID character, BleNotifyResponse response) {
        request(mac, response::onResponse, link -> {
            link.notifies.put(service + "/" + character, response);
            return link.subscribe(service, character, true);
        });
    }

    public void unnotify(String mac, UUID service, UUID character, BleUnnotifyResponse response) {
        request(mac, response::onResponse, link -> {
            link.notifies.remove(service + "/" + character);
            return link.subscribe(service, character, false);
        });
    }

    /**
     * 在主线程调用
     */
    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> listeners = statusListeners.get(mac);
        if (listeners == null) {
            listeners = new ArrayList<>();
            statusListeners.put(mac, listeners);
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> listeners = statusListeners.get(mac);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * 手机蓝牙打开或关闭时通知 listener
     */
    public void registerBluetoothStateListener(BluetoothStateListener listener) {
        if (stateListeners.isEmpty()) {
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                        for (BluetoothStateListener l : new ArrayList<>(stateListeners)) {
                            l.onBluetoothStateChanged(state == BluetoothAdapter.STATE_ON);
                        }
                    }
                }
            }, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }
        stateListeners.add(listener);
    }

    public boolean isBluetoothOpened() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public boolean openBluetooth() {
        return BluetoothUtils.openBluetooth();
    }

    private void request(String mac, BleWriteResponse done, GattOp op) {
        handler.post(() -> {
            Link link = links.get(mac);
            if (link == null || !link.connected) {
                done.onResponse(REQUEST_FAILED);
                return;
            }
            link.requests.add(new Request(op, done));
            link.next();
        });
    }

    private void dispatchStatus(String mac, int status) {
        List<BleConnectStatusListener> listeners = statusListeners.get(mac);
        if (listeners != null) {
            for (BleConnectStatusListener listener : new ArrayList<>(listeners)) {
                listener.onConnectStatusChanged(mac, status);
            }
        }
    }

    private interface GattOp {
        /**
         * PENDING when a GATT callback will give the result, else the result code
         */
        int start(Link link);
    }

    private static final class Request {
        final GattOp op;
        final BleWriteResponse done;

        Request(GattOp op, BleWriteResponse done) {
            this.op = op;
            this.done = done;
        }
    }

    /**
     * 一个地址的 GATT 链路：连接中（connectResponse 非空）或已连接（connected）
     */
    private final class Link extends BluetoothGattCallback {
        final String mac;
        final BluetoothDevice device;
        final BleConnectOptions options;
        BleConnectResponse connectResponse;
        BluetoothGatt gatt;
        boolean connected;
        boolean discovering;
        int connectTries;
        int discoverTries;
        final Map<String, BleNotifyResponse> notifies = new HashMap<>();
        final ArrayDeque<Request> requests = new ArrayDeque<>();
        Request current;
        final Runnable timeout = () -> retry(REQUEST_TIMEDOUT);

        Link(String mac, BluetoothDevice device, BleConnectOptions options, BleConnectResponse response) {
            this.mac = mac;
            this.device = device;
            this.options = options;
            this.connectResponse = response;
        }

        void open() {
            connectTries++;
            discovering = false;
            discoverTries = 0;
            handler.postDelayed(timeout, options.getConnectTimeout());
            try {
                gatt = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        ? device.connectGatt(context, false, this, BluetoothDevice.TRANSPORT_LE)
                        : device.connectGatt(context, false, this);
            } catch (SecurityException e) {
                gatt = null;
            }
            if (gatt == null) {
                retry(REQUEST_FAILED);
            }
        }

        void discover() {
            discovering = true;
            discoverTries++;
            handler.postDelayed(timeout, options.getServiceDiscoverTimeout());
            if (!gatt.discoverServices()) {
                retry(REQUEST_FAILED);
            }
        }

        /**
         * 这一步失败或超时：按 options 重试发现服务或重新连接，次数用完则连接失败
         */
        void retry(int code) {
            handler.removeCallbacks(timeout);
            if (connectResponse == null) {
                return;
            }
            if (discovering && discoverTries <= options.getServiceDiscoverRetry()) {
                discover();
            } else if (connectTries <= options.getConnectRetry()) {
                closeGatt();
                open();
            } else {
                close(code);
            }
        }

        /**
         * 结束链路：连接中的回 code，已连接的报断开，未完成的请求回失败
         */
        void close(int code) {
            handler.removeCallbacks(timeout);
            if (links.get(mac) == this) {
                links.remove(mac);
            }
            closeGatt();
            List<Request> dropped = new ArrayList<>(requests);
            if (current != null) {
                dropped.add(0, current);
            }
            requests.clear();
            current = null;
            for (Request request : dropped) {
                request.done.onResponse(REQUEST_FAILED);
            }
            if (connectResponse != null) {
                BleConnectResponse response = connectResponse;
                connectResponse = null;
                response.onResponse(code, null);
            } else if (connected) {
                connected = false;
                dispatchStatus(mac, STATUS_DISCONNECTED);
            }
        }

        void closeGatt() {
            if (gatt != null) {
                try {
                    gatt.disconnect();
                    gatt.close();
                } catch (SecurityException ignored) {
                    // 没有连接权限时链路也已不可用
                }
                gatt = null;
            }
        }

        void next() {
            while (current == null && !requests.isEmpty()) {
                Request request = requests.poll();
                int code;
                try {
                    code = request.op.start(this);
                } catch (SecurityException e) {
                    code = REQUEST_FAILED;
                }
                if (code == PENDING) {
                    current = request;
                } else {
                    request.done.onResponse(code);
                }
            }
        }

        BluetoothGattCharacteristic characteristic(UUID service, UUID character) {
            android.bluetooth.BluetoothGattService s = gatt.getService(service);
            return s == null ? null : s.getCharacteristic(character);
        }

        int subscribe(UUID service, UUID character, boolean enable) {
            BluetoothGattCharacteristic c = characteristic(service, character);
            if (c == null || !gatt.setCharacteristicNotification(c, enable)) {
                return REQUEST_FAILED;
            }
            BluetoothGattDescriptor descriptor = c.getDescriptor(CLIENT_CONFIG);
            if (descriptor == null) {
                return REQUEST_SUCCESS;
            }
            descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            return gatt.writeDescriptor(descriptor) ? PENDING : REQUEST_FAILED;
        }

        BleGattProfile profile() {
            List<BleGattService> services = new ArrayList<>();
            for (android.bluetooth.BluetoothGattService s : gatt.getServices()) {
                List<BleGattCharacter> characters = new ArrayList<>();
                for (BluetoothGattCharacteristic c : s.getCharacteristics()) {
                    characters.add(new BleGattCharacter(c.getUuid()));
                }
                services.add(new BleGattService(s.getUuid(), characters));
            }
            return new BleGattProfile(services);
        }

        // GATT 回调来自系统线程，交给主线程；已关闭链路的回调不再处理

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            handler.post(() -> {
                if (g != gatt) {
                    return;
                }
                if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                    if (connectResponse != null && !discovering) {
                        handler.removeCallbacks(timeout);
                        discover();
                    }
                } else if (connectResponse != null) {
                    retry(REQUEST_FAILED);
                } else {
                    close(REQUEST_FAILED);
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            handler.post(() -> {
                if (g != gatt || connectResponse == null || !discovering) {
                    return;
                }
                handler.removeCallbacks(timeout);
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    retry(REQUEST_FAILED);
                    return;
                }
                connected = true;
                BleConnectResponse response = connectResponse;
                connectResponse = null;
                dispatchStatus(mac, STATUS_CONNECTED);
                response.onResponse(REQUEST_SUCCESS, profile());
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            answer(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            answer(g, status);
        }

        private void answer(BluetoothGatt g, int status) {
            handler.post(() -> {
                if (g != gatt || current == null) {
                    return;
                }
                Request request = current;
                current = null;
                request.done.onResponse(status == BluetoothGatt.GATT_SUCCESS ? REQUEST_SUCCESS : REQUEST_FAILED);
                next();
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            changed(g, c, c.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
            changed(g, c, value);
        }

        private void changed(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
            byte[] bytes = value == null ? new byte[0] : value.clone();
            UUID service = c.getService().getUuid();
            handler.post(() -> {
                BleNotifyResponse response = notifies.get(service + "/" + c.getUuid());
                if (g == gatt && response != null) {
                    response.onNotify(service, c.getUuid(), bytes);
                }
            });
        }
    }
}
