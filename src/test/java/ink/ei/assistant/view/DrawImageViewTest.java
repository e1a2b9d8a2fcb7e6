/*
 * Checks DrawImageView's rectangles. setRect divides each rect by the given scale in place, and
 * drawing does not scale them again. A short tap reports the label of the first rect that contains
 * the point, and a long press reports nothing.
 */
package ink.ei.assistant.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.Pair;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DrawImageViewTest {
    private final List<String> clicked = new ArrayList<>();
    private DrawImageView view;

    private void tap(int x, int y, long pressMs) throws InterruptedException {
        // Down and up share one downTime; the sleep between them sets the press length.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        Thread.sleep(pressMs);
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void rectsScaleToTheViewOnceAndAShortTapReportsTheFirstRectHit() throws Exception {
        view = new DrawImageView(RuntimeEnvironment.getApplication());
        view.setClickListener(clicked::add);
        ArrayList<Pair<String, Pair<Rect, Integer>>> rects = new ArrayList<>();
        rects.add(new Pair<>("确定", new Pair<>(new Rect(101, 40, 301, 140), 0)));
        rects.add(new Pair<>("取消", new Pair<>(new Rect(200, 40, 400, 140), 1)));
        view.setRect(rects, 2f);
        // Divided by 2 with integer truncation: 101 becomes 50, so (101, 40, 301, 140) becomes
        // (50, 20, 150, 70).
        assertEquals(new Rect(50, 20, 150, 70), rects.get(0).second.first);
        view.draw(new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)));
        // Drawing leaves the rect as it was, so the scaling happened once.
        assertEquals(new Rect(50, 20, 150, 70), rects.get(0).second.first);

        // (120, 30) lies in both scaled rects and reports the first, "确定"; (160, 30) lies only in
        // "取消" at (100, 20, 200, 70); (10, 10) hits neither.
        tap(120, 30, 0);
        tap(160, 30, 0);
        tap(10, 10, 0);
        assertEquals(List.of("确定", "取消"), clicked);

        // An 1100 ms press inside "确定" adds nothing.
        tap(60, 30, 1100);
        assertEquals(2, clicked.size());
    }
}
