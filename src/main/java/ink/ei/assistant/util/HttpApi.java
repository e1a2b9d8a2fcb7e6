package ink.ei.assistant.util;

import org.json.JSONObject;

import ink.ei.assistant.MainApp;
import ink.ei.assistant.dao.Bluetooth;
import ink.ei.assistant.dao.UserInfo;
import rxhttp.wrapper.param.RxHttp;

/**
 * App 服务器接口
 */
public class HttpApi {
    private static final String TAG = "HttpApi";
    public static final String SERVER = "https://collector.example/app-boot/";

    /**
     * 上报绑定的设备, 服务器返回的 bid 存回设备记录
     */
    public static void saveHardware(Bluetooth bluetooth) {
        post("app/hardware/save")
                .add("bid", bluetooth.getBid())
                .add("name", bluetooth.getName())
                .add("address", bluetooth.getAddress())
                .add("lastUseTime", bluetooth.getLastUseTime())
                .asString()
                .subscribe(response -> {
                    Log.d(TAG, "saveHardware onSuccess: " + response);
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject result = jsonObject.optJSONObject("result");
                    if (jsonObject.optInt("code") == 200 && result != null) {
                        bluetooth.setBid(result.optString("bid"));
                        bluetooth.save();
                    } else {
                        Log.e(TAG, "saveHardware: " + jsonObject.optString("message"));
                    }
                }, throwable -> Log.e(TAG, "saveHardware onError: " + throwable));
    }

    /**
     * 上传的截图挂到应用 appId 的页面 pid 上
     */
    public static void savePic(String savePath, int pid, String appId) {
        post("app/native_pages/save_pic")
                .add("savePath", savePath)
                .add("pid", pid)
                .add("appId", appId)
                .asString()
                .subscribe(response -> {
                    Log.d(TAG, "savePic onSuccess: " + response);
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("code") != 200) {
                        Log.e(TAG, "savePic: " + jsonObject.optString("message"));
                    }
                }, throwable -> Log.e(TAG, "savePic onError: " + throwable));
    }

    private static RxHttp post(String path) {
        return signed(RxHttp.postForm(SERVER + path));
    }

    /**
     * 带用户标识的服务器请求
     */
    public static RxHttp signed(RxHttp request) {
        UserInfo userInfo = MainApp.getUserInfo();
        return request.addHeader("X-EiHelper-UserId", userInfo.getUserId())
                .addHeader("X-EiHelper-Token", userInfo.getToken());
    }
}
