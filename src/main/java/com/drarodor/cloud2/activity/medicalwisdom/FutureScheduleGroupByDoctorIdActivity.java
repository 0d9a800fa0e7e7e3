/*
 * Shows a department's or a single doctor's future schedules as one list row per doctor, each
 * carrying the dates that doctor works. Schedules come either preloaded from the intent or from a
 * request that reports to responseCallback. The callback rebuilds expandList as category groups of
 * schemes, and groupByDoctor then collapses them into scheduleInfos. The adapter holds that same
 * list, so every change must be followed by notifyDataSetChanged. An optional calendar popup
 * narrows the query to chosen dates, which live in the static CalendarAdapter.selectedDates, and
 * every exit path clears that list so a selection does not carry into the next opening.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.adapter.CalendarAdapter;
import com.drarodor.cloud2.adapter.DoctorScheduleAdapter;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.CalendarBean;
import com.drarodor.cloud2.activity.bean.ScheduleInfo2;
import com.drarodor.cloud2.activity.bean.ScheduleInfoExpand;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.common.CloudConstants;
import com.drarodor.cloud2.common.DateUtil;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.ListUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.common.ImageLoader;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.view.MyGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按医生分组的未来排班
 *
 */
public class FutureScheduleGroupByDoctorIdActivity extends BaseActivity {
    private final int mode = 1;
    /**
     * Raw category groups from the last successful response or the intent extra; groupByDoctor
     * reads it, and it is cleared only when a response with code "0" arrives.
     */
    private ArrayList<ScheduleInfoExpand> expandList = ListUtils.newArrayList();
    /**
     * Read once when the activity is constructed; it is sent with every request and keys the
     * per-hospital settings read in onCreate and clickChooseDate.
     */
    private String hosId = AppSettings.getString("hosId", "");

    /**
     * Set from the intent; when true the request sends docId instead of a department and the
     * calendar stays hidden.
     */
    private boolean searchByDocId;

    /**
     * Registration type code; it picks the isFlexible flag, decides whether the calendar starts
     * today or tomorrow, and the values "2" and "5" hide the calendar.
     */
    private String sign = AppSettings.getString("sign", "");
    /**
     * 日历按钮
     */
    private Button calendarButton;

    private RelativeLayout calendarContainer;

    /**
     * 日历界面的选择日期View
     */
    private View calendarView;

    /**
     * 日历界面的主体部分
     */
    private MyGridView calendarGrid;

    /**
     * 日历确认界面按钮的布局
     */
    private LinearLayout calendarSureLayout;

    /**
     * 选择全部日期
     */
    private TextView allTimeView;
    /**
     * Days shown in the calendar grid, rebuilt on each clickChooseDate call; the "all time"
     * handler walks it to select every day that is not read-only.
     */
    List<CalendarBean> calendarBeans = ListUtils.newArrayList();

    private CalendarAdapter calendarAdapter;

    /**
     * 日历弹窗
     */
    private PopupWindow datePopup;

    private ListView schemeListView;

    private RelativeLayout noScheduleLayout;

    /**
     * One row per doctor; the adapter is given this exact instance, so it is only cleared and
     * refilled, never reassigned after onCreate.
     */
    private ArrayList<ScheduleInfo2> scheduleInfos;

    private final LoadingDialog loadingDialog = new LoadingDialog();

    /**
     * Both query methods send through this sender with responseCallback as the receiver, and
     * loadingListener cancels through it.
     */
    protected RequestManager requestSender = new RequestManager();

    DoctorScheduleAdapter scheduleAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.depart_scheme_);
        ImageLoader.attachActivity(this);
        // 是否显示日历UI
        String showCalendars = AppSettings.getUserString("IF_SHOW_CALENDARS", hosId, "");
        // 日历
        calendarButton = (Button) findViewById(R.id.btn_calendar);
        calendarContainer = (RelativeLayout) findViewById(R.id.rl_calendar);
        searchByDocId = getIntent().getBooleanExtra("searchByDocId", false);
        // The calendar appears only when the per-hospital setting is exactly "0", sign is neither
        // "2" nor "5", and this is not a doctor search; otherwise only the button is hidden and
        // the container gets no click listener.
        if (StringUtils.isNotEmpty(showCalendars) && showCalendars.equals("0") && !sign.equals("2") && !sign.equals("5") &&
                !searchByDocId) {
            calendarButton.setVisibility(View.VISIBLE);
            calendarContainer.setVisibility(View.VISIBLE);
            calendarContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickChooseDate(view);
                }
            });

        } else {
            calendarButton.setVisibility(View.GONE);
        }

        // The title-bar button acts as back, clearing the shared static date selection before
        // finishing.
        rightButton = (Button) findViewById(R.id.iv_backtitle);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CalendarAdapter.selectedDates != null && CalendarAdapter.selectedDates.size() > 0) {
                    CalendarAdapter.selectedDates.clear();
                }
                finish();
            }
        });


        // 未来排班
        schemeListView = (ListView) findViewById(R.id.future_scheme);

        // 去掉分割线
        schemeListView.setDividerHeight(0);

        // 给listView添加尾部

        schemeListView.setPadding(0, dpToPx(this, 10), 0, 0);
        // With a 10dp top padding and clipping off, the first row starts 10dp down, yet rows still
        // scroll through the padded strip.
        schemeListView.setClipToPadding(false);

        // The footer is added before setAdapter, which older ListView versions require.
        View footerView = getLayoutInflater().inflate(R.layout.listview_footer_layout, null, true);
        schemeListView.addFooterView(footerView);

        scheduleInfos = new ArrayList<>();

        // The adapter receives the field list itself, so groupByDoctor's in-place changes show
        // after notifyDataSetChanged.
        scheduleAdapter = new DoctorScheduleAdapter(this, scheduleInfos, "");
        schemeListView.setAdapter(scheduleAdapter);

        noScheduleLayout = (RelativeLayout) findViewById(R.id.rl_no_schedule);
        setTitle(AppSettings.getString("departName", ""));
        // Preloaded path: schedules come from the serializable extra and no request is made; if
        // the extra is null or empty the list stays empty and neither the list nor the empty
        // layout is toggled.
        if (AppConfig.isDoctorSearchPreloaded() && "doctorSearch".equals(
                getIntent().getStringExtra("type"))) {
            ArrayList<ScheduleInfoExpand> scheduleDataOf301 = (ArrayList<ScheduleInfoExpand>) getIntent().getSerializableExtra(
                    "scheduleDataOf301");

            if (scheduleDataOf301 != null && scheduleDataOf301.size() != 0) {
                expandList.clear();
                expandList.addAll(scheduleDataOf301);
                groupByDoctor();
                scheduleAdapter.notifyDataSetChanged();
            }
            setTitle("医生");
        } else {
            querySchedule();
        }

    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 10dp at density 2.75 gives
     * 27.5 + 0.5 = 28.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Runs the full query, using the function code from the intent extra "functionCode"; without a
     * network it only shows a toast and shows no loading dialog.
     */
    private void querySchedule() {

        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }

        String requestCode = getIntent().getStringExtra("functionCode");
        final JSONObject searchRequestData = new JSONObject();
        try {
            searchRequestData.put("sysCode",
                    AppSettings.getString("sysCode", null));
            if (searchByDocId) {
                searchRequestData.put("docId", getIntent().getStringExtra("docId"));

            } else {
                // An unset REGISTRATION_SPECIAL_MODE defaults to "0", so specialty mode alone is
                // enough to send the parent department plus the specialty id.
                if (AppConfig.isSpecialtyDeptMode() && "0".equals(AppSettings.getString("REGISTRATION_SPECIAL_MODE", "0"))) {
                    searchRequestData.put("deptId", AppSettings.getString("parentDeptid", null));
                    searchRequestData.put("specialtyId", AppSettings.getString("specialtyId", null));


                } else {
                    searchRequestData.put("deptId", AppSettings.getString("deptid", null));

                }
            }
            searchRequestData.put("hosId", hosId);
            // isFlexible is "0" only for the elastic clinic code and "1" for every other sign,
            // including an empty one.
            if (sign.equals(CloudConstants.RegistrationType.ELASTIC_CLINIC.getCode())) {
                searchRequestData.put("isFlexible", "0"); // 灵活门诊的时候传0
            } else {
                searchRequestData.put("isFlexible", "1");// 普通门诊的时候传1
            }

            // The dialog is shown before sending so its cancel callback can abort the request;
            // responseCallback dismisses it on any result.
            loadingDialog.showWithCallback(FutureScheduleGroupByDoctorIdActivity.this, "正在查询中...", loadingListener);
            requestSender.startPhs(requestCode, searchRequestData.toString(),
                    AppSettings.getString("token", ""), responseCallback,
                    1);

        } catch (JSONException e) {
            // never happen
        }
    }

    /**
     * Date-limited query: it always filters by department, ignoring searchByDocId and isFlexible,
     * and uses a fixed function code rather than the intent's.
     */
    private void requestSchedulesByDates(List<String> schDateList) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        // fastjson is used here so that the List put under schDateList serializes as a JSON array
        // of strings.
        com.alibaba.fastjson.JSONObject searchRequestData = new com.alibaba.fastjson.JSONObject();
        try {
            searchRequestData.put("sysCode",
                    AppSettings.getString("sysCode", null));
            searchRequestData.put("hosId", hosId);

            if (AppConfig.isSpecialtyDeptMode() && "0".equals(AppSettings.getString("REGISTRATION_SPECIAL_MODE", "0"))) {
                searchRequestData.put("deptId", AppSettings.getString("parentDeptid", null));
                searchRequestData.put("specialtyId", AppSettings.getString("specialtyId", null));


            } else {
                searchRequestData.put("deptId", AppSettings.getString("deptid", null));
            }
            // The list passed in is CalendarAdapter.selectedDates itself, and it is only read when
            // toString runs just below.
            searchRequestData.put("schDateList", schDateList);

            loadingDialog.showWithCallback(FutureScheduleGroupByDoctorIdActivity.this, "正在查询中...", loadingListener);
            requestSender.startPhs("100729",
                    searchRequestData.toString(),
                    AppSettings.getString("token", ""),
                    responseCallback,
                    1);

        } catch (Exception e) {
        }
    }

    /**
     * Collapses every scheme into one entry per doctor. Distinct docIds are kept in first-seen
     * order; for each doctor the last matching scheme becomes the row and gets its days replaced
     * by the formatted set of all its dates. Example: A on "4-15", B on "4-16", A on "4-17" gives
     * row A with "04/15 04/17 " and row B with "04/16 ".
     */
    private void groupByDoctor() {

        scheduleInfos.clear();
        // This local shadows the field; the field is reached only through this.scheduleInfos when
        // rows are added.
        ArrayList<ScheduleInfo2> scheduleInfos = new ArrayList<>();

        for (ScheduleInfoExpand scheduleInfoExpand : expandList) {
            if (scheduleInfoExpand != null && scheduleInfoExpand.getSchemeList() != null) {
                scheduleInfos.addAll(scheduleInfoExpand.getSchemeList());
            }
        }


        ArrayList<String> docIds = new ArrayList<>();
        for (ScheduleInfo2 scheduleInfo2 : scheduleInfos) {
            String docId = scheduleInfo2.getDocId();

            // Schemes with an empty docId are never displayed.
            if (!TextUtils.isEmpty(docId)) {
                if (!docIds.contains(docId)) {
                    docIds.add(docId);
                }
            }
        }


        // one of docIds-one element
        for (int i = 0, size = docIds.size(); i < size; i++) {
            String docId = docIds.get(i);

            ScheduleInfo2 scheduleInfo21 = null;
            ArrayList<String> days = new ArrayList<>();
            for (ScheduleInfo2 scheduleInfo22 : scheduleInfos) {
                if (docId.equals(scheduleInfo22.getDocId())) {
                    String dateTemp = scheduleInfo22.getDays();
                    if (!TextUtils.isEmpty(dateTemp) && !days.contains(dateTemp)) {
                        days.add(dateTemp);
                    }

                    // The kept scheme is the same object held in expandList, so the setDays call
                    // below changes it there too.
                    scheduleInfo21 = scheduleInfo22;

                }

            }

            if (scheduleInfo21 != null) {
                scheduleInfo21.setDays(formatDays(days));
                this.scheduleInfos.add(scheduleInfo21);
            }

        }
    }

    /**
     * Each date has month and day around "/" or "-"; removing the separator turns "4-15" into 415
     * and "05/15" into 515. The numbers are sorted, three-digit ones get a leading zero, and a
     * slash is inserted after two digits, so 415 becomes "04/15". Only three- or four-digit values
     * reach the output, each followed by a space; null or empty input returns "".
     */
    private String formatDays(ArrayList<String> days) {
        String strTemp = "";

        ArrayList<Integer> daysComp2 = new ArrayList<>();

        if (days == null || days.size() == 0) {
            return strTemp;
        }

        for (String str : days) {
            String tail = "";
            // With neither separator present, tail stays empty, every token contains it, and the
            // whole token is parsed as a number.
            if (str.contains("/")) {
                tail = "/";
            } else if (str.contains("-")) {
                tail = "-";
            }

            // "05/15" is the longest single date, so a longer string is read as several
            // space-separated dates, such as an already formatted day list.
            if (str.length() > 5) {
//                后台日期格式不统一，会出现4-15、05/15、4/15
                String[] split = str.split(" ");
                for (String string : split) {
                    if (string.contains(tail)) {
                        daysComp2.add(Integer.parseInt(string.replace(tail, "")));
                    }
                }

            } else {
                if (str.contains(tail)) {
                    daysComp2.add(Integer.parseInt(str.replace(tail, "")));
                }
            }
        }

        // Sorting month*100+day numbers puts two-digit days into calendar order within the year,
        // e.g. 415 before 417 before 501.
        daysComp2 = sortIntegers(daysComp2);
        for (Integer integer : daysComp2) {

            StringBuffer sb = new StringBuffer(integer + "");
            if (sb.length() == 3) {
                sb.insert(0, "0");
            }

            if (sb.length() == 4) {
                sb.insert(2, "/");

                strTemp += sb.toString() + " ";
            }
        }

        return strTemp;

    }

    /**
     * Sorts in place and returns the same list it was given.
     */
    private ArrayList<Integer> sortIntegers(ArrayList<Integer> data) {
        Collections.sort(data);

        return data;
    }


    /**
     * Rebuilds the calendar view, adapter and popup on every call. The range comes from the
     * per-hospital HOS_RESERVATION_TYPE_3 setting, or 0 when it is empty.
     */
    public void clickChooseDate(View v) {

        String dateRange = AppSettings.getUserString("HOS_RESERVATION_TYPE_3", hosId, "");
        int rangeDay = 0;
        if (StringUtils.isNotEmpty(dateRange)) {
            rangeDay = Integer.parseInt(dateRange);
        }
        Date now = new Date();
        // Except for real-time registration, booking starts tomorrow, so the start moves one day
        // ahead and the range shrinks by one; a range of 7 becomes 6 days starting tomorrow.
        if (StringUtils.isNotEmpty(sign) && !sign.equals(CloudConstants.RegistrationType.REALTIME_REGISTRATION.getCode())) {

            Calendar c = Calendar.getInstance();

            c.setTime(now);
            c.add(Calendar.DAY_OF_MONTH, 1);

            now = c.getTime();

            rangeDay--;

        }


        calendarBeans = DateUtil.buildWeekDaysFrom(now, rangeDay, DateUtil.COMPACT_DATE_FORMAT);
        // 日历View
        calendarView = this.getLayoutInflater().inflate(R.layout.comm_calendar, null);

        // 获取日历区域的GridView
        calendarGrid = (MyGridView) calendarView.findViewById(R.id.gv_calendar);

        // 日历区域的GridView显示内容
        calendarAdapter = new CalendarAdapter(calendarBeans, this);
        calendarGrid.setAdapter(calendarAdapter);
        calendarAdapter.notifyDataSetChanged();

        // 日历View中的Button
        calendarSureLayout = (LinearLayout) calendarView.findViewById(R.id.rl_sure);
        // Confirm with nothing selected runs the full query; otherwise it runs the date query with
        // the static selection list itself, not a copy.
        calendarSureLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                List<String> dates = CalendarAdapter.selectedDates;
                datePopup.dismiss();
                if (dates.size() > 0) {
                    requestSchedulesByDates(dates);
                } else {
                    querySchedule();
                }


            }
        });

        allTimeView = (TextView) calendarView.findViewById(R.id.tv_alltime);
        // "All time" replaces the selection with every selectable day but then runs the full
        // query, and the selection stays set for the next opening.
        allTimeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (CalendarAdapter.selectedDates != null && CalendarAdapter.selectedDates.size() > 0) {
                    CalendarAdapter.selectedDates.clear();
                }
                for (CalendarBean calendarBean : calendarBeans) {

                    if (!calendarBean.isReadOnly()) {
                        CalendarAdapter.selectedDates.add(calendarBean.getDateStr());
                    }
                }
                datePopup.dismiss();
                querySchedule();
            }
        });

        Display display = getWindowManager().getDefaultDisplay();
        // The popup fills the screen and takes focus; the background drawable is set because older
        // platform versions need one for outside touches and back to dismiss a PopupWindow.
        datePopup = new PopupWindow(calendarView, display.getWidth(), display.getHeight(), true);
        datePopup.setBackgroundDrawable(new BitmapDrawable());
        datePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                datePopup.dismiss();
            }
        });
        datePopup.showAsDropDown(v);

    }

    /**
     * 加载框取消时的回调
     */
    private final LoadingDialog.CancelCallback loadingListener = new LoadingDialog.CancelCallback() {

        @Override
        public void onCancel() {
            requestSender.cancelPhs();
            loadingDialog.dismiss();
        }
    };

    /**
     * 排班查询结果的回调
     */
    private final PhsRequestTask.PhsResultCallback responseCallback = new PhsRequestTask.PhsResultCallback() {

        // Only resultCode 1 is handled; any other value just closes the dialog and leaves the
        // previous rows in place. Code "0" rebuilds expandList from data.dataList, code "501" asks
        // for a new captcha, and any other code shows the empty layout.
        @Override
        public void onResult(String response, int resultCode) {
            loadingDialog.dismiss();
            if (resultCode == 1) {
                JSONObject responseData = JsonUtils.parseJsonObject(response);
                String resCode = JsonUtils.getStringOrNull(responseData, "code");
                if ("0".equals(resCode)) {
                    // The list is cleared only on success, so a failed query keeps the old data.
                    if (expandList != null && expandList.size() > 0) {
                        expandList.clear();
                    }
                    JSONObject data = JsonUtils.getJsonObject(responseData, "data");
                    if (data != null) {
                        JSONArray schedule = JsonUtils.getJsonArray(data, "dataList");


                        if (schedule != null && schedule.length() > 0) {

                            int eveningLength = schedule.length();

                            for (int i = 0; i < eveningLength; i++) {
                                JSONObject scheduleInfo = JsonUtils.getJsonObjectAt(schedule, i);
                                String categorName = JsonUtils.getStringOrNull(scheduleInfo, "categorName");
                                String categorCode = JsonUtils.getStringOrNull(scheduleInfo, "categorCode");
                                JSONArray spiList = JsonUtils.getJsonArray(scheduleInfo, "schemeList");

                                ScheduleInfoExpand scheduleInfoExpand = new ScheduleInfoExpand();
                                // A category whose schemeList is missing or empty still becomes a
                                // group, just with an empty list.
                                List<ScheduleInfo2> scheduleInfos = ListUtils.newArrayList();

                                if (spiList != null && spiList.length() > 0) {
                                    int size = spiList.length();
                                    for (int j = 0; j < size; j++) {
                                        JSONObject scheduleInfoData = JsonUtils.getJsonObjectAt(spiList, j);

                                        ScheduleInfo2 scheduleInfo2 = getScheduleInfo(scheduleInfoData);
                                        scheduleInfos.add(scheduleInfo2);

                                    }
                                }

                                scheduleInfoExpand.setCategorCode(categorCode);
                                scheduleInfoExpand.setCategorName(categorName);
                                scheduleInfoExpand.setSchemeList(scheduleInfos);

                                expandList.add(scheduleInfoExpand);

                            }
                        } else {
                            // The empty layout is still set below, because expandList stays empty
                            // on this path.
                            alertMyDialog("该科室下暂无排班");
                        }

                        // 判断是否有排班信息
                        if (expandList != null && expandList.size() > 0) {
                            setViewVisiableBySynchronization(schemeListView);
                            setViewGoneBySynchronization(noScheduleLayout);
                        } else {
                            setViewVisiableBySynchronization(noScheduleLayout);
                            setViewGoneBySynchronization(schemeListView);
                        }

                        // This runs even when nothing was parsed, which empties the displayed
                        // rows.
                        groupByDoctor();

                        scheduleAdapter.notifyDataSetChanged();
                    } else {
                        setViewVisiableBySynchronization(noScheduleLayout);
                        setViewGoneBySynchronization(schemeListView);
                    }
                } else {
                    if ("501".equals(resCode)) {//需要重新填写图形验证码
                        BaseActivity.getCaptcha();
                    } else {
                        setViewVisiableBySynchronization(noScheduleLayout);
                        setViewGoneBySynchronization(schemeListView);
                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Pairs with attachActivity in onCreate.
        ImageLoader.detachActivity();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // For any request code other than 18, result codes 1 and 9 are passed on to the caller and
        // this screen closes.
        if (requestCode != 18) {
            if (resultCode == 1) {
                setResult(1);
                finish();
            } else if (resultCode == 9) {
                setResult(9);
                finish();
            }
        }

    }

    /**
     * 物理按键监听事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 拦截返回键
            // Same cleanup as the title-bar button, so the static selection does not outlive this
            // screen.
            if (CalendarAdapter.selectedDates != null && CalendarAdapter.selectedDates.size() > 0) {
                CalendarAdapter.selectedDates.clear();
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
