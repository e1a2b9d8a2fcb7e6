/*
 * Shows the page screenshot in a cropper, with the page's existing tags drawn over it, and lets
 * the user either tap an existing tag or crop a new region. Two server lists load in the
 * background: the page's group ids fill the fid spinner, and the page's tags are drawn once the
 * background has been laid out. In mode 2, confirm returns only the crop rect. In the other modes,
 * confirm opens the mask for a name, and create either offers a same-named existing tag or posts a
 * new one. Both paths end in choose, which calls returnImage and then returnTag, and dismisses.
 */
package ink.ei.assistant.ppid.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.core.view.OneShotPreDrawListener;
import androidx.core.view.ViewCompat;

import com.blankj.utilcode.util.ToastUtils;

import ink.ei.assistant.R;
import ink.ei.assistant.dao.NativePage;
import ink.ei.assistant.databinding.FragmentAddImageBinding;
import ink.ei.assistant.ppid.AddPPIDActivity;
import ink.ei.assistant.ppid.Operations;
import ink.ei.assistant.util.HttpApi;
import ink.ei.assistant.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

import rxhttp.wrapper.param.RxHttp;

/**
 * 图像定位：在页面截图上框选区域存为标签，或点选页面已有的标签（红框）。
 * mode 1 判断条件、3 图像定位操作（选定后加入流程）：经 returnImage、returnTag 返回；
 * mode 2 只选区域：经 returnRect 返回截图像素的 x, y, w, h
 */
public class AddImageFragment extends BaseFragment {

    private static final String TAG = "AddImageFragment";
    private static final String ARG_MODE = "mode";
    private static final String ARG_FID = "fid";

    /**
     * Only 2 and 3 are tested; any other value behaves like mode 1.
     */
    private int mode;
    /**
     * Preselects the group spinner; when it is absent from fids, indexOf gives -1 and position 0
     * is selected instead.
     */
    private String fid;
    private FragmentAddImageBinding binding;
    private ImageCropListener listener;
    /**
     * Same bitmap as the activity's backgroundBitmap; crop coordinates and the tag overlay scale
     * are computed against its size.
     */
    private Bitmap screenshot;

    /**
     * 页面的标签：tgid、remark、x、y、w、h（截图像素）、type、fid
     */
    private final ArrayList<JSONObject> tags = new ArrayList<>();
    /**
     * Group ids in spinner order, so the spinner position indexes this list directly; it stays
     * empty until the page list loads, and until then create sends a null fid.
     */
    private final ArrayList<String> fids = new ArrayList<>();

    public interface ImageCropListener {
        void returnImage(Bitmap bitmap, String remarkName, String tagName);

        void returnRect(int[] rect);

        void returnTag(String tagName, int locType, String fid);
    }

    public static AddImageFragment newInstance(int mode, String fid) {
        AddImageFragment fragment = new AddImageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MODE, mode);
        args.putString(ARG_FID, fid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement ImageCropListener, otherwise the cast throws
        // ClassCastException.
        listener = (ImageCropListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mode = getArguments().getInt(ARG_MODE);
            fid = getArguments().getString(ARG_FID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be AddPPIDActivity, and its backgroundBitmap must already be set, because
        // crop and the overlay scale read it.
        AddPPIDActivity activity = (AddPPIDActivity) requireActivity();
        screenshot = activity.backgroundBitmap;
        binding = FragmentAddImageBinding.inflate(inflater, container, false);
        binding.background.setImageBitmap(screenshot);
        binding.imageView.setImageBitmap(screenshot);
        if (mode == 2) {
            binding.title.setText("选择区域");
        }
        // Delete is offered only when an existing operation is being edited in mode 3.
        binding.deleteText.setVisibility(mode == 3 && activity.newOperation == null ? View.VISIBLE : View.GONE);
        binding.deleteText.setOnClickListener(v -> activity.showDeleteDialog(activity.editOperation));
        binding.back.setOnClickListener(v -> dismiss());
        binding.cancel.setOnClickListener(v -> dismiss());
        // Hides only the naming mask; the crop rect stays as it was.
        binding.cancel1.setOnClickListener(v -> binding.mask.setVisibility(View.GONE));
        binding.no.setOnClickListener(v -> binding.showTargetLayout.setVisibility(View.GONE));
        binding.type.setAdapter(new ArrayAdapter<>(activity, R.layout.support_simple_spinner_dropdown_item, new String[]{"精确匹配", "模糊匹配"}));

        binding.confirm.setOnClickListener(v -> {
            // 显示着已有标签时，确定改为框选新区域
            if (binding.imageView.getVisibility() == View.VISIBLE) {
                binding.imageView.setVisibility(View.GONE);
                binding.confirm.setText("确定");
                return;
            }
            // When the cropper yields no rect, the click does nothing.
            Rect rect = binding.background.getCropRect();
            if (rect == null) {
                return;
            }
            if (mode == 2) {
                // Converts edges to x, y, w, h, e.g. left 10, top 20, right 110, bottom 70 gives
                // {10, 20, 100, 50}.
                listener.returnRect(new int[]{rect.left, rect.top, rect.width(), rect.height()});
                dismiss();
            } else {
                binding.mask.setVisibility(View.VISIBLE);
            }
        });

        // 存为新标签：同名标签已有时先问是否直接用它
        binding.create.setOnClickListener(v -> {
            String tagName = binding.tagName.getText().toString().trim();
            if (tagName.isEmpty()) {
                ToastUtils.showLong("请输入标签名");
                return;
            }
            // The match is exact and case-sensitive on the trimmed name; if the tags list has not
            // loaded yet, no duplicate is found.
            for (JSONObject tag : tags) {
                if (tag.optString("tgid").equals(tagName)) {
                    binding.imageView13.setImageBitmap(crop(tag));
                    // The yes handler is replaced on every create, so it always chooses the most
                    // recently matched tag.
                    binding.yes.setOnClickListener(v1 -> choose(tag));
                    binding.showTargetLayout.setVisibility(View.VISIBLE);
                    return;
                }
            }
            Rect rect = binding.background.getCropRect();
            String remark = binding.remarkName.getText().toString();
            int type = binding.type.getSelectedItemPosition();
            String tagFid = fids.isEmpty() ? null : fids.get(binding.fid.getSelectedItemPosition());
            // The post is not awaited and its reply is only logged, so choose below returns the
            // new tag whether or not the server stored it.
            HttpApi.signed(RxHttp.postForm(HttpApi.SERVER + "app/native_pages/tag/add"))
                    .add("appId", activity.appId).add("pid", activity.pid).add("tgid", tagName).add("remark", remark)
                    .add("x", rect.left).add("y", rect.top).add("w", rect.width()).add("h", rect.height())
                    .add("type", type).add("fid", tagFid)
                    .asString()
                    .subscribe(response -> Log.d(TAG, "tag add: " + response), throwable -> Log.d(TAG, "tag add onError: " + throwable));
            // Returns the cropper's bitmap, with tagFid null when the page has no groups.
            choose(binding.background.getCroppedImage(), remark, tagName, type, tagFid);
        });

        // 点选已有标签
        binding.imageView.setClickListener(tgid -> {
            // Looks the tapped tgid up in tags; an unknown tgid is ignored.
            for (JSONObject tag : tags) {
                if (tag.optString("tgid").equals(tgid)) {
                    choose(tag);
                    return;
                }
            }
        });

        // 页面的分组
        Operations.loadList(activity, RxHttp.get(HttpApi.SERVER + "app/native_pages/list").add("appId", activity.appId), result -> {
            for (int i = 0; i < result.length(); i++) {
                NativePage page = NativePage.parseFromJson(result.optJSONObject(i));
                // Collects the fid arrays of every entry with this pid; duplicate ids are kept.
                if (page.getPid() == activity.pid && page.getFid() != null) {
                    fids.addAll(Arrays.asList(page.getFid()));
                }
            }
            // The view may have been destroyed before the reply arrived; onDestroyView nulls
            // binding for this check.
            if (binding != null) {
                binding.fid.setAdapter(new ArrayAdapter<>(activity, R.layout.support_simple_spinner_dropdown_item, fids));
                binding.fid.setSelection(Math.max(0, fids.indexOf(fid)));
            }
        });

        // 页面已有的标签，红框标在截图上
        Operations.loadList(activity, RxHttp.get(HttpApi.SERVER + "app/native_pages/tags").add("appId", activity.appId).add("pid", activity.pid), result -> {
            ArrayList<Pair<String, Pair<Rect, Integer>>> rects = new ArrayList<>();
            for (int i = 0; i < result.length(); i++) {
                JSONObject tag = result.optJSONObject(i);
                // tags and rects are filled in the same order, each rect paired with its tgid and
                // match type.
                tags.add(tag);
                rects.add(new Pair<>(tag.optString("tgid"), new Pair<>(rect(tag), tag.optInt("type"))));
            }
            // Mode 2 never shows the overlay, so the cropper is visible at once and the first
            // confirm returns a rect.
            if (binding != null && mode != 2 && !tags.isEmpty()) {
                // imageView 与 background 同大，截图靠左上按比例缩放；比例要等 background 布局后才有
                View background = binding.background;
                Runnable showTags = () -> {
                    if (binding == null) {
                        return;
                    }
                    // The larger ratio is the one that fits the whole screenshot, e.g. 1080x2400
                    // in a 540x1000 view gives max(2.0, 2.4) = 2.4.
                    float scale = Math.max(screenshot.getWidth() / (float) background.getWidth(), screenshot.getHeight() / (float) background.getHeight());
                    binding.imageView.setRect(rects, scale);
                    binding.imageView.setVisibility(View.VISIBLE);
                    binding.confirm.setText("框选新目标");
                };
                // Before layout the background width is 0, which would make the scale infinite, so
                // the overlay waits for the first pre-draw.
                if (ViewCompat.isLaidOut(background)) {
                    showTags.run();
                } else {
                    OneShotPreDrawListener.add(background, showTags);
                }
            }
        });
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that late network callbacks and the deferred overlay see null and skip.
        binding = null;
    }

    private static Rect rect(JSONObject tag) {
        // Stored x, y, w, h become edges, e.g. x 10, w 100 gives left 10, right 110; missing
        // fields read as 0.
        return new Rect(tag.optInt("x"), tag.optInt("y"), tag.optInt("x") + tag.optInt("w"), tag.optInt("y") + tag.optInt("h"));
    }

    // 标签在截图上的图像
    private Bitmap crop(JSONObject tag) {
        Rect rect = rect(tag);
        // Clips the tag to the screenshot, e.g. x 1000, w 200 on a 1080-wide image keeps 1000 to
        // 1080, width 80; with no overlap it returns null, and that null is what returnImage
        // receives.
        if (!rect.intersect(0, 0, screenshot.getWidth(), screenshot.getHeight())) {
            return null;
        }
        return Bitmap.createBitmap(screenshot, rect.left, rect.top, rect.width(), rect.height());
    }

    private void choose(JSONObject tag) {
        // optString gives an empty string for a missing fid, which is turned into null to match
        // what create sends.
        choose(crop(tag), tag.optString("remark"), tag.optString("tgid"), tag.optInt("type"), TextUtils.isEmpty(tag.optString("fid")) ? null : tag.optString("fid"));
    }

    private void choose(Bitmap bitmap, String remark, String tagName, int type, String tagFid) {
        // Listeners get the image before the tag, then the fragment closes; in mode 3 the activity
        // then adds the operation.
        listener.returnImage(bitmap, remark, tagName);
        listener.returnTag(tagName, type, tagFid);
        dismiss();
        if (mode == 3) {
            ((AddPPIDActivity) requireActivity()).addOperation();
        }
    }
}
