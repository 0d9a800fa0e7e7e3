/*
 * Lets the user tick friends, whole groups or everyone as multi-send recipients, then moves on to
 * MultiChatActivity with that choice. The presenter owns the group list, the per-group friend
 * lists and the selection. This activity passes clicks to it, then refreshes the adapter, the
 * all-select icon and the selected count. Each selection path posts the same runnable, which shows
 * the count and makes the "next" text white and clickable when at least one user is chosen, or
 * grey and inert when none are. The next screen receives the selection as a serializable list
 * under "multiSendUser", and this screen finishes.
 */
package com.garnetia.imsdk.ui.view.activity.multisend;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.friend.FriendProfile;
import com.garnetia.imsdk.model.multisend.MultiSend;
import com.garnetia.imsdk.model.multisend.MultiSendGroup;
import com.garnetia.imsdk.presentation.multisend.MultiSendChoosePresenter;
import com.garnetia.imsdk.presentation.multisend.MultiSendChooseView;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.ui.view.adapter.MultiSendChooseAdapter;

import java.util.ArrayList;

/**
 *	选择群发用户界面
 */
public class MultiSendChooseActivity extends IMBaseActivity implements View.OnClickListener, ExpandableListView.OnChildClickListener,MultiSendChooseView{
	/**
	 * Bound to the looper of the thread that builds the activity, so posted count updates run on
	 * that thread after the current click handling returns.
	 */
	private Handler handler = new Handler(Looper.myLooper());
	private MultiSendChooseAdapter adapter;
	/**
	 * Holds this same instance and is passed to the adapter as its activity argument alongside the
	 * context.
	 */
	private MultiSendChooseActivity activity;
	private MultiSendChoosePresenter presenter;
	private ImageView cb_multi_send_all_select;
	private TextView tv_multi_send_choose_count;
	//所有联系人列表
	private ExpandableListView multi_choose_list;
	/**
	 * Written only by the all-select path; setAllSelect flips it again right after onClick sets
	 * it.
	 */
	private boolean isSelectAll = false;
	
	@Override
	protected void loadActivityLayout() {
		setContentView(R.layout.activity_multi_send_choose);
		this.activity = this;
		setShownTitle(R.string.multi_send_choose_title);
		setRightTextVisibility(true);
		setRightText(R.string.multi_send_choose_next);
		}
	@Override
	protected void findId() {
		cb_multi_send_all_select = (ImageView) findViewById(R.id.cb_multi_send_all_select);
		multi_choose_list = (ExpandableListView) findViewById(R.id.multi_choose_list);
		tv_multi_send_choose_count = (TextView)findViewById(R.id.tv_multi_send_choose_count);
	}
	@Override
	protected void addOnListener() {
		multi_choose_list.setOnChildClickListener(this);
		tv_right.setOnClickListener(this);
		cb_multi_send_all_select.setOnClickListener(this);
	}
	@Override
	protected void processDatas() {
		presenter = new MultiSendChoosePresenter(this);
		// Data is requested before the adapter is built on the presenter's group and child
		// collections.
		presenter.getData();
		//全选控制按钮初始化
		cb_multi_send_all_select.setImageResource(R.drawable.unselected);
		//确定按钮初始化为灰色
		tv_right.setTextColor(getResources().getColor(R.color.text_gray_bg_03));
		adapter = new MultiSendChooseAdapter(this, activity, presenter.getMultiGroup(),presenter.getMultiChild(), true);
		multi_choose_list.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,int childPosition, long id) {
		// The group object is the key into the child map, and childPosition then picks the friend
		// within that group.
		FriendProfile profile = presenter.getMultiChild().get(presenter.getMultiGroup().get(groupPosition)).get(childPosition);
		presenter.selectChild(groupPosition, profile);

		// The count and next-button state are read from the presenter after selectChild has
		// updated it, on a later pass of the message loop.
		handler.post(new Runnable() {
			@Override
			public void run() {
				int count = presenter.getAllSelectedUser().size();
				tv_multi_send_choose_count.setText("("+count+")");
				if(count == 0){
					tv_right.setTextColor(getResources().getColor(R.color.text_gray_bg_03));
					tv_right.setOnClickListener(null);
				}else{
					tv_right.setTextColor(getResources().getColor(R.color.white));
					tv_right.setOnClickListener(MultiSendChooseActivity.this);
				}
			}
		});
		// The all-select icon follows the presenter, so ticking the last unticked friend shows it
		// as selected.
		if(presenter.isAllSelectedState()){
			cb_multi_send_all_select.setImageResource(R.drawable.selected);
		}else{
			cb_multi_send_all_select.setImageResource(R.drawable.unselected);
		}

		adapter.notifyDataSetChanged();
		return false;
	}

	/**
	 * Selects or clears a whole group through the presenter by group index, then updates the same
	 * views a child click does.
	 */
	public void onGroupSelectClick(int groupPosition) {
		MultiSendGroup group = presenter.getMultiGroup().get(groupPosition);
		presenter.selectGroup(group);
		adapter.notifyDataSetChanged();
		handler.post(new Runnable() {
			@Override
			public void run() {
				int count = presenter.getAllSelectedUser().size();
				tv_multi_send_choose_count.setText("("+count+")");
				if(count == 0){
					tv_right.setTextColor(getResources().getColor(R.color.text_gray_bg_03));
					tv_right.setOnClickListener(null);
				}else{
					tv_right.setTextColor(getResources().getColor(R.color.white));
					tv_right.setOnClickListener(MultiSendChooseActivity.this);
				}
			}
		});
		if(presenter.isAllSelectedState()){
			cb_multi_send_all_select.setImageResource(R.drawable.selected);
		}else{
			cb_multi_send_all_select.setImageResource(R.drawable.unselected);
		}
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_right) {
			// Covers a tap on next while it is still wired from addOnListener and nothing is
			// chosen.
			if(presenter.getAllSelectedUser().size() == 0) {
				return;
			}
			Intent intent = new Intent(this, MultiChatActivity.class);
			ArrayList<MultiSend> intentUser = new ArrayList<MultiSend>();
			// Copied into an ArrayList so the intent gets a serializable list.
			intentUser.addAll(presenter.getAllSelectUser());
			intent.putExtra("multiSendUser", intentUser);
			startActivity(intent);
			finish();
		}else if(id == R.id.cb_multi_send_all_select){
			//当前全选状态
			if (presenter.isAllSelectedState()) {
				isSelectAll = true;
				setAllSelect(isSelectAll);
			} else {
				isSelectAll = false;
				setAllSelect(isSelectAll);
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					int count = presenter.getAllSelectedUser().size();
					tv_multi_send_choose_count.setText("("+count+")");
					if(count == 0){
						tv_right.setTextColor(getResources().getColor(R.color.text_gray_bg_03));
						tv_right.setOnClickListener(null);
					}else{
						tv_right.setTextColor(getResources().getColor(R.color.white));
						tv_right.setOnClickListener(MultiSendChooseActivity.this);
					}
				}
			});
		}
	}
	//全选、取消全选功能
	public void setAllSelect(boolean isSelectAll) {
		// The argument is the state before the tap: true clears every selection and false selects
		// everyone, and the field is set to the opposite of the argument.
		if (isSelectAll) {
			this.isSelectAll = false;
			cb_multi_send_all_select.setImageResource(R.drawable.unselected);
			presenter.selectAll(false);
		} else {
			this.isSelectAll = true;
			cb_multi_send_all_select.setImageResource(R.drawable.selected);
			presenter.selectAll(true);
		}
		adapter.notifyDataSetChanged();
	}
	@Override
	public void multiSendSuccess(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
}
