package ink.ei.assistant.service;

import android.accessibilityservice.AccessibilityService;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.MathContext;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.LongSupplier;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ink.ei.assistant.MainApp;
import ink.ei.assistant.bluetooth.BluetoothService;
import ink.ei.assistant.bluetooth.DeviceDisconnectActivity;
import ink.ei.assistant.dao.Preset;
import ink.ei.assistant.dao.UserInfo;
import ink.ei.assistant.dao.ppid.Flow;
import ink.ei.assistant.dao.ppid.Judge;
import ink.ei.assistant.dao.ppid.Operation;
import ink.ei.assistant.dao.ppid.Step;
import ink.ei.assistant.databinding.FloatMaskBinding;
import ink.ei.assistant.helper.Constants;
import ink.ei.assistant.util.HttpApi;
import ink.ei.assistant.util.Log;
import ink.ei.assistant.util.ThriftUtil;
import okhttp3.HttpUrl;
import okhttp3.Response;
import rxhttp.wrapper.param.RxHttp;

/**
 * 执行 ppid 流程的服务
 */
public class MappingService extends Service {
    private static final String TAG = "MappingService";
    private static MappingService mappingService;

    /**
     * 没有流程在运行时为 true
     */
    public volatile boolean endFlow = true;
    /**
     * 置为 true 时停止当前运行
     */
    public volatile boolean endWork = false;
    /**
     * 开始按钮检查过设备（已连接）、任务还在路上时为 true
     */
    public volatile boolean startPending = false;
    public int taskType;

    /**
     * 待执行的任务：{ppid, appId}
     */
    private final LinkedList<String[]> taskList = new LinkedList<>();
    /**
     * 流程变量：$名称 → 值
     */
    private final Map<String, String> variates = new ConcurrentHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile FloatMaskBinding maskBinding;
    private WindowManager.LayoutParams maskParams;

    // 当前运行的点、页面、验收文字和预设（预设每次运行从服务器读一次）
    private int pointX;
    private int pointY;
    private int pid;
    private String verifyText;
    private List<Preset> presets;

    /**
     * 运行中或任务在路上时设备断开：停止运行，打开设备断开页
     */
    private final Observer<String> bleObserver = state -> {
        if ("non-connected".equals(state) && (!endFlow || startPending)) {
            Log.d(TAG, "设备断开，停止运行");
            endWork = true;
            startActivity(new Intent(this, DeviceDisconnectActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    };

    public static MappingService getInstance() {
        return mappingService;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mappingService = this;
        LiveEventBus.get("LD_KEY_BLE_CONNECT", String.class).observeForever(bleObserver);
    }

    @Override
    public void onDestroy() {
        LiveEventBus.get("LD_KEY_BLE_CONNECT", String.class).removeObserver(bleObserver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new MyBinder();
    }

    public void clearTaskList() {
        synchronized (taskList) {
            taskList.clear();
        }
    }

    public void setCommonVariate(String name, String value) {
        variates.put(variateKey(name), value);
    }

    /**
     * 把 ppid 加入任务队列；没有流程在运行时在工作线程上依次执行队列
     */
    public void startWorkGetApp(String ppid, String appId, boolean trial, String extra) {
        Log.d(TAG, "startWorkGetApp: " + appId + ", trial " + trial + ", taskType " + taskType);
        synchronized (taskList) {
            taskList.add(new String[]{ppid, appId});
            if (!endFlow) {
                return;
            }
            endFlow = false;
        }
        new Thread(this::work).start();
    }

    private void work() {
        handler.post(this::showMask);
        while (true) {
            String[] task;
            synchronized (taskList) {
                task = endWork ? null : taskList.poll();
                if (task == null) {
                    taskList.clear();
                    handler.post(this::removeMask);
                    endFlow = true;
                    return;
                }
            }
            openApp(task[1]);
            runFlow(task[0]);
        }
    }

    /**
     * 给设备自启动脚本：script 为 null 时用上次给的
     */
    public void updateAutoRunScript(String script) {
        if (script != null) {
            MainApp.sharedPreferences.edit().putString("autoRunScript", script).apply();
        } else {
            script = MainApp.sharedPreferences.getString("autoRunScript", null);
        }
        BluetoothService bluetoothService = BluetoothService.getInstance();
        if (script == null || bluetoothService == null) {
            return;
        }
        bluetoothService.sendUpdateScript(script.getBytes(StandardCharsets.UTF_8));
        if (MainApp.getUserInfo().isAutoRunOpened()) {
            bluetoothService.setTimingRun();
        }
    }

    private void openApp(String appId) {
        Intent intent = TextUtils.isEmpty(appId) ? null : getPackageManager().getLaunchIntentForPackage(appId);
        if (intent != null) {
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            sleep(3000);
        }
    }

    /**
     * 走一遍流程：遇到空链接、endWork 或操作失败时结束
     */
    private void runFlow(String ppid) {
        pointX = 0;
        pointY = 0;
        verifyText = null;
        presets = null;
        Flow flow = Flow.parseJSON(ppid).get(0).getNext();
        Flow shown = null;
        while (flow != null && !endWork) {
            if (flow != shown) {
                String name = flow.toString();
                handler.post(() -> {
                    if (maskBinding != null) {
                        maskBinding.textView.setText(name);
                    }
                });
                shown = flow;
            }
            switch (flow.getType()) {
                case STEP:
                    Step step = (Step) flow;
                    flow = step.getFirst() != null ? step.getFirst() : step.getNext();
                    break;
                case OPERATION:
                    Operation operation = (Operation) flow;
                    if (!runOperation(operation)) {
                        Log.d(TAG, "runFlow: 失败 " + operation);
                        return;
                    }
                    flow = operation.getNext() != null || operation.getStep() == null
                            ? operation.getNext() : operation.getStep().getNext();
                    break;
                case JUDGE:
                    Judge judge = (Judge) flow;
                    flow = judge(judge.getCondition()) ? judge.getYes() : judge.getNo();
                    break;
                default:
                    flow = null;
            }
        }
        Log.d(TAG, "runFlow: 结束，页面 " + pid + "，验收 " + verifyText);
    }

    private boolean runOperation(Operation operation) {
        JSONObject json = operation.getJson();
        JSONObject obj = operation.getOperationType() == null || json == null
                ? null : json.optJSONObject(operation.convertTypeToJsonField());
        if (obj == null) {
            Log.d(TAG, "runOperation: 不支持 " + json);
            return true;
        }
        // 滑动、滚动的位移：d 为 0 时向上或向左
        int move = obj.optInt("d") == 0 ? -obj.optInt("l") : obj.optInt("l");
        switch (operation.getOperationType()) {
            case IMAGE_LOCATION:
                return setPoint(locateImage(obj));
            case TEXT_LOCATION:
                return setPoint(locateText(obj));
            case COORDS_LOCATION:
                if (obj.optInt("type") == -1) {
                    return setPoint(findText(text(obj.optString("y")), false, null, true));
                }
                pointX = obj.optInt("x");
                pointY = obj.optInt("y");
                return true;
            case CLICK:
                return click(obj.optInt("type"));
            case SLIDE:
                return swipe(0, move);
            case SCROLL:
                return swipe(move, 0);
            case SLEEP:
                return sleep((long) (obj.optDouble("t", 0) * 1000));
            case INPUT_TEXT:
            case INVITATION:
                return input(text(obj.optString("t")));
            case AT:
                return input("@" + text(obj.optString("t")));
            case CLIP:
                ClipboardUtils.copyText(text(obj.optString("t")));
                return true;
            case KEYBOARD:
                return key(obj.optString("k"));
            case PAGE_JUMP:
                pid = obj.optInt("pid");
                return true;
            case EXTRACT_TEXT:
                return extractText(obj);
            case API_CALL:
                return callApi(obj);
            case PUT_MEDIA:
                return putMedia(text(obj.optString("path")));
            case TIP:
                ToastUtils.showLong(text(obj.optString("t")));
                return true;
            case OPER:
                return oper(obj);
            case SCREENSHOT:
                return saveScreenshot(obj.optString("save_key"));
            case SET_VERIFY:
                verifyText = text(obj.optString("t"));
                return true;
            default:
                Log.d(TAG, "runOperation: 不支持 " + json);
                return true;
        }
    }

    private boolean judge(JSONObject condition) {
        if (condition == null) {
            return false;
        }
        if (condition.has("mlc")) {
            return locateImage(condition.optJSONObject("mlc")) != null;
        }
        if (condition.has("tlc")) {
            return locateText(condition.optJSONObject("tlc")) != null;
        }
        JSONObject comp = condition.optJSONObject("comp");
        if (comp != null) {
            try {
                int result = number(comp.optString("a")).compareTo(number(comp.optString("b")));
                switch (comp.optInt("type")) {
                    case 0:
                        return result == 0;
                    case 1:
                        return result > 0;
                    default:
                        return result < 0;
                }
            } catch (NumberFormatException e) {
                Log.d(TAG, "comp: " + comp);
                return false;
            }
        }
        JSONObject same = condition.optJSONObject("same");
        if (same != null) {
            String path = variates.get(variateKey(same.optString("var")));
            Bitmap stored = path == null ? null : BitmapFactory.decodeFile(path);
            Bitmap now = screenshot();
            return stored != null && now != null && now.sameAs(stored);
        }
        return false;
    }

    private boolean setPoint(Rect rect) {
        if (rect == null) {
            return false;
        }
        pointX = rect.centerX();
        pointY = rect.centerY();
        return true;
    }

    /**
     * 图像 imid 在当前截屏上的位置，没有时为 null
     */
    private Rect locateImage(JSONObject mlc) {
        Bitmap bitmap = mlc == null ? null : screenshot();
        return bitmap == null ? null : ThriftUtil.findImage(bitmap, mlc.optString("imid"));
    }

    private Rect locateText(JSONObject tlc) {
        if (tlc == null) {
            return null;
        }
        JSONObject pa = tlc.optJSONObject("pa");
        Rect area = pa == null ? null : new Rect(pa.optInt("x"), pa.optInt("y"),
                pa.optInt("x") + pa.optInt("w"), pa.optInt("y") + pa.optInt("h"));
        return findText(text(tlc.optString("t")), tlc.optInt("s") == 1, area, tlc.optInt("w") == 1);
    }

    /**
     * 文字为 t（contains 时包含 t）、中心在 area 内（area 为 null 时不限）的节点范围，
     * fromTop 时取最上面的，否则取最下面的；没有时为 null
     */
    private Rect findText(String t, boolean contains, Rect area, boolean fromTop) {
        Rect found = null;
        for (AccessibilityNodeInfo node : textNodes()) {
            String text = node.getText().toString();
            Rect bounds = new Rect();
            node.getBoundsInScreen(bounds);
            if ((contains ? text.contains(t) : text.equals(t))
                    && (area == null || area.contains(bounds.centerX(), bounds.centerY()))
                    && (found == null || (fromTop ? bounds.top < found.top : bounds.top > found.top))) {
                found = bounds;
            }
        }
        return found;
    }

    private List<AccessibilityNodeInfo> textNodes() {
        MyAccessibilityService service = MyAccessibilityService.getInstance();
        return service == null ? new ArrayList<>() : service.getTextNodes();
    }

    /**
     * 定位锚点，按 rect_data 扩大它的范围，取范围内的文字，按 ext_get 模板（{} 处为要的部分）存到 save_key
     */
    private boolean extractText(JSONObject obj) {
        Rect anchor = obj.has("tlc") ? locateText(obj.optJSONObject("tlc")) : locateImage(obj.optJSONObject("mlc"));
        if (anchor == null) {
            return false;
        }
        JSONArray d = obj.optJSONArray("rect_data");
        d = d == null ? new JSONArray() : d;
        Rect area = new Rect(anchor.left + d.optInt(0), anchor.top + d.optInt(1),
                anchor.right + d.optInt(2), anchor.bottom + d.optInt(3));
        StringBuilder text = new StringBuilder();
        for (AccessibilityNodeInfo node : textNodes()) {
            Rect bounds = new Rect();
            node.getBoundsInScreen(bounds);
            if (area.contains(bounds.centerX(), bounds.centerY())) {
                text.append(node.getText());
            }
        }
        String value = text.toString();
        String template = obj.optString("ext_get");
        int mark = template.indexOf("{}");
        if (mark >= 0) {
            String suffix = template.substring(mark + 2);
            Matcher matcher = Pattern.compile(Pattern.quote(template.substring(0, mark)) + "(.*?)"
                    + (suffix.isEmpty() ? "$" : Pattern.quote(suffix)), Pattern.DOTALL).matcher(value);
            value = matcher.find() ? matcher.group(1) : "";
        }
        variates.put(variateKey(obj.optString("save_key")), value);
        return true;
    }

    /**
     * 请求 url：每行参数以变量名（不带 $）带上变量值，放在查询串或表单（这时用 POST）里；响应存到 save_key
     */
    private boolean callApi(JSONObject obj) {
        HttpUrl url = HttpUrl.parse(text(obj.optString("url")));
        if (url == null) {
            return false;
        }
        HttpUrl.Builder query = url.newBuilder();
        List<String[]> form = new ArrayList<>();
        JSONArray params = obj.optJSONArray("params");
        for (int i = 0; params != null && i < params.length(); i++) {
            JSONObject param = params.optJSONObject(i);
            String key = variateKey(param.optString("k"));
            String[] field = {key.substring(1), text(key)};
            if ("body".equals(param.optString("v"))) {
                form.add(field);
            } else {
                query.addQueryParameter(field[0], field[1]);
            }
        }
        RxHttp rxHttp = form.isEmpty() ? RxHttp.get(query.build().toString()) : RxHttp.postForm(query.build().toString());
        for (String[] field : form) {
            rxHttp.add(field[0], field[1]);
        }
        try (Response response = rxHttp.execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                Log.d(TAG, "api: " + response.code());
                return false;
            }
            variates.put(variateKey(obj.optString("save_key")), response.body().string());
            return true;
        } catch (IOException e) {
            Log.e(TAG, "api: " + e);
            return false;
        }
    }

    /**
     * 把文件复制到相册
     */
    private boolean putMedia(String path) {
        File file = new File(path);
        byte[] bytes = FileIOUtils.readFile2BytesByStream(file);
        String mime = URLConnection.guessContentTypeFromName(file.getName());
        if (bytes == null || mime == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        Uri uri = getContentResolver().insert(mime.startsWith("video")
                ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return false;
        }
        try (OutputStream out = getContentResolver().openOutputStream(uri)) {
            out.write(bytes);
            return true;
        } catch (IOException | NullPointerException e) {
            Log.e(TAG, "putMedia: " + e);
            return false;
        }
    }

    private boolean oper(JSONObject obj) {
        try {
            BigDecimal a = number(obj.optString("a"));
            BigDecimal b = number(obj.optString("b"));
            BigDecimal result;
            switch (obj.optString("o")) {
                case "+":
                    result = a.add(b);
                    break;
                case "-":
                    result = a.subtract(b);
                    break;
                case "*":
                    result = a.multiply(b);
                    break;
                case "/":
                    result = a.divide(b, MathContext.DECIMAL64);
                    break;
                default:
                    return false;
            }
            variates.put(variateKey(obj.optString("save_key")), result.stripTrailingZeros().toPlainString());
            return true;
        } catch (NumberFormatException | ArithmeticException e) {
            Log.d(TAG, "oper: " + obj);
            return false;
        }
    }

    private BigDecimal number(String text) {
        return new BigDecimal(text(text).trim());
    }

    private boolean saveScreenshot(String saveKey) {
        Bitmap bitmap = screenshot();
        File file = new File(getCacheDir(), "cut_page_" + System.currentTimeMillis() + ".png");
        if (bitmap == null || !ImageUtils.save(bitmap, file, Bitmap.CompressFormat.PNG)) {
            return false;
        }
        variates.put(variateKey(saveKey), file.getAbsolutePath());
        return true;
    }

    /**
     * 变量名统一带 $
     */
    private static String variateKey(String name) {
        return name.startsWith("$") ? name : "$" + name;
    }

    /**
     * 把文字中的 $变量 换成它的值：先是流程变量，再是登录用户的预设（长名先换）
     */
    private String text(String text) {
        if (!text.contains("$")) {
            return text;
        }
        List<String> names = new ArrayList<>(variates.keySet());
        names.sort((a, b) -> b.length() - a.length());
        for (String name : names) {
            text = text.replace(name, variates.get(name));
        }
        if (text.contains("$")) {
            for (Preset preset : presets()) {
                if (text.contains("$" + preset.getName())) {
                    text = text.replace("$" + preset.getName(), preset.getVarValue());
                }
            }
        }
        return text;
    }

    /**
     * 登录用户的预设，每次运行从服务器读一次
     */
    private List<Preset> presets() {
        if (presets != null) {
            return presets;
        }
        presets = new ArrayList<>();
        UserInfo userInfo = MainApp.getUserInfo();
        if (TextUtils.isEmpty(userInfo.getUserId())) {
            return presets;
        }
        try (Response response = HttpApi.signed(RxHttp.get(HttpApi.SERVER + "app/preset/list")).execute()) {
            JSONObject jsonObject = new JSONObject(response.body().string());
            JSONArray result = jsonObject.optJSONArray("result");
            for (int i = 0; jsonObject.optInt("code") == 200 && result != null && i < result.length(); i++) {
                Preset preset = new Preset();
                preset.parseFromJson(result.getJSONObject(i));
                presets.add(preset);
            }
            presets.sort((a, b) -> b.getName().length() - a.getName().length());
        } catch (IOException | JSONException | NullPointerException e) {
            Log.e(TAG, "presets: " + e);
        }
        return presets;
    }

    /**
     * 等待 ms 毫秒，endWork 时提前结束
     */
    private boolean sleep(long ms) {
        long end = SystemClock.uptimeMillis() + ms;
        while (!endWork && SystemClock.uptimeMillis() < end) {
            SystemClock.sleep(Math.min(100, end - SystemClock.uptimeMillis()));
        }
        return true;
    }

    // ---- 指针和按键：设备已连接时经设备，否则经无障碍服务 ----

    private static boolean deviceConnected() {
        return MainApp.isBleConnected() && BluetoothService.getInstance() != null;
    }

    /**
     * 在点上点击：type 0 单击，1 双击，2 长按
     */
    private boolean click(int type) {
        return pointer(() -> {
            mouseTo(pointX, pointY);
            for (int i = 0; i < (type == 1 ? 2 : 1); i++) {
                mouse(true, 0, 0);
                if (type == 2) {
                    SystemClock.sleep(1000);
                }
                mouse(false, 0, 0);
            }
        }, service -> service.click(pointX, pointY, type));
    }

    /**
     * 从点起滑动 (dx, dy)
     */
    private boolean swipe(int dx, int dy) {
        return pointer(() -> {
            mouseTo(pointX, pointY);
            mouse(true, 0, 0);
            mouseMove(true, dx, dy);
            mouse(false, 0, 0);
        }, service -> service.swipe(pointX, pointY, pointX + dx, pointY + dy));
    }

    /**
     * 设备已连接时由设备做 device，否则由无障碍服务做 accessibility；做的时候遮罩让开
     */
    private boolean pointer(Runnable device, Predicate<MyAccessibilityService> accessibility) {
        boolean connected = deviceConnected();
        MyAccessibilityService service = MyAccessibilityService.getInstance();
        if (!connected && service == null) {
            return false;
        }
        maskPass(true);
        try {
            if (connected) {
                device.run();
                return true;
            }
            return accessibility.test(service);
        } finally {
            maskPass(false);
        }
    }

    /**
     * 鼠标移到 (x, y)：先向左上移过整个屏幕回到原点，再移到目标
     */
    private void mouseTo(int x, int y) {
        mouseMove(false, -ScreenUtils.getScreenWidth(), -ScreenUtils.getScreenHeight());
        mouseMove(false, x, y);
    }

    /**
     * 相对移动，每帧每个方向最多 127
     */
    private void mouseMove(boolean pressed, int dx, int dy) {
        while (dx != 0 || dy != 0) {
            int x = Math.max(-127, Math.min(127, dx));
            int y = Math.max(-127, Math.min(127, dy));
            mouse(pressed, x, y);
            dx -= x;
            dy -= y;
        }
    }

    /**
     * 一帧鼠标（左键按下或抬起，相对移动），等设备回复
     */
    private void mouse(boolean pressed, int x, int y) {
        BluetoothService.getInstance().sendMouseCmd(0, pressed, x, y, 0, 0);
        waitReply(() -> Constants.mouseClickTime);
    }

    /**
     * 按下并抬起一个键（HID 键码，modifier 为修饰键位），等设备回复
     */
    private void keys(int modifier, int key) {
        BluetoothService.getInstance().sendKeyboard(new int[]{modifier, 0, key});
        waitReply(() -> Constants.keyboardTime);
        BluetoothService.getInstance().sendKeyboard(new int[8]);
        waitReply(() -> Constants.keyboardTime);
    }

    /**
     * 设备回复时发送时间被清零；最多等 1 秒
     */
    private static void waitReply(LongSupplier sendTime) {
        long time;
        while ((time = sendTime.getAsLong()) != 0 && System.currentTimeMillis() - time < 1000) {
            SystemClock.sleep(10);
        }
    }

    /**
     * t 放到剪贴板再粘贴（Ctrl+V）
     */
    private boolean input(String t) {
        ClipboardUtils.copyText(t);
        if (deviceConnected()) {
            keys(0x01, 0x19);
            return true;
        }
        MyAccessibilityService service = MyAccessibilityService.getInstance();
        return service != null && service.paste();
    }

    /**
     * 按键：设备上是 HID 键码（Esc 是返回，Meta+Esc 是主屏幕）；没有设备时返回和主屏幕是全局动作，
     * 其余键按在有输入焦点的输入框上
     */
    private boolean key(String k) {
        if (!deviceConnected()) {
            MyAccessibilityService service = MyAccessibilityService.getInstance();
            if ("back".equals(k) || "home".equals(k)) {
                return service != null && service.performGlobalAction("back".equals(k)
                        ? AccessibilityService.GLOBAL_ACTION_BACK : AccessibilityService.GLOBAL_ACTION_HOME);
            }
            return service != null && service.key(k);
        }
        switch (k) {
            case "enter":
                keys(0, 0x28);
                break;
            case "back":
                keys(0, 0x29);
                break;
            case "home":
                keys(0x08, 0x29);
                break;
            case "delete":
                keys(0, 0x2A);
                break;
            case "tab":
                keys(0, 0x2B);
                break;
            case "space":
                keys(0, 0x2C);
                break;
            default:
                Log.d(TAG, "key: 不支持 " + k);
        }
        return true;
    }

    private Bitmap screenshot() {
        MyAccessibilityService service = MyAccessibilityService.getInstance();
        if (service == null) {
            return null;
        }
        maskPass(true);
        try {
            return service.screenshot();
        } finally {
            maskPass(false);
        }
    }

    // ---- 遮罩 ----

    private void showMask() {
        if (maskBinding != null || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this))) {
            return;
        }
        maskBinding = FloatMaskBinding.inflate(LayoutInflater.from(this));
        maskBinding.endWork.setOnClickListener(v -> endWork = true);
        maskParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(maskBinding.getRoot(), maskParams);
    }

    private void removeMask() {
        if (maskBinding != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(maskBinding.getRoot());
            maskBinding = null;
        }
    }

    /**
     * 点击、滑动和截屏时遮罩透明且不接收触摸，做完再恢复；等主线程改好
     */
    private void maskPass(boolean pass) {
        if (maskBinding == null) {
            return;
        }
        CountDownLatch latch = new CountDownLatch(1);
        handler.post(() -> {
            if (maskBinding != null) {
                maskParams.alpha = pass ? 0 : 1;
                maskParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | (pass ? WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE : 0);
                ((WindowManager) getSystemService(WINDOW_SERVICE)).updateViewLayout(maskBinding.getRoot(), maskParams);
            }
            latch.countDown();
        });
        try {
            latch.await(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Log.e(TAG, "maskPass: " + e);
        }
    }

    public class MyBinder extends Binder {
        public MappingService getService() {
            return MappingService.this;
        }
    }
}
