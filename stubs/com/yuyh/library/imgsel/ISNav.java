/*
 * Stand-in for the ImageSelector library's ISNav (com.yuyh.library.imgsel), which no registry here
 * serves: opens its plain picker of the device's images, whose chosen paths come back to
 * onActivityResult as the string-list extra "result".
 */
package com.yuyh.library.imgsel;

import android.app.Activity;
import android.content.Intent;

import com.yuyh.library.imgsel.config.ISListConfig;
import com.yuyh.library.imgsel.ui.ISListActivity;

public class ISNav {
    private static final ISNav INSTANCE = new ISNav();

    public static ISNav getInstance() {
        return INSTANCE;
    }

    public void toListActivity(Activity activity, ISListConfig config, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ISListActivity.class)
                .putExtra(ISListActivity.INTENT_CONFIG, config), requestCode);
    }
}
