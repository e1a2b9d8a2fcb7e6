package ink.ei.assistant.ppid.fragment;

import androidx.fragment.app.Fragment;

/**
 * 流程编辑页上的片段：AddPPIDActivity 先把返回键交给它们
 */
public class BaseFragment extends Fragment {

    /**
     * 处理了返回键时返回 true；默认关闭本片段
     */
    public boolean onBackPressed() {
        dismiss();
        return true;
    }

    // 关闭本片段，未附着时什么也不做
    protected void dismiss() {
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        }
    }
}
