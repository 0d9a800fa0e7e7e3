/*
 * Shows the hospitals of the current area and sends the user on to a screen chosen by the
 * "fromWhere" extra. On resume it draws the JSON cached under "hosList" in JsonCache; if there is
 * none, it requests service "300105" behind a loading dialog, and the response callback caches the
 * "data" object and hands it to showHospitals. showHospitals parses that object into the hospitals
 * list, which the adapter shares by reference. Tapping a row stores the hospital in AppSettings
 * and calls goToNextScreen. The search screen gets the same list and, on RESULT_OK for request 65,
 * also leads to goToNextScreen.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.hospital.DataParser;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.HospitalBean;
import com.drarodor.cloud2.activity.personalcenter.RelativePersonActivity;
import com.drarodor.cloud2.common.CloudConstants;
import com.drarodor.cloud2.common.ImageViewHelper;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.ListUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.helper.JsonCache;
import com.drarodor.cloud2.prefs.AppDataStore;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.view.AlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChooseHospitalActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Page 1 with a page size of 1000 makes one request fetch the whole list. The callbacks are
     * built here because they are final fields.
     */
    public ChooseHospitalActivity() {
        firstPage = 1;
        page = 1;
        pageSize = 1000;

        responseCallback = new PhsRequestTask.PhsResultCallback() {

            @Override
            public void onResult(String result, int errCode) {
                // Only errCode 1 is handled; for any other value this callback does nothing, and
                // the loader stays as it is.
                if (errCode == 1) {
                    loader.dismiss();
                    JSONObject json = JsonUtils.parseJsonObject(result);
                    JSONObject json2 = null;
                    if (json != null) {
                        if ("0".equals(JsonUtils.getStringOrNull(json, "code"))) {
                            json2 = JsonUtils.getJsonObject(json, "data");
                            // Once this is cached, later onResume calls draw from the cache
                            // instead of asking the server again.
                            JsonCache.getInstance().putJson(json2, "hosList");
                        } else {
                            // Reached whenever code is not "0", including when it is missing.
                            if ("501".equals(JsonUtils.getStringOrNull(json, "code"))) {
                                // A server code of "501" goes to the inherited getCaptcha instead
                                // of showing a message.
                                getCaptcha();
                            } else {
                                String mes = JsonUtils.getStringOrNull(json, "messageOut");
                                if (StringUtils.isNotEmpty(mes)) {
                                    alertMyDialog(mes);
                                } else {
                                    alertMyDialog("网络不稳定，请稍后重试！");
                                }
                            }
                        }
                    } else {
                        String message = JsonUtils.getStringOrNull(json, "message");
                        if (!TextUtils.isEmpty(message)) {
                            alertMyDialog(message);
                        } else {
                            alertMyDialog("网络不稳定，请稍后重试！");
                        }
                    }
                    // json2 is non-null only when code was "0". showHospitals ignores null, so
                    // after an error the list keeps whatever rows it already had.
                    showHospitals(json2);
                }
            }
        };

        // When the user cancels the loading dialog, the pending request is aborted and the dialog
        // closed.
        loadingCallback = new LoadingDialog.CancelCallback() {

            @Override
            public void onCancel() {
                netHelper.cancelPhs();
                loader.dismiss();
            }
        };
    }

    private final PhsRequestTask.PhsResultCallback responseCallback;

    private final LoadingDialog.CancelCallback loadingCallback;

    private final LoadingDialog loader = new LoadingDialog();
    private ListView listView;
    protected RequestManager netHelper = new RequestManager();
    private HospitalAdapter adapter;
    /**
     * The adapter and the search screen's extra receive this same instance. It is therefore
     * refilled in place and never replaced; a new list would no longer be the one the adapter
     * draws.
     */
    private ArrayList<HospitalBean> hospitals = ListUtils.newArrayList();
    private DataParser parser = new DataParser();
    private RelativeLayout searchLayout;
    private String fromWhere;
    private String activityNextTitle;
    private final int firstPage;
    private int page;
    private int pageSize;

    @Override
    public void onClick(View v) {


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choosehos);
        // fromWhere is read after initViews. The views only consult it later, when rows are
        // parsed, drawn or tapped.
        initViews();
        fromWhere = getIntent().getStringExtra("fromWhere");
        activityNextTitle = getIntent().getStringExtra("activityNextTitle");
    }

    @Override
    protected void onResume() {
        super.onResume();
        //触发网络请求，同步医院信息
        page = 1;

        // A cached list takes priority, so the network is only hit when no earlier response has
        // been stored.
        JSONObject hosCacheJson = JsonCache.getInstance().getJson("hosList");
        if (hosCacheJson != null) {
            showHospitals(hosCacheJson);
        } else {
            requestHospitalList();
        }
    }


    public void initViews() {
        listView = (ListView) findViewById(R.id.listView_hos);
        // The title shows the stored "currentArea", or "医院列表" when none is saved.
        setTitle(AppSettings.getString("currentArea", "医院列表"));
        adapter = new HospitalAdapter(ChooseHospitalActivity.this, hospitals);
        listView.setAdapter(adapter);
        backButton = (Button) findViewById(R.id.iv_backtitle);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchLayout = (RelativeLayout) findViewById(R.id.rl_search_hos);
        searchLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChooseHospitalActivity.this, SearchHosBykeyWordsActivity.class);
                // putParcelableArrayListExtra requires HospitalBean to be Parcelable.
                intent.putParcelableArrayListExtra("AreaHosList", hospitals);
                // Request code 65 is the one onActivityResult checks.
                startActivityForResult(intent, 65);
            }
        });
    }


    public void requestHospitalList() {
        // Without a network it only alerts the user; no loading dialog is shown and no request is
        // sent.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            alertMyDialog(getString(R.string.no_network));
            return;
        }
        // The request body carries the stored sysCode and divisionCode, an empty search string and
        // empty ordering, and the current page and page size.
        JSONObject jsonarg = new JSONObject();
        try {
            jsonarg.put("sysCode", AppSettings.getString("sysCode", ""));
            jsonarg.put("divisionCode", AppSettings.getString("divisionCode", ""));
            jsonarg.put("searchStr", "");
            jsonarg.put("page", this.page);
            jsonarg.put("orderStr", "");
            jsonarg.put("pageSize", this.pageSize);
            loader.showWithCallback(this, "正在查询中...", loadingCallback);
            // The token is read with a null default, so the request goes out with null when no
            // token is stored.
            netHelper.startPhs("300105", jsonarg.toString(), AppSettings.getString("token", null), responseCallback, 1);
        } catch (Exception e) {

        }
    }

    private void showHospitals(JSONObject json) {
        if (json != null) {
            List<HospitalBean> curList = ListUtils.newArrayList();
            // Hospital guide and area report get every parsed hospital. All other callers get the
            // result filtered with "show".
            if (StringUtils.isNotEmpty(fromWhere) && (fromWhere.equals("hospitalGuide") || fromWhere.equals("areaReport"))) {
                curList = parser.parseHospitals(json);
            } else {
                curList = parser.parseFilteredHospitals(json, "show");
            }
            // Clearing and then adding keeps the list instance the adapter holds. An empty curList
            // leaves the list empty.
            if (hospitals != null && hospitals.size() > 0) {
                hospitals.clear();
            }
            hospitals.addAll(curList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Draws the rows from the list it was given; with a null list it reports zero rows.
     */
    class HospitalAdapter extends BaseAdapter {
        private Context context;
        private List<HospitalBean> hospitals;

        public HospitalAdapter(Context ctxt, List<HospitalBean> hos) {
            context = ctxt;
            hospitals = hos;
        }

        @Override
        public int getCount() {

            return hospitals != null ? hospitals.size() : 0;
        }

        @Override
        public Object getItem(int position) {

            return getHospital(position);
        }

        public HospitalBean getHospital(int pos) {
            return hospitals != null ? hospitals.get(pos) : null;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // A new row is inflated only when no recycled view is offered. Its child views are
            // cached in a ViewHolder2 tag so findViewById runs once per row view.
            if (convertView == null) {


                convertView = inflater.inflate(R.layout.hos_holder, parent, false);
                ViewHolder2 tmp = new ViewHolder2();
                tmp.hosImage = (ImageView) convertView.findViewById(R.id.hos_img);
                tmp.nameText = (TextView) convertView.findViewById(R.id.hos_name);
                tmp.levelText = (TextView) convertView.findViewById(R.id.hos_level);
                tmp.itemLayout = (RelativeLayout) convertView.findViewById(R.id.hos_item_lay);
                tmp.unclickImage = (ImageView) convertView.findViewById(R.id.hos_img_unclick);
                convertView.setTag(tmp);
            }
            final ViewHolder2 holder = (ViewHolder2) convertView.getTag();
            final HospitalBean hos = getHospital(position);
            holder.nameText.setText(hos.getHosName());
            // INVISIBLE keeps the level's space in the layout, so rows without a level stay
            // aligned with the others.
            if (StringUtils.isEmpty(hos.getHosLevel())) {
                holder.levelText.setVisibility(View.INVISIBLE);
                holder.levelText.setText("未知");
            } else {
                holder.levelText.setText(hos.getHosLevel());
                holder.levelText.setVisibility(View.VISIBLE);
            }
            ImageViewHelper.loadImageWithPlaceholder(holder.hosImage, hos.getHosImg(), AppDataStore.getDownloadDir(), 0);


            final String ifClick = hos.getIfClick();
            // A row counts as not clickable only when ifClick is non-empty and differs from the
            // TURE code; an empty ifClick is treated as clickable.
            if (!StringUtils.isEmpty(ifClick) && !ifClick.equals(CloudConstants.ClickableFlag.TURE.getCode())) {
                // True when fromWhere is empty or is neither "hospitalGuide" nor "areaReport". For
                // "areaReport", the first group is true but the second is false, so the row gets
                // normal styling.
                if (((!StringUtils.isNotEmpty(fromWhere)) || (!fromWhere.equals("hospitalGuide"))) && ((!StringUtils.isNotEmpty(fromWhere)) || (!fromWhere.equals("areaReport")))) {
                    setViewVisiableBySynchronization(holder.unclickImage);
                    holder.nameText.setTextColor(getResources().getColor(R.color.registration_expired));
                    holder.levelText.setTextColor(getResources().getColor(R.color.deep_gray));
                } else {
                    setViewGoneBySynchronization(holder.unclickImage);
                    holder.nameText.setTextColor(getResources().getColor(R.color.black));
                    holder.levelText.setTextColor(getResources().getColor(R.color.white));
                }
            } else {
                setViewGoneBySynchronization(holder.unclickImage);
                holder.nameText.setTextColor(getResources().getColor(R.color.black));
                holder.levelText.setTextColor(getResources().getColor(R.color.white));
            }

            // The listener is set again on every bind, so a recycled view acts on the hospital it
            // now shows and not on an earlier one.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if ((!StringUtils.isEmpty(ifClick) && !ifClick.equals(CloudConstants.ClickableFlag.TURE.getCode()))) {
                        if (((!StringUtils.isNotEmpty(fromWhere)) || (!fromWhere.equals("hospitalGuide"))) && ((!StringUtils.isNotEmpty(fromWhere)) || (!fromWhere.equals("areaReport")))) {
                            // The dialog is kept in the adapter field so that itemClickListener
                            // can dismiss it from the OK button.
                            dialog = new AlertDialogBuilder(context).builder().setTitle(AppSettings.getString("app_name", ""))
                                    .setMsg("当前医院无信息，请选择其他医院！").setPositiveButton("确定", itemClickListener).setCancelable(false).show();
                            return;
                        }
                    }
                    // Any earlier department choice is cleared before the new hospital's name,
                    // alias and id are saved, so the next screens do not pair it with another
                    // hospital's department.
                    AppSettings.setString("deptid", null);
                    AppSettings.setString("departName", null);
                    AppSettings.setString("hosName", hos.getHosName());
                    AppSettings.setString("hosAliasName", hos.getAliasName());
                    AppSettings.setString("hosId", hos.getHosId());
                    goToNextScreen();

                }
            });
            return convertView;
        }

        class ViewHolder2 {
            ImageView hosImage;
            TextView nameText;
            TextView levelText;
            RelativeLayout itemLayout;
            ImageView unclickImage;
        }

        AlertDialogBuilder dialog;

        /**
         * Closes the "no information" dialog; it does nothing if no dialog has been shown.
         */
        private final View.OnClickListener itemClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        };
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 65:
                if (resultCode == Activity.RESULT_OK) {
                    // On returning from search, it routes using the hospital values as they stand
                    // in AppSettings.
                    goToNextScreen();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Routes by fromWhere. For "addCheckAppointment", "examSettlementInput", "hospitalizationBill"
     * and "areaReport" it returns RESULT_OK to its caller and finishes. Any other value, or none,
     * opens SelectDeptBySingleHosActivity with fromWhere "1".
     */
    private void goToNextScreen() {
        if (StringUtils.isNotEmpty(fromWhere) && fromWhere.equals("hospitalGuide")) {
            if (AppConfig.isStandardHospitalGuide()) {
                startActivity(new Intent(ChooseHospitalActivity.this, HospitalGuideActivity.class));
            } else {
                startActivity(new Intent(ChooseHospitalActivity.this, HospitalGuideTyActivity.class));
            }
        } else if (StringUtils.isNotEmpty(fromWhere) && fromWhere.equals("visitCenter")) {
            startActivity(new Intent(ChooseHospitalActivity.this, VisitCenterActivity.class));
        } else if (StringUtils.isNotEmpty(fromWhere) && (fromWhere.equals("addCheckAppointment")
                || fromWhere.equals("examSettlementInput")
                || fromWhere.equals("hospitalizationBill")
                || fromWhere.equals("areaReport"))) {
            setResult(Activity.RESULT_OK);
            finish();
        } else if (StringUtils.isNotEmpty(fromWhere) && fromWhere.equals("queuingNumber")) {
            Intent intent = new Intent(ChooseHospitalActivity.this, MyCallNumberActivity.class);
            intent.putExtra("activityTitle", activityNextTitle);
            startActivity(intent);
        } else if (StringUtils.isNotEmpty(fromWhere) && fromWhere.equals("physicalExamReport")) {
            startActivity(new Intent(ChooseHospitalActivity.this, PhysicalExamReportListActivity.class));
        } else if (StringUtils.isNotEmpty(fromWhere) && fromWhere.equals("clinicCheckIn")) {
            // The url and activityTitle forwarded here come from the intent that opened this
            // activity.
            final Intent clinic_register_intent = new Intent(this, RelativePersonActivity.class);
            String url = getIntent().getStringExtra("url");
            clinic_register_intent.putExtra("activityTitle", getIntent().getStringExtra("activityTitle"));
            clinic_register_intent.putExtra("fromWhere", "clinicCheckIn");
            clinic_register_intent.putExtra("url", url);
            startActivity(clinic_register_intent);
        } else {
            Intent intent = new Intent(ChooseHospitalActivity.this, SelectDeptBySingleHosActivity.class);
            intent.putExtra("fromWhere", "1");
            startActivity(intent);
        }
    }

}
