package ink.ei.assistant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ink.ei.assistant.service.MappingService;

/**
 * Robolectric neither creates the services that MainApp starts nor hands out their binders:
 * start() creates them and lets bindService connect to them, as Android does.
 */
public final class Services {
    private Services() {
    }

    public static void start() {
        bind(MappingService.class);
    }

    public static <T extends Service> T bind(Class<T> serviceClass) {
        Application app = RuntimeEnvironment.getApplication();
        T service = Robolectric.setupService(serviceClass);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, serviceClass),
                service.onBind(new Intent(app, serviceClass)));
        return service;
    }
}
