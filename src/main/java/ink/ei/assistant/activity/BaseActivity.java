package ink.ei.assistant.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import ink.ei.assistant.MainApp;
import ink.ei.assistant.service.MappingService;

public class BaseActivity extends AppCompatActivity {
    protected final String TAG = getClass().getSimpleName();
    protected final Handler baseHandler = new Handler(Looper.getMainLooper());
    protected MappingService mappingService;
    /**
     * 关闭时在首页继续开始工作
     */
    protected boolean continueStartWork = false;
    protected Intent intent;

    private final ServiceConnection mappingConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mappingService = ((MappingService.MyBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mappingService = null;
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainApp.setActivity(this);
        bindService(new Intent(this, MappingService.class), mappingConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MainApp.setActivity(this);
    }

    @Override
    protected void onDestroy() {
        baseHandler.removeCallbacksAndMessages(null);
        unbindService(mappingConnection);
        if (MainApp.getActivity() == this) {
            MainApp.setActivity(null);
        }
        super.onDestroy();
    }
}
