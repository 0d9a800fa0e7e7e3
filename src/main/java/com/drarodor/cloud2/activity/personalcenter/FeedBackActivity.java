/*
 * Collects feedback text and submits it with request code "101401" and request id 1. The label
 * under the input shows how many of 200 characters remain. On success the input is cleared, a
 * success dialog may be shown, and a countdown is started. A Timer thread posts ticks to a
 * main-thread Handler, which finishes the activity when the count reaches zero. On failure, code
 * "501" goes to getCaptcha; otherwise a failure dialog closes the screen once confirmed. onDestroy
 * dismisses the dialog and cancels the timer.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.DialogUtil;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.view.AlertDialogBuilder;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity {

	private TextView tipText = null;
	private Timer timer;
	CountdownTask countdownTask;
	private RelativeLayout rootLayout;
	private Button submitButton;
	private EditText contentEdit = null;
	private Button backButton = null;
	private LoadingDialog loadingHelper = new LoadingDialog();
    protected RequestManager requestClient = new RequestManager();
	private AlertDialogBuilder dialog;

	private final PhsRequestTask.PhsResultCallback responseListener = new PhsRequestTask.PhsResultCallback() {

		@Override
		public void onResult(String str, int id) {
			JSONObject json = JsonUtils.parseJsonObject(str);
			// messageOut is read for both outcomes and is used only to decide whether a dialog is
			// shown.
			String message = JsonUtils.getStringOrNull(json, "messageOut");
			if (id == 1) {
				if ("0".equals(JsonUtils.getStringOrNull(json, "code"))) {
					contentEdit.setText("");
					if (StringUtils.isNotEmpty(message)) {
						// The success dialog is built only once, with fixed text, and only when
						// the server sent a non-empty messageOut.
						if (dialog == null) {
							dialog = new AlertDialogBuilder(FeedBackActivity.this)
							.builder()
							.setTitle(AppSettings.getString("app_name", ""))
							.setMsg("意见反馈提交成功")
							.setPositiveButton("确定", finishListener)
							.setCancelable(false)
							.show();
						}


					}
                    // The countdown starts whether or not a dialog was shown, so the screen closes
                    // by itself either way.
                    startCountdown();

				} else {
					// A response without a "code" falls through to the message check below.
					if ("501".equals(JsonUtils.getStringOrNull(json, "code"))) {
						getCaptcha();
					} else {
						if (StringUtils.isNotEmpty(message)) {
							// The failure dialog text is fixed; messageOut only decides whether it
							// appears.
							DialogUtil.showSingleButtonThemedDialog(FeedBackActivity.this, AppSettings.getString(
									"app_name", ""), "意见反馈提交失败，请稍后重试！", "确定", finishListener);
						}
					}
				}

			}
			loadingHelper.dismiss();
		}
	};

	private LoadingDialog.CancelCallback loadingCancelListener = new LoadingDialog.CancelCallback() {
		@Override
		public void onCancel() {
			requestClient.cancelPhs();
			loadingHelper.dismiss();
		}
	};

	final private View.OnClickListener callPhoneListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        	Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
            startActivity(intent);
        }
    };
    
    /**
     * Does nothing itself; it is the cancel action passed to showCallDialog.
     */
    final private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };
    
    final private View.OnClickListener finishListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			FeedBackActivity.this.finish();
		}
	}; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		bindViews();
		setTitle("意见反馈");
		// The format string gets the number of characters left, which is 200 while the field is
		// empty.
		tipText.setText(getString(R.string.feed_back, 200));
		showKeyboard();
		submitButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				String feedbackCotent = contentEdit.getText().toString();
				// Whitespace-only input is rejected, but the text is sent untrimmed.
				if (feedbackCotent != null && !"".equals(feedbackCotent.trim())) {
					submitFeedback(feedbackCotent);
				} else {
					alertMyDialog("请输入反馈内容");
				}
			}

		});

		contentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Recomputed after each edit: 15 typed characters show 185.
				tipText.setText(getString(R.string.feed_back, 200 - s.length()));
			}
		});

	}

	private void bindViews() {
		backButton = (Button) findViewById(R.id.feeekback);
		tipText = (TextView) findViewById(R.id.tv_feed_back_tip);

		contentEdit = (EditText) findViewById(R.id.et_conent);
		submitButton = (Button) findViewById(R.id.bt_feed_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void hideKeyboard() {
		View view = getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  //隐藏键盘
		}
	}

	private void submitFeedback(String Content) {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			// No network shows a toast rather than a dialog, and no request starts.
			showToast(getString(R.string.no_network));
			return;
		}

		JSONObject object = new JSONObject();

		try {
			object.put("phone", AppSettings.getString("phoneNumber", ""));
			object.put("sysCode", AppSettings.getString("sysCode", ""));
			// A null default means that with Android's JSONObject psnId is left out of the body
			// when not stored.
			object.put("psnId", AppSettings.getString("psnId", null));
			object.put("content", Content);

		} catch (JSONException e) {
		}

		loadingHelper.showWithCallback(FeedBackActivity.this, "正在提交反馈中...",
				loadingCancelListener);
		// Id 1 matches the single branch checked in onResult.
		requestClient.startPhs("101401", object.toString(),
				AppSettings.getString("token",""), responseListener, 1);
	}

	public void showCallDialog() {
			DialogUtil.showTwoButtonDialog(this, "是否呼叫", "400-0000-000", "取消", "呼叫", cancelListener, callPhoneListener);
	}
	
	private void showKeyboard() {
		//获取焦点，自动弹出键盘
		contentEdit.setFocusable(true);
		contentEdit.setFocusableInTouchMode(true);
		contentEdit.requestFocus();
		// Showing the keyboard is deferred by 100 ms instead of being done during onCreate, when
		// the window may not yet be ready to show it.
		new Timer().schedule(new TimerTask() {
		    @Override
		    public void run() {
		        InputMethodManager inputManager = (InputMethodManager) contentEdit.getContext()
		                        .getSystemService(Context.INPUT_METHOD_SERVICE);
		        if(inputManager != null) {
		        	inputManager.showSoftInput(contentEdit, 0);
		        }
		    }
		}, 100);
	}

	public void scheduleTicks() {
		// Does nothing until startCountdown has made a timer. An earlier task is cancelled so only
		// one periodic tick runs.
		if (timer != null) {
			if (countdownTask != null)
				countdownTask.cancel();
			countdownTask = new CountdownTask();
			// Ticks start at once and then repeat every 1000 ms.
			timer.schedule(countdownTask, 0, 1000);
		}
	}

	class CountdownTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer thread; it only posts a message, so the count and finish() run on
			// the main thread.
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	}

	int countdown = 3;
    private void startCountdown() {
        // Uses a daemon Timer, so this thread does not keep the process alive.
        timer = new Timer(true);
        if (countdown != 0) {
            // With countdown at 3, the direct message and the first timer tick both come at once
            // (3→2→1). The tick after 1000 ms reaches 0, so the screen closes after about one
            // second.
            scheduleTicks();
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        } else {
            // After a finished countdown the count is reset to 3, and only timer ticks run: 0, 1
            // and 2 seconds.
            countdown = 3;
            scheduleTicks();
        }
    }
    
    private Handler handler = new Handler() {
 		@Override
 		public void handleMessage(Message msg) {
 			super.handleMessage(msg);
 	
 			switch (msg.what) {
 			case 1:
 				countdown--;
 				if (countdown == 0) {
 					// The timer is cancelled first so no more ticks arrive while the activity
 					// finishes.
 					timer.cancel();
 					if (dialog != null && dialog.isShowing()) {
	                	dialog.dismiss();
	                }	
					finish(); // 退出
 				}
 				break;
 			}
 		}
 	};
 	
 	@Override
 	protected void onDestroy() {
 		super.onDestroy();
 		
 		// Cleans up when the activity is destroyed, so an open dialog is dismissed and the timer
 		// stops posting ticks to the handler.
 		if (dialog != null && dialog.isShowing()) {
        	dialog.dismiss();
        }
 		
 		 if (timer != null) {
	            timer.cancel();
	     }
 	}

}
