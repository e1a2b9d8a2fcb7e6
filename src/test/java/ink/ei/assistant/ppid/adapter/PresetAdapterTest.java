/*
 * Exercises PresetAdapter's selection in single and multi modes by tapping a row's text view and
 * then reading getSelectedPresets() and the row's background drawable. Every row is built afresh
 * through getView with no recycled view, so the background read reflects the adapter's current
 * selection.
 */
package ink.ei.assistant.ppid.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import ink.ei.assistant.R;
import ink.ei.assistant.dao.Preset;

@RunWith(RobolectricTestRunner.class)
public class PresetAdapterTest {
    private final ArrayList<Preset> presets = new ArrayList<>();
    private PresetAdapter adapter;

    private TextView row(int position) {
        View root = adapter.getView(position, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        return root.findViewById(R.id.textView);
    }

    private void tap(int position) {
        row(position).performClick();
    }

    private int background(int position) {
        // The resource id the background drawable was created from, as recorded by Robolectric's
        // shadow.
        return shadowOf(row(position).getBackground()).getCreatedFromResId();
    }

    private PresetAdapter adapter(boolean single) {
        // Cleared so each call starts from the same three presets: names a, b and c, with mark
        // names A, B and C.
        presets.clear();
        for (String name : new String[]{"a", "b", "c"}) {
            Preset preset = new Preset();
            preset.setName(name);
            preset.setMarkName(name.toUpperCase());
            presets.add(preset);
        }
        return adapter = new PresetAdapter(RuntimeEnvironment.getApplication(), presets, single);
    }

    @Test
    public void singleSelectionKeepsTheLastTapAndATapOnItClearsIt() {
        adapter(true);
        // Row text is the name followed by the mark name in full-width brackets.
        assertEquals("a（A）", row(0).getText().toString());
        tap(0);
        // In single mode the tap on row 2 replaces row 0, which goes back to the white background.
        tap(2);
        assertEquals(List.of(presets.get(2)), new ArrayList<>(adapter.getSelectedPresets()));
        assertEquals(R.drawable.bg_blue_radius_6, background(2));
        assertEquals(R.drawable.bg_white_radius_6, background(0));
        // Tapping the selected row again empties the selection.
        tap(2);
        assertEquals(0, adapter.getSelectedPresets().size());
        assertEquals(R.drawable.bg_white_radius_6, background(2));
    }

    @Test
    public void multiSelectionKeepsTapOrder() {
        adapter(false);
        // Taps 2, 0, 1, 0: the second tap on row 0 removes it, leaving c then b in the order they
        // were first tapped.
        tap(2);
        tap(0);
        tap(1);
        tap(0);
        assertEquals(List.of(presets.get(2), presets.get(1)), new ArrayList<>(adapter.getSelectedPresets()));
    }
}
