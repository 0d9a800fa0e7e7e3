/*
 * Lists the patient's outpatient visits for clinic check-in, lets the user check in to a visit
 * when the device is close enough to the hospital, and shows a clinic notice under the list.
 * onCreate wires the adapter, sets up location and sends the visit-list request. The list reply
 * fills the shared reports list and then triggers the notice request, and every reply arrives in
 * the single responseCallback, which branches on the request code. Location is requested on each
 * resume, and the first usable fix stores longitude and latitude and stops further updates. A row
 * tap measures the distance from the hospital's coordinates to that fix and, within the
 * per-hospital limit, records the visit id and sends the check-in request. A successful reply sets
 * that row's flag to "0" and redraws the list.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.ClinicReport;
import com.drarodor.cloud2.application.RCApplication;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.ListViewUtils;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.ListUtils;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.service.BaiduLocationHelper;
import com.drarodor.cloud2.view.AlertDialogBuilder;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that owns the visit rows, the location state and the request callbacks; the inner adapter
 * reads and writes the same reports, longitude, latitude, locationAvailable and selectedVisitId
 * fields.
 */
public class ClinicReportActivity extends BaseActivity {

    /**
     * Matched only in onRequestPermissionsResult, while REQUEST_LIST, which has the same value, is
     * matched only in responseCallback, so the two never reach each other's check.
     */
    private static final int REQUEST_PERMISSION = 0x01;

    /**
     * MIME type and charset passed to loadDataWithBaseURL when the notice HTML is shown.
     */
    static final String CONTENT_TYPE_HTML = "text/html";

    static final String ENCODING_UTF8 = "utf-8";

    private ListView reportListView;
    private WebView notesWebView;
    private TextView notesText;

    /**
     * Request codes passed to startPhs and handed back to responseCallback, where they choose
     * which branch parses the reply.
     */
    private static final int REQUEST_LIST = 0x01;
    private static final int REQUEST_REPORT = 0x02; // 报到
    private static final int REQUEST_NOTES = 0x03; // 门诊公告

    /**
     * Shown for the list and check-in requests; responseCallback dismisses it on every reply, and
     * the cancel callback dismisses it too.
     */
    private LoadingDialog loadingHelper = new LoadingDialog();
    /**
     * Carries the list and check-in requests; the loading cancel callback cancels requests on this
     * client only.
     */
    protected RequestManager httpClient2 = new RequestManager();

    /**
     * Rows shown by the adapter, which reads this field directly; the list reply clears and
     * refills it in place.
     */
    private List<ClinicReport> reports;
    private ReportAdapter reportAdapter;

    /**
     * Radius in meters, so calculateDistance returns meters.
     */
    private static final double EARTH_RADIUS = 6378137.0;

    /**
     * Last usable fix, written by locationListener and read by each row tap as the second point of
     * the distance.
     */
    private double longitude;

    private double latitude;

    /**
     * Gates every check-in tap; a fix with a coordinate at or below zero sets it false, and a
     * usable fix sets it true.
     */
    private boolean locationAvailable = true;

    /**
     * Kept so dialogConfirmListener can close the too-far dialog.
     */
    private AlertDialogBuilder reportDialog; // 报到弹出框

    /**
     * Visit id of the row last tapped for check-in. It is set just before the ReportListener
     * fires, and the check-in reply reads it to find the row to update.
     */
    private String selectedVisitId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clinic_report);
        setTitle("门诊报到");

        reportListView = (ListView) findViewById(R.id.report_list);
        notesWebView = (WebView) findViewById(R.id.wv_clinic_notes);
        notesText = (TextView) findViewById(R.id.tv_clinic_notes);

        // Starts from the list ListUtils returns; the list reply later replaces its contents.
        ListUtils listUtils = new ListUtils();
        reports = listUtils.getReportList();
        // The listener sends a request only for flag "1". It takes the visit id from
        // selectedVisitId, which the row click sets right before calling it, and the other fields
        // from its arguments.
        reportAdapter = new ReportAdapter(this, new ReportListener() {
            @Override
            public void onReport(String reportFlag, String visitDate, String ampm, String hosId) {
                if ("1".equals(reportFlag)) { // 能报到时
                    reportVisit(selectedVisitId, visitDate, ampm, hosId);

                }
            }
        });
        reportListView.setAdapter(reportAdapter);

        // locationService must be assigned here, because requestLocation, which onResume calls
        // after onCreate, uses it.
        initLocation();
        requestReportList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume. Each time permission is already granted and no usable fix has
        // been taken yet, the listener is added and location is restarted.
        requestLocation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // After the first usable fix the listener is null and location is already stopped, so
        // nothing is done here.
        if (locationListener != null) {
            locationService.removeLocationListener(locationListener);
            locationService.stopLocation();
        }
    }

    private void initLocation() {
        // 初始化定位服务
        locationService = ((RCApplication) getApplication()).dataService;
        locationService.setLocationOption(locationService.getDefaultOption());
    }

    private BaiduLocationHelper locationService;

    private boolean permissionRequested;

    /**
     * Without permission it prompts at most once per activity instance, because
     * permissionRequested stops later resumes from asking again after a denial. With permission,
     * it removes the listener, adds it back and restarts location, but only while no usable fix
     * has nulled the listener.
     */
    private void requestLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (permissionRequested) {
                return;
            }
            permissionRequested = true;
            ActivityCompat.requestPermissions(this, new String[] {
                    Manifest.permission.ACCESS_COARSE_LOCATION
            }, REQUEST_PERMISSION);
        } else if (locationListener != null) {
            locationService.removeLocationListener(locationListener);
            locationService.addLocationListener(locationListener);
            locationService.startLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION) {
            // Only the first result is checked, since only one permission is requested. On a grant
            // location starts at once; on a denial only a log line is written.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                locationService.addLocationListener(locationListener);
                locationService.startLocation();
            } else {
                Log.e("获取定位", "失败:权限未打开");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Without a network it shows an alert and sends nothing, so neither the list nor the notice
     * loads. The body carries the stored sysCode, hosId and psnId, adds the idCard extra only when
     * the intent holds a non-empty one, and always sets mapType "1".
     */
    private void requestReportList() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            alertMyDialog(getString(R.string.no_network));
            return;
        }

        Intent intent = getIntent();
        String idCard = intent.getStringExtra("idCard");

        JSONObject body = new JSONObject();
        try {
            body.put("sysCode", AppSettings.getString("sysCode", null));
            body.put("hosId", AppSettings.getString("hosId", null));
            body.put("psnId", AppSettings.getString("psnId", null));
            if (!TextUtils.isEmpty(idCard)) {
                body.put("idCard", idCard);
            }
            body.put("mapType", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The dialog closes either in responseCallback when any reply arrives or through the
        // cancel callback, which also cancels httpClient2.
        loadingHelper.showWithCallback(this, "正在加载中...", loadingCancelListener);
        httpClient2.startPhs("101301", body.toString(), AppSettings.getString("token", null), responseCallback, REQUEST_LIST);
    }

    /**
     * Called from the list reply in each branch that has a parsed response, except when building
     * the rows throws. It sends an empty hosId and typeFlag "5" and shows no loading dialog. It
     * goes through the inherited httpClient rather than httpClient2, so the loading cancel
     * callback does not cancel it.
     */
    private void requestNotes() {
        // 没有网络时提示
        if (!NetworkUtils.isNetworkAvailable(this)) {
            alertMyDialog(getString(R.string.no_network));
            return;
        }

        try {
            JSONObject contentJson = new JSONObject();
            contentJson.put("hosId", ""); // 医院编码
            contentJson.put("psnId", AppSettings.getString("psnId", ""));
            contentJson.put("typeFlag", "5");
            httpClient.startPhs("10040401", contentJson.toString(), AppSettings.getString("token", ""), responseCallback, REQUEST_NOTES);
        } catch (JSONException e) {
        }
    }

    /**
     * Single callback for all three requests; the requestCode given to startPhs selects the
     * branch. The loading dialog is dismissed before branching on every reply, including the
     * notice reply, which never showed it.
     */
    private PhsRequestTask.PhsResultCallback responseCallback = new PhsRequestTask.PhsResultCallback() {

        @Override
        public void onResult(String json, int requestCode) {
            JSONObject response = JsonUtils.parseJsonObject(json);
            loadingHelper.dismiss();
            int length;
            if (requestCode == REQUEST_LIST) {
                // A reply that does not parse to an object gives null here; nothing is shown and
                // no notice request is sent.
                if (response != null) {
                    if ("0".equals(JsonUtils.getStringOrNull(response, "code"))) {
                        JSONObject data = JsonUtils.getJsonObject(response, "data");

                        if (data != null) {
                            JSONArray list = JsonUtils.getJsonArray(data, "list");

                            // Rows are built only when the list has entries; an empty or absent
                            // list hides the ListView but still asks for the notice.
                            if (list != null && list.length() > 0) {
                                setViewVisiableBySynchronization(reportListView);
                                length = list.length();
                                try {
                                    // Cleared in place so the adapter, which reads this same
                                    // field, sees only the new rows.
                                    if (reports.size() > 0) {
                                        reports.clear();
                                    }
                                    ClinicReport report = null;
                                    for (int i = 0; i < length; i++) {
                                        JSONObject jsonObj = list.getJSONObject(i);

                                        report = new ClinicReport();
                                        report.setHosId(JsonUtils.getStringOrNull(jsonObj, "hosId"));
                                        report.setHosName(JsonUtils.getStringOrNull(jsonObj, "hosName"));
                                        // visitId is stored as the row id; both the check-in
                                        // request and the detail screen use it.
                                        report.setId(JsonUtils.getStringOrNull(jsonObj, "visitId"));
                                        report.setDeptName(JsonUtils.getStringOrNull(jsonObj, "deptName"));
                                        report.setDocName(JsonUtils.getStringOrNull(jsonObj, "docName"));
                                        report.setVisitDate(JsonUtils.getStringOrNull(jsonObj, "visitDate"));
                                        report.setReportFlag(JsonUtils.getStringOrNull(jsonObj, "reportFlag"));
                                        report.setAmpm(JsonUtils.getStringOrNull(jsonObj, "ampm"));
                                        // Hospital coordinates are kept as strings and parsed only
                                        // when the row is tapped.
                                        report.setLng(JsonUtils.getStringOrNull(jsonObj, "hosGisLng"));
                                        report.setLat(JsonUtils.getStringOrNull(jsonObj, "hosGisLat"));
                                        report.setQrCode(JsonUtils.getStringOrNull(jsonObj, "qrCode"));
                                        report.setQrValue(JsonUtils.getStringOrNull(jsonObj, "qrValue"));
                                        report.setQueueNum(JsonUtils.getStringOrNull(jsonObj, "queueNum"));
                                        report.setPatName(JsonUtils.getStringOrNull(jsonObj, "patName"));
                                        report.setSex(JsonUtils.getStringOrNull(jsonObj, "sex"));
                                        report.setAge(JsonUtils.getStringOrNull(jsonObj, "age"));
                                        report.setCategorName(JsonUtils.getStringOrNull(jsonObj, "categorName"));
                                        report.setFee(JsonUtils.getStringOrNull(jsonObj, "fee"));
                                        report.setTimeDesc(JsonUtils.getStringOrNull(jsonObj, "timeDesc"));

                                        reports.add(report);
                                        report = null;
                                    }
                                    reportAdapter.notifyDataSetChanged();
                                    ListViewUtils.setListViewHeightBasedOnChildren(reportListView);
                                    // The notice is requested only after the rows are in; any
                                    // exception in this block skips the adapter refresh, the
                                    // height update and the notice request.
                                    requestNotes();
                                } catch (Exception e) {
                                }
                            } else {
                                setViewGoneBySynchronization(reportListView);
                                requestNotes();
                            }
                        } else {
                            setViewGoneBySynchronization(reportListView);
                            requestNotes();
                        }
                    } else if (requestCode == 501) {
                        getCaptcha();
                    } else {
                        // A code other than "0" still loads the notice, then shows the server's
                        // messageOut, or a generic retry text when that is empty.
                        requestNotes();
                        String messageOut = JsonUtils.getStringOrNull(response, "messageOut");
                        if (!TextUtils.isEmpty(messageOut)) {
                            alertMyDialog(messageOut);
                        } else {
                            alertMyDialog("网络不稳定，请稍后重试！");
                        }
                    }
                }
            } else if (requestCode == REQUEST_REPORT) {// 报到
                // Success needs code "0" and result "0" inside data; a "0" code with any other
                // result shows resultMessage instead.
                if ("0".equals(JsonUtils.getStringOrNull(response, "code"))) {
                    JSONObject data = JsonUtils.getJsonObject(response, "data");

                    if (data != null) {
                        String result = JsonUtils.getStringOrNull(data, "result");
                        String resultMessage = JsonUtils.getStringOrNull(data, "resultMessage");
                        if ("0".equals(result)) {
                            alertMyDialog("报到成功！");

                            // Marks the tapped row as checked in by matching selectedVisitId, and
                            // stores resultMessage as its notice for the notice mode of getView;
                            // the refresh then redraws the row with its new flag.
                            for (ClinicReport report : reports) {
                                if (selectedVisitId.equals(report.getId())) {
                                    report.setReportFlag("0");
                                    report.setReportNotice(resultMessage);
                                    break;
                                }
                            }
                            reportAdapter.notifyDataSetChanged();
                            ListViewUtils.setListViewHeightBasedOnChildren(reportListView);
                        } else {
                            String messageOut = JsonUtils.getStringOrNull(data, "resultMessage");
                            alertMyDialog(messageOut);
                        }
                    }
                } else if (requestCode == 501) {
                    getCaptcha();
                } else {
                    String messageOut = JsonUtils.getStringOrNull(response, "messageOut");
                    if (StringUtils.isNotEmpty(messageOut)) {
                        alertMyDialog(messageOut);
                    } else {
                        alertMyDialog("网络不稳定，请稍后重试！");
                    }
                }
            } else if (requestCode == REQUEST_NOTES) {
                if ("0".equals(JsonUtils.getStringOrNull(response, "code"))) {
                    JSONObject data = JsonUtils.getJsonObject(response, "data");

                    if (data != null) {
                        // The content field is HTML. SINGLE_COLUMN fits it to the WebView width,
                        // and a null base URL makes Android load it as about:blank. The notesText
                        // label is shown only when content is non-empty.
                        String remarkInfoTemp = JsonUtils.getStringOrNull(data, "content");
                        if (StringUtils.isNotEmpty(remarkInfoTemp)) {
                            notesWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                            notesWebView.loadDataWithBaseURL(null, remarkInfoTemp, CONTENT_TYPE_HTML, ENCODING_UTF8, null);
                            setViewVisiableBySynchronization(notesText);
                        } else {
                            setViewGoneBySynchronization(notesText);
                        }
                    }
                    // The list is refreshed and its height recomputed again after the notice result
                    // arrives. The list rows themselves are filled and notified in the
                    // REQUEST_LIST branch.
                    reportAdapter.notifyDataSetChanged();
                    ListViewUtils.setListViewHeightBasedOnChildren(reportListView);
                } else if (requestCode == 501) {
                    getCaptcha();
                } else {
                    String messageOut = JsonUtils.getStringOrNull(response, "messageOut");
                    if (StringUtils.isNotEmpty(messageOut)) {
                        alertMyDialog(messageOut);
                    } else {
                        alertMyDialog("网络不稳定，请稍后重试！");
                    }
                }
            }
        }
    };

    /**
     * Sends the check-in for one visit, with hosId taken from the tapped row rather than from
     * settings; the reply is handled in the REQUEST_REPORT branch.
     */
    public void reportVisit(String visitId, String visitDate, String ampm, String hosId) {
        // 没有网络时提示
        if (!NetworkUtils.isNetworkAvailable(this)) {
            alertMyDialog(getString(R.string.no_network));
            return;
        }

        JSONObject body = new JSONObject();
        try {
            body.put("sysCode", AppSettings.getString("sysCode", null));
            body.put("hosId", hosId);
            body.put("psnId", AppSettings.getString("psnId", null));
            body.put("visitId", visitId);
            body.put("visitDate", visitDate);
            body.put("ampm", ampm);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        loadingHelper.showWithCallback(this, "正在报到中...", loadingCancelListener);
        httpClient2.startPhs("101302", body.toString(), AppSettings.getString("token", null), responseCallback, REQUEST_REPORT);
    }

    /**
     * Runs when the user cancels the loading dialog: it cancels the pending request on httpClient2
     * and closes the dialog.
     */
    private LoadingDialog.CancelCallback loadingCancelListener = new LoadingDialog.CancelCallback() {
        @Override
        public void onCancel() {
            httpClient2.cancelPhs();
            loadingHelper.dismiss();
        }
    };

    /**
     * Connects a row's check-in button to the activity; onCreate supplies the only implementation.
     */
    public interface ReportListener {
        public void onReport(String reportFlag, String visitDate, String ampm, String hosId);
    }

    /**
     * Builds one row for each entry in reports and sets each row's button behaviour. Depending on
     * the row's flag and the AppConfig switches, a tap starts check-in, opens the visit detail
     * screen or does nothing.
     */
    class ReportAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private ReportListener reportListener;

        public ReportAdapter(Context ctx, ReportListener listener) {
            this.inflater = LayoutInflater.from(ctx);
            this.reportListener = listener;
        }

        @Override
        public int getCount() {
            // A null list and an empty list both give 0 rows.
            if (reports != null && reports.size() > 0) {
                return reports.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            if (reports != null && reports.size() > 0) {
                return reports.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when there is no view to reuse, and its views are cached in a
            // ViewHolder2 tag. Recycled rows reuse the tag, so every view is written again for
            // each position.
            ViewHolder2 viewHolder = null;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.clinic_details_layout, null);
                viewHolder = new ViewHolder2();
                // deptNameText holds the doc_name view and gets the doctor name, while docNameText
                // holds dept_name and gets the department name, so the text follows the view id.
                viewHolder.deptNameText = (TextView) convertView.findViewById(R.id.doc_name);
                viewHolder.hosNameText = (TextView) convertView.findViewById(R.id.hos_name_text);
                viewHolder.reportButton = (Button) convertView.findViewById(R.id.btn_report);
                viewHolder.reportNumberText = (TextView) convertView.findViewById(R.id.report_number);
                viewHolder.docNameText = (TextView) convertView.findViewById(R.id.dept_name);
                viewHolder.divider = convertView.findViewById(R.id.view1);
                viewHolder.isReportText = (TextView) convertView.findViewById(R.id.is_report);
                viewHolder.numberText = (TextView) convertView.findViewById(R.id.number);
                viewHolder.reportIdText = (TextView) convertView.findViewById(R.id.reportid);
                viewHolder.timeDetailText = (TextView) convertView.findViewById(R.id.tv_clinic_time_detail);

                convertView.setTag(viewHolder);
            }
            viewHolder = (ViewHolder2) convertView.getTag();

            final ClinicReport report = reports.get(position);

            viewHolder.docNameText.setText(report.getDeptName());
            viewHolder.deptNameText.setText(report.getDocName());

            // Joins the non-empty parts with two spaces: the date, the period text from
            // StringUtil.describePeriod, timeDesc, then the queue number followed by 号. With only
            // queueNum "12" set, the text is "  12号".
            String postTime = report.getVisitDate();
            StringBuffer timeBuffer = new StringBuffer();
            if (StringUtils.isNotEmpty(postTime)) {
                timeBuffer.append(postTime);
            }
            String ampmTemp = report.getAmpm();

            ampmTemp = StringUtil.describePeriod(ampmTemp);
            if (StringUtils.isNotEmpty(ampmTemp)) {
                timeBuffer.append("  " + ampmTemp);
            }
            String timeDesc = report.getTimeDesc();
            if (StringUtils.isNotEmpty(timeDesc)) {
                timeBuffer.append("  " + timeDesc);
            }
            String reportNum = report.getQueueNum();
            if (StringUtils.isNotEmpty(reportNum)) {
                timeBuffer.append("  " + reportNum + "号");
            }
            viewHolder.timeDetailText.setText(timeBuffer);

            final String reportFlag = report.getReportFlag();

            viewHolder.numberText.setText(report.getQueueNum());
            viewHolder.reportIdText.setText(report.getId());

            // An empty flag skips this block, so the button text, its selection and the notice
            // views are not written for that row.
            if (StringUtils.isNotEmpty(reportFlag)) {
                final ViewHolder2 reportViewHolder = viewHolder;
                viewHolder.isReportText.setText(reportFlag);

                // Flag "1" means check-in is open: an unselected 报到 button with the divider and
                // notice text hidden.
                if ("1".equals(reportFlag)) {
                    viewHolder.reportButton.setText("报到");
                    viewHolder.reportButton.setSelected(false);
                    setViewGoneBySynchronization(viewHolder.divider);
                    setViewGoneBySynchronization(viewHolder.reportNumberText);
                } else {
                    // Any other flag gives a selected 就诊凭据 button, and the notice views appear
                    // only when a queue or notice switch is on. With the queue switch on, the
                    // queue number goes into a fixed message. With only the notice switch on, the
                    // button is drawn again as an unselected 报到 and the row shows the stored
                    // reportNotice.
                    viewHolder.reportButton.setSelected(true);
                    viewHolder.reportButton.setText("就诊凭据");

                    if (!AppConfig.isReportQueueEnabled() && !AppConfig.isReportNoticeEnabled()) {
                        setViewGoneBySynchronization(viewHolder.divider);
                        setViewGoneBySynchronization(viewHolder.reportNumberText);
                    } else {
                        if (AppConfig.isReportQueueEnabled()) {
                            reportViewHolder.reportNumberText.setText("报到成功，你前面还有 " + report.getQueueNum() + " 人，请你尽快至医技楼层耳鼻喉诊区就诊，如果过号，请至分诊台质询。");
                        } else if (AppConfig.isReportNoticeEnabled()) {
                            reportViewHolder.reportButton.setText("报到");
                            reportViewHolder.reportButton.setSelected(false);
                            reportViewHolder.reportNumberText.setText(report.getReportNotice());
                        }

                        setViewVisiableBySynchronization(viewHolder.divider);
                        setViewVisiableBySynchronization(viewHolder.reportNumberText);
                    }
                }
            }

            // A new listener is set on every bind, so a recycled button always acts for the row it
            // currently shows.
            viewHolder.reportButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Uses the flag captured at bind time: in notice mode, tapping a checked-in
                    // row's button, which is drawn as 报到, does nothing.
                    if (AppConfig.isReportNoticeEnabled() && "0".equals(reportFlag)) {
                        return;
                    }

                    // Reads the flag again from the row when the button is tapped; this inner copy
                    // hides the captured one for the rest of the handler.
                    String reportFlag = report.getReportFlag();
                    String visitId = report.getId();
                    String visitDate = report.getVisitDate();
                    String ampm = report.getAmpm();
                    String hosId = report.getHosId();

                    // Every tap that gets past the check above needs a usable fix, including one
                    // that would only open the detail screen.
                    if (locationAvailable) {
                        // Double.parseDouble throws on a null or non-numeric hosGisLng or
                        // hosGisLat. Such a row is then treated as out of range.
                        double distance;
                        try {
                            distance = ClinicReportActivity.calculateDistance(Double.parseDouble(report.getLng()), Double.parseDouble(report.getLat()), longitude, latitude);
                        } catch (RuntimeException e) {
                            distance = Double.MAX_VALUE;
                        }

                        // Per-hospital limit in meters, read from the user settings by hosId. A
                        // row whose coordinates failed to parse has distance Double.MAX_VALUE and
                        // so exceeds any finite limit.
                        double distanceConfig = Double.parseDouble(AppSettings.getUserString("OUTPATIENT_REPORT_DISTANCE", hosId, ""));

                        if ("1".equals(reportFlag)) {
                            // Too far: shows a dialog that cannot be cancelled and only its 确定
                            // button closes, and sends nothing.
                            if (distance > distanceConfig) {
                                reportDialog = new AlertDialogBuilder(ClinicReportActivity.this).builder().setTitle(AppSettings.getString("app_name", "")).setMsg("您好，您距离医院较远，请尽快按照规定的时间前往医院点击报到取号！").setPositiveButton("确定", dialogConfirmListener)
                                        .setCancelable(false).show();
                                return;
                            }
                            if (reportListener != null) {
                                // selectedVisitId must be set before onReport, because the
                                // listener in onCreate reads it to build the request.
                                selectedVisitId = visitId;
                                reportListener.onReport(reportFlag, visitDate, ampm, hosId);
                            }
                        } else {
                            // Any flag other than "1" opens the detail screen for this visit id.
                            Intent intent = new Intent(ClinicReportActivity.this, ClinicReportDetailActivity.class);
                            intent.putExtra("visitId", visitId);
                            startActivity(intent);
                        }
                    } else {
                        alertMyDialog("定位失败，无法报道！");
                    }
                }
            });

            // The hospital name shows only when the AppConfig switch is on and the row has a
            // non-empty name.
            if (AppConfig.isHospitalNameVisible()) {
                String hosName = report.getHosName();
                if (TextUtils.isEmpty(hosName)) {
                    viewHolder.hosNameText.setVisibility(View.GONE);
                } else {
                    viewHolder.hosNameText.setVisibility(View.VISIBLE);
                    viewHolder.hosNameText.setText(hosName);
                }
            } else {
                viewHolder.hosNameText.setVisibility(View.GONE);
            }
            report.getHosName();

            return convertView;
        }

        class ViewHolder2 {

            TextView deptNameText;

            TextView docNameText;

            TextView timeDetailText;

            TextView hosNameText;

            TextView reportNumberText;

            TextView reportIdText;

            TextView isReportText;

            TextView numberText;

            Button reportButton;

            View divider;
        }

    }

    // 计算两点间的球面距离（米），结果取整
    public static double calculateDistance(double lng1, double lat1, double lng2, double lat2) {
        // Haversine formula: a and b are the latitude and longitude differences in radians, and d
        // is the central angle, which is then scaled by EARTH_RADIUS to meters. For two points
        // 0.01° of latitude apart on one meridian, a ≈ 0.00017453 rad and d ≈ 1113.195 m.
        double radLat1 = toRadians(lat1);
        double radLat2 = toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = toRadians(lng1) - toRadians(lng2);
        double d = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));

        d = d * EARTH_RADIUS;
        // Math.round returns a long and dividing it by the int 10000 is integer division, so only
        // whole meters remain: 1113.195 becomes 11131950, then 1113, which is returned as 1113.0.
        d = Math.round(d * 10000) / 10000;

        return d;
    }

    /**
     * Degrees to radians: 180 becomes π and 90 becomes π/2.
     */
    private static double toRadians(double degrees) {
        return (degrees * Math.PI) / (180);
    }

    /**
     * Confirm button of the too-far dialog; it closes the dialog held in reportDialog.
     */
    private final View.OnClickListener dialogConfirmListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (reportDialog != null) {
                reportDialog.dismiss();
            }
        }
    };

    /**
     * Receives fixes from the location service. A null result or a server-error fix is ignored and
     * leaves locationAvailable and the stored coordinates unchanged.
     */
    @SuppressWarnings("deprecation")
    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (null == location || location.getLocType() == BDLocation.TypeServerError) {
                return;
            }
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            // 坐标无效时视为定位失败
            if (!(latitude > 0 && longitude > 0)) {
                // The listener stays attached after such a fix, so a later usable fix can still
                // set locationAvailable back to true.
                locationAvailable = false;
                alertMyDialog("定位失败");

                // The log text chosen depends on the error type reported by getLocType.
                if (location.getLocType() == 167) {
                    Log.e("ClinicReportActivity", "服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
                } else if (location.getLocType() == 63) {
                    Log.e("ClinicReportActivity", "网络不同导致定位失败，请检查网络是否通畅");
                } else if (location.getLocType() == 62) {
                    Log.e("ClinicReportActivity", "无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
                }

                return;
            }
            locationAvailable = true;
            Log.v("baidulocation", "lat:" + latitude + "," + "lng:" + longitude);
            // After the first usable fix the listener is detached and nulled, so location is taken
            // only once per activity. onResume then skips restarting it if it runs again while
            // permission is granted.
            if (null != locationService) {
                if (null != locationListener) {
                    locationService.removeLocationListener(locationListener);
                    locationListener = null;
                }
                locationService.stopLocation();
            }
        }
    };
}
