/*
 * Lets the user record a chronic disease history entry: a disease picked from a bottom list of
 * four fixed entries, a free-text description and a diagnosis date chosen in a dialog, then saves
 * it with one network request. onCreate binds the views and fills terms. The list dialog's row
 * clicks write both the shown name and diseaseCode, and the date dialog writes recordTime. The
 * save button reads those views in submitRecord. The reply reaches responseCallback, matched by
 * REQUEST_CODE, which closes the screen on success.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddSlowHistoryActivity extends BaseActivity{
    private TextView diseaseName;
    private EditText description;
    private TextView recordTime;
    /**
     * Code of the picked disease, one of "1" to "4" from initTerms. It stays null until a list row
     * is tapped, and it is only set together with the diseaseName text.
     */
    private String diseaseCode;
    /**
     * Filled once by initTerms in onCreate. TermAdapter reads it directly, so its order is the
     * order in which the rows appear.
     */
    private List<TermBean> terms = ListUtils.newArrayList();
    private TermAdapter termAdapter;
    /**
     * Tag sent with the save request and compared in responseCallback. Replies with another code
     * skip the result handling but still dismiss loading.
     */
    private static final int REQUEST_CODE = 1;
    private Dialog dateDialog;
    private DatePicker datePicker;
    /**
     * Rebuilt on each showCategoryDialog call. It is closed from the adapter's row click and from
     * the footer's cancel link.
     */
    private Dialog categoryDialog;

    private final LoadingDialog loading = new LoadingDialog();

    protected RequestManager requestManager = new RequestManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_slow_history);
        initViews();
        // The terms are only read when the category dialog opens, so filling them after initViews
        // is enough.
        initTerms();
    }

    private void initViews() {
        setTitle("添加慢病史");

        submitView = (TextView) findViewById(R.id.txt_submit);
        submitView.setText("保存");
        setViewVisiableBySynchronization(submitView);

        diseaseName = (TextView) findViewById(R.id.tv_add_slow_history_diseaseName);
        description = (EditText) findViewById(R.id.et_add_slow_history_description);
        recordTime = (TextView) findViewById(R.id.tv_add_slow_history_recordTime);
        // Starts the date at today in yyyy-MM-dd form, so a save without opening the date dialog
        // still sends a diagnosis date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        Date date = cal.getTime();
        recordTime.setText(sdf.format(date));
        recordTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialog();
            }
        });

        diseaseName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCategoryDialog();
            }
        });

        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network is checked before the form, so an offline user sees the no-network
                // toast even when no disease is picked.
                if (!NetworkUtils.isNetworkAvailable(AddSlowHistoryActivity.this)) {
                    showToast(getString(R.string.no_network));
                    return;
                }
                // Only the name text is checked. The row click sets the name and diseaseCode
                // together, so a non-empty name normally means a code is set as well.
                if (StringUtils.isEmpty(diseaseName.getText().toString()))
                {
                    alertMyDialog("请选择慢病类型");
                    return;
                }
                submitRecord();
            }
        });
    }

    /**
     * Builds four terms with codes "1" to "4": 1 diabetes, 2 hypertension, 3 hyperlipidemia, 4
     * schizophrenia. The loop bound of 5 and the switch cases must change together, or a term gets
     * a code with no meaning.
     */
    private void initTerms() {
        for (int i = 1; i < 5; i++) {
            TermBean term = new TermBean();
            switch (i) {
                case 1:
                    term.setMeaning("糖尿病");
                    break;
                case 2:
                    term.setMeaning("高血压");
                    break;
                case 3:
                    term.setMeaning("高血脂");
                    break;
                case 4:
                    term.setMeaning("精神分裂症");
                    break;
            }
            term.setCode("" + i);
            terms.add(term);
        }
    }

    private void submitRecord()
    {
        // These field names form the request body. diagnoseDate is the recordTime text as shown,
        // so its format comes from whichever of initViews or the date dialog last wrote it.
        JSONObject object = new JSONObject();

        try {
            // sysCode and psnId fall back to empty strings when not stored, so the request still
            // goes out with them blank.
            object.put("sysCode", AppSettings.getString("sysCode", ""));
            object.put("psnId", AppSettings.getString("psnId", ""));
            object.put("diagnoseDate", recordTime.getText().toString());
            object.put("diseaseCode", diseaseCode);
            object.put("diseaseName", diseaseName.getText().toString());
            object.put("description", description.getText().toString());
            object.put("recordSource", "2");

            requestManager.startPhs("101510", object.toString(), AppSettings.getString("token", ""), responseCallback, REQUEST_CODE);
        } catch (JSONException e) {
            LogUtils.logVerbose("获取数据失败" + e.getMessage());
        }
    }

    private void showDateDialog() {
        // Today's date is formatted and parsed back through DateUtil to get the year, month and
        // day used as the picker's starting value.
        String today = DateUtil.formatWith(Calendar.getInstance().getTime(), DateUtil.CHINESE_DATE_FORMAT);

        int defaultYear = DateUtil.yearOf(today, DateUtil.CHINESE_DATE_FORMAT);
        int defaultMonth = DateUtil.monthOf(today, DateUtil.CHINESE_DATE_FORMAT);
        int defaultDay = DateUtil.dayOf(today, DateUtil.CHINESE_DATE_FORMAT);

        // A new dialog and picker are made on each tap. datePicker is kept in a field so the
        // confirm listener reads the current instance.
        dateDialog = new Dialog(AddSlowHistoryActivity.this, R.style.dialog_rounded);
        LayoutInflater inflater = (LayoutInflater) dateDialog.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_datepicker, null);

        datePicker = (DatePicker) view.findViewById(R.id.dp_report);
        // The change listener is empty. The chosen date is only read when confirm is pressed.
        datePicker.init(defaultYear, defaultMonth, defaultDay, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            }
        });
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        title.setText("确诊时间");
        Button confirmButton = (Button) view.findViewById(R.id.btn_submit);
        Button cancleButton = (Button) view.findViewById(R.id.btn_cancel);
        dateDialog.setContentView(view);

        dateDialog.getWindow().setGravity(Gravity.CENTER);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int year = datePicker.getYear();
                // DatePicker and GregorianCalendar both count months from zero, so the month
                // passes straight through. Picking the third month gives 2, which
                // GregorianCalendar also reads as March.
                int month = datePicker.getMonth();
                int dayOfMonth = datePicker.getDayOfMonth();

                String time = DateUtil.formatWith(new GregorianCalendar(year, month, dayOfMonth).getTime(), DateUtil.DASH_DATE_FORMAT);

                // submitRecord later sends this text as diagnoseDate. Cancel leaves the previous
                // value in place.
                recordTime.setText(time);
                dateDialog.dismiss();
            }
        });

        cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateDialog.dismiss();
            }
        });

        dateDialog.show();
    }

    private void showCategoryDialog() {

        // Each call inflates a fresh list, adapter and dialog.
        View view = getLayoutInflater().inflate(R.layout.dialog_category_seleted, null);
        ListView listView = (ListView) view.findViewById(R.id.lv_ship);
        termAdapter = new TermAdapter(AddSlowHistoryActivity.this);
        listView.setAdapter(termAdapter);
        View footer=getLayoutInflater().inflate(R.layout.layout_footer_ship, null);
        // The footer row holds the cancel link. It comes after the term rows and has no term
        // behind it.
        listView.addFooterView(footer);
        termAdapter.notifyDataSetChanged();
        LinearLayout ll_cancel=(LinearLayout) footer.findViewById(R.id.ll_cancel);
        ll_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // categoryDialog is assigned further down. This works because the listener reads
                // the field only when clicked, after the dialog exists.
                categoryDialog.cancel();

            }
        });

        categoryDialog = new Dialog(AddSlowHistoryActivity.this, R.style.transparentFrameWindowStyle);
        categoryDialog.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        Window window = categoryDialog.getWindow();
        // Slides in with the menu animation. y is set to the full display height and the width to
        // match parent, which pushes the full-width dialog to the bottom edge.
        window.setWindowAnimations(R.style.main_menu_animstyle);
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.x = 0;
            wl.y =getWindowManager().getDefaultDisplay().getHeight();
            wl.width = LayoutParams.MATCH_PARENT;
            wl.height = LayoutParams.WRAP_CONTENT;
        // Applies the changed attributes to the window before it is shown.
        categoryDialog.onWindowAttributesChanged(wl);

        categoryDialog.setCanceledOnTouchOutside(true);

        categoryDialog.show();
    }

    /**
     * Serves the terms list to the category dialog's ListView. Its row clicks are the only place
     * in this class that sets diseaseName and diseaseCode.
     */
    class TermAdapter extends BaseAdapter{
        private LayoutInflater inflater;
        private Context context;

        public TermAdapter(Context context)
        {
            inflater=LayoutInflater.from(context);
            this.context=context;
        }

        @Override
        public int getCount() {
            return terms.size();
        }

        @Override
        public Object getItem(int i) {
            return getTerm(i);
        }

        @Override
        public long getItemId(int i) {
            // The position is also used as the id, since the terms carry no numeric key.
            return i;
        }

        public TermBean getTerm(int i) {
            return terms.get(i);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A recycled row keeps its ViewHolder in the tag, which saves a findViewById on each
            // bind.
            if(view==null){
                view = inflater.inflate(R.layout.card_item_layout,null);

                holder = new ViewHolder();
                holder.cardName= (TextView) view.findViewById(R.id.card_name);
                view.setTag(holder);
            }else{
                holder = (ViewHolder) view.getTag();
            }

            final TermBean term = getTerm(i);
            holder.cardName.setText(term.getMeaning());
            // The listener is set on every bind because a recycled view may now show a different
            // term. The final term captures this position's entry.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    diseaseName.setText(term.getMeaning());
                    diseaseCode = term.getCode();
                    // The dialog is cancelled after the choice is written, so the form shows the
                    // new name at once.
                    categoryDialog.cancel();
                }
            });

            return view;
        }

        class ViewHolder{
            TextView cardName;
        }
    }

    /**
     * Handles the save reply. Code "0" shows a success alert and finishes the activity, "501"
     * calls getCaptcha, and any other code shows the server's messageOut text.
     */
    private final PhsRequestTask.PhsResultCallback responseCallback = new PhsRequestTask.PhsResultCallback() {
        @Override
        public void onResult(String result, int requestCode) {
            JSONObject obj = JsonUtils.parseJsonObject(result);
            if (requestCode == REQUEST_CODE) {
                if ("0".equals(JsonUtils.getStringOrNull(obj, "code"))) {
                    alertMyDialog("添加成功");
                    AddSlowHistoryActivity.this.finish();
                } else if ("501".equals(JsonUtils.getStringOrNull(obj, "code"))){
                    getCaptcha();
                } else {

                    alertMyDialog(JsonUtils.getStringOrNull(obj, "messageOut"));
                }
            }
            // Runs after every reply, whatever the request code or the result.
            loading.dismiss();
        }
    };
}
