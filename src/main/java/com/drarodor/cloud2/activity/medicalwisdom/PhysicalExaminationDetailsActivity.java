/*
 * Shows one examination package's detail screen. The launching intent supplies a package code plus
 * marriage and pregnancy flags, and onCreate binds the views before posting a detail query that
 * carries that code with the stored sysCode, hosId and token. The query callback fills the name,
 * price, audience text, four expandable text sections and an item list sorted by num, and keeps
 * the returned fields in instance fields. The buy button later forwards those stored fields,
 * together with the intent values, to the order screen, so its extras are only filled once a
 * successful reply has arrived. Arrow clicks swap each section between its short and full text
 * views by toggling the arrow's tag.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.adapter.PhysicalDetailAdapter;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.PhysicalDetailBean;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.LoadingDialog.CancelCallback;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.common.PhsRequestTask.PhsResultCallback;
import com.drarodor.cloud2.common.ListUtils;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.view.NoScrollListView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体检套餐详情指引
 */
public class PhysicalExaminationDetailsActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Read from the launching intent in onCreate; packageCode is sent in the query, and all three
	 * are passed on unchanged by the buy button.
	 */
	private String packageCode, packageMarriage, packagePregnant;
	private TextView packageNameView, priceView, fitPeopleView, 
		introduceView, introduceShowAllView, noticeView, noticeShowAllView, 
		specialNoticeView, specialNoticeShowAllView, afterSaleServiceView, afterSaleServiceShowAllView;
	private ImageView introduceArrow, noticeArrow, specialNoticeArrow, afterSaleArrow;
	/**
	 * Filled by the query callback from the reply's data object; each stays null until a reply
	 * with code "0" and a data object arrives, and the buy button forwards packageTitle, price,
	 * sex, marriage and pregnant as they stand at click time.
	 */
	private String packageTitle, sex, pregnant, marriage, price, introduce, notice, specialNotice, afterSaleService;
	private NoScrollListView listView;
	private PhysicalDetailAdapter adapter;
	/**
	 * Built up by the callback from sex, marriage and pregnant, then shown in fitPeopleView.
	 */
	private StringBuffer fitPeopleText = new StringBuffer();
	private Button buyButton;
	/** 请求码 */
	private final static int REQUEST_QUERY = 1;
	/** 加载条 */
	private final LoadingDialog loadingDialog = new LoadingDialog();
	/**
	 * Backing list shared with the adapter; the callback clears and refills this same instance
	 * rather than replacing it, so the adapter sees the new rows after notifyDataSetChanged.
	 */
	private List<PhysicalDetailBean> itemList = ListUtils.newArrayList();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.physical_examination_detail);
		packageCode = getIntent().getStringExtra("packageCode");
		packageMarriage = getIntent().getStringExtra("packageMarriage");
		packagePregnant = getIntent().getStringExtra("packagePregnant");
		setTitle("\u4f53\u68c0\u5957\u9910");
		// Binds views, wires click listeners and attaches the adapter; it must run before the
		// query so the callback has views to fill.
		initViews();
		// Sends the package detail query; it runs after view setup because the callback writes
		// straight into those views.
		queryPackageDetail();
	}
	
	private void initViews() {
		packageNameView = (TextView) findViewById(R.id.tv_package_name);
		priceView = (TextView) findViewById(R.id.tv_price);
		introduceView = (TextView) findViewById(R.id.tv_introudition);
		introduceShowAllView = (TextView) findViewById(R.id.tv_introudition_show_all);
		introduceArrow = (ImageView) findViewById(R.id.iv_introudition);
		fitPeopleView = (TextView) findViewById(R.id.tv_fit_people);
		noticeView = (TextView) findViewById(R.id.tv_notice);
		noticeShowAllView = (TextView) findViewById(R.id.tv_notice_show_all);
		noticeArrow = (ImageView) findViewById(R.id.iv_notice);
		specialNoticeView = (TextView) findViewById(R.id.tv_special_notice);
		specialNoticeShowAllView = (TextView) findViewById(R.id.tv_special_notice_show_all);
		specialNoticeArrow = (ImageView) findViewById(R.id.iv_special_notice);
		afterSaleServiceView = (TextView) findViewById(R.id.tv_afterSaleService);
		afterSaleServiceShowAllView = (TextView) findViewById(R.id.tv_afterSaleService_show_all);
		afterSaleArrow = (ImageView) findViewById(R.id.iv_afterSaleService);
		buyButton = (Button) findViewById(R.id.btn_buy_physical);
		
		listView = (NoScrollListView) findViewById(R.id.lv_content);
		
		//给箭头添加点击事件
		introduceArrow.setOnClickListener(this);
		noticeArrow.setOnClickListener(this);
		specialNoticeArrow.setOnClickListener(this);
		afterSaleArrow.setOnClickListener(this);
		
		
		// The header is added before setAdapter is called because older platform versions reject
		// headers added after an adapter is set.
		LayoutInflater mLayoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		View headerView = mLayoutInflater.inflate(R.layout.physical_detail_header, null);
		listView.addHeaderView(headerView);

		// The adapter wraps itemList itself; the list is still empty here, so only the header
		// shows until the query callback fills it.
		adapter = new PhysicalDetailAdapter(this, itemList);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		
		buyButton = (Button) findViewById(R.id.btn_buy_physical);
		buyButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The extras come from the callback fields, so before a successful reply
				// packageName, price, packageSex, packageDetailMarriage and packageDetailPregnant
				// are null; packageMarriage and packagePregnant are the values this screen
				// received.
				Intent intent = new Intent(PhysicalExaminationDetailsActivity.this, PhysicalExaminationOrderActivity.class);
				//传递订单信息到订单界面
				intent.putExtra("packageName", packageTitle);
				intent.putExtra("price", price);
				intent.putExtra("packageCode", packageCode);
				intent.putExtra("packageSex", sex);
				intent.putExtra("packageMarriage", packageMarriage);
				intent.putExtra("packagePregnant", packagePregnant);
				intent.putExtra("packageDetailMarriage", marriage);
				intent.putExtra("packageDetailPregnant", pregnant);
				startActivity(intent);
			}
		});
		
	}
	
	/**
	 * 从服务器获取套餐详情
	 */
	private void queryPackageDetail() {
		// With no network a toast is shown and neither a request nor the loading dialog starts, so
		// the views keep their layout defaults.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		JSONObject transaction = null;
		try {
			transaction = new JSONObject();
			//前置机编号
			transaction.put("sysCode", AppSettings.getString("sysCode", ""));
			//医院编号
			transaction.put("hosId", AppSettings.getString("hosId", ""));
			//套餐编码
			transaction.put("packageCode", packageCode);
			// The dialog is shown before the request so that cancelling it can reach cancelPhs
			// through loadingCancelListener; it is dismissed at the end of queryCallback.
			loadingDialog.showWithCallback(this, "\u83b7\u53d6\u6570\u636e\u4e2d...", loadingCancelListener);
			// REQUEST_QUERY goes out as the request code and comes back as the method argument of
			// queryCallback, which only parses replies carrying it.
			httpClient.startPhs("102403", transaction.toString(), 
					AppSettings.getString("token", ""), queryCallback, REQUEST_QUERY);
		} catch (JSONException e) {
			
		}
	}
	
	/**
	 * 套餐详情查询回调
	 */
	private final PhsResultCallback queryCallback = new PhsResultCallback() {
		
		@Override
		public void onResult(String targetResult, int method) {
			// A null parse result skips every UI update below, but the dialog is still dismissed
			// at the end.
			JSONObject jsonObject = JsonUtils.parseJsonObject(targetResult);
			//解析返回数据
			if (method == REQUEST_QUERY) {
				if (jsonObject != null) {
					String code = JsonUtils.getStringOrNull(jsonObject, "code");
					// Code "0" fills the screen, "501" calls BaseActivity.getCaptcha, and any
					// other code shows messageOut in a dialog only when it is non-empty.
					if ("0".equals(code)) {
						// Emptying the shared list first means a repeated reply replaces the rows
						// instead of appending to them.
						if (itemList != null && itemList.size() > 0) {
							itemList.clear();
						}
						
						JSONObject dataObject = JsonUtils.getJsonObject(jsonObject, "data");
						if (dataObject != null) {
							// 套餐名称
							packageTitle = JsonUtils.getStringOrNull(dataObject, "packageName");
							// 适合人群
							sex = JsonUtils.getStringOrNull(dataObject, "sex");
							pregnant = JsonUtils.getStringOrNull(dataObject, "pregnant");
							marriage = JsonUtils.getStringOrNull(dataObject, "marriage");
							// 价格
							price = JsonUtils.getStringOrNull(dataObject, "price");
							// 简介
							introduce = JsonUtils.getStringOrNull(dataObject, "introduce");
							// 注意事项
							notice = JsonUtils.getStringOrNull(dataObject, "notice");
							// 特别提示
							specialNotice = JsonUtils.getStringOrNull(dataObject, "specialNotice");
							// 套餐售后服务
							afterSaleService = JsonUtils.getStringOrNull(dataObject, "afterSaleService");
							
							//将赋值赋到界面上
							if (StringUtils.isNotEmpty(packageTitle)) {
								packageNameView.setText(packageTitle);
							}
							
							//适合人群
							if (StringUtils.isNotEmpty(sex)) {
								if (sex.equals("1")) {
									fitPeopleText.append("\u7537");
								} else {
									fitPeopleText.append("\u5973");
								}
							}
							if (StringUtils.isNotEmpty(marriage)) {
								if (marriage.equals("0")) {
									if (StringUtils.isNotEmpty(fitPeopleText.toString())) {
										fitPeopleText.append("\u00b7\u5df2\u5a5a");
									} else {
										fitPeopleText.append("\u5df2\u5a5a");
									}
								} else {
									if (StringUtils.isNotEmpty(fitPeopleText.toString())) {
										fitPeopleText.append("\u00b7\u672a\u5a5a");
									} else {
										fitPeopleText.append("\u672a\u5a5a");
									}
								}
							}
							if (StringUtils.isNotEmpty(pregnant)) {
								if (pregnant.equals("0")) {
									if (StringUtils.isNotEmpty(fitPeopleText.toString())) {
										fitPeopleText.append("\u00b7\u534a\u5e74\u5185\u6709\u5907\u5b55\u8ba1\u5212");
									} else {
										fitPeopleText.append("\u534a\u5e74\u5185\u6709\u5907\u5b55\u8ba1\u5212");
									}
								} else {
									if (StringUtils.isNotEmpty(fitPeopleText.toString())) {
										fitPeopleText.append("\u00b7\u534a\u5e74\u5185\u65e0\u5907\u5b55\u8ba1\u5212");
									} else {
										fitPeopleText.append("\u534a\u5e74\u5185\u65e0\u5907\u5b55\u8ba1\u5212");
									}
								}
							}
							fitPeopleView.setText(fitPeopleText);
							
							if (StringUtils.isNotEmpty(price)) {
								// Html.fromHtml renders the price inside a coloured font tag
								// between a fixed prefix and suffix; the price string is inserted
								// into that markup as received.
								priceView.setText(Html.fromHtml("\u4ef7\u683c:&nbsp;&nbsp;<font color='#037BFF'>" + price + "</font>\u5143"));
							}
						
							// Each section writes the same text into both its short view and its
							// full view, so the arrow toggle in onClick only has to swap
							// visibility.
							if (StringUtils.isNotEmpty(introduce)) {
								introduceView.setText(introduce);
								introduceShowAllView.setText(introduce);
							}
							if (StringUtils.isNotEmpty(notice)) {
								noticeView.setText(notice);
								noticeShowAllView.setText(notice);
							}
							if (StringUtils.isNotEmpty(specialNotice)) {
								specialNoticeView.setText(specialNotice);
								specialNoticeShowAllView.setText(specialNotice);
							}
							if (StringUtils.isNotEmpty(afterSaleService)) {
								afterSaleServiceView.setText(afterSaleService);
								afterSaleServiceShowAllView.setText(afterSaleService);
							}
							
							// A missing or empty itemList array leaves the list empty; each
							// element becomes one bean holding num, itemCode, itemName and
							// clinical, any of which may be null.
							JSONArray itemArray = JsonUtils.getJsonArray(dataObject, "itemList");
							if (itemArray != null && itemArray.length() > 0) {
								int size = itemArray.length();
								for (int i=0; i<size; i++) {
									JSONObject object = JsonUtils.getJsonObjectAt(itemArray, i);
									PhysicalDetailBean bean = new PhysicalDetailBean();
									//序号
									bean.setNum(JsonUtils.getStringOrNull(object, "num"));
									//项目代码
									bean.setItemCode(JsonUtils.getStringOrNull(object, "itemCode"));
									//项目名称
									bean.setItemName(JsonUtils.getStringOrNull(object, "itemName"));
									//临床意义
									bean.setClinical(JsonUtils.getStringOrNull(object, "clinical"));
									itemList.add(bean);
								}
							}
							//排序处理
							Collections.sort(itemList, new Comparator() {
								
								@Override
								public int compare(Object first, Object second) {
									return compareByNum((PhysicalDetailBean)first, (PhysicalDetailBean)second);
								}
								
								public int compareByNum(PhysicalDetailBean first, PhysicalDetailBean second) {
									// Items with an empty num sort after numbered ones; a
									// non-numeric num makes parseInt throw. Equal nums return 0.
									boolean firstEmpty = !StringUtils.isNotEmpty(first.getNum());
									boolean secondEmpty = !StringUtils.isNotEmpty(second.getNum());
									if (firstEmpty || secondEmpty) {
										// For example, nums "3", "" and "1" sort to "1", "3", "":
										// a pair that is both empty compares equal, and a single
										// empty num puts that item last.
										return firstEmpty == secondEmpty ? 0 : (firstEmpty ? 1 : -1);
									}
									int firstNum = Integer.parseInt(first.getNum());
									int secondNum = Integer.parseInt(second.getNum());
									// Comparing directly instead of subtracting avoids int
									// overflow for far-apart values, such as 2147483647 against
									// -1.
									return firstNum < secondNum ? -1 : (firstNum == secondNum ? 0 : 1);
								}
							});
							
							//刷新列表
							adapter.notifyDataSetChanged();
						}
					} else if("501".equals(code)){
						BaseActivity.getCaptcha();
					}
					else {
						String message = JsonUtils.getStringOrNull(jsonObject, "messageOut");
						if (StringUtils.isNotEmpty(message)) {
							alertMyDialog(message);
						}
					}
				}
			}
			// Dismissal sits outside every branch so the dialog closes on success, on error codes,
			// on unparsable replies and on other request codes alike.
			loadingDialog.dismiss();
		}
	};
	
	/** 加载条取消时的回调 */
	private final CancelCallback loadingCancelListener = new CancelCallback() {
		
		@Override
		public void onCancel() {
			// Stops the pending request started in queryPackageDetail before the dialog closes.
			httpClient.cancelPhs();
			loadingDialog.dismiss();
		}
	};

	@Override
	public void onClick(View v) {
		// Each arrow's tag records its state: the matching tag value expands the section (full
		// view shown, short view gone, arrow up) and sets the other tag, while any other value
		// collapses it. Introduce and after-sale share the tags show and hide, while notice and
		// special notice use their own prefixed tags; which state comes first depends on the tag
		// each arrow starts with.
		switch (v.getId()) {
		case R.id.iv_introudition: //简介
			//进行状态判断
			if (v.getTag().equals("show")) { //展开详情
				v.setTag("hide");
				setViewVisiableBySynchronization(introduceShowAllView);
				setViewGoneBySynchronization(introduceView);
				introduceArrow.setBackgroundResource(R.drawable.ic_arrow_up_gray);
			} else {
				v.setTag("show");
				setViewVisiableBySynchronization(introduceView);
				setViewGoneBySynchronization(introduceShowAllView);
				introduceArrow.setBackgroundResource(R.drawable.ic_arrow_down_gray);
			}
			break;
			
		case R.id.iv_notice: //注意事项
			//进行状态判断
			if (v.getTag().equals("notice_show")) { //展开详情
				v.setTag("notice_hide");
				setViewVisiableBySynchronization(noticeShowAllView);
				setViewGoneBySynchronization(noticeView);
				noticeArrow.setBackgroundResource(R.drawable.ic_arrow_up_gray);
			} else {
				v.setTag("notice_show");
				setViewVisiableBySynchronization(noticeView);
				setViewGoneBySynchronization(noticeShowAllView);
				noticeArrow.setBackgroundResource(R.drawable.ic_arrow_down_gray);
			}
			break;
			
		case R.id.iv_special_notice: //特别提示
			//进行状态判断
			if (v.getTag().equals("special_show")) { //展开详情
				v.setTag("special_hide");
				setViewVisiableBySynchronization(specialNoticeShowAllView);
				setViewGoneBySynchronization(specialNoticeView);
				specialNoticeArrow.setBackgroundResource(R.drawable.ic_arrow_up_gray);
			} else {
				v.setTag("special_show");
				setViewVisiableBySynchronization(specialNoticeView);
				setViewGoneBySynchronization(specialNoticeShowAllView);
				specialNoticeArrow.setBackgroundResource(R.drawable.ic_arrow_down_gray);
			}
			break;
			
		case R.id.iv_afterSaleService: //售后服务
			//进行状态判断
			if (v.getTag().equals("show")) { //展开详情
				v.setTag("hide");
				setViewVisiableBySynchronization(afterSaleServiceShowAllView);
				setViewGoneBySynchronization(afterSaleServiceView);
				afterSaleArrow.setBackgroundResource(R.drawable.ic_arrow_up_gray);
			} else {
				v.setTag("show");
				setViewVisiableBySynchronization(afterSaleServiceView);
				setViewGoneBySynchronization(afterSaleServiceShowAllView);
				afterSaleArrow.setBackgroundResource(R.drawable.ic_arrow_down_gray);
			}
			break;
			
		default:
			break;
		}
	}
	
	
}
