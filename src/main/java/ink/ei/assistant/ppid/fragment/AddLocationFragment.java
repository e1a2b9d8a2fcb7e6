/*
 * Picks a point on the page screenshot, or, in name mode, takes a name and the text to look for. A
 * touch is mapped through the inverted image matrix into drawable space, then scaled to bitmap
 * pixels and stored by showPoint. Confirm returns either the two strings or the stored point with
 * the type given to newInstance. When an existing operation is edited, its mm object prefills the
 * form.
 */
package ink.ei.assistant.ppid.fragment;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ToastUtils;

import ink.ei.assistant.databinding.FragmentAddLocationBinding;
import ink.ei.assistant.ppid.AddPPIDActivity;

import org.json.JSONObject;

/**
 * 坐标定位：在页面截图上点选一点（截图像素的 x, y），或填名称和要查找的文字，经 returnLocationImage 返回
 */
public class AddLocationFragment extends BaseFragment {

    private static final String ARG_TYPE = "type";

    private int type;
    /**
     * -1 means no point has been chosen yet; confirm refuses to return while x is negative.
     */
    private int x = -1;
    private int y = -1;
    private FragmentAddLocationBinding binding;
    private PointLocationListener listener;

    public interface PointLocationListener {
        void returnLocationImage(int locationX, int locationY, int locationType);

        void returnLocationImage(String name, String data);
    }

    /**
     * type 为点选时返回的定位类型
     */
    public static AddLocationFragment newInstance(int type) {
        AddLocationFragment fragment = new AddLocationFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement PointLocationListener, otherwise the cast throws
        // ClassCastException.
        listener = (PointLocationListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt(ARG_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AddPPIDActivity activity = (AddPPIDActivity) requireActivity();
        binding = FragmentAddLocationBinding.inflate(inflater, container, false);
        binding.image.setImageBitmap(activity.backgroundBitmap);
        // With no new operation pending, the activity's editOperation is the one being edited and
        // is read below.
        boolean editing = activity.newOperation == null;
        binding.deleteText.setVisibility(editing ? View.VISIBLE : View.GONE);
        binding.deleteText.setOnClickListener(v -> activity.showDeleteDialog(activity.editOperation));
        binding.back.setOnClickListener(v -> dismiss());
        binding.cancel.setOnClickListener(v -> dismiss());
        // Name mode hides the screenshot and the coordinate text; point mode hides the name
        // inputs.
        binding.byName.setOnCheckedChangeListener((v, checked) -> {
            binding.nameLayout.setVisibility(checked ? View.VISIBLE : View.GONE);
            binding.image.setVisibility(checked ? View.GONE : View.VISIBLE);
            binding.coord.setVisibility(checked ? View.GONE : View.VISIBLE);
        });

        // 编辑时显示原来的位置
        JSONObject mm = editing && activity.editOperation.getJson() != null ? activity.editOperation.getJson().optJSONObject("mm") : null;
        // A stored type of -1 marks name mode, and in that case the x and y fields hold the name
        // and the search text.
        if (mm != null && mm.optInt("type") == -1) {
            binding.byName.setChecked(true);
            binding.name.setText(mm.optString("x"));
            binding.data.setText(mm.optString("y"));
        } else if (mm != null) {
            // Prefills x and y so confirm works without a new tap; the type returned is still the
            // newInstance argument, not the stored one.
            showPoint(mm.optInt("x"), mm.optInt("y"));
        }

        // 点在截图上的位置换算为截图像素
        binding.image.setOnTouchListener((v, event) -> {
            Drawable drawable = binding.image.getDrawable();
            if (event.getAction() == MotionEvent.ACTION_UP && drawable != null) {
                float[] point = {event.getX(), event.getY()};
                // Inverting the image matrix undoes the ImageView's scaling and offset, which
                // turns view coordinates into drawable coordinates.
                Matrix inverse = new Matrix();
                binding.image.getImageMatrix().invert(inverse);
                inverse.mapPoints(point);
                // Touches in the empty margins around the drawable are ignored.
                if (point[0] >= 0 && point[1] >= 0 && point[0] < drawable.getIntrinsicWidth() && point[1] < drawable.getIntrinsicHeight()) {
                    // Scales drawable coordinates to bitmap pixels, e.g. 100 on a 540-wide
                    // drawable of a 1080-wide bitmap gives 200.
                    showPoint((int) (point[0] * activity.backgroundBitmap.getWidth() / drawable.getIntrinsicWidth()),
                            (int) (point[1] * activity.backgroundBitmap.getHeight() / drawable.getIntrinsicHeight()));
                }
            }
            // Consuming every event, including ACTION_DOWN, is what lets the view receive the
            // later ACTION_UP.
            return true;
        });

        binding.confirm.setOnClickListener(v -> {
            if (binding.byName.isChecked()) {
                if (TextUtils.isEmpty(binding.name.getText()) || TextUtils.isEmpty(binding.data.getText())) {
                    ToastUtils.showLong("请输入名称和要查找的文字");
                    return;
                }
                listener.returnLocationImage(binding.name.getText().toString(), binding.data.getText().toString());
            } else if (x < 0) {
                ToastUtils.showLong("请点击截图选取位置");
                return;
            } else {
                listener.returnLocationImage(x, y, type);
            }
            dismiss();
        });
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    /**
     * Needs a live binding; it is called only from onCreateView and the touch listener.
     */
    private void showPoint(int x, int y) {
        this.x = x;
        this.y = y;
        binding.coord.setText("x: " + x + "  y: " + y);
    }
}
