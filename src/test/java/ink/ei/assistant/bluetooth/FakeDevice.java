package ink.ei.assistant.bluetooth;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stands in for the device over Robolectric's Bluetooth shadows: GATT service FFF0 with FFF1
 * (notify) and FFF2 (write). It records the frames written to FFF2 and answers on FFF1 as the
 * device does, from its own thread a moment later: "ACK" and the heartbeat's sequence, and a
 * "Rep" frame (status 0) for each command in replies.
 */
final class FakeDevice implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {
    private static final UUID SERVICE = UUID.fromString("0000FFF0-0000-1000-8000-00805F9B34FB");
    private static final UUID NOTIFY = UUID.fromString("0000FFF1-0000-1000-8000-00805F9B34FB");
    private static final UUID WRITE = UUID.fromString("0000FFF2-0000-1000-8000-00805F9B34FB");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    final BluetoothDevice device;
    final List<byte[]> frames = new CopyOnWriteArrayList<>();
    final AtomicInteger answers = new AtomicInteger();
    /** command -> code of the device's reply */
    final Map<Integer, Integer> replies = new HashMap<>(Map.of(0x12, 0x31, 0x13, 0x33, 0x15, 0x35));
    volatile boolean reachable = true;
    volatile boolean ackHeartbeat = true;
    volatile boolean subscribed;

    FakeDevice(String mac) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(device).setName("xiaoming_" + mac.substring(12));
        shadowOf(device).setGattConnectionInterceptor(this);
    }

    List<BluetoothGatt> gatts() {
        return shadowOf(device).getBluetoothGatts();
    }

    List<byte[]> frames(int command) {
        List<byte[]> list = new ArrayList<>();
        for (byte[] frame : frames) {
            if (frame[3] == command) {
                list.add(frame);
            }
        }
        return list;
    }

    @Override
    public void onNewGattConnection(BluetoothGatt gatt) {
        if (!reachable) {
            return;
        }
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        BluetoothGattCallback app = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                subscribed = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                app.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                byte[] frame = c.getValue().clone();
                frames.add(frame);
                app.onCharacteristicWrite(g, c, status);
                byte[] answer = null;
                if (frame[3] == 0x17 && ackHeartbeat) {
                    answer = new byte[]{0x41, 0x43, 0x4b, frame[4]};
                } else if (replies.containsKey((int) frame[3])) {
                    answer = new byte[]{0x52, 0x65, 0x70, (byte) (int) replies.get((int) frame[3]), frame[4], 1, 0, 0, 0, 0x0a};
                }
                if (answer != null) {
                    byte[] value = answer;
                    new Thread(() -> {
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            return;
                        }
                        app.onCharacteristicChanged(g, notify, value);
                        answers.incrementAndGet();
                    }).start();
                }
            }
        });
        shadow.notifyConnection(device.getAddress());
    }
}
