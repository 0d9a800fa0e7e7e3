/*
 * Shows the itemised breakdown of one inpatient bill in an expandable list of cost categories.
 * onCreate reads the patient, hospital, day and bill type that the launching screen passed as
 * extras. It then adds a header for the total and a footer for payments and patient details, and
 * attaches DailyExpenseAdapter to fatherItems and childItems. loadBillDetail sends request
 * "102202". detailCallback clears and refills those same two lists, fills the header and footer,
 * notifies the adapter and expands the first category. The adapter holds the list objects, so they
 * are changed in place and never replaced.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;
import com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.adapter.DailyExpenseAdapter;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.DailyExpenseChildBean;
import com.drarodor.cloud2.activity.bean.DailyExpenseFatherBean;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.prefs.AppSettings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 住院清单明细
 * 
 * 
 */
public class HospitalizationBillDetailActivity extends BaseActivity {

	/**
	 * The only request this screen sends, checked again in detailCallback.
	 */
	private static final int REQUEST_LOAD = 1;
    /**
     * Public keys so launching screens can pass the bill day, bill type and hospital.
     */
    public static final String EXTRA_COST_DAY = "costDay";
    public static final String EXTRA_BILL_TYPE = "billDetailType";
    public static final String EXTRA_HOS_ID = "hosId";

	/**
	 * Prepaid and balance only get text; their rows' visibility is never changed here.
	 */
	private LinearLayout prepaidRow,balanceRow;
	private TextView prepaidPayment,balance;
	private TextView userNameText, hospitalText, hospitalNumText, deptNameText, admissionDate, checkDate,costType;
    /**
     * Only hospitalRow and hospitalNumRow are shown or hidden; the other rows keep their layout
     * visibility.
     */
    private LinearLayout userNameRow, hospitalRow, hospitalNumRow, deptRow, admissionRow, checkRow,costTypeRow;
    /**
     * All taken from intent extras and sent unchanged in the request; any may be null.
     */
    private String cardNum, cardType,userName,idCard,patientId;
	private String costDay;// 账单时间
	private String billDetailType;// 账单类别
	private String hosId;

    private FloatingGroupExpandableListView expandableList;
    private TextView totalCostTip;
    private TextView totalCost;
    private TextView billTip;
    private View footerLine;
    private WrapperExpandableListAdapter expandableAdapter;
    /**
     * Receives fatherItems and childItems, which detailCallback then changes in place.
     */
    private DailyExpenseAdapter adapter;
	// 给group赋值
	private List<DailyExpenseFatherBean> fatherItems = new ArrayList<DailyExpenseFatherBean>();
	// 给child赋值
	private List<List<DailyExpenseChildBean>> childItems = new ArrayList<List<DailyExpenseChildBean>>();

	private final LoadingDialog loadingDialog = new LoadingDialog();

	// 取消加载时中止请求的回调
	private final LoadingDialog.CancelCallback loadingCallback = new LoadingDialog.CancelCallback() {
		@Override
		public void onCancel() {
			httpClient.cancel();
			loadingDialog.dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daily_expense_detail);
		// The type decides the title, the loading text and the costType code sent.
		billDetailType = getIntent().getStringExtra(EXTRA_BILL_TYPE);
		hosId = getIntent().getStringExtra(EXTRA_HOS_ID);
		costDay = getIntent().getStringExtra(EXTRA_COST_DAY);
		patientId = getIntent().getStringExtra("patientId");
        userName = getIntent().getStringExtra("userName");
        idCard = getIntent().getStringExtra("idCard");
        cardNum = getIntent().getStringExtra("hospitalizationBillCardNum");
        cardType = getIntent().getStringExtra("hospitalizationBillCardType");
		// A missing type falls back to "住院清单", giving the title "住院清单明细"; no costType is sent for
		// it.
		if (StringUtils.isEmpty(billDetailType)) {
			billDetailType = "住院清单";
		}
		setTitle(billDetailType + "明细");
		expandableList = (FloatingGroupExpandableListView) findViewById(R.id.sample_activity_list);

		LayoutInflater inflater = getLayoutInflater();

		// Inflated against the list without attaching, so its layout params apply; addHeaderView
		// then attaches it.
		View headerView = inflater.inflate(R.layout.ll_daily_expense_list_header, expandableList, false);
		totalCostTip = (TextView) headerView.findViewById(R.id.tv_bill_total_cost_tip);
		totalCost = (TextView) headerView.findViewById(R.id.tv_bill_total_cost);
		expandableList.addHeaderView(headerView);
		totalCostTip.setText("总费用");

		View footerView = inflater.inflate(R.layout.ll_daily_expense_list_footer, expandableList, false);
		footerLine = footerView.findViewById(R.id.line_bill_money_top);
		prepaidPayment = (TextView) footerView.findViewById(R.id.tv_prepaid_payment);
		balance = (TextView) footerView.findViewById(R.id.tv_balance);
        prepaidRow = (LinearLayout) footerView.findViewById(R.id.ll_prepaid_payment);
        balanceRow = (LinearLayout) footerView.findViewById(R.id.ll_balance);
		userNameText = (TextView) footerView.findViewById(R.id.tv_userName);
		hospitalText = (TextView) footerView.findViewById(R.id.tv_hospital);
		hospitalNumText = (TextView) footerView.findViewById(R.id.tv_hospital_num);
		deptNameText = (TextView) footerView.findViewById(R.id.tv_dept_name);
		admissionDate = (TextView) footerView.findViewById(R.id.tv_admission_date);
		checkDate = (TextView) footerView.findViewById(R.id.tv_check_date);
		costType = (TextView) footerView.findViewById(R.id.tv_cost_type);
		userNameRow = (LinearLayout) footerView.findViewById(R.id.ll_userName);
		hospitalRow = (LinearLayout) footerView.findViewById(R.id.ll_hospital);
        hospitalNumRow = (LinearLayout) footerView.findViewById(R.id.ll_hospital_num);
        deptRow = (LinearLayout) footerView.findViewById(R.id.ll_dept_name);
        admissionRow = (LinearLayout) footerView.findViewById(R.id.ll_admission_date);
        checkRow = (LinearLayout) footerView.findViewById(R.id.ll_check_date);
        costTypeRow = (LinearLayout) footerView.findViewById(R.id.ll_cost_type);
		billTip = (TextView) footerView.findViewById(R.id.tv_bill_tip);
		// Both header and footer are attached before setAdapter is called.
		expandableList.addFooterView(footerView);

		// Passing the field lists means later clear() and add() calls are what the adapter shows
		// after notifyDataSetChanged.
		adapter = new DailyExpenseAdapter(this, fatherItems, childItems);

		// Group counts are later read through this wrapper, which the floating-group list expects.
		expandableAdapter = new WrapperExpandableListAdapter(adapter);

		expandableList.setAdapter(expandableAdapter);

		// The bill is loaded once, when the screen is created.
		loadBillDetail(billDetailType);
	}

	/**
	 * 加载住院清单
	 * 
	 * @param billDetailType
	 *            账单分类
	 */
	private void loadBillDetail(String billDetailType) {
		// Without a network only a toast is shown and the list stays empty.
		if(!NetworkUtils.isNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		try {
			JSONObject json = new JSONObject();
			json.put("sysCode", AppSettings.getString("sysCode", ""));

			json.put("hosId", hosId);
			json.put("idCard", idCard);
			json.put("patName", userName);
			json.put("costDay", costDay);
			json.put("hospitalId", cardNum);
			// One page of up to 10000 items, so the whole bill comes back in one reply.
			json.put("pageSize", 10000);
			json.put("currentPage", 1);
			json.put("lastDate", "");
			json.put("patientId",patientId);

			// "日费用单" sends costType "1" and "总计清单" sends "3"; any other type, including the
			// default, sends none.
			if ("日费用单".equals(billDetailType)) {
				json.put("costType", "1");
			} else if ("总计清单".equals(billDetailType)) {
				json.put("costType", "3");
			}
			// onCreate already replaced an empty type, so the dialog is shown here, e.g.
			// "获取日费用单中...".
			if (StringUtils.isNotEmpty(billDetailType)) {
				loadingDialog.showWithCallback(this, "获取" + billDetailType + "中...", loadingCallback);
			}
			httpClient.start("102202",json.toString(),AppSettings.getString("token",""),detailCallback,REQUEST_LOAD);
		} catch (JSONException e) {

		}
	}

	private final PhsRequestTask.PhsResultCallback detailCallback = new PhsRequestTask.PhsResultCallback() {

		@Override
		public void onResult(String json, int reqCode) {
			JSONObject datas = JsonUtils.parseJsonObject(json);
			// An unparseable reply skips straight to the dismiss at the end and leaves the list as
			// it was.
			if (reqCode == REQUEST_LOAD && datas != null) {
				if("0".equals(JsonUtils.getStringOrNull(datas, "code"))){
					JSONObject data = JsonUtils.getJsonObject(datas, "data");
					// Cleared on every successful reply, even one without a result, so earlier
					// rows never remain.
					fatherItems.clear();
					childItems.clear();
					if (data != null && JsonUtils.getJsonObject(data,"result") != null) {
	                    JSONObject result = JsonUtils.getJsonObject(data,"result");
						String totalCostStr = JsonUtils.getStringOrNull(result, "totalCost");
						String prepaidPaymentStr = JsonUtils.getStringOrNull(result, "prepaidPayment");
						String balanceStr = JsonUtils.getStringOrNull(result, "balance");
						String deptId = JsonUtils.getStringOrNull(result, "deptId");
						String deptName = JsonUtils.getStringOrNull(result, "deptName");
						String hospitalDate = JsonUtils.getStringOrNull(result, "hospitalDate");
						// This local hosId hides the field of the same name inside this block.
						String hosId = JsonUtils.getStringOrNull(result, "hosId");
						String hosName = JsonUtils.getStringOrNull(result, "hosName");
						String costTypeName = JsonUtils.getStringOrNull(result, "costTypeName");
						String costTypeCode = JsonUtils.getStringOrNull(result, "costTypeCode");
						String queryDate = JsonUtils.getStringOrNull(result, "queryDate");
                        if(StringUtils.isNotEmpty(totalCostStr)){
                            // totalCost must be numeric text, because Double.parseDouble throws
                            // NumberFormatException otherwise.
                            String totalCost = StringUtils.formatAmount(Double.parseDouble(totalCostStr)) ;
                            HospitalizationBillDetailActivity.this.totalCost.setText(totalCost);
                        }
                        if(StringUtils.isNotEmpty(prepaidPaymentStr)){
                            String prepaid = StringUtils.formatAmount(Double.parseDouble(prepaidPaymentStr));
                            // The footer amounts add "元", while the header total is shown without
                            // a unit.
                            prepaidPayment.setText(prepaid + "元");
                        }

                        if(StringUtils.isNotEmpty(balanceStr)){
                            String balanceValue = StringUtils.formatAmount(Double.parseDouble(balanceStr));
                            balance.setText(balanceValue + "元");
                        }

                        // The name comes from the intent, not from the reply.
                        userNameText.setText(userName);

                        // The hospital row is hidden when the reply has no name, and the number
                        // row below likewise when no admission number was passed in.
                        if(StringUtils.isNotEmpty(hosName)){
                            hospitalText.setText(hosName);
                            hospitalRow.setVisibility(View.VISIBLE);
                        }else{
                            hospitalRow.setVisibility(View.GONE);
                        }

                        if(StringUtils.isNotEmpty(cardNum)){
                            hospitalNumText.setText(cardNum);
                            hospitalNumRow.setVisibility(View.VISIBLE);
                        }else{
                            hospitalNumRow.setVisibility(View.GONE);
                        }

                        // Department, dates and cost type only get new text when present; an empty
                        // value leaves earlier text in place.
                        if(StringUtils.isNotEmpty(deptName)){
                            deptNameText.setText(deptName);
                        }

                        if(StringUtils.isNotEmpty(hospitalDate)){
                            admissionDate.setText(hospitalDate);
                        }

                        if(StringUtils.isNotEmpty(costTypeName)){
                            costType.setText(costTypeName);
                        }

                        if(StringUtils.isNotEmpty(queryDate)){
                            checkDate.setText(queryDate);
                        }

						// Each non-null entry adds one group and, always with it, one child list,
						// so both lists stay the same length.
						JSONArray costList = JsonUtils.getJsonArray(result, "costList");
						if (costList != null && costList.length() > 0) {
							for (int i = 0; i < costList.length(); i++) {
								JSONObject costJson = JsonUtils.getJsonObjectAt(costList,i);
								if(costJson != null){
                                    DailyExpenseFatherBean fatherItem = new DailyExpenseFatherBean();
                                    fatherItem.setCategory(JsonUtils.getStringOrNull(costJson, "category"));
                                    fatherItem.setCategoryCost(JsonUtils.getStringOrNull(costJson, "categoryCost"));
                                    fatherItems.add(fatherItem);
                                    JSONArray subCostList = JsonUtils.getJsonArray(costJson, "subCostList");
                                    // A category with no sub-items adds a parent with an empty
                                    // child list, so every child list stays at its category's index.
                                    List<DailyExpenseChildBean> childList = new ArrayList<DailyExpenseChildBean>();
                                    if (subCostList != null && subCostList.length() > 0) {
                                        for (int x = 0; x < subCostList.length(); x++) {
                                            JSONObject childJson = JsonUtils.getJsonObjectAt(subCostList,x);
                                            if(childJson != null){
                                                DailyExpenseChildBean childItem = new DailyExpenseChildBean();
                                                childItem.setCostName(JsonUtils.getStringOrNull(childJson, "costName"));
                                                childItem.setUnit(JsonUtils.getStringOrNull(childJson, "unit"));
                                                childItem.setQuantity(JsonUtils.getStringOrNull(childJson, "quantity"));
                                                childItem.setUnitPrice(JsonUtils.getStringOrNull(childJson, "unitPrice"));
                                                childItem.setValuationAmount(JsonUtils.getStringOrNull(childJson, "valuationAmount"));
                                                childList.add(childItem);
                                            }
                                        }
                                    }
                                    childItems.add(childList);
                                }
							}
						}
					}
					// Notifies after both lists are rebuilt, so the adapter never sees them at
					// different lengths.
					adapter.notifyDataSetChanged();
					// The footer line is hidden when there are no groups or the first group has no
					// children. For example, with two groups and zero children in the first, the
					// line stays hidden and nothing expands.
					if (fatherItems == null || childItems == null || fatherItems.size() <= 0 || childItems.size() <= 0 ||childItems.get(0) == null || childItems.get(0).size() <= 0) {
						footerLine.setVisibility(View.GONE);
					} else {
						footerLine.setVisibility(View.VISIBLE);
						// Opens the first category so its items show without a tap.
						if(expandableAdapter.getGroupCount()>0) {
                            expandableList.expandGroup(0);
                        }
					}
				}else{
					// A "501" code asks for a captcha. A response without a "code" field shows
					// its message instead.
					if("501".equals(JsonUtils.getStringOrNull(datas, "code"))){
						getCaptcha();
					}else {
						// A missing or empty messageOut shows nothing.
						String errorMessage = JsonUtils.getStringOrNull(datas, "messageOut");
						if (errorMessage != null && !errorMessage.equals("")) {
							alertMyDialog(errorMessage);
						}
					}
				}
			}
			// Runs for every reply, including failures and unparseable ones.
			loadingDialog.dismiss();
		}
	};
}
