/*
 * Takes an ID card, requests a code for it, and keeps the reply's account ids in fields that gate
 * both onward buttons. askCode() clears psnId before every request, so an empty card or a pending
 * or failed request blocks moving on. Only a reply with code "0" sets psnId again. The next screen
 * gets the typed code hashed twice, never the code itself.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.LogUtils;
import com.drarodor.cloud2.common.Md5Utils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONObject;

/**
 * 忘记密码, the first step of 找回密码: the account's ID card gets a code texted to the account's
 * phone (100220 with "user"), whose reply names the account (psnId, herenId). 下一步 goes on to
 * SettingPswActivity ("idCard", "captchaMd5" = md5(md5(code))); 通过个人信息找回 to
 * SettingPswByUserInfoActivity ("idCard", "psnId", "herenId").
 */
public class ForgetPswActivity extends BaseActivity {

	private static final int REQ_CODE = 1;

	private EditText cardEdit;
	private EditText codeEdit;
	/**
	 * Holds the card as entered at the last askCode(), not the current field text, so the onward
	 * screens get this value even if the field was edited afterwards.
	 */
	private String card;
	/**
	 * Non-null only after a successful code request. Both buttons use the null check to tell
	 * whether a code was requested.
	 */
	private String psnId;
	private String herenId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_psw);
		setTitle("找回密码");
		// the title the two reset screens read
		AppSettings.setString("title", "找回密码");
		cardEdit = (EditText) findViewById(R.id.et_forget_card);
		codeEdit = (EditText) findViewById(R.id.et_forget_code);
		findViewById(R.id.btn_forget_code).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				askCode();
			}
		});
		findViewById(R.id.btn_forget_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = codeEdit.getText().toString().trim();
				// psnId is checked before the code text, so a user who never requested a code is
				// told that first.
				if (psnId == null) {
					alertMyDialog("请先获取验证码");
				} else if (StringUtils.isEmpty(code)) {
					alertMyDialog("请输入验证码");
				} else {
					Intent intent = new Intent(ForgetPswActivity.this, SettingPswActivity.class);
					intent.putExtra("idCard", card);
					// The inner hex digest is hashed again as a string. Only this double digest
					// leaves this screen.
					intent.putExtra("captchaMd5", Md5Utils.md5Hex(Md5Utils.md5Hex(code)));
					// This screen is not finished here, so returning from the reset screen comes
					// back to it, and onResume closes it if a login happened meanwhile.
					startActivity(intent);
				}
			}
		});
		findViewById(R.id.tv_forget_by_info).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (psnId == null) {
					alertMyDialog("请先获取验证码");
					return;
				}
				Intent intent = new Intent(ForgetPswActivity.this, SettingPswByUserInfoActivity.class);
				intent.putExtra("idCard", card);
				intent.putExtra("psnId", psnId);
				intent.putExtra("herenId", herenId);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Logged in on the login screen that the reset screens open.
		if (isLogin()) {
			finish();
		}
	}

	private void askCode() {
		card = cardEdit.getText().toString().trim();
		// Cleared before validation, so even an attempt with an empty card cancels an earlier
		// successful request.
		psnId = null;
		if (StringUtils.isEmpty(card)) {
			alertMyDialog("请输入身份证号");
			return;
		}
		JSONObject args = new JSONObject();
		try {
			args.put("sysCode", AppSettings.getString("sysCode", ""));
			args.put("user", card);
			args.put("userType", "1");
		} catch (Exception e) {
			LogUtils.logError(e.getMessage());
		}
		httpClient.startPhs("100220", args.toString(), AppSettings.getString("token", ""), callback, REQ_CODE);
	}

	private final PhsRequestTask.PhsResultCallback callback = new PhsRequestTask.PhsResultCallback() {
		@Override
		public void onResult(String response, int requestCode) {
			JSONObject json = JsonUtils.parseJsonObject(response);
			String code = JsonUtils.getStringOrNull(json, "code");
			if ("0".equals(code)) {
				JSONObject data = JsonUtils.getJsonObject(json, "data");
				psnId = JsonUtils.getStringOrNull(data, "psnId");
				herenId = JsonUtils.getStringOrNull(data, "herenId");
				alertMyDialog("验证码获取成功！");
			} else if ("501".equals(code)) {
				getCaptcha();
			} else {
				String message = JsonUtils.getStringOrNull(json, "messageOut");
				// Falls back to a generic message when messageOut is null or empty.
				alertMyDialog(StringUtils.isNotEmpty(message) ? message : "网络不稳定，请稍后重试！");
			}
		}
	};
}
