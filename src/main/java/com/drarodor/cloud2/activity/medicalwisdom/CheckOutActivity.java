/*
 * Shows the discharge-settlement queue for one hospital stay and lets the patient take a number at
 * one of the settlement centres. onCreate saves the stay number from the intent, and both onResume
 * and the 更新 button send query 101303. The single responseCallback branches on the request id: a
 * query result rebuilds the rows and the "my number" panel and then always requests the disclaimer
 * (10040401), while a successful take-number request (101304) re-queries without a loading dialog.
 * A row click opens a confirmation dialog, and pendingQueue carries the chosen row until the user
 * presses 是. Request fields and the token are read from AppSettings on every call.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.adapter.CheckoutQueueAdapter;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.CheckoutQueue;
import com.drarodor.cloud2.common.DateUtil;
import com.drarodor.cloud2.common.DialogUtil;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.prefs.AppSettings;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 出院结算排队
 */
public class CheckOutActivity extends BaseActivity{
    /**
     * One loading dialog is shared by all three requests. The response callback dismisses it
     * first, and cancelling it cancels the pending request through loadingCallback.
     */
    private final LoadingDialog loadingHelper = new LoadingDialog();
    /**
     * Every request goes out with responseCallback as its callback. The int passed last to
     * startPhs is the value the callback compares as reqTimestamp.
     */
    protected RequestManager httpRequester = new RequestManager();

    /**
     * These ids only tell responses apart in responseCallback, so they just need to differ from
     * each other.
     */
    private final int queryRequestId = 1;
    private final int takeQueueRequestId = 2;
    private final int disclaimerRequestId = 5;
    private String currentDate;//当前时间
    private boolean isResumed = false;//是否在resume状态
    private ListView queueListView;
    private TextView emptyText;//提示文字
    /**
     * The adapter is built on this same list instance in initData. showQueueList therefore changes
     * it in place with clear and addAll; replacing the object would leave the adapter showing the
     * old rows.
     */
    private ArrayList<CheckoutQueue> queueList;//后台返回的队列列表
    private CheckoutQueueAdapter adapter;
    private TextView lastUpdateText;//最后刷新时间

    private LinearLayout myQueueLayout;//我的排号信息布局
    private TextView queueAddressText;//队列地址，如各中心
    private TextView myQueueNumText;//我的当前排队号码
    private TextView queueUnitText;//排队号码单位x号
    private TextView attentionText;//排队注意事项
    private LinearLayout disclaimerLayout;//免责声明布局
    private WebView disclaimerWebView;
    /**
     * Read from the intent extra "hospitalizationNum". It is sent as inHosId with every query and
     * also saved in AppSettings under a per-day key.
     */
    private String hospitalizationNum;
    /**
     * The positive button of the confirmation dialog. It reads pendingQueue at click time, so it
     * takes a number for the row clicked most recently.
     */
    private final View.OnClickListener takeQueueConfirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            takeQueue(pendingQueue);
        }
    };

    /**
     * The negative button does nothing here, so the dialog closes without sending a request.
     */
    private final View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };
    /**
     * Receives row clicks from the adapter while holding the activity only through a
     * WeakReference, so the adapter's listener keeps no strong reference to the activity.
     */
    private static class WeakActivityItemListener implements CheckoutQueueAdapter.OnQueueClickListener {
        private WeakReference<CheckOutActivity> activityRef;

        public WeakActivityItemListener(CheckOutActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onQueueClick(int position, CheckoutQueue queue) {
            // The dialog opens before pendingQueue is assigned. This still works because
            // takeQueueConfirmListener reads the field only when the user answers, after both
            // lines have run.
            activityRef.get().confirmTakeQueue(queue);
            activityRef.get().pendingQueue = queue;
        }
    }

    /**
     * Stays null until the first row click; takeQueue returns early if it is still null.
     */
    private CheckoutQueue pendingQueue;//准备取号的队列

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_check_out);
        // A missing or empty extra falls back to the default title 出院结算排队.
        String title = getIntent().getStringExtra("activityTitle");
        if(TextUtils.isEmpty(title)) {
            title = "出院结算排队";
        }
        setTitle(title);
        hospitalizationNum = getIntent().getStringExtra("hospitalizationNum");
        // The key ends with DateUtil.today(), so each day's stay number is stored under its own
        // key.
        AppSettings.setString("inhos_num" + DateUtil.today(),hospitalizationNum);
        initViews();

        initData();
    }

    /**
     * 初始化控件及点击事件
     */
    private void initViews() {
        queueListView = (ListView) findViewById(R.id.lv_queuing_premium);
        emptyText = (TextView) findViewById(R.id.tv_nodata);
        // The title-bar button only closes the screen; submitView is relabelled 更新 and becomes the
        // refresh button.
        rightButton = (Button) findViewById(R.id.iv_backtitle);
        lastUpdateText = (TextView) findViewById(R.id.refresh_data_text);
        submitView = (TextView) findViewById(R.id.txt_submit);
        submitView.setText("更新");
        myQueueLayout = (LinearLayout) findViewById(R.id.ll_my_queue_num);
        queueAddressText = (TextView) findViewById(R.id.my_queue_num_address);
        myQueueNumText = (TextView) findViewById(R.id.my_queue_num);
        queueUnitText = (TextView) findViewById(R.id.text_unit);
        attentionText = (TextView) findViewById(R.id.attention_text);
        disclaimerLayout = (LinearLayout) findViewById(R.id.checkout_disclaimer_lay);
        disclaimerWebView = (WebView) findViewById(R.id.checkout_disclaimer);

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh is throttled to once every 3000 ms. The button is disabled and shown in
                // the contrast colour, and the delayed Runnable restores it to enabled with white
                // text; the query itself is sent at once.
                submitView.setEnabled(false);
                submitView.setTextColor(getResources().getColor(R.color.app_theme_contrast));
                submitView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        submitView.setEnabled(true);
                        submitView.setTextColor(getResources().getColor(R.color.white));
                    }
                },3000);
                queryQueue(true);
            }
        });
    }

    /**
     * 设置初始界面信息
     */
    private void initData() {
        currentDate = DateUtil.formatWith(new Date(), DateUtil.COMPACT_DATE_FORMAT);
        emptyText.setText("暂无出院结算排队信息");
        // The empty hint stays hidden until a response has nothing to show. This default wording
        // remains in place whenever showEmptyMessage receives an empty hint.
        emptyText.setVisibility(View.GONE);
        queueList = new ArrayList<>();
        adapter = new CheckoutQueueAdapter(CheckOutActivity.this, queueList);
        queueListView.setAdapter(adapter);
        WeakActivityItemListener itemListener = new WeakActivityItemListener(this);
        adapter.setListener(itemListener);
    }

    /**
     * 显示后台返回的排队信息列表
     * @param queueJsonArray 排队信息列表
     */
    @SuppressWarnings("WeakerAccess")
    private void showQueueList(List<CheckoutQueue> queueJsonArray,String queueNum, String text_unit, String queueAddress, String attention) {
        // A null list goes straight to the empty state and leaves the adapter rows as they were.
        if(null != queueJsonArray) {
                queueList.clear();
                // If any row carries a queueNum, every row is marked as taken. For example, rows
                // with queueNum "" and "A12" both end up with isTakeQueueNum true, so the adapter
                // treats the patient as already holding a number on every row.
                boolean isTakeNum = false;//是否已取号
                for (CheckoutQueue queue : queueJsonArray) {
                    if (StringUtils.isNotEmpty(queue.getQueueNum())) {
                        isTakeNum = true;
                        break;
                    }
                }
                // In the same way, one row with isGuoHao "1" sets "1" on all rows. Otherwise every
                // row's value, including a null from the response, becomes "".
                boolean isLossQueue = false;//是否已过号
                for (CheckoutQueue queue : queueJsonArray) {
                    if ("1".equals(queue.getIsGuoHao())) {
                        isLossQueue = true;
                        break;
                    }
                }
                if (isTakeNum) {//已取号
                    for (CheckoutQueue queue : queueJsonArray) {
                        queue.setIsTakeQueueNum(true);
                    }
                } else {
                    for (CheckoutQueue queue : queueJsonArray) {
                        queue.setIsTakeQueueNum(false);
                    }
                }
                if (isLossQueue) {
                    for (CheckoutQueue queue : queueJsonArray) {
                        queue.setIsGuoHao("1");
                    }
                } else {
                    for (CheckoutQueue queue : queueJsonArray) {
                        queue.setIsGuoHao("");
                    }
                }
                queueList.addAll(queueJsonArray);
                adapter.notifyDataSetChanged();
                //显示我的排队号码
                showMyQueueNumber(queueNum, text_unit, queueAddress, attention);
                if (queueJsonArray.size() == 0) {//没有排队
                    showEmptyMessage("");
                }

            } else {
                showEmptyMessage("");
            }

    }

    /**
     * 没有数据时，隐藏列表并显示提示文字
     * @param hint 提示文字信息
     */
    @SuppressWarnings("WeakerAccess")
    private void showEmptyMessage(String hint) {
        // An empty hint keeps the text already set, which starts as 暂无出院结算排队信息. This way an error
        // response without messageOut still shows a message.
        if(!TextUtils.isEmpty(hint)) {
            emptyText.setText(hint);
        }
        disclaimerLayout.setVisibility(View.GONE);
        queueListView.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
    }

    /**
     * 显示我的取号信息
     */
    private void showMyQueueNumber(String queueNum, String text_unit, String queueAddress, String attention) {
        // With no queueNum the panel is hidden, but the rows and the disclaimer are still shown
        // below.
        if(TextUtils.isEmpty(queueNum)) {
            myQueueLayout.setVisibility(View.GONE);
        } else {
            myQueueLayout.setVisibility(View.VISIBLE);
            myQueueNumText.setText(queueNum);
            // text_unit and attention are rendered as HTML because the callback builds them with
            // font colour tags; queueAddress is set as plain text. In the query path the text_unit
            // slot gets the "号 (...)" snippet and the queueAddress slot gets the "我的取号:..." label.
            queueUnitText.setText(Html.fromHtml(text_unit));
            queueAddressText.setText(queueAddress);
            attentionText.setText(Html.fromHtml(attention));
        }
        emptyText.setVisibility(View.GONE);
        queueListView.setVisibility(View.VISIBLE);
        disclaimerLayout.setVisibility(View.VISIBLE);

    }

    /**
     * 刷新排队信息，刷新前需要先检查网络
     */
    private void queryQueue(boolean showLoading) {
        if(!NetworkUtils.isNetworkAvailable(this)){
            alertMyDialog(getString(R.string.no_network));
            return;
        }
        JSONObject data = new JSONObject();
        try {
            // A missing sysCode comes back as null, and org.json put with a null value removes the
            // key, so the field is left out rather than sent. inHosId behaves the same way when
            // the intent had no stay number.
            data.put("sysCode", AppSettings.getString("sysCode",null));
            data.put("hosId", AppSettings.getString("hosId", ""));
            data.put("cardId", AppSettings.getString("idcard", ""));
            data.put("name", AppSettings.getString("name", ""));
            data.put("psnId", AppSettings.getString("psnId", ""));
            data.put("building","");
            data.put("inHosId",hospitalizationNum);
            // Passing false skips the dialog; the quiet refresh after a successful take-number
            // uses it.
            if(showLoading) {
                loadingHelper.show(this, "正在查询中...", loadingCallback);
            }
            httpRequester.startPhs("101303", data.toString(), AppSettings.getString("token", ""), responseCallback, queryRequestId);
        } catch (JSONException e) {

        }
    }

    /**
     * 请求免责声明内容
     */
    @SuppressWarnings("WeakerAccess")
    private void queryDisclaimer() {
        // A missing network is reported with a toast here, not a dialog, because this runs
        // straight after each query response.
        if(!NetworkUtils.isNetworkAvailable(this)){
            showToast(getString(R.string.no_network));
            return;
        }

        try {
            JSONObject data = new JSONObject();
            data.put("hosId", AppSettings.getString("hosId", ""));
            data.put("psnId", AppSettings.getString("psnId", ""));
            data.put("typeFlag", "33");
            // The loading dialog reappears here even though the query response has just dismissed
            // it.
            loadingHelper.show(this, "正在查询中...", loadingCallback);
            httpRequester.startPhs("10040401", data.toString(), AppSettings.getString("token", ""), responseCallback, disclaimerRequestId);
        } catch (JSONException e) {

        }
    }

    /**
     * 弹出取号确认对话框
     * @param queue 所选queue
     */
    private void confirmTakeQueue(CheckoutQueue queue) {
        if(queue == null) return;
        // inHosType "1" picks the 门诊楼 settlement centre; any other value, including null, picks
        // 外科楼.
        String Confirmation = "1".equals(queue.getInHosType()) ?
                "请确认护士站已完成您此次出院的封账或出院带药操作，是否在【门诊楼结算中心】排队取号？取号后不能更改" :
                "请确认护士站已完成您此次出院的封账或出院带药操作，是否在【外科楼结算中心】排队取号？取号后不能更改";
        // The dialog title comes from AppSettings "app_name", with 提示 as the default.
        DialogUtil.showTwoButtonDialog(CheckOutActivity.this, AppSettings.getString("app_name", "提示"),
                Confirmation, "否", "是", cancelClickListener, takeQueueConfirmListener);
    }

    private void takeQueue(CheckoutQueue queue) {
        if(queue == null) return;
        if(!NetworkUtils.isNetworkAvailable(CheckOutActivity.this)){
            alertMyDialog(getString(R.string.no_network));
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("sysCode", AppSettings.getString("sysCode",null));
            data.put("hosId", AppSettings.getString("hosId", ""));
            data.put("cardId", AppSettings.getString("idcard", ""));
            data.put("name", AppSettings.getString("name", ""));
            data.put("psnId", AppSettings.getString("psnId", ""));
            // Unlike the query, this request names the centre only through the row's inHosType and
            // does not send the stay number.
            data.put("inHosType", queue.getInHosType());
            loadingHelper.show(this, "取号中...", loadingCallback);
            httpRequester.startPhs("101304", data.toString(), AppSettings.getString("token", ""), responseCallback, takeQueueRequestId);
        } catch (JSONException e) {

        }
    }

    /**
     * 显示最后更新时间
     */
    @SuppressWarnings("WeakerAccess")
    private void showUpdateTime(){
        lastUpdateText.setVisibility(View.VISIBLE);
        lastUpdateText.setText("最后更新时间："+ DateUtil.now());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the screen at once and consumes the event.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        isResumed = false;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        isResumed = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Every return to the foreground queries again with a loading dialog, and so also asks for
        // the disclaimer again.
        queryQueue(true);
        super.onResume();
    }
    PhsRequestTask.PhsResultCallback responseCallback = new PhsRequestTask.PhsResultCallback() {
        @Override
        public void onResult(String response, int reqTimestamp) {
            // The dialog is dismissed for every response before the branching below.
            loadingHelper.dismiss();

            JSONObject backData = JsonUtils.parseJsonObject(response);
            if(reqTimestamp == queryRequestId ){//查询结果
                if("0".equals(JsonUtils.getStringOrNull(backData,"code"))) {//请求成功
                    JSONObject data = JsonUtils.getJsonObject(backData,"data");
                    if (null != data) {
                        showUpdateTime();
                        JSONArray queueArray = JsonUtils.getJsonArray(data, "list");
                        if (null != queueArray) {
                            List<CheckoutQueue> queueList = new ArrayList<>();
                            String myQueueText = "";
                            String myQueueNum = "";
                            String queueAddress = "";
                            String attention = "";
                            // When several rows carry a queueNum, the last one decides what the
                            // "my number" panel shows.
                            for (int i = 0; i < queueArray.length(); i++) {
                                JSONObject object = JsonUtils.getJsonObjectAt(queueArray, i);
                                CheckoutQueue queue = new CheckoutQueue();
                                queue.setBuilding(JsonUtils.getStringOrNull(object, "building"));
                                queue.setWaitingNum(JsonUtils.getStringOrNull(object, "waitingNum"));
                                queue.setQueueNum(JsonUtils.getStringOrNull(object, "queueNum"));
                                queue.setCurrentDate(JsonUtils.getStringOrNull(object, "currentDate"));
                                queue.setPatName(JsonUtils.getStringOrNull(object, "patName"));
                                queue.setCurNum(JsonUtils.getStringOrNull(object, "curNum"));
                                queue.setAttention(JsonUtils.getStringOrNull(object, "attention"));
                                queue.setInHosType(JsonUtils.getStringOrNull(object, "inHosType"));
                                queue.setIsGuoHao(JsonUtils.getStringOrNull(object, "isGuohao"));
                                // The check-out date is the device's current date, not a value
                                // from the response.
                                queue.setCheckOutDate(DateUtil.formatWith(new Date(), DateUtil.COMPACT_DATE_FORMAT));
                                queue.setBuildingStatus(JsonUtils.getStringOrNull(object, "buildingStatus"));
                                if (StringUtils.isNotEmpty(queue.getQueueNum())) {
                                    myQueueNum = queue.getQueueNum();
                                    myQueueText = "1".equals(queue.getInHosType()) ? "我的取号:门诊楼结算中心" : "我的取号:外科楼结算中心";
                                    // For example, attention "3号窗口" becomes "号 <font
                                    // color='#fe0202'>(3号窗口)</font>", shown after the number in
                                    // red.
                                    queueAddress = "号 <font color='#fe0202'>(" + queue.getAttention() + ")</font>";
                                    attention = "为避免过号请及时前往【<font color='#fe0202'>" + queue.getBuilding() + "</font>】进行结算";
                                }
                                queueList.add(queue);
                            }
                            // An empty list clears the rows and shows the empty text; only a
                            // missing list leaves the previous rows and views untouched.
                            showQueueList(queueList, myQueueNum,queueAddress,myQueueText,attention);
                        }
                    }
                }else if("501".equals(JsonUtils.getStringOrNull(backData,"code"))) {
                    // On code 501 the rows are left untouched and BaseActivity.getCaptcha is
                    // called.
                    BaseActivity.getCaptcha();
                }else {
                    String errMsg = JsonUtils.getStringOrNull(backData, "messageOut");
                    showEmptyMessage(errMsg);
                    if(!TextUtils.isEmpty(errMsg))
                        showLongToast(errMsg);
                }
                // This runs after every query response, whether it was a success, a 501 or an
                // error.
                queryDisclaimer();
            } else if(reqTimestamp == takeQueueRequestId ) {//取号结果
                if("0".equals(JsonUtils.getStringOrNull(backData, "code"))) {//请求成功
                    JSONObject data = JsonUtils.getJsonObject(backData,"data");
                    if (null != data) {
                        if (!TextUtils.isEmpty(JsonUtils.getStringOrNull(data, "queueNum"))) {
                            // The refresh runs without a loading dialog so the new number appears,
                            // and the CHECK_OUTED flag is set to true under a key that ends with
                            // DateUtil.today().
                            queryQueue(false);
                            showShortToast("取号成功");
                            AppSettings.setBoolean("CHECK_OUTED"+DateUtil.today(),true);
                        } else {
                            // Code "0" without a queueNum counts as a failure. A response with no
                            // data object shows nothing at all.
                            showShortToast("取号失败");
                        }

                    }
                }else if("501".equals(JsonUtils.getStringOrNull(backData,"code"))) {
                    BaseActivity.getCaptcha();
                } else {
                    String errMsg = JsonUtils.getStringOrNull(backData, "messageOut");
                    if(!TextUtils.isEmpty(errMsg)) {
                        // Take-number errors open an app dialog only when messageOut is non-empty;
                        // otherwise the failure passes silently.
                        DialogUtil.showAppDialog(CheckOutActivity.this,
                                errMsg,
                                (DialogInterface.OnClickListener) null);
                    }
                }
            }

            //免责声明结果
            if(reqTimestamp == disclaimerRequestId){
                if("0".equals(JsonUtils.getStringOrNull(backData, "code"))) {//请求成功
                    JSONObject data = JsonUtils.getJsonObject(backData,"data");
                if(data!=null){
                    String disclaimer = JsonUtils.getStringOrNull(data, "content");
                    if(StringUtils.isNotEmpty(disclaimer)){
                        // Server content is laid out in a single column and loaded as HTML with a
                        // null base URL.
                        disclaimerWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                        disclaimerWebView.loadDataWithBaseURL(null, disclaimer, "text/html", "utf-8", null);
                    }else{
                        // Empty content falls back to a fixed reminder to watch the calling and to
                        // take a new number after missing a turn.
                        disclaimerWebView.loadDataWithBaseURL(null,"取号后请及时关注叫号情况,过号后需要重新取号！","text/html", "utf-8", null);
                    }
                    }
                }else if("501".equals(JsonUtils.getStringOrNull(backData,"code"))) {
                    BaseActivity.getCaptcha();
                } else {
                    String errMsg = JsonUtils.getStringOrNull(backData, "messageOut");
                    // Disclaimer errors use alertMyDialog and, unlike query errors, leave the list
                    // and the empty hint unchanged.
                    if(errMsg!=null&&!errMsg.equals("")){
                        alertMyDialog(errMsg);
                    }
                }
            }
        }
    };

    private final LoadingDialog.CancelCallback loadingCallback = new LoadingDialog.CancelCallback() {
        @Override
        public void onCancel() {
            // The pending request is cancelled before the dialog is dismissed.
            httpRequester.cancelPhs();
            loadingHelper.dismiss();
        }
    };

}
