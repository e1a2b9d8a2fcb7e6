package ink.ei.assistant.ppid.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import ink.ei.assistant.dao.NativePage;
import ink.ei.assistant.databinding.FragmentChoosePageBinding;
import ink.ei.assistant.ppid.AddPPIDActivity;
import ink.ei.assistant.ppid.Operations;
import ink.ei.assistant.util.HttpApi;

import java.util.ArrayList;

import org.json.JSONObject;

import rxhttp.wrapper.param.RxHttp;

/**
 * 页面跳转：列出应用的页面，点选一页后读取它的截图，经 AddPPIDActivity.setJumpPage 返回
 */
public class ChoosePageFragment extends BaseFragment {

    private FragmentChoosePageBinding binding;
    private final ArrayList<NativePage> pages = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AddPPIDActivity activity = (AddPPIDActivity) requireActivity();
        binding = FragmentChoosePageBinding.inflate(inflater, container, false);
        boolean editing = activity.newOperation == null;
        binding.deleteText.setVisibility(editing ? View.VISIBLE : View.GONE);
        binding.deleteText.setOnClickListener(v -> activity.showDeleteDialog(activity.editOperation));
        binding.back.setOnClickListener(v -> dismiss());

        // 编辑时选中原来的页面
        JSONObject go = editing && activity.editOperation.getJson() != null ? activity.editOperation.getJson().optJSONObject("go") : null;
        int current = go == null ? 0 : go.optInt("pid");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice);
        binding.pageList.setAdapter(adapter);
        Operations.loadList(activity, RxHttp.get(HttpApi.SERVER + "app/native_pages/list").add("appId", activity.appId), result -> {
            for (int i = 0; i < result.length() && binding != null; i++) {
                NativePage page = NativePage.parseFromJson(result.optJSONObject(i));
                pages.add(page);
                adapter.add(page.getTitle() + "（" + page.getPid() + "）");
                binding.pageList.setItemChecked(i, page.getPid() == current);
            }
        });

        binding.pageList.setOnItemClickListener((parent, view, position, id) -> {
            int pid = pages.get(position).getPid();
            Operations.loadList(activity, RxHttp.get(HttpApi.SERVER + "app/native_pages/get_screenshots").add("pid", pid).add("appId", activity.appId), result -> {
                ArrayList<String> paths = new ArrayList<>();
                for (int i = 0; i < result.length(); i++) {
                    paths.add(HttpApi.SERVER + "sys/common/static/" + result.optString(i));
                }
                activity.setJumpPage(pid, paths);
                dismiss();
            });
        });
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }
}
