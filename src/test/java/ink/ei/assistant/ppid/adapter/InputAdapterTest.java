/*
 * Checks that InputAdapter binds each MutablePair in its data list to a row with two spinners, one
 * for the key and one for the value. Each spinner opens on the entry matching its part of the
 * pair. A change in a spinner is written straight back into that same pair object and leaves the
 * other pairs as they were.
 */
package ink.ei.assistant.ppid.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.hutool.core.lang.mutable.MutablePair;
import ink.ei.assistant.R;

@RunWith(RobolectricTestRunner.class)
public class InputAdapterTest {
    /**
     * Measures at a width of 600 and lays out, then runs the main looper, since a spinner's
     * selection reaches the adapter's listener only after layout and a posted message.
     */
    private static void settle(View row) {
        row.measure(MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, 600, row.getMeasuredHeight());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rowShowsThePairAndWritesSpinnerChoicesBack() {
        // Position 0 of both lists is the placeholder entry.
        ArrayList<String> params = new ArrayList<>(List.of("请选择", "$phone", "$code"));
        ArrayList<String> types = new ArrayList<>(List.of("请选择", "query", "body"));
        ArrayList<MutablePair<String, String>> data = new ArrayList<>();
        data.add(new MutablePair<>("$code", "body"));
        // A pair with both parts null shows the placeholder in both spinners.
        data.add(new MutablePair<>(null, null));
        // The editor's activity context, with the app's AppCompat theme
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        InputAdapter adapter = new InputAdapter(context, params, types, data);

        View row = adapter.getView(0, null, new FrameLayout(context));
        Spinner name = row.findViewById(R.id.name_spinner);
        Spinner type = row.findViewById(R.id.type_spinner);
        settle(row);
        // "$code" is index 2 of params and "body" index 2 of types; binding the row leaves the
        // pair unchanged.
        assertEquals(2, name.getSelectedItemPosition());
        assertEquals(2, type.getSelectedItemPosition());
        assertEquals("$code", data.get(0).getKey());

        name.setSelection(1);
        // Choosing the placeholder at position 0 writes null back into the pair, while position 1
        // writes "$phone".
        type.setSelection(0);
        settle(row);
        assertEquals("$phone", data.get(0).getKey());
        assertNull(data.get(0).getValue());

        View second = adapter.getView(1, null, new FrameLayout(context));
        ((Spinner) second.findViewById(R.id.type_spinner)).setSelection(1);
        settle(second);
        // Row 1's key stays null because only its type spinner changed, and row 0 keeps "$phone".
        assertNull(data.get(1).getKey());
        assertEquals("query", data.get(1).getValue());
        assertEquals("$phone", data.get(0).getKey());
    }
}
