/*
 * Keeps one BLE GATT link open to a device from the bound list, sends commands to it as framed
 * packets and reads its replies through a notify subscription. Every outgoing frame is built on a
 * background thread while holding the service's monitor, so frames never interleave and each takes
 * the next value of the shared frameSeq counter. After a successful connect the service subscribes
 * to the read characteristic, starts a heartbeat whose ACKs are matched by sequence number, and
 * sends a start-up batch of commands. Drops and failed connects lead to reconnecting the same
 * device, stepping to the next bound device, or retrying every 10 seconds through the handler.
 * Connected devices are saved and moved to the front of the static bindBluetooth list, whose first
 * entry is the one connected at start-up.
 */
package ink.ei.assistant.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.ArrayUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattCharacter;
import com.inuker.bluetooth.library.model.BleGattService;
import com.inuker.bluetooth.library.utils.BluetoothUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

import ink.ei.assistant.MainApp;
import ink.ei.assistant.dao.Bluetooth;
import ink.ei.assistant.helper.Constants;
import ink.ei.assistant.util.HttpApi;
import ink.ei.assistant.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.litepal.LitePal;

public class BluetoothService extends Service {

    private static final String TAG = "BluetoothService";

    /**
     * GATT service UUID found during service discovery in connectDevice; every write passes it
     * together with mCharacter and mMac.
     */
    private UUID mService;

    /**
     * Write characteristic: of the first two characteristics of the matched service, the one that
     * is not the read UUID.
     */
    private UUID mCharacter;

    /**
     * Created in onCreate and, if still null, lazily by getClient or disConnect.
     */
    private BluetoothClient mClient;

    private LocalBroadcastManager localBroadcastManager;

    /**
     * True after disConnect; while set, a link drop is not followed by an automatic reconnect and
     * a failed connect schedules no retry. connectBluetooth sets it back to false.
     */
    public boolean manualDisconnect = false;

    /**
     * Record for the device being connected or connected, shared statically; connectDevice sets it
     * and disConnect sets it to null.
     */
    public static Bluetooth bluetoothDevice;
    /**
     * Double-checked creation under the class lock, so concurrent callers get a single client when
     * none exists yet.
     */
    public BluetoothClient getClient() {
        if (mClient == null) {
            synchronized (BluetoothService.class) {
                if (mClient == null) {
                    mClient = new BluetoothClient(getApplicationContext());
                }
            }
        }
        return mClient;
    }

    /**
     * 帧序号
     */
    private byte frameSeq = 0;

    /**
     * Resolved from the address in connectBluetooth; its name decides whether the one-time
     * start-up commands run.
     */
    private BluetoothDevice mDevice;

    /**
     * Address of the current target; listener registration, every write and disconnect use it.
     */
    private String mMac;

    /**
     * Last adapter state reported by the state listener.
     */
    private boolean mEnabled;

    /**
     * Gates sendData, sendTimingRun and sendUpdateScript: while false they return without writing.
     * Set by the connect callback and the status listener.
     */
    private boolean mConnected;

    /**
     * Holds the three delayed tasks, checkHeartAckRunnable, sendHeartPackRunnable and
     * connectRunnable; each removeCallbacks call below cancels one of them if pending.
     */
    private final Handler handler = new Handler();

    /**
     * Set once the start-up time query has been sent; nothing here resets it, so those commands go
     * out only on the first qualifying connect of this service instance.
     */
    private boolean hasInquireTime = false;

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    /**
     * Compared with the discovered service and characteristic UUIDs in connectDevice.
     */
    private static final String mReadCharacter = "0000FFF1-0000-1000-8000-00805F9B34FB";
    private static final String mWriteCharacter = "0000FFF2-0000-1000-8000-00805F9B34FB";
    private static final String mObjectBtService = "0000FFF0-0000-1000-8000-00805F9B34FB";

    /**
     * Lower-case name prefix; only devices whose lowercased name starts with it get the start-up
     * time query, timing run and close-active commands.
     */
    private static final String mObjectBtName = "xiaoming_";

    private final MyBinder binder = new MyBinder();

    /**
     * True while a heartbeat waits for its ACK; an ACK is acted on only while it is set.
     */
    private boolean checkHeart = false;

    /**
     * 未收到心跳回复的次数
     */
    private int unReceiveHeartNum = 0;

    /**
     * Runs 10 s after a heartbeat when no matching ACK came: counts the miss and sends a new
     * heartbeat, which posts another check, so heartbeats repeat every 10 s until an ACK arrives
     * or the callbacks are removed.
     */
    private final Runnable checkHeartAckRunnable = () -> {
        Log.d(TAG, "checkHeartAckRunnable: " + unReceiveHeartNum);
        unReceiveHeartNum++;
        sendHeartPack();
    };

    /**
     * Set in onCreate; getInstance returns null until the service has been created.
     */
    private static BluetoothService bluetoothService;

    public static BluetoothService getInstance() {
        return bluetoothService;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        bluetoothService = this;
        Log.d(TAG, "onCreate: ");
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // 读回已绑定的设备，最近使用的在前
        List<Bluetooth> saved = LitePal.findAll(Bluetooth.class);
        // The list is cleared before refilling because bindBluetooth is static and can outlive a
        // service instance.
        Collections.sort(saved);
        bindBluetooth.clear();
        bindBluetooth.addAll(saved);
        mClient = new BluetoothClient(getApplicationContext());
        // When the adapter turns on, the first bound device is connected; when it turns off, both
        // the app-wide and local connected flags are cleared.
        mClient.registerBluetoothStateListener(new BluetoothStateListener() {
            @Override
            public void onBluetoothStateChanged(boolean openOrClosed) {
                Log.d(TAG, "onBluetoothStateChanged: " + openOrClosed);
                mEnabled = openOrClosed;
                if (mEnabled) {
                    if (bindBluetooth != null && !bindBluetooth.isEmpty()) {
                        connectBluetooth(bindBluetooth.get(0).getAddress());
                    }
                } else {
                    MainApp.setBleConnected(false);
                    mConnected = false;
                }
            }
        });
        // With Bluetooth already on, the first bound device is connected at once; with no bound
        // devices nothing connects until connectBluetooth is called.
        if (mClient.isBluetoothOpened()) {
            if (bindBluetooth != null && !bindBluetooth.isEmpty()) {
                connectBluetooth(bindBluetooth.get(0).getAddress());
            }
        } else {
            Log.d(TAG, "isBluetoothOpened: false");
            ToastUtils.showLong("请打开手机蓝牙");
            // Enabling runs off the main thread; if openBluetooth returns false or throws
            // SecurityException, the system enable request is started instead, with
            // FLAG_ACTIVITY_NEW_TASK because a service has no activity task. Once the adapter
            // turns on, the state listener makes the connection.
            new Thread(() -> {
                boolean nativeOpenResult = false;
                try {
                    nativeOpenResult = mClient.openBluetooth();
                } catch (SecurityException e) {
                    Log.d(TAG, "openBluetooth 1 exception: " + e);
                }
                if (!nativeOpenResult) {
                    try {
                        startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } catch (SecurityException e) {
                        Log.d(TAG, "openBluetooth 2 exception: " + e);
                    }
                }
            }).start();
        }
    }

    /**
     * Hex dump for logging: each byte becomes " 0xNN" with a leading space, and a Byte formats as
     * unsigned, so {1, -1} gives " 0x01 0xFF"; null or empty input gives "".
     */
    public String byteToString(final byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null && bytes.length != 0) {
            for (byte b : bytes) {
                sb.append(String.format(" 0x%02X", b));
            }
        }
        return sb.toString();
    }

    /**
     * 发送数据
     *
     * @param cmd  命令字
     * @param data 数据体
     */
    public void sendData(byte cmd, byte[] data) {
        // Builds and writes one single-frame packet on a new thread: three fixed header bytes,
        // cmd, frameSeq, frame count 1, current frame 1, payload length, payload, two CRC bytes
        // high first, then 0x0a, so the packet is data.length + 11 bytes. Example: a 5-byte mouse
        // payload gives a 16-byte packet whose CRC covers its first 13 bytes. The length fits one
        // byte, so the payload must be at most 255 bytes.
        new Thread() {
            @Override
            public void run() {
                // The mouse and keyboard timestamps are zeroed, so a command that was never sent
                // leaves no pending time behind.
                if (!mConnected) {
                    // 没有连接上直接返回
                    Constants.mouseClickTime = 0;
                    Constants.keyboardTime = 0;
                    return;
                }
                // The service monitor serialises all frame builders, so frameSeq is read and
                // incremented by one thread at a time; being a byte, it goes from 127 to -128
                // (sent as 0x80) and from -1 (0xFF) back to 0.
                synchronized (BluetoothService.this) {
                    byte[] bytes = new byte[data.length + 11];
                    bytes[0] = 0x43;
                    bytes[1] = 0x6d;
                    bytes[2] = 0x64;
                    // 命令字
                    bytes[3] = cmd;
                    // 帧序号 0~255
                    bytes[4] = frameSeq++;
                    // 发送帧数
                    bytes[5] = 1;
                    // 当前帧数
                    bytes[6] = 1;
                    // 数据长度
                    bytes[7] = (byte) data.length;
                    // 数据体
                    System.arraycopy(data, 0, bytes, 8, data.length);
                    // The CRC covers everything before the CRC field, header and payload; only the
                    // low 16 bits of the result are written.
                    int crc16_modbus = CRC16Util.calcCrc16(bytes, 0, data.length + 8);
                    bytes[data.length + 8] = (byte) ((crc16_modbus & 0xFF00) >> 8);
                    bytes[data.length + 9] = (byte) (crc16_modbus & 0xFF);
                    bytes[data.length + 10] = 0x0a;

                    // The write result is ignored; the device's answer arrives only as a reply
                    // frame handled in cmdProcess.
                    mClient.write(mMac, mService, mCharacter, bytes, code -> {});
                }
            }
        }.start();
    }

    /**
     * 设置自启动
     */
    public void sendOpenAutoRun(boolean flag) {
        Log.d(TAG, "sendOpenAutoRun: " + flag);
        byte[] bytes = new byte[1];
        // true is sent as 0 and false as 1, so sendOpenAutoRun(false) in connectDevice sends
        // payload byte 1.
        bytes[0] = (byte) (flag ? 0 : 1);
        sendData((byte) 0x14, bytes);
    }

    /**
     * 手势自启动
     */
    public void sendGestureAutoRun(boolean flag) {
        Log.d(TAG, "sendGestureAutoRun: " + flag);
        byte[] bytes = new byte[1];
        // Same mapping as sendOpenAutoRun: true becomes 0, false becomes 1.
        bytes[0] = (byte) (flag ? 0 : 1);
        sendData((byte) 0x26, bytes);
    }

    /**
     * 最近一次心跳包的帧序号
     */
    private byte heartPackSeq;

    /**
     * Sends an 11-byte heartbeat with an empty payload; it builds the frame itself rather than
     * through sendData, so it has no mConnected check, and it records the sequence it used so
     * dealBluetoothData can match the ACK.
     */
    public void sendHeartPack() {
        new Thread() {
            @Override
            public void run() {
                synchronized (BluetoothService.this) {
                    Log.d(TAG, "h " + ConvertUtils.int2HexString(frameSeq));
                    byte[] bytes = new byte[11];
                    bytes[0] = 0x43;
                    bytes[1] = 0x6d;
                    bytes[2] = 0x64;
                    // 命令字
                    bytes[3] = 0x17;
                    // Saved before the increment, so heartPackSeq equals the value placed in
                    // bytes[4].
                    heartPackSeq = frameSeq;
                    // 帧序号
                    bytes[4] = frameSeq++;
                    // 包数
                    bytes[5] = 1;
                    // 当前包
                    bytes[6] = 1;
                    // 数据长度
                    bytes[7] = 0x0;
                    int crc16_modbus = CRC16Util.calcCrc16(bytes, 0, 8);
                    bytes[8] = (byte) ((crc16_modbus & 0xFF00) >> 8);
                    bytes[9] = (byte) (crc16_modbus & 0xFF);
                    bytes[10] = 0x0a;
                    mClient.write(mMac, mService, mCharacter, bytes, code -> {});
                    // If no matching ACK arrives within 10 s, checkHeartAckRunnable counts a miss
                    // and sends a fresh heartbeat. That heartbeat overwrites heartPackSeq, so a
                    // late ACK to the older one is ignored. The handler belongs to the thread that
                    // created the service, so the runnable runs there, not on this worker thread.
                    handler.postDelayed(checkHeartAckRunnable, 10 * 1000);
                    checkHeart = true;
                }
            }
        }.start();
    }

    /**
     * Each int is cast to byte, keeping only its low 8 bits: moveX of -3 goes out as 0xFD and 300
     * as 0x2C. The click time is stored first and cleared by the 0x31 reply in cmdProcess or by
     * sendData when not connected.
     */
    public void sendMouseCmd(int buttonType, boolean pressed, int moveX, int moveY, int useTime, int wheel) {
        Log.d(TAG, "sendMouse");
        Constants.mouseClickTime = System.currentTimeMillis();
        byte[] mouseButton = new byte[5];
        // Types 0, 1 and 2 set bits 0x01, 0x02 and 0x04 only when pressed is true, and 0
        // otherwise. Type 3 always sends 0x09. Any other type sends 0.
        switch (buttonType) {
            case 0:
                mouseButton[0] = (byte) (pressed ? 0x01 : 0x0);
                break;
            case 1:
                mouseButton[0] = (byte) (pressed ? 0x02 : 0x0);
                break;
            case 2:
                mouseButton[0] = (byte) (pressed ? 0x04 : 0x0);
                break;
            case 3:
                mouseButton[0] = 0x09;
                break;
            default:
        }
        mouseButton[1] = (byte) moveX;
        mouseButton[2] = (byte) moveY;
        mouseButton[3] = (byte) useTime;
        mouseButton[4] = (byte) wheel;
        sendData((byte) 0x12, mouseButton);
    }

    /**
     * Always sends an 8-byte payload: up to the first 8 values are cast to bytes, a shorter array
     * is padded with zeros and extra values are dropped, so {4, 5} becomes 04 05 00 00 00 00 00
     * 00.
     */
    public void sendKeyboard(int[] data) {
        Log.d(TAG, "sendKeyboard: ");
        Constants.keyboardTime = System.currentTimeMillis();
        byte[] keyboardCmd = new byte[8];
        for (int i = 0; i < Math.min(8, data.length); i++) {
            keyboardCmd[i] = (byte) data[i];
        }
        sendData((byte) 0x13, keyboardCmd);
    }

    /**
     * 重启蓝牙
     */
    public void sendRestartBLE() {
        Log.d(TAG, "sendRestartBLE: ");
        // A command with no payload produces the minimum 11-byte frame with length byte 0.
        sendData((byte) 0x16, new byte[]{});
    }

    /**
     * 查询设备时间
     */
    public void sendQueryTime() {
        Log.d(TAG, "sendQueryTime: ");
        sendData((byte) 0x20, new byte[]{});
    }

    /**
     * 准备绑定
     */
    public void sendReadyBind() {
        Log.d(TAG, "sendReadyBind: ");
        sendData((byte) 0x21, new byte[]{});
    }

    /**
     * 查询硬件状态
     */
    public void sendQueryStatus() {
        Log.d(TAG, "sendQueryStatus: ");
        sendData((byte) 0x22, new byte[]{});
    }

    /**
     * 回连蓝牙
     */
    public void sendBackLink() {
        Log.d(TAG, "sendBackLink: ");
        sendData((byte) 0x23, new byte[]{});
    }

    /**
     * 关闭待激活状态
     */
    public void sendCloseActive() {
        Log.d(TAG, "sendCloseActive: ");
        // The payload is one zero byte, so the frame is 12 bytes.
        sendData((byte) 0x27, new byte[]{0});
    }

    /**
     * 手动更新自启动配置文件
     */
    public void sendUpdateN() {
        Log.d(TAG, "sendUpdateN: ");
        sendData((byte) 0x46, new byte[]{0xA});
    }

    /**
     * 发送开机自启，定时运行的命令
     */
    public void sendTimingRun(byte[] data) {
        Log.d(TAG, "sendTimingRun: " + byteToString(data));
        // Splits data into frames of at most 8 payload bytes under command 0x28, all written from
        // one thread while holding the service lock. Full chunks go out as 19-byte frames; a
        // remainder of 1 to 7 bytes goes in a last, shorter frame. Example: 14 bytes gives
        // dataTotal 2, frame 1/2 with bytes 0-7, then frame 2/2 with the other 6 in a 17-byte
        // packet.
        new Thread() {
            @Override
            public void run() {
                if (!mConnected) {
                    return;
                }
                synchronized (BluetoothService.this) {
                    // Dividing by 8f makes this a ceiling: 16 bytes gives 2, 17 gives 3.
                    int dataTotal = (int) Math.ceil(data.length / 8f);
                    int dataIndex;
                    // dataIndex is kept after the loop, so the remainder frame copies from
                    // dataIndex * 8, the first byte no full frame took.
                    for (dataIndex = 0; dataIndex < data.length / 8; dataIndex++) {
                        byte[] bytes = new byte[19];
                        bytes[0] = 0x43;
                        bytes[1] = 0x6d;
                        bytes[2] = 0x64;
                        // 命令字
                        bytes[3] = 0x28;
                        // 帧序号
                        bytes[4] = frameSeq++;
                        // 包数
                        bytes[5] = (byte) dataTotal;
                        // 当前包
                        bytes[6] = (byte) (dataIndex + 1);
                        // 数据长度
                        bytes[7] = (byte) 8;
                        System.arraycopy(data, dataIndex * 8, bytes, 8, 8);
                        int crc16_modbus = CRC16Util.calcCrc16(bytes, 0, 16);
                        bytes[16] = (byte) ((crc16_modbus & 0xFF00) >> 8);
                        bytes[17] = (byte) (crc16_modbus & 0xFF);
                        // 换行
                        bytes[18] = 0xa;
                        mClient.write(mMac, mService, mCharacter, bytes, code -> {});
                        // Sleeps after every full frame, including the last, so a remainder frame
                        // also follows a 200 ms gap; other senders wait on the lock meanwhile.
                        SystemClock.sleep(200);
                    }
                    if (data.length % 8 != 0) {
                        byte[] bytes = new byte[11 + (data.length % 8)];
                        bytes[0] = 0x43;
                        bytes[1] = 0x6d;
                        bytes[2] = 0x64;
                        // 命令字
                        bytes[3] = 0x28;
                        // 帧序号
                        bytes[4] = frameSeq++;
                        // 包数
                        bytes[5] = (byte) dataTotal;
                        // 当前包
                        bytes[6] = (byte) dataTotal;
                        // 数据长度
                        bytes[7] = (byte) (data.length % 8);
                        System.arraycopy(data, dataIndex * 8, bytes, 8, data.length % 8);
                        int crc16_modbus = CRC16Util.calcCrc16(bytes, 0, data.length % 8 + 8);
                        bytes[data.length % 8 + 8] = (byte) ((crc16_modbus & 0xFF00) >> 8);
                        bytes[data.length % 8 + 9] = (byte) (crc16_modbus & 0xFF);
                        // 换行
                        bytes[data.length % 8 + 10] = 0xa;
                        mClient.write(mMac, mService, mCharacter, bytes, code -> {});
                    }
                }
            }
        }.start();
    }

    /**
     * 更新自启动脚本
     * 单个数据包所有数据体长度最大为9个字节，最后一个包如果不足9个字节，包长度=有效数据长度+11，有效长度为1~8。
     */
    public void sendUpdateScript(byte[] data) {
        Log.d(TAG, "sendUpdateScript: ");
        // Same framing as sendTimingRun but with 9-byte chunks under command 0x15, so full frames
        // are 20 bytes. Each full frame waits for the device's reply before the next one, while
        // the remainder frame is sent without waiting. Example: 20 bytes gives dataTotal 3, frames
        // 1/3 and 2/3 of 9 bytes each, then frame 3/3 of 2 bytes in a 13-byte packet.
        new Thread() {
            @Override
            public void run() {
                if (!mConnected) {
                    return;
                }
                // Holding the lock through the waits means heartbeats and other commands queue
                // until the whole script has gone out.
                synchronized (BluetoothService.this) {
                    Log.d(TAG, "sendUpdateScript: " + byteToString(data));
                    // Ceiling division: 18 bytes gives 2 frames, 19 gives 3.
                    int dataTotal = (int) Math.ceil(data.length / 9f);
                    int dataIndex;
                    for (dataIndex = 0; dataIndex < data.length / 9; dataIndex++) {
                        byte[] bytes = new byte[20];
                        bytes[0] = 0x43;
                        bytes[1] = 0x6d;
                        bytes[2] = 0x64;
                        // 命令字
                        bytes[3] = 0x15;
                        // 帧序号
                        bytes[4] = frameSeq++;
                        // 包数
                        bytes[5] = (byte) dataTotal;
                        // 当前包
                        bytes[6] = (byte) (dataIndex + 1);
                        // 数据长度
                        bytes[7] = (byte) 9;
                        System.arraycopy(data, dataIndex * 9, bytes, 8, 9);
                        int crc16_modbus = CRC16Util.calcCrc16(bytes, 0, 17);
                        bytes[17] = (byte) ((crc16_modbus & 0xFF00) >> 8);
                        bytes[18] = (byte) (crc16_modbus & 0xFF);
                        // 换行
                        bytes[19] = 0xa;
                        // scriptTime is stamped just before the write; the 0x35 reply in
                        // cmdProcess sets it to 0, which makes the elapsed time in the loop below
                        // the whole epoch time and ends the wait at its next 100 ms check.
                        Constants.scriptTime = System.currentTimeMillis();
                        mClient.write(mMac, mService, mCharacter, bytes, code -> {});
                        // 等待设备回复（回复时 scriptTime 被清零），最多 6 秒
                        while (System.currentTimeMillis() - Constants.scriptTime < 6000) {
                            SystemClock.sleep(100);
                        }
                    }
                    if (data.length % 9 != 0) {
                        byte[] bytes = new byte[11 + (data.length % 9)];
                        bytes[0] = 0x43;
                        bytes[1] = 0x6d;
                        bytes[2] = 0x64;
                        // 命令字
                        bytes[3] = 0x15;
                        // 帧序号
                        bytes[4] = frameSeq++;
                        // 包数
                        bytes[5] = (byte) dataTotal;
                        // 当前包
                        bytes[6] = (byte) dataTotal;
                        // 数据长度
                        bytes[7] = (byte) (data.length % 9);
                        System.arraycopy(data, dataIndex * 9, bytes, 8, data.length % 9);
                        int crc16_modbus = CRC16Util.calcCrc16(bytes, 0, data.length % 9 + 8);
                        bytes[data.length % 9 + 8] = (byte) ((crc16_modbus & 0xFF00) >> 8);
                        bytes[data.length % 9 + 9] = (byte) (crc16_modbus & 0xFF);
                        // 换行
                        bytes[data.length % 9 + 10] = 0xa;
                        mClient.write(mMac, mService, mCharacter, bytes, code -> {});
                    }
                }
            }
        }.start();
    }


    /**
     * Ignored while a connect is in progress; otherwise cancels the pending heartbeat check and
     * reconnect, then either re-announces an existing link to the same address or closes the
     * current one before targeting the new device.
     */
    public void connectBluetooth(String address) {
        if (isConnecting) {
            Log.d(TAG, "connectDevice: isConnecting");
            return;
        }
        Log.d(TAG, "connectBluetooth: " + address);
        handler.removeCallbacks(checkHeartAckRunnable);
        handler.removeCallbacks(connectRunnable);
        manualDisconnect = false;
        // An already connected same address only reposts the connected event and broadcasts
        // success, without reconnecting.
        if (mMac != null && mConnected) {
            if (address.equals(mMac)) {       // 已经处于连接状态，且是同一个设备不用重新连接
                LiveEventBus.get("LD_KEY_BLE_CONNECT").post("connected");
                localBroadcastManager.sendBroadcast(new Intent("BluetoothConnect").putExtra("success", true));
                return;
            }
            // disConnect sets manualDisconnect back to true, so the drop of the old device does
            // not start an automatic reconnect to it.
            disConnect();
        }
        this.mDevice = BluetoothUtils.getRemoteDevice(address);
        if (this.mDevice == null) {
            Log.d(TAG, "mDevice null");
            return;
        }
        // The status listener is moved from the old address to the new one before connecting.
        if (this.mMac != null) {
            mClient.unregisterConnectStatusListener(this.mMac, this.mBleConnectStatusListener);
        }
        this.mMac = this.mDevice.getAddress();
        mClient.registerConnectStatusListener(this.mMac, this.mBleConnectStatusListener);
        connectDevice();
    }

    /**
     * Set when the round through bindBluetooth wraps to index 0 or after any successful connect,
     * and nothing here sets it back to false; once true, a failed connect waits 10 s through
     * connectRunnable instead of trying the next device.
     */
    private boolean deviceListHasCycle = false;
    /**
     * Position in bindBluetooth of the device being tried; saveToDatabase resets it to 0 because
     * the saved device moves to the front.
     */
    public int deviceListIndex = 0;

    /**
     * 连接下一个 bluetoothDevice
     */
    public void connectNextDevice() {
        if (isConnecting) {
            Log.d(TAG, "connectDevice: isConnecting");
            return;
        }
        // Example with three bound devices at index 2: (2 + 1) % 3 gives 0, which marks a full
        // cycle and connects to the first device again. An empty list connects nothing.
        if (!bindBluetooth.isEmpty()) {
            deviceListIndex = (deviceListIndex + 1) % bindBluetooth.size();
            if (deviceListIndex == 0) {
                deviceListHasCycle = true;
            }
            connectBluetooth(bindBluetooth.get(deviceListIndex).getAddress());
        }
    }

    /**
     * Delayed reconnect: does nothing once connected; while BindDeviceActivity or
     * ReconnectDeviceActivity is in front it only reschedules itself every 10 s, otherwise it
     * moves on to the next bound device.
     */
    private final Runnable connectRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "connectRunnable: ");
            if (mConnected) {
                return;
            }
            if (MainApp.getActivity() instanceof BindDeviceActivity || MainApp.getActivity() instanceof ReconnectDeviceActivity) {
                handler.removeCallbacks(connectRunnable);
                handler.postDelayed(connectRunnable, 10000);
            } else {
                connectNextDevice();
            }
        }
    };

    /**
     * Status changes for mMac update the connection flags and events; for any other address, a
     * non-connected status still clears the connected flags and cancels the heartbeat check.
     */
    private final BleConnectStatusListener mBleConnectStatusListener = new BleConnectStatusListener() {

        @Override
        public void onConnectStatusChanged(String mac, int status) {
            if (mMac.equals(mac)) {
                Log.d(TAG, "onConnectStatusChanged: " + status + ", " +  mac);
                // 16: 已连接
                mConnected = status == 16;

                // A connected status also marks the device list as cycled, so later connect
                // failures retry after 10 s instead of stepping through the list.
                if (mConnected) {
                    MainApp.setBleConnected(true);
                    LiveEventBus.get("LD_KEY_BLE_CONNECT").post("connected");
                    deviceListHasCycle = true;
                } else {
                    if (!manualDisconnect) {
                        // isBleConnected is read before setBleConnected(false) further down, so
                        // this reconnect runs only while the app flag still says connected, which
                        // is the first drop. Clearing the flag before this check would stop the
                        // automatic reconnect.
                        if (!bindBluetooth.isEmpty() && MainApp.isBleConnected()) {
                            // Falls back to the first device when the index is past the end of the
                            // list.
                            if (deviceListIndex >= bindBluetooth.size()) {
                                deviceListIndex = 0;
                            }
                            connectBluetooth(bindBluetooth.get(deviceListIndex).getAddress());
                        }
                    }
                    MainApp.setBleConnected(false);
                    LiveEventBus.get("LD_KEY_BLE_CONNECT").post("non-connected");
                }
            } else {
                if (status != 16) {
                    mConnected = false;
                    MainApp.setBleConnected(false);
                    handler.removeCallbacks(checkHeartAckRunnable);
                }
                Log.d(TAG, "Other Mac:onConnectStatusChanged: " + status + ", " +  mac);
            }
        }
    };

    /**
     * Set before mClient.connect and cleared in its callback; while true, connectBluetooth and
     * connectNextDevice return at once, so only one connect attempt runs at a time.
     */
    private boolean isConnecting = false;

    /**
     * A single Runnable instance, so removeCallbacks can cancel the heartbeat that an ACK
     * scheduled.
     */
    private final Runnable sendHeartPackRunnable = this::sendHeartPack;

    private final BleWriteResponse mWriteResponse = code -> Log.v(TAG, "onResponse: " + code);

    /**
     * Resolves the Bluetooth record for mMac, either the bound entry with that address or a new
     * one from the device name and address, and starts the connect. The callback handles failure
     * by choosing a retry and success by setting up GATT, starting the heartbeat and sending the
     * start-up commands.
     */
    private void connectDevice() {
        if (TextUtils.isEmpty(mMac) || mDevice == null) {
            Log.d(TAG, "connectDevice: null 11");
            return;
        }
        bluetoothDevice = null;
        for (Bluetooth device :  bindBluetooth) {
            if (device.getAddress().equals(mMac)) {
                bluetoothDevice = device;
                break;
            }
        }
        if (bluetoothDevice == null) {
            bluetoothDevice = new Bluetooth();
            bluetoothDevice.setName(mDevice.getName());
            bluetoothDevice.setAddress(mMac);
        }
        isConnecting = true;
        BleConnectOptions options = new BleConnectOptions.Builder()
                .setConnectRetry(0)            // 连接失败不重试
                .setConnectTimeout(5 * 1000)   // 连接超时5s
                .setServiceDiscoverRetry(1)    // 发现服务如果失败重试1次
                .setServiceDiscoverTimeout(5 * 1000) // 发现服务超时5s
                .build();
        Log.d(TAG, "connectDevice: " + mMac);
        mClient.connect(mMac, options, (code, profile) -> {
            isConnecting = false;
            Log.d(TAG, "connect: code " + code + ", " + mMac);
            // On failure the UI gets an error broadcast; unless disconnected on purpose, the next
            // bound device is tried while the list has not been fully cycled and the bind screen
            // is not shown, otherwise connectRunnable retries in 10 s.
            if (code != 0) {
                localBroadcastManager.sendBroadcast(new Intent("BluetoothConnect").putExtra("error", true));
                if (!manualDisconnect) {
                    if (!bindBluetooth.isEmpty()) {
                        // 尚未轮询完所有设备且当前界面不是绑定界面时连接下一个，否则等10秒再连接
                        if (!deviceListHasCycle && !(MainApp.getActivity() instanceof BindDeviceActivity)) {
                            connectNextDevice();
                        } else {
                            handler.removeCallbacks(checkHeartAckRunnable);
                            handler.removeCallbacks(connectRunnable);
                            handler.postDelayed(connectRunnable, 10000);
                        }
                    }
                }
            } else {
                // Both the app-wide flag and mConnected are set here, without waiting for the
                // status listener.
                MainApp.setBleConnected(true);
                LiveEventBus.get("LD_KEY_BLE_CONNECT").post("connected");
                // 连接成功的时候保存到数据库，仅在已经登录的情况下
                if (bluetoothDevice != null) {
                    saveToDatabase(bluetoothDevice);
                }
                deviceListHasCycle = true;
                localBroadcastManager.sendBroadcast(new Intent("BluetoothConnect").putExtra("success", true));
                mConnected = true;
                if (mDevice != null && mDevice.getName() != null) {
                    Log.d(TAG, "mDevice name: " + mDevice.getName());
                }
                for (BleGattService service : profile.getServices()) {
                    UUID service_uuid = service.getUUID();
                    Log.v(TAG, "onResponse: " + service_uuid.toString());
                    // Only the service with the expected UUID is used; its first two
                    // characteristics are taken as the read and write pair, whichever order they
                    // come in.
                    if (service_uuid.compareTo(UUID.fromString(mObjectBtService)) == 0) {
                        mService = service_uuid;
                        List<BleGattCharacter> characters = service.getCharacters();
                        UUID readCharacter;
                        if (characters.get(0).getUuid().compareTo(UUID.fromString(mReadCharacter)) == 0) {
                            readCharacter = characters.get(0).getUuid();
                            mCharacter = characters.get(1).getUuid();
                        } else {
                            readCharacter = characters.get(1).getUuid();
                            mCharacter = characters.get(0).getUuid();
                        }
                        mClient.unnotify(mMac, mService, readCharacter, code1 -> Log.v(TAG, "unnotify onResponse: " + code1));
                        Log.d(TAG, "register notify: " + mCharacter + ", " + readCharacter + " mMac:" + mMac + " mService:" + mService);
                        mClient.notify(mMac, mService, readCharacter, new BleNotifyResponse() {
                            @Override
                            public void onNotify(UUID serviceUuid, UUID characterUuid, byte[] value) {
                                // Notifications of 2 bytes or fewer, or from another service or
                                // characteristic, are dropped.
                                if (serviceUuid.equals(mService) && characterUuid.equals(readCharacter) && value.length > 2) {
                                    dealBluetoothData(value);
                                }
                            }

                            @Override
                            public void onResponse(int code) {
                                Log.v(TAG, "notify onResponse: " + code);
                            }
                        });
                    }
                }
                // Pending heartbeat tasks from an earlier link are cancelled so only the heartbeat
                // started below runs. Each send starts its own thread, so the heartbeat and the
                // commands below reach the service lock, and get their frameSeq values, in no
                // fixed order.
                handler.removeCallbacks(checkHeartAckRunnable);
                handler.removeCallbacks(sendHeartPackRunnable);
                // 发送心跳包指令
                sendHeartPack();
                if (mDevice != null) {
                    // hasInquireTime limits this block to the first matching connect of the
                    // service's lifetime; the timing run is sent only when the saved record has
                    // auto work enabled.
                    if (mDevice.getName() != null && mDevice.getName().toLowerCase().startsWith(mObjectBtName) && !hasInquireTime) {
                        hasInquireTime = true;
                        // 查对时
                        sendQueryTime();
                        if (bluetoothDevice != null && bluetoothDevice.isAutoWork()) {
                            setTimingRun();
                        }
                        // 关闭手势待机
                        sendCloseActive();
                    }
                }
                // 关闭自启动
                sendOpenAutoRun(false);
                // 更新蓝牙配置文件
                sendUpdateN();
            }
        });
    }

    /**
     * 设置定时启动
     */
    public void setTimingRun() {
        Log.d(TAG, "setTimingRun: ");
        // Payload is the current Unix time in seconds as 4 big-endian bytes, then one hour byte
        // and one minute byte per non-empty config entry, read from characters 0-1 and 3-4.
        // Example: ["07:30", "21:05"] gives the time bytes followed by 7, 30, 21, 5, 8 bytes in
        // all, which sendTimingRun sends as one full frame. A null config sends nothing.
        String autoRunCfg = MainApp.getUserInfo().getAutoRunCfg();
        if (autoRunCfg != null) {
            List<Byte> bytes = new ArrayList<>();
            int nowTime = (int) (System.currentTimeMillis() / 1000);
            bytes.add((byte) (nowTime >>> 24));
            bytes.add((byte) (nowTime >>> 16));
            bytes.add((byte) (nowTime >>> 8));
            bytes.add((byte) nowTime);
            try {
                JSONArray array = new JSONArray(autoRunCfg);
                if (array.length() > 0) {
                    for (int j = 0; j < array.length(); j++) {
                        String timingRun = array.optString(j);
                        if (!TextUtils.isEmpty(timingRun)) {
                            byte hour = Byte.parseByte(timingRun.substring(0, 2));
                            byte minute = Byte.parseByte(timingRun.substring(3, 5));
                            Log.d(TAG, "hour: " + hour + ", minute: " + minute);
                            bytes.add(hour);
                            bytes.add(minute);
                        }
                    }
                }
            } catch (JSONException e) {
                // On a JSON error the bytes built so far, at least the 4 time bytes, are still
                // sent.
                e.printStackTrace();
            }
            sendTimingRun(ArrayUtils.toPrimitive(bytes.toArray(new Byte[0])));
        }
    }

    /**
     * Accepts two inbound kinds: a reply frame, whose byte 5 is the payload length and whose 0x0a
     * terminator sits at index length + 8, making the frame length + 9 bytes (for length 1, index
     * 9 is checked); and an ACK, whose byte 3 echoes a heartbeat's sequence number. Anything else
     * is ignored.
     */
    private void dealBluetoothData(final byte[] data) {
        if (data.length > 5 && data[0] == 0x52 && data[1] == 0x65 && data[2] == 0x70
                && data[5] >= 0 && data[5] + 9 - 1 < data.length && data[data[5] + 9 - 1] == 0x0a) {
            cmdProcess(data);
        } else if (data.length > 3 && data[0] == 0x41 && data[1] == 0x43 && data[2] == 0x4b) {
            // 回复心跳包
            Log.d(TAG, "a " + ConvertUtils.int2HexString(data[3]));
            // Only an ACK for the latest heartbeat counts; it clears the wait, resets the miss
            // count and schedules the next heartbeat 10 s later.
            if (checkHeart && data[3] == heartPackSeq) {
                checkHeart = false;
                handler.removeCallbacks(checkHeartAckRunnable);
                unReceiveHeartNum = 0;
                handler.postDelayed(sendHeartPackRunnable, 10 * 1000);
            }
        }
    }



    /**
     * Bound devices shared across the app; index 0 is the one connected at start-up and the one
     * saveToDatabase last stored. Copy-on-write lets the loops here iterate while another thread
     * changes the list.
     */
    public static CopyOnWriteArrayList<Bluetooth> bindBluetooth = new CopyOnWriteArrayList<>();

    /**
     * 保存到数据库
     */
    private synchronized void saveToDatabase(Bluetooth bluetooth) {
        // Without a user id the record is neither stored, reordered nor sent to the server.
        if (TextUtils.isEmpty(MainApp.getUserInfo().getUserId())) {
            return;
        }

        bluetooth.setLastUseTime((int) (System.currentTimeMillis() / 1000));
        bluetooth.save();

        synchronized (bindBluetooth) {
            Log.d(TAG, "bindBluetooth size: " + bindBluetooth.size());
            // Removing then inserting at index 0 moves the record to the front, which is where
            // onCreate and the state listener connect.
            bindBluetooth.remove(bluetooth);
            Log.d(TAG, "bindBluetooth size: " + bindBluetooth.size());
            bindBluetooth.add(0, bluetooth);
            deviceListIndex = 0;
        }

        HttpApi.saveHardware(bluetooth);
    }

    /**
     * Dispatches on the reply's command byte; byte 6, the first payload byte, is the status, 0
     * meaning success in the logged cases. Besides logging, only 0x31, 0x33 and 0x35 change state,
     * zeroing the mouse, keyboard and script timestamps.
     */
    private void cmdProcess(final byte[] data) {
        switch (data[3]) {
            case 0x41:
                if (data[6] == 0) {
                    Log.d(TAG, "cmdProcess: 手势自启动成功");
                } else {
                    Log.d(TAG, "cmdProcess: 手势自启动失败");
                }
                break;
            case 0x43:
                if (data[6] == 0) {
                    Log.d(TAG, "cmdProcess: 关闭待激活状态成功");
                } else {
                    Log.d(TAG, "cmdProcess: 关闭待激活状态失败");
                }
                break;
            case 0x47:
                if (data[6] == 0) {
                    Log.d(TAG, "cmdProcess: update N 成功");
                } else {
                    Log.d(TAG, "cmdProcess: update N 失败");
                }
                break;
            case 0x31:
                Constants.mouseClickTime = 0;
                // 鼠标移动
                if (data[6] == 0x0) {
                    Log.d(TAG, "鼠标成功");
                } else {
                    Log.d(TAG, "鼠标失败");
                }
                break;
            case 0x33:
                Constants.keyboardTime = 0;
                // 键盘输入
                if (data[6] == 0x0) {
                    Log.d(TAG, "cmdProcess: 键盘输入成功");
                } else {
                    Log.d(TAG, "cmdProcess: 键盘输入失败");
                }
                break;
            case 0x35:
                // Zeroing this ends the wait loop in sendUpdateScript so the next script frame
                // goes out.
                Constants.scriptTime = 0;
                if (data[6] == 0x0) {
                    Log.d(TAG, "cmdProcess: 更新自启动脚本成功");
                } else {
                    Log.d(TAG, "cmdProcess: 更新自启动脚本失败");
                }
                break;
            case 0x36:
                // 打开自启动
                if (data[6] == 0x0) {
                    Log.d(TAG, "cmdProcess: 打开自启动成功");
                } else {
                    Log.d(TAG, "cmdProcess: 打开自启动失败");
                }
                break;
            case 0x30:
                if (data[6] == 0x46 && !"1".equals(MainApp.getUserInfo().getUserId())) {
                    Log.d(TAG, "cmdProcess: 直推手势");
                }
                break;
            case 0x37:
                // 上次自启动距离当前的时间--不处理
                Log.d(TAG, "cmdProcess: 上次自启动距当前时间：" + data[6]);
                break;
            case 0x38:
                if (data[6] == 0x0) {
                    Log.d(TAG, "cmdProcess: 进入可配对状态成功");
                } else {
                    Log.d(TAG, "cmdProcess: 进入可配对状态失败");
                }
                break;
            case 0x39:
                if (data[6] == 0x0) {
                    Log.d(TAG, "cmdProcess: 回连手机成功");
                } else {
                    Log.d(TAG, "cmdProcess: 回连手机失败");
                }
                break;
            case 0x32:
                // 完成出厂测试--不处理
                if (data[6] == 0x1) {
                    Log.d(TAG, "cmdProcess: 完成出厂测试");
                }
                break;
            case 0x44:
                // 定时启动
                if (data[6] == 0x0) {
                    Log.d(TAG, "cmdProcess: 定时启动成功");
                } else {
                    Log.d(TAG, "cmdProcess: 定时启动失败");
                }
                break;
            case 0x40:
                // 00 成功，01失败
                if (data[6] == 0x0) {
                    Log.d(TAG, "cmdProcess: 重启操作成功");
                } else {
                    Log.d(TAG, "cmdProcess: 重启操作失败");
                }
                break;
            default:
        }
    }

    /**
     * 断开连接
     */
    public void disConnect() {
        // Marking the disconnect as manual keeps the status listener and the connect callback from
        // reconnecting; all three delayed tasks are cancelled before the link is closed.
        Log.d(TAG, "disConnect: " + mMac);
        manualDisconnect = true;
        bluetoothDevice = null;
        handler.removeCallbacks(connectRunnable);
        handler.removeCallbacks(checkHeartAckRunnable);
        handler.removeCallbacks(sendHeartPackRunnable);
        if (mClient == null) {
            mClient = new BluetoothClient(getApplicationContext());
        }
        if (mMac != null) {
            mClient.disconnect(mMac);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disConnect();
        // With mConnected cleared, any send started afterwards returns without writing.
        mConnected = false;
        Log.d(TAG, "onDestroy: ");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate and its reconnect again.
        return START_STICKY;
    }

    /**
     * Returned by onBind so bound clients can call the service's methods directly.
     */
    public class MyBinder extends Binder {
        public BluetoothService getService() {
            return BluetoothService.this;
        }
    }

}
