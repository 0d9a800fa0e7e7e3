/*
 * Lists the user's friend groups and runs create, rename, delete and add-members through two
 * presenters. The adapter shows the list returned by presenter.getFriendGroupInfo(), and the
 * presenter callbacks below only redraw it, so that list must already be changed when they arrive.
 * Tapping the create row opens the name dialog in create mode. Tapping a group opens a bottom
 * popup, which leads to the name dialog in rename mode, a delete confirmation, or
 * ChooseFriendActivity. The picker's result returns through onActivityResult to the edit
 * presenter. After member changes, the group data is fetched again through
 * presenter.getFriendGroupData().
 */
package com.garnetia.imsdk.ui.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.friend.FriendGroupInfo;
import com.garnetia.imsdk.presentation.friend.FriendGroupEditPresenter;
import com.garnetia.imsdk.presentation.friend.FriendGroupEditView;
import com.garnetia.imsdk.presentation.friend.FriendGroupManagePresenter;
import com.garnetia.imsdk.presentation.friend.FriendGroupManageView;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.ui.view.adapter.FriendGroupManageAdapter;
import com.garnetia.imsdk.ui.widget.dialog.EditDialog;
import com.garnetia.imsdk.ui.widget.dialog.NewAlertDialog;
import com.garnetia.imsdk.util.chatview.BottomPopupUtil;

import java.util.ArrayList;

/**
 * The user's friend groups: create one, and for each group add friends to it, rename it or
 * delete it.
 */
public class FriendGroupManageActivity extends IMBaseActivity implements FriendGroupManageView, FriendGroupEditView {

    /**
     * Request code for ChooseFriendActivity; onActivityResult acts only on this code.
     */
    private static final int CHOOSE_MEMBERS = 0x31;

    private ListView groupList;
    private TextView createButton;
    private FriendGroupManagePresenter presenter;
    private FriendGroupEditPresenter editPresenter;
    private FriendGroupManageAdapter adapter;
    private BottomPopupUtil optionPopup;
    /**
     * Name of the group whose add-members picker is open. It is set just before
     * ChooseFriendActivity starts and read when the result arrives, since only the member list is
     * read from the result Intent.
     */
    private String chosenGroup;

    @Override
    protected void loadActivityLayout() {
        // Turns 14 dp into pixels with the screen density, e.g. 14 at density 3.0 gives 42 px.
        int pad = (int) (14 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        createButton = new TextView(this);
        createButton.setText("＋ 新建分组");
        createButton.setTextColor(getResources().getColor(R.color.im_colorPrimary));
        createButton.setBackgroundColor(Color.WHITE);
        createButton.setGravity(Gravity.CENTER_VERTICAL);
        createButton.setPadding(pad, pad, pad, pad);
        root.addView(createButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        groupList = new ListView(this);
        // Height 0 with weight 1 gives the list all the space left under the create row.
        root.addView(groupList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        setShownTitle(R.string.friend_manager);
        setRightTextVisibility(false);
        setBaseBackgroundColor(R.color.background);
    }

    @Override
    protected void findId() {
    }

    @Override
    protected void addOnListener() {
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null name and position -1 put askName in create mode.
                askName(null, -1);
            }
        });
        groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showOptions(position);
            }
        });
    }

    @Override
    protected void processDatas() {
        presenter = new FriendGroupManagePresenter(this);
        editPresenter = new FriendGroupEditPresenter(this);
        // The adapter gets the list from presenter.getFriendGroupInfo(), and showOptions reads the
        // tapped group from the same getter by position, so rows and list entries must keep the
        // same order.
        adapter = new FriendGroupManageAdapter(this, presenter.getFriendGroupInfo(), this);
        groupList.setAdapter(adapter);
        // Must come after setAdapter, because loadFriendGroupDataSuccess calls
        // adapter.notifyDataSetChanged and needs the adapter to exist.
        presenter.loadGroupData();
    }

    private void showOptions(final int position) {
        // The ListView position indexes the presenter's list directly, one row per group.
        final FriendGroupInfo group = presenter.getFriendGroupInfo().get(position);
        // A new popup is made on each tap; the field keeps it so the item listener can dismiss it.
        optionPopup = new BottomPopupUtil(this);
        optionPopup.setItemText("添加成员", "重命名", "删除分组");
        optionPopup.setItemClickListener(new BottomPopupUtil.onPopupWindowItemClickListener() {
            @Override
            public void onItemClick(int which) {
                // Dismissed first, so the popup is gone before the picker, dialog or confirmation
                // opens.
                optionPopup.dismiss();
                if (which == 0) {
                    chosenGroup = group.getFriendGroupName();
                    Intent intent = new Intent(FriendGroupManageActivity.this, ChooseFriendActivity.class);
                    // The picker is told which group it is for, and the chosen ids come back under
                    // "memberSelected".
                    intent.putExtra("friendGroupName", chosenGroup);
                    startActivityForResult(intent, CHOOSE_MEMBERS);
                } else if (which == 1) {
                    askName(group.getFriendGroupName(), position);
                } else if (which == 2) {
                    confirmDelete(group.getFriendGroupName(), position);
                }
            }
        });
        optionPopup.showPopupWindow();
    }

    /** Asks for a group name: a new group when oldName is null, else a rename. */
    private void askName(final String oldName, final int position) {
        final EditDialog dialog = new EditDialog(this);
        final EditText input = dialog.getEditText();
        // A null oldName means a new group; otherwise it is a rename and the box starts with the
        // old name.
        dialog.getTextTitle().setText(oldName == null ? "新建分组" : "重命名分组");
        dialog.getTextContent().setText("请输入分组名称");
        if (oldName != null) {
            input.setText(oldName);
        }
        dialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so "  Work " becomes "Work" and input made only of spaces becomes empty
                // and is refused below.
                String name = input.getText().toString().trim();
                // The dialog closes on every confirm, even when the name is refused, so the user
                // has to reopen it to try again.
                dialog.dismiss();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(FriendGroupManageActivity.this, "分组名称不能为空", Toast.LENGTH_SHORT).show();
                } else if (oldName == null) {
                    presenter.createFriendGroup(name);
                } else if (!name.equals(oldName)) {
                    presenter.editFriendGroup(oldName, name, position);
                }
            }
        });
        dialog.setOnNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void confirmDelete(final String groupName, final int position) {
        final NewAlertDialog dialog = new NewAlertDialog(this).builder();
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        }).setPositiveButton("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
                // Deletion is requested only after confirming, and the position goes with it to
                // delFriendGroupSucc.
                presenter.delFriendGroup(groupName, position);
            }
        }).setMsg("删除分组后，组内好友将移至默认分组").show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null chosenGroup means no add-members picker was started from this screen; cancelled
        // results and results without data are ignored.
        if (requestCode == CHOOSE_MEMBERS && resultCode == RESULT_OK && data != null && chosenGroup != null) {
            ArrayList<String> members = data.getStringArrayListExtra("memberSelected");
            // An empty or missing selection makes no call.
            if (members != null && !members.isEmpty()) {
                editPresenter.addFriendsToFriendGroup(chosenGroup, members);
            }
        }
    }

    @Override
    public void loadFriendGroupDataSuccess() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void createFriendGroupSucc(String groupName) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void createFriendGroupError(int errorCode) {
        Toast.makeText(this, "创建分组失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void editFriendGroupSucc(String newName, int position) {
        // The new name and position are not used here; the redraw shows whatever the list now
        // holds.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void editFriendGroupError(int errorCode) {
        Toast.makeText(this, "修改分组失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void delFriendGroupSucc(int position) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void delFriendGroupError() {
        Toast.makeText(this, "删除分组失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void addMemberSucc(ArrayList<String> addIds) {
        // After members are added, the group data is fetched again in full rather than patched.
        presenter.getFriendGroupData();
    }

    @Override
    public void addMemberError() {
        Toast.makeText(this, "添加成员失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void delMemberSucc(int pos) {
        presenter.getFriendGroupData();
    }

    @Override
    public void delMemberError() {
        Toast.makeText(this, "移除成员失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Releases both presenters created in processDatas before the base class runs its own
        // teardown.
        presenter.onDestroy();
        editPresenter.onDestroy();
        super.onDestroy();
    }
}
