package ink.ei.assistant.util;

import ink.ei.assistant.dao.Bluetooth;

/**
 * App 服务器接口
 */
public class HttpApi {
    public static void saveHardware(Bluetooth bluetooth) {
    }

    public static void savePic(String savePath, int pid, String appId) {
    }
}
