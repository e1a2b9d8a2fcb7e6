/*
 * Edits a ppid as a list of flows (start, steps, judges and operations) that drawView draws, then
 * hands the result to the main page's web view as JSON through onEditPpidCompleted, or starts a
 * simulation run with it. onCreate reads the intent extras, setRect parses the incoming data into
 * flows, and loadPageImage fetches screenshots of the current page for the background. Adding or
 * editing a step, judge or operation inflates a panel over the root view, and that panel's confirm
 * handler rewrites the shared flows list, the positions, the numbers and the next, no, yes and
 * first links, then redraws. Image, area, tag and coordinate choices come back through the
 * fragment listener callbacks into shared fields that a later confirm reads, so a choice must
 * arrive before its confirm. changePageImage chooses which page screenshot to show by finding the
 * nearest page jump that reaches a flow, using findNearestPath.
 */
package ink.ei.assistant.ppid;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISListConfig;

import ink.ei.assistant.MainApp;
import ink.ei.assistant.R;
import ink.ei.assistant.activity.BaseActivity;
import ink.ei.assistant.activity.MainPageActivity;
import ink.ei.assistant.dao.ppid.Flow;
import ink.ei.assistant.dao.ppid.Flow.FlowType;
import ink.ei.assistant.dao.ppid.Judge;
import ink.ei.assistant.dao.ppid.Operation;
import ink.ei.assistant.dao.ppid.Operation.OperationType;
import ink.ei.assistant.dao.ppid.Step;
import ink.ei.assistant.databinding.ActivityAddPpidBinding;
import ink.ei.assistant.databinding.AddJudgeBinding;
import ink.ei.assistant.databinding.AddOperationBinding;
import ink.ei.assistant.databinding.AddStepBinding;
import ink.ei.assistant.databinding.ShowFullImageBinding;
import ink.ei.assistant.helper.WebInterface;
import ink.ei.assistant.ppid.fragment.AddExtractTextFragment;
import ink.ei.assistant.ppid.fragment.AddImageFragment;
import ink.ei.assistant.ppid.fragment.AddLocationFragment;
import ink.ei.assistant.ppid.fragment.BaseFragment;
import ink.ei.assistant.service.MappingService;
import ink.ei.assistant.service.MyAccessibilityService;
import ink.ei.assistant.util.HttpApi;
import ink.ei.assistant.util.Log;
import ink.ei.assistant.util.ThriftUtil;
import ink.ei.assistant.util.statusbar.StatusBarUtil;
import ink.ei.assistant.view.dialog.CommonDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.PriorityQueue;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rxhttp.wrapper.param.RxHttp;

/**
 * 添加ppid，支持编辑
 */
public class AddPPIDActivity extends BaseActivity implements AddImageFragment.ImageCropListener, AddLocationFragment.PointLocationListener, AddExtractTextFragment.ImageCropListener {

    /**
     * Main screen views. The overlay bindings below are inflated anew each time their panel opens
     * and are added over this root, so each one is null until its panel is first shown.
     */
    public ActivityAddPpidBinding binding;
    /**
     * Full-image overlay. onBackPressed checks its visibility, and dismissFullImage hides and
     * detaches it but keeps the binding.
     */
    private ShowFullImageBinding showFullImageBinding;
    /**
     * addOperation reads this panel's spinner, radio buttons and description, so it must still
     * hold the panel the user filled in when addOperation runs.
     */
    public AddOperationBinding addOperationBinding;
    private AddStepBinding addStepBinding;
    private AddJudgeBinding addJudgeBinding;
    /**
     * Captured once in onCreate. The arrow toggle switches its top margin between 108dp and 0 and
     * reapplies it.
     */
    private ConstraintLayout.LayoutParams addPPIDLayoutParams;

    private int index;          // 回调JS方法时传回的索引
    private String data;        // 编辑ppid时，传入的ppid数据
    public String appId;        // 应用id
    public String skillId;      // 任务id
    public int osId;            // 设备类型
    public int pid;             // 当前页面id，用于加载页面截图
    /**
     * Kept apart from pid because pid moves with page jumps and image lookups, while the generated
     * JSON and the fallback in changePageImage need the first page.
     */
    public int startPid;        // 初始的pid

    // 当前添加流程的图像数据
    public Bitmap backgroundBitmap;            // 整个页面的截屏
    /**
     * These selection fields are written by the listener callbacks at the end of the class and
     * read when a judge or operation is confirmed, so they carry whatever the last fragment
     * returned.
     */
    public String tagName;                  // 标签名
    public String remarkName;               // 备注名
    public String fid;
    /**
     * A replaced bitmap is recycled in returnImage, and the last one in onDestroy.
     */
    public Bitmap selectBitmap;             // 当前截屏或标记的图像
    /**
     * Four values in x, y, w, h order, copied as the "pa" area of text conditions.
     */
    public int[] selectRect;                // 当前选择的区域
    public int locType;                     // 定位模式
    public int locationX;                   // 坐标定位x
    public int locationY;                   // 坐标定位y
    public int locationType;                // 坐标定位模式

    /**
     * Helper built in onCreate around this activity. It opens the editor for each operation type
     * and gets the back key before the add panels do.
     */
    private Operations operations;
    /**
     * Candidates built by showAddOperation. addOperation and the complete handler index it with
     * the spinner position, so both rely on the list from the same showAddOperation call.
     */
    private ArrayList<Flow> flowArrayList;

    /**
     * List order is the drawing order, and each flow's position is meant to equal its index. A
     * step's contained items follow it directly, which the subList cuts in showAddStep depend on.
     */
    public final ArrayList<Flow> flows = new ArrayList<>();      // 由ppid数据解析出的流程列表
    /**
     * Next number to hand out. setRect counts the parsed items on top of the initial 1, so with
     * two parsed steps the next new step gets 3.
     */
    private int stepIndex = 1;
    private int judgeIndex = 1;
    /**
     * Null while adding. Clicking a flow on drawView sets the matching edit field before its panel
     * opens.
     */
    private Step editStep;
    private Judge editJudge;
    /**
     * Callbacks such as setJumpPage pick newOperation when it is set and editOperation otherwise;
     * the add button sets newOperation and clears editOperation, a flow click does the reverse.
     */
    public Operation editOperation;
    public Operation newOperation;
    /**
     * True while the panel is pushed to the top (margin 0).
     */
    private boolean upLayout = false;

    /**
     * Holds remote screenshot URLs from loadPageImage, local paths from uploads and paths given to
     * setJumpPage; imageIndex points into it.
     */
    private final ArrayList<String> pageImgPaths = new ArrayList<>();
    private int imageIndex = 0;

    /**
     * Matched in onActivityResult to pick up the image picker's result.
     */
    private final int REQUEST_SELECT_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化
        binding = ActivityAddPpidBinding.inflate(getLayoutInflater());
        // The status bar is white, so on API 23 and later the light-status-bar flag below switches
        // its icons to dark to keep them visible.
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.white));

        // flag改为黑色字体
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //设置亮色主题
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // Set before the listeners so every binding view is attached when later code adds overlays
        // to the root.
        setContentView(binding.getRoot());

        // 处理传入的参数
        index = getIntent().getIntExtra("index", 0);
        // The ppid JSON being edited; setRect parses it into flows.
        data = getIntent().getStringExtra("data");
        // osId defaults to 1 and pid to 0 when the extras are absent. osId only appears in the
        // upload folder path.
        osId = getIntent().getIntExtra("osId", 1);
        appId = getIntent().getStringExtra("appId");
        skillId = getIntent().getStringExtra("skillId");
        pid = getIntent().getIntExtra("pid", 0);
        // pid later changes as page images switch, so the first value is saved here.
        startPid = pid;

        // Created before any listener can open an operation editor or handle back.
        operations = new Operations(this);

        // 点击返回按钮
        binding.back.setOnClickListener(view -> onBackPressed());

        // 显示大图
        binding.viewFullImage.setOnClickListener(view -> showFullImage());

        // 点击上下箭头
        addPPIDLayoutParams = ((ConstraintLayout.LayoutParams) binding.addPpidLayout.getLayoutParams());
        // When upLayout is false the click sets a 0 margin and the down arrow; the next click
        // restores 108dp and the up arrow.
        binding.upImage.setOnClickListener(view -> {
            if (upLayout) {
                binding.upImage.setImageResource(R.drawable.double_up_white);
                addPPIDLayoutParams.topMargin = SizeUtils.dp2px(108);
            } else {
                binding.upImage.setImageResource(R.drawable.double_down_white);
                addPPIDLayoutParams.topMargin = SizeUtils.dp2px(0);
            }
            upLayout = !upLayout;
            binding.addPpidLayout.setLayoutParams(addPPIDLayoutParams);
        });

        // 添加流程
        binding.addStepImage.setOnClickListener(view -> binding.addStep.performClick());
        // Each icon forwards to its text button so a single listener handles both.
        binding.addOperationImage.setOnClickListener(view -> binding.addOperation.performClick());
        binding.addJudgeImage.setOnClickListener(view -> binding.addJudge.performClick());
        // Clearing editStep puts the step panel into add mode.
        binding.addStep.setOnClickListener(view -> {
            editStep = null;
            showAddStep();
        });
        // Judges and operations are placed relative to existing items, so both buttons require at
        // least one step in flows.
        binding.addJudge.setOnClickListener(view -> {
            boolean hasStep = false;
            for (Flow flow : flows) {
                if (flow.getType() == FlowType.STEP) {
                    hasStep = true;
                    break;
                }
            }
            if (hasStep) {
                editJudge = null;
                showAddJudge();
            } else {
                ToastUtils.showLong("请先添加步骤");
            }
        });
        binding.addOperation.setOnClickListener(view -> {
            boolean hasStep = false;
            for (Flow flow : flows) {
                if (flow.getType() == FlowType.STEP) {
                    hasStep = true;
                    break;
                }
            }
            if (hasStep) {
                // A fresh Operation receives its type later, when a type button in the chooser is
                // pressed.
                newOperation = new Operation();
                editOperation = null;
                showAddOperation();
            } else {
                ToastUtils.showLong("请先添加步骤");
            }
        });

        // 模拟
        binding.simulation.setOnClickListener(view -> {
            Log.d(TAG, "simulation: click");
            // 禁止短时间内多次点击
            long currentTimeMillis = System.currentTimeMillis();
            // Debounce shared with WebInterface.lastPrepareWorkTime, so a click is ignored within
            // 2000 ms of the last recorded prepare; clicks at 1000 ms and 2500 ms leave the second
            // one ignored.
            if (currentTimeMillis - WebInterface.lastPrepareWorkTime < 2000) {
                return;
            }
            WebInterface.lastPrepareWorkTime = currentTimeMillis;

            // Runs only when the inherited mappingService exists, there is at least one flow and
            // the service reports endFlow; otherwise the click does nothing.
            if (mappingService != null && !flows.isEmpty() && mappingService.endFlow) {
                ClipboardUtils.copyText(".");
                // 清空mappingService的任务列表
                mappingService.clearTaskList();

                // 构建PPID
                String ppid = Flow.generateJSON(flows, appId, startPid);
                // The page receives the ppid first; the task variable lookup and the start of the
                // run happen afterwards on a background thread.
                if (!TextUtils.isEmpty(ppid)) {
                    // JSONObject.quote turns the JSON into a quoted JavaScript string literal, so
                    // quotes and backslashes inside it cannot break the script.
                    MainPageActivity.webView.evaluateJavascript("javascript:onEditPpidCompleted(" + this.index + ", " + JSONObject.quote(ppid) + ");", s -> Log.d(TAG, "onEditPpid: " + s));
                    // The blocking execute call below does network I/O, which Android does not
                    // allow on the main thread.
                    new Thread(() -> {
                        // 获取采集任务ID
                        if (ppid.contains("$coll_task_id")) {
                            // Only a ppid that refers to $coll_task_id needs the lookup.
                            // try-with-resources closes the response whether or not parsing
                            // succeeds.
                            try (Response response = RxHttp.get("https://collector.example/app-boot/app/pending_task/get_rpa_task")
                                        .addHeader("X-EiHelper-UserId", MainApp.getUserInfo().getUserId())
                                        .addHeader("X-EiHelper-Token", MainApp.getUserInfo().getToken())
                                        .execute()) {
                                if (response.code() == HttpURLConnection.HTTP_OK && response.body() != null) {
                                    String result = response.body().string();
                                    Log.d(TAG, "get_rpa_task onSuccess: " + result);
                                    JSONObject jsonObject = new JSONObject(result);
                                    int code = jsonObject.optInt("code");
                                    JSONObject data = jsonObject.optJSONObject("result");
                                    // Both the HTTP status and the body's code must be 200 with a
                                    // result object; otherwise the variable stays unset and the
                                    // run still starts.
                                    if (code == 200 && data != null) {
                                        int belongTask = data.optInt("belongTask");
                                        mappingService.setCommonVariate("$coll_task_id", String.valueOf(belongTask));
                                    }
                                }
                            } catch (IOException | JSONException e) {
                                // Network or JSON failures are only logged; the simulation goes
                                // ahead without the variable.
                                e.printStackTrace();
                                Log.d(TAG, "get_rpa_task: " + e);
                            }
                        }

                        intent = null;
                        // Reset before starting so the service does not see the previous run's end
                        // state.
                        mappingService.endWork = false;
                        // The run starts only when the accessibility service is running or
                        // bleCheck passes, and then only through the permission check callback.
                        if (MyAccessibilityService.isRunning || WebInterface.bleCheck(this)) {
                            MappingService.getInstance().taskType = -100;
                            WebInterface.permissionCheck(this, () -> mappingService.startWorkGetApp(ppid, appId, true, ""), null);
                        }
                    }).start();
                }
            }
        });

        // 完成
        binding.complete.setOnClickListener(view -> {
            // Unlike simulation, this sends the JSON even when flows is empty, then closes the
            // editor.
            String ppid = Flow.generateJSON(flows, appId, startPid);
            Log.d(TAG, "generateJSON: " + ppid);
            MainPageActivity.webView.evaluateJavascript("javascript:onEditPpidCompleted(" + this.index + ", " + JSONObject.quote(ppid) + ");", s -> Log.d(TAG, "onEditPpid: " + s));
            finish();
        });

        // 编辑当前项
        binding.drawView.setClickListener(flow -> {
            Log.d(TAG, "onClick: " + flow);
            // The background is switched first so the editor that opens shows the page the tapped
            // flow runs on.
            changePageImage(flow);
            switch (flow.getType()) {
                case STEP:
                    editStep = (Step) flow;
                    showAddStep();
                    break;
                case JUDGE:
                    editJudge = (Judge) flow;
                    showAddJudge();
                    break;
                case START:
                    ToastUtils.showShort("请先添加步骤或判断");
                    break;
                case OPERATION:
                    editOperation = (Operation) flow;
                    // Clearing newOperation makes the callbacks, which prefer newOperation, write
                    // into the operation being edited.
                    newOperation = null;
                    // Each operation type reopens its own editor in Operations; image and
                    // coordinate location open fragments instead.
                    switch (editOperation.getOperationType()) {
                        case CLICK:
                            operations.showAddClick();
                            break;
                        case SLEEP:
                            operations.showAddSleep();
                            break;
                        case INPUT_TEXT:
                            operations.showAddInputText();
                            break;
                        case SET_VERIFY:
                            operations.showAddSetVerify();
                            break;
                        case TEXT_LOCATION:
                            operations.showAddTextLoc();
                            break;
                        case SLIDE:
                            operations.showAddSlide();
                            break;
                        case SCROLL:
                            operations.showAddScroll();
                            break;
                        case PAGE_JUMP:
                            operations.showAddPageJump();
                            break;
                        case KEYBOARD:
                            operations.showAddKeyboard();
                            break;
                        case API_CALL:
                            operations.showAddAPI();
                            break;
                        case PUT_MEDIA:
                            operations.showPutMedia();
                            break;
                        case TIP:
                            operations.showAddTip();
                            break;
                        case OPER:
                            operations.showAddOperate();
                            break;
                        case SCREENSHOT:
                            operations.showAddScreenshot();
                            break;
                        case EXTRACT_TEXT:
                            operations.showAddExtractText();
                            break;
                        case AT:
                            operations.showAddAt();
                            break;
                        case INVITATION:
                            operations.showAddInvitation();
                            break;
                        case CLIP:
                            operations.showAddClip();
                            break;
                        case IMAGE_LOCATION:
                            // An edited image location passes its stored fid from the "mlc"
                            // object, so the fragment can show the existing choice. Mode 3 is the
                            // value used for operations here; judges use 1 and area selection uses
                            // 2.
                            JSONObject mlc = editOperation.getJson().optJSONObject("mlc");
                            String fid = null;
                            if (mlc != null && mlc.has("fid")) {
                                fid = mlc.optString("fid");
                            }
                            operations.imageLocation(3, fid);
                            break;
                        case COORDS_LOCATION:
                            operations.coordinateLocation(0);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        });
        // setRect must run before loadPageImage is of use, since changePageImage and the editors
        // read flows.
        setRect();
        loadPageImage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the last cropped image; bitmaps replaced earlier were recycled in returnImage.
        if (selectBitmap != null) {
            selectBitmap.recycle();
        }
    }

    // 从网络加载图片
    private void loadPageImage() {
        // Fetches screenshot paths for the current pid and app, with a 20 s read timeout. A
        // non-empty result replaces the list and shows the first image; an empty result keeps the
        // old images. The list is changed on the main thread, where the editor reads it.
        RxHttp.get("https://collector.example/app-boot/app/native_pages/get_screenshots")
                .addHeader("X-EiHelper-UserId", MainApp.getUserInfo().getUserId())
                .addHeader("X-EiHelper-Token", MainApp.getUserInfo().getToken())
                .readTimeout(20_000) // 设置读取超时为 20秒
                .add("pid", pid)
                .add("appId", appId)
                .asString()
                .subscribe(response -> {
                    Log.d(TAG, "get_screenshots onSuccess: ");
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    if (code == 200) { // 成功加载返回的图片
                        // Each entry is a relative path joined to the server's static prefix
                        // below.
                        JSONArray result = jsonObject.optJSONArray("result");
                        if (result != null && result.length() > 0) {
                            runOnUiThread(() -> {
                                pageImgPaths.clear();
                                for (int i = 0; i < result.length(); i++) {
                                    pageImgPaths.add("https://collector.example/app-boot/sys/common/static/" + result.optString(i));
                                }
                                // The old index may exceed the new list's size, so it restarts at
                                // the first image.
                                imageIndex = 0;
                                setBackground(binding.background);
                            });
                        }
                    } else {
                        // A non-200 body code shows the server's message, when there is one, and
                        // keeps the current images.
                        String message = jsonObject.optString("message");
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtils.showLong(message);
                        }
                    }
                }, throwable -> {
                    // Network failures only show a toast; the current images stay.
                    Log.d(TAG, "get_screenshots onError: " + throwable);
                    ToastUtils.showLong("网络错误");
                });
    }

    // 返回
    @Override
    public void onBackPressed() {
        // Back goes to the first handler that takes it: any BaseFragment, then the full-image
        // overlay, Operations, then the operation, judge and step panels, and last the save
        // dialog.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        boolean backDealed = false;
        for (Fragment fragment : fragments) {
            if (fragment instanceof BaseFragment) {
                // The first fragment that returns true ends the search.
                if (((BaseFragment) fragment).onBackPressed()) {
                    backDealed = true;
                    break;
                }
            }
        }
        if (backDealed) {
            return;
        }

        if (showFullImageBinding != null && showFullImageBinding.getRoot().getVisibility() == View.VISIBLE) {
            // 退出查看大图
            dismissFullImage();
        } else if (operations.onBackPressed()) {
            // operation界面处理返回事件
        } else if (addOperationBinding != null && addOperationBinding.getRoot().getVisibility() == View.VISIBLE) {
            // 从添加操作界面返回（其他界面同理）
            addOperationBinding.back.performClick();
        } else if (addJudgeBinding != null && addJudgeBinding.getRoot().getVisibility() == View.VISIBLE) {
            addJudgeBinding.back1.performClick();
        } else if (addStepBinding != null && addStepBinding.getRoot().getVisibility() == View.VISIBLE) {
            addStepBinding.back.performClick();
        } else {
            // Yes runs the complete button, which sends the JSON and finishes; no finishes without
            // sending anything.
            CommonDialog dialog = new CommonDialog(AddPPIDActivity.this);
            dialog
                    .setMessage("是否保存？")
                    .setPositive("是")
                    .setNegative("否")
                    .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            dialog.dismiss();
                            // 完成
                            binding.complete.performClick();
                        }

                        @Override
                        public void onNegativeClick() {
                            dialog.dismiss();
                            finish();
                        }
                    }).show();
        }
    }

    // 加载背景图
    private void setBackground(ImageView imageView) {
        // Results can arrive after the activity is gone, and Glide rejects loads for a destroyed
        // activity.
        if (!isDestroyed()) {
            // Captured so the callback can tell whether the list or index has moved on since this
            // load started.
            String path = pageImgPaths.get(imageIndex);
            Glide.with(this)
                    .asBitmap()
                    .load(path)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            Log.d(TAG, "onResourceReady: ");
                            // 已换了页面或图片时，晚到的旧图不再覆盖
                            if (imageIndex >= pageImgPaths.size() || !path.equals(pageImgPaths.get(imageIndex))) {
                                return;
                            }
                            // 处理下载的 Bitmap 对象
                            backgroundBitmap = resource;
                            imageView.setImageBitmap(backgroundBitmap);
                            // When the target is the full-image view, the main background shows
                            // the same page too.
                            if (imageView != binding.background) {
                                binding.background.setImageBitmap(backgroundBitmap);
                            }
                        }
                    });
        }
    }

    // 删除选择的项，在删除流程时使用
    private void deleteFlow(Flow flow) {
        // 从流程列表中删除这一项
        flows.remove(flow);

        // Deleting a step also drops every item it contains from the list.
        if (flow.getType() == FlowType.STEP) {
            flows.removeAll(((Step) flow).getContains());
        }

        // 更新列表中所有元素的Index
        stepIndex = 1;
        // Positions are reset to list indices and steps and judges are renumbered 1..n in list
        // order; with steps 1, 2, 3 and step 2 deleted, the old step 3 becomes 2 and stepIndex
        // ends at 3.
        judgeIndex = 1;
        for (int i = 0; i < flows.size(); i++) {
            Flow f = flows.get(i);
            f.setPosition(i);
            switch (f.getType()) {
                case STEP:
                    f.setIndex(String.valueOf(stepIndex++));
                    break;
                case JUDGE:
                    f.setIndex(String.valueOf(judgeIndex++));
                    break;
                default:
                    break;
            }
        }

        // 处理删除这一项之后引起的数据结构变化
        for (Flow f : flows) {
            // Second pass repairs links that still point at the deleted flow.
            switch (f.getType()) {
                case STEP:
                    Step step = (Step) f;
                    // A step that held the flow loses it; when that empties the step, its first is
                    // cleared.
                    step.getContains().remove(flow);
                    if (step.getContains().isEmpty()) {
                        step.setFirst(null);
                    } else {
                        // If the deleted flow was the step's first, the next item left in contains
                        // takes over; with contains [A, B] and A deleted, B becomes first.
                        if (flow.equals(step.getFirst())) {
                            step.setFirst(step.getContains().get(0));
                        }
                    }
                    break;
                case JUDGE:
                    Judge judge = (Judge) f;
                    // A no branch that led to the deleted item now leads to that item's next
                    // (a judge's yes), bridging the gap.
                    if (judge.getNo() == flow) {
                        judge.setNo(flow.getNext());
                    }
                    break;
                default:
                    break;
            }

            // The same bridging is applied to next pointers.
            if (f.getNext() == flow) {
                f.setNext(flow.getNext());
            }
        }
    }

    // 设置绘图区域
    private void setRect() {
        // Replaces the list contents rather than the list, because drawView and the editors share
        // this instance.
        flows.clear();
        flows.addAll(Flow.parseJSON(data));
        // The counters are only incremented here, so they continue from their current values;
        // onCreate calls this once, with both at 1.
        for (Flow flow : flows) {
            switch (flow.getType()) {
                case STEP:
                    stepIndex++;
                    break;
                case JUDGE:
                    judgeIndex++;
                    break;
                default:
                    break;
            }
        }
        // drawView receives the same list instance, so later edits show after each setFlows
        // redraw.
        binding.drawView.setFlows(flows);
    }

    // 初始化布局参数
    public ConstraintLayout.LayoutParams initLayoutParams() {
        // Match-parent size constrained to all four sides of the root, so each overlay covers the
        // whole screen.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        layoutParams.topToTop = binding.getRoot().getId();
        layoutParams.endToEnd = binding.getRoot().getId();
        layoutParams.bottomToBottom = binding.getRoot().getId();
        layoutParams.startToStart = binding.getRoot().getId();
        return layoutParams;
    }

    // 点击查看大图
    public void showFullImage() {
        // Without images there is nothing to index, so the overlay is not shown at all.
        if (pageImgPaths.isEmpty()) {
            return;
        }

        // 移除之前残留的布局
        if (showFullImageBinding != null && showFullImageBinding.getRoot().getParent() != null) {
            binding.getRoot().removeView(showFullImageBinding.getRoot());
            showFullImageBinding = null;
        }
        showFullImageBinding = ShowFullImageBinding.inflate((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // Tapping anywhere on the backdrop closes the overlay.
        showFullImageBinding.getRoot().setOnClickListener(view -> dismissFullImage());

        // 下一张
        showFullImageBinding.next.setOnClickListener(v -> {
            // Wraps around: with 3 images, next from index 2 gives 0, and previous from 0 gives (0
            // - 1 + 3) % 3 = 2.
            imageIndex = (imageIndex + 1) % pageImgPaths.size();
            // setBackground updates both this view and the main background, and sets
            // backgroundBitmap.
            setBackground(showFullImageBinding.fullImage);
        });

        // 上一张
        showFullImageBinding.previous.setOnClickListener(v -> {
            imageIndex = (imageIndex - 1 + pageImgPaths.size()) % pageImgPaths.size();
            setBackground(showFullImageBinding.fullImage);
        });

        // 上传图片
        showFullImageBinding.upload.setOnClickListener(v -> {
            // Single selection without crop or camera; onActivityResult uploads only the first
            // returned path.
            ISListConfig config = new ISListConfig.Builder()
                    // 是否多选
                    .multiSelect(false)
                    // 是否记住上次选中记录
                    .rememberSelected(false)
                    .btnBgColor(Color.GRAY)
                    .btnTextColor(Color.BLUE)
                    // 状态栏颜色
                    .statusBarColor(Color.parseColor("#3F51B5"))
                    // 返回图标ResId
                    .backResId(R.drawable.back_icon)
                    // 标题
                    .title("选择图片")
                    .titleColor(Color.WHITE)
                    .titleBgColor(Color.parseColor("#3F51B5"))
                    .needCrop(false)
                    // 第一个是否显示相机
                    .needCamera(false)
                    // 最大选择图片数量
                    .maxNum(9)
                    .build();

            // 跳转到图片选择器
            ISNav.getInstance().toListActivity(this, config, REQUEST_SELECT_IMAGE);
        });

        // The first image is loaded straight into the overlay, so backgroundBitmap is not changed
        // until the user flips images.
        Glide.with(this).load(pageImgPaths.get(imageIndex)).into(showFullImageBinding.fullImage);
        // The overlay is attached last, after all its listeners are set.
        binding.getRoot().addView(showFullImageBinding.getRoot(), initLayoutParams());
    }

    // 退出查看大图
    private void dismissFullImage() {
        if (showFullImageBinding != null) {
            // Hidden as well as removed, so the visibility check in onBackPressed fails for a
            // binding that is kept after removal.
            showFullImageBinding.getRoot().setVisibility(View.INVISIBLE);
            binding.getRoot().removeView(showFullImageBinding.getRoot());
        }
    }

    // 展示添加步骤按钮
    private void showAddStep() {
        // 移除之前残留的布局
        if (addStepBinding != null && addStepBinding.getRoot().getParent() != null) {
            binding.getRoot().removeView(addStepBinding.getRoot());
            addStepBinding = null;
        }
        // A new binding each time, so the panel starts from its layout defaults and only edit mode
        // refills it.
        addStepBinding = AddStepBinding.inflate((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));

        // 获取所有操作（除了步骤的内容），用于选择放在那一项之前、之后（注意排除自身）
        ArrayList<Flow> allOperation = new ArrayList<>();
        for (Flow flow : flows) {
            if (flow == editStep) {
                continue;
            }
            // Offered positions are the start, steps and judges outside steps; the edited step is
            // skipped so it cannot be placed relative to itself.
            if (flow.getType() == FlowType.START || flow.getType() == FlowType.STEP || (flow.getType() == FlowType.JUDGE && ((Judge) flow).isOutStep())) {
                allOperation.add(flow);
            }
        }

        // 如果editStep不为null，即现在在编辑步骤，展示编辑文本、删除按钮
        if (editStep == null) {
            // Delete is only offered for an existing step.
            addStepBinding.deleteText.setVisibility(View.GONE);
        } else {
            // Edit mode swaps the add wording in the title for the edit wording and refills the
            // description.
            addStepBinding.textView42.setText(addStepBinding.textView42.getText().toString().replace("添加", "编辑"));
            addStepBinding.inputDesc.setText(editStep.getDescription());
        }

        // 点击删除
        addStepBinding.deleteText.setOnClickListener(v -> showDeleteDialog(editStep));

        // 退出添加步骤
        addStepBinding.back.setOnClickListener(v -> dismissAddStep());
        addStepBinding.cancel.setOnClickListener(v -> dismissAddStep());

        // 点击confirm，判断流程走向
        addStepBinding.confirm.setOnClickListener(v -> {
            Step step;
            // A new step takes the next number. An edited step first unhooks itself: any next
            // pointing at it is redirected to its own next, and any judge's no pointing at it is
            // cleared, before it is linked again below.
            if (editStep == null) {
                step = new Step();
                step.setIndex(String.valueOf(stepIndex++));
            } else {
                // 先把原本指向自己的指针改掉
                step = editStep;
                for (Flow flow : flows) {
                    if (flow.getNext() != null && flow.getNext().equals(step)) {
                        flow.setNext(step.getNext());
                    }
                    if (flow.getType() == FlowType.JUDGE) {
                        Judge judge = (Judge) flow;
                        if (judge.getNo() != null && judge.getNo().equals(step)) {
                            judge.setNo(null);
                        }
                    }
                }
            }
            // An empty description leaves the existing one in place.
            if (!TextUtils.isEmpty(addStepBinding.inputDesc.getText())) {
                step.setDescription(addStepBinding.inputDesc.getText().toString());
            }

            // The spinner's adapter was filled from allOperation, so its positions index that
            // list.
            Flow flow = allOperation.get(addStepBinding.positionSpinner.getSelectedItemPosition());
            int index = flows.indexOf(flow);
            // After and after-no share the list insertion; the links differ below.
            if (addStepBinding.afterCheck.isChecked() || addStepBinding.afterNoCheck.isChecked()) {
                if (editStep == null) {
                    // After a step, the new step goes past all the step's contents; a step at
                    // index 4 with 2 items gives index 6, the new step at 7, and positions
                    // renumbered from 8 on.
                    if (flow.getType() == FlowType.STEP) {
                        // 选中步骤时，插入到该步骤包含的所有项之后
                        index += ((Step) flow).getContains().size();
                    }
                    step.setPosition(index + 1);
                    flows.add(index + 1, step);
                    index++;
                    while (++index < flows.size()) {
                        flows.get(index).setPosition(index);
                    }
                } else {
                    // The edited step and its contents are copied out as one block, because
                    // deleteFlow changes flows and its subList would no longer be valid.
                    ArrayList<Flow> editList = new ArrayList<>(flows.subList(editStep.getPosition(), editStep.getPosition() + 1 + editStep.getContains().size()));
                    // deleteFlow renumbers the other steps and judges, so the moved step and the
                    // judges it holds take the next free numbers and no two ids collide.
                    deleteFlow(editStep);
                    // Recomputed after the deletion: the block goes right after the target, or
                    // after the target step's contents.
                    flows.addAll(flows.indexOf(flow) + (flow.getType() == FlowType.STEP ? ((Step) flow).getContains().size() : 0) + 1, editList);
                    for (Flow f : editList) {
                        if (f.getType() == FlowType.STEP) {
                            f.setIndex(String.valueOf(stepIndex++));
                        } else if (f.getType() == FlowType.JUDGE) {
                            f.setIndex(String.valueOf(judgeIndex++));
                        }
                    }
                    // Positions are rewritten from the earlier of the old and new places to the
                    // end of the list.
                    int start = Math.min(editStep.getPosition(), flow.getPosition());
                    while (start < flows.size()) {
                        flows.get(start).setPosition(start++);
                    }
                }
                // After-no: the step takes the judge's old no as its next and becomes the judge's
                // new no.
                if (addStepBinding.afterNoCheck.isChecked()) {
                    Judge judge = (Judge) flow;
                    step.setNext(judge.getNo());
                    judge.setNo(step);
                } else {
                    // After: the step is spliced into the next chain between the target and its
                    // old next.
                    step.setNext(flow.getNext());
                    flow.setNext(step);
                }
            } else if (addStepBinding.preCheck.isChecked()) {
                // Before: the step is inserted only if some offered flow's next is the target;
                // otherwise neither the list nor the links change.
                for (Flow f : allOperation) {
                    if (f.getNext() == flow) {
                        // 把editStep或新步骤插入到flow前
                        if (editStep == null) {
                            step.setPosition(index);
                            flows.add(index, step);
                            while (++index < flows.size()) {
                                flows.get(index).setPosition(index);
                            }
                        } else {
                            // 先将editStep及包含的所有flow从原列表中剪出，再插入flow前，再修改position
                            ArrayList<Flow> editList = new ArrayList<>(flows.subList(editStep.getPosition(), editStep.getPosition() + 1 + editStep.getContains().size()));
                            // The block is cut out first, then the target's index is found again,
                            // since removing earlier items shifts it.
                            flows.removeAll(editList);
                            index = flows.indexOf(flow);
                            flows.addAll(index, editList);
                            index = Math.min(editStep.getPosition(), flow.getPosition());
                            while (index < flows.size()) {
                                flows.get(index).setPosition(index++);
                            }
                        }
                        // Links the found predecessor to the step and the step to the target.
                        f.setNext(step);
                        step.setNext(flow);
                        break;
                    }
                }
            }
            // Redraws with the changed list, then closes the panel.
            binding.drawView.setFlows(flows);
            dismissAddStep();
        });

        // 点击返回
        addStepBinding.back2.setOnClickListener(v -> {
            // Returns from the preview to the form without changing anything.
            addStepBinding.confirmLayout.setVisibility(View.GONE);
            addStepBinding.addStepLayout.setVisibility(View.VISIBLE);
        });

        // 点击下一步
        addStepBinding.complete.setOnClickListener(v -> {
            // A description and a placement are required before the preview is built.
            if (TextUtils.isEmpty(addStepBinding.inputDesc.getText())) {
                ToastUtils.showLong("请输入备注");
            } else if (addStepBinding.radioGroup.getCheckedRadioButtonId() == -1) {
                ToastUtils.showLong("请选择位置");
            } else {
                KeyboardUtils.hideSoftInput(this);
                addStepBinding.confirmLayout.setVisibility(View.VISIBLE);
                addStepBinding.addStepLayout.setVisibility(View.INVISIBLE);
                int selected = addStepBinding.positionSpinner.getSelectedItemPosition();
                // A new step is previewed with the number it will receive, stepIndex.
                addStepBinding.flow3.setText(editStep == null ? "步骤" + stepIndex : editStep.getName());
                Flow flow = allOperation.get(selected);
                // The preview shows target, new step and the target's old next. With nothing after
                // the target, or only the edited step itself, the confirm runs at once and the
                // preview is skipped.
                if (addStepBinding.afterCheck.isChecked()) {
                    addStepBinding.flow1.setText(flow.getName());
                    if (flow.getNext() == null || flow.getNext() == editStep) {
                        addStepBinding.confirm.performClick();
                    } else {
                        addStepBinding.flow2.setText(flow.getNext().getName());
                    }
                } else if (addStepBinding.preCheck.isChecked()) {
                    // The preview needs the predecessor; without one the confirm runs at once.
                    boolean found = false;
                    for (Flow f : allOperation) {
                        if (f.getNext() == flow) {
                            addStepBinding.flow1.setText(f.getName());
                            addStepBinding.flow2.setText(flow.getName());
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        addStepBinding.confirm.performClick();
                    }
                } else if (addStepBinding.afterNoCheck.isChecked()) {
                    addStepBinding.flow1.setText(flow.getName());
                    Judge judge = (Judge) flow;
                    if (judge.getNo() != null) {
                        addStepBinding.flow2.setText(judge.getNo().getName());
                    } else {
                        addStepBinding.confirm.performClick();
                    }
                }
            }
        });

        // 设置添加步骤位置的选项
        ArrayAdapter<Flow> adapter = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item);
        // ArrayAdapter shows each Flow through its toString.
        adapter.addAll(allOperation);
        addStepBinding.positionSpinner.setAdapter(adapter);
        // Options follow the selected name's prefix: the start allows only after, a step allows
        // before and after, and a judge adds after-no and relabels after as after the condition
        // holds.
        addStepBinding.positionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selected = adapter.getItem(position).getName();
                Log.d(TAG, "点击: " + selected);
                if (selected.startsWith("开始")) {
                    hideOptions(addStepBinding.radioGroup, addStepBinding.preCheck, addStepBinding.afterNoCheck);
                    addStepBinding.afterCheck.setText("之后");
                } else if (selected.startsWith("步骤")) {
                    addStepBinding.preCheck.setVisibility(View.VISIBLE);
                    hideOptions(addStepBinding.radioGroup, addStepBinding.afterNoCheck);
                    addStepBinding.afterCheck.setText("之后");
                } else if (selected.startsWith("条件判断")) {
                    addStepBinding.preCheck.setVisibility(View.VISIBLE);
                    addStepBinding.afterNoCheck.setVisibility(View.VISIBLE);
                    addStepBinding.afterCheck.setText("成立之后");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The last item is preselected, and its selection callback then adjusts the visible
        // options.
        addStepBinding.positionSpinner.setSelection(adapter.getCount() - 1);

        binding.getRoot().addView(addStepBinding.getRoot(), initLayoutParams());
    }

    // 退出添加步骤
    private void dismissAddStep() {
        Log.d(TAG, "dismissAddStep: ");
        if (addStepBinding != null) {
            // Hidden before removal so any later visibility check on the kept binding fails.
            addStepBinding.getRoot().setVisibility(View.INVISIBLE);
            binding.getRoot().removeView(addStepBinding.getRoot());
        }
    }

    // 编辑新操作
    public void showAddOperation() {
        // 移除之前残留的布局
        if (addOperationBinding != null && addOperationBinding.getRoot().getParent() != null) {
            binding.getRoot().removeView(addOperationBinding.getRoot());
            addOperationBinding = null;
        }
        // A new binding each time, so no state from an earlier add or edit remains.
        addOperationBinding = AddOperationBinding.inflate((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));

        // 已有的操作（可供选择位于其之前、之后的流程）
        flowArrayList = new ArrayList<>();
        // Offered positions are operations, judges inside steps, and steps that are empty or hold
        // only the edited operation; the start, judges outside steps and the edited operation
        // itself are left out.
        for (Flow flow : flows) {
            if (flow.getType() == FlowType.STEP) {
                Step step = (Step) flow;
                // 只保留空步骤，或步骤中只有当前编辑的操作
                if (!step.getContains().isEmpty() && !(step.getContains().size() == 1 && step.getContains().contains(editOperation))) {
                    continue;
                }
            } else if (flow.getType() != FlowType.OPERATION && (flow.getType() != FlowType.JUDGE || ((Judge) flow).isOutStep())) {
                continue;
            }
            if (!flow.equals(editOperation)) {
                flowArrayList.add(flow);
            }
        }

        // 如果editOperation不为null，即现在在编辑操作，展示备注信息
        if (editOperation != null) {
            // Only the description is restored; the placement fields are not used when editing.
            addOperationBinding.inputDesc.setText(editOperation.getDescription());
        }

        // 查看大图
        addOperationBinding.viewFullImage.setOnClickListener(v -> showFullImage());

        // 点击返回
        addOperationBinding.back.setOnClickListener(v -> dismissAddOperation());
        // Both back buttons and cancel close the panel without changing flows.
        addOperationBinding.back1.setOnClickListener(v -> dismissAddOperation());

        // 点击取消
        addOperationBinding.cancel.setOnClickListener(v -> dismissAddOperation());

        // 点击添加操作
        addOperationBinding.confirm.setOnClickListener(v -> addOperationBinding.selectOperationTypeLayout.setVisibility(View.VISIBLE));

        // 从确认界面返回
        addOperationBinding.back2.setOnClickListener(v -> {
            addOperationBinding.confirmLayout.setVisibility(View.GONE);
            addOperationBinding.addOperationLayout.setVisibility(View.VISIBLE);
        });

        // 点击下一步
        addOperationBinding.complete.setOnClickListener(v -> {
            // A description and a placement are required before the preview.
            if (TextUtils.isEmpty(addOperationBinding.inputDesc.getText())) {
                ToastUtils.showLong("请输入备注");
            } else if (addOperationBinding.radioGroup.getCheckedRadioButtonId() == -1) {
                ToastUtils.showLong("请选择位置");
            } else {
                KeyboardUtils.hideSoftInput(this);
                int position = addOperationBinding.positionSpinner.getSelectedItemPosition();
                Flow flow = flowArrayList.get(position);
                // Switches the background to the page at the chosen spot before the operation's
                // editor opens.
                changePageImage(flow);
                if (addOperationBinding.afterCheck.isChecked()) {
                    addOperationBinding.flow1.setText(flow.getName());
                    // After a step means inside it here; that, or a target with no next, skips the
                    // preview and opens the type chooser at once.
                    if (flow.getType() == FlowType.STEP || flow.getNext() == null) {
                        addOperationBinding.confirm.performClick();
                        return;
                    } else {
                        addOperationBinding.flow2.setText(flow.getNext().getName());
                    }
                } else if (addOperationBinding.preCheck.isChecked()) {
                    // For before, the preview needs a predecessor whose next is the target;
                    // without one the type chooser opens at once.
                    boolean found = false;
                    for (Flow f : flowArrayList) {
                        if (f.getNext() == flow) {
                            addOperationBinding.flow1.setText(f.getName());
                            addOperationBinding.flow2.setText(flow.getName());
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        addOperationBinding.confirm.performClick();
                        return;
                    }
                } else if (addOperationBinding.afterNoCheck.isChecked()) {
                    addOperationBinding.flow1.setText(flow.getName());
                    Judge judge = (Judge) flow;
                    if (judge.getNo() == null) {
                        addOperationBinding.confirm.performClick();
                        return;
                    } else {
                        addOperationBinding.flow2.setText(judge.getNo().getName());
                    }
                }
                // Shows the preview: target, new operation and the flow on the other side.
                addOperationBinding.confirmLayout.setVisibility(View.VISIBLE);
                addOperationBinding.addOperationLayout.setVisibility(View.INVISIBLE);
                // In add mode newOperation has no type yet at this point, so its name is whatever
                // a fresh Operation reports.
                addOperationBinding.flow3.setText(editOperation == null ? newOperation.getName() : editOperation.getName());
            }
        });

        // 设置添加操作位置的选项
        ArrayAdapter<Flow> adapter = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item);
        // Positions index flowArrayList, which both complete and addOperation read.
        adapter.addAll(flowArrayList);
        addOperationBinding.positionSpinner.setAdapter(adapter);
        addOperationBinding.positionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selected = adapter.getItem(position).getName();
                Log.d(TAG, "点击: " + selected);
                // A step allows only inside; a judge allows before, after it holds and after-no;
                // other flows allow before and after.
                if (selected.startsWith("步骤")) {
                    hideOptions(addOperationBinding.radioGroup, addOperationBinding.preCheck, addOperationBinding.afterNoCheck);
                    addOperationBinding.afterCheck.setText("之内");
                } else if (selected.startsWith("条件判断")) {
                    addOperationBinding.preCheck.setVisibility(View.VISIBLE);
                    addOperationBinding.afterNoCheck.setVisibility(View.VISIBLE);
                    addOperationBinding.afterCheck.setText("成立之后");
                } else {
                    addOperationBinding.preCheck.setVisibility(View.VISIBLE);
                    hideOptions(addOperationBinding.radioGroup, addOperationBinding.afterNoCheck);
                    addOperationBinding.afterCheck.setText("之后");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Preselecting the last item fires the selection callback that sets the options.
        addOperationBinding.positionSpinner.setSelection(adapter.getCount() - 1);

        // Each type button hides the chooser and opens that type's editor in Operations.
        addOperationBinding.udSlide.setOnClickListener(view -> {
            addOperationBinding.selectOperationTypeLayout.setVisibility(View.INVISIBLE);
            operations.showAddSlide();
        });
        addOperationBinding.lrSlide.setOnClickListener(view -> {
            addOperationBinding.selectOperationTypeLayout.setVisibility(View.INVISIBLE);
            operations.showAddScroll();
        });
        addOperationBinding.sleep.setOnClickListener(view -> {
            addOperationBinding.selectOperationTypeLayout.setVisibility(View.INVISIBLE);
            operations.showAddSleep();
        });
        addOperationBinding.keyboard.setOnClickListener(view -> {
            addOperationBinding.selectOperationTypeLayout.setVisibility(View.INVISIBLE);
            operations.showAddKeyboard();
        });
        addOperationBinding.pageJump.setOnClickListener(view -> {
            addOperationBinding.selectOperationTypeLayout.setVisibility(View.INVISIBLE);
            operations.showAddPageJump();
        });
        addOperationBinding.inputText.setOnClickListener(view -> {
            addOperationBinding.selectOperationTypeLayout.setVisibility(View.INVISIBLE);
            operations.showAddInputText();
        });
        addOperationBinding.setVerify.setOnClickListener(view -> {
            addOperationBinding.selectOperationTypeLayout.setVisibility(View.INVISIBLE);
            operations.showAddSetVerify();
        });
        addOperationBinding.api.setOnClickListener(view -> {
            addOperationBinding.selectOperationTypeLayout.setVisibility(View.INVISIBLE);
            operations.showAddAPI();
        });
        addOperationBinding.putMedia.setOnClickListener(view -> {
            addOperationBinding.selectOperationTypeLayout.setVisibility(View.INVISIBLE);
            operations.showPutMedia();
        });
        addOperationBinding.coorLoc.setOnClickListener(view -> {
            addOperationBinding.selectOperationTypeLayout.setVisibility(View.INVISIBLE);
            // The type is set here because returnLocationImage builds JSON only for
            // COORDS_LOCATION.
            newOperation.setOperationType(OperationType.COORDS_LOCATION);
            operations.coordinateLocation(0);
        });
        addOperationBinding.imageLoc.setOnClickListener(view -> {
            addOperationBinding.selectOperationTypeLayout.setVisibility(View.INVISIBLE);
            // The type is set here because addOperation handles the image only for IMAGE_LOCATION;
            // a new operation has no fid to pass.
            newOperation.setOperationType(OperationType.IMAGE_LOCATION);
            operations.imageLocation(3, null);
        });
        addOperationBinding.textLoc.setOnClickListener(view -> {
            addOperationBinding.selectOperationTypeLayout.setVisibility(View.INVISIBLE);
            operations.showAddTextLoc();
        });
        addOperationBinding.click.setOnClickListener(view -> {
            addOperationBinding.selectOperationTypeLayout.setVisibility(View.INVISIBLE);
            operations.showAddClick();
        });
        addOperationBinding.extractText.setOnClickListener(view -> {
            addOperationBinding.selectOperationTypeLayout.setVisibility(View.INVISIBLE);
            operations.showAddExtractText();
        });
        addOperationBinding.screenshot.setOnClickListener(view -> {
            addOperationBinding.selectOperationTypeLayout.setVisibility(View.INVISIBLE);
            operations.showAddScreenshot();
        });
        addOperationBinding.tip.setOnClickListener(view -> {
            addOperationBinding.selectOperationTypeLayout.setVisibility(View.INVISIBLE);
            operations.showAddTip();
        });
        addOperationBinding.operate.setOnClickListener(view -> {
            addOperationBinding.selectOperationTypeLayout.setVisibility(View.INVISIBLE);
            operations.showAddOperate();
        });
        addOperationBinding.at.setOnClickListener(view -> {
            addOperationBinding.selectOperationTypeLayout.setVisibility(View.INVISIBLE);
            operations.showAddAt();
        });
        addOperationBinding.clip.setOnClickListener(view -> {
            addOperationBinding.selectOperationTypeLayout.setVisibility(View.INVISIBLE);
            operations.showAddClip();
        });
        addOperationBinding.invitation.setOnClickListener(view -> {
            addOperationBinding.selectOperationTypeLayout.setVisibility(View.INVISIBLE);
            operations.showAddInvitation();
        });
        addOperationBinding.closeSelect.setOnClickListener(view -> addOperationBinding.selectOperationTypeLayout.setVisibility(View.GONE));

        // Three extra operation types are shown only for user status above 2.
        if (MainApp.getUserInfo().getStatus() > 2) {
            addOperationBinding.screenshot.setVisibility(View.VISIBLE);
            addOperationBinding.setVerify.setVisibility(View.VISIBLE);
            addOperationBinding.clip.setVisibility(View.VISIBLE);
        }

        binding.getRoot().addView(addOperationBinding.getRoot(), initLayoutParams());
    }

    // 退出添加操作
    private void dismissAddOperation() {
        if (addOperationBinding != null) {
            addOperationBinding.getRoot().setVisibility(View.INVISIBLE);
            binding.getRoot().removeView(addOperationBinding.getRoot());
        }
    }

    public void addOperation() {
        // Editing keeps the operation's place; only the image handling and redraw below apply to
        // it.
        Operation operation = editOperation == null ? newOperation : editOperation;

        // 编辑项：位置不变
        // 新增项：与选中项位置进行比较
        if (editOperation == null) {
            // The spinner position indexes flowArrayList from the same showAddOperation call.
            int position = addOperationBinding.positionSpinner.getSelectedItemPosition();
            Flow flow = flowArrayList.get(position);
            // The description is taken only in add mode; editors for existing operations handle
            // theirs.
            if (!TextUtils.isEmpty(addOperationBinding.inputDesc.getText())) {
                operation.setDescription(addOperationBinding.inputDesc.getText().toString());
            }
            // From here position is the target's index in flows.
            position = flows.indexOf(flow);
            if (addOperationBinding.afterCheck.isChecked() || addOperationBinding.afterNoCheck.isChecked()) {
                // After and after-no both put the operation right after the target in the list.
                flows.add(position + 1, operation);
                // After-no: the operation takes the judge's old no as its next and becomes the new
                // no.
                if (addOperationBinding.afterNoCheck.isChecked()) {
                    Judge judge = (Judge) flow;
                    operation.setNext(judge.getNo());
                    judge.setNo(operation);
                } else {
                    // While adding, offered steps are empty, so the operation becomes the step's
                    // only item and its first.
                    if (flow.getType() == FlowType.STEP) {
                        Step step = (Step) flow;
                        step.add(operation);
                        step.setFirst(operation);
                        operation.setStep(step);
                    } else {
                        // Otherwise it is spliced into the next chain after the target.
                        operation.setNext(flow.getNext());
                        flow.setNext(operation);
                    }
                }
            } else if (addOperationBinding.preCheck.isChecked()) {
                // Before: the predecessor is whichever offered flow has the target as next or as a
                // judge's no; that link is moved to the new operation.
                boolean found = false;
                for (Flow f : flowArrayList) {
                    if (f.getNext() == flow) {
                        f.setNext(operation);
                        found = true;
                        break;
                    }
                    if (f.getType() == FlowType.JUDGE) {
                        Judge judge = (Judge) f;
                        if (judge.getNo() == flow) {
                            judge.setNo(operation);
                            found = true;
                            break;
                        }
                    }
                }
                if (!found) {
                    // No predecessor means the target heads its step, so the new operation becomes
                    // first. Steps never reach here because the before option is hidden for them.
                    Step step = flow.getType() == FlowType.OPERATION ? ((Operation) flow).getStep() : ((Judge) flow).getStep();
                    step.setFirst(operation);
                }
                // List insertion at the target's old index puts the operation right before it.
                flows.add(position, operation);
                operation.setNext(flow);
            }
            // Every position is rewritten, since the insertion shifts all later items.
            for (int i = 0; i < flows.size(); i++) {
                flows.get(i).setPosition(i);
            }

            if (flow.getType() != FlowType.STEP) {
                Step step = flow.getType() == FlowType.OPERATION ? ((Operation) flow).getStep() : ((Judge) flow).getStep();
                // Also recorded in the step's contents next to the target; with contains [A, B]
                // and target B, after gives [A, B, op] and before gives [A, op, B].
                step.add(step.getContains().indexOf(flow) + (addOperationBinding.preCheck.isChecked() ? 0 : 1), operation);
                operation.setStep(step);
            }
        }

        // 图像定位处理图像
        if (operation.getOperationType() == OperationType.IMAGE_LOCATION) {
            // With a cropped image, a background thread gets an image id from ThriftUtil and, when
            // one comes back, sets JSON holding imid plus any tag, type and fid.
            if (selectBitmap != null) {
                new Thread(() -> {
                    JSONObject json = new JSONObject();
                    JSONObject mlc = new JSONObject();
                    try {
                        String jsonString = ThriftUtil.getImageId(selectBitmap);
                        Log.d(TAG, "getImageId: " + jsonString);
                        if (jsonString != null) {
                            JSONObject jsonObject = new JSONObject(jsonString);
                            if (jsonObject.has("imgId")) {
                                String imgId = jsonObject.optString("imgId");
                                mlc.put("imid", imgId);
                                if (tagName != null) {
                                    mlc.put("tgid", tagName);
                                    mlc.put("type", locType);
                                }
                                if (fid != null) {
                                    mlc.put("fid", fid);
                                }
                                // The key comes from the operation type.
                                json.put(operation.convertTypeToJsonField(), mlc);
                                operation.setJson(json);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }).start();
            }
            // With a tag, JSON without imid is also set at once on this thread; each setJson call
            // replaces the operation's JSON.
            if (tagName != null) {
                JSONObject json = new JSONObject();
                JSONObject mlc = new JSONObject();
                try {
                    mlc.put("tgid", tagName);
                    mlc.put("type", locType);
                    if (fid != null) {
                        mlc.put("fid", fid);
                    }
                    json.put(operation.convertTypeToJsonField(), mlc);
                    operation.setJson(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Redraws and closes the panel in both add and edit mode.
        binding.drawView.setFlows(flows);
        dismissAddOperation();
    }

    // 判断显示的条件位置列表
    private void showJudgeLocView(ArrayList<Flow> flowArrayList, ArrayAdapter<Flow> adapter) {
        // Offered positions for a judge are operations, judges and empty steps.
        flowArrayList.clear();
        for (Flow f : flows) {
            if (f.getType() == FlowType.OPERATION || f.getType() == FlowType.JUDGE || (f.getType() == FlowType.STEP && ((Step) f).getContains().isEmpty())) {
                flowArrayList.add(f);
            }
        }
        // With nothing to offer, only a toast shows and the location layout stays hidden.
        if (flowArrayList.isEmpty()) {
            ToastUtils.showLong("当前没有可添加的位置");
        } else {
            adapter.clear();
            adapter.addAll(flowArrayList);
            // Preselects the last item; the spinner's adapter must already be set for this, as the
            // existing note at the call says.
            addJudgeBinding.positionSpinner.setSelection(adapter.getCount() - 1);
            addJudgeBinding.judgeLocLayout.setVisibility(View.VISIBLE);
        }
    }

    // 展示添加判断
    private void showAddJudge() {
        // 移除之前残留的布局
        if (addJudgeBinding != null && addJudgeBinding.getRoot().getParent() != null) {
            // Drops a panel still attached from an earlier open.
            binding.getRoot().removeView(addJudgeBinding.getRoot());
            addJudgeBinding = null;
        }
        // flowArrayList holds positions for a new judge, and branchFlowArrayList the targets
        // offered for the yes and no branches. Both spinners share branchFlowAdapter, which ends
        // with a placeholder entry that has no index in branchFlowArrayList.
        addJudgeBinding = AddJudgeBinding.inflate((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // 其他选图留下的图像和标签不属于这个判断
        selectBitmap = null;
        tagName = null;

        // 获取所有操作，用于选择放在那一项之前、之后（注意排除自身）
        ArrayList<Flow> flowArrayList = new ArrayList<>();
        // Filled in complete1 once the position and condition are chosen.
        ArrayList<Flow> branchFlowArrayList = new ArrayList<>();

        // 位置选项的适配器
        ArrayAdapter<Flow> adapter = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item);

        ArrayAdapter<Flow> branchFlowAdapter = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item);

        // 点击基于文本判断
        addJudgeBinding.baseText.setOnClickListener(v -> addJudgeBinding.textLocLayout.getRoot().setVisibility(View.VISIBLE));

        // Edit mode opens the type step at once, shows the description field and restores the
        // saved condition.
        if (editJudge == null) {
            addJudgeBinding.deleteText.setVisibility(View.GONE);
        } else {
            addJudgeBinding.textView48.setText(addJudgeBinding.textView48.getText().toString().replace("添加", "编辑"));
            addJudgeBinding.textView49.setText(addJudgeBinding.textView49.getText().toString().replace("添加", "编辑"));
            addJudgeBinding.judgeTypeLayout.setVisibility(View.VISIBLE);
            addJudgeBinding.textView84.setVisibility(View.VISIBLE);
            addJudgeBinding.description.setVisibility(View.VISIBLE);

            addJudgeBinding.description.setText(editJudge.getDescription());

            // 显示原来的判断条件
            JSONObject condition = editJudge.getCondition();

            // The condition key decides the restored type: tlc is text, mlc is image, comp is
            // comparison, same is same picture.
            if (condition.has("tlc")) {
                addJudgeBinding.baseText.setChecked(true);
                // 获取tlc对象
                JSONObject tlc = condition.optJSONObject("tlc");
                if (tlc != null) {
                    addJudgeBinding.textLocLayout.locationText.setText(tlc.optString("t"));
                    // w 0 checks bottom-to-top; saving writes 1 only when top-to-bottom is
                    // checked, so the pair round-trips.
                    if (tlc.optInt("w") == 0) {
                        addJudgeBinding.textLocLayout.bottomToTop.setChecked(true);
                    }
                    if (tlc.optInt("s") == 1) {
                        addJudgeBinding.textLocLayout.isSmartMatch.setChecked(true);
                    }
                    // order 1 and 2 map to the two order options; other values leave both
                    // unchecked.
                    if (tlc.optInt("order") == 1) {
                        addJudgeBinding.textLocLayout.isOrder.setChecked(true);
                    } else if (tlc.optInt("order") == 2) {
                        addJudgeBinding.textLocLayout.resetPos.setChecked(true);
                    }
                    if (tlc.has("pa")) {
                        JSONObject pa = tlc.optJSONObject("pa");
                        if (pa != null) {
                            // Restores the saved area into selectRect so saving again keeps it,
                            // unless a new area is chosen.
                            selectRect = new int[]{pa.optInt("x"), pa.optInt("y"), pa.optInt("w"), pa.optInt("h")};
                            addJudgeBinding.textLocLayout.selectArea.setChecked(true);
                        }
                    }
                }
            } else if (condition.has("mlc")) {
                // Only the choice is restored; the fid is read again when the image option is
                // clicked.
                JSONObject mlc = condition.optJSONObject("mlc");
                if (mlc != null) {
                    addJudgeBinding.baseImage.setChecked(true);
                }
            } else if (condition.has("comp")) {
                JSONObject comp = condition.optJSONObject("comp");
                if (comp != null) {
                    addJudgeBinding.baseNum.setChecked(true);
                    addJudgeBinding.varA.setText(comp.optString("a"));
                    addJudgeBinding.varB.setText(comp.optString("b"));
                    // Type 1 checks bigger and 2 smaller; any other value leaves the layout's
                    // default.
                    int compType = comp.optInt("type");
                    if (compType == 1) {
                        addJudgeBinding.bigger.setChecked(true);
                    } else if (compType == 2) {
                        addJudgeBinding.smaller.setChecked(true);
                    }
                }
            } else if (condition.has("same")) {
                JSONObject same = condition.optJSONObject("same");
                if (same != null) {
                    addJudgeBinding.samePic.setChecked(true);
                    addJudgeBinding.picVar.setText(same.optString("var"));
                }
            }
        }

        // 点击删除
        addJudgeBinding.deleteText.setOnClickListener(v -> showDeleteDialog(editJudge));

        // 设置条件位置的选项，先于 showJudgeLocView 选中最后一项
        addJudgeBinding.positionSpinner.setAdapter(adapter);
        // Runs in edit mode too, though an edited judge's position is not changed.
        showJudgeLocView(flowArrayList, adapter);

        // 点击完成条件添加
        addJudgeBinding.complete2.setOnClickListener(v -> {
            // A new judge gets a placement preview; an edited one saves at once.
            if (editJudge == null) {
                addJudgeBinding.confirmLayout.setVisibility(View.VISIBLE);

                int selected = addJudgeBinding.positionSpinner.getSelectedItemPosition();

                // The preview name uses judgeIndex, the number the judge will get.
                addJudgeBinding.flow3.setText("条件判断" + judgeIndex);

                Flow flow = flowArrayList.get(selected);
                if (addJudgeBinding.afterCheck.isChecked()) {
                    addJudgeBinding.flow1.setText(flow.getName());
                    // Inside a step, or after a flow with no next, there is nothing to show on the
                    // other side, so the save runs at once.
                    if (flow.getType() == FlowType.STEP || flow.getNext() == null) {
                        addJudgeBinding.confirm2.performClick();
                    } else {
                        addJudgeBinding.flow2.setText(flow.getNext().getName());
                    }
                } else if (addJudgeBinding.preCheck.isChecked()) {
                    boolean found = false;
                    for (Flow f : flowArrayList) {
                        if (f.getNext() == flow) {
                            addJudgeBinding.flow1.setText(f.getName());
                            addJudgeBinding.flow2.setText(flow.getName());
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        addJudgeBinding.confirm2.performClick();
                    }
                } else {
                    // The remaining option is after-no; an empty no skips the preview.
                    addJudgeBinding.flow1.setText(flow.getName());
                    Judge judge = (Judge) flow;
                    if (judge.getNo() != null) {
                        addJudgeBinding.flow2.setText(judge.getNo().getName());
                    } else {
                        addJudgeBinding.confirm2.performClick();
                    }
                }
            } else {
                addJudgeBinding.confirm2.performClick();
            }

        });

        // 点击返回
        addJudgeBinding.back4.setOnClickListener(v -> addJudgeBinding.confirmLayout.setVisibility(View.GONE));

        // 点击取消
        addJudgeBinding.cancel2.setOnClickListener(v -> dismissAddJudge());

        // 完成
        addJudgeBinding.confirm2.setOnClickListener(v -> {
            // Saves a new judge or the edited one in place.
            Judge judge;
            if (editJudge == null) {
                judge = new Judge();
            } else {
                judge = editJudge;
            }

            // Only a new judge takes a number; each path reads its own description field.
            if (editJudge == null) {
                // 获取judge编号
                judge.setIndex(String.valueOf(judgeIndex++));
                // 填写judge文字描述
                if (!TextUtils.isEmpty(this.addJudgeBinding.inputDesc.getText())) {
                    judge.setDescription(this.addJudgeBinding.inputDesc.getText().toString());
                }
            } else {
                // 对于判断条件的编辑，暂不支持改变位置
                if (!TextUtils.isEmpty(this.addJudgeBinding.description.getText())) {
                    judge.setDescription(this.addJudgeBinding.description.getText().toString());
                }
            }

            // 设置yes和no
            if (addJudgeBinding.yesSpinner.getSelectedItemPosition() < branchFlowArrayList.size()) {
                judge.setYes(branchFlowArrayList.get(addJudgeBinding.yesSpinner.getSelectedItemPosition()));
            } else {
                judge.setYes(null);
            }

            if (addJudgeBinding.noSpinner.getSelectedItemPosition() < branchFlowArrayList.size()) {
                judge.setNo(branchFlowArrayList.get(addJudgeBinding.noSpinner.getSelectedItemPosition()));
            } else {
                judge.setNo(null);
            }

            // condition is shared by the background thread and the tag path below.
            JSONObject json = new JSONObject();
            JSONObject condition = new JSONObject();
            // An image condition uses the same two writes as addOperation: a background image id
            // lookup that adds imid, and an immediate tag-only condition.
            if (addJudgeBinding.baseImage.isChecked()) {
                if (selectBitmap != null) {
                    new Thread(() -> {
                        try {
                            String jsonString = ThriftUtil.getImageId(selectBitmap);
                            Log.d(TAG, "getImageId: " + jsonString);
                            if (jsonString != null) {
                                JSONObject jsonObject = new JSONObject(jsonString);
                                if (jsonObject.has("imgId")) {
                                    String imgId = jsonObject.optString("imgId");
                                    condition.put("imid", imgId);
                                    if (tagName != null) {
                                        condition.put("tgid", tagName);
                                        condition.put("type", locType);
                                    }
                                    if (fid != null) {
                                        condition.put("fid", fid);
                                    }
                                    json.put("mlc", condition);
                                    judge.setCondition(json);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }).start();
                }
                if (tagName != null) {
                    try {
                        condition.put("tgid", tagName);
                        condition.put("type", locType);
                        if (fid != null) {
                            condition.put("fid", fid);
                        }
                        json.put("mlc", condition);
                        judge.setCondition(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (addJudgeBinding.baseText.isChecked()) {
                try {
                    condition.put("t", addJudgeBinding.textLocLayout.locationText.getText().toString());
                    // 1 means top to bottom, 0 bottom to top.
                    condition.put("w", addJudgeBinding.textLocLayout.topToBottom.isChecked() ? 1 : 0);
                    // The area is added only when selected and a rectangle has come back through
                    // returnRect.
                    if (addJudgeBinding.textLocLayout.selectArea.isChecked() && selectRect != null) {
                        JSONObject pa = new JSONObject();
                        pa.put("x", selectRect[0]);
                        pa.put("y", selectRect[1]);
                        pa.put("w", selectRect[2]);
                        pa.put("h", selectRect[3]);
                        condition.put("pa", pa);
                    }
                    if (addJudgeBinding.textLocLayout.isSmartMatch.isChecked()) {
                        condition.put("s", 1);
                    }
                    if (addJudgeBinding.textLocLayout.isOrder.isChecked()) {
                        condition.put("order", 1);
                    } else if (addJudgeBinding.textLocLayout.resetPos.isChecked()) {
                        condition.put("order", 2);
                    }
                    json.put("tlc", condition);
                    judge.setCondition(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (addJudgeBinding.baseNum.isChecked()) {
                try {
                    // 0 is equal, 1 bigger, anything else 2.
                    condition.put("type", addJudgeBinding.equal.isChecked() ? 0 : (addJudgeBinding.bigger.isChecked() ? 1 : 2));
                    condition.put("a", addJudgeBinding.varA.getText());
                    condition.put("b", addJudgeBinding.varB.getText());
                    json.put("comp", condition);
                    judge.setCondition(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (addJudgeBinding.samePic.isChecked()) {
                try {
                    // The picture variable is stored under same.var.
                    condition.put("var", addJudgeBinding.picVar.getText());
                    json.put("same", condition);
                    judge.setCondition(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // 如果是新添加的判断，自动生成以下数据
            if (editJudge == null) {
                // 获取要判断插入位置的Flow
                int selectedItemPosition = addJudgeBinding.positionSpinner.getSelectedItemPosition();
                // Placement happens only for a new judge; an edited judge keeps its place.
                Flow selectedFlow = flowArrayList.get(selectedItemPosition);

                int index = flows.indexOf(selectedFlow);
                // Next to a judge outside steps, the new judge is outside steps too.
                judge.setOutStep(selectedFlow.getType() == FlowType.JUDGE && ((Judge) selectedFlow).isOutStep());
                // After a step, the judge becomes the step's first item; after an in-step flow, it
                // follows that flow in the step's contents.
                if (addJudgeBinding.afterCheck.isChecked() || addJudgeBinding.afterNoCheck.isChecked()) {
                    // 插入到选择的位置之后
                    if (selectedFlow.getType() == FlowType.STEP) {
                        // 选择的是步骤时，判断作为步骤的首项
                        Step step = (Step) selectedFlow;
                        judge.setStep(step);// 设置judge所属步骤
                        step.add(judge);
                        step.setFirst(judge);
                    } else {
                        if (!judge.isOutStep()) {
                            Step step = selectedFlow.getType() == FlowType.OPERATION ? ((Operation) selectedFlow).getStep() : ((Judge) selectedFlow).getStep();
                            judge.setStep(step);// 设置judge所属步骤
                            step.add(step.getContains().indexOf(selectedFlow) + 1, judge);
                        }
                    }
                    // A target at index 5 puts the judge at 6, and positions are renumbered from
                    // 7.
                    judge.setPosition(index + 1);
                    flows.add(index + 1, judge);

                    // 每一项Flow的位置信息应当进行更改
                    for (int i = index + 2; i < flows.size(); i++) {
                        flows.get(i).setPosition(i);
                    }

                    // After-no makes the new judge the selected judge's no; the new judge's own
                    // yes and no came from the spinners above.
                    if (addJudgeBinding.afterNoCheck.isChecked()) {
                        // 设置选择的位置的Flow no为判断
                        Judge selectedJudge = (Judge) selectedFlow;
                        selectedJudge.setNo(judge);
                    } else {
                        // After a step nothing links to the judge by next; it is reached as the
                        // step's first.
                        if (selectedFlow.getType() != FlowType.STEP) {
                            selectedFlow.setNext(judge);
                        }
                    }
                } else if (addJudgeBinding.preCheck.isChecked()) {
                    // Before: the predecessor's next moves to the new judge; found stays false
                    // when the target has none.
                    boolean found = false;
                    for (Flow f : flowArrayList) {
                        // 逐一比较选择的Flow位置与Flow列表中的Flow next
                        if (f.getNext() != null && f.getNext() == selectedFlow) {
                            f.setNext(judge);
                            found = true;
                            break;
                        }
                    }

                    // List insertion at the target's old index, then renumbering of everything
                    // after it.
                    judge.setPosition(index);
                    flows.add(index, judge);
                    // 每一项Flow的位置信息应当进行更改
                    for (int i = index + 1; i < flows.size(); i++) {
                        flows.get(i).setPosition(i);
                    }

                    // An in-step judge goes before the target in the step's contents and becomes
                    // first when no predecessor was found.
                    if (selectedFlow.getType() != FlowType.STEP && !judge.isOutStep()) {
                        Step step = selectedFlow.getType() == FlowType.OPERATION ? ((Operation) selectedFlow).getStep() : ((Judge) selectedFlow).getStep();
                        // 设置judge所属步骤
                        judge.setStep(step);
                        step.add(step.getContains().indexOf(selectedFlow), judge);

                        // 列表中没找到Flow, 可能为首项，直接为步骤first赋值
                        if (!found) {
                            step.setFirst(judge);
                        }
                    }
                }
            }
            // Redraws and closes the panel for both new and edited judges.
            binding.drawView.setFlows(flows);
            dismissAddJudge();
        });

        // 退出条件添加页面
        addJudgeBinding.back1.setOnClickListener(v -> dismissAddJudge());

        // 点击返回
        addJudgeBinding.back2.setOnClickListener(v -> {
            // Edit mode opened at the type layout, so back closes the whole panel there.
            if (editJudge == null) {
                addJudgeBinding.judgeTypeLayout.setVisibility(View.INVISIBLE);
            } else {
                dismissAddJudge();
            }
        });

        // 退出完成判断趋势页面
        addJudgeBinding.back3.setOnClickListener(v -> addJudgeBinding.judgeTrendLayout.setVisibility(View.INVISIBLE));

        // 点击下一步
        addJudgeBinding.complete.setOnClickListener(v -> {
            // A description and a placement are required before choosing the condition type.
            if (TextUtils.isEmpty(addJudgeBinding.inputDesc.getText())) {
                ToastUtils.showLong("请输入备注");
            } else if (addJudgeBinding.radioGroup.getCheckedRadioButtonId() == -1) {
                ToastUtils.showLong("请选择位置");
            } else {
                KeyboardUtils.hideSoftInput(this);
                addJudgeBinding.judgeTypeLayout.setVisibility(View.VISIBLE);
            }
        });

        // 点击完成判断类型
        addJudgeBinding.complete1.setOnClickListener(v -> {
            // An image condition needs a cropped image or a tag (an edited image judge keeps its
            // own), and a text condition needs non-empty text. Comparison and same-picture
            // conditions pass unchecked.
            if ((addJudgeBinding.baseImage.isChecked() && (selectBitmap == null && tagName == null) && (editJudge == null || !editJudge.getCondition().has("mlc"))) || (addJudgeBinding.baseText.isChecked() && TextUtils.isEmpty(addJudgeBinding.textLocLayout.locationText.getText()))) {
                ToastUtils.showLong("请设置条件");
            } else {
                // Branch targets are rebuilt on each pass, so the spinners reflect the current
                // flows.
                addJudgeBinding.judgeTrendLayout.setVisibility(View.VISIBLE);
                branchFlowAdapter.clear();
                branchFlowArrayList.clear();
                if (editJudge == null) {
                    Step judgeStep = null;
                    for (Flow flow : flows) {
                        if (flow.getType() == FlowType.STEP) {
                            Step step = (Step) flow;
                            // The step containing the chosen position supplies the branch targets;
                            // a chosen step is not in any contents, so then only the placeholder
                            // is offered.
                            if (step.getContains().contains(flowArrayList.get(addJudgeBinding.positionSpinner.getSelectedItemPosition()))) {
                                judgeStep = step;
                                break; //  找到即结束循环
                            }
                        }
                    }
                    // Targets are listed in flows order.
                    if (judgeStep != null) {
                        // 列出所在步骤包含的所有项
                        for (Flow flow : flows) {
                            if (flow != editJudge && judgeStep.getContains().contains(flow)) {
                                branchFlowArrayList.add(flow);
                            }
                        }
                    }
                    branchFlowAdapter.addAll(branchFlowArrayList);
                } else {
                    // 编辑判断条件，判断趋势改为下拉选择，列出当前步骤中除editJudge外所有项目
                    branchFlowArrayList.addAll(editJudge.getStep().getContains());
                    // An edited judge offers every other item of its own step.
                    branchFlowArrayList.remove(editJudge);
                    branchFlowAdapter.addAll(branchFlowArrayList);
                    // 为空的分支选最后的“留空”
                    addJudgeBinding.yesSpinner.setSelection(editJudge.getYes() != null ? branchFlowArrayList.indexOf(editJudge.getYes()) : branchFlowArrayList.size());
                    // The current yes and no are preselected; an empty branch selects index size,
                    // the placeholder's slot.
                    addJudgeBinding.noSpinner.setSelection(editJudge.getNo() != null ? branchFlowArrayList.indexOf(editJudge.getNo()) : branchFlowArrayList.size());
                }
                // Added after the real targets so it takes the last index, which confirm2 reads as
                // no branch.
                Flow empty = new Flow();
                empty.setName("暂时不设定，留空");
                branchFlowAdapter.add(empty);
            }
        });

        addJudgeBinding.positionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A step allows only inside; a name containing the judge label allows before,
                // after it holds and after-no; others allow before and after.
                String selected = adapter.getItem(position).getName();
                Log.d(TAG, "点击: " + selected);
                if (selected.startsWith("步骤")) {
                    hideOptions(addJudgeBinding.radioGroup, addJudgeBinding.preCheck, addJudgeBinding.afterNoCheck);
                    addJudgeBinding.afterCheck.setText("之内");
                } else {
                    addJudgeBinding.preCheck.setVisibility(View.VISIBLE);
                    if (selected.contains("条件判断")) {
                        addJudgeBinding.afterNoCheck.setVisibility(View.VISIBLE);
                        addJudgeBinding.afterCheck.setText("成立之后");
                    } else {
                        hideOptions(addJudgeBinding.radioGroup, addJudgeBinding.afterNoCheck);
                        addJudgeBinding.afterCheck.setText("之后");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // 关闭数值比较界面
        addJudgeBinding.back12.setOnClickListener(v -> addJudgeBinding.judgeCompareLayout.setVisibility(View.GONE));

        // 点击数值比较选项
        addJudgeBinding.baseNum.setOnClickListener(v -> addJudgeBinding.judgeCompareLayout.setVisibility(View.VISIBLE));

        // 点击完成数值比较
        addJudgeBinding.complete11.setOnClickListener(v -> {
            // Closes the comparison sheet and reruns complete1's check to move on to the branch
            // layout.
            KeyboardUtils.hideSoftInput(this);
            addJudgeBinding.judgeCompareLayout.setVisibility(View.GONE);
            addJudgeBinding.complete1.performClick();
        });

        // 关闭比较图片界面
        addJudgeBinding.back13.setOnClickListener(v -> addJudgeBinding.judgePicLayout.setVisibility(View.GONE));

        // 点击比较图片选项
        addJudgeBinding.samePic.setOnClickListener(v -> addJudgeBinding.judgePicLayout.setVisibility(View.VISIBLE));

        // 点击完成比较图片
        addJudgeBinding.complete12.setOnClickListener(v -> {
            // Same as the comparison sheet: close, then run complete1.
            KeyboardUtils.hideSoftInput(this);
            addJudgeBinding.judgePicLayout.setVisibility(View.GONE);
            addJudgeBinding.complete1.performClick();
        });

        addJudgeBinding.yesSpinner.setAdapter(branchFlowAdapter);
        addJudgeBinding.noSpinner.setAdapter(branchFlowAdapter);

        // 点击图像定位
        addJudgeBinding.baseImage.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(this);

            // An edited image judge passes its stored fid so the fragment can show the existing
            // choice.
            String fidToUse = null;
            if (editJudge != null) {
                JSONObject judgeCondition = editJudge.getCondition();
                if (judgeCondition.has("mlc")) {
                    JSONObject mlc = judgeCondition.optJSONObject("mlc");
                    if (mlc != null && mlc.has("fid")) {
                        fidToUse = mlc.optString("fid");
                    }
                }
            }

            String finalFidToUse = fidToUse;
            // Waits 500 ms after hiding the keyboard before opening the fragment; mode 1 is the
            // judge mode.
            baseHandler.postDelayed(() -> operations.imageLocation(1, finalFidToUse), 500);
        });

        // 添加文本
        addJudgeBinding.textLocLayout.deleteText.setVisibility(View.INVISIBLE);
        // The text sheet is reused here without its delete and full-image buttons.
        addJudgeBinding.textLocLayout.viewFullImage1.setVisibility(View.INVISIBLE);
        // Back and cancel close the sheet or its input box without saving text.
        addJudgeBinding.textLocLayout.back.setOnClickListener(v -> addJudgeBinding.textLocLayout.getRoot().setVisibility(View.GONE));
        addJudgeBinding.textLocLayout.cancel.setOnClickListener(v -> addJudgeBinding.textLocLayout.getRoot().setVisibility(View.GONE));
        addJudgeBinding.textLocLayout.back1.setOnClickListener(v -> addJudgeBinding.textLocLayout.inputTextLayout.setVisibility(View.GONE));
        addJudgeBinding.textLocLayout.cancel1.setOnClickListener(v -> addJudgeBinding.textLocLayout.inputTextLayout.setVisibility(View.GONE));
        // Closes the sheet and reruns complete1, which rejects empty text.
        addJudgeBinding.textLocLayout.confirm1.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(this);
            addJudgeBinding.textLocLayout.getRoot().setVisibility(View.GONE);
            addJudgeBinding.complete1.performClick();
        });
        addJudgeBinding.textLocLayout.confirm.setOnClickListener(v -> {
            // Static text opens the input box; otherwise a preset is picked and confirmed in one
            // step.
            if (addJudgeBinding.textLocLayout.staticSet.isChecked()) {
                addJudgeBinding.textLocLayout.inputTextLayout.setVisibility(View.VISIBLE);
            } else {
                operations.showPreset(text -> {
                    addJudgeBinding.textLocLayout.locationText.setText(text);
                    addJudgeBinding.textLocLayout.confirm1.performClick();
                }, false);
            }
        });

        // 点击选择截取区域
        addJudgeBinding.textLocLayout.selectArea.setOnClickListener(view -> {
            KeyboardUtils.hideSoftInput(this);
            // Mode 2 selects an area; the rectangle comes back through returnRect into selectRect.
            new Handler().postDelayed(() -> operations.imageLocation(2, null), 500);
        });

        binding.getRoot().addView(addJudgeBinding.getRoot(), initLayoutParams());
    }

    // 退出添加判断
    private void dismissAddJudge() {
        // Hidden before removal so later visibility checks on the kept binding fail.
        if (addJudgeBinding != null) {
            addJudgeBinding.getRoot().setVisibility(View.INVISIBLE);
            binding.getRoot().removeView(addJudgeBinding.getRoot());
        }
    }

    // 展示删除对话框
    public void showDeleteDialog(Flow flow) {
        // On yes the flow is removed with deleteFlow, the drawing is refreshed, and the panel
        // matching the flow's type is closed.
        CommonDialog dialog = new CommonDialog(AddPPIDActivity.this);
        dialog.setMessage("是否删除此项操作")
                .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                        deleteFlow(flow);
                        binding.drawView.setFlows(flows);
                        // A step closes the step panel; non-step, non-operation flows close the
                        // judge panel.
                        if (flow.getType() == FlowType.STEP) {
                            dismissAddStep();
                        } else if (flow.getType() == FlowType.OPERATION) {
                            Operation operation = (Operation) flow;
                            // Each operation type closes its own editor; page jump, image and
                            // coordinate location are fragments and are removed by transaction.
                            switch (operation.getOperationType()) {
                                case CLICK:
                                    operations.dismissAddClick();
                                    break;
                                case SLEEP:
                                    operations.dismissAddSleep();
                                    break;
                                case INPUT_TEXT:
                                    operations.dismissAddInputText();
                                    break;
                                case SET_VERIFY:
                                    operations.dismissAddSetVerify();
                                    break;
                                case TEXT_LOCATION:
                                    operations.dismissAddTextLoc();
                                    break;
                                case SLIDE:
                                    operations.dismissAddSlide();
                                    break;
                                case SCROLL:
                                    operations.dismissAddScroll();
                                    break;
                                case PAGE_JUMP:
                                    FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
                                    ft2.remove(operations.choosePageFragment);
                                    ft2.commit();
                                    break;
                                case KEYBOARD:
                                    operations.dismissAddKeyboard();
                                    break;
                                case API_CALL:
                                    operations.dismissAddAPI();
                                    break;
                                case PUT_MEDIA:
                                    operations.dismissAddPutMedia();
                                    break;
                                case TIP:
                                    operations.dismissAddTip();
                                    break;
                                case OPER:
                                    operations.dismissAddOperate();
                                    break;
                                case SCREENSHOT:
                                    operations.dismissAddScreenshot();
                                    break;
                                case EXTRACT_TEXT:
                                    operations.dismissAddExtractText();
                                    break;
                                case AT:
                                    operations.dismissAddAt();
                                    break;
                                case INVITATION:
                                    operations.dismissAddInvitation();
                                    // 继续执行CLIP分支
                                case CLIP:
                                    operations.dismissAddClip();
                                    break;
                                case IMAGE_LOCATION:
                                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                                    ft.remove(operations.addImageFragment);
                                    ft.commit();
                                    break;
                                case COORDS_LOCATION:
                                    FragmentTransaction ft1 = getSupportFragmentManager().beginTransaction();
                                    ft1.remove(operations.addLocationFragment);
                                    ft1.commit();
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            dismissAddJudge();
                        }
                    }

                    @Override
                    public void onNegativeClick() {
                        dialog.dismiss();
                    }
                }).show();
    }

    // 设置添加操作中跳转的页面
    public void setJumpPage(int pid, ArrayList<String> imgPath) {
        // The operation being added takes priority over the one being edited.
        Operation operation = newOperation == null ? editOperation : newOperation;
        // For a page jump the editor page becomes the jump target, and {"pid": pid} is handed to
        // the operation's JSON.
        if (operation.getOperationType() == OperationType.PAGE_JUMP) {
            this.pid = pid;
            JSONObject page = new JSONObject();
            try {
                page.put("pid", pid);
                operations.setOperationJSON(page);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // New images are appended, and the index moves to the first of them; with 4 existing and 2
        // new, imageIndex becomes 4.
        if (!imgPath.isEmpty()) {
            // 切换到新加入的第一张图片
            imageIndex = pageImgPaths.size();
            pageImgPaths.addAll(imgPath);
            setBackground(binding.background);
        }
    }

    // 给定最新的Flow，改变页面
    public void changePageImage(Flow changeFlow) {
        // Updates pid and reloads images to match the page a flow runs on.
        Log.d(TAG, "changePageImage: ");
        // 本身就是页面跳转
        if (changeFlow.getType() == FlowType.OPERATION && ((Operation) changeFlow).getOperationType() == OperationType.PAGE_JUMP) {
            // A page jump shows its own target, read from go.pid; a missing, non-positive or
            // unchanged pid leaves the page alone.
            JSONObject json = ((Operation) changeFlow).getJson();
            if (json.has("go")) {
                JSONObject go = json.optJSONObject("go");
                if (go != null) {
                    int thisPid = go.optInt("pid");
                    if (thisPid > 0 && thisPid != pid) {
                        Log.d(TAG, "changePageImage: pid" + thisPid);
                        pid = thisPid;
                        loadPageImage();
                    }
                }
            }
            return;
        }

        // 所有的页面跳转列表
        ArrayList<Operation> pageJumpList = new ArrayList<>();
        // Collects every page jump; with none, the page does not change.
        for (Flow flow : flows) {
            if (flow.getType() == FlowType.OPERATION) {
                Operation operation = (Operation) flow;
                if (operation.getOperationType() == OperationType.PAGE_JUMP) {
                    pageJumpList.add(operation);
                }
            }
        }

        if (!pageJumpList.isEmpty()) {
            Log.d(TAG, "changePageImage: pageJumpList.size " + pageJumpList.size());
            // 对每一项页面跳转，求出该跳转到给定Flow的路径，找到最短路径的跳转项，该项的跳转方向为pid值
            int minDistance = Integer.MAX_VALUE;
            // The jump with the smallest positive distance wins; on a tie the earlier jump in
            // flows order is kept because the check is strict. Jumps 3 and 2 edges away pick the
            // second.
            Operation nearestJump = null;
            for (Operation operation : pageJumpList) {
                int distance = findNearestPath(operation, changeFlow);
                // 更新最短路径
                Log.d(TAG, "changePageImage: dis " + distance);
                // A distance of 0 means the flow is unreachable from this jump, or is the jump
                // itself.
                if (distance > 0 && distance < minDistance) {
                    minDistance = distance;
                    nearestJump = operation;
                }
            }
            if (nearestJump != null) {
                Log.d(TAG, "changePageImage: minDistance " + minDistance);
                // 设置最短路径对应的pid跳转方向
                JSONObject json = nearestJump.getJson();
                if (json.has("go")) {
                    JSONObject go = json.optJSONObject("go");
                    if (go != null) {
                        int thisPid = go.optInt("pid");
                        if (thisPid > 0 && thisPid != pid) {
                            Log.d(TAG, "changePageImage: pid" + thisPid);
                            pid = thisPid;
                            loadPageImage();
                        }
                    }
                }
            } else {// 如果没有可到达的页面跳转，加载初始pid的图片
                // Jumps exist but none reaches the flow, so the first page is shown again; the
                // reload happens even when pid already equals startPid.
                pid = startPid;
                loadPageImage();
            }
        }
    }

    /**
     * Shortest path by edge count from one flow to another, with every edge weighing 1. Edges: a
     * step goes to its first item; an operation to its next, or to its step's next when it has
     * none; a judge to its no and yes. Start flows and judges' next links add no edges.
     */
    public int findNearestPath(Flow from, Flow to) {
        // 使用优先队列来维护节点的距离
        PriorityQueue<Node> pq = new PriorityQueue<>(10, (a, b) -> a.minDist.compareTo(b.minDist));

        // 记录节点的距离
        HashMap<Flow, Integer> dist = new HashMap<>();

        // 记录节点的前驱节点
        HashMap<Flow, Flow> pre = new HashMap<>();

        // 已经访问过的节点
        HashSet<Flow> visited = new HashSet<>();

        // 初始化起始节点的距离为0
        dist.put(from, 0);
        // The start flow enters with distance 0; other flows get a distance when first seen.
        pq.offer(new Node(from, 0));

        // A flow can sit in the queue several times with different distances; the visited set
        // skips its stale copies.
        while (!pq.isEmpty()) {
            // 取出优先队列中的最小距离节点
            Node curNode = pq.poll();

            // 如果该节点已经访问过，跳过
            if (curNode == null || visited.contains(curNode.flow)) {
                continue;
            }

            // Marked when first polled, which is at its smallest distance since all weights are
            // equal.
            visited.add(curNode.flow);

            // 更新当前节点的邻居节点距离
            if (dist.get(curNode.flow) == null) {
                // Integer.MAX_VALUE / 2 stands for unreached and leaves room to add 1 without
                // overflow.
                dist.put(curNode.flow, Integer.MAX_VALUE / 2);
            }
            // Outgoing edges of the current flow, chosen by its type below.
            ArrayList<Flow> nextList = new ArrayList<>();

            if (curNode.flow.getType() == FlowType.STEP) {
                if (((Step) curNode.flow).getFirst() != null) {
                    nextList.add(((Step) curNode.flow).getFirst());
                }
            } else if (curNode.flow.getType() == FlowType.OPERATION) {
                // The next link wins; only an operation without one continues from its step's
                // next.
                if (curNode.flow.getNext() != null) {
                    nextList.add(curNode.flow.getNext());
                } else if (((Operation) curNode.flow).getStep().getNext() != null) {
                    // 操作没有下一项时，取所属步骤的下一项
                    nextList.add(((Operation) curNode.flow).getStep().getNext());
                }
            } else if (curNode.flow.getType() == FlowType.JUDGE) {
                // Both branches are edges, so a path can go through either answer.
                if (((Judge) curNode.flow).getNo() != null) {
                    nextList.add(((Judge) curNode.flow).getNo());
                }
                if (((Judge) curNode.flow).getYes() != null) {
                    nextList.add(((Judge) curNode.flow).getYes());
                }
            }

            if (!nextList.isEmpty()) {
                for (Flow next : nextList) {
                    if (dist.get(next) == null) {
                        dist.put(next, Integer.MAX_VALUE / 2);
                    }
                    // 如果当前节点的距离加上边的距离小于该邻居节点的距离，更新距离，并将该邻居节点加入到优先队列中
                    if (dist.get(next) > dist.get(curNode.flow) + 1) {
                        dist.put(next, dist.get(curNode.flow) + 1);
                        pre.put(next, curNode.flow);
                        pq.offer(new Node(next, dist.get(next)));
                    }
                }
            }
        }

        // 从终点节点开始，按照前驱节点追溯最短路径
        int distance = 0;
        // Counts the flows on the predecessor chain back from the target, then subtracts one to
        // get edges: from to A to B gives B, A, from, so 3 - 1 = 2. An unreached target has no
        // predecessor and gives 1 - 1 = 0.
        Flow currentNode = to;
        while (currentNode != null) {
            distance++;
            currentNode = pre.get(currentNode);
        }
        distance = distance - 1;
        return distance;
    }

    /**
     * Hides placement options. A hidden option that is checked clears the group's choice, so the
     * placement never uses it (unchecking the button alone leaves the group's choice set).
     */
    private static void hideOptions(RadioGroup radioGroup, RadioButton... options) {
        for (RadioButton option : options) {
            option.setVisibility(View.GONE);
            if (option.isChecked()) {
                radioGroup.clearCheck();
            }
        }
    }

    /**
     * Queue entry pairing a flow with the distance it was queued at; the queue orders entries by
     * minDist.
     */
    static class Node {
        Flow flow;
        Integer minDist;

        public Node(Flow flow, Integer minDist) {
            this.flow = flow;
            this.minDist = minDist;
        }
    }

    /**
     * Called by the image fragment with the cropped image and its names.
     */
    @Override
    public void returnImage(Bitmap bitmap, String remarkName, String tagName) {
        Log.d(TAG, "returnImage: ");
        // 释放之前的bitmap空间
        if (selectBitmap != null) {
            // The previous bitmap is recycled before being replaced, so nothing may keep using it
            // after this call.
            selectBitmap.recycle();
        }
        selectBitmap = bitmap;
        this.remarkName = remarkName;
        this.tagName = tagName;
    }

    // 创建截图的标识位置
    @Override
    public void returnRect(int[] rect) {
        Log.d(TAG, "returnRect: " + Arrays.toString(rect));
        // Stored for the text judge and the extract text condition, which copy it as x, y, w, h.
        selectRect = rect;
    }

    @Override
    public void returnTag(String tagName, int locType, String fid) {
        // The tag, its mode and fid are read when an image operation or judge is saved.
        this.tagName = tagName;
        this.locType = locType;
        this.fid = fid;
    }

    // 图像坐标定位
    @Override
    public void returnLocationImage(int locationX, int locationY, int locationType) {
        // The values are stored for any operation, but JSON is built only when the current
        // operation is a coordinate location.
        this.locationX = locationX;
        this.locationY = locationY;
        this.locationType = locationType;
        // The operation being added takes priority over the one being edited.
        Operation operation = newOperation == null ? editOperation : newOperation;
        if (operation.getOperationType() == OperationType.COORDS_LOCATION) {
            JSONObject json = new JSONObject();
            try {
                json.put("x", this.locationX);
                json.put("y", this.locationY);
                json.put("type", locationType);
                operations.setOperationJSON(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 根据名称坐标定位
    @Override
    public void returnLocationImage(String name, String data) {
        // Name-based location: x and y carry the name and data strings.
        Operation operation = newOperation == null ? editOperation : newOperation;
        if (operation.getOperationType() == OperationType.COORDS_LOCATION) {
            JSONObject json = new JSONObject();
            try {
                json.put("x", name);
                json.put("y", data);
                // Type -1 marks this string form, unlike the numeric type from the pixel callback.
                json.put("type", -1);
                operations.setOperationJSON(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 文本提取，由AddExtractTextFragment进行回调
    @Override
    public void returnImageAndRect(Bitmap bitmap, Rect rect, String template, String saveKey) {
        // Builds the extract text JSON; the rectangle, template and save key are stored in every
        // case.
        Log.d(TAG, "returnImageAndRect: " + rect);
        Operation operation = newOperation == null ? editOperation : newOperation;
        if (operation.getOperationType() == OperationType.EXTRACT_TEXT) {
            // Runs off the main thread because the image id lookup may block.
            new Thread(() -> {
                JSONObject json = new JSONObject();
                try {
                    // Rect.flattenToString gives "left top right bottom"; spaces turned into
                    // commas make a JSON array, so a rect of 10, 20, 110, 220 becomes
                    // [10,20,110,220].
                    json.put("rect_data", new JSONArray("[" + rect.flattenToString().replace(' ', ',') + "]"));
                    json.put("ext_get", template);
                    json.put("save_key", saveKey);
                    // No bitmap means text search: a tlc condition is built from the extract text
                    // sheet, with the same text, direction and area fields as a text judge, when
                    // its text is not empty.
                    if (bitmap == null) {// 搜索文本匹配时
                        if (!TextUtils.isEmpty(operations.addExtractTextBinding.locationText.getText())) {
                            try {
                                JSONObject condition = new JSONObject();
                                condition.put("t", operations.addExtractTextBinding.locationText.getText());
                                condition.put("w", operations.addExtractTextBinding.topToBottom.isChecked() ? 1 : 0);
                                if (operations.addExtractTextBinding.selectArea.isChecked() && selectRect != null) {
                                    JSONObject pa = new JSONObject();
                                    pa.put("x", selectRect[0]);
                                    pa.put("y", selectRect[1]);
                                    pa.put("w", selectRect[2]);
                                    pa.put("h", selectRect[3]);
                                    condition.put("pa", pa);
                                }
                                json.put("tlc", condition);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // With a bitmap, its image id is stored as mlc.imid when the lookup
                        // returns one.
                        String jsonString = ThriftUtil.getImageId(bitmap);
                        Log.d(TAG, "getImageId: " + jsonString);
                        if (jsonString != null) {
                            JSONObject jsonObject = new JSONObject(jsonString);
                            if (jsonObject.has("imgId")) {
                                String imgId = jsonObject.optString("imgId");
                                JSONObject condition = new JSONObject();
                                condition.put("imid", imgId);
                                json.put("mlc", condition);
                            }
                        }
                        // The bitmap is recycled once its id is fetched, so the caller must not
                        // use it afterwards.
                        bitmap.recycle();
                    }
                    // The JSON is set even when neither a tlc nor an mlc condition was added.
                    operations.setOperationJSON(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }).start();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Uploads the first picked image under this app, device type and page. The local path is
        // added and shown (on the main thread) on any response, before the body code is checked;
        // savePic runs only for code 200. The overlay closes at once, without waiting for the
        // upload.
        if (requestCode == REQUEST_SELECT_IMAGE && resultCode == RESULT_OK && data != null) {
            // 获取数据
            List<String> pathList = data.getStringArrayListExtra("result");
            Log.d(TAG, "onActivityResult: " + pathList);
            // The folder is built from the app, device type and page with a trailing slash; appId
            // a1, osId 1 and pid 7 give XMpages/a1/1/7/.
            RxHttp.postForm("https://collector.example/app-boot/app/uploader/upload")
                    .addHeader("X-EiHelper-UserId", MainApp.getUserInfo().getUserId())
                    .addHeader("X-EiHelper-Token", MainApp.getUserInfo().getToken())
                    .addFile("file", pathList.get(0))
                    .add("biz", "XMpages/" + appId + "/" + osId + "/" + pid + "/")
                    .asString()
                    .subscribe(response -> {
                        Log.d(TAG, "upload onSuccess: " + response);
                        runOnUiThread(() -> {
                            // The local file path goes into the list, so the new image shows from
                            // disk straight away.
                            pageImgPaths.add(pathList.get(0));
                            imageIndex = pageImgPaths.size() - 1;
                            setBackground(binding.background);
                        });
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.optInt("code");
                        JSONObject result = jsonObject.optJSONObject("result");
                        if (code == 200 && result != null) {
                            // Records the server's savePath for this page and app.
                            HttpApi.savePic(result.optString("savePath"), pid, appId);
                        } else {
                            String message = jsonObject.optString("message");
                            if (!TextUtils.isEmpty(message)) {
                                ToastUtils.showLong(message);
                            }
                        }
                    }, throwable -> {
                        Log.d(TAG, "upload onError: " + throwable);
                        ToastUtils.showLong("网络错误");
                    });
            // Closes the overlay now; results of the upload arrive later through the callbacks.
            dismissFullImage();
        }
    }
}
