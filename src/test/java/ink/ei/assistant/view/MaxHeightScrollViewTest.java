/*
 * Checks that MaxHeightScrollView caps its measured height at its maxHeight attribute, uses 200 px
 * when the attribute is absent, and still takes a smaller height when its content is shorter than
 * the cap.
 */
package ink.ei.assistant.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ink.ei.assistant.R;

@RunWith(RobolectricTestRunner.class)
public class MaxHeightScrollViewTest {
    /**
     * The parent offers exactly 1000 px, so any smaller result comes from the view's own cap or
     * its content.
     */
    private static int measuredHeight(ScrollView view, int contentHeight) {
        View content = new View(view.getContext());
        content.setMinimumHeight(contentHeight);
        view.addView(content);
        view.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY));
        return view.getMeasuredHeight();
    }

    @Test
    public void heightStopsAtMaxHeightOr200pxWhenUnset() {
        MaxHeightScrollView view = new MaxHeightScrollView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.maxHeight, "100px").build());
        // Content of 500 px is cut to the 100 px maxHeight.
        assertEquals(100, measuredHeight(view, 500));
        // A fresh view is built because measuredHeight adds a child each time.
        view = new MaxHeightScrollView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.maxHeight, "100px").build());
        // Content of 60 px is under the cap and keeps its own height.
        assertEquals(60, measuredHeight(view, 60));
        view = new MaxHeightScrollView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
        // With no attribute the cap is 200 px.
        assertEquals(200, measuredHeight(view, 500));
    }
}
