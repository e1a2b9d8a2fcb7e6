/*
 * A ScrollView whose height is capped by a maxHeight attribute. init reads the cap from XML in the
 * constructors that receive attributes, and onMeasure turns every height spec into AT_MOST that
 * cap.
 */
package ink.ei.assistant.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import ink.ei.assistant.R;

public class MaxHeightScrollView extends ScrollView {

    /**
     * Height cap in px. The one-argument constructor reads no attributes, so the cap stays 0
     * there.
     */
    private int maxHeight;

    public MaxHeightScrollView(Context context) {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
            // It falls back to 200 px when maxHeight is unset.
            maxHeight = typedArray.getDimensionPixelSize(R.styleable.MaxHeightScrollView_maxHeight, 200);
            typedArray.recycle();
        }
    }

    /**
     * The parent's height spec is replaced by AT_MOST maxHeight, or AT_MOST the parent's size when
     * that is smaller.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 设置自定义的高度限制
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? maxHeight : Math.min(maxHeight, MeasureSpec.getSize(heightMeasureSpec));
        // AT_MOST lets shorter content wrap below the cap. Example: with a 200 px cap, a parent
        // spec of EXACTLY 150 px gives AT_MOST 150, and UNSPECIFIED gives AT_MOST 200.
        int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
    }
}
