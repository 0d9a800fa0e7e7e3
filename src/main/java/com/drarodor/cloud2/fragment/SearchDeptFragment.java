/*
 * Shows the departments passed in through the fragment arguments under "data" as a list, or an
 * empty-state text when that list is missing or empty. Tapping a row writes the department's name
 * and id, plus its specialty id when specialties are enabled, into AppSettings and then posts the
 * string "selectedDept" on the default EventBus. The settings are written before the post.
 */
package com.drarodor.cloud2.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.adapter.SearchDeptAdapter;
import com.drarodor.cloud2.activity.bean.SearchDeptInfo;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.prefs.AppSettings;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchDeptFragment extends Fragment {
    private ListView deptList;
    private SearchDeptAdapter deptAdapter;
    private List<SearchDeptInfo> deptInfos;
    private TextView noDataView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_dept, container, false);
        initViews(view);
        return view;
    }

    /**
     * 初始化数据
     *
     * @param view
     */
    private void initViews(View view) {
        deptList = (ListView) view.findViewById(R.id.dept_list);
        noDataView = (TextView) view.findViewById(R.id.tv_nodata);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Unchecked cast of whatever Serializable is stored under "data"; if the key is
            // absent, deptInfos stays null.
            deptInfos = (List<SearchDeptInfo>) arguments.getSerializable("data");
        }
        // A null list and a zero-size list both show the empty message, and no adapter is set in
        // that case.
        if (deptInfos == null || deptInfos.size() == 0) {
            showEmptyMessage("未查询到相关科室信息");
        } else {
            showList();
            deptAdapter = new SearchDeptAdapter(getActivity(), deptInfos);
            deptList.setAdapter(deptAdapter);
        }

        // Registered in both branches; with no adapter there are no rows to tap, and the null
        // check below covers a missing list.
        deptList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (deptInfos != null) {
                    // The row position indexes deptInfos directly, which relies on the adapter
                    // showing this same list in the same order.
                    SearchDeptInfo info = deptInfos.get(i);
                    AppSettings.setString("departName", info.getDeptname());
                    AppSettings.setString("deptid", info.getDeptid());
                    if (AppConfig.isSpecialtyEnabled()){
                        AppSettings.setString("specialtyId",info.getSpecialtyid());
                    }
                    EventBus.getDefault().post("selectedDept");
                }
            }
        });
    }

    private void showList(){
        deptList.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
    }

    private void showEmptyMessage(String tips){
        deptList.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
        // A blank tip keeps whatever text the layout already holds.
        if (!TextUtils.isEmpty(tips)){
            noDataView.setText(tips);
        }
    }
}
