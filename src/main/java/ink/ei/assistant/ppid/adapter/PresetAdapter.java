/*
 * Shows each Preset as a tappable text row and keeps the tapped ones in selectedPresets, in the
 * order they were chosen. A tap toggles that preset, first clearing earlier choices when
 * singleSelect is set, then notifyDataSetChanged redraws every row. getView colours a row blue
 * with white text when its preset is selected and white otherwise. Callers read the result through
 * getSelectedPresets.
 */
package ink.ei.assistant.ppid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import ink.ei.assistant.R;
import ink.ei.assistant.dao.Preset;
import ink.ei.assistant.databinding.PresetItemLayoutBinding;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public class PresetAdapter extends BaseAdapter {

    private Context context;

    /**
     * A LinkedHashSet keeps insertion order and drops duplicates; membership depends on Preset's
     * equals and hashCode.
     */
    private LinkedHashSet<Preset> selectedPresets = new LinkedHashSet<>();

    private ArrayList<Preset> mData;

    /**
     * When true, at most one preset can be selected at a time.
     */
    private boolean singleSelect;

    public PresetAdapter(Context context, ArrayList<Preset> mData, boolean singleSelect) {
        this.context = context;
        this.mData = mData;
        this.singleSelect = singleSelect;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PresetItemLayoutBinding binding =
                PresetItemLayoutBinding.inflate(LayoutInflater.from(context), parent, false);

        binding.textView.setText(mData.get(position).toString());
        binding.textView.setOnClickListener(v -> {
            // Tapping a selected preset deselects it, so even in single mode the selection can
            // become empty.
            if (selectedPresets.contains(mData.get(position))) {
                selectedPresets.remove(mData.get(position));
            } else {
                if (singleSelect) {
                    // For example, in single mode with A selected, tapping B clears A and then
                    // adds B.
                    selectedPresets.clear();
                }
                selectedPresets.add(mData.get(position));
            }

            // Every row is redrawn, because in single mode clearing the set also changes the
            // colour of the previously selected row.
            notifyDataSetChanged();
        });
        // 检查当前项是否在已选集合中
        if (selectedPresets.contains(mData.get(position))) {
            binding.textView.setBackgroundResource(R.drawable.bg_blue_radius_6);
            binding.textView.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            binding.textView.setBackgroundResource(R.drawable.bg_white_radius_6);
            binding.textView.setTextColor(context.getResources().getColor(R.color.textColor2));
        }

        return binding.getRoot();
    }

    /**
     * Returns the adapter's own set, so later taps keep changing what the caller holds.
     */
    public LinkedHashSet<Preset> getSelectedPresets() {
        return selectedPresets;
    }
}
