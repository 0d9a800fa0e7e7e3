/*
 * Subclasses fill the screen in setUp, which runs only after the layout and the protected views
 * are bound, so content, imageView and actionButton are ready there. The add helpers append rows
 * and fields to content. call wraps the request so that subclasses handle only a successful reply.
 */
package com.drarodor.cloud2.activity.base;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.LogUtils;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form shared by the detail and input screens: a title, rows of "label: value" or input fields,
 * an optional image and an action button. {@link #call} sends one funcode and hands a reply with
 * code "0" to {@link #onReply}; a "501" fetches a new token and sends it again once, any other
 * code shows its messageOut.
 */
public abstract class PlainDetailActivity extends BaseActivity {

	protected LinearLayout content;
	protected ImageView imageView;
	protected Button actionButton;
	/**
	 * One flag serves every call of the screen: after the first 501 retry, any later 501 shows its
	 * messageOut instead of retrying.
	 */
	private boolean retried;

	protected abstract String screenTitle();

	/** Builds the rows, fields and button, and sends the first call if any. */
	protected abstract void setUp();

	protected void onReply(int requestCode, JSONObject data, JSONObject reply) {
	}

	protected void onAction() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screens_detail);
		setTitle(screenTitle());
		content = (LinearLayout) findViewById(R.id.screens_content);
		imageView = (ImageView) findViewById(R.id.screens_image);
		actionButton = (Button) findViewById(R.id.screens_action);
		setUp();
	}

	protected TextView addRow(String label, String value) {
		TextView row = new TextView(this);
		row.setPadding(0, 8, 0, 8);
		// With a label, the row reads label, a full-width colon, then the value, and a null value
		// shows as blank. Without a label, only the value is shown.
		row.setText(StringUtils.isNotEmpty(label) ? label + "：" + (value == null ? "" : value) : value);
		content.addView(row);
		return row;
	}

	protected EditText addField(String hint) {
		EditText field = new EditText(this);
		field.setHint(hint);
		field.setSingleLine(true);
		content.addView(field);
		return field;
	}

	protected void showAction(String text) {
		actionButton.setText(text);
		actionButton.setVisibility(View.VISIBLE);
		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAction();
			}
		});
	}

	protected void call(final String funcode, final JSONObject args, final int requestCode) {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		try {
			// Fills in sysCode only when the caller left it out. It writes into the caller's own
			// args object, so the repeat after a token refresh sends the same object again.
			if (!args.has("sysCode")) {
				args.put("sysCode", AppSettings.getString("sysCode", ""));
			}
		} catch (JSONException e) {
			LogUtils.logError(e.getMessage());
		}
		httpClient.startPhs(funcode, args.toString(), AppSettings.getString("token", ""),
				new PhsRequestTask.PhsResultCallback() {
					@Override
					public void onResult(String response, int code) {
						JSONObject json = JsonUtils.parseJsonObject(response);
						String replyCode = JsonUtils.getStringOrNull(json, "code");
						if ("501".equals(replyCode) && !retried) {
							retried = true;
							TokenRefresher.refreshThen(new Runnable() {
								@Override
								public void run() {
									// Repeats with the same funcode, args and request code, so
									// onReply sees the code the subclass first passed.
									call(funcode, args, requestCode);
								}
							});
							return;
						}
						if ("0".equals(replyCode)) {
							// onReply gets the "data" object by itself and also the whole parsed
							// reply, for subclasses that need other top-level fields.
							onReply(requestCode, JsonUtils.getJsonObject(json, "data"), json);
						} else {
							String message = JsonUtils.getStringOrNull(json, "messageOut");
							// An empty messageOut falls back to a fixed generic failure text.
							alertMyDialog(StringUtils.isNotEmpty(message) ? message : "请求数据失败，请稍后重试");
						}
					}
				}, requestCode);
	}

	/** Rows of "label: value" for these label/key pairs of a reply object. */
	protected void addRows(JSONObject data, String... labelsAndKeys) {
		// Entries come in pairs of label then key, and a trailing odd entry is ignored. For data
		// {name: "A"} with "Name","name","Age","age", only the Name row is added, because null
		// values are skipped.
		for (int i = 0; i + 1 < labelsAndKeys.length; i += 2) {
			String value = JsonUtils.getStringOrNull(data, labelsAndKeys[i + 1]);
			if (value != null) {
				addRow(labelsAndKeys[i], value);
			}
		}
	}

	protected String extra(String key, String defaultValue) {
		String value = getIntent().getStringExtra(key);
		// An absent extra and an empty one both yield defaultValue.
		return StringUtils.isNotEmpty(value) ? value : defaultValue;
	}

	/**
	 * Keys must be Strings or the cast throws. A null value is stored as "", and a trailing odd
	 * key is dropped, so args("a", 1, "b") gives {a:1}.
	 */
	protected static JSONObject args(Object... keysAndValues) {
		JSONObject args = new JSONObject();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			try {
				args.put((String) keysAndValues[i], keysAndValues[i + 1] == null ? "" : keysAndValues[i + 1]);
			} catch (JSONException e) {
				LogUtils.logError(e.getMessage());
			}
		}
		return args;
	}
}
