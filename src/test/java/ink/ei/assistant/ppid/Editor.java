/*
 * Drives the ppid flow editor in Robolectric tests the way the main page does. `open` starts
 * `Services`, sets up `MainPageActivity`, calls `editPpid` with fixed app, skill and page ids,
 * then builds `AddPPIDActivity` from the intent the main page started. The interaction helpers
 * (`click`, `touch`, `tap`, `addStep`, `addOperation`, `select`, `answer`) each end by idling the
 * main looper, so posted UI work has run before the next assertion. `sent` reads back the
 * JavaScript the editor last evaluated in the main page's `WebView`. `page`, `png` and `post` seed
 * the server at `Collector.URL` with a page and solid-colour screenshots. All helpers rely on the
 * static `webInterface` and `webView` of `MainPageActivity`, so `open` must run before `sent` or
 * `answer`.
 */
package ink.ei.assistant.ppid;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import javax.imageio.ImageIO;

import ink.ei.assistant.Collector;
import ink.ei.assistant.R;
import ink.ei.assistant.Services;
import ink.ei.assistant.activity.MainPageActivity;
import ink.ei.assistant.dao.ppid.Flow;
import ink.ei.assistant.databinding.AddOperationBinding;
import ink.ei.assistant.databinding.AddStepBinding;
import rxhttp.wrapper.param.RxHttp;

/**
 * Opens the flow editor as the page does (WebInterface.editPpid on the main page) and taps
 * through it.
 */
final class Editor {
    /**
     * `open` hands this app id, together with `SKILL` and `PID`, to `editPpid`. The tests reuse
     * `APP` and `PID` when seeding pages and tags, so the seeded page matches the flow's start.
     */
    static final String APP = "app1";
    static final String SKILL = "skill1";
    static final int PID = 7;

    private Editor() {
    }

    /**
     * `data` is the ppid JSON, or null for an empty chart. The 5 given to `editPpid` is the same
     * first argument that `sent` expects in `onEditPpidCompleted(5, ...)`.
     */
    static AddPPIDActivity open(String data) {
        Services.start();
        MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        MainPageActivity.webInterface.editPpid(5, data, 1, APP, SKILL, PID);
        // The intent the main page just started is reused, so the editor receives exactly the
        // extras `editPpid` put on it.
        AddPPIDActivity activity = Robolectric.buildActivity(AddPPIDActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Runs the work posted during setup, such as drawing the chart, before the caller inspects
        // the editor.
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View view) {
        // `performClick` would also fire on a hidden view, so the assertion makes a test fail when
        // it taps something a user could not see.
        assertTrue(view.isShown());
        view.performClick();
        idle();
    }

    /**
     * Idles the main looper until done holds (server answers and Glide loads come from other
     * threads).
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 250 rounds of 20 ms, about five seconds, idling each time so results posted back
        // from other threads get delivered. The condition is checked once more after the loop, so
        // one that turns true on the last idle still passes.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static View top(AddPPIDActivity activity) {
        // Takes the root's last child as the editor most recently opened over the chart; every
        // `bind(top(a))` in the tests relies on this.
        return activity.binding.getRoot().getChildAt(activity.binding.getRoot().getChildCount() - 1);
    }

    /**
     * A short tap on the flow chart node.
     */
    static void tap(AddPPIDActivity activity, Flow flow) {
        // The centre of the node's rect is passed straight to `drawView` as view-local
        // coordinates.
        touch(activity.binding.drawView, flow.getRectF().centerX(), flow.getRectF().centerY());
    }

    /**
     * A short touch on the view at (x, y) in its own coordinates.
     */
    static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // DOWN and UP share one timestamp and one point, so the view sees a tap rather than a drag
        // or long press.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * Adds a step with the note desc after the last candidate (the spinner's default).
     */
    static void addStep(AddPPIDActivity activity, String desc) {
        click(activity.binding.addStep);
        // The step editor is bound from the view that `addStep` just put on top.
        AddStepBinding step = AddStepBinding.bind(top(activity));
        step.inputDesc.setText(desc);
        // Inserts after the position spinner's default choice, which per the comment above is the
        // last candidate.
        step.afterCheck.setChecked(true);
        click(step.complete);
        // The confirmation row appears only in some cases, and `click` asserts visibility, so it
        // is tapped only when shown.
        if (step.confirmLayout.isShown()) {
            click(step.confirm);
        }
    }

    /**
     * Starts a new operation with the note desc after the last candidate and picks its type:
     * the type's editor opens on top.
     */
    static void addOperation(AddPPIDActivity activity, String desc, Function<AddOperationBinding, View> type) {
        click(activity.binding.addOperation);
        // Unlike steps and judges, the operation editor is read from a field the activity holds
        // rather than from `top`.
        AddOperationBinding operation = activity.addOperationBinding;
        operation.inputDesc.setText(desc);
        operation.afterCheck.setChecked(true);
        click(operation.complete);
        if (operation.confirmLayout.isShown()) {
            click(operation.confirm);
        }
        // `type` picks the type button from the binding, for example `o -> o.operate`; its editor
        // is then on top for the caller.
        click(type.apply(operation));
    }

    /**
     * Selects item in the spinner.
     */
    static void select(Spinner spinner, Object item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            // Compares by reference, so `item` must be the very object the adapter holds, such as
            // a `Flow` taken from `a.flows`, not an equal copy.
            if (spinner.getItemAtPosition(i) == item) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError(item + " not offered");
    }

    /**
     * Answers the latest CommonDialog.
     */
    static void answer(boolean positive) {
        // Only the newest dialog is answered; an older one still open is left alone.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(positive ? R.id.positive : R.id.negative).performClick();
        idle();
    }

    /**
     * The ppid the editor last handed to the page's onEditPpidCompleted(5, ppid).
     */
    static JSONObject sent() throws Exception {
        String js = shadowOf(MainPageActivity.webView).getLastEvaluatedJavascript();
        String prefix = "javascript:onEditPpidCompleted(5, ";
        assertTrue(js, js.startsWith(prefix));
        // Cuts off the prefix and the two trailing characters, leaving the quoted string argument.
        // Wrapping it as a one-element JSON array lets `JSONArray` undo its escaping before the
        // inner ppid JSON is parsed.
        return new JSONObject(new JSONArray("[" + js.substring(prefix.length(), js.length() - 2) + "]").getString(0));
    }

    /**
     * Gives the collector stand-in page pid of the app with screenshots of the given colours.
     */
    static void page(File dir, int pid, String fid, int... colors) throws Exception {
        // Registers page `pid` under `APP` with the given `fid` before any screenshot is attached
        // to it.
        post(RxHttp.postForm(Collector.URL + "app/native_pages/add").add("appId", APP).add("pid", pid).add("title", "页面" + pid).add("fid", fid));
        for (int color : colors) {
            File file = png(dir, color);
            // The upload answer carries `result.savePath`, which `save_pic` then attaches to the
            // page.
            JSONObject upload = post(RxHttp.postForm(Collector.URL + "app/uploader/upload").addFile("file", file.getPath()).add("biz", "XMpages/"));
            post(RxHttp.postForm(Collector.URL + "app/native_pages/save_pic").add("savePath", upload.getJSONObject("result").getString("savePath"))
                    .add("pid", pid).add("appId", APP));
        }
    }

    static File png(File dir, int color) throws Exception {
        // 600×1000 is the screenshot size the tests measure against, for example the 300,500
        // midpoint and the scale in the image test.
        BufferedImage image = new BufferedImage(600, 1000, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 600; x++) {
            for (int y = 0; y < 1000; y++) {
                image.setRGB(x, y, color);
            }
        }
        // Named by the colour in hex, for example 0xff0000 gives `ff0000.png`. Repeating a colour
        // overwrites the same file.
        File file = new File(dir, Integer.toHexString(color) + ".png");
        ImageIO.write(image, "png", file);
        return file;
    }

    static JSONObject post(RxHttp request) throws Exception {
        // Runs the request synchronously on the calling thread and parses the body as JSON.
        JSONObject answer = new JSONObject(request.execute().body().string());
        // Checks the `code` field in the body, not the HTTP status, and the failure message shows
        // the whole answer.
        assertTrue(answer.toString(), answer.optInt("code") == 200);
        return answer;
    }
}
