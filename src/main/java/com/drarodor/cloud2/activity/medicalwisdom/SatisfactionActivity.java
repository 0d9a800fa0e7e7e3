/*
 * Lets the user rate one visit on a four-option scale, tick reasons when the last option
 * (dissatisfied) is picked, and add free-text remarks before submitting. An earlier rating can
 * also be shown read-only. onCreate reads the order's docInfoMap, decides from ifAlreadyEvaluate
 * whether the form is editable, and sets defaults in resetForm. It then calls loadEvaluation,
 * whose response overwrites those defaults with any stored answers. The shared fields rateVisit
 * and unsatisfiedItems hold the current choice and the ticked reasons; the submit handler turns
 * them into the request, and responseCallback tells load and submit responses apart by request
 * code.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.adapter.RatingAdapter;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.prefs.AppSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SatisfactionActivity extends BaseActivity {

    private HashMap<String, String> docInfo;
    /**
     * False means the form is editable and true means read-only. Both resetForm and the load
     * response branch on it.
     */
    private Boolean alreadyEvaluated;
    private EditText suggestionEdit;
    private EditText goodDoctorEdit;
    private EditText badDoctorEdit;
    /**
     * Request codes that responseCallback uses to tell a submit response (1) from a load response
     * (0).
     */
    private final static int submitRequestCode = 1;
    private final static int loadRequestCode = 0;
    private LoadingDialog loadingHelper = new LoadingDialog();
    //客户端
    protected RequestManager httpClient9 = new RequestManager();
    private RatingAdapter choiceAdapter;
    private ListView choiceListView;
    /**
     * Used as a set of ticked reason codes "3" to "8"; only keys matter and every value stored is
     * "". It is filled by onCheckboxClicked and recreated empty in resetForm.
     */
    private HashMap<String, Object> unsatisfiedItems;
    private JSONArray rateInfoList;
    /**
     * Current rating. "0" to "2" is the chosen list position. "" means position 3 is chosen, so
     * the ticked reasons are sent instead.
     */
    private String rateVisit;

    private LinearLayout unsatisfactionLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_satisfaction);
        setTitle("满意度评价");
        rightButton = (Button) findViewById(R.id.iv_backtitle);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        submitView = (TextView) findViewById(R.id.txt_submit);
        submitView.setText("提交");
        setViewVisiableBySynchronization(submitView);
        // Set before docInfo is read, so without a docInfoMap extra the form stays editable.
        alreadyEvaluated = false;
        TextView hospitalView = (TextView) findViewById(R.id.tv_patient_hospital);
        TextView departmentView = (TextView) findViewById(R.id.tv_register_department);
        TextView doctorView = (TextView) findViewById(R.id.tv_register_doctor);
        // The map that RegisteredInPreviousYearsActivity.onEvaluate puts in the intent. hospital,
        // department and doctor fill the header, while hosId and orderId are sent later with both
        // requests.
        docInfo = (HashMap<String, String>) getIntent().getSerializableExtra("docInfoMap");
        if (docInfo != null) {
            hospitalView.setText(docInfo.get("hospital"));
            departmentView.setText(docInfo.get("department"));
            doctorView.setText(docInfo.get("doctor"));
            String ifEvaluate = docInfo.get("ifAlreadyEvaluate");
            // Only the exact value "1" keeps the form editable. Any other value, including a
            // missing or empty one, makes it read-only.
            if (StringUtils.isNotEmpty(ifEvaluate) && ifEvaluate.equals("1")) {
                alreadyEvaluated = false;
            } else {
                alreadyEvaluated = true;
            }
        }

        suggestionEdit = (EditText) findViewById(R.id.et_suggestion);
        goodDoctorEdit = (EditText) findViewById(R.id.et_good_doctor);
        badDoctorEdit = (EditText) findViewById(R.id.et_bad_doctor);

        //不满意选项栏
        unsatisfactionLayout = (LinearLayout) findViewById(R.id.ll_unsatisfaction_choice);

        // Order matters: index 3, the last label (dissatisfied), is the one that reveals the
        // reason checkboxes and sets rateVisit to "" in resetForm's click listener.
        List<String> mDataset = new ArrayList<String>();
        mDataset.add("非常满意");
        mDataset.add("基本满意");
        mDataset.add("一般");
        mDataset.add("不满意");
        choiceAdapter = new RatingAdapter(this, mDataset);
        choiceListView = (ListView) findViewById(R.id.lv_satisfaction_choice);
        choiceListView.setAdapter(choiceAdapter);

        // Runs after the adapter, the views and alreadyEvaluated are set, because it reads all of
        // them. loadEvaluation runs afterwards so that stored answers replace these defaults.
        resetForm();

        //提交事件
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断
                if (!rateVisit.equals("") || unsatisfiedItems.size() > 0) {

                } else {
                    alertMyDialog("你必须选择一项不满意的内容！");
                    return;
                }
                rateInfoList = new JSONArray();
                // Reasons are sent only while position 3 is chosen. Example: cb_choice1 and
                // cb_choice3 ticked give keys "3" and "5", so rateInfoList holds
                // {"rateUnsatisfy":"3"} and {"rateUnsatisfy":"5"} in HashMap iteration order.
                // Boxes ticked before switching to another position stay in the map but are not
                // sent.
                if (rateVisit.equals("") && unsatisfiedItems.size() > 0) {
                    try {
                        for (Map.Entry<String, Object> entry : unsatisfiedItems.entrySet()) {
                            Object key = entry.getKey();
                            JSONObject object = new JSONObject();
                            object.put("rateUnsatisfy", key.toString());
                            rateInfoList.put(object);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (!NetworkUtils.isNetworkAvailable(SatisfactionActivity.this)) {
                    showToast(getString(R.string.no_network));
                } else {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("psnId", AppSettings.getString("psnId",""));
                        object.put("hosId", docInfo.get("hosId").toString());
                        // numId is filled from the order's orderId, the same pairing
                        // loadEvaluation uses.
                        object.put("numId", docInfo.get("orderId").toString());
                        if (rateVisit.equals("")) {
                            object.put("rateInfoList", rateInfoList);
                            object.put("rateVisit", "");
                        } else {
                            object.put("rateInfoList", rateInfoList);
                            object.put("rateVisit", rateVisit);
                        }
                        object.put("otherSuggestions", suggestionEdit.getText().toString());
                        object.put("satisfyDoc", goodDoctorEdit.getText().toString());
                        object.put("unsatisfyDoc", badDoctorEdit.getText().toString());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    loadingHelper.showWithCallback(SatisfactionActivity.this, "提交中...", loadingCallback);
                    // Sent through the inherited httpClient tagged with submitRequestCode.
                    // loadingCallback cancels that same client.
                    httpClient.startPhs("101801", object.toString(),AppSettings.getString("token",""), responseCallback, submitRequestCode);
                }

            }
        });

        loadEvaluation();

    }


    /**
     * Asks for any stored evaluation of this order using hosId, numId (from orderId), sysCode and
     * psnId, tagged with loadRequestCode; responseCallback applies the answer. Without a network
     * only a toast is shown and resetForm's defaults stay.
     */
    private void loadEvaluation() {
        if (!NetworkUtils.isNetworkAvailable(SatisfactionActivity.this)) {
            showToast(getString(R.string.no_network));
        } else {
            JSONObject object = new JSONObject();
            try {
                object.put("hosId", docInfo.get("hosId").toString());
                object.put("numId", docInfo.get("orderId").toString());
                object.put("sysCode", AppSettings.getString("sysCode",""));
                object.put("psnId",  AppSettings.getString("psnId",null));
            } catch (JSONException e) {
            }
            loadingHelper.showWithCallback(SatisfactionActivity.this, "正在查询中...", loadingCallback);
            httpClient.startPhs("101802", object.toString(), AppSettings.getString("token",""), responseCallback, loadRequestCode);
        }
    }


    private final PhsRequestTask.PhsResultCallback responseCallback = new PhsRequestTask.PhsResultCallback() {
        @Override
        public void onResult(String json, int requestCode) {
            JSONObject jo = JsonUtils.parseJsonObject(json);
            // The dialog is dismissed for every response before the request code is checked,
            // because both requests share it.
            loadingHelper.dismiss();
            if (requestCode == submitRequestCode) {
                if ("0".equals(JsonUtils.getStringOrNull(jo, "code"))) {
                    showToast("评价成功！");
                    finish();
                } else if ("501".equals(JsonUtils.getStringOrNull(jo, "code"))) {
                    BaseActivity.getCaptcha();
                } else {
                    String message = JsonUtils.getStringOrNull(jo, "messageOut");
                    if (StringUtils.isNotEmpty(message)) {
                        alertMyDialog(message);
                    } else {
                        alertMyDialog("网络不稳定，请稍后重试！");
                    }
                }
            } else if (requestCode == loadRequestCode) {
                // A load response with a code other than 0 or 501 changes nothing and shows no
                // message. The messageOut alert at the end runs only for a request code that is
                // neither 0 nor 1.
                if ("0".equals(JsonUtils.getStringOrNull(jo, "code"))) {
                    JSONObject jsonData = JsonUtils.getJsonObject(jo, "data");
                    String rateVisit = JsonUtils.getStringOrNull(jsonData, "rateVisit");
                    JSONArray rateInfoList = JsonUtils.getJsonArray(jsonData, "rateInfoList");
                    String otherSuggestions = JsonUtils.getStringOrNull(jsonData, "otherSuggestions");
                    String satisfyDoc = JsonUtils.getStringOrNull(jsonData, "satisfyDoc");
                    String unsatisfyDoc = JsonUtils.getStringOrNull(jsonData, "unsatisfyDoc");

                    // When alreadyEvaluated is false, a null or "" rateVisit leaves the default
                    // choice in place.
                    if (!alreadyEvaluated) {
                        if (StringUtils.isNotEmpty(rateVisit)) {
                            unsatisfactionLayout.setVisibility(View.GONE);
                            // The stored rating is used as a list position, so "1" selects the
                            // second option. Copying it into the field means submitting without
                            // touching the list keeps that rating.
                            int position = Integer.parseInt(rateVisit);
                            choiceAdapter.setSelectedPosition(position);
                            choiceAdapter.notifyDataSetInvalidated();
                            SatisfactionActivity.this.rateVisit = rateVisit;
                        }
                    } else if(!rateVisit.equals("")){
                        unsatisfactionLayout.setVisibility(View.GONE);
                        int position = Integer.parseInt(rateVisit);
                        choiceAdapter.setSelectedPosition(position);
                        choiceAdapter.notifyDataSetInvalidated();
                    }else {
                        setViewVisiableBySynchronization(unsatisfactionLayout);
                        choiceAdapter.setSelectedPosition(3);
                        choiceAdapter.notifyDataSetInvalidated();
                        //设置其他
                        if (rateInfoList != null) {
                            try {
                                if (rateInfoList.length() > 0) {
                                    for (int i = 0; i < rateInfoList.length(); i++) {
                                        JSONObject jsonObject = (JSONObject) rateInfoList.get(i);
                                        String rate = JsonUtils.getStringOrNull(jsonObject, "rateUnsatisfy");
                                        if (StringUtils.isNotEmpty(rate)) {
                                            int choice = Integer.parseInt(rate);
                                            // setChecked does not trigger the checkbox click
                                            // handling, so stored reasons are ticked on screen but
                                            // not added to unsatisfiedItems.
                                            checkChoice(choice);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // The free-text fields are filled in both modes. A missing key gives null,
                    // which setText shows as empty text.
                    suggestionEdit.setText(otherSuggestions);
                    goodDoctorEdit.setText(satisfyDoc);
                    badDoctorEdit.setText(unsatisfyDoc);


                } else if ("501".equals(JsonUtils.getStringOrNull(jo, "code"))) {
                    BaseActivity.getCaptcha();
                }
            } else {
                String message = JsonUtils.getStringOrNull(jo, "messageOut");
                if (StringUtils.isNotEmpty(message)) {
                    alertMyDialog(message);
                } else {
                    alertMyDialog("网络不稳定，请稍后重试！");
                }
            }
        }
    };

    //取消进度条
    private LoadingDialog.CancelCallback loadingCallback = new LoadingDialog.CancelCallback() {
        @Override
        public void onCancel() {
            httpClient.cancelPhs();
            loadingHelper.dismiss();
        }
    };

    /**
     * In read-only mode it first locks the form. In both modes it then sets the defaults: position
     * 0 selected, rateVisit "0", reason area hidden and an empty reason set.
     */
    private void resetForm() {

        if (alreadyEvaluated) {
            setViewGoneBySynchronization(submitView);
            suggestionEdit.setEnabled(false);
            goodDoctorEdit.setEnabled(false);
            badDoctorEdit.setEnabled(false);
            choiceListView.setEnabled(false);

            // The checkboxes are not disabled but given blockTouchListener. The user cannot toggle
            // them, while checkChoice can still tick them from code.
            CheckBox check1 = (CheckBox) findViewById(R.id.cb_choice1);
            check1.setOnTouchListener(blockTouchListener);
            CheckBox check2 = (CheckBox) findViewById(R.id.cb_choice2);
            check2.setOnTouchListener(blockTouchListener);
            CheckBox check3 = (CheckBox) findViewById(R.id.cb_choice3);
            check3.setOnTouchListener(blockTouchListener);
            CheckBox check4 = (CheckBox) findViewById(R.id.cb_choice4);
            check4.setOnTouchListener(blockTouchListener);
            CheckBox check5 = (CheckBox) findViewById(R.id.cb_choice5);
            check5.setOnTouchListener(blockTouchListener);
            CheckBox check6 = (CheckBox) findViewById(R.id.cb_choice6);
            check6.setOnTouchListener(blockTouchListener);

        }

        unsatisfactionLayout.setVisibility(View.GONE);
        choiceAdapter.setSelectedPosition(0);

        rateVisit = "0";
        unsatisfiedItems = new HashMap<String, Object>();

        // Keeps rateVisit in step with the selection. Position 3 shows the reasons and sets
        // rateVisit to ""; any other position hides them and stores the position, for example 2
        // becomes "2".
        choiceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choiceAdapter.setSelectedPosition(position);
                choiceAdapter.notifyDataSetInvalidated();
                if (position == 3) {
                    unsatisfactionLayout.setVisibility(View.VISIBLE);
                    rateVisit = "";
                } else {
                    unsatisfactionLayout.setVisibility(View.GONE);
                    rateVisit = String.valueOf(position);
                }
            }
        });
    }

    /**
     * The reverse of onCheckboxClicked's mapping: codes 3 to 8 tick cb_choice1 to cb_choice6, and
     * any other code is ignored. It only ticks and never unticks.
     */
    private void checkChoice(int choice) {
        switch (choice) {
            case 3:
                CheckBox check1 = (CheckBox) findViewById(R.id.cb_choice1);
                check1.setChecked(true);
                break;
            case 4:
                CheckBox check2 = (CheckBox) findViewById(R.id.cb_choice2);
                check2.setChecked(true);
                break;
            case 5:
                CheckBox check3 = (CheckBox) findViewById(R.id.cb_choice3);
                check3.setChecked(true);
                break;
            case 6:
                CheckBox check4 = (CheckBox) findViewById(R.id.cb_choice4);
                check4.setChecked(true);
                break;
            case 7:
                CheckBox check5 = (CheckBox) findViewById(R.id.cb_choice5);
                check5.setChecked(true);
                break;
            case 8:
                CheckBox check6 = (CheckBox) findViewById(R.id.cb_choice6);
                check6.setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * Keeps unsatisfiedItems matching the boxes: cb_choice1 to cb_choice6 add or remove keys "3"
     * to "8" as each becomes checked or unchecked.
     */
    public void onCheckboxClicked(View view) {
        // Is the view now checked?
        boolean checked = ((CheckBox) view).isChecked();

        // Check which checkbox was clicked
        switch (view.getId()) {
            case R.id.cb_choice1:
                if (checked) {
                    unsatisfiedItems.put("3", "");
                } else {
                    unsatisfiedItems.remove("3");
                }
                break;
            case R.id.cb_choice2:
                if (checked) {
                    unsatisfiedItems.put("4", "");
                } else {
                    unsatisfiedItems.remove("4");
                }
                break;
            case R.id.cb_choice3:
                if (checked) {
                    unsatisfiedItems.put("5", "");
                } else {
                    unsatisfiedItems.remove("5");
                }
                break;
            case R.id.cb_choice4:
                if (checked) {
                    unsatisfiedItems.put("6", "");
                } else {
                    unsatisfiedItems.remove("6");
                }
                break;
            case R.id.cb_choice5:
                if (checked) {
                    unsatisfiedItems.put("7", "");
                } else {
                    unsatisfiedItems.remove("7");
                }
                break;
            case R.id.cb_choice6:
                if (checked) {
                    unsatisfiedItems.put("8", "");
                } else {
                    unsatisfiedItems.remove("8");
                }
                break;
        }
    }

    /**
     * Returning true consumes every touch, so the checkbox never receives it and user input cannot
     * change its state.
     */
    private View.OnTouchListener blockTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            return true;
        }
    };


}
