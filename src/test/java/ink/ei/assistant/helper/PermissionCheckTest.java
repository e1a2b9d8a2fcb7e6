package ink.ei.assistant.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionCheckTest {
    @Test
    public void grantedRunsOnlyWithTheOverlayPermissionElseItsSettingOpens() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> ran = new ArrayList<>();
        ShadowSettings.setCanDrawOverlays(true);
        WebInterface.permissionCheck(activity, () -> ran.add("granted"), () -> ran.add("denied"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        ShadowSettings.setCanDrawOverlays(false);
        WebInterface.permissionCheck(activity, () -> ran.add("granted"), () -> ran.add("denied"));
        WebInterface.permissionCheck(activity, () -> ran.add("granted"), null);
        assertEquals(Arrays.asList("granted", "denied"), ran);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, intent.getAction());
        assertEquals("package:" + activity.getPackageName(), intent.getDataString());
    }
}
