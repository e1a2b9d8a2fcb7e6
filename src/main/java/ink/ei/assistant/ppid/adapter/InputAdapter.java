/*
 * Lists one row per pair in mData, each with two spinners: one picks a parameter name from
 * paramList and stores it as the pair's key, the other picks a type from typeList and stores it as
 * the pair's value. Choices are written straight into the caller's own pair objects, so the caller
 * reads the result from its list rather than from the adapter. Entry 0 of either list stands for
 * no choice and stores null.
 */
package ink.ei.assistant.ppid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import cn.hutool.core.lang.mutable.MutablePair;

import ink.ei.assistant.R;
import ink.ei.assistant.databinding.InputParamItemBinding;

import java.util.ArrayList;

public class InputAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<String> paramList;

    private ArrayList<String> typeList;

    /**
     * One pair per row: the key is the chosen parameter and the value the chosen type, with null
     * meaning unset.
     */
    private ArrayList<MutablePair<String, String>> mData;

    public InputAdapter(Context context, ArrayList<String> paramList, ArrayList<String> typeList, ArrayList<MutablePair<String, String>> mData) {
        this.context = context;
        this.paramList = paramList;
        this.typeList = typeList;
        this.mData = mData;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call, so the spinners and listeners below are always bound
        // to this position.
        InputParamItemBinding binding =
                InputParamItemBinding.inflate(LayoutInflater.from(context), parent, false);

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, R.layout.support_simple_spinner_dropdown_item);
        arrayAdapter.addAll(paramList);
        binding.nameSpinner.setAdapter(arrayAdapter);
        binding.nameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // 当用户选择一个项目时，执行此方法
                mData.get(position).setKey(pos == 0 ? null : paramList.get(pos));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // 如果用户没有选择任何项目，执行此方法
            }
        });

        ArrayAdapter<String> typeAdapter = new ArrayAdapter<>(context, R.layout.support_simple_spinner_dropdown_item);
        typeAdapter.addAll(typeList);
        binding.typeSpinner.setAdapter(typeAdapter);
        binding.typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // 当用户选择一个项目时，执行此方法
                mData.get(position).setValue(pos == 0 ? null : typeList.get(pos));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // 如果用户没有选择任何项目，执行此方法
            }
        });

        // Restores the saved key when the row is drawn; a null or unknown key gives -1 and falls
        // back to entry 0, the no-choice entry.
        int indexOfKey = paramList.indexOf(mData.get(position).getKey());

        binding.nameSpinner.setSelection(indexOfKey == -1 ? 0 : indexOfKey);


        // The type spinner is restored the same way from the pair's value.
        int indexOfValue = typeList.indexOf(mData.get(position).getValue());
        binding.typeSpinner.setSelection(indexOfValue == -1 ? 0 : indexOfValue);

        return binding.getRoot();
    }
}
