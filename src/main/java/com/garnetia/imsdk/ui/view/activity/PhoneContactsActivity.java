/*
 * Shows the phone's contacts in a list indexed by a letter side bar. processDatas creates a
 * PhoneContactsPresenter and a progress dialog, then asks the presenter for phone book data. The
 * presenter reports back through the PhoneContactsView callbacks: toInitUI when data is ready, and
 * accessError or phoneBookNoData when it is not. initUI sorts the presenter's list, binds it to a
 * SortAdapter and closes the dialog.
 */
package com.garnetia.imsdk.ui.view.activity;

import android.app.ProgressDialog;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.presentation.friend.PhoneContactsPresenter;
import com.garnetia.imsdk.presentation.friend.PhoneContactsView;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.ui.view.adapter.SortAdapter;
import com.garnetia.imsdk.ui.widget.fancy.SideBar;
import com.garnetia.imsdk.util.pingyin.PinyinComparator;
import com.garnetia.imsdk.util.ui.ProgressDialogUtil;

import java.util.Collections;

public class PhoneContactsActivity extends IMBaseActivity implements PhoneContactsView {
    private SideBar sidebar;
    private ListView listView;
    private TextView dialog;
    private SortAdapter sortadapter;
    private PhoneContactsPresenter presenter;
    private ProgressDialog progressDialog;

    @Override
    protected void loadActivityLayout() {
        setContentView(R.layout.activity_phone_contacts);
        setShownTitle(R.string.phone_con_title);
        setRightTextVisibility(false);
    }

    @Override
    protected void findId() {
        sidebar = ((SideBar) findViewById(R.id.sidebar));
        listView = ((ListView) findViewById(R.id.listview));
        dialog = ((TextView) findViewById(R.id.dialog));

    }

    @Override
    protected void addOnListener() {

    }


    @Override
    protected void processDatas() {
        presenter = new PhoneContactsPresenter(this,this);
        // The dialog must exist before any presenter callback, since toLoadDialog and
        // dismissDialog use it without a null check.
        progressDialog = ProgressDialogUtil.init(this, null, getString(R.string.phone_book_get_data));
        presenter.getPhoneBookData();
    }

    @Override
    public void toInitUI() {
        initUI();
    }

    public void initUI() {
        sidebar.setTextView(dialog);
        // The listener reads sortadapter, which is assigned further down; this works because
        // touches can only arrive after initUI has finished.
        sidebar.setOnTouchingLetterChangedListener
                (new SideBar.OnTouchingLetterChangedListener() {
                    @Override
                    public void onTouchingLetterChanged(String s) {
                        //该字母首次出现的位置
                        int position = sortadapter.getPositionForSelection(s.charAt(0));
                        // -1 means no contact starts with the touched letter, so the list keeps
                        // its current place.
                        if (position != -1) {
                            listView.setSelection(position);
                        }
                    }
                });
        // The presenter's own list is sorted in place before the adapter wraps it, so adapter
        // positions and the letter lookup follow the sorted order.
        Collections.sort(presenter.getData(), new PinyinComparator());
        sortadapter = new SortAdapter(this, presenter.getData());
        listView.setAdapter(sortadapter);
        dismissDialog();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void toLoadDialog() {
        progressDialog.show();
    }

    @Override
    public void dismissDialog() {
        progressDialog.dismiss();
    }

    @Override
    public void toFinish() {
        findId();
    }

    @Override
    public void accessError(boolean fatal) {
        // fatal selects the access-permission message; otherwise the toast says some contacts hold
        // characters that stop the phone book from being read.
        if (fatal) {
            Toast.makeText(this, "查询失败,请检查通讯录访问权限", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "您联系人里面有非法字符，无法获取通讯录，请手动添加联系人~", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void phoneBookNoData() {
        Toast.makeText(this, "您手机无联系人，添加后再试啊~", Toast.LENGTH_SHORT).show();
    }
}
