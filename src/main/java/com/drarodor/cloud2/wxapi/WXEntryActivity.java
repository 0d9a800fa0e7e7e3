/*
 * Builds a share screen from intent extras and sends the share to WeChat or QQ. setUp registers
 * the WeChat API under the appId_wx extra, passes the starting intent to it, creates the QQ
 * instance, and lays out two text rows and three tappable target rows. WeChat replies come in
 * through handleIntent, at start or in onNewIntent, and end in onResp. QQ results arrive in
 * onActivityResult and reach the IUiListener only because they are forwarded to tencent. The
 * title, content and links are read again from the extras on every share.
 */
package com.drarodor.cloud2.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.drarodor.cloud2.activity.base.PlainDetailActivity;
import com.drarodor.cloud2.prefs.AppSettings;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * Shares the app (from JhMeActivity, after 100225): to WeChat friends or moments with the WeChat
 * app id "appId_wx", or to QQ with "appId_qq"; "title", "content", the page "downloadurl" and the
 * picture "shareUrl". WeChat also hands its answers to this screen (wxapi.WXEntryActivity is the
 * name WeChat calls back).
 */
public class WXEntryActivity extends PlainDetailActivity implements IWXAPIEventHandler {

	/**
	 * Created in setUp and used by onNewIntent and shareToWx, so both depend on setUp having run
	 * first.
	 */
	private IWXAPI wxApi;
	private Tencent tencent;

	@Override
	protected String screenTitle() {
		return "分享";
	}

	@Override
	protected void setUp() {
		// A missing extra gives an empty app id; the same empty default applies to every extra
		// read below.
		String wxAppId = extra("appId_wx", "");
		wxApi = WXAPIFactory.createWXAPI(this, wxAppId, true);
		wxApi.registerApp(wxAppId);
		// Passes the intent that started this screen, so a WeChat reply carried by it reaches
		// onResp without a separate launch path.
		wxApi.handleIntent(getIntent(), this);
		tencent = Tencent.createInstance(extra("appId_qq", ""), getApplicationContext());
		// These two rows only show the share text; they have no click handler.
		addRow(null, extra("title", ""));
		addRow(null, extra("content", ""));
		addRow(null, "微信好友").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareToWx(SendMessageToWX.Req.WXSceneSession);
			}
		});
		addRow(null, "朋友圈").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareToWx(SendMessageToWX.Req.WXSceneTimeline);
			}
		});
		addRow(null, "QQ").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareToQq();
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// The new intent replaces the stored one before WeChat reads it, so a reply to a running
		// screen is still handled.
		wxApi.handleIntent(intent, this);
	}

	private void shareToWx(int scene) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = extra("downloadurl", "");
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = extra("title", "");
		msg.description = extra("content", "");
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The tag embeds the current time so each request gets its own transaction string; onResp
		// never reads it.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene;
		wxApi.sendReq(req);
	}

	private void shareToQq() {
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", extra("title", ""));
		params.putString("summary", extra("content", ""));
		params.putString("targetUrl", extra("downloadurl", ""));
		params.putString("imageUrl", extra("shareUrl", ""));
		// The app name comes from AppSettings rather than the extras, with an empty default.
		params.putString("appName", AppSettings.getString("app_name", ""));
		tencent.shareToQQ(this, params, new IUiListener() {
			@Override
			public void onComplete(Object response) {
				Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(UiError error) {
				Toast.makeText(WXEntryActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel() {
				Toast.makeText(WXEntryActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without this forward, QQ's result never reaches the IUiListener, and none of the three
		// toasts would show.
		tencent.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Requests started from WeChat are ignored.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Any errCode other than ERR_OK, failures included, shows the cancel text, not a separate
		// failure text.
		Toast.makeText(this, resp.errCode == BaseResp.ErrCode.ERR_OK ? "分享成功" : "分享取消", Toast.LENGTH_SHORT).show();
	}
}
