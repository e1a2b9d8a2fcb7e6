package ink.ei.assistant.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Semaphore;
import java.util.function.BooleanSupplier;

import ink.ei.assistant.MainApp;
import ink.ei.assistant.R;
import ink.ei.assistant.Services;
import ink.ei.assistant.activity.MainPageActivity;
import ink.ei.assistant.databinding.ActivitySafeShieldBinding;
import ink.ei.assistant.util.DateUtil;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SafeShieldActivityTest.RealSleep.class)
public class SafeShieldActivityTest {
    /**
     * Robolectric's SystemClock.sleep only moves its clock; the scan thread must really wait, or,
     * while steps is set, wait for the test to hand it the next step.
     */
    @Implements(SystemClock.class)
    public static class RealSleep extends ShadowPausedSystemClock {
        static volatile Semaphore steps;

        @Implementation
        protected static void sleep(long ms) {
            try {
                if (steps != null) {
                    steps.acquire();
                } else {
                    Thread.sleep(ms);
                }
            } catch (InterruptedException ignored) {
            }
        }
    }

    private SafeShieldActivity activity;
    private ActivitySafeShieldBinding binding;

    @Before
    public void setUp() {
        RealSleep.steps = null;
        Services.start();
    }

    private void open() {
        activity = Robolectric.buildActivity(SafeShieldActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        binding = ActivitySafeShieldBinding.bind(content.getChildAt(0));
    }

    /** Idles the main looper in real time until done holds or ms have passed. */
    private static boolean waitFor(long ms, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean() || System.currentTimeMillis() > end) {
                return done.getAsBoolean();
            }
            Thread.sleep(10);
        }
    }

    private static String lastScanTime() {
        return MainApp.sharedPreferences.getString("last_scan_time", null);
    }

    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void lastScanTextSaysNeverOrHowLongAgo() {
        open();
        assertEquals("该手机从未进行过安全扫描，推荐进行扫描", binding.scanTime.getText().toString());

        String earlier = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                .format(new Date(System.currentTimeMillis() - 121 * 60_000L));
        MainApp.sharedPreferences.edit().putString("last_scan_time", earlier).commit();
        open();
        assertEquals("最后一次安全扫描于2小时前\n手机目前不存在隐私安全问题", binding.scanTime.getText().toString());
    }

    @Test
    public void scanRunsToHundredAndSavesItsTimeThenRescanCancelAndBackToMainPage() throws Exception {
        open();
        binding.scan.performClick();
        assertEquals(View.GONE, binding.startScanLayout.getVisibility());
        assertEquals(View.VISIBLE, binding.scanningLayout.getVisibility());
        assertTrue(waitFor(30_000, () -> lastScanTime() != null));
        assertTrue(waitFor(1_000, () -> binding.scanCompleteLayout.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, binding.scanningLayout.getVisibility());
        assertEquals("100", binding.progress.getText().toString());
        for (ImageView image : new ImageView[]{binding.scanImage1, binding.scanImage2,
                binding.scanImage3, binding.scanImage4, binding.scanImage5}) {
            assertEquals(View.VISIBLE, image.getVisibility());
            assertEquals(R.drawable.scan_complete, icon(image));
            assertNull(image.getAnimation());
        }
        Date saved = DateUtil.strToDate(lastScanTime());
        assertTrue(Math.abs(System.currentTimeMillis() - saved.getTime()) < 60_000);

        binding.rescan.performClick();
        assertEquals(View.GONE, binding.scanCompleteLayout.getVisibility());
        assertEquals(View.VISIBLE, binding.scanningLayout.getVisibility());
        assertEquals(View.INVISIBLE, binding.scanImage2.getVisibility());
        assertTrue(waitFor(1_000, () -> binding.scanImage1.getAnimation() != null));
        assertEquals(R.drawable.scan_loading, icon(binding.scanImage1));

        binding.cancelScan.performClick();
        assertEquals(View.VISIBLE, binding.startScanLayout.getVisibility());
        assertEquals(View.GONE, binding.scanningLayout.getVisibility());
        assertNull(binding.scanImage1.getAnimation());

        binding.toTask.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainPageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelledScanNeitherCompletesNorCounts() throws Exception {
        open();
        binding.scan.performClick();
        waitFor(300, () -> false);
        binding.cancelScan.performClick();
        waitFor(500, () -> false);
        assertEquals(View.VISIBLE, binding.startScanLayout.getVisibility());
        assertEquals(View.GONE, binding.scanCompleteLayout.getVisibility());
        assertNull(lastScanTime());
    }

    @Test
    public void cancelDuringTheLastStepNeitherCompletesNorCounts() throws Exception {
        RealSleep.steps = new Semaphore(100);
        open();
        binding.scan.performClick();
        assertTrue(waitFor(5_000, () -> "100".equals(binding.progress.getText().toString())));
        binding.cancelScan.performClick();
        RealSleep.steps.release();
        waitFor(300, () -> false);
        assertEquals(View.VISIBLE, binding.startScanLayout.getVisibility());
        assertEquals(View.GONE, binding.scanCompleteLayout.getVisibility());
        assertNull(lastScanTime());
    }

    @Test
    public void scanRightAfterCancelRunsAlone() throws Exception {
        open();
        binding.scan.performClick();
        waitFor(300, () -> false);
        binding.cancelScan.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<Integer> shown = new ArrayList<>();
        binding.progress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                shown.add(Integer.valueOf(s.toString()));
            }
        });
        binding.scan.performClick();
        waitFor(600, () -> false);
        binding.cancelScan.performClick();
        waitFor(300, () -> false);
        assertTrue(shown.size() > 2);
        for (int i = 0; i < shown.size(); i++) {
            assertEquals("progress " + shown, i, (int) shown.get(i));
        }
    }
}
