/*
 * Lists the check appointments handed over by the search page and opens a detail page for the one
 * picked. The list arrives as the Serializable checkList extra and is copied into the adapter's
 * backing list. A missing or empty list swaps the list view for a no-data text. The card number
 * extra is kept only to forward it to CheckReserveDetailActivity with the chosen appointment ID.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.adapter.CheckReserveAdapter;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.CheckReserveBean;

import java.util.ArrayList;

/*
 * 检查预约列表页面
 */
public class CheckReserveListActivity extends BaseActivity implements CheckReserveAdapter.OnReserveSelectedListener {
    private ArrayList<CheckReserveBean> checkList;
    private ListView listView;
    private TextView emptyText;
    private CheckReserveAdapter checkAdapter;
    private String cardNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_reserve_list);
        initViews();
        initData();
        initListener();
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.check_list);
        emptyText = (TextView) findViewById(R.id.tv_nodata);
        rightButton = (Button) findViewById(R.id.iv_backtitle);
    }

    private void initData() {
        setTitle("\u68c0\u67e5\u9884\u7ea6");
        // showList clears and refills this same list instead of assigning a new one, so the
        // adapter created with it sees the change once notified.
        checkList = new ArrayList<CheckReserveBean>();
        checkAdapter = new CheckReserveAdapter(this, checkList, this);
        listView.setAdapter(checkAdapter);
        showList();
    }


    private void showList() {
        ArrayList<CheckReserveBean> reserveList = getCheckList();
        // The extra is null when the search reply had no examAppointmentList, since the search
        // page then starts this page without extras.
        if (reserveList == null || reserveList.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            checkList.clear();
            checkList.addAll(reserveList);
            checkAdapter.notifyDataSetChanged();
            emptyText.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    void initListener() {
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Besides returning the list, this sets the cardNum field that onReserveSelected later
     * forwards; the local variable shadows the field of the same name.
     */
    private ArrayList<CheckReserveBean> getCheckList() {
        Intent intent = getIntent();
        ArrayList<CheckReserveBean> checkList = null;
        if (intent != null) {
            checkList = (ArrayList<CheckReserveBean>) intent.getSerializableExtra("checkList");
            cardNum = intent.getStringExtra("cardNum");
        }
        return checkList;
    }

    @Override
    public void onReserveSelected(CheckReserveBean reserveBean) {
        // A null selection is ignored; otherwise the detail page gets examAppointmentId as checkId
        // and the card number read in getCheckList.
        if (reserveBean != null) {
            Intent intent = new Intent(this, CheckReserveDetailActivity.class);
            intent.putExtra("checkId", reserveBean.getExamAppointmentId());
            intent.putExtra("cardNum", cardNum);
            startActivity(intent);
        }
    }
}
