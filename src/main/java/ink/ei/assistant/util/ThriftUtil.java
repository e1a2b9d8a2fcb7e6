package ink.ei.assistant.util;

import android.graphics.Bitmap;

/**
 * 图片服务
 */
public class ThriftUtil {
    public static String getImageId(Bitmap bitmap) {
        return null;
    }
}
