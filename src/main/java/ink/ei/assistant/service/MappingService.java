package ink.ei.assistant.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * 执行 ppid 流程的服务
 */
public class MappingService extends Service {
    private static MappingService mappingService;

    /**
     * 没有流程在运行时为 true
     */
    public volatile boolean endFlow = true;
    /**
     * 置为 true 时停止当前运行
     */
    public volatile boolean endWork = false;
    public int taskType;

    public static MappingService getInstance() {
        return mappingService;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mappingService = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new MyBinder();
    }

    public void clearTaskList() {
    }

    public void setCommonVariate(String name, String value) {
    }

    public void startWorkGetApp(String ppid, String appId, boolean trial, String extra) {
    }

    public void updateAutoRunScript(String script) {
    }

    public class MyBinder extends Binder {
        public MappingService getService() {
            return MappingService.this;
        }
    }
}
