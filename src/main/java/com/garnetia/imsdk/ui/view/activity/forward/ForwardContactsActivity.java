/*
 * Lists friends in an expandable list, by group, so one can be picked as the target of a forwarded
 * message. A header row opens the group list instead. processDatas builds the presenter, gives the
 * adapter the presenter's group and friend collections, then asks it to load; the presenter
 * answers through the ContactsView callbacks. Picking a friend starts the forward on that profile.
 * When its callback fires, the screen ends with FORWARD_RESULT_CODE and extras saying whether the
 * forward worked and for whom. A result coming back from the group list is passed on unchanged, so
 * the caller sees the same result code from either path.
 */
package com.garnetia.imsdk.ui.view.activity.forward;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.friend.FriendProfile;
import com.garnetia.imsdk.presentation.conversation.ForwardContactsPresenter;
import com.garnetia.imsdk.presentation.conversation.ForwardPresenter;
import com.garnetia.imsdk.presentation.friend.ContactsView;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.ui.view.activity.GroupListActivity;
import com.garnetia.imsdk.ui.view.adapter.ForwardGroupAdapter;
import com.garnetia.imsdk.util.common.DensityUtil;
import com.garnetia.imsdk.util.permission.PermissionListener;
import com.tencent.TIMValueCallBack;

/**
 *	消息转发联系人界面
 */
public class ForwardContactsActivity extends IMBaseActivity implements View.OnClickListener,ContactsView{
	private ForwardContactsPresenter presenter;
	private ForwardGroupAdapter adapter;
	private LinearLayout ll_conv_group;					//群聊
	private ExpandableListView mGroupListView = null;
	private View headerView;
	@Override
	protected void loadActivityLayout() {
		setContentView(R.layout.fragment_contact);
		setShownTitle(R.string.chat_select_contact);
		setBackTvText(getResources().getString(R.string.profile_quxiao));
		setRightText("");
	}
	@Override
	protected void findId() {
		mGroupListView = (ExpandableListView) findViewById(R.id.groupList);
		// Inflated without a parent because it is attached as a list header in initViewData rather
		// than placed in the layout.
		headerView = LayoutInflater.from(this).inflate(R.layout.item_header_select_contact, null);
		ll_conv_group = (LinearLayout) headerView.findViewById(R.id.ll_conv_group);
	}
	@Override
	protected void addOnListener() {
		ll_conv_group.setOnClickListener(this);
		mGroupListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				showLoadingDialog();
				// The group at groupPosition is the key into the friends map, and childPosition
				// indexes that group's list. Both refer to the presenter collections the adapter
				// shows, so they line up only while the adapter reflects them.
				FriendProfile profile = presenter.getFriends().get(presenter.getGroups().get(groupPosition)).get(childPosition);
				final String identify = profile.getIdentifier();
				//调用forward方法，根据回调结果返回消息发送结果
				profile.forwardOnclick(new TIMValueCallBack() {
					@Override
					public void onError(int code, String msg) {
						cancelLoadingDialog();
						Intent returnData = new Intent();
						returnData.putExtra("forward", false);
						returnData.putExtra("errorMsg", msg);
						returnData.putExtra("identify", identify);
						setResult(ForwardPresenter.FORWARD_RESULT_CODE, returnData);
						finish();
					}
					@Override
					public void onSuccess(Object data) {
						cancelLoadingDialog();
						Intent returnData = new Intent();
						returnData.putExtra("forward", true);
						returnData.putExtra("identify", identify);
						setResult(ForwardPresenter.FORWARD_RESULT_CODE, returnData);
						finish();
					}  
				});
				// Returning false reports the click as not consumed.
				return false;
			}
		});
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	@Override
	protected void processDatas() {
		presenter = new ForwardContactsPresenter(this);
		initViewData();
		presenter.loadFriendGroups();
	}
	private void initViewData() {
		// The header is added before setAdapter, which older ExpandableListView versions require.
		mGroupListView.addHeaderView(headerView);
		adapter = new ForwardGroupAdapter(this,presenter.getGroups(), presenter.getFriends());
		mGroupListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	@Override
	public void loadingDataSuccess() {
		if (mGroupListView != null ) {
			// After a load only the first group is opened, without animation.
			mGroupListView.expandGroup(0,false);
		}
	}
	@Override
	public void delGroupSuccess() {
		adapter.notifyDataSetChanged();
		// position is the last group's index; with no groups it is -1 and the method stops after
		// the refresh.
		int position = mGroupListView.getExpandableListAdapter().getGroupCount() - 1;
		if (position < 0) {
			return;
		}
		// Toggling the last group twice leaves it as it was (open stays open, closed stays closed)
		// while the list lays out that group's rows again after the data change.
		if (mGroupListView.isGroupExpanded(position)) {
			mGroupListView.collapseGroup(position);
			mGroupListView.expandGroup(position);
		} else {
			mGroupListView.expandGroup(position);
			mGroupListView.collapseGroup(position);
		}
	}
	@Override
	public void requestMyRunPermission(String[] permissions,PermissionListener listener) {
		requestRunPermission(permissions, listener);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ll_conv_group) {
			Intent intent = new Intent(this, GroupListActivity.class);
			// isForward tells the group list it is picking a forward target; its answer comes back
			// through onActivityResult.
			intent.putExtra("isForward", true);
			startActivityForResult(intent, ForwardPresenter.FORWARD_REQUEST_CODE);
		}
	}
	
	private void setTvBackMargin(){
		RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) tv_back.getLayoutParams();
        layoutParams.setMargins(DensityUtil.dip2px(ForwardContactsActivity.this,10), 0, 0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code, or no data at all (such as when the user backs out), keeps this
		// screen open.
		if (resultCode == ForwardPresenter.FORWARD_RESULT_CODE && data != null) {
			setResult(ForwardPresenter.FORWARD_RESULT_CODE, data);
			finish();
		}
	}
}
