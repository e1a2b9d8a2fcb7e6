/*
 * Holds three volatile timestamps so a write on any thread is seen by all readers.
 */
package ink.ei.assistant.helper;

/**
 * 发给设备、尚未收到回复的命令的发送时间（毫秒），收到回复或未连接时清零
 */
public class Constants {
    public static volatile long mouseClickTime = 0;
    public static volatile long keyboardTime = 0;
    public static volatile long scriptTime = 0;
}
