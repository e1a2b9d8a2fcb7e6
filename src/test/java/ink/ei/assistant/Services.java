package ink.ei.assistant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ink.ei.assistant.bluetooth.BluetoothService;
import ink.ei.assistant.service.MappingService;

/**
 * Robolectric neither creates the services that MainApp starts nor hands out their binders:
 * start() creates them and lets bindService connect to them, as Android does.
 */
public final class Services {
    private Services() {
    }

    /**
     * With the phone's Bluetooth on, as on a phone in use (BluetoothService asks to turn it on
     * otherwise).
     */
    public static void start() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        bind(MappingService.class);
        bind(BluetoothService.class);
    }

    public static <T extends Service> T bind(Class<T> serviceClass) {
        Application app = RuntimeEnvironment.getApplication();
        T service = Robolectric.setupService(serviceClass);
        Intent intent = new Intent(app, serviceClass);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, serviceClass), service.onBind(intent));
        return service;
    }
}
