/*
 * Holds one public static int flag, which starts at 0.
 */
package ink.ei.assistant.personal;

/**
 * 个人中心（页面在网页里）：setAuto 为自启动设置的状态，绑定设备并更新自启动脚本后为 2
 */
public class PersonalCenterActivity {
    public static int setAuto = 0;
}
