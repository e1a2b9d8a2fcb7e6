/*
 * Holds process-wide state. onCreate stores the Application and the private "config" preferences
 * in static fields, initializes the utility and LitePal libraries, and starts the mapping and
 * Bluetooth services. Other classes read these statics instead of passing a Context, so they stay
 * null until onCreate has run. The front BaseActivity and the BLE connection flag are also kept
 * here for any class to reach.
 */
package ink.ei.assistant;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

import org.litepal.LitePal;

import ink.ei.assistant.activity.BaseActivity;
import ink.ei.assistant.bluetooth.BluetoothService;
import ink.ei.assistant.dao.UserInfo;
import ink.ei.assistant.service.MappingService;

public class MainApp extends Application {
    public static SharedPreferences sharedPreferences;

    private static MainApp context;
    /**
     * The BaseActivity in front; BaseActivity sets it when it resumes and clears it when it is
     * destroyed.
     */
    private static BaseActivity activity;
    /**
     * Volatile so a value written on one thread is seen by reads on any other.
     */
    private static volatile boolean bleConnected = false;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
        Utils.init(this);
        LitePal.initialize(this);
        // Started, not only bound, so the services keep running after every activity unbinds.
        startService(new Intent(this, MappingService.class));
        startService(new Intent(this, BluetoothService.class));
    }

    public static Context getContext() {
        return context;
    }

    /**
     * The signed-in user as saved in the database, or an empty UserInfo when nobody signed in.
     */
    public static UserInfo getUserInfo() {
        // Takes the first stored row. The empty UserInfo returned when there is none is not saved.
        UserInfo userInfo = LitePal.findFirst(UserInfo.class);
        return userInfo == null ? new UserInfo() : userInfo;
    }

    public static BaseActivity getActivity() {
        return activity;
    }

    public static void setActivity(BaseActivity activity) {
        MainApp.activity = activity;
    }

    public static void setBleConnected(boolean bleConnected) {
        MainApp.bleConnected = bleConnected;
    }

    public static boolean isBleConnected() {
        return bleConnected;
    }
}
