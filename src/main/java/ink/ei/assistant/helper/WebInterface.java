/*
 * Exposes methods to the home web page. Through them the page hands over the logged-in user, the
 * device auto-run script and a process to edit, opens the safe-shield screen, and starts work.
 * Starting work runs a fixed chain: a two-second throttle, then bleCheck unless the accessibility
 * service is running, then permissionCheck, then a signed request for the next pending task, whose
 * ppid and appId go to MappingService. bleCheck and permissionCheck are static and need only a
 * context or activity. continueStartWork restarts the chain after the bind or reconnect page
 * closes by clearing the shared throttle time.
 */
package ink.ei.assistant.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.JavascriptInterface;

import com.blankj.utilcode.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import ink.ei.assistant.MainApp;
import ink.ei.assistant.bluetooth.BindDeviceActivity;
import ink.ei.assistant.bluetooth.BluetoothService;
import ink.ei.assistant.bluetooth.ReconnectDeviceActivity;
import ink.ei.assistant.dao.UserInfo;
import ink.ei.assistant.personal.SafeShieldActivity;
import ink.ei.assistant.ppid.AddPPIDActivity;
import ink.ei.assistant.service.MappingService;
import ink.ei.assistant.service.MyAccessibilityService;
import ink.ei.assistant.util.HttpApi;
import ink.ei.assistant.util.Log;
import rxhttp.wrapper.param.RxHttp;

/**
 * 网页首页与 App 之间的桥，网页以 window.android 调用
 */
public class WebInterface {
    public static final String NAME = "android";
    private static final String TAG = "WebInterface";

    /**
     * 上次准备开始工作的时间，2 秒内不重复开始
     */
    public static long lastPrepareWorkTime = 0;

    /**
     * Used both to start activities and as the context for the checks, so every page call on this
     * object shares one activity.
     */
    private final Activity activity;

    public WebInterface(Activity activity) {
        this.activity = activity;
    }

    /**
     * 网页登录后交给 App 的用户信息：userId、phone、autoRunOpened、hasGrant、useWechat，其余由
     * UserInfo.parseFromJSON 读取，保存到数据库
     */
    @JavascriptInterface
    public void setUserInfo(String json) {
        try {
            // optString and optInt return an empty string or 0 for missing keys, so absent fields
            // are written as such. Only text that is not valid JSON throws; nothing is then saved,
            // and the error is logged.
            JSONObject response = new JSONObject(json);
            UserInfo userInfo = MainApp.getUserInfo();
            userInfo.setUserId(response.optString("userId"));
            userInfo.setPhone(response.optString("phone"));
            userInfo.setAutoRunOpened(response.optInt("autoRunOpened"));
            userInfo.setHasGrant(response.optInt("hasGrant"));
            userInfo.setUseWechat(response.optInt("useWechat"));
            // parseFromJSON runs after the explicit setters on the same shared user object, and
            // the chained save stores the result.
            userInfo.parseFromJSON(response).save();
        } catch (JSONException e) {
            Log.e(TAG, "setUserInfo: " + e.getMessage());
        }
    }

    /**
     * 网页交给 App 的设备自启动脚本：保存，设备已连接时发给设备
     */
    @JavascriptInterface
    public void updateAutoRunScript(String script) {
        MappingService.getInstance().updateAutoRunScript(script);
    }

    /**
     * 打开安全卫士
     */
    @JavascriptInterface
    public void openSafeShield() {
        activity.startActivity(new Intent(activity, SafeShieldActivity.class));
    }

    /**
     * 打开流程编辑：index 在完成时随 ppid 交回网页的 onEditPpidCompleted(index, ppid)；data 为要编辑的
     * ppid，新建时为空；osId 设备类型、appId 应用、skillId 技能、pid 起始页面
     */
    @JavascriptInterface
    public void editPpid(int index, String data, int osId, String appId, String skillId, int pid) {
        activity.startActivity(new Intent(activity, AddPPIDActivity.class)
                .putExtra("index", index)
                .putExtra("data", data)
                .putExtra("osId", osId)
                .putExtra("appId", appId)
                .putExtra("skillId", skillId)
                .putExtra("pid", pid));
    }

    /**
     * 设备已连接时为 true；否则打开重新连接页（有绑定的设备时，从第一个连起）或绑定页，
     * 页面关闭后继续开始工作，返回 false
     */
    public static boolean bleCheck(Context context) {
        if (MainApp.isBleConnected()) {
            return true;
        }
        // With no bound device the bind page opens; with at least one, the reconnect page opens
        // instead.
        Class<?> page = BindDeviceActivity.class;
        if (!BluetoothService.bindBluetooth.isEmpty()) {
            page = ReconnectDeviceActivity.class;
            BluetoothService service = BluetoothService.getInstance();
            // 蓝牙关着时由重新连接页打开蓝牙，打开后服务自己连第一个
            if (service != null && service.getClient().isBluetoothOpened()) {
                // The connect call is posted to the main looper because this method is reached
                // from onClickCenterStart, which the WebView calls off the UI thread. Only the
                // first bound device is tried.
                new Handler(Looper.getMainLooper()).post(() ->
                        service.connectBluetooth(BluetoothService.bindBluetooth.get(0).getAddress()));
            }
        }
        // start_work tells the opened page that a start is waiting. false is returned even though
        // a connection may succeed later, so the caller stops here.
        context.startActivity(new Intent(context, page).putExtra("start_work", true));
        return false;
    }

    /**
     * 检查开始工作所需的权限（显示在其他应用上层，遮罩要用）：有时运行 granted，
     * 否则打开该权限的设置页，再运行 denied（可为 null）
     */
    public static void permissionCheck(Activity activity, Runnable granted, Runnable denied) {
        // Before API 23 the overlay permission is granted at install and canDrawOverlays does not
        // exist, so the check is skipped there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity)) {
            granted.run();
            return;
        }
        ToastUtils.showLong("请允许显示在其他应用的上层");
        activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName())));
        // startActivity returns at once, so denied runs before the user has decided. granted is
        // never run later by this method, so the user must start again after allowing the
        // permission.
        if (denied != null) {
            denied.run();
        }
    }

    /**
     * 绑定或重新连接页关闭时接着点过的开始，不受 2 秒的限制
     */
    public void continueStartWork() {
        // With zero stored, the throttle difference equals the full current time, which always
        // exceeds 2000 ms, so this call is never dropped. The call then stores a fresh time that
        // guards the next two seconds.
        lastPrepareWorkTime = 0;
        onClickCenterStart();
    }

    /**
     * 首页开始按钮：有设备或无障碍服务、权限通过时，从服务器取下一个待执行的任务交给 MappingService
     */
    @JavascriptInterface
    public void onClickCenterStart() {
        // 禁止短时间内多次开始
        long currentTimeMillis = System.currentTimeMillis();
        // Example: a tap at 10000 ms is taken, one at 11500 is dropped, and one at 12000 is taken.
        // The time is stored before the checks below, so a tap that ends on the bind page or the
        // overlay settings still blocks the next two seconds.
        if (currentTimeMillis - lastPrepareWorkTime < 2000) {
            return;
        }
        lastPrepareWorkTime = currentTimeMillis;
        // When the accessibility service is running no device is needed, so the Bluetooth check is
        // skipped.
        if (!MyAccessibilityService.isRunning && !bleCheck(activity)) {
            return;
        }
        MappingService mappingService = MappingService.getInstance();
        permissionCheck(activity, () -> {
            // 任务在路上时设备断开，也停止运行
            mappingService.endWork = false;
            // startPending is true only when a device is connected at request time. doFinally
            // clears it after success and error alike.
            mappingService.startPending = MainApp.isBleConnected();
            HttpApi.signed(RxHttp.get(HttpApi.SERVER + "app/pending_task/get_rpa_task"))
                    .asString()
                    .doFinally(() -> mappingService.startPending = false)
                    .subscribe(response -> {
                        Log.d(TAG, "get_rpa_task onSuccess: " + response);
                        // Anything thrown in this callback, such as malformed JSON, is passed to
                        // the error callback below.
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject task = jsonObject.optJSONObject("result");
                        // A code other than 200 or a missing result object shows the server's
                        // message, or the default text when the message is absent.
                        if (jsonObject.optInt("code") != 200 || task == null) {
                            ToastUtils.showLong(jsonObject.optString("message", "没有待执行的任务"));
                            return;
                        }
                        // optInt gives 0 when belongTask is missing, so the variable becomes "0".
                        mappingService.setCommonVariate("$coll_task_id", String.valueOf(task.optInt("belongTask")));
                        mappingService.startWorkGetApp(task.optString("ppid"), task.optString("appId"), false, "");
                    }, throwable -> {
                        Log.e(TAG, "get_rpa_task onError: " + throwable);
                        ToastUtils.showLong("获取任务失败，请重试");
                    });
        }, null);
    }
}
