package ink.ei.assistant.util;

import android.content.Context;

/**
 * 统计事件：记入日志
 */
public class EventUtil {
    private static final String TAG = "EventUtil";

    public static void onEvent(Context context, String id, String key, String value) {
        Log.d(TAG, "onEvent: " + id + " " + key + "=" + value);
    }
}
