/*
 * Lets the user mark two areas on a page screenshot in steps driven by the confirm button and a
 * status counter. newInstance writes the screenshot to a PNG in the cache directory and passes its
 * path, and onCreate decodes it as a mutable bitmap. The first confirm draws a red frame around
 * the first crop area and, for type 1, keeps the cropped image. The second confirm stores another
 * crop area and shows the input panel. The third sends the edge offsets between the two areas,
 * with the entered template and variable, to the host activity through ImageCropListener, and the
 * fragment then removes itself, as it does on cancel, back and the system back press.
 */
package ink.ei.assistant.ppid.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.SizeUtils;

import ink.ei.assistant.MainApp;
import ink.ei.assistant.databinding.FragmentExtractTextBinding;
import ink.ei.assistant.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A simple fragment subclass.
 * Use the {@link AddExtractTextFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AddExtractTextFragment extends BaseFragment {

    // the fragment initialization parameters
    private static final String ARG_IMAGE_PATH = "param1";
    private static final String ARG_TYPE = "param2";

    private static final String TAG = "AddExtractTextFragment";

    private Bitmap screenshot;

    private int type;

    private FragmentExtractTextBinding binding;

    /**
     * 0 before the first area is chosen, 1 after it, 2 after the second; the confirm handler
     * branches on it.
     */
    private int status = 0;

    /**
     * Stays null unless type is 1, in which case the cropped pixels of the first area are passed
     * to the listener.
     */
    private Bitmap selectBitmap;

    private Rect firstSelectRect;

    private Rect lastSelectRect;

    /**
     * The host activity, cast in onAttach; a host that does not implement ImageCropListener makes
     * that cast throw ClassCastException.
     */
    private ImageCropListener listener;

    public interface ImageCropListener {
        void returnImageAndRect(Bitmap croppedImage, Rect rect, String template, String saveKey);
    }

    public AddExtractTextFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (ImageCropListener) context;
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back press, so it only removes this fragment.
        close();
        return true;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param screenshot the page screenshot to choose the areas on.
     * @param type 0 when the anchor is text, 1 when it is an image.
     * @return A new instance of fragment AddExtractTextFragment.
     */
    public static AddExtractTextFragment newInstance(Bitmap screenshot, int type) {
        AddExtractTextFragment fragment = new AddExtractTextFragment();
        Bundle args = new Bundle();

        // The file name is fixed, so each call overwrites the screenshot written by the previous
        // one.
        File file = new File(MainApp.getContext().getCacheDir(), "newImage.png");


        // 将Bitmap保存到新的图片文件中
        try {
            FileOutputStream fos = new FileOutputStream(file);
            if (screenshot.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                fos.flush();
                fos.close();
            }
        } catch (IOException e) {
            // The path is still put in the arguments, so onCreate decides by whether the file
            // exists.
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }

        args.putString(ARG_IMAGE_PATH, file.getAbsolutePath());
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate: ");
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String image = getArguments().getString(ARG_IMAGE_PATH);

            File file = new File(image);

            // If the file is missing, screenshot stays null.
            if (file.exists()) {
                // 第一次确定时要在图上画框，Canvas 只收可变的位图
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inMutable = true;
                screenshot = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            }

            type = getArguments().getInt(ARG_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: ");
        // Inflate the layout for this fragment
        binding = FragmentExtractTextBinding.inflate(inflater, container, false);

        binding.confirm.setOnClickListener((v) -> {
            if (status == 0) {
                // Draws onto the screenshot itself, which is why onCreate decoded it as mutable.
                Canvas canvas = new Canvas(screenshot);
                Paint paint = new Paint();
                paint.setColor(Color.RED); // 设置矩形颜色
                paint.setStyle(Paint.Style.STROKE); // 设置只绘制矩形边缘
                paint.setAntiAlias(true);
                // 3 dp converted to pixels for the current screen density.
                paint.setStrokeWidth(SizeUtils.dp2px(3));
                firstSelectRect = binding.background.getCropRect();
                canvas.drawRect(firstSelectRect, paint);
                // Setting the bitmap again shows the frame just drawn into it.
                binding.background.setImageBitmap(screenshot);

                status = 1;

                // Only image anchors keep the cropped pixels; for text anchors the listener
                // receives null.
                if (type == 1) {
                    selectBitmap= binding.background.getCroppedImage();
                }


                // The hint dialog appears after each first confirm until the user confirms it with
                // the never-notify box ticked; the box's state is saved when yes is pressed.
                if (getActivity() != null && !MainApp.sharedPreferences.getBoolean("never_notify_extract_text", false)) {

                    binding.dialogMask.setVisibility(View.VISIBLE);

                    binding.yes.setOnClickListener((v1) -> {
                        binding.dialogMask.setVisibility(View.GONE);
                        MainApp.sharedPreferences.edit().putBoolean("never_notify_extract_text",
                                binding.neverNotify.isChecked()).apply();
                    });
                }

                binding.tip.setText("拖动灰框选取范围到要提取文本的区域，\n注意要比你要提取的文字范围大一些，\n并且包含原有的定位范围，\n以一定文字的动态变化。");
                binding.tip.setVisibility(View.VISIBLE);
            } else if (status == 1) {
                // Taken from the same crop view as the first area, so both rectangles are in the
                // same coordinates.
                lastSelectRect = binding.background.getCropRect();
                binding.inputMask.setVisibility(View.VISIBLE);

                status = 2;
            } else {
                // Both areas and non-empty template and variable text are needed; otherwise
                // nothing is sent, but the fragment still closes.
                if (lastSelectRect != null && firstSelectRect != null && !TextUtils.isEmpty(binding.extractTextTemp.getText())
                        && !TextUtils.isEmpty(binding.extractTextVar.getText())) {

                    // 相对于首次选取范围的各边偏移
                    Rect rect = new Rect(lastSelectRect.left - firstSelectRect.left,
                            lastSelectRect.top - firstSelectRect.top,
                            lastSelectRect.right - firstSelectRect.right,
                            lastSelectRect.bottom - firstSelectRect.bottom);

                    listener.returnImageAndRect(selectBitmap, rect, binding.extractTextTemp.getText().toString(), binding.extractTextVar.getText().toString());
                }
                close();
            }
        });

        // Any touch on the tip hides it; returning false does not consume the touch.
        binding.tip.setOnTouchListener((v, event) -> {
            binding.tip.setVisibility(View.GONE);

            return false;
        });

        binding.cancel.setOnClickListener((v) -> {
            close();
        });

        binding.back.setOnClickListener((v) -> {
            close();
        });

        // Null if onCreate found no screenshot file.
        binding.background.setImageBitmap(screenshot);

        return binding.getRoot();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the binding once the view is gone, so it is not held past the view's lifetime.
        binding = null;
    }

    /**
     * Removes this fragment through the host's support fragment manager; when detached from an
     * activity it does nothing.
     */
    private void close() {
        // 关闭元件布局
        if (getActivity() != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction =
                    fragmentManager.beginTransaction();
            transaction.remove(this);
            transaction.commit();
        }
    }
}
