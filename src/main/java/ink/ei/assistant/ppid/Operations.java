/*
 * Builds the editing overlays for every kind of flow operation and turns what the user enters into
 * the operation's JSON. Each show method calls begin, which sets the type of a new operation or
 * fetches the stored sub-object of the one being edited. It then inflates a form, pre-fills it,
 * wires its buttons and lays it over the activity's root through show. Confirming builds a fresh
 * JSONObject and passes it to setOperationJSON, which wraps it under the type's field, closes
 * every form and hands control back to the activity. Page jump, image picking and coordinate
 * picking are fragments added to the same root instead.
 */
package ink.ei.assistant.ppid;

import android.app.Activity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.util.Consumer;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;

import cn.hutool.core.lang.mutable.MutablePair;

import ink.ei.assistant.R;
import ink.ei.assistant.dao.Preset;
import ink.ei.assistant.dao.ppid.Flow;
import ink.ei.assistant.dao.ppid.Operation;
import ink.ei.assistant.dao.ppid.Operation.OperationType;
import ink.ei.assistant.databinding.AddPlainBinding;
import ink.ei.assistant.databinding.AddPresetBinding;
import ink.ei.assistant.databinding.AddPutMediaBinding;
import ink.ei.assistant.databinding.AddTextLocBinding;
import ink.ei.assistant.ppid.adapter.InputAdapter;
import ink.ei.assistant.ppid.adapter.PresetAdapter;
import ink.ei.assistant.ppid.fragment.AddExtractTextFragment;
import ink.ei.assistant.ppid.fragment.AddImageFragment;
import ink.ei.assistant.ppid.fragment.AddLocationFragment;
import ink.ei.assistant.ppid.fragment.ChoosePageFragment;
import ink.ei.assistant.util.HttpApi;
import ink.ei.assistant.util.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rxhttp.wrapper.param.RxHttp;

/**
 * 各类操作的编辑界面：新操作（newOperation）或正在编辑的操作（editOperation）的对象由这里填写，
 * 盖在 AddPPIDActivity 之上，完成后经 setOperationJSON 交回 AddPPIDActivity.addOperation
 */
public class Operations {
    private static final String TAG = "Operations";

    private final AddPPIDActivity activity;

    /**
     * Public, so the latest fragment or extract-text form can be reached from outside this class.
     * Each show call replaces the reference.
     */
    public ChoosePageFragment choosePageFragment;
    public AddImageFragment addImageFragment;
    public AddLocationFragment addLocationFragment;
    /**
     * Extract text reuses the text-location layout, so this field has the same binding type as
     * addTextLocBinding but holds a separate instance.
     */
    public AddTextLocBinding addExtractTextBinding;
    private AddTextLocBinding addTextLocBinding;
    private AddPlainBinding addPlainBinding;
    private AddPutMediaBinding addPutMediaBinding;
    private AddPresetBinding addPresetBinding;

    /**
     * 简单操作编辑界面的各项：确定时依次写入对象，某项未填时返回 false
     */
    private interface Field {
        /**
         * Entries run in the order they were added. The first one that returns false stops the
         * confirm before anything is saved.
         */
        boolean put(JSONObject object) throws JSONException;
    }

    /**
     * Shared by every plain form: showPlain clears it, and input, choice and params each append
     * one entry, so only the form shown last is validated. Example: OPER adds a, o, b and save_key
     * in that order, so an empty A is reported before an empty B.
     */
    private final ArrayList<Field> fields = new ArrayList<>();

    public Operations(AddPPIDActivity activity) {
        this.activity = activity;
    }

    /**
     * 读取服务器返回的列表（{"code":200,"result":[…]}），在主线程交给 onResult；失败时提示
     */
    public static void loadList(Activity activity, RxHttp request, Consumer<JSONArray> onResult) {
        // The response is parsed inside the success callback, so malformed JSON reaches the error
        // callback and shows the network toast. A reply with another code or no result array shows
        // its message, or nothing when the message is empty.
        HttpApi.signed(request).asString().subscribe(response -> {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.optJSONArray("result");
            if (jsonObject.optInt("code") == 200 && result != null) {
                // onResult touches views, so it is posted to the UI thread whichever thread
                // delivered the response.
                activity.runOnUiThread(() -> onResult.accept(result));
            } else if (!TextUtils.isEmpty(jsonObject.optString("message"))) {
                ToastUtils.showLong(jsonObject.optString("message"));
            }
        }, throwable -> {
            Log.d(TAG, "loadList onError: " + throwable);
            ToastUtils.showLong("网络错误");
        });
    }

    // 新操作在打开编辑界面时定下类型，返回空对象；编辑时返回操作原有的对象
    private JSONObject begin(OperationType type) {
        // A non-null newOperation means a new operation is being built. Otherwise editOperation
        // must be set, since it is dereferenced without a check.
        if (activity.newOperation != null) {
            activity.newOperation.setOperationType(type);
            return new JSONObject();
        }
        Operation operation = activity.editOperation;
        // Stored JSON has the shape {field: {...}}, with the field named by
        // convertTypeToJsonField, so this returns the inner object. With no JSON or no such key
        // the form starts empty, and every opt call that follows yields its default.
        JSONObject object = operation.getJson() == null ? null : operation.getJson().optJSONObject(operation.convertTypeToJsonField());
        return object == null ? new JSONObject() : object;
    }

    // 把界面盖在编辑页上；删除只在编辑已有操作时显示
    private void show(ViewBinding binding, View deleteText) {
        // Delete applies only to an operation that already exists, so new ones hide it; the
        // listener is set either way.
        deleteText.setVisibility(activity.newOperation == null ? View.VISIBLE : View.GONE);
        deleteText.setOnClickListener(v -> activity.showDeleteDialog(activity.editOperation));
        // Added last, the form is drawn above every earlier child of the root, which is the order
        // onBackPressed walks.
        activity.binding.getRoot().addView(binding.getRoot(), activity.initLayoutParams());
    }

    private void dismiss(ViewBinding binding) {
        // Null before a form's first inflate. Removing a view that is no longer a child does
        // nothing, so calling this twice for the same form is harmless.
        if (binding != null) {
            binding.getRoot().setVisibility(View.INVISIBLE);
            activity.binding.getRoot().removeView(binding.getRoot());
        }
    }

    private void add(Fragment fragment) {
        // The fragment goes into the same root container as the overlays. commit schedules the
        // transaction rather than running it at once.
        activity.getSupportFragmentManager().beginTransaction().add(activity.binding.getRoot().getId(), fragment).commit();
    }

    /**
     * 把对象放到操作的字段下，交给 addOperation，并关闭编辑界面；可在任何线程调用
     */
    public void setOperationJSON(JSONObject object) {
        // Callers include network and fragment callbacks, so the body is moved to the UI thread;
        // it runs at once when already there.
        activity.runOnUiThread(() -> {
            // newOperation wins when both are set, matching the choice made in begin.
            Operation operation = activity.newOperation == null ? activity.editOperation : activity.newOperation;
            JSONObject json = new JSONObject();
            try {
                json.put(operation.convertTypeToJsonField(), object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Replaces the operation's whole JSON with a single {field: object} entry, so any
            // other top-level key is dropped.
            operation.setJson(json);
            // Closes every overlay form, including a preset picker left open. Fragments are not
            // touched here.
            for (ViewBinding binding : new ViewBinding[]{addPresetBinding, addPlainBinding, addTextLocBinding, addExtractTextBinding, addPutMediaBinding}) {
                dismiss(binding);
            }
            activity.addOperation();
        });
    }

    /**
     * 关闭最上层的编辑界面，关闭了时返回 true
     */
    public boolean onBackPressed() {
        // Walks the root's children from the last added to the first, so the topmost form closes
        // first. For example, a preset picker opened from a plain form closes before that form.
        // Returns false when no child is one of these forms, which leaves the back press to the
        // caller.
        for (int i = activity.binding.getRoot().getChildCount() - 1; i >= 0; i--) {
            View child = activity.binding.getRoot().getChildAt(i);
            for (ViewBinding binding : new ViewBinding[]{addPresetBinding, addPlainBinding, addTextLocBinding, addExtractTextBinding, addPutMediaBinding}) {
                if (binding != null && binding.getRoot() == child) {
                    dismiss(binding);
                    return true;
                }
            }
        }
        return false;
    }

    // ---------- 简单操作：共用 add_plain ----------

    public void showAddClick() {
        // Each showAdd method below only picks the operation type and the form title; showPlain
        // decides which inputs appear.
        showPlain(OperationType.CLICK, "点击");
    }

    public void showAddSleep() {
        showPlain(OperationType.SLEEP, "等待");
    }

    public void showAddInputText() {
        showPlain(OperationType.INPUT_TEXT, "输入文本");
    }

    public void showAddSetVerify() {
        showPlain(OperationType.SET_VERIFY, "设置验收");
    }

    public void showAddSlide() {
        showPlain(OperationType.SLIDE, "上下滑动");
    }

    public void showAddScroll() {
        showPlain(OperationType.SCROLL, "左右滑动");
    }

    public void showAddKeyboard() {
        showPlain(OperationType.KEYBOARD, "按键");
    }

    public void showAddTip() {
        showPlain(OperationType.TIP, "提示");
    }

    public void showAddOperate() {
        showPlain(OperationType.OPER, "运算");
    }

    public void showAddScreenshot() {
        showPlain(OperationType.SCREENSHOT, "截图");
    }

    public void showAddAt() {
        showPlain(OperationType.AT, "@提醒");
    }

    public void showAddInvitation() {
        showPlain(OperationType.INVITATION, "群邀请");
    }

    public void showAddClip() {
        showPlain(OperationType.CLIP, "剪贴板");
    }

    public void showAddAPI() {
        showPlain(OperationType.API_CALL, "接口调用");
    }

    /**
     * All plain types share addPlainBinding, so each of these calls closes whichever plain form is
     * open, not only one of its own type.
     */
    public void dismissAddClick() {
        dismiss(addPlainBinding);
    }

    public void dismissAddSleep() {
        dismiss(addPlainBinding);
    }

    public void dismissAddInputText() {
        dismiss(addPlainBinding);
    }

    public void dismissAddSetVerify() {
        dismiss(addPlainBinding);
    }

    public void dismissAddSlide() {
        dismiss(addPlainBinding);
    }

    public void dismissAddScroll() {
        dismiss(addPlainBinding);
    }

    public void dismissAddKeyboard() {
        dismiss(addPlainBinding);
    }

    public void dismissAddTip() {
        dismiss(addPlainBinding);
    }

    public void dismissAddOperate() {
        dismiss(addPlainBinding);
    }

    public void dismissAddScreenshot() {
        dismiss(addPlainBinding);
    }

    public void dismissAddAt() {
        dismiss(addPlainBinding);
    }

    public void dismissAddInvitation() {
        dismiss(addPlainBinding);
    }

    public void dismissAddClip() {
        dismiss(addPlainBinding);
    }

    public void dismissAddAPI() {
        dismiss(addPlainBinding);
    }

    // 按类型显示所需的项
    private void showPlain(OperationType type, String title) {
        // begin runs first so that a new operation has its type before the form is built.
        JSONObject object = begin(type);
        // Only one plain form exists at a time; the older one is removed before the fresh inflate.
        dismiss(addPlainBinding);
        AddPlainBinding b = addPlainBinding = AddPlainBinding.inflate(activity.getLayoutInflater());
        // Without clearing, fields from the previous plain form would still be checked and written
        // on confirm.
        fields.clear();
        // Every optional view starts hidden. input, choice and params show only the ones the type
        // needs, so one type's inputs never appear on another type's form.
        for (View view : new View[]{b.valueA, b.presetA, b.choice, b.valueB, b.presetB, b.saveKey, b.params, b.addParam}) {
            view.setVisibility(View.GONE);
        }
        b.title.setText(title);
        switch (type) {
            case CLICK:
                // Stored as the ints 0, 1 and 2, matching the positions of the labels.
                choice(b, object, "type", new String[]{"单击", "双击", "长按"}, 0, 1, 2);
                break;
            case SLEEP:
                // A number field: the text is stored as a BigDecimal, so "1.5" becomes 1.5 in the
                // JSON, not a string.
                input(b.valueA, null, object, "t", "等待秒数", true);
                break;
            case SLIDE:
                choice(b, object, "d", new String[]{"向上", "向下"}, 0, 1);
                input(b.valueB, null, object, "l", "滑动距离（像素）", true);
                break;
            case SCROLL:
                choice(b, object, "d", new String[]{"向左", "向右"}, 0, 1);
                input(b.valueB, null, object, "l", "滑动距离（像素）", true);
                break;
            case KEYBOARD:
                // Unlike CLICK and the slide directions, the stored values here are key names
                // rather than indexes.
                choice(b, object, "k", new String[]{"回车", "返回", "删除", "Tab", "空格", "主页"}, "enter", "back", "delete", "tab", "space", "home");
                break;
            case OPER:
                input(b.valueA, b.presetA, object, "a", "数值 A", false);
                choice(b, object, "o", new String[]{"+", "-", "*", "/"}, "+", "-", "*", "/");
                input(b.valueB, b.presetB, object, "b", "数值 B", false);
                input(b.saveKey, null, object, "save_key", "结果保存到变量", false);
                break;
            case SCREENSHOT:
                input(b.saveKey, null, object, "save_key", "截图路径保存到变量", false);
                break;
            case API_CALL:
                input(b.valueA, null, object, "url", "接口地址", false);
                // params always passes validation, so an API call may be saved with an empty
                // parameter list.
                params(b, object);
                input(b.saveKey, null, object, "save_key", "返回内容保存到变量", false);
                break;
            default:
                // 文本类：输入文本、设置验收、提示、@、群邀请、剪贴板
                input(b.valueA, b.presetA, object, "t", "文本", false);
                break;
        }
        // Back and cancel close the form without touching the operation's JSON.
        b.back.setOnClickListener(v -> dismiss(b));
        b.cancel.setOnClickListener(v -> dismiss(b));
        b.confirm.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(activity);
            // result starts empty, so keys the current form does not ask for are not carried over
            // from the old JSON.
            JSONObject result = new JSONObject();
            try {
                for (Field field : fields) {
                    // The first incomplete field stops the loop with a toast. The form stays open
                    // and nothing is saved.
                    if (!field.put(result)) {
                        ToastUtils.showLong("请填写完整");
                        return;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            setOperationJSON(result);
        });
        // The form is attached only after every view is set up, together with its own delete link.
        show(b, b.deleteText);
    }

    // 输入项：number 时写入数值；preset 不为 null 时可选预设变量
    private void input(EditText view, TextView preset, JSONObject object, String key, String hint, boolean number) {
        view.setVisibility(View.VISIBLE);
        view.setHint(hint);
        // optString yields an empty string for a missing key, so a new operation shows only the
        // hint. A stored number such as 1.5 shows as "1.5".
        view.setText(object.optString(key));
        if (number) {
            // Numeric keyboard with a decimal point. The signed flag is not set, so no minus sign
            // can be typed.
            view.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
        if (preset != null) {
            preset.setVisibility(View.VISIBLE);
            // A chosen preset replaces the whole text with the string that showPreset returns: a $
            // followed by the preset name.
            preset.setOnClickListener(v -> showPreset(view::setText, false));
        }
        fields.add(result -> {
            // Trimmed text must be non-empty, and a number field must also parse as a BigDecimal.
            // Example: " 3 " stores 3, while "." throws NumberFormatException and counts as not
            // filled.
            String text = view.getText().toString().trim();
            if (text.isEmpty()) {
                return false;
            }
            try {
                result.put(key, number ? new BigDecimal(text) : text);
            } catch (NumberFormatException e) {
                return false;
            }
            return true;
        });
    }

    // 选项：labels 与 values 一一对应
    private void choice(AddPlainBinding b, JSONObject object, String key, String[] labels, Object... values) {
        b.choice.setVisibility(View.VISIBLE);
        b.choice.setAdapter(new ArrayAdapter<>(activity, R.layout.support_simple_spinner_dropdown_item, labels));
        // Looks up the stored value among values to restore the selection. A missing key, or a
        // value of another type such as the string "1" against Integer 1, gives -1 and falls back
        // to the first option. Example: {"type":2} selects index 2, the long-press label.
        b.choice.setSelection(Math.max(0, Arrays.asList(values).indexOf(object.opt(key))));
        fields.add(result -> {
            // The selected position indexes values directly, so labels and values must match in
            // length and order.
            result.put(key, values[b.choice.getSelectedItemPosition()]);
            return true;
        });
    }

    // 接口参数：每行选一个流程变量和它放在 query 还是 body，未选全的行不保存
    private void params(AddPlainBinding b, JSONObject object) {
        // Index 0 is a placeholder prompt; the variable names follow it.
        ArrayList<String> names = new ArrayList<>(Arrays.asList("请选择变量"));
        for (Flow flow : activity.flows) {
            // Only Operation entries carry JSON. Each JSON has one key per type field, and the
            // save_key of every sub-object names a variable that some step produces.
            JSONObject json = flow instanceof Operation ? ((Operation) flow).getJson() : null;
            for (Iterator<String> keys = json == null ? null : json.keys(); keys != null && keys.hasNext(); ) {
                JSONObject o = json.optJSONObject(keys.next());
                // One leading $ is stripped and then added back, so "$res" and "res" both become
                // "$res" and appear once. Sub-objects without save_key give an empty name and are
                // skipped.
                String name = o == null ? "" : o.optString("save_key").replaceFirst("^\\$", "");
                if (!name.isEmpty() && !names.contains("$" + name)) {
                    names.add("$" + name);
                }
            }
        }
        ArrayList<MutablePair<String, String>> rows = new ArrayList<>();
        JSONArray array = object.optJSONArray("params");
        for (int i = 0; array != null && i < array.length(); i++) {
            // Each stored parameter {k, v} becomes a row holding a variable name and a position.
            rows.add(new MutablePair<>(array.optJSONObject(i).optString("k"), array.optJSONObject(i).optString("v")));
        }
        InputAdapter adapter = new InputAdapter(activity, names, new ArrayList<>(Arrays.asList("请选择位置", "query", "body")), rows);
        b.params.setAdapter(adapter);
        b.params.setVisibility(View.VISIBLE);
        b.addParam.setVisibility(View.VISIBLE);
        b.addParam.setOnClickListener(v -> {
            // A new row starts with both sides null, so it is dropped on save until both are
            // chosen.
            rows.add(new MutablePair<>(null, null));
            adapter.notifyDataSetChanged();
        });
        fields.add(result -> {
            JSONArray params = new JSONArray();
            for (MutablePair<String, String> row : rows) {
                // Rows whose key or value is still null are left out; the others keep their order.
                if (row.getKey() != null && row.getValue() != null) {
                    params.put(new JSONObject().put("k", row.getKey()).put("v", row.getValue()));
                }
            }
            // params is always written, as an empty array when no row is complete, and it never
            // blocks the save.
            result.put("params", params);
            return true;
        });
    }

    // ---------- 文本定位与提取文本：共用 add_text_loc ----------

    public void showAddTextLoc() {
        JSONObject object = begin(OperationType.TEXT_LOCATION);
        dismiss(addTextLocBinding);
        AddTextLocBinding b = addTextLocBinding = AddTextLocBinding.inflate(activity.getLayoutInflater());
        // Pre-fill reads the stored text-location keys directly from the operation's object.
        fillTextLoc(b, object);
        // The done callback ignores whether byImage is checked and always saves the text anchor
        // built by textLocJSON.
        setupTextLoc(b, byImage -> setOperationJSON(textLocJSON(b)));
        show(b, b.deleteText);
    }

    public void dismissAddTextLoc() {
        dismiss(addTextLocBinding);
    }

    /**
     * 提取文本：先定锚点（文本，或勾选图像），再在截图上框选（AddExtractTextFragment，类型 0 文本、1 图像），
     * 结果经 AddPPIDActivity.returnImageAndRect 回来
     */
    public void showAddExtractText() {
        JSONObject object = begin(OperationType.EXTRACT_TEXT);
        dismiss(addExtractTextBinding);
        AddTextLocBinding b = addExtractTextBinding = AddTextLocBinding.inflate(activity.getLayoutInflater());
        // Only this form offers the image anchor; showAddTextLoc never makes it visible.
        b.byImage.setVisibility(View.VISIBLE);
        // An existing extraction keeps its text anchor under tlc. Without tlc, an mlc key means it
        // was anchored on an image, so the box starts checked.
        JSONObject tlc = object.optJSONObject("tlc");
        if (tlc != null) {
            fillTextLoc(b, tlc);
        } else if (object.has("mlc")) {
            b.byImage.setChecked(true);
        }
        // Unlike text location, confirming here does not save. It opens the crop fragment, passing
        // 1 for an image anchor and 0 for text, and the result comes back through the activity.
        setupTextLoc(b, image -> {
            // The crop fragment needs the page screenshot, so nothing opens until the screenshot
            // has loaded.
            if (activity.backgroundBitmap == null) {
                ToastUtils.showLong("页面截图还未加载");
            } else {
                add(AddExtractTextFragment.newInstance(activity.backgroundBitmap, image ? 1 : 0));
            }
        });
        show(b, b.deleteText);
    }

    public void dismissAddExtractText() {
        dismiss(addExtractTextBinding);
    }

    // 文本定位表单：文本来自输入或预设，可限定查找区域；done 收到是否以图像为锚点
    private void setupTextLoc(AddTextLocBinding b, Consumer<Boolean> done) {
        b.back.setOnClickListener(v -> dismiss(b));
        b.cancel.setOnClickListener(v -> dismiss(b));
        // back1 and cancel1 close only the inner text input and leave the form open.
        b.back1.setOnClickListener(v -> b.inputTextLayout.setVisibility(View.GONE));
        b.cancel1.setOnClickListener(v -> b.inputTextLayout.setVisibility(View.GONE));
        b.viewFullImage1.setOnClickListener(v -> activity.showFullImage());
        // Checking the box opens the image picker in mode 2 to choose the search area. Unchecking
        // leaves selectRect alone, but textLocJSON then ignores it.
        b.selectArea.setOnClickListener(v -> {
            if (b.selectArea.isChecked()) {
                imageLocation(2, null);
            }
        });
        // There are three ways to finish. An image anchor calls done at once, and a static text
        // opens the inner input. Otherwise the user picks a preset, its name is put in the text
        // field, and confirm1 is clicked in code so the same empty check runs.
        b.confirm.setOnClickListener(v -> {
            if (b.byImage.isChecked()) {
                done.accept(true);
            } else if (b.staticSet.isChecked()) {
                b.inputTextLayout.setVisibility(View.VISIBLE);
            } else {
                showPreset(text -> {
                    b.locationText.setText(text);
                    b.confirm1.performClick();
                }, false);
            }
        });
        b.confirm1.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(activity);
            // Empty text keeps the inner input open and shows a toast. done only ever receives
            // false from this handler.
            if (TextUtils.isEmpty(b.locationText.getText())) {
                ToastUtils.showLong("请输入文本");
            } else {
                b.inputTextLayout.setVisibility(View.GONE);
                done.accept(false);
            }
        });
    }

    // 与判断条件的 tlc 相同的键：t、w，勾选时的 pa、s、order
    private JSONObject textLocJSON(AddTextLocBinding b) {
        JSONObject tlc = new JSONObject();
        try {
            // t is stored as typed, without trimming.
            tlc.put("t", b.locationText.getText().toString());
            // 1 searches from top to bottom and 0 from bottom to top.
            tlc.put("w", b.topToBottom.isChecked() ? 1 : 0);
            // The area is written only when the box is checked and a rectangle was chosen.
            // selectRect holds x, y, width and height; for example {10, 20, 300, 80} becomes
            // {"x":10,"y":20,"w":300,"h":80}.
            if (b.selectArea.isChecked() && activity.selectRect != null) {
                int[] rect = activity.selectRect;
                tlc.put("pa", new JSONObject().put("x", rect[0]).put("y", rect[1]).put("w", rect[2]).put("h", rect[3]));
            }
            // s is left out rather than set to 0 when the box is unchecked.
            if (b.isSmartMatch.isChecked()) {
                tlc.put("s", 1);
            }
            // isOrder wins when both boxes are checked; with neither checked, no order key is
            // written.
            if (b.isOrder.isChecked()) {
                tlc.put("order", 1);
            } else if (b.resetPos.isChecked()) {
                tlc.put("order", 2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tlc;
    }

    private void fillTextLoc(AddTextLocBinding b, JSONObject tlc) {
        b.locationText.setText(tlc.optString("t"));
        // Only an explicit w of 0 selects bottom-to-top; a missing w leaves the layout's default
        // choice.
        if (tlc.has("w") && tlc.optInt("w") == 0) {
            b.bottomToTop.setChecked(true);
        }
        b.isSmartMatch.setChecked(tlc.optInt("s") == 1);
        // Both boxes read the same key, so at most one of them ends up checked.
        b.isOrder.setChecked(tlc.optInt("order") == 1);
        b.resetPos.setChecked(tlc.optInt("order") == 2);
        JSONObject pa = tlc.optJSONObject("pa");
        if (pa != null) {
            // Overwrites the activity-wide selectRect so that saving again without reselecting
            // keeps the stored area. When pa is absent, the previous rectangle is left in place.
            activity.selectRect = new int[]{pa.optInt("x"), pa.optInt("y"), pa.optInt("w"), pa.optInt("h")};
            b.selectArea.setChecked(true);
        }
    }

    // ---------- 放入媒体 ----------

    public void showPutMedia() {
        JSONObject object = begin(OperationType.PUT_MEDIA);
        dismiss(addPutMediaBinding);
        AddPutMediaBinding b = addPutMediaBinding = AddPutMediaBinding.inflate(activity.getLayoutInflater());
        // Shows the stored path, or an empty field for a new operation.
        b.mediaPath.setText(object.optString("path"));
        // 备注只在编辑时显示，新操作的备注在添加操作界面填写
        if (activity.newOperation == null) {
            b.description.setText(activity.editOperation.getDescription());
        } else {
            b.textView84.setVisibility(View.GONE);
            b.description.setVisibility(View.GONE);
        }
        b.back.setOnClickListener(v -> dismiss(b));
        b.cancel.setOnClickListener(v -> dismiss(b));
        // back1 and cancel1 close only the inner path input.
        b.back1.setOnClickListener(v -> b.constraintLayout15.setVisibility(View.GONE));
        b.cancel1.setOnClickListener(v -> b.constraintLayout15.setVisibility(View.GONE));
        b.viewFullImage.setOnClickListener(v -> activity.showFullImage());
        // Static text opens the inner path input. Otherwise a preset name fills the path and
        // confirm1 is clicked in code so the same check runs.
        b.confirm.setOnClickListener(v -> {
            if (b.staticSet.isChecked()) {
                b.constraintLayout15.setVisibility(View.VISIBLE);
            } else {
                showPreset(text -> {
                    b.mediaPath.setText(text);
                    b.confirm1.performClick();
                }, false);
            }
        });
        b.confirm1.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(activity);
            if (TextUtils.isEmpty(b.mediaPath.getText())) {
                ToastUtils.showLong("请输入媒体路径");
                return;
            }
            // The description goes directly onto the edited operation before saving; the media
            // JSON itself holds only path.
            if (activity.newOperation == null) {
                activity.editOperation.setDescription(b.description.getText().toString());
            }
            try {
                setOperationJSON(new JSONObject().put("path", b.mediaPath.getText().toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        show(b, b.deleteText);
    }

    public void dismissAddPutMedia() {
        dismiss(addPutMediaBinding);
    }

    // ---------- 页面跳转、图像定位、坐标定位：片段 ----------

    public void showAddPageJump() {
        // The returned object is not needed. begin is called so that a new operation gets the
        // page-jump type before the fragment opens.
        begin(OperationType.PAGE_JUMP);
        choosePageFragment = new ChoosePageFragment();
        add(choosePageFragment);
    }

    /**
     * 在页面截图上选图像：mode 1 判断条件，2 选取区域（returnRect），3 图像定位操作（完成后加入流程）；
     * fid 为编辑时原有的分组
     */
    public void imageLocation(int mode, String fid) {
        // Every image mode picks from the page screenshot, so without it only a toast is shown.
        if (activity.backgroundBitmap == null) {
            ToastUtils.showLong("页面截图还未加载");
            return;
        }
        // The field always points at the latest picker; fid is passed through unchanged.
        addImageFragment = AddImageFragment.newInstance(mode, fid);
        add(addImageFragment);
    }

    /**
     * 坐标定位：在截图上点选，type 为点选时的定位类型
     */
    public void coordinateLocation(int type) {
        addLocationFragment = AddLocationFragment.newInstance(type);
        add(addLocationFragment);
    }

    // ---------- 预设 ----------

    /**
     * 从技能的预设中选择：callback 收到 $ 加预设名，multi 时为所选的几项依次连起来；也可新建预设
     */
    public void showPreset(Consumer<String> callback, boolean multi) {
        // Only one preset picker exists at a time.
        dismiss(addPresetBinding);
        AddPresetBinding b = addPresetBinding = AddPresetBinding.inflate(activity.getLayoutInflater());
        // all holds every preset of the skill as loaded. shown is the filtered subset the adapter
        // displays, refilled in place so the adapter keeps the same list.
        ArrayList<Preset> all = new ArrayList<>();
        ArrayList<Preset> shown = new ArrayList<>();
        PresetAdapter adapter = new PresetAdapter(activity, shown, !multi);
        b.varList.setAdapter(adapter);
        // Keeps presets whose toString contains the search text, and an empty search keeps them
        // all. Example: the search "ci" keeps a preset whose toString is "city".
        Runnable filter = () -> {
            shown.clear();
            for (Preset preset : all) {
                if (preset.toString().contains(b.search.getText())) {
                    shown.add(preset);
                }
            }
            adapter.notifyDataSetChanged();
        };
        // Fetches the skill's presets, replaces all and reapplies the current search. It runs now
        // and again after a new preset is saved.
        Runnable load = () -> loadList(activity, RxHttp.get(HttpApi.SERVER + "app/preset/list").add("skillId", activity.skillId), result -> {
            all.clear();
            for (int i = 0; i < result.length(); i++) {
                Preset preset = new Preset();
                preset.parseFromJson(result.optJSONObject(i));
                all.add(preset);
            }
            filter.run();
        });
        load.run();
        b.search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Refilters on every edit, always against the full loaded list.
                filter.run();
            }
        });
        b.back.setOnClickListener(v -> dismiss(b));
        b.confirm.setOnClickListener(v -> {
            // Each selected preset adds $ and its name in adapter order, so picking city and then
            // date gives "$city$date". Picking none keeps the picker open.
            StringBuilder text = new StringBuilder();
            for (Preset preset : adapter.getSelectedPresets()) {
                text.append('$').append(preset.getName());
            }
            if (text.length() == 0) {
                ToastUtils.showLong("请选择预设");
            } else {
                // The picker closes before the callback runs, because the callback may fill a
                // field and click confirm1 in code.
                dismiss(b);
                callback.accept(text.toString());
            }
        });

        // 新建预设：名称、备注、提示、取值列表与取值方式，保存到服务器后重新读取列表
        ArrayList<String> values = new ArrayList<>();
        ArrayAdapter<String> valueAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, values);
        b.newVarList.setAdapter(valueAdapter);
        b.addNewVar.setOnClickListener(v -> b.addNewLayout.setVisibility(View.VISIBLE));
        b.back1.setOnClickListener(v -> b.addNewLayout.setVisibility(View.GONE));
        b.cancel1.setOnClickListener(v -> b.addNewLayout.setVisibility(View.GONE));
        b.newText.setOnClickListener(v -> b.addNewValueLayout.setVisibility(View.VISIBLE));
        b.closeNew.setOnClickListener(v -> b.addNewValueLayout.setVisibility(View.GONE));
        b.addNewValue.setOnClickListener(v -> {
            // Empty text is ignored, and the value dialog stays open.
            if (!TextUtils.isEmpty(b.valueEdit.getText())) {
                values.add(b.valueEdit.getText().toString());
                valueAdapter.notifyDataSetChanged();
                b.valueEdit.setText("");
                b.addNewValueLayout.setVisibility(View.GONE);
            }
        });
        b.confirm1.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(activity);
            String name = b.varName.getText().toString().trim();
            // A name and at least one value are required before anything is sent.
            if (name.isEmpty() || values.isEmpty()) {
                ToastUtils.showLong("请输入变量名和取值");
                return;
            }
            HttpApi.signed(RxHttp.postForm(HttpApi.SERVER + "app/preset/add"))
                    .add("skillId", activity.skillId)
                    .add("name", name)
                    .add("makeName", b.varMark.getText())
                    .add("tipTxt", b.varTip.getText())
                    .add("type", b.userSetting3.isChecked() ? 1 : 0)
                    .add("getWay", b.loop.isChecked() ? 1 : 2)
                    .add("varValues", new JSONArray(values))
                    .asString()
                    .subscribe(response -> {
                        JSONObject jsonObject = new JSONObject(response);
                        // On success the new-preset form closes and the list reloads on the UI
                        // thread, so the new preset can be picked at once. Otherwise the server's
                        // message is shown and the form stays open.
                        if (jsonObject.optInt("code") == 200) {
                            activity.runOnUiThread(() -> {
                                b.addNewLayout.setVisibility(View.GONE);
                                load.run();
                            });
                        } else {
                            ToastUtils.showLong(jsonObject.optString("message"));
                        }
                    }, throwable -> {
                        Log.d(TAG, "preset add onError: " + throwable);
                        ToastUtils.showLong("网络错误");
                    });
        });
        // Added directly rather than through show, since the picker has no delete link. Being
        // added last, it lies above the form that opened it.
        activity.binding.getRoot().addView(b.getRoot(), activity.initLayoutParams());
    }
}
