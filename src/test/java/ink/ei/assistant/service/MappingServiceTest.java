/*
 * Runs MappingService over small flow JSON documents and checks what the operations did to a
 * Robolectric accessibility service, the clipboard, the media store and the overlay window
 * manager. Each test builds a fake accessibility window from nodes, starts a run with
 * startWorkGetApp, and idles the main looper until endFlow is set, because the work thread posts
 * its results back there. Most runs end with a clip operation, so the clipboard shows whether the
 * run got that far. setUp empties the clipboard and reports BLE as disconnected.
 */
package ink.ei.assistant.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.FileIOUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityService;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

import ink.ei.assistant.MainApp;
import ink.ei.assistant.R;
import ink.ei.assistant.Services;

@RunWith(RobolectricTestRunner.class)
public class MappingServiceTest {
    private MappingService service;

    @Before
    public void setUp() {
        MainApp.setBleConnected(false);
        service = Services.bind(MappingService.class);
        // An empty clipboard means no earlier value can satisfy an assertion.
        ClipboardUtils.copyText("");
    }

    /**
     * 一个步骤里依次执行的操作
     */
    static String step(String... objs) {
        // Worked example: step("A", "B") gives op1.1 with obj A and p "op1.2", then op1.2 with obj
        // B and no p; the step node starts at op1.1.
        StringBuilder a = new StringBuilder("{\"n\":\"step1\",\"s\":\"op1.1\"}");
        for (int i = 1; i <= objs.length; i++) {
            a.append(",{\"n\":\"op1.").append(i).append("\",\"obj\":").append(objs[i - 1])
                    .append(i < objs.length ? ",\"p\":\"op1." + (i + 1) + "\"}" : "}");
        }
        // The top-level "s" names step1 as the start.
        return "{\"s\":\"step1\",\"a\":[" + a + "]}";
    }

    /**
     * 开始运行，等它结束
     */
    public static void run(MappingService service, String ppid) throws InterruptedException {
        service.startWorkGetApp(ppid, "", true, "");
        idleUntil(() -> service.endFlow);
    }

    /**
     * 空转主线程直到条件成立（最多约 5 秒）：工作线程和设备的回复在这期间到达
     */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // 1000 rounds of 5 ms sleep gives about 5 seconds, and the looper is idled each round so
        // posted results are handled.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // One more idle handles work posted just as the condition turned true, and the assert then
        // fails with "timed out" if it never did.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static AccessibilityNodeInfo node(String text, int left, int top, int right, int bottom) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setText(text);
        node.setBoundsInScreen(new Rect(left, top, right, bottom));
        return node;
    }

    private static MyAccessibilityService accessibility(AccessibilityNodeInfo... nodes) {
        MyAccessibilityService accessibility = Robolectric.setupService(MyAccessibilityService.class);
        // setupService only creates the service, so onServiceConnected is called by hand.
        accessibility.onServiceConnected();
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        for (AccessibilityNodeInfo node : nodes) {
            shadowOf(root).addChild(node);
        }
        // The given nodes become direct children of one root, which is set as the active window.
        shadowOf(accessibility).setRootInActiveWindow(root);
        return accessibility;
    }

    private List<View> maskViews() {
        // Views the service added to its WindowManager, as recorded by Robolectric's shadow.
        return ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(WindowManager.class))).getViews();
    }

    @Test
    public void textLocationAndExtractTextReadTheAccessibilityWindow() throws Exception {
        // Two "余额" nodes, with "35元" to the right of the upper one.
        MyAccessibilityService accessibility = accessibility(node("余额", 100, 200, 200, 240),
                node("35元", 220, 200, 320, 240), node("余额", 100, 600, 200, 640));
        run(service, step("{\"tlc\":{\"t\":\"余额\",\"w\":1}}", "{\"ck\":{\"type\":0}}",
                "{\"ext_txt\":{\"tlc\":{\"t\":\"余额\",\"w\":1},\"rect_data\":[120,0,120,0],\"ext_get\":\"{}元\",\"save_key\":\"money\"}}",
                "{\"clip\":{\"t\":\"$money\"}}"));

        List<ShadowAccessibilityService.GestureDispatch> gestures = shadowOf(accessibility).getGesturesDispatched();
        assertEquals(1, gestures.size());
        Path path = gestures.get(0).description().getStroke(0).getPath();
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        // The tap is a single point at (150, 220), the centre of the upper "余额" node (100 to 200,
        // 200 to 240), so the first matching node wins.
        assertEquals(new RectF(150, 220, 150, 220), bounds);
        // The extracted "35" is the "35元" text with "{}元" taking what precedes 元; it is saved
        // under money, and clip's "$money" resolves to it.
        assertEquals("35", ClipboardUtils.getText().toString());
    }

    @Test
    public void failingLocationOrKeyEndsTheRun() throws Exception {
        accessibility(node("余额", 100, 200, 200, 240));
        // The only node lies at y 200 to 240, outside the pa rectangle that runs from y 400 to
        // 700, so the location fails.
        run(service, step("{\"tlc\":{\"t\":\"余额\",\"w\":1,\"pa\":{\"x\":0,\"y\":400,\"w\":300,\"h\":300}}}",
                "{\"clip\":{\"t\":\"到了\"}}"));
        // 没有输入焦点
        run(service, step("{\"kb\":{\"k\":\"enter\"}}", "{\"clip\":{\"t\":\"到了\"}}"));

        // Neither run reached its clip operation.
        assertEquals("", ClipboardUtils.getText().toString());
    }

    @Test
    public void putMediaReachesTheGalleryAndKeysWorkOnTheFocusedInputWithoutTheDevice() throws Exception {
        AccessibilityNodeInfo name = node("张三", 0, 0, 100, 40);
        AccessibilityNodeInfo phone = node("138", 0, 50, 100, 90);
        // Only name is focused; phone is editable but unfocused, and the label is neither.
        name.setEditable(true);
        name.setFocused(true);
        phone.setEditable(true);
        accessibility(node("姓名", 0, 0, 50, 40), name, phone);
        // A three-byte file in the cache dir, named with a .png extension.
        File image = new File(service.getCacheDir(), "a.png");
        FileIOUtils.writeFileFromBytesByStream(image, new byte[]{1, 2, 3});
        run(service, step("{\"put_med\":{\"path\":\"" + image + "\"}}", "{\"kb\":{\"k\":\"enter\"}}",
                "{\"kb\":{\"k\":\"delete\"}}", "{\"kb\":{\"k\":\"space\"}}", "{\"kb\":{\"k\":\"tab\"}}",
                "{\"clip\":{\"t\":\"到了\"}}"));

        ContentValues values = shadowOf(service.getContentResolver()).getInsertStatements().get(0).getContentValues();
        // The first media-store insert takes its display name from the file name and its MIME type
        // from the .png extension.
        assertEquals("a.png", values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals("image/png", values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        List<Pair<Integer, Bundle>> actions = shadowOf(name).getPerformedActionsWithArgs();
        // Enter becomes the IME enter action on the focused node.
        assertEquals(AccessibilityNodeInfo.AccessibilityAction.ACTION_IME_ENTER.getId(), (int) actions.get(0).first);
        // Each key starts from the node's text "张三", since the recorded set-text action leaves the
        // node as it was: delete drops the last character and space appends one.
        assertEquals("张", actions.get(1).second.getCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE));
        assertEquals("张三 ", actions.get(2).second.getCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE));
        // Tab moves focus to the next editable node.
        assertEquals(List.of(AccessibilityNodeInfo.ACTION_FOCUS), shadowOf(phone).getPerformedActions());
        assertEquals("到了", ClipboardUtils.getText().toString());
    }

    @Test
    public void endWorkOnTheMaskStopsTheRun() throws Exception {
        // The overlay permission is granted so the mask can be shown.
        ShadowSettings.setCanDrawOverlays(true);
        // An empty window, so "完成" never appears.
        accessibility();
        // 文字不出现就一直等的判断
        service.startWorkGetApp("{\"s\":\"swo1\",\"a\":[{\"n\":\"swo1\",\"ju\":{\"tlc\":{\"t\":\"完成\",\"w\":1}},\"w\":\"swo1\"}]}",
                "", true, "");
        // The sleep gives the work thread time to ask for the mask, and the second idle lets it be
        // added.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        List<View> views = maskViews();
        assertEquals(1, views.size());
        assertEquals("条件判断1", ((TextView) views.get(0).findViewById(R.id.textView)).getText().toString());

        // end_work stops the run, which sets endFlow and removes the mask.
        views.get(0).findViewById(R.id.end_work).performClick();
        idleUntil(() -> service.endFlow);
        assertTrue(maskViews().isEmpty());
    }
}
