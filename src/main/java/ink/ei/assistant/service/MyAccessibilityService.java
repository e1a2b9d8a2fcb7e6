package ink.ei.assistant.service;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.GestureDescription;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.hardware.HardwareBuffer;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Display;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import ink.ei.assistant.util.Log;

/**
 * 无障碍服务：没有设备时由它读取屏幕并执行手势
 */
public class MyAccessibilityService extends AccessibilityService {
    private static final String TAG = "MyAccessibilityService";
    /**
     * 系统连接着本服务时为 true
     */
    public static volatile boolean isRunning = false;
    private static MyAccessibilityService instance;

    /**
     * 系统连接着的服务，没有时为 null
     */
    public static MyAccessibilityService getInstance() {
        return isRunning ? instance : null;
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        instance = this;
        isRunning = true;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public boolean onUnbind(Intent intent) {
        isRunning = false;
        instance = null;
        return super.onUnbind(intent);
    }

    /**
     * 当前窗口中带文字的节点，按树的先后顺序
     */
    public List<AccessibilityNodeInfo> getTextNodes() {
        List<AccessibilityNodeInfo> nodes = new ArrayList<>();
        addNodes(getRootInActiveWindow(), node -> !TextUtils.isEmpty(node.getText()), nodes);
        return nodes;
    }

    private void addNodes(AccessibilityNodeInfo node, Predicate<AccessibilityNodeInfo> filter, List<AccessibilityNodeInfo> nodes) {
        if (node == null) {
            return;
        }
        if (filter.test(node)) {
            nodes.add(node);
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            addNodes(node.getChild(i), filter, nodes);
        }
    }

    /**
     * 在 (x, y) 点击：type 0 单击，1 双击，2 长按
     */
    public boolean click(int x, int y, int type) {
        Path path = new Path();
        path.moveTo(x, y);
        long duration = type == 2 ? 1000 : 50;
        GestureDescription.Builder builder = new GestureDescription.Builder()
                .addStroke(new GestureDescription.StrokeDescription(path, 0, duration));
        if (type == 1) {
            builder.addStroke(new GestureDescription.StrokeDescription(path, 150, duration));
            duration += 150;
        }
        return dispatch(builder.build(), duration);
    }

    /**
     * 从 (x1, y1) 滑到 (x2, y2)
     */
    public boolean swipe(int x1, int y1, int x2, int y2) {
        Path path = new Path();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        return dispatch(new GestureDescription.Builder()
                .addStroke(new GestureDescription.StrokeDescription(path, 0, 500)).build(), 500);
    }

    /**
     * 发出手势并等它做完
     */
    private boolean dispatch(GestureDescription gesture, long duration) {
        boolean result = dispatchGesture(gesture, null, null);
        SystemClock.sleep(duration + 100);
        return result;
    }

    /**
     * 把剪贴板粘贴到有输入焦点的节点
     */
    public boolean paste() {
        AccessibilityNodeInfo focus = findFocus(AccessibilityNodeInfo.FOCUS_INPUT);
        return focus != null && focus.performAction(AccessibilityNodeInfo.ACTION_PASTE);
    }

    /**
     * 在有输入焦点的输入框上按键：enter 是输入法的回车动作，delete 删去最后一个字，space 加一个空格，
     * tab 把输入焦点移到下一个输入框；没有输入焦点时为 false
     */
    public boolean key(String k) {
        List<AccessibilityNodeInfo> inputs = new ArrayList<>();
        addNodes(getRootInActiveWindow(), AccessibilityNodeInfo::isEditable, inputs);
        int i = 0;
        while (i < inputs.size() && !inputs.get(i).isFocused()) {
            i++;
        }
        if (i == inputs.size()) {
            return false;
        }
        AccessibilityNodeInfo focus = inputs.get(i);
        String text = focus.getText() == null ? "" : focus.getText().toString();
        switch (k) {
            case "enter":
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                        && focus.performAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_IME_ENTER.getId());
            case "delete":
                return setText(focus, text.isEmpty() ? text : text.substring(0, text.offsetByCodePoints(text.length(), -1)));
            case "space":
                return setText(focus, text + " ");
            case "tab":
                return i + 1 < inputs.size() && inputs.get(i + 1).performAction(AccessibilityNodeInfo.ACTION_FOCUS);
            default:
                Log.d(TAG, "key: 不支持 " + k);
                return true;
        }
    }

    private static boolean setText(AccessibilityNodeInfo node, String text) {
        Bundle arguments = new Bundle();
        arguments.putCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE, text);
        return node.performAction(AccessibilityNodeInfo.ACTION_SET_TEXT, arguments);
    }

    /**
     * 截屏（API 30 起），失败时为 null
     */
    public Bitmap screenshot() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return null;
        }
        Bitmap[] result = new Bitmap[1];
        CountDownLatch latch = new CountDownLatch(1);
        takeScreenshot(Display.DEFAULT_DISPLAY, Runnable::run, new TakeScreenshotCallback() {
            @Override
            public void onSuccess(ScreenshotResult screenshot) {
                HardwareBuffer buffer = screenshot.getHardwareBuffer();
                Bitmap bitmap = Bitmap.wrapHardwareBuffer(buffer, screenshot.getColorSpace());
                // 硬件位图不能读像素，复制一份
                result[0] = bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, false);
                buffer.close();
                latch.countDown();
            }

            @Override
            public void onFailure(int errorCode) {
                Log.e(TAG, "takeScreenshot: " + errorCode);
                latch.countDown();
            }
        });
        try {
            latch.await(3, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Log.e(TAG, "screenshot: " + e);
        }
        return result[0];
    }
}
