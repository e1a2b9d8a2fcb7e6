/*
 * Drives the ppid editor activity under Robolectric against page data written into a temporary
 * folder, and checks which screenshot ends up as the activity's background bitmap. Each test seeds
 * pages with page(), opens the activity, then polls color() through await() because screenshots
 * arrive asynchronously through Glide. The statically imported helpers act on whatever dialog or
 * fragment is on top, so the calls must follow the order in which the UI opens them. Glide is torn
 * down after every test, so images loaded in one test do not carry into the next.
 */
package ink.ei.assistant.ppid;

import static ink.ei.assistant.ppid.Editor.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.bumptech.glide.Glide;
import com.yuyh.library.imgsel.ui.ISListActivity;

import java.util.ArrayList;
import java.util.Collections;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import ink.ei.assistant.Collector;
import ink.ei.assistant.R;
import ink.ei.assistant.dao.ppid.Flow;
import ink.ei.assistant.dao.ppid.Operation;
import ink.ei.assistant.dao.ppid.Step;
import ink.ei.assistant.databinding.AddPlainBinding;
import ink.ei.assistant.databinding.FragmentChoosePageBinding;
import ink.ei.assistant.databinding.ShowFullImageBinding;
import rxhttp.wrapper.param.RxHttp;

/**
 * The page screenshots behind the flow chart: loaded for the start page, viewed full size,
 * followed across page jumps, and an upload added.
 */
@RunWith(RobolectricTestRunner.class)
public class PageImagesTest {
    /**
     * Colour keys returned by color(); each channel is forced to full or zero, so a sum like RED |
     * BLUE compares exactly.
     */
    private static final int RED = 0xff0000;
    private static final int GREEN = 0x00ff00;
    private static final int BLUE = 0x0000ff;

    /**
     * Collector also supplies the server base URL that shots() queries.
     */
    @Rule
    public Collector collector = new Collector();
    /**
     * Root under which page() writes page data and png() the image picked for upload; it is
     * removed after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    // 背景图的颜色，按通道取整（Glide 的磁盘缓存有损）
    private static int color(AddPPIDActivity activity) {
        // Null until the first screenshot has loaded; -1 matches none of the colour keys, so await
        // keeps polling.
        if (activity.backgroundBitmap == null) {
            return -1;
        }
        int pixel = activity.backgroundBitmap.getPixel(1, 1);
        // Each channel is thresholded at 127 to absorb the cache's loss: 0xfff01008 has red 0xf0 =
        // 240 > 127 and green 0x10 and blue 0x08 below it, giving RED.
        return ((pixel >> 16 & 0xff) > 127 ? RED : 0) | ((pixel >> 8 & 0xff) > 127 ? GREEN : 0) | ((pixel & 0xff) > 127 ? BLUE : 0);
    }

    @Test
    public void fullImageNextPreviousAndUpload() throws Exception {
        // Start page with two screenshots, red first, so red is what the activity shows on
        // opening.
        page(folder.getRoot(), PID, "", RED, GREEN);
        AddPPIDActivity a = open(null);
        await(() -> color(a) == RED);

        // The full-size viewer's buttons step through the start page's screenshots and wrap
        // around: next from green goes back to red.
        click(a.binding.viewFullImage);
        ShowFullImageBinding full = ShowFullImageBinding.bind(top(a));
        click(full.next);
        await(() -> color(a) == GREEN);
        click(full.next);
        await(() -> color(a) == RED);
        click(full.previous);
        await(() -> color(a) == GREEN);

        // Upload starts ISListActivity for a result; the chosen paths come back as a string list
        // under the "result" extra.
        click(full.upload);
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ISListActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> chosen = new ArrayList<>(Collections.singletonList(png(folder.getRoot(), BLUE).getPath()));
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", chosen));
        // Picking an image closes the viewer; the upload then becomes the background and the
        // server lists three screenshots for the start page.
        assertFalse(full.getRoot().isShown());
        await(() -> color(a) == BLUE);
        await(() -> shots() == 3);
    }

    // 服务器上起始页的截图数
    private static int shots() {
        try {
            // Counts the entries in the "result" array for PID and APP; any failure fails the test
            // instead of being read as a count.
            return post(RxHttp.get(Collector.URL + "app/native_pages/get_screenshots").add("pid", PID).add("appId", APP)).getJSONArray("result").length();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    // 步骤“登录”，其中一个跳到应用第二页（第 8 页）的页面跳转
    private static void addJumpToSecondPage(AddPPIDActivity a) throws InterruptedException {
        // A step with one operation of the pageJump kind; its page chooser lists the app's two
        // pages once loaded, and position 1 is page 8.
        addStep(a, "登录");
        addOperation(a, "去下单页", o -> o.pageJump);
        FragmentChoosePageBinding choose = FragmentChoosePageBinding.bind(top(a));
        await(() -> choose.pageList.getCount() == 2);
        choose.pageList.performItemClick(null, 1, 0);
    }

    @Test
    public void aPageWithoutScreenshotsKeepsTheOnesShown() throws Exception {
        page(folder.getRoot(), PID, "", RED);
        // Page 8 has no screenshots at all.
        page(folder.getRoot(), 8, "");
        AddPPIDActivity a = open(null);
        await(() -> color(a) == RED);
        addJumpToSecondPage(a);
        // The jump moved the editor onto page 8.
        await(() -> a.pid == 8);

        // 步骤：回到起始页；跳转本身：第 8 页，它没有截图（请求与测试同步执行）
        TestScheduler io = new TestScheduler();
        // I/O work now waits in the TestScheduler and runs only on triggerActions, on the test
        // thread, so each tap's screenshot request finishes before the next tap.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        try {
            // Index 1 is the step and index 2 the jump; back closes the editor each tap opens.
            tap(a, a.flows.get(1));
            io.triggerActions();
            a.onBackPressed();
            tap(a, a.flows.get(2));
            io.triggerActions();
            a.onBackPressed();
        } finally {
            // Restores the default I/O scheduler before draining what is still queued, so nothing
            // stays pending after the test.
            RxJavaPlugins.setIoSchedulerHandler(null);
            io.triggerActions();
        }
        idle();
        assertEquals(8, a.pid);
        // The editor sits on page 8, but with nothing to show there the red start-page screenshot
        // stays, and the viewer still opens on it.
        assertEquals(RED, color(a));
        click(a.binding.viewFullImage);
        assertNotNull(top(a).findViewById(R.id.full_image));
    }

    @Test
    public void followsPageJumps() throws Exception {
        page(folder.getRoot(), PID, "", RED);
        // Unlike the previous test, page 8 has a blue screenshot, so the background shows which
        // page the editor is on.
        page(folder.getRoot(), 8, "", BLUE);
        AddPPIDActivity a = open(null);
        await(() -> color(a) == RED);
        addJumpToSecondPage(a);
        await(() -> color(a) == BLUE);
        assertEquals(8, a.pid);
        Operation jump = (Operation) a.flows.get(2);
        // The jump's target page is stored under go.pid in its JSON.
        assertEquals(8, jump.getJson().getJSONObject("go").getInt("pid"));

        addOperation(a, "点下单", o -> o.click);
        click(AddPlainBinding.bind(top(a)).confirm);
        Flow click = a.flows.get(3);
        // An operation added after the jump is linked as the jump's next.
        assertSame(click, jump.getNext());

        // 步骤在跳转之前：回到起始页；跳转之后的操作：跳转的页面
        tap(a, a.flows.get(1));
        a.onBackPressed();
        await(() -> color(a) == RED);
        tap(a, click);
        a.onBackPressed();
        await(() -> color(a) == BLUE);

        // 改跳到起始页，再删掉
        tap(a, jump);
        FragmentChoosePageBinding edit = FragmentChoosePageBinding.bind(top(a));
        await(() -> edit.pageList.getCount() == 2);
        assertEquals(1, edit.pageList.getCheckedItemPosition());
        edit.pageList.performItemClick(null, 0, 0);
        await(() -> color(a) == RED);
        assertEquals(PID, jump.getJson().getJSONObject("go").getInt("pid"));
        tap(a, jump);
        // After deleting the jump and confirming, the click moves up to index 2 and becomes the
        // step's first operation.
        click(FragmentChoosePageBinding.bind(top(a)).deleteText);
        answer(true);
        assertSame(click, a.flows.get(2));
        assertSame(click, ((Step) a.flows.get(1)).getFirst());
    }
}
