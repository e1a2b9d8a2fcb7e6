/*
 * Checks DrawView's layout and hit testing for a chart that Flow.parseJSON builds from START, one
 * step and its two operations. setFlows sets the layout height from the lowest drawn frame, and
 * the tests measure, lay out and draw at that height. A touch at a node's rectangle centre reports
 * that Flow to the click listener, but only for a short press.
 */
package ink.ei.assistant.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import ink.ei.assistant.dao.ppid.Flow;
import ink.ei.assistant.dao.ppid.Operation;
import ink.ei.assistant.dao.ppid.Step;

@RunWith(RobolectricTestRunner.class)
public class DrawViewTest {
    private final List<Flow> clicked = new ArrayList<>();
    private DrawView view;
    private Operation second;

    /** START, a step holding two operations; sized and given a listener. */
    private ArrayList<Flow> chart() {
        view = new DrawView(RuntimeEnvironment.getApplication());
        // Height 0 is only a starting value; setFlows sets the real height.
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        view.setClickListener(clicked::add);
        ArrayList<Flow> flows = Flow.parseJSON("{\"s\":\"step1\",\"a\":[{\"n\":\"step1\",\"d\":\"步骤\","
                + "\"op\":[\"op1.1\",\"op1.2\"],\"s\":\"op1.1\"},{\"n\":\"op1.1\",\"p\":\"op1.2\",\"obj\":{\"ck\":{}}},"
                + "{\"n\":\"op1.2\",\"obj\":{\"sp\":{\"t\":1}}}]}");
        // Index 0 is START, 1 the step, 2 op1.1 and 3 op1.2.
        second = (Operation) flows.get(3);
        view.setFlows(flows);
        return flows;
    }

    private void touch(RectF rect, long pressMs) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(), 0));
        Thread.sleep(pressMs);
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY(), 0));
    }

    @Test
    public void heightReachesBelowTheStepFrameAndTheChartDraws() {
        ArrayList<Flow> flows = chart();
        Step step = (Step) flows.get(1);
        // The step frame reaches half a rectSpace below its last operation.
        float frameBottom = second.getRectF().bottom + DrawView.rectSpace / 2.0F;
        // The view's height adds one more rectSpace below the frame, truncated to int.
        assertEquals((int) (frameBottom + DrawView.rectSpace), view.getLayoutParams().height);
        assertEquals(frameBottom, step.getStepRect().bottom, 0.01);

        // Drawing must cope with a null description.
        second.setDescription(null); // the editor adds an operation without one when none is typed
        view.measure(0, 0);
        view.layout(0, 0, 1080, view.getLayoutParams().height);
        view.draw(new Canvas(Bitmap.createBitmap(1080, view.getLayoutParams().height, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void shortTapReportsTheNodeUnderItLongPressNothing() throws Exception {
        chart();
        touch(second.getRectF(), 0);
        assertEquals(1, clicked.size());
        assertSame(second, clicked.get(0));

        // The centre (1, 1) hits no node.
        touch(new RectF(0, 0, 2, 2), 0);
        // An 1100 ms press on a node is not reported either.
        touch(second.getRectF(), 1100);
        assertEquals(1, clicked.size());
    }
}
