/*
 * Takes the recipients chosen on the previous screen, shows their count and names, and sends typed
 * text to all of them through the presenter. The recipient list arrives in the intent as
 * "multiSendUser" and is read in processDatas, which must run before a send click because onClick
 * reads it. The presenter reports back through showMultiView: an exact success text closes the
 * screen, and any other text is shown as a toast.
 */
package com.garnetia.imsdk.ui.view.activity.multisend;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.multisend.MultiSend;
import com.garnetia.imsdk.presentation.multisend.MultiChatPresenter;
import com.garnetia.imsdk.presentation.multisend.MultiChatView;
import com.garnetia.imsdk.service.bean.UserInfo;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.vendors.okhttp.utils.AccountManager;

import java.util.List;

/**
 *	群发输入界面
 */
public class MultiChatActivity extends IMBaseActivity implements TextWatcher,View.OnClickListener,MultiChatView {
	private TextView btn_multi_send;
	private TextView tv_receiver, tv_receiver_num;
	private EditText multi_input;
	private MultiChatPresenter presenter;
	//群发接收列表
	private List<MultiSend> multiSendUser;
	@Override
	protected void loadActivityLayout() {
		setContentView(R.layout.mutil_send_input);
		setShownTitle(R.string.multi_send);
		setRightTextVisibility(false);
		setRightImageVisibility(false);
	}
	@Override
	protected void findId() {
		btn_multi_send = (TextView) findViewById(R.id.btn_multi_send);
		multi_input = (EditText) findViewById(R.id.multi_input);
		tv_receiver_num = (TextView) findViewById(R.id.tv_receiver_num);
		tv_receiver = (TextView) findViewById(R.id.tv_receiver);
	}
	@Override
	protected void addOnListener() {
		btn_multi_send.setOnClickListener(this);
		multi_input.addTextChangedListener(this);
	}
	@Override
	protected void processDatas() {
		presenter = new MultiChatPresenter(this);
		multiSendUser = (List<MultiSend>) getIntent().getSerializableExtra("multiSendUser");
		showReceiverName();
	}
	// 显示所有接收方 名字
	private void showReceiverName() {
		if (multiSendUser != null) {
			// The count is turned into text and put into the format resource's placeholder.
			tv_receiver_num.setText(String.format(getString(R.string.multi_send_receive_num),String.valueOf(multiSendUser.size())));

			String nameStr = "";
			// Names are joined with a full-width comma and none after the last; for example, three
			// recipients A, B, C give "A，B，C".
			for (int i = 0; i < multiSendUser.size(); i++) {
				if (i < multiSendUser.size() - 1) {
					nameStr = nameStr + multiSendUser.get(i).getDisplayName() + "，";
				} else {
					nameStr = nameStr + multiSendUser.get(i).getDisplayName();
				}
			}
			tv_receiver.setText(nameStr);
		}
	}

	@Override
	public void showMultiView(String msg) {
		// Success is detected by comparing with this literal, so the presenter must send exactly
		// this text.
		if("群发成功".equals(msg)){
			finish();
		}else{
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_multi_send) {
			if (multiSendUser.size() == 0) {
				Toast.makeText(this, "群发人员不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// Text is trimmed before this check and before sending, so input of only spaces is
			// ignored even though afterTextChanged has enabled the button.
			if (TextUtils.isEmpty(multi_input.getText().toString().trim())) {
				return;
			}
			// The sender goes as the account form AccountManager builds from the current user's
			// id, and the owner as the user's display name.
			String mulSender = AccountManager.TencentToHerenAccount(UserInfo.getInstance().getId());
			String mulOwner = UserInfo.getInstance().getDisplayName();
			String mulMsg = multi_input.getText().toString().trim();
			presenter.createMultiSendMsg(mulSender, mulOwner, multiSendUser, mulMsg);
		}
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		// The send button has a listener only while the box holds at least one character; emptying
		// the box detaches the listener and turns the box grey.
		if (arg0.length() > 0) {
			btn_multi_send.setOnClickListener(this);
			multi_input.setBackgroundResource(R.drawable.multi_send_bg_inputbox);
		} else {
			btn_multi_send.setOnClickListener(null);
			multi_input.setBackgroundResource(R.drawable.multi_send_bg_inputbox_gray);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}
}
