package ink.ei.assistant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import ink.ei.assistant.MainApp;
import ink.ei.assistant.R;
import ink.ei.assistant.Services;
import ink.ei.assistant.dao.UserInfo;
import ink.ei.assistant.helper.WebInterface;
import ink.ei.assistant.personal.SafeShieldActivity;

@RunWith(RobolectricTestRunner.class)
public class MainPageActivityTest {
    @Test
    public void startShowsHomePageWhoseBridgeSavesTheUserAndOpensSafeShield() {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        assertEquals(MainPageActivity.class.getName(), launcher.activityInfo.name);
        // 返回首页和绑定成功回到这一个首页
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, launcher.activityInfo.launchMode);

        Services.start();
        MainPageActivity activity = Robolectric.buildActivity(MainPageActivity.class, main).setup().get();
        assertSame(activity, MainApp.getActivity());
        ShadowWebView web = shadowOf(MainPageActivity.webView);
        assertEquals(app.getString(R.string.home_url), web.getLastLoadedUrl());
        WebInterface bridge = (WebInterface) web.getJavascriptInterface(WebInterface.NAME);
        assertSame(MainPageActivity.webInterface, bridge);

        bridge.setUserInfo("{\"userId\":\"u1\",\"phone\":\"13800000000\",\"token\":\"t1\",\"status\":2,"
                + "\"staffBelongOrg\":\"org\",\"bkMaxRun\":3,\"groupPermissionOpen\":0}");
        bridge.setUserInfo("{\"userId\":\"u1\",\"phone\":\"13800000000\",\"token\":\"t2\"}");
        assertEquals(1, LitePal.findAll(UserInfo.class).size());
        UserInfo user = MainApp.getUserInfo();
        assertEquals("u1", user.getUserId());
        assertEquals("13800000000", user.getPhone());
        assertEquals("t2", user.getToken());
        assertEquals(0, user.getStatus());
        assertEquals(1, user.getGroupPermissionOpen());
        assertTrue(MainApp.sharedPreferences.getLong("refreshTokenTime", 0) > 0);

        bridge.openSafeShield();
        assertEquals(SafeShieldActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
