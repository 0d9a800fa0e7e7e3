/*
 * Shows a satisfaction or follow-up questionnaire as an expandable list, lets the user answer it,
 * and posts the answers to a backend service. An intent extra picks the questionnaire type. The
 * type sets the title and decides whether a header with department, ward, contract-number,
 * outpatient-number and phone inputs sits above the list. Every request goes through one shared
 * HTTP client and one result callback that branches on a request id. Loading questions refills the
 * parallel question and answer lists that the adapter reads, and loading contract numbers or wards
 * opens a picker dialog. Choosing a department or contract number stores the department id and
 * reloads the questions, and submit validates the header and the mandatory questions before
 * posting.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.MedicalWardBean;
import com.drarodor.cloud2.activity.bean.SatisfactionAnswersBean;
import com.drarodor.cloud2.activity.bean.SatisfactionQuestionnairesBean;
import com.drarodor.cloud2.activity.bean.VisitCenterTransactNumBean;
import com.drarodor.cloud2.adapter.SatisfactionQuestionnaireAdapter;
import com.drarodor.cloud2.common.CloudConstants;
import com.drarodor.cloud2.common.DateUtil;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.view.AlertDialogBuilder;
import com.drarodor.cloud2.view.ConfirmDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State is shared through fields by the header views, the picker dialogs and the request callback.
 * Header views that createHeaderView does not inflate stay null, which is why the submit checks
 * test them for null before reading them.
 */
public class VisitCenterDetailActivity extends BaseActivity {

    /**
     * Request ids passed to httpClient.start and handed back as requestWitch, so the single
     * callback knows which response it is handling. Their values run 1 to 4: load questions,
     * submit, contract numbers, wards.
     */
    private static final int REQUEST_LOAD_QUESTIONS = 1;

    private static final int REQUEST_SUBMIT = REQUEST_LOAD_QUESTIONS + 1;

    private static final int REQUEST_TRANSACT_NOS = REQUEST_SUBMIT + 1;

    /**
     * Used only as the startActivityForResult code for the department picker and matched only in
     * onActivityResult. Sharing the value 1 with REQUEST_LOAD_QUESTIONS therefore cannot mix the
     * two up, because they are read in different callbacks.
     */
    private static final int REQUEST_SELECT_DEPT = 1;
    private static final int REQUEST_WARDS = REQUEST_TRANSACT_NOS + 1;

    /**
     * Hospital id read from AppSettings in initViews. It is sent with every request except the
     * type-4 question load, which sends an empty hospital id instead.
     */
    private String hosId;

    //1门诊满意度，2住院满意度，3急诊满意度，4心内科住院满意度，5随访
    private String satisfactionType;
    //是否显示合同号
    private String transactNoShowFlag;
    /**
     * Text for the empty view, which the list shows whenever the adapter reports no groups.
     */
    private String emptyText;

    //条目
    private List<SatisfactionQuestionnairesBean> questionnaires = new ArrayList<SatisfactionQuestionnairesBean>();
    //每个条目下的所有答案
    private List<List<SatisfactionAnswersBean>> answerLists = new ArrayList<List<SatisfactionAnswersBean>>();

    //合同号集合
    private List<VisitCenterTransactNumBean> transactNoBeans = new ArrayList<VisitCenterTransactNumBean>();
    /**
     * Contract numbers in the same order as transactNoBeans. The picker shows this list, its index
     * picks the number, and the matching bean is then found by comparing numbers.
     */
    private List<String> transactNos = new ArrayList<String>();
    /**
     * A new picker is built each time the contract dialog opens, and the dialog's confirm handler
     * reads its current value.
     */
    private NumberPicker transactNoPicker;
    /**
     * Ward beans and their names are filled in step at equal indexes, so the ward picker's index
     * can address wardBeans directly.
     */
    private List<MedicalWardBean> wardBeans=new ArrayList<>();
    private List<String> wardNames=new ArrayList<>();
    private NumberPicker wardPicker;

    //header层公共视图

    private View headerView;

    /**
     * Each header view below is assigned only by the createHeaderView branch that inflates its
     * layout; in every other case it stays null.
     */
    private LinearLayout deptChooseLayout;
    private TextView deptNameView;
    private TextView deptMandatoryView;

    private LinearLayout transactNoLayout;
    private TextView transactNoView;

    /**
     * Department sent with the question load and the submission. It starts empty and is set by the
     * department picker or by the chosen contract number. While it is empty, parseQuestionnaires
     * ignores previously submitted answers.
     */
    private String deptId;


    private ExpandableListView questionnaireList;
    private TextView emptyView;

    /**
     * The adapter is built over the questionnaires and answerLists objects themselves. The
     * callback must therefore clear and refill those same lists rather than assign new ones.
     */
    private SatisfactionQuestionnaireAdapter adapter;
    /**
     * Set only in specialty-department mode, from AppSettings after the department picker returns.
     * It is sent on submit only in that mode.
     */
    private String specialtyId;
    /**
     * One loading dialog is shared by all requests. It is dismissed at the end of every response
     * and when the user cancels.
     */
    private LoadingDialog loadingHelper = new LoadingDialog();
    private RelativeLayout deptNameLayout;
    private RelativeLayout wardLayout;
    private RelativeLayout outpatientNumLayout;
    private RelativeLayout phoneLayout;
    private TextView wardNameView;
    private EditText outpatientNumEdit;
    private EditText phoneEdit;
    /**
     * Code of the ward confirmed in the picker, sent as medicalWard. It stays empty until a ward
     * is confirmed.
     */
    private String wardCode;

    /**
     * 点击取消时，停止请求
     */
    private LoadingDialog.CancelCallback loadingCallback = new LoadingDialog.CancelCallback() {
        @Override
        public void onCancel() {
            // Cancelling the loading dialog aborts the request currently running on the shared
            // client and then closes the dialog.
            httpClient.cancel();
            loadingHelper.dismiss();
        }
    };

    /**
     * 请求回调
     */
    private final PhsRequestTask.ResultCallback responseCallback = new PhsRequestTask.ResultCallback() {
        // Only response code "0" is treated as success and routed by requestWitch. Code "501"
        // calls getCaptcha(), and other codes change no data. The loading dialog is dismissed at
        // the end in all three cases.
        @Override
        public void onResult(String respStr, int requestWitch) {
            JSONObject respJson = JsonUtils.parseJsonObject(respStr);
            String code = JsonUtils.getStringOrNull(respJson, "code");
            if ("0".equals(code)) {// 成功标识
                if (requestWitch == REQUEST_LOAD_QUESTIONS) {// 成功加载调查问卷

                    //清除数据
                    questionnaires.clear();
                    // Both lists are emptied together before parsing, so adapter group i keeps
                    // matching answer list i after the refill.
                    answerLists.clear();

                    JSONObject dataObject = JsonUtils.getJsonObject(respJson, "data");
                    if (dataObject != null) {
                        // Nested categories are first flattened into one array of question
                        // entries; the first entry of each category carries its heading in
                        // "content". The array is then parsed into beans.
                        JSONArray arr = flattenCategories(dataObject);
                        parseQuestionnaires(arr);
                    }
                    // Notifying the adapter first makes the new groups exist before expandGroup is
                    // called on them.
                    adapter.notifyDataSetChanged();

                    // With no questions the submit button is hidden; INVISIBLE keeps its space in
                    // the layout. Otherwise every group is expanded so all answer rows show
                    // without tapping.
                    if (questionnaires == null || questionnaires.size() <= 0) {
                        submitView.setVisibility(View.INVISIBLE);
                    } else {
                        submitView.setVisibility(View.VISIBLE);
                        for (int i = 0; i < questionnaires.size(); i++) {
                            questionnaireList.expandGroup(i);
                        }
                    }
                } else if (requestWitch == REQUEST_SUBMIT) {// 成功提交调查内容
                    // The success dialog appears only when the response carries a non-empty
                    // messageOut, and closing it finishes the activity. With an empty message
                    // nothing is shown and the screen stays open.
                    String msg = JsonUtils.getStringOrNull(respJson, "messageOut");
                    if (StringUtils.isNotEmpty(msg)) {
                        ConfirmDialog confirmDialog = new ConfirmDialog(VisitCenterDetailActivity.this);
                        confirmDialog.setDismissListener(new ConfirmDialog.DismissListener() {
                            @Override
                            public void onDismiss() {
                                finish();
                            }
                        });
                        confirmDialog.show(2, msg);
                    }
                } else if (requestWitch == REQUEST_TRANSACT_NOS) {// 成功加载合同号列表

                    //清除数据
                    transactNoBeans.clear();
                    transactNos.clear();

                    JSONObject dataObject = JsonUtils.getJsonObject(respJson, "data");
                    if (dataObject != null) {
                        JSONArray arr = JsonUtils.getJsonArray(dataObject, "list");
                        if (arr != null && arr.length() > 0) {
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject transactJson = JsonUtils.getJsonObjectAt(arr, i);
                                if (transactJson != null) {
                                    VisitCenterTransactNumBean bean = new VisitCenterTransactNumBean();
                                    bean.setDeptId(JsonUtils.getStringOrNull(transactJson, "deptId"));
                                    bean.setDeptName(JsonUtils.getStringOrNull(transactJson, "deptName"));
                                    bean.setTransactNo(JsonUtils.getStringOrNull(transactJson, "transactNo"));
                                    // Entries with an empty contract number are dropped, so both
                                    // lists hold only usable numbers and keep the same length.
                                    if (!TextUtils.isEmpty(bean.getTransactNo())) {
                                        transactNoBeans.add(bean);
                                        transactNos.add(bean.getTransactNo());
                                    }
                                }
                            }
                        }
                    }
                    // An empty list shows an alert whose button only closes it; otherwise the
                    // picker opens. showTransactNoPicker relies on this check, because it sets the
                    // picker maximum to size minus one.
                    if (transactNos == null || transactNos.size() <= 0) {
                        new AlertDialogBuilder(VisitCenterDetailActivity.this).builder().setMsg("您暂无合同号，无法进行随访评价！").setPositiveButton("确定", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                    } else {
                        showTransactNoPicker();
                    }
                }else if(requestWitch==REQUEST_WARDS){//病区列表
                    //清除数据
                    wardBeans.clear();
                    // Ward parsing mirrors contract parsing. It reads "wardList" and keeps only
                    // entries that have a ward name, adding bean and name in step.
                    wardNames.clear();

                    JSONObject dataObject = JsonUtils.getJsonObject(respJson, "data");
                    if (dataObject != null) {
                        JSONArray arr = JsonUtils.getJsonArray(dataObject, "wardList");
                        if (arr != null && arr.length() > 0) {
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject wardJson = JsonUtils.getJsonObjectAt(arr, i);
                                if (wardJson != null) {
                                    MedicalWardBean bean = new MedicalWardBean();
                                    bean.setWardCode(JsonUtils.getStringOrNull(wardJson, "wardCode"));
                                    bean.setWardName(JsonUtils.getStringOrNull(wardJson, "wardName"));
                                    if (!TextUtils.isEmpty(bean.getWardName())) {
                                        wardBeans.add(bean);
                                        wardNames.add(bean.getWardName());
                                    }
                                }
                            }
                        }
                    }
                    // Same guard as for contract numbers: showWardPicker is reached only with at
                    // least one ward name.
                    if (wardNames == null || wardNames.size() <= 0) {
                        new AlertDialogBuilder(VisitCenterDetailActivity.this).builder().setMsg("您暂无病区列表，无法进行随访评价！").setPositiveButton("确定", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                    } else {
                        showWardPicker();
                    }
                }
            } else if ("501".equals(code)) {
                getCaptcha();
            } else {// 失败标识
                String errMsg = JsonUtils.getStringOrNull(respJson, "messageOut");
            }

            loadingHelper.dismiss();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_visit_center_detail);

        // Views and the adapter must exist before the first load, because the callback uses
        // adapter, submitView and questionnaireList.
        initViews();
        // The first load runs with deptId "", so no previously submitted answers are applied until
        // a department is chosen.
        loadQuestionnaires();
    }


    private void initViews() {
        hosId = AppSettings.getString("hosId", "");
        // The contract-number flag is stored per hospital, which is why hosId is read just before
        // it.
        transactNoShowFlag = AppSettings.getUserString("FOLLOW_UP_IF_SHOW_TRANSACTNO", hosId, "");
        satisfactionType = getIntent().getStringExtra("satisfactionQuestionnairesType");


        //界面初始化，字符串生成
        if (StringUtils.isNotEmpty(satisfactionType) && satisfactionType.equals("1")) {
            setTitle(getString(R.string.info_outpatient_satisfaction_questionnaires));
            headerView = createHeaderView();
        } else if (StringUtils.isNotEmpty(satisfactionType) && satisfactionType.equals("2")) {
            setTitle(getString(R.string.info_hospitalized_satisfaction_questionnaires));
            headerView = createHeaderView();
        } else if (StringUtils.isNotEmpty(satisfactionType) && satisfactionType.equals("3")) {
            setTitle(getString(R.string.info_emergency_satisfaction_questionnaires));
            headerView = createHeaderView();
        } else if (StringUtils.isNotEmpty(satisfactionType) && satisfactionType.equals("5")) {
            setTitle(getString(R.string.info_click_follow_up));
            headerView = createHeaderView();
        } else if (!TextUtils.isEmpty(satisfactionType) && satisfactionType.equals("4")) {
            setTitle(getString(R.string.info_heart_hospitalized_satisfaction_questionnaires));
        } else {
            setTitle("随访中心");
        }
        submitView = findViewById(R.id.txt_submit);
        submitView.setText("提交");
        emptyText = "暂无问卷内容";
        // Empty starting values ensure the request parameters carry an empty string, not null, for
        // department and ward until the user chooses them.
        deptId = "";
        wardCode="";

        emptyView = findViewById(R.id.tv_nodata);
        emptyView.setText(emptyText);

        questionnaireList = findViewById(R.id.elv_satisfaction_questionnaires);

        adapter = new SatisfactionQuestionnaireAdapter(VisitCenterDetailActivity.this, questionnaires, answerLists);
        // The header becomes list position 0, which is where each failed submit check scrolls with
        // setSelection(0).
        if (headerView != null) {
            questionnaireList.addHeaderView(headerView);
        }
        questionnaireList.setAdapter(adapter);

        questionnaireList.setEmptyView(emptyView);

        // A child tap writes the chosen answer into the tapped question's bean and refreshes the
        // adapter.
        questionnaireList.setOnChildClickListener(new OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The adapter's child type decides the handling: 1 is single choice and 2 is
                // multiple choice. Any other child type changes nothing here.
                int viewType = adapter.getChildType(groupPosition, childPosition);
                SatisfactionAnswersBean child = (SatisfactionAnswersBean) adapter.getChild(groupPosition, childPosition);
                SatisfactionQuestionnairesBean group = (SatisfactionQuestionnairesBean) adapter.getGroup(groupPosition);

                switch (viewType) {
                    case 1://单选
                        // Single choice simply replaces the earlier id and value.
                        group.setAnswerChoiceId(child.getAnswerId());
                        group.setAnswerChoiceValue(child.getValue());
                        break;

                    case 2://多选
                        // Multiple choice is a toggle over two comma-joined strings kept in step.
                        // Example: ids "a,b" and values "1,2". Tapping b leaves "a" and "1";
                        // tapping c instead gives "a,b,c" and "1,2,3".
                        String temIds = group.getAnswerChoiceIds();
                        String afterIds = "";

                        String temValues = group.getAnswerChoiceValues();
                        String afterValues = "";

                        //如果多选答案集合不为空
                        if (StringUtils.isNotEmpty(temIds)) {
                            String[] choiceIds = temIds.split(",");
                            // The -1 limit keeps trailing empty values, so the values array has
                            // one slot per id even when the last value is empty. A null values
                            // string is split as "".
                            String[] choiceValues = (temValues == null ? "" : temValues).split(",", -1);

                            if (choiceIds.length > 0) {
                                boolean hasChoice = false;
                                for (int i = 0; i < choiceIds.length; i++) {
                                    String temId = choiceIds[i];
                                    String temValue = choiceValues[i];

                                    // Finding the tapped id marks it as already chosen and leaves
                                    // it out of the rebuilt strings, which removes it.
                                    if (temId.equals(child.getAnswerId())) {
                                        hasChoice = true;
                                    } else {
                                        if (StringUtils.isEmpty(afterIds)) {
                                            afterIds = temId;
                                            afterValues = temValue;
                                        } else {
                                            afterIds = afterIds + "," + temId;
                                            afterValues = afterValues + "," + temValue;
                                        }
                                    }
                                }

                                // The tapped id was not chosen before, so it is appended after the
                                // kept ones.
                                if (hasChoice == false) {
                                    afterIds = afterIds + "," + child.getAnswerId();
                                    afterValues = afterValues + "," + child.getValue();
                                }
                            }
                        } else {
                            // With no earlier choices, the tapped answer becomes the only one.
                            afterIds = child.getAnswerId();
                            afterValues = child.getValue();
                        }

                        group.setAnswerChoiceIds(afterIds);
                        group.setAnswerChoiceValues(afterValues);

                        break;

                    default:
                        break;
                }
                adapter.notifyDataSetChanged();

                // Returning false leaves the click to the list's default handling.
                return false;
            }
        });

        // The checks run in a fixed order and stop at the first failure, which shows a toast and
        // scrolls back to the header.
        submitView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The department row exists only in the detailed header, where a department is
                // always required.
                if (deptNameLayout != null && deptNameView != null && TextUtils.isEmpty(deptNameView.getText())) {
                    showToast("请选择科室");
                    questionnaireList.setSelection(0);
                } else if (wardLayout != null && wardNameView != null && wardLayout.getVisibility()==View.VISIBLE && TextUtils.isEmpty(wardNameView.getText())) {
                    showToast("请选择病区");
                    questionnaireList.setSelection(0);
                } else if (outpatientNumLayout != null && outpatientNumEdit != null && TextUtils.isEmpty(outpatientNumEdit.getText())) {
                    showToast("请输入门诊号");
                    questionnaireList.setSelection(0);
                } else if (phoneLayout != null && phoneEdit != null && TextUtils.isEmpty(phoneEdit.getText())) {
                    showToast("请输入联系电话");
                    questionnaireList.setSelection(0);
                } else if (transactNoView != null && TextUtils.isEmpty(transactNoView.getText())) {
                    showToast("请选择合同号");
                    questionnaireList.setSelection(0);
                } else if (deptChooseLayout != null && deptNameView != null && deptMandatoryView.getVisibility() == View.VISIBLE && TextUtils.isEmpty(deptNameView.getText())) {
                    showToast("请选择就诊科室");
                    questionnaireList.setSelection(0);
                } else if (questionnaires != null && questionnaires.size() > 0) {
                    // The flag stays true until the first unanswered mandatory question. There the
                    // loop shows a toast, selects that group and breaks.
                    boolean hasAnswerMandatory = true;
                    for (int i = 0; i < questionnaires.size(); i++) {
                        SatisfactionQuestionnairesBean questionnaire = questionnaires.get(i);
                        if (questionnaire.isMandatory()) {
                            // The question type is mapped to a check kind. Unknown types keep
                            // "-1", fall to the default branch and pass.
                            String answerType = "-1";
                            //题目作答类型 0-单行文本  1-单选题  2-多选题  3-单选加单行文本  4-多选加单行文本
                            switch (questionnaire.getType()) {
                                case "0":
                                    answerType = "0";
                                    break;
                                case "1":
                                    answerType = "2";
                                    break;
                                case "2":
                                    answerType = "1";
                                    break;
                                case "3":
                                    answerType = "3";
                                    break;
                                case "4":
                                    answerType = "4";
                                    break;

                                default:
                                    break;
                            }

                            switch (answerType) {
                                case "0":
                                    if (StringUtils.isEmpty(questionnaire.getAnswerOther())) {
                                        hasAnswerMandatory = false;
                                    }
                                    break;

                                case "1":
                                    if (StringUtils.isEmpty(questionnaire.getAnswerChoiceIds())) {
                                        hasAnswerMandatory = false;
                                    }
                                    break;

                                case "2":
                                    if (StringUtils.isEmpty(questionnaire.getAnswerChoiceId())) {
                                        hasAnswerMandatory = false;
                                    }
                                    break;

                                case "3":
                                    if (StringUtils.isEmpty(questionnaire.getAnswerChoiceId()) && StringUtils.isEmpty(questionnaire.getAnswerOther())) {
                                        hasAnswerMandatory = false;
                                    }
                                    break;

                                case "4":
                                    if (StringUtils.isEmpty(questionnaire.getAnswerChoiceIds()) && StringUtils.isEmpty(questionnaire.getAnswerOther())) {
                                        hasAnswerMandatory = false;
                                    }
                                    break;

                                default:
                                    break;
                            }

                            if (!hasAnswerMandatory) {
                                showShortToast("您还有未填写的选择项，请选择！");
                                questionnaireList.setSelectedGroup(i);
                                break;
                            }
                        }
                    }

                    // Submission starts only when every mandatory question passed. submitAnswers
                    // then applies its own check for at least one answer.
                    if (hasAnswerMandatory) {
                        submitAnswers();
                    }
                }
            }
        });


    }


    /**
     * One of three layouts is chosen. The config flag comes first and selects the detailed header.
     * An outpatient type whose per-hospital flag equals the SHOW code gets the contract-number
     * header. Everything else gets the department chooser.
     */
    private View createHeaderView() {
        View headerView;
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        boolean isOutpatient = !TextUtils.isEmpty(satisfactionType) && satisfactionType.equals("1");
        boolean isFollowUp = !TextUtils.isEmpty(satisfactionType) && satisfactionType.equals("5");

        // The detailed header has department, ward, outpatient number and phone. The department
        // comes from a picker activity, and the ward list is fetched from the service on tap.
        if (AppConfig.useDetailedVisitHeader()) {
            headerView = inflater.inflate(R.layout.ll_visit_center_list_head_zljy, null);
            deptNameLayout = headerView.findViewById(R.id.rl_dept_name);
            wardLayout = headerView.findViewById(R.id.rl_medical_ward);
            outpatientNumLayout = headerView.findViewById(R.id.rl_outpatient_num);
            phoneLayout = headerView.findViewById(R.id.rl_phone);

            deptNameView = headerView.findViewById(R.id.tv_dept_name);
            wardNameView = headerView.findViewById(R.id.tv_medical_ward);
            outpatientNumEdit = headerView.findViewById(R.id.et_outpatient_num);
            phoneEdit = headerView.findViewById(R.id.et_phone);

            deptNameLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(VisitCenterDetailActivity.this, SelectDeptBySingleHosActivity.class);// 选择科室
                    intent.putExtra("fromWhere", "visitCenterDetail");
                    startActivityForResult(intent, REQUEST_SELECT_DEPT);
                }
            });

            wardLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    queryWards();
                }
            });

            // The ward row's visibility is left as the layout defines it, which also controls
            // whether the ward check in submit applies.
            deptNameLayout.setVisibility(View.VISIBLE);
            outpatientNumLayout.setVisibility(View.VISIBLE);
            phoneLayout.setVisibility(View.VISIBLE);
        } else if (isOutpatient && !TextUtils.isEmpty(transactNoShowFlag) && transactNoShowFlag.equals(CloudConstants.PanelVisibility.SHOW.getCode())) {
            headerView = inflater.inflate(R.layout.ll_visit_center_list_head_transact_num_choose, null);
            transactNoLayout = headerView.findViewById(R.id.ll_choose_transact_num);
            transactNoView = headerView.findViewById(R.id.tv_transact_num);
            deptNameView = headerView.findViewById(R.id.tv_dept_name);

            transactNoLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    queryTransactNos();
                }
            });

        } else {
            headerView = inflater.inflate(R.layout.ll_visit_center_list_head_dept_choose, null);
            deptChooseLayout = headerView.findViewById(R.id.ll_choose_dept_name);
            deptNameView = headerView.findViewById(R.id.tv_dept_name);
            deptMandatoryView = headerView.findViewById(R.id.tv_dept_is_mandatory);

            // The surrounding condition already holds inside each branch, so types 1 and 5 get the
            // mandatory hint and a visible marker. Types 2 and 3 keep the layout's own hint and
            // marker visibility.
            if (isOutpatient) {
                deptNameView.setHint(isOutpatient
                        ? getString(R.string.info_mandatory_input)
                        : getString(R.string.info_no_mandatory_input));
                deptMandatoryView.setVisibility(isOutpatient ? View.VISIBLE : View.GONE);//是否为必填项
            } else if (isFollowUp) {
                deptNameView.setHint(isFollowUp
                        ? getString(R.string.info_mandatory_input)
                        : getString(R.string.info_no_mandatory_input));
                deptMandatoryView.setVisibility(isFollowUp ? View.VISIBLE : View.GONE);//是否为必填项
            }

            // Same picker request as in the detailed header; the result is handled in
            // onActivityResult.
            deptChooseLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(VisitCenterDetailActivity.this, SelectDeptBySingleHosActivity.class);// 选择科室
                    intent.putExtra("fromWhere", "visitCenterDetail");
                    startActivityForResult(intent, REQUEST_SELECT_DEPT);
                }
            });
        }
        return headerView;
    }


    /**
     * Builds a NumberPicker over indexes 0 to n-1, with the contract numbers as labels. It must be
     * called only with a non-empty transactNos, which the callback ensures.
     */
    private void showTransactNoPicker() {
        AlertDialog.Builder tdBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        // Building the picker with the builder's context gives it the dialog's holo light theme.
        Context dialogContext = tdBuilder.getContext();

        transactNoPicker = new NumberPicker(dialogContext);

        final String[] displayedValues = new String[transactNos.size()];
        transactNos.toArray(displayedValues);
        transactNoPicker.setDisplayedValues(displayedValues);

        transactNoPicker.setMinValue(0);
        // For example, three numbers give the index range 0 to 2.
        transactNoPicker.setMaxValue(displayedValues.length - 1);
        transactNoPicker.setValue(0);
        // These two lines stop the picker's child views from taking focus, so values are chosen by
        // scrolling rather than typing.
        transactNoPicker.getChildAt(0).setFocusable(false);
        transactNoPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Without wrapping, scrolling stops at the first and last numbers.
        transactNoPicker.setWrapSelectorWheel(false);

        // The dialog cannot be dismissed by outside taps or back. Cancel keeps the earlier
        // selection unchanged.
        tdBuilder.setView(transactNoPicker).setCancelable(false).setPositiveButton("完成", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String transactNo = transactNos.get(transactNoPicker.getValue());
                if (!TextUtils.isEmpty(transactNo)) {
                    transactNoView.setText(transactNo);

                    // Beans are searched by number, and each match sets the department and reloads
                    // the questions. With duplicate numbers, the last match's department is what
                    // remains.
                    for (VisitCenterTransactNumBean transactNoBean : transactNoBeans) {
                        if (transactNoBean.getTransactNo().equals(transactNo)) {
                            deptNameView.setText(transactNoBean.getDeptName());
                            deptId = transactNoBean.getDeptId();

                            loadQuestionnaires();
                        }
                    }
                }

                dialog.dismiss();
            }
        }).setNegativeButton("取消", null).show();
    }
    /**
     * Same picker pattern as for contract numbers, but the index addresses wardBeans directly
     * because wardBeans and wardNames are filled in step. It must be called only with at least one
     * ward.
     */
    private void showWardPicker() {
        AlertDialog.Builder tdBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        Context dialogContext = tdBuilder.getContext();

        wardPicker = new NumberPicker(dialogContext);

        final String[] displayedValues = new String[wardNames.size()];
        wardNames.toArray(displayedValues);
        wardPicker.setDisplayedValues(displayedValues);

        wardPicker.setMinValue(0);
        wardPicker.setMaxValue(displayedValues.length - 1);
        wardPicker.setValue(0);
        wardPicker.getChildAt(0).setFocusable(false);
        wardPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wardPicker.setWrapSelectorWheel(false);

        tdBuilder.setView(wardPicker).setCancelable(false).setPositiveButton("完成", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MedicalWardBean bean = wardBeans.get(wardPicker.getValue());
                // Parsing already dropped wards without a name. A null ward code is still stored,
                // and submit sends it as an empty string.
                if (!TextUtils.isEmpty(bean.getWardName())) {
                    wardNameView.setText(bean.getWardName());
                    wardCode=bean.getWardCode();
                }

                dialog.dismiss();
            }
        }).setNegativeButton("取消", null).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_SELECT_DEPT && resultCode == RESULT_OK) {
            deptNameView.setText(AppSettings.getString("departName", ""));
            //专业模式下同时记录专业编号和上级科室编号，其他的只记录科室编号
            if (AppConfig.isSpecialtyDeptMode()) {
                specialtyId = AppSettings.getString("specialtyId", "");
                deptId = AppSettings.getString("parentDeptid", "");
            } else {
                deptId = AppSettings.getString("deptid", "");
            }
            // The questions are reloaded so they, and any prior answers, match the new department.
            loadQuestionnaires();
        }
    }

    /**
     * 查询合同号列表
     */
    private void queryTransactNos() {
        // Without a network the user gets a toast, and no loading dialog or request is started.
        if (!NetworkUtils.isNetworkAvailable(VisitCenterDetailActivity.this)) {
            showToast(getString(R.string.no_network));
            return;
        }

        JSONObject accessParams = new JSONObject();
        try {
            accessParams.put("psnId", AppSettings.getString("psnId", null));
            accessParams.put("appImei", AppSettings.getString("deviceId", null));
            accessParams.put("hosId", hosId);

            // The dialog is shown before the request starts, so its cancel callback can abort it.
            // The response returns tagged REQUEST_TRANSACT_NOS, and the callback then fills the
            // lists and opens the picker.
            loadingHelper.showWithCallback(this, "正在查询中...", loadingCallback);
            httpClient.start("100902", accessParams.toString(), AppSettings.getString("token", ""),
                    responseCallback, REQUEST_TRANSACT_NOS);
        } catch (Exception e) {
        }
    }

    /**
     * 查询调查问卷条目
     */
    private void loadQuestionnaires() {
        if (!NetworkUtils.isNetworkAvailable(VisitCenterDetailActivity.this)) {
            showToast(getString(R.string.no_network));
            return;
        }

        JSONObject accessParams = new JSONObject();
        try {
            // The load is dated today.
            accessParams.put("queryDate", DateUtil.today());
            // Every type other than "4", including a null type, sends hospital, display type,
            // person and the current department. Type 4 sends display type "2" with the other
            // three fields empty.
            if (TextUtils.isEmpty(satisfactionType) || !satisfactionType.equals("4")) {
                accessParams.put("hosId", hosId);
                accessParams.put("displayType", satisfactionType);
                accessParams.put("psnId", AppSettings.getString("psnId", null));
                accessParams.put("deptId", deptId);
            } else {
                accessParams.put("hosId", "");//心内科随访调查传入的必须为空
                accessParams.put("displayType", "2");
                accessParams.put("psnId", "");//心内科随访调查传入的必须为空
                accessParams.put("deptId", "");//心内科随访调查传入的必须为空
            }


            loadingHelper.showWithCallback(this, "正在查询中...", loadingCallback);
            httpClient.start("102801", accessParams.toString(), AppSettings.getString("token", ""),
                    responseCallback, REQUEST_LOAD_QUESTIONS);
        } catch (Exception e) {
        }
    }

    /**
     * 提交调查结果
     */
    private void submitAnswers() {
        if (!NetworkUtils.isNetworkAvailable(VisitCenterDetailActivity.this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        // One timestamp, taken once, is shared by all records in this submission.
        String currentDateTime = DateUtil.formatWith(new Date(), DateUtil.DASH_DATE_TIME_FORMAT);//答案上传当前时间

        try {
            JSONObject accessParams = new JSONObject();

            JSONArray datas = new JSONArray();
            JSONObject data;

            boolean hasAnswer = false;
            // One record is built per loaded question, answered or not. hasAnswer becomes true if
            // any question has a single choice, multiple choices or free text.
            if (questionnaires != null && questionnaires.size() > 0) {
                for (SatisfactionQuestionnairesBean questionnaire : questionnaires) {
                    data = new JSONObject();

                    data.put("psnId", AppSettings.getString("psnId", ""));
                    data.put("patientName", AppSettings.getString("name", ""));
                    data.put("clinicType", satisfactionType);

                    data.put("questionId", questionnaire.getQuestionId());
                    data.put("questionType", questionnaire.getType());

                    data.put("answerChoiceValue", questionnaire.getAnswerChoiceValue());
                    data.put("answerChoiceId", questionnaire.getAnswerChoiceId());
                    data.put("answerChoiceValues", questionnaire.getAnswerChoiceValues());
                    data.put("answerChoiceIds", questionnaire.getAnswerChoiceIds());
                    data.put("answerOtherIds", questionnaire.getAnswerOtherIds());
                    data.put("answerOtherValues", questionnaire.getAnswerOther());

                    data.put("answerTime", currentDateTime);
                    data.put("isSatisfiedQuestion", questionnaire.isSatisfiedQuestion());

                    datas.put(data);

                    //判断是否选择过答案，没有选择过则控制无法提交!!
                    if (!TextUtils.isEmpty(questionnaire.getAnswerChoiceId()) || !TextUtils.isEmpty(questionnaire.getAnswerChoiceIds()) || !TextUtils.isEmpty(questionnaire.getAnswerOther())) {
                        hasAnswer = true;
                    }
                }
            }
            accessParams.put("hosId", hosId);

            accessParams.put("recordList", datas);

            // specialtyId is added only in specialty mode when the REGISTRATION_SPECIAL_MODE
            // setting is "0", its default here. deptId is sent in both cases.
            if (AppConfig.isSpecialtyDeptMode() && "0".equals(AppSettings.getString("REGISTRATION_SPECIAL_MODE", "0"))) {
                accessParams.put("deptId", deptId);
                accessParams.put("specialtyId", specialtyId);
            } else {
                accessParams.put("deptId", deptId);
            }
            // With no header the department view is null, and an empty department name is sent.
            if(deptNameView!=null){
                accessParams.put("deptName", deptNameView.getText().toString());
            }else{
                accessParams.put("deptName", "");
            }

            // Missing or empty ward, outpatient number and phone are all sent as empty strings.
            accessParams.put("medicalWard", TextUtils.isEmpty(wardCode)?"":wardCode);
            accessParams.put("outPatientNum", outpatientNumEdit==null||TextUtils.isEmpty(outpatientNumEdit.getText())?"":outpatientNumEdit.getText().toString());
            accessParams.put("phone", phoneEdit==null||TextUtils.isEmpty(phoneEdit.getText())?"":phoneEdit.getText().toString());

            // The request is sent only if at least one question has an answer; otherwise a toast
            // asks for one and nothing is posted.
            if (hasAnswer) {
                loadingHelper.showWithCallback(this, "正在提交中...", loadingCallback);
                httpClient.start("102802", accessParams.toString(), AppSettings.getString("token", ""), responseCallback, REQUEST_SUBMIT);
            } else {
                showShortToast("请至少选择填写一项调查内容");
            }
        } catch (Exception e) {
        }
    }
    /**
     * 查询病区列表
     */
    private void queryWards() {
        // Without a network the user gets a toast and no request. The response returns tagged
        // REQUEST_WARDS, and the callback then fills the ward lists and opens the picker.
        if (!NetworkUtils.isNetworkAvailable(VisitCenterDetailActivity.this)) {
            showToast(getString(R.string.no_network));
            return;
        }

        JSONObject accessParams = new JSONObject();
        try {
            accessParams.put("hosId", hosId);

            loadingHelper.showWithCallback(this, "正在查询中...", loadingCallback);
            httpClient.start("102803", accessParams.toString(), AppSettings.getString("token", ""),
                    responseCallback, REQUEST_WARDS);
        } catch (Exception e) {
        }
    }




    /**
     * 将返回的分类展开为一维数组
     */
    private JSONArray flattenCategories(JSONObject data) {
        // Example: [{isCategory:true, content:"A", categories:[q1,q2]}, q3] becomes [q1 with
        // content "A", q2 with content "", q3 with content ""]. The question objects are modified
        // in place before being added.
        JSONArray result = new JSONArray();

        JSONArray categories = JsonUtils.getJsonArray(data, "categories");
        if (null != categories && categories.length() > 0) {
            for (int i = 0; i < categories.length(); i++) {
                JSONObject subData = JsonUtils.getJsonObjectAt(categories, i);
                if (null != subData) {
                    // A missing isCategory reads as false, so that entry is treated as a single
                    // question.
                    if (JsonUtils.getBooleanOrFalse(subData, "isCategory")) {
                        JSONArray subCategories = JsonUtils.getJsonArray(subData, "categories");
                        if (null != subCategories && subCategories.length() > 0) {
                            for (int j = 0; j < subCategories.length(); j++) {
                                JSONObject o = JsonUtils.getJsonObjectAt(subCategories, j);
                                if (null != o) {
                                    try {
                                        // Only the first question of a category carries the
                                        // heading, so the heading is shown once above its group.
                                        if (j == 0) {
                                            o.put("content", JsonUtils.getStringOrNull(subData, "content"));
                                        } else {
                                            o.put("content", "");
                                        }
                                    } catch (JSONException e) {
                                    }
                                    result.put(o);
                                }
                            }
                        }
                    } else {
                        try {
                            subData.put("content", "");
                        } catch (JSONException e) {
                        }
                        result.put(subData);
                    }
                }
            }
        }

        return result;
    }

    /**
     * 解析问卷分类下的每一项为一个实体对象
     */
    private void parseQuestionnaires(JSONArray array) {
        if (null != array && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = JsonUtils.getJsonObjectAt(array, i);
                if (null != json) {
                    // Entries without a "question" object are skipped entirely. No group and no
                    // answer list is added for them, so both lists still grow together.
                    JSONObject question = JsonUtils.getJsonObject(json, "question");
                    if (null != question) {
                        SatisfactionQuestionnairesBean bean = new SatisfactionQuestionnairesBean();

                        bean.setQuestionId(JsonUtils.getStringOrNull(question, "questionId"));
                        bean.setType(JsonUtils.getStringOrNull(question, "type"));
                        bean.setQuestion(JsonUtils.getStringOrNull(question, "question"));
                        bean.setSatisfiedQuestion(JsonUtils.getBooleanOrFalse(question, "isSatisfiedQuestion"));

                        String content = JsonUtils.getStringOrNull(json, "content");
                        // A bean is marked as a category start only when flattening gave it a
                        // non-empty heading, which happens only for the first question of each
                        // category.
                        if (StringUtils.isNotEmpty(content)) {
                            bean.setContent(content);
                            bean.setCategory(true);
                        } else {
                            bean.setContent("");
                            bean.setCategory(false);
                        }
                        bean.setMandatory(JsonUtils.getBooleanOrFalse(question, "isMandatory"));

                        //这里的赋值意味着上一次提交的答案
                        JSONObject valuesObject = JsonUtils.getJsonObject(question, "values");
                        // Earlier answers are applied only once a department is set; with deptId
                        // empty the bean starts unanswered.
                        if (null != valuesObject && !TextUtils.isEmpty(deptId)) {
                            bean.setAnswerChoiceId(JsonUtils.getStringOrNull(valuesObject, "choice_id"));
                            bean.setAnswerChoiceValue(JsonUtils.getStringOrNull(valuesObject, "choice_value"));
                            bean.setAnswerChoiceIds(JsonUtils.getStringOrNull(valuesObject, "choice_ids"));
                            bean.setAnswerChoiceValues(JsonUtils.getStringOrNull(valuesObject, "choice_values"));
                            bean.setAnswerOtherIds(JsonUtils.getStringOrNull(valuesObject, "other_id"));
                            bean.setAnswerOther(JsonUtils.getStringOrNull(valuesObject, "other_value"));
                        }

                        List<SatisfactionAnswersBean> answers = new ArrayList<SatisfactionAnswersBean>();
                        JSONArray answersArray = JsonUtils.getJsonArray(question, "answers");
                        if (null != answersArray && answersArray.length() > 0) {
                            for (int j = 0; j < answersArray.length(); j++) {
                                JSONObject subJson = JsonUtils.getJsonObjectAt(answersArray, j);
                                if (null != subJson) {
                                    SatisfactionAnswersBean answerBean = new SatisfactionAnswersBean();
                                    answerBean.setAnswerId(JsonUtils.getStringOrNull(subJson, "answerId"));
                                    answerBean.setContent(JsonUtils.getStringOrNull(subJson, "content"));
                                    answerBean.setOrder(JsonUtils.getStringOrNull(subJson, "order"));
                                    answerBean.setValue(JsonUtils.getStringOrNull(subJson, "value"));

                                    answers.add(answerBean);
                                }
                            }
                        } else {//如果没有返回答案则默认手动填空
                            // A type "0" question with no answers gets one empty answer bean, so
                            // its group has a child row for text entry. Other types without
                            // answers get an empty list.
                            if (!TextUtils.isEmpty(bean.getType()) && bean.getType().equals("0")) {//单行文本
                                answers.add(new SatisfactionAnswersBean());
                            }
                        }
                        // The answer list and its question are added in the same iteration, so
                        // their indexes always match for the adapter.
                        answerLists.add(answers);
                        questionnaires.add(bean);
                    }
                }
            }
        }
    }
}
