/*
 * Shows when the last scan finished, read from shared preferences, and plays a timed scan
 * animation driven by a background thread. The scan button hides the start layout, makes a new
 * cancel flag and starts a thread that counts from 0 to 100 every 100 ms, posting each count to
 * the UI thread, where steps 0, 20, 40, 60, 80 and 100 mark one of five icons complete and set the
 * next one spinning. The cancel button sets the current flag and restores the start layout. The
 * thread checks that flag before each step and once more before finishing. A completed run shows
 * the complete layout and saves the current time under "last_scan_time", which the next onCreate
 * turns into a relative phrase.
 */
package ink.ei.assistant.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import java.util.concurrent.atomic.AtomicBoolean;

import ink.ei.assistant.MainApp;
import ink.ei.assistant.R;
import ink.ei.assistant.activity.BaseActivity;
import ink.ei.assistant.activity.MainPageActivity;
import ink.ei.assistant.databinding.ActivitySafeShieldBinding;
import ink.ei.assistant.util.DateUtil;
import ink.ei.assistant.util.statusbar.StatusBarUtil;

/**
 * 安全卫士Activity: plays a staged scan animation and records when the last scan finished.
 */
public class SafeShieldActivity extends BaseActivity {

    /**
     * View binding inflated in onCreate; every click listener and the scan thread's posted updates
     * reach the views through it.
     */
    private ActivitySafeShieldBinding binding;

    /**
     * Set by the cancel button on the UI thread and read by the scan thread once per step. Each
     * new scan gets a new flag, so a cancelled thread stays cancelled.
     */
    private AtomicBoolean cancelScan = new AtomicBoolean();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySafeShieldBinding.inflate(getLayoutInflater());

        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.green));

        setContentView(binding.getRoot());

        binding.backIcon.setOnClickListener(v -> onBackPressed());

        // 上次扫描时间
        String scanTime = MainApp.sharedPreferences.getString("last_scan_time", null);

        if (TextUtils.isEmpty(scanTime)) {
            binding.scanTime.setText("该手机从未进行过安全扫描，推荐进行扫描");
        } else {
            // The stored string is the one DateUtil.dateTime() wrote at the end of a completed
            // scan; it is parsed back to a Date and turned into a relative phrase.
            String naturalTime = DateUtil.natureTime(DateUtil.strToDate(scanTime));
            binding.scanTime.setText("最后一次安全扫描于" + naturalTime + "\n手机目前不存在隐私安全问题");
        }

        // 开始扫描
        binding.scan.setOnClickListener(v -> {
            binding.startScanLayout.setVisibility(View.GONE);
            binding.scanningLayout.setVisibility(View.VISIBLE);

            // Icons 2 to 5 are hidden so that a scan or rescan starts with only icon 1 showing;
            // each one becomes visible when its stage begins.
            binding.scanImage2.setVisibility(View.INVISIBLE);
            binding.scanImage3.setVisibility(View.INVISIBLE);
            binding.scanImage4.setVisibility(View.INVISIBLE);
            binding.scanImage5.setVisibility(View.INVISIBLE);

            // The thread captures this local flag while the field is repointed, so the cancel
            // button only reaches the latest scan and a newer scan cannot undo an older thread's
            // cancel.
            AtomicBoolean cancelled = cancelScan = new AtomicBoolean();


            // One animation object, rotating about the view's own centre, is shared by all five
            // icons; each stage clears the previous icon before starting it on the next.
            RotateAnimation rotateAnimation = new RotateAnimation(0f,
                    360f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f);
            // One full turn every 2 s, repeating until clearAnimation is called on the icon.
            rotateAnimation.setDuration(2000L);
            rotateAnimation.setRepeatCount(Animation.INFINITE);


            // 转圈圈，开始进度条
            new Thread(() -> {
                int i = 0;
                while (i <= 100) {
                    // A cancelled scan ends here: it neither shows as complete nor saves its time.
                    if (cancelled.get()) {
                        return;
                    }
                    // The lambda needs an effectively final copy, and since runOnUiThread posts
                    // the work, the loop variable may already have moved on when it runs.
                    final int finalI = i;
                    runOnUiThread(() -> {
                        binding.progress.setText(String.valueOf(finalI));
                        // Only multiples of 20 change icons; other values update just the
                        // percentage. For example, at 40 icon 2 turns complete and icon 3 appears
                        // and starts spinning.
                        switch (finalI) {
                            case 0:
                                binding.scanImage1.setImageResource(R.drawable.scan_loading);
                                binding.scanImage1.startAnimation(rotateAnimation);
                                break;
                            case 20:
                                binding.scanImage1.clearAnimation();
                                binding.scanImage1.setImageResource(R.drawable.scan_complete);
                                binding.scanImage2.setImageResource(R.drawable.scan_loading);
                                binding.scanImage2.setVisibility(View.VISIBLE);
                                binding.scanImage2.startAnimation(rotateAnimation);
                                break;
                            case 40:
                                binding.scanImage2.clearAnimation();
                                binding.scanImage2.setImageResource(R.drawable.scan_complete);
                                binding.scanImage3.setImageResource(R.drawable.scan_loading);
                                binding.scanImage3.setVisibility(View.VISIBLE);
                                binding.scanImage3.startAnimation(rotateAnimation);
                                break;
                            case 60:
                                binding.scanImage3.clearAnimation();
                                binding.scanImage3.setImageResource(R.drawable.scan_complete);
                                binding.scanImage4.setImageResource(R.drawable.scan_loading);
                                binding.scanImage4.setVisibility(View.VISIBLE);
                                binding.scanImage4.startAnimation(rotateAnimation);
                                break;
                            case 80:
                                binding.scanImage4.clearAnimation();
                                binding.scanImage4.setImageResource(R.drawable.scan_complete);
                                binding.scanImage5.setImageResource(R.drawable.scan_loading);
                                binding.scanImage5.setVisibility(View.VISIBLE);
                                binding.scanImage5.startAnimation(rotateAnimation);
                                break;
                            // The last stage has no next icon, so it only marks icon 5 complete
                            // and stops its spin.
                            case 100:
                                binding.scanImage5.setImageResource(R.drawable.scan_complete);
                                binding.scanImage5.clearAnimation();
                                break;
                        }
                    });
                    i++;
                    SystemClock.sleep(100L);
                }
                // A cancel during the last step's sleep ends the scan the same way.
                if (cancelled.get()) {
                    return;
                }

                // Posted from the background thread after the step-100 update, so it runs after
                // that update and the complete layout appears once the last icon is marked.
                runOnUiThread(() -> {
                    binding.scanningLayout.setVisibility(View.GONE);
                    binding.scanCompleteLayout.setVisibility(View.VISIBLE);
                });

                // 保存一下扫描时间
                MainApp.sharedPreferences.edit().putString("last_scan_time", DateUtil.dateTime()).apply();

            }).start();
        });



        // 取消扫描
        binding.cancelScan.setOnClickListener(v -> {
            // The running thread sees this at its next check, within about 100 ms, and returns
            // without showing the complete layout or saving a time.
            cancelScan.set(true);
            binding.startScanLayout.setVisibility(View.VISIBLE);
            binding.scanningLayout.setVisibility(View.GONE);

            // All five are cleared because which icon is spinning depends on how far the scan got.
            binding.scanImage1.clearAnimation();
            binding.scanImage2.clearAnimation();
            binding.scanImage3.clearAnimation();
            binding.scanImage4.clearAnimation();
            binding.scanImage5.clearAnimation();
        });


        // 重新扫描
        binding.rescan.setOnClickListener(v -> {
            // Reuses the scan click handler, so a rescan gets a fresh cancel flag and the icons
            // are reset the same way.
            binding.scanCompleteLayout.setVisibility(View.GONE);
            binding.scan.performClick();
        });

        // 返回首页
        binding.toTask.setOnClickListener(v -> {
            // Finishing this activity keeps the back button from returning to the result screen.
            startActivity(new Intent(this, MainPageActivity.class));
            finish();
        });

    }
}
