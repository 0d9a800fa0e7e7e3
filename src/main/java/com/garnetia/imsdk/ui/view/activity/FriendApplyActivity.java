/*
 * Sends a friend request, with an optional message of up to 15 characters, to the user whose id
 * arrives in the "identify" extra. processDatas reads the extras and asks FriendApplyPresenter for
 * the target's profile. The send button acts only once applyControl is true, and only the
 * profile-success and user-not-found callbacks set it to true. The request goes through
 * presenter.addFriend, and its outcome comes back through the FriendApplyView status callbacks.
 * These show a toast, offer to remove the user from one's own black list, or, for a pending
 * request, broadcast it locally and close with RESULT_OK.
 */
package com.garnetia.imsdk.ui.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.presentation.friend.FriendApplyPresenter;
import com.garnetia.imsdk.presentation.friend.FriendApplyView;
import com.garnetia.imsdk.service.bean.UserInfo;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.ui.widget.dialog.NewAlertDialog;
import com.garnetia.imsdk.util.system.PreventDoubleClickUtil;
import com.garnetia.imsdk.vendors.okhttp.utils.AccountManager;
import com.tencent.TIMFriendResult;
import com.tencent.TIMUserProfile;

import java.util.List;

/**
 * 描述：添加好友第一步申请
 */
public class FriendApplyActivity extends IMBaseActivity implements TextWatcher, View.OnClickListener,FriendApplyView{
	private EditText et_apply_qqsm;
	private TextView tv_input_count;
	private TextView tv_right_send;
	/**
	 * identify holds the raw id from the intent; it is passed through HerenToTecentAccount before
	 * every use with the presenter or the broadcast.
	 */
	private String identify = null;
	/**
	 * legalName is the name sent with the request; it comes from the intent, or else from the
	 * fetched profile's nickname.
	 */
	private String legalName = null;
	private RelativeLayout rl_back_icon;
	private NewAlertDialog dialog;
	private FriendApplyPresenter presenter;
	/**
	 * applyControl gates the send button.
	 */
	private boolean applyControl = false;

	@Override
	protected void loadActivityLayout() {
		setContentView(R.layout.activity_friend_apply);
		setTitleBarIsShow(false);
		setBaseBackgroundColor(R.color.background);
	}

	@Override
	protected void findId() {
		et_apply_qqsm = (EditText) findViewById(R.id.et_apply_qqsm);
		tv_input_count = (TextView) findViewById(R.id.tv_input_count);
		tv_right_send = (TextView) findViewById(R.id.tv_right_send);
		rl_back_icon = (RelativeLayout) findViewById(R.id.rl_back_icon);

	}

	@Override
	protected void addOnListener() {
		tv_right_send.setOnClickListener(this);
		et_apply_qqsm.addTextChangedListener(this);
		rl_back_icon.setOnClickListener(this);
	}

	@Override
	protected void processDatas() {
		presenter = new FriendApplyPresenter(this);
		identify = getIntent().getStringExtra("identify");
		legalName = getIntent().getStringExtra("legalName");
		presenter.toGetUsersProfile(AccountManager.HerenToTecentAccount(identify));
		showInfomation();
	}

	private void showInfomation() {
		// The length cap matches the "/15" counter shown in afterTextChanged.
		et_apply_qqsm.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
	}



	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.tv_right_send){
			// noDoubleClick filters out repeated taps before any check runs.
			if(PreventDoubleClickUtil.noDoubleClick()){
				// The converted target id is compared with the user's own id, so adding oneself is
				// rejected before any request is made.
				if(AccountManager.HerenToTecentAccount(identify).equals(UserInfo.getInstance().getId())){
					Toast.makeText(FriendApplyActivity.this,"不能添加自己为好友",Toast.LENGTH_SHORT).show();
					return;
				}
				String id_account = AccountManager.HerenToTecentAccount(identify);
				if(applyControl){
					applyControl = true;
					// A null name means neither the intent nor the profile lookup supplied one, so
					// a network-error toast is shown instead of sending.
					if(legalName!=null){
						// The message is trimmed, so an input of "  hi  " is sent as "hi".
						presenter.addFriend(0,id_account,legalName,"",et_apply_qqsm.getText().toString().trim());
					}else{
						Toast.makeText(this,"网络异常，请稍后再试",Toast.LENGTH_SHORT).show();
					}
				}
			}
		}else if(v.getId() == R.id.rl_back_icon){
			finish();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Both branches produce "length/15"; for example, typing "hello" shows "5/15".
		if(s.length()>0){
			tv_input_count.setText(s.length()+"/15");
		}else{
			tv_input_count.setText("0/15");
		}
	}



	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void getUsersProfileError() {
		Toast.makeText(this,"网络异常，请稍后再试",Toast.LENGTH_SHORT).show();
	}

	@Override
	public void getUsersProfileSuccess(List<TIMUserProfile> result) {
		// A successful profile lookup enables the send button.
		applyControl = true;
		if(TextUtils.isEmpty(legalName)){
			// The nickname of the first profile in the result is used only when the intent gave a
			// null or empty name.
			legalName = (result.get(0)).getNickName();
		}
	}

	@Override
	public void existed_friend() {
		Toast.makeText(FriendApplyActivity.this,getResources().getString(R.string.add_friend_alread_friend),Toast.LENGTH_SHORT).show();
	}

	@Override
	public void status_failed() {
		Toast.makeText(FriendApplyActivity.this,getResources().getString(R.string.add_friend_apply_error),Toast.LENGTH_SHORT).show();
	}

	@Override
	public void status_pending(int responseAction) {
		// The local broadcast is sent first, then RESULT_OK is set, then the screen closes, so the
		// calling activity receives the OK result.
		sendToMsgAddFriend();
		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	public void status_succ(int resultCode,String resultInfo) {
		// This shows the same "already friend" message as existed_friend.
		Toast.makeText(FriendApplyActivity.this,getResources().getString(R.string.add_friend_alread_friend),Toast.LENGTH_SHORT).show();
	}

	private void sendToMsgAddFriend() {
		// The broadcast goes through LocalBroadcastManager, so only receivers registered with it
		// inside this app process receive the action and the converted id.
		Intent intent = new Intent("android.intent.action.ADD");
		intent.putExtra("identify", AccountManager.HerenToTecentAccount(identify));
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	@Override
	public void status_friend_side_forbid_add() {
		Toast.makeText(FriendApplyActivity.this,getResources().getString(R.string.add_friend_refuse_all),Toast.LENGTH_SHORT).show();
	}

	@Override
	public void status_in_other_side_black_list() {
		Toast.makeText(FriendApplyActivity.this,getResources().getString(R.string.add_friend_to_blacklist),Toast.LENGTH_SHORT).show();
	}

	@Override
	public void status_in_self_black_list(final String identify) {
		// The positive "取消" button only closes the dialog; the negative "移出" button asks the
		// presenter to remove the user from the black list.
		dialog = new NewAlertDialog(this);
		dialog.builder();
		dialog.setPositiveButton("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismissDialog();
			}
		}).setNegativeButton("移出", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This uses the identify passed into the callback, which shadows the field of the
				// same name.
				presenter.delBlackList(identify);
				dialog.dismissDialog();
			}
		}).setMsg(getString(R.string.add_friend_del_black_list)).show();
	}

	@Override
	public void status_user_not_found() {
		// A user-not-found result also sets applyControl, the same as a successful profile lookup.
		applyControl = true;
	}

	@Override
	public void addFriendSucc(List<TIMFriendResult> result) {

	}

	@Override
	public void delBlackListError() {
		Toast.makeText(this,getResources().getString(R.string.add_friend_del_black_err),Toast.LENGTH_SHORT).show();
	}

	@Override
	public void delBlackListSucc() {
		Toast.makeText(this,getResources().getString(R.string.add_friend_del_black_succ),Toast.LENGTH_SHORT).show();
	}

	@Override
	public void addFriendError() {
		Toast.makeText(this,getResources().getString(R.string.add_friend_apply_error),Toast.LENGTH_SHORT).show();
	}

}
