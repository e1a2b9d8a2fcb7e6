/*
 * Tests the flow chart editor as the page opens it and receives it back. `FLOW` yields four flows
 * in `a.flows`: the start node, step1, the tap op1.1 and the wait op1.2, at indexes 0 to 3. The
 * tests add, edit, move and delete steps and judges through the `Editor` helpers. They then check
 * node links, the order of `a.flows`, and the JSON that `complete`, back or simulation hands to
 * the page through `sent`. Each test gets a fresh `Collector` and temporary folder. `tearDown`
 * clears Glide and the static accessibility flag so one test's state does not leak into the next.
 */
package ink.ei.assistant.ppid;

import static ink.ei.assistant.ppid.Editor.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RadioButton;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import com.blankj.utilcode.util.ClipboardUtils;
import com.bumptech.glide.Glide;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.Function;

import ink.ei.assistant.Collector;
import ink.ei.assistant.activity.MainPageActivity;
import ink.ei.assistant.dao.ppid.Flow;
import ink.ei.assistant.dao.ppid.Judge;
import ink.ei.assistant.databinding.AddJudgeBinding;
import ink.ei.assistant.databinding.AddOperationBinding;
import ink.ei.assistant.databinding.FragmentAddImageBinding;
import ink.ei.assistant.helper.WebInterface;
import ink.ei.assistant.service.MappingService;
import ink.ei.assistant.service.MyAccessibilityService;
import rxhttp.wrapper.param.RxHttp;
import ink.ei.assistant.databinding.AddPlainBinding;
import ink.ei.assistant.databinding.AddStepBinding;

/**
 * The flow chart as the page hands it over and gets it back: an existing ppid, steps, judges,
 * complete and back.
 */
@RunWith(RobolectricTestRunner.class)
public class FlowEditingTest {
    /**
     * 步骤1（登录）含 双击 → 等待 2 秒
     */
    static final String FLOW = "{\"s\":\"step1\",\"a\":[{\"n\":\"step1\",\"d\":\"登录\",\"op\":[\"op1.1\",\"op1.2\"],\"s\":\"op1.1\"},"
            + "{\"n\":\"op1.1\",\"obj\":{\"ck\":{\"type\":1}},\"p\":\"op1.2\",\"d\":\"点头像\"},"
            + "{\"n\":\"op1.2\",\"obj\":{\"sp\":{\"t\":2}},\"d\":\"等一下\"}],\"start\":{\"aid\":\"app1\",\"pid\":7}}";

    @Rule
    public Collector collector = new Collector();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // Glide keeps a singleton across tests, and `isRunning` is static and set true by the
        // simulation test, so both are reset after every test.
        Glide.tearDown();
        MyAccessibilityService.isRunning = false;
    }

    @Test
    public void existingPpidDrawnAndNodeTappedIntoItsEditor() {
        AddPPIDActivity a = open(FLOW);
        // Three items in `FLOW` plus the start node give four flows.
        assertEquals(4, a.flows.size());
        // The chart view is made tall enough to hold the lowest node, op1.2.
        assertTrue(a.binding.drawView.getLayoutParams().height > a.flows.get(3).getRectF().bottom);

        // Index 2 is op1.1, whose `ck` type 1 shows as 双击 in the click editor.
        tap(a, a.flows.get(2));
        AddPlainBinding click = AddPlainBinding.bind(top(a));
        assertEquals("点击", click.title.getText().toString());
        assertEquals("双击", click.choice.getSelectedItem());
        assertTrue(click.deleteText.isShown());
        // Back closes only the node editor on top; the activity stays open.
        a.onBackPressed();
        assertFalse(click.getRoot().isShown());

        // 改过的等待秒数再打开时照原样显示
        tap(a, a.flows.get(3));
        // op1.2 starts with `sp.t` 2 and is changed to 3 here.
        AddPlainBinding.bind(top(a)).valueA.setText("3");
        click(AddPlainBinding.bind(top(a)).confirm);
        tap(a, a.flows.get(3));
        assertEquals("3", AddPlainBinding.bind(top(a)).valueA.getText().toString());
        a.onBackPressed();

        // Tapping a step opens the step editor filled with its note.
        tap(a, a.flows.get(1));
        assertEquals("登录", AddStepBinding.bind(top(a)).inputDesc.getText().toString());
    }

    @Test
    public void stepAddedEditedMovedDeleted() throws Exception {
        // A null ppid gives only the start node, so each `addStep` appends after the current last
        // node: start, then 登录, then 下单.
        AddPPIDActivity a = open(null);
        addStep(a, "登录");
        addStep(a, "下单");
        Flow start = a.flows.get(0);
        Flow login = a.flows.get(1);
        Flow order = a.flows.get(2);
        assertSame(login, start.getNext());
        assertSame(order, login.getNext());

        // 改备注并移到“下单”之后
        tap(a, login);
        AddStepBinding edit = AddStepBinding.bind(top(a));
        assertEquals("编辑步骤", edit.textView42.getText().toString());
        edit.inputDesc.setText("登录账号");
        // Choosing after the default position, the last candidate 下单, moves 登录 to the end of both
        // the list and the chain.
        edit.afterCheck.setChecked(true);
        click(edit.complete);
        assertEquals(Arrays.asList(start, order, login), a.flows);
        assertSame(order, start.getNext());
        assertSame(login, order.getNext());
        assertNull(login.getNext());
        assertEquals("登录账号", login.getDescription());
        // After the move the two steps must not share a JSON name.
        assertNotEquals(order.getJSONField(), login.getJSONField());

        tap(a, order);
        // Deleting the middle step relinks start directly to 登录.
        click(AddStepBinding.bind(top(a)).deleteText);
        answer(true);
        assertEquals(Arrays.asList(start, login), a.flows);
        assertSame(login, start.getNext());
    }

    @Test
    public void judgeOfEachConditionKindWithYesAndNo() throws Exception {
        // Seeds page `PID` with a red screenshot; the editor loads it as the background off the
        // main thread, hence the `await`.
        page(folder.getRoot(), PID, "", 0xff0000);
        AddPPIDActivity a = open(FLOW);
        await(() -> a.backgroundBitmap != null);
        Flow tap = a.flows.get(2);
        Flow wait = a.flows.get(3);
        // One judge per condition kind, each placed after the tap, so after each pass the newest
        // judge is `tap.getNext()`.
        for (String kind : new String[]{"tlc", "comp", "same", "mlc"}) {
            click(a.binding.addJudge);
            AddJudgeBinding j = AddJudgeBinding.bind(top(a));
            j.inputDesc.setText(kind);
            // The position spinner defaults to the last flow, the wait.
            assertSame(wait, j.positionSpinner.getSelectedItem());
            select(j.positionSpinner, tap);
            j.afterCheck.setChecked(true);
            click(j.complete);
            if (kind.equals("tlc")) {
                // Each branch fills the condition editor for one kind; the JSON asserted after the
                // loop shows what each produces.
                click(j.baseText);
                click(j.textLocLayout.confirm);
                j.textLocLayout.locationText.setText("有货");
                click(j.textLocLayout.confirm1);
            } else if (kind.equals("comp")) {
                click(j.baseNum);
                j.varA.setText("$n");
                j.bigger.setChecked(true);
                j.varB.setText("3");
                click(j.complete11);
            } else if (kind.equals("same")) {
                click(j.samePic);
                j.picVar.setText("$shot");
                click(j.complete12);
            } else {
                click(j.baseImage);
                // Advances the looper clock 500 ms so delayed work in the image editor runs before
                // it is bound.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                FragmentAddImageBinding image = FragmentAddImageBinding.bind(top(a));
                click(image.confirm);
                image.tagName.setText("头像");
                click(image.create);
                click(j.complete1);
            }
            // Yes continues to the wait and no loops back to the tap.
            select(j.yesSpinner, wait);
            select(j.noSpinner, tap);
            click(j.complete2);
            click(j.confirm2);
            Judge judge = (Judge) tap.getNext();
            assertEquals(kind, judge.getDescription());
            assertTrue(judge.getCondition().toString(), judge.getCondition().has(kind));
            assertSame(wait, judge.getYes());
            assertSame(tap, judge.getNo());
        }
        // `w` 1 is never set here and comes from the text editor's defaults.
        assertEquals("{\"t\":\"有货\",\"w\":1}", judgeOf(a, "tlc").getString("tlc"));
        assertEquals("{\"type\":1,\"a\":\"$n\",\"b\":\"3\"}", judgeOf(a, "comp").getString("comp"));
        assertEquals("{\"var\":\"$shot\"}", judgeOf(a, "same").getString("same"));
        assertEquals("头像", judgeOf(a, "mlc").getJSONObject("mlc").getString("tgid"));

        // 图像定位操作另选标签后编辑图像判断：先把不成立改为留空，再只打开确认，条件和留空都不变
        addOperation(a, "点昵称", o -> o.imageLoc);
        FragmentAddImageBinding other = FragmentAddImageBinding.bind(top(a));
        // The screenshot view is filled asynchronously.
        await(other.imageView::isShown);
        click(other.confirm);
        click(other.confirm);
        other.tagName.setText("昵称");
        click(other.create);
        Judge mlc = (Judge) tap.getNext();
        // The image id is filled in asynchronously after `create`.
        await(() -> mlc.getCondition().optJSONObject("mlc").has("imid"));
        String condition = mlc.getCondition().toString();
        // The first pass changes the no branch to the spinner's last entry. The second pass only
        // opens and confirms, and the condition text must survive both.
        for (int i = 0; i < 2; i++) {
            tap(a, mlc);
            AddJudgeBinding edit = AddJudgeBinding.bind(top(a));
            click(edit.complete1);
            if (i == 0) {
                edit.noSpinner.setSelection(edit.noSpinner.getCount() - 1);
            }
            click(edit.complete2);
        }
        assertNull(mlc.getNo());
        assertEquals(condition, mlc.getCondition().toString());

        // 删除判断：接到它的改接它的成立
        tap(a, mlc);
        click(AddJudgeBinding.bind(top(a)).deleteText);
        answer(true);
        // After deleting the judge, the tap links to what was the judge's yes branch, the wait.
        assertSame(wait, tap.getNext());
    }

    @Test
    public void positionMovedOffAJudgeLeavesNoHiddenOptionChecked() throws Exception {
        AddPPIDActivity a = open(FLOW);
        Flow tap = a.flows.get(2);
        Flow wait = a.flows.get(3);
        // Puts a comp judge right after the tap, so `tap.getNext()` is that judge.
        addCompJudge(a, tap, j -> j.afterCheck);

        // 先选判断的“不成立之后”，再改选操作：该项隐藏，也不再选中
        click(a.binding.addOperation);
        AddOperationBinding o = a.addOperationBinding;
        o.inputDesc.setText("点昵称");
        select(o.positionSpinner, tap.getNext());
        o.afterNoCheck.setChecked(true);
        // Moving the position to an operation hides the option that belongs only to a judge.
        // `complete` must then find nothing checked and keep the editor open.
        select(o.positionSpinner, wait);
        click(o.complete);
        assertEquals(-1, o.radioGroup.getCheckedRadioButtonId());
        assertTrue(o.addOperationLayout.isShown());
    }

    @Test
    public void judgeAddedNextToAJudgeBetweenStepsStaysBetweenSteps() throws Exception {
        // The array order gives start, step1, op1.1, swt1, step2 and op2.1, so index 3 is the
        // judge sitting between the two steps.
        AddPPIDActivity a = open("{\"s\":\"step1\",\"a\":[{\"n\":\"step1\",\"op\":[\"op1.1\"],\"s\":\"op1.1\",\"p\":\"swt1\"},"
                + "{\"n\":\"op1.1\",\"obj\":{\"ck\":{\"type\":1}}},{\"n\":\"swt1\",\"ju\":{\"comp\":{\"type\":1,\"a\":\"$n\",\"b\":\"3\"}},"
                + "\"r\":\"step2\",\"w\":\"step2\"},{\"n\":\"step2\",\"op\":[\"op2.1\"],\"s\":\"op2.1\"},{\"n\":\"op2.1\",\"obj\":{\"sp\":{\"t\":2}}}]}");
        Flow between = a.flows.get(3);
        addCompJudge(a, between, j -> j.afterCheck);
        // One new judge is placed after the existing judge and one before it; together with swt1
        // the sent ppid must hold three items named `swt`.
        addCompJudge(a, between, j -> j.preCheck);
        click(a.binding.complete);
        JSONArray items = sent().getJSONArray("a");
        int judges = 0;
        for (int i = 0; i < items.length(); i++) {
            judges += items.getJSONObject(i).getString("n").startsWith("swt") ? 1 : 0;
        }
        assertEquals(3, judges);
    }

    // 在 position 的 option 处加备注为 comp 的判断（$n 大于 3），成立和不成立取默认
    private static void addCompJudge(AddPPIDActivity a, Flow position, Function<AddJudgeBinding, RadioButton> option) {
        click(a.binding.addJudge);
        AddJudgeBinding j = AddJudgeBinding.bind(top(a));
        j.inputDesc.setText("comp");
        select(j.positionSpinner, position);
        option.apply(j).setChecked(true);
        click(j.complete);
        click(j.baseNum);
        j.varA.setText("$n");
        j.bigger.setChecked(true);
        j.varB.setText("3");
        click(j.complete11);
        click(j.complete2);
        // The extra confirmation appears only in some placements, and `click` asserts visibility.
        if (j.confirm2.isShown()) {
            click(j.confirm2);
        }
    }

    // 交给网页的 ppid 中备注为 d 的判断：条件成立走 op1.2 之后的“等待”，不成立走“双击”
    private static JSONObject judgeOf(AddPPIDActivity a, String d) throws Exception {
        // Each call completes again and reads the freshly sent ppid, so it can be called
        // repeatedly on one activity.
        click(a.binding.complete);
        JSONArray items = sent().getJSONArray("a");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (d.equals(item.optString("d")) && item.getString("n").startsWith("sw")) {
                // `w` must be the tap at index 2, the no branch, and `r` the last flow, the wait,
                // which is the yes branch; this matches the spinner choices made in the loop.
                assertEquals(a.flows.get(2).getJSONField(), item.getString("w"));
                assertEquals(item.getString("r"), a.flows.get(a.flows.size() - 1).getJSONField());
                return item.getJSONObject("ju");
            }
        }
        throw new AssertionError(d);
    }

    @Test
    public void completeAndSaveOnBackSendThePpid() throws Exception {
        AddPPIDActivity a = open(FLOW);
        // `a` holds step1, op1.1 and op1.2; the start node is sent under `start`, not inside `a`.
        click(a.binding.complete);
        assertEquals("step1", sent().getString("s"));
        assertEquals(3, sent().getJSONArray("a").length());
        assertTrue(a.isFinishing());

        AddPPIDActivity b = open(FLOW);
        tap(b, b.flows.get(1));
        // The first back closes the open step editor; the second asks whether to save, and yes
        // sends the ppid and finishes.
        b.onBackPressed();
        assertFalse(b.isFinishing());
        b.onBackPressed();
        answer(true);
        assertEquals(7, sent().getJSONObject("start").getInt("pid"));
        assertTrue(b.isFinishing());

        AddPPIDActivity c = open(FLOW);
        c.onBackPressed();
        answer(false);
        // Answering no evaluates no JavaScript at all in the fresh main page.
        assertNull(shadowOf(MainPageActivity.webView).getLastEvaluatedJavascript());
        assertTrue(c.isFinishing());
    }

    @Test
    public void simulateHandsThePpidWithItsTaskIdToMappingService() throws Exception {
        // Pending task 42 is what `$coll_task_id` in the clip operation must resolve to, giving
        // 任务42 on the clipboard.
        post(RxHttp.postForm(Collector.URL + "app/pending_task/add").add("belongTask", 42).add("ppid", "{}").add("appId", APP));
        // The accessibility flag, overlay permission and `lastPrepareWorkTime` are the static
        // state this test sets before simulation, so simulation can go ahead.
        MyAccessibilityService.isRunning = true;
        ShadowSettings.setCanDrawOverlays(true);
        WebInterface.lastPrepareWorkTime = 0;
        AddPPIDActivity a = open("{\"s\":\"step1\",\"a\":[{\"n\":\"step1\",\"op\":[\"op1.1\"],\"s\":\"op1.1\"},"
                + "{\"n\":\"op1.1\",\"obj\":{\"clip\":{\"t\":\"任务$coll_task_id\"}}}]}");
        click(a.binding.simulation);
        // Simulation also hands the ppid to the page first.
        assertEquals("step1", sent().getString("s"));
        // The clipboard write and the end of the flow happen off the main thread, hence the waits.
        await(() -> "任务42".equals(String.valueOf(ClipboardUtils.getText())));
        await(() -> MappingService.getInstance().endFlow);
    }
}
