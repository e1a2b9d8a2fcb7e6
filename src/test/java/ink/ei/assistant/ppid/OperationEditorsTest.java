/*
 * Tests every operation editor in the flow editor. `setUp` seeds page `PID` with fids `3,5` and a
 * red 600×1000 screenshot, then opens `STEP`: start, step1 and its screenshot op1.1. It waits
 * until the background bitmap has loaded. Each test adds an operation after op1.1, so it lands at
 * `a.flows` index 3. The test checks the operation's JSON, reopens it from the chart to change it,
 * then deletes it, leaving three flows. `json` prints an operation's JSON with escaped slashes
 * undone, so the expected strings read plainly.
 */
package ink.ei.assistant.ppid;

import static ink.ei.assistant.ppid.Editor.*;
import static org.junit.Assert.*;

import android.graphics.Rect;
import android.view.View;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.bumptech.glide.Glide;

import java.util.function.Function;

import ink.ei.assistant.Collector;
import ink.ei.assistant.R;
import ink.ei.assistant.dao.ppid.Operation;
import ink.ei.assistant.databinding.AddPlainBinding;
import ink.ei.assistant.databinding.AddPresetBinding;
import ink.ei.assistant.databinding.AddPutMediaBinding;
import ink.ei.assistant.databinding.AddTextLocBinding;
import ink.ei.assistant.databinding.FragmentAddImageBinding;
import ink.ei.assistant.databinding.FragmentAddLocationBinding;
import ink.ei.assistant.databinding.FragmentExtractTextBinding;
import ink.ei.assistant.databinding.InputParamItemBinding;
import rxhttp.wrapper.param.RxHttp;

/**
 * Each kind of operation editor: an operation added after 截屏 in 步骤1, opened again from the
 * chart and changed, then deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class OperationEditorsTest {
    /**
     * 步骤1（登录）含截屏，截图路径存到 shot
     */
    private static final String STEP = "{\"s\":\"step1\",\"a\":[{\"n\":\"step1\",\"d\":\"登录\",\"op\":[\"op1.1\"],\"s\":\"op1.1\"},"
            + "{\"n\":\"op1.1\",\"obj\":{\"cut_page\":{\"save_key\":\"shot\"}},\"d\":\"截屏\"}],\"start\":{\"aid\":\"app1\",\"pid\":7}}";

    @Rule
    public Collector collector = new Collector();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AddPPIDActivity a;

    @Before
    public void setUp() throws Exception {
        // The fid list `3,5` is what later lets the image editor offer and preselect fid 5.
        page(folder.getRoot(), PID, "3,5", 0xff0000);
        a = open(STEP);
        await(() -> a.backgroundBitmap != null);
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    private Operation added() {
        // Index 3 follows start, step1 and 截屏.
        return (Operation) a.flows.get(3);
    }

    private static String json(Operation operation) {
        // The JSON writer escapes "/" as "\/", which this undoes. `String.valueOf` prints "null"
        // when the JSON is not set yet.
        return String.valueOf(operation.getJson()).replace("\\/", "/");
    }

    // 从流程图打开操作，点删除并确认
    private void delete(Operation operation, Function<View, View> deleteText) {
        tap(a, operation);
        click(deleteText.apply(top(a)));
        answer(true);
        // Deleting leaves the three flows from `STEP`.
        assertFalse(a.flows.contains(operation));
        assertEquals(3, a.flows.size());
    }

    @Test
    public void plainEditorWithANewPreset() throws Exception {
        addOperation(a, "算总价", o -> o.operate);
        AddPlainBinding plain = AddPlainBinding.bind(top(a));
        click(plain.confirm);
        // An empty form is rejected, and the editor stays on screen.
        assertTrue("未填完不保存", plain.getRoot().isShown());

        click(plain.presetA);
        AddPresetBinding preset = AddPresetBinding.bind(top(a));
        click(preset.addNewVar);
        preset.varName.setText("price");
        preset.varMark.setText("单价");
        click(preset.newText);
        preset.valueEdit.setText("3");
        click(preset.addNewValue);
        click(preset.confirm1);
        // The new variable reaches the list asynchronously.
        await(() -> preset.varList.getCount() == 1);
        // The search matches variable notes: 总价 matches nothing, while 单价 matches the one just
        // added.
        preset.search.setText("总价");
        assertEquals(0, preset.varList.getCount());
        preset.search.setText("单价");
        assertEquals(1, preset.varList.getCount());
        // The row's text view is clicked through the adapter's view, picking `price`, which comes
        // back as `$price`.
        preset.varList.getAdapter().getView(0, null, preset.varList).findViewById(R.id.textView).performClick();
        click(preset.confirm);
        assertEquals("$price", plain.valueA.getText().toString());

        // Choice index 2 is the `*` operator, as the expected JSON shows.
        plain.choice.setSelection(2);
        plain.valueB.setText("2");
        plain.saveKey.setText("total");
        click(plain.confirm);
        Operation operate = added();
        assertEquals("{\"oper\":{\"a\":\"$price\",\"o\":\"*\",\"b\":\"2\",\"save_key\":\"total\"}}", json(operate));
        assertEquals("算总价", operate.getDescription());

        tap(a, operate);
        AddPlainBinding edit = AddPlainBinding.bind(top(a));
        assertEquals("*", edit.choice.getSelectedItem());
        edit.valueB.setText("5");
        click(edit.confirm);
        assertEquals("{\"oper\":{\"a\":\"$price\",\"o\":\"*\",\"b\":\"5\",\"save_key\":\"total\"}}", json(operate));
        delete(operate, v -> AddPlainBinding.bind(v).deleteText);
    }

    @Test
    public void apiWithTheFlowsVariables() throws Exception {
        addOperation(a, "上报", o -> o.api);
        AddPlainBinding api = AddPlainBinding.bind(top(a));
        api.valueA.setText("https://api.example/report");
        click(api.addParam);
        InputParamItemBinding row = InputParamItemBinding.bind(api.params.getChildAt(0));
        // The name spinner offers the flow's variables; `$shot` comes from op1.1's `save_key` and
        // sits at position 1.
        assertEquals("$shot", row.nameSpinner.getItemAtPosition(1));
        row.nameSpinner.setSelection(1);
        // Type position 2 is saved as `body`.
        row.typeSpinner.setSelection(2);
        idle();
        api.saveKey.setText("resp");
        click(api.confirm);
        Operation call = added();
        assertEquals("{\"api\":{\"url\":\"https://api.example/report\",\"params\":[{\"k\":\"$shot\",\"v\":\"body\"}],\"save_key\":\"resp\"}}", json(call));

        tap(a, call);
        AddPlainBinding edit = AddPlainBinding.bind(top(a));
        assertEquals("body", InputParamItemBinding.bind(edit.params.getChildAt(0)).typeSpinner.getSelectedItem());
        edit.valueA.setText("https://api.example/v2");
        click(edit.confirm);
        assertEquals("https://api.example/v2", call.getJson().getJSONObject("api").getString("url"));
        // Changing the URL keeps the one parameter row.
        assertEquals(1, call.getJson().getJSONObject("api").getJSONArray("params").length());
        delete(call, v -> AddPlainBinding.bind(v).deleteText);
    }

    @Test
    public void textLocationInAnArea() throws Exception {
        addOperation(a, "找下单", o -> o.textLoc);
        AddTextLocBinding text = AddTextLocBinding.bind(top(a));
        // Smart match shows up as `s` 1 in the JSON.
        text.isSmartMatch.setChecked(true);
        click(text.selectArea);
        FragmentAddImageBinding area = FragmentAddImageBinding.bind(top(a));
        // Crop 100,200 to 400,600 is saved as `pa` x 100, y 200, w 300, h 400.
        area.background.setCropRect(new Rect(100, 200, 400, 600));
        click(area.confirm);
        click(text.confirm);
        text.locationText.setText("下单");
        click(text.confirm1);
        Operation find = added();
        assertEquals("{\"tlc\":{\"t\":\"下单\",\"w\":1,\"pa\":{\"x\":100,\"y\":200,\"w\":300,\"h\":400},\"s\":1}}", json(find));

        tap(a, find);
        AddTextLocBinding edit = AddTextLocBinding.bind(top(a));
        assertTrue(edit.selectArea.isChecked());
        // Searching bottom to top turns `w` from 1 into 0.
        edit.bottomToTop.setChecked(true);
        click(edit.confirm);
        assertEquals("下单", edit.locationText.getText().toString());
        click(edit.confirm1);
        assertEquals("{\"tlc\":{\"t\":\"下单\",\"w\":0,\"pa\":{\"x\":100,\"y\":200,\"w\":300,\"h\":400},\"s\":1}}", json(find));
        delete(find, v -> AddTextLocBinding.bind(v).deleteText);
    }

    // 先框锚点，再框提取范围，再填模板和变量
    private void extract(Rect anchor, Rect area) {
        FragmentExtractTextBinding crop = FragmentExtractTextBinding.bind(top(a));
        crop.background.setCropRect(anchor);
        click(crop.confirm);
        click(crop.yes);
        crop.background.setCropRect(area);
        click(crop.confirm);
        crop.extractTextTemp.setText("¥{}");
        crop.extractTextVar.setText("price");
        click(crop.confirm);
    }

    @Test
    public void extractTextByTextThenByImage() throws Exception {
        addOperation(a, "取价格", o -> o.extractText);
        AddTextLocBinding anchor = AddTextLocBinding.bind(top(a));
        click(anchor.confirm);
        anchor.locationText.setText("价格");
        click(anchor.confirm1);
        extract(new Rect(100, 100, 300, 300), new Rect(50, 50, 500, 500));
        Operation price = added();
        // The extract operation's JSON is set asynchronously.
        await(() -> price.getJson() != null);
        // `rect_data` holds each edge of the area minus the matching edge of the anchor. Anchor
        // 100,100,300,300 and area 50,50,500,500 give 50−100=−50, −50, 500−300=200 and 200.
        assertEquals("{\"ext_txt\":{\"rect_data\":[-50,-50,200,200],\"ext_get\":\"¥{}\",\"save_key\":\"price\",\"tlc\":{\"t\":\"价格\",\"w\":1}}}", json(price));

        tap(a, price);
        AddTextLocBinding edit = AddTextLocBinding.bind(top(a));
        assertEquals("价格", edit.locationText.getText().toString());
        // Switching the anchor to an image replaces `tlc` with `mlc` once the new image id
        // arrives.
        edit.byImage.setChecked(true);
        click(edit.confirm);
        extract(new Rect(100, 100, 300, 300), new Rect(100, 100, 500, 400));
        await(() -> price.getJson().optJSONObject("ext_txt").has("mlc"));
        JSONObject ext = price.getJson().getJSONObject("ext_txt");
        assertFalse(ext.has("tlc"));
        assertFalse(ext.getJSONObject("mlc").getString("imid").isEmpty());
        // Area 100,100,500,400 against the same anchor gives 0, 0, 500−300=200 and 400−300=100.
        assertEquals("[0,0,200,100]", ext.getString("rect_data"));
        delete(price, v -> AddTextLocBinding.bind(v).deleteText);
    }

    @Test
    public void imageLocationFromAPageTagThenANewOne() throws Exception {
        // Tag 头像 covers 100..200 × 200..300 on fid 5, with centre 150,250.
        post(RxHttp.postForm(Collector.URL + "app/native_pages/tag/add").add("appId", APP).add("pid", PID).add("tgid", "头像")
                .add("remark", "右上角").add("x", 100).add("y", 200).add("w", 100).add("h", 100).add("type", 1).add("fid", "5"));
        addOperation(a, "点头像", o -> o.imageLoc);
        FragmentAddImageBinding image = FragmentAddImageBinding.bind(top(a));
        await(image.imageView::isShown);
        // The screenshot is drawn scaled into `background`, so dividing the screenshot point
        // 150,250 by `scale` gives the view point over the tag's centre. Touching a tag there
        // picks it directly.
        float scale = Math.max(600f / image.background.getWidth(), 1000f / image.background.getHeight());
        touch(image.imageView, 150 / scale, 250 / scale);
        Operation avatar = added();
        JSONObject mlc = avatar.getJson().getJSONObject("mlc");
        assertEquals("头像 1 5", mlc.getString("tgid") + " " + mlc.getInt("type") + " " + mlc.getString("fid"));

        tap(a, avatar);
        FragmentAddImageBinding edit = FragmentAddImageBinding.bind(top(a));
        await(edit.imageView::isShown);
        click(edit.confirm);
        edit.background.setCropRect(new Rect(0, 0, 200, 200));
        click(edit.confirm);
        edit.tagName.setText("头像");
        click(edit.create);
        // A target with this name already exists, so a prompt appears; answering no allows a
        // rename.
        assertTrue("同名的目标已有", edit.showTargetLayout.isShown());
        click(edit.no);
        edit.tagName.setText("昵称");
        assertEquals("5", edit.fid.getSelectedItem());
        click(edit.create);
        await(() -> avatar.getJson().optJSONObject("mlc").has("imid"));
        assertEquals("昵称", avatar.getJson().getJSONObject("mlc").getString("tgid"));
        // The server now holds the old tag and the new 昵称 tag.
        assertEquals(2, post(RxHttp.get(Collector.URL + "app/native_pages/tags").add("appId", APP).add("pid", PID)).getJSONArray("result").length());
        delete(avatar, v -> FragmentAddImageBinding.bind(v).deleteText);
    }

    @Test
    public void coordinateLocationByTapThenByName() throws Exception {
        addOperation(a, "点中间", o -> o.coorLoc);
        FragmentAddLocationBinding point = FragmentAddLocationBinding.bind(top(a));
        // The middle of the view maps to about 300,500 on the 600×1000 screenshot; the assertions
        // allow 1 for rounding.
        touch(point.image, point.image.getWidth() / 2f, point.image.getHeight() / 2f);
        click(point.confirm);
        Operation middle = added();
        JSONObject mm = middle.getJson().getJSONObject("mm");
        assertEquals(300, mm.getInt("x"), 1);
        assertEquals(500, mm.getInt("y"), 1);
        // A tapped point is saved with type 0. Choosing by name saves type −1 instead, with `x`
        // and `y` holding the name and the data.
        assertEquals(0, mm.getInt("type"));

        tap(a, middle);
        FragmentAddLocationBinding edit = FragmentAddLocationBinding.bind(top(a));
        assertEquals("x: " + mm.getInt("x") + "  y: " + mm.getInt("y"), edit.coord.getText().toString());
        click(edit.byName);
        edit.name.setText("搜索");
        edit.data.setText("搜索框");
        click(edit.confirm);
        assertEquals("{\"mm\":{\"x\":\"搜索\",\"y\":\"搜索框\",\"type\":-1}}", json(middle));
        delete(middle, v -> FragmentAddLocationBinding.bind(v).deleteText);
    }

    @Test
    public void putMediaWithItsNote() throws Exception {
        addOperation(a, "放图", o -> o.putMedia);
        AddPutMediaBinding media = AddPutMediaBinding.bind(top(a));
        // The note field is hidden when adding; it shows when editing and starts with the
        // operation's note.
        assertFalse(media.description.isShown());
        click(media.confirm);
        media.mediaPath.setText("/sdcard/DCIM/a.jpg");
        click(media.confirm1);
        Operation put = added();
        assertEquals("{\"put_med\":{\"path\":\"/sdcard/DCIM/a.jpg\"}}", json(put));

        tap(a, put);
        AddPutMediaBinding edit = AddPutMediaBinding.bind(top(a));
        assertEquals("放图", edit.description.getText().toString());
        edit.description.setText("放两张");
        click(edit.confirm);
        edit.mediaPath.setText("/sdcard/DCIM/b.jpg");
        click(edit.confirm1);
        assertEquals("{\"put_med\":{\"path\":\"/sdcard/DCIM/b.jpg\"}}", json(put));
        // Editing the note changes the description but leaves the media JSON alone.
        assertEquals("放两张", put.getDescription());
        delete(put, v -> AddPutMediaBinding.bind(v).deleteText);
    }
}
