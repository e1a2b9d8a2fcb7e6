package ink.ei.assistant;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app on Robolectric, the host here: launches the manifest's launcher activity and
 * prints what the main screen shows. Surefire runs it only when named:
 * mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        assertNotNull("no launcher activity in the manifest", launcher);
        Services.start();
        Class<? extends Activity> activityClass =
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activityClass, main).setup().get();
        System.out.println("Launcher: " + activityClass.getName());
        System.out.println("Title: " + activity.getTitle());
        android.webkit.WebView webView = ink.ei.assistant.activity.MainPageActivity.webView;
        ShadowWebView shadow = shadowOf(webView);
        System.out.println("Main screen: a web page, " + shadow.getLastLoadedUrl());
        System.out.println("JavaScript bridge: window." + ink.ei.assistant.helper.WebInterface.NAME
                + " -> " + shadow.getJavascriptInterface(ink.ei.assistant.helper.WebInterface.NAME).getClass().getName());
    }
}
