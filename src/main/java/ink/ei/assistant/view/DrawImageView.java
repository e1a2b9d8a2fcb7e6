/*
 * An image view that outlines labelled rectangles over its image and reports taps on them by
 * label. setRect stores the entries, rescales their rects in place and requests a redraw. onDraw
 * then paints the image and strokes each labelled rect. Touch handling records the press time on
 * down. On up, the first labelled rect containing the point is found, and its label goes to the
 * listener if the press lasted under one second.
 */
package ink.ei.assistant.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.blankj.utilcode.util.SizeUtils;

import ink.ei.assistant.R;
import ink.ei.assistant.util.Log;

import java.util.ArrayList;

public class DrawImageView extends AppCompatImageView {

    private static final String TAG = "DrawImageView";

    /**
     * Two dp converted to pixels once, when the class loads, and used as the stroke width.
     */
    private static final float lineWidth = SizeUtils.dp2px(2);

    private float scale = 1.0f;
    /**
     * Each entry holds a label (first) and a rect (second.first); the Integer is never read in
     * this class.
     */
    private ArrayList<Pair<String, Pair<Rect, Integer>>> rectArrayList;
    private final Paint redPaint = new Paint();

    public DrawImageView(Context context) {
        super(context);
        initPaint();
    }

    public DrawImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public DrawImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public void setRect(ArrayList<Pair<String, Pair<Rect, Integer>>> rectArrayList, float scale) {
        this.rectArrayList = rectArrayList;
        this.scale = scale;
        // Convert the rects to view coordinates once, so redraws don't shrink them again
        if (rectArrayList != null) {
            for (Pair<String, Pair<Rect, Integer>> item : rectArrayList) {
                // The caller's Rect objects are changed in place, with truncation: scale 2 turns
                // left 301 into 150. Passing the same list again divides it again.
                item.second.first.left = (int) (item.second.first.left / scale);
                item.second.first.top = (int) (item.second.first.top / scale);
                item.second.first.right = (int) (item.second.first.right / scale);
                item.second.first.bottom = (int) (item.second.first.bottom / scale);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.d(TAG, "onDraw: ");
        super.onDraw(canvas);
        drawRect(canvas);
    }

    private void drawRect(Canvas canvas) {
        if (rectArrayList == null) {
            return;
        }
        for (Pair<String, Pair<Rect, Integer>> item : rectArrayList) {
            // Entries with a null or empty label are neither drawn nor tappable.
            if(TextUtils.isEmpty(item.first)) {
                continue;
            }
            canvas.drawRect(item.second.first, redPaint);
        }
    }

    private void initPaint() {
        // Every constructor calls this, so the paint is ready before the first draw.
        redPaint.setColor(getContext().getResources().getColor(R.color.red));
        redPaint.setStyle(Paint.Style.STROKE);
        redPaint.setStrokeWidth(lineWidth);
    }

    /**
     * Set on ACTION_DOWN and compared on ACTION_UP to measure how long the press lasted.
     */
    private  long pressDownTime;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true even without a listener or rects, so this view consumes every touch.
        if(clickListener == null) {
            return true;
        }
        if(rectArrayList == null) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressDownTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                // Rects are tried in list order and the first drawn one (with a label) containing
                // the point wins.
                for(Pair<String, Pair<Rect, Integer>> item : rectArrayList) {
                    if(!TextUtils.isEmpty(item.first) && item.second.first.contains((int) event.getX(), (int) event.getY())) {
                        Log.d(TAG, "onTouchEvent: " + item.toString());
                        // A press held 1200 ms gives no callback, but the break still stops the
                        // search at this rect.
                        if(System.currentTimeMillis() - pressDownTime < 1000) {
                            clickListener.onClick(item.first);
                        }
                        break;
                    }
                }
                break;
            default:
        }
        return true;
    }

    private ClickListener clickListener;
    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }
    /**
     * Receives the label of the tapped rect.
     */
    public interface ClickListener{
        void onClick(String content);
    }
}
