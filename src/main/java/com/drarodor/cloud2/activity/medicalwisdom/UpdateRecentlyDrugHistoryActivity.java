/*
 * Edits one existing recent-medication record for the signed-in person. The form is filled from
 * intent extras. Each field then changes through either a date-picker dialog or a bottom list
 * dialog of fixed terms. Choosing a term writes its meaning into the visible text view and its
 * code into a companion code view, and those views are the only place a selection is kept. Save
 * validates the fields and sends them with the record id as request "101524"; the result callback
 * closes the screen when the server returns code "0".
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.TermBean;
import com.drarodor.cloud2.common.DateUtil;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.ListUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.LogUtils;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.prefs.AppSettings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateRecentlyDrugHistoryActivity extends BaseActivity {

	private DatePicker datePicker;
	private TextView startTimeView;
	private TextView endTimeView;
	private TextView drugTimeView;
	private EditText drugNameEdit;
	private EditText amountEdit;
	private EditText descEdit;

	/**
	 * Request number for the save; the result callback only acts on responses that carry it.
	 */
	private static final int REQUEST_UPDATE = 1;
	private final LoadingDialog progressDialog = new LoadingDialog();

	/**
	 * Saving goes through this request manager, which the cancel callback cancels.
	 */
	protected RequestManager httpClient11 = new RequestManager();

	/**
	 * Fixed term lists filled by initTermData; each is handed to showTermDialog when its field is
	 * tapped.
	 */
	private ArrayList<TermBean> drugWayTerms = ListUtils.newArrayList();
	private ArrayList<TermBean> drugTimeTerms = ListUtils.newArrayList();
	/**
	 * Raw list, but initTermData fills it only with TermBean items, which showTermDialog expects.
	 */
	private ArrayList frequencyTerms = ListUtils.newArrayList();

	private Dialog dateDialog;
	private Dialog popupDialog;
	/**
	 * These code views hold the chosen term's code beside the visible meaning, and the save reads
	 * the codes from them.
	 */
	private TextView drugTimeCodeView;
	private TextView drugWayCodeView;
	private TextView frequencyCodeView;
	private TextView drugWayView;
	private TextView frequencyView;
	private TermAdapter termAdapter;
	/**
	 * Id of the record being edited, taken from the id extra and sent back unchanged as id in the
	 * save request.
	 */
	private String recordId;

	/**
	 * Cancelling the loading dialog also cancels the pending save on httpClient11.
	 */
	private final LoadingDialog.CancelCallback progressCallback = new LoadingDialog.CancelCallback() {
		@Override
		public void onCancel() {
			httpClient11.cancelPhs();
			progressDialog.dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_recentlydrug_history);
		// Views and listeners are set up first and the term lists filled afterwards; this order
		// works because the lists are read only when a field is clicked.
		initViews();
		initTermData();
	}

	private void initViews() {
		setTitle("编辑近期药物");
		submitView = (TextView) findViewById(R.id.txt_submit);
		submitView.setText("保存");
		setViewVisiableBySynchronization(submitView);
		drugNameEdit = (EditText) findViewById(R.id.et_drugname);
		startTimeView = (TextView) findViewById(R.id.tv_start_time);
		endTimeView = (TextView) findViewById(R.id.tv_end_time);
		drugTimeView = (TextView) findViewById(R.id.tv_drug_time);
		drugWayView = (TextView) findViewById(R.id.tv_drug_way);
		drugWayCodeView = (TextView) findViewById(R.id.tv_drug_way_code);
		drugTimeCodeView = (TextView) findViewById(R.id.tv_drug_time_code);
		frequencyView = (TextView) findViewById(R.id.tv_drug_hz);
		frequencyCodeView = (TextView) findViewById(R.id.tv_drug_hz_code);
		amountEdit = (EditText) findViewById(R.id.et_drug_amount);
		descEdit = (EditText) findViewById(R.id.et_drug_desc);
		// 展示用药信息
		Intent intent = getIntent();
		// Extras fill the form; the drugName extra must be present because its length is used to
		// put the cursor at the end of the text.
		recordId = intent.getStringExtra("id");
		String drugName = intent.getStringExtra("drugName");
		String startTime = intent.getStringExtra("startTime");
		String endTime = intent.getStringExtra("endTime");
		String takeTimeCode = intent.getStringExtra("takeTimeCode");
		String takeTimeName = intent.getStringExtra("takeTimeName");
		String takeWayCode = intent.getStringExtra("takeWayCode");
		String takeWayName = intent.getStringExtra("takeWayName");
		String frequencyCode = intent.getStringExtra("frequencyCode");
		String frequencyName = intent.getStringExtra("frequencyName");
		String amount = intent.getStringExtra("amount");
		String drugDesc = intent.getStringExtra("drugDesc");
		drugNameEdit.setText(drugName);
		drugNameEdit.setSelection(drugName.length());
		startTimeView.setText(startTime);
		endTimeView.setText(endTime);
		// Each code is copied only when its name is non-empty, so a code never shows without its
		// meaning.
		if (StringUtils.isNotEmpty(takeTimeName)) {
			drugTimeCodeView.setText(takeTimeCode);
			drugTimeView.setText(takeTimeName);
		}
		if (StringUtils.isNotEmpty(takeWayName)) {
			drugWayView.setText(takeWayName);
			drugWayCodeView.setText(takeWayCode);
		}
		if (StringUtils.isNotEmpty(frequencyName)) {
			frequencyView.setText(frequencyName);
			frequencyCodeView.setText(frequencyCode);
		}
		if (StringUtils.isNotEmpty(amount)) {
			amountEdit.setText(amount);
		}
		if (StringUtils.isNotEmpty(drugDesc)) {
			descEdit.setText(drugDesc);
		}
		// 点击控件实现逻辑
		startTimeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDatePicker(startTimeView);
			}
		});
		endTimeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDatePicker(endTimeView);
			}
		});
		drugTimeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showTermDialog(drugTimeTerms, drugTimeView, drugTimeCodeView);
			}
		});
		drugWayView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showTermDialog(drugWayTerms, drugWayView, drugWayCodeView);
			}
		});
		frequencyView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showTermDialog(frequencyTerms, frequencyView, frequencyCodeView);
			}
		});
		submitView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in this order: network, drug name, start date, end date, then date
				// order.
				if (!NetworkUtils.isNetworkAvailable(UpdateRecentlyDrugHistoryActivity.this)) {
					showToast(getString(R.string.no_network));
					return;
				}
				String drugName = drugNameEdit.getText().toString();
				if (StringUtils.isEmpty(drugName)) {
					alertMyDialog("请输入药物名称");
					return;
				}
				// All fields are read before the date checks; optional ones such as amount or
				// description may be empty and are then sent as empty strings.
				String startTime = startTimeView.getText().toString();
				String endTime = endTimeView.getText().toString();
				String takeTimeName = drugTimeView.getText().toString();
				String takeTimeCode = drugTimeCodeView.getText().toString();
				String takeWayName = drugWayView.getText().toString();
				String takeWayCode = drugWayCodeView.getText().toString();
				String frequencyName = frequencyView.getText().toString();
				String frequencyCode = frequencyCodeView.getText().toString();
				String amount = amountEdit.getText().toString();
				String drugDesc = descEdit.getText().toString();
				if (StringUtils.isEmpty(startTime)) {
					alertMyDialog("请选择开始日期");
					return;
				}
				if (StringUtils.isEmpty(endTime)) {
					alertMyDialog("请选择结束日期");
					return;
				}
				// Year, month and day are compared, so an end date earlier than the start date is
				// rejected.
				long startDate = DateUtil.yearOf(startTime, DateUtil.DASH_DATE_FORMAT) * 10000L
						+ DateUtil.monthOf(startTime, DateUtil.DASH_DATE_FORMAT) * 100L
						+ DateUtil.dayOf(startTime, DateUtil.DASH_DATE_FORMAT);
				long endDate = DateUtil.yearOf(endTime, DateUtil.DASH_DATE_FORMAT) * 10000L
						+ DateUtil.monthOf(endTime, DateUtil.DASH_DATE_FORMAT) * 100L
						+ DateUtil.dayOf(endTime, DateUtil.DASH_DATE_FORMAT);
				// Each date is packed as year times 10000 plus month times 100 plus day. Within
				// one year, month 12 day 31 ends in 1231 and outranks month 2 day 1, which ends in
				// 0201. Equal dates pass.
				if (endDate < startDate) {
					alertMyDialog("结束日期应比开始日期晚");
					return;
				}
				saveRecord(drugName, startTime, endTime, takeTimeName, takeTimeCode, takeWayName, takeWayCode,
						frequencyName, frequencyCode, amount, drugDesc);
			}
		});

	}

	/**
	 * Builds the three term lists in code: time of taking with codes 1-3, route with codes 1-6
	 * plus 9, and frequency with codes 1-5 plus 9. Codes are strings, and the order of adding is
	 * the order shown in the dialog.
	 */
	private void initTermData() {
		TermBean bean1 = new TermBean();
		bean1.setCode("1");
		bean1.setMeaning("饭前");
		TermBean bean2 = new TermBean();
		bean2.setCode("2");
		bean2.setMeaning("饭后");
		TermBean bean3 = new TermBean();
		bean3.setCode("3");
		bean3.setMeaning("其他");
		drugTimeTerms.add(bean1);
		drugTimeTerms.add(bean2);
		drugTimeTerms.add(bean3);
		// The loop bounds match the switch cases, so every route term gets a meaning and the
		// default branch is never reached.
		for (int i = 1; i < 7; i++) {
			TermBean term = new TermBean();
			term.setCode("" + i);
			switch (i) {
			case 1:
				term.setMeaning("口服");
				break;
			case 2:
				term.setMeaning("直肠给药");
				break;
			case 3:
				term.setMeaning("舌下给药");
				break;
			case 4:
				term.setMeaning("注射给药");
				break;
			case 5:
				term.setMeaning("吸入给药");
				break;
			case 6:
				term.setMeaning("局部给药");
				break;
			default:
				break;
			}
			drugWayTerms.add(term);
		}
		TermBean term = new TermBean();
		term.setCode("9");
		term.setMeaning("其他给药途径");
		drugWayTerms.add(term);
		// Same pattern for frequency; code 9 is added after the loop as the catch-all entry.
		for (int i = 1; i < 6; i++) {
			TermBean term1 = new TermBean();
			term1.setCode("" + i);
			switch (i) {
			case 1:
				term1.setMeaning("一日一次");
				break;
			case 2:
				term1.setMeaning("一日两次");
				break;
			case 3:
				term1.setMeaning("一日三次");
				break;
			case 4:
				term1.setMeaning("一日四次");
				break;
			case 5:
				term1.setMeaning("必要时");
				break;
			default:
				break;
			}
			frequencyTerms.add(term1);
		}
		TermBean term1 = new TermBean();
		term1.setCode("9");
		term1.setMeaning("其他");
		frequencyTerms.add(term1);
	}

	/**
	 * Opens a centred date dialog that starts on today's date. Confirm writes the chosen date into
	 * the given view in DASH_DATE_FORMAT, the format the save check parses; cancel leaves the view
	 * unchanged.
	 */
	private void showDatePicker(final TextView view) {
		// Today's year, month and day come from formatting the current time with
		// CHINESE_DATE_FORMAT and reading the parts back through DateUtil.
		String curr = DateUtil.formatWith(Calendar.getInstance().getTime(), DateUtil.CHINESE_DATE_FORMAT);
		int year = DateUtil.yearOf(curr, DateUtil.CHINESE_DATE_FORMAT);
		int month = DateUtil.monthOf(curr, DateUtil.CHINESE_DATE_FORMAT);
		int day = DateUtil.dayOf(curr, DateUtil.CHINESE_DATE_FORMAT);

		dateDialog = new Dialog(this, R.style.dialog_rounded);
		LayoutInflater inflater = (LayoutInflater) dateDialog.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.dialog_datepicker, null);
		datePicker = (DatePicker) dialogView.findViewById(R.id.dp_report);
		// 初始化
		datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {

			public void onDateChanged(DatePicker datePicker, int year, int month, int day) {
			}
		});
		TextView title = (TextView) dialogView.findViewById(R.id.tv_title);
		Button btn_submit = (Button) dialogView.findViewById(R.id.btn_submit);
		Button btn_cancel = (Button) dialogView.findViewById(R.id.btn_cancel);
		title.setText("请选择");
		dateDialog.setContentView(dialogView);
		Window dialogWindow = dateDialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int year = datePicker.getYear();
				int month = datePicker.getMonth();
				int day = datePicker.getDayOfMonth();
				// DatePicker months and GregorianCalendar months are both zero-based, so the
				// picked values pass straight through unchanged.
				GregorianCalendar calendar = new GregorianCalendar(year, month, day);
				String selectDate = DateUtil.formatWith(calendar.getTime(), DateUtil.DASH_DATE_FORMAT);
				view.setText(selectDate);
				dateDialog.dismiss();
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dateDialog.dismiss();
			}
		});
		dateDialog.show();

	}

	/**
	 * Shows the loading dialog, then posts every field with the stored system code, person id and
	 * record id as request 101524, using the stored token; the reply goes to requestCallback.
	 */
	private void saveRecord(String drugName, String startTime, String endTime, String takeTimeName, String takeTimeCode,
			String takeWayName, String takeWayCode, String frequencyName, String frequencyCode, String amount,
			String drugDesc) {
		JSONObject json = new JSONObject();
		progressDialog.showWithCallback(UpdateRecentlyDrugHistoryActivity.this, "保存中....", progressCallback);
		try {
			json.put("sysCode", AppSettings.getString("sysCode", ""));
			json.put("psnId", AppSettings.getString("psnId", ""));
			json.put("id", recordId);
			json.put("drugName", drugName);
			json.put("startTime", startTime);
			json.put("endTime", endTime);
			json.put("takeTimeName", takeTimeName);
			json.put("takeTimeCode", takeTimeCode);
			json.put("takeWayCode", takeWayCode);
			json.put("takeWayName", takeWayName);
			json.put("frequencyCode", frequencyCode);
			json.put("frequencyName", frequencyName);
			json.put("amount", amount);
			json.put("drugDesc", drugDesc);
			json.put("recordSource", "2");// 记录来源
			httpClient11.startPhs("101524", json.toString(), AppSettings.getString("token", ""), requestCallback,
					REQUEST_UPDATE);
		} catch (JSONException e2) {
			LogUtils.logVerbose("获取数据失败" + e2.getMessage());
		}
	}

	/**
	 * Code "0" shows a success alert and finishes the screen, "501" calls getCaptcha, and any
	 * other code alerts the server's message. The loading dialog is dismissed after any reply.
	 */
	private final PhsRequestTask.PhsResultCallback requestCallback = new PhsRequestTask.PhsResultCallback() {
		@Override
		public void onResult(String str, int arg1) {
			JSONObject json = JsonUtils.parseJsonObject(str);
			if (arg1 == REQUEST_UPDATE) {
				if ("0".equals(JsonUtils.getStringOrNull(json, "code"))) {
					alertMyDialog("修改成功");
					finish();
				} else if ("501".equals(JsonUtils.getStringOrNull(json, "code"))) {

					getCaptcha();
				} else {
					alertMyDialog(JsonUtils.getStringOrNull(json, "message"));
				}
			}
			progressDialog.dismiss();
		}
	};

	/**
	 * Opens a full-width list dialog of the given terms whose rows write into view and codeView; a
	 * footer row with a cancel area closes it with nothing changed.
	 */
	private void showTermDialog(ArrayList<TermBean> terms, final TextView view, final TextView codeView) {
		View dialogView = getLayoutInflater().inflate(R.layout.dialog_category_seleted, null);
		ListView lv_datas = (ListView) dialogView.findViewById(R.id.lv_ship);
		termAdapter = new TermAdapter(this, terms, view, codeView);
		lv_datas.setAdapter(termAdapter);
		View inflate = getLayoutInflater().inflate(R.layout.layout_footer_ship, null);
		lv_datas.addFooterView(inflate);
		termAdapter.notifyDataSetChanged();
		LinearLayout ll_cancel = (LinearLayout) inflate.findViewById(R.id.ll_cancel);
		ll_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupDialog.cancel();
			}
		});
		// popupDialog is a field because the adapter's row clicks cancel it; each call replaces it
		// with a new dialog.
		popupDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		popupDialog.setContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = popupDialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// The window is offset down by the display height and stretched to full width, with its
		// height wrapping the list.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		// 宽度水平满屏
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		popupDialog.onWindowAttributesChanged(wl);
		// Touching outside the dialog cancels it as well.
		popupDialog.setCanceledOnTouchOutside(true);
		popupDialog.show();
	}

	/**
	 * Shows one row per term meaning. A row click copies that term's meaning and code into the two
	 * target views given at construction, then closes popupDialog.
	 */
	class TermAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private ArrayList<TermBean> terms;
		private Context context;
		private TextView meaningView;
		private TextView codeView;

		public TermAdapter(Context context, ArrayList<TermBean> terms, TextView meaningView, TextView codeView) {
			super();
			this.inflater = LayoutInflater.from(context);
			this.context = context;
			this.terms = terms;
			this.meaningView = meaningView;
			this.codeView = codeView;
		}

		@Override
		public int getCount() {
			return terms.size();
		}

		@Override
		public Object getItem(int position) {
			return getTermAt(position);
		}

		@Override
		public long getItemId(int position) {
			// Row position doubles as the item id; no separate numeric id of a term is used here.
			return position;
		}

		public TermBean getTermAt(int position) {
			return terms.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder2 viewHolder = null;
			// Rows are recycled: a new row is inflated and its holder stored as the tag only when
			// convertView is null; otherwise the stored holder is reused.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.card_item_layout, null);
				viewHolder = new ViewHolder2();
				viewHolder.nameView = (TextView) convertView.findViewById(R.id.card_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder2) convertView.getTag();
			}
			final TermBean term = getTermAt(position);
			viewHolder.nameView.setText(term.getMeaning());
			// The click listener is set again on every bind, so a recycled row always acts on the
			// term now at its position.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					meaningView.setText(term.getMeaning());
					codeView.setText(term.getCode());
					popupDialog.cancel();
				}
			});

			return convertView;
		}

		class ViewHolder2 {
			TextView nameView;
		}

	}

}
