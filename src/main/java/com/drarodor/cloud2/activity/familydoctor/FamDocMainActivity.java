/*
 * Loads the current user's family-doctor signing data each time the screen resumes and shows
 * either a not-signed prompt with a scan button or the family member list. loadFamilyData builds a
 * request from stored settings and sends it through apiClient with the QUERY_REQUEST flag.
 * resultCallback then fills the member fields and comboAndTeamInfo and switches the visible
 * layout. Those fields are later copied into intent extras or SignDataHolder for the confirm,
 * member detail and team selection screens. Renewal enters through onExpireClick from the adapter,
 * and scanning asks for camera permission before parsing teamId and teamName from the scanned URL.
 */
package com.drarodor.cloud2.activity.familydoctor;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.familydoctor.bean.ComboAndTeamInfo;
import com.drarodor.cloud2.activity.familydoctor.bean.ComboBean;
import com.drarodor.cloud2.activity.familydoctor.bean.MemberInfo;
import com.drarodor.cloud2.activity.familydoctor.bean.SignDataHolder;
import com.drarodor.cloud2.activity.medicalwisdom.CommenActivity;
import com.drarodor.cloud2.codescan.MipcaActivityCapture;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.LogUtils;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.DialogUtil;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.helper.PermissionHelper;
import com.drarodor.cloud2.view.ActionSheetDialog;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：家庭医生签约信息入口
 */
public class FamDocMainActivity extends BaseActivity implements com.drarodor.cloud2.activity.familydoctor.listener.OnExpireClickListener {

    /**
     * One loading indicator is shared by all queries; it is shown before a request and dismissed
     * at the end of resultCallback or when the user cancels.
     */
    private final LoadingDialog loadingDialog = new LoadingDialog();
    /**
     * Client that carries every request from this screen; loadingCancelListener calls
     * cancelRequest on it.
     */
    protected RequestManager apiClient = new RequestManager();

    /**
     * The request flags are passed to startPhs and handed back in onResult, so the single callback
     * can tell which request answered.
     */
    private static final int SIGN_REQUEST = 2;
    private static final int QUERY_REQUEST = 1;
    //签约状态
    private String signStatus;
    //该用户是否是主签人
    private String isMaster;

    /**
     * onActivityResult acts only on results carrying this request code together with RESULT_OK.
     */
    private static final int REQUEST_CODE_SCAN = 0x33;

    /**
     * These fields are overwritten from the data object of each successful query. The numeric ones
     * are built by prefixing an empty string to an int, so they hold digit text rather than null.
     */
    private String signId;
    private String psnId;
    private String patientId;
    private String relationPatId;
    private String phone;
    private String idCard;
    private String memberName;
    /**
     * Filled from the response key relationIdCard and forwarded to the confirm and member screens.
     */
    private String masterIdCard;
    /**
     * Holds the combo ids of the first member flagged as master, each followed by a comma; ids 3
     * and 7 give "3,7,". It is reset to empty at the start of every query result.
     */
    private String masterCombos = "";
    private String address;
    //套餐到期标志
    private String expireFlag = "1";

    //选中的家庭成员
    private MemberInfo selectedMember;

    /**
     * Bound once in bindViews; updateSignView and showFamilyView switch visibility between
     * noSignLayout and familyLayout.
     */
    private ImageView qrImage;
    private TextView noSignText;
    private Button gotoSignButton;
    private View familyLayout;
    private View noSignLayout;
    private View addMemberLayout;

    //家庭成员列表
    private ListView familyList;
    private TextView addMemberText;
    private MemberAdapter memberAdapter;

    /**
     * The adapter holds this same list object, so updateMemberList replaces its contents in place
     * rather than assigning a new list.
     */
    private ArrayList<MemberInfo> memberList;

    /**
     * The current user's combo and team, updated in place by each query result and passed as an
     * extra to later screens.
     */
    private ComboAndTeamInfo comboAndTeamInfo;

    /**
     * Created on the first showOptionDialog call and reused after that.
     */
    private ActionSheetDialog optionDialog;

    /**
     * onCardSelect routes by comparing the chosen label with "续签", so changing this text changes
     * which branch runs.
     */
    private String[] optionItems = {"续签", "更改团队及套餐"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitvity_fam_doc_main);
        setTitle("家庭医生");
        // Views must be bound before initAdapter attaches the adapter to familyList and before
        // initListeners registers clicks on them.
        bindViews();
        initAdapter();
        initListeners();
        // Clears shared sign data that an earlier signing flow may have left behind.
        SignDataHolder.getInstance().clearData();
    }

    @Override
    protected void onResume() {
        // No query is made in onCreate. onResume runs after onCreate and again on return from the
        // signing screens, so this is the single place that refreshes the data.
        super.onResume();
        //其它界面退回重新查询一下家庭数据
        loadFamilyData();
    }

    /**
     * 更新intent，清空SignDataHolder的数据并重新查询家庭数据
     * @param intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Setting the new intent means later getIntent calls see it instead of the one that first
        // created the activity.
        this.setIntent(intent);
        SignDataHolder.getInstance().clearData();
        loadFamilyData();
    }

    private void bindViews() {
        qrImage = (ImageView) findViewById(R.id.iv_img);
        noSignText = (TextView) findViewById(R.id.no_sign_text);
        gotoSignButton = (Button) findViewById(R.id.goto_sign_button);
        familyLayout = findViewById(R.id.family_layout);
        noSignLayout = findViewById(R.id.no_sign_layout);
        familyList = (ListView) findViewById(R.id.family_list);
        addMemberText = (TextView) findViewById(R.id.add_member_text);
        addMemberLayout = findViewById(R.id.add_member_layout);
    }

    private void initAdapter() {
        memberList = new ArrayList<MemberInfo>();
        comboAndTeamInfo = new ComboAndTeamInfo();
        // The activity is passed both as the context and as the OnExpireClickListener, so renew
        // clicks in a row come back to onExpireClick.
        memberAdapter = new MemberAdapter(this, memberList,this);
        familyList.setAdapter(memberAdapter);
    }

    private void initListeners() {
        qrImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCameraAndScan();
            }
        });

        gotoSignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens team selection directly; SignDataHolder is not filled here, unlike the
                // change-team option in the option dialog.
                Intent intent = new Intent(FamDocMainActivity.this, SelectDocGroupActivity.class);
                startActivity(intent);
            }
        });

        addMemberText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the holder so the add-member flow starts without data left from a renewal
                // or team change.
                SignDataHolder.getInstance().clearData();
                Intent intent = new Intent(FamDocMainActivity.this, FamDocConfirmActivity.class);
                // "addSign" puts the confirm screen into add-member mode, whereas
                // openConfirmActivity sends "againSign" for renewal.
                intent.putExtra("addSign",true);
                intent.putExtra("comboAndTeamInfo",comboAndTeamInfo);
                intent.putExtra("masterIdCard",masterIdCard);
                intent.putExtra("address",address);
                startActivity(intent);
            }
        });

        familyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (memberList == null) {
                    return;
                }
                // The position indexes memberList directly, which matches the rows because the
                // adapter displays this same list.
                MemberInfo member = memberList.get(position);
                if (member != null) {
                    Intent intent = new Intent(FamDocMainActivity.this, MemberInfoActivity.class);
                    //成员所在团队
                    ComboAndTeamInfo comboAndTeamInfo = new ComboAndTeamInfo();
                    // A fresh object holds the tapped member's own team, so the master's
                    // comboAndTeamInfo is not overwritten; the master's is sent separately as
                    // masterComboAndTeamInfo.
                    comboAndTeamInfo.setTeamId(member.getTeamId());
                    comboAndTeamInfo.setTeamName(member.getTeamName());
                    intent.putExtra("memberInfo", member);
                    intent.putExtra("memberComboAndTeamInfo", comboAndTeamInfo);
                    intent.putExtra("masterComboAndTeamInfo", FamDocMainActivity.this.comboAndTeamInfo);
                    intent.putExtra("masterCombos", masterCombos);
                    intent.putExtra("isMaster", isMaster);
                    intent.putExtra("masterSignStatus", signStatus);
                    //是否过期
                    intent.putExtra("expireFlag", expireFlag);
                    //价格
                    intent.putExtra("fee", FamDocMainActivity.this.comboAndTeamInfo.getComboFee());
                    intent.putExtra("address",address);
                    intent.putExtra("masterIdCard",masterIdCard);
                    // "fromWhere" tells MemberInfoActivity that it was opened from this screen.
                    intent.putExtra("fromWhere","main");
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 打开团队详情
     * @param teamId 团队号
     * @param teamName 团队名称
     * @param sign 是否签约
     */
    private void openGroupInfo(String teamId, String teamName, boolean sign) {
        // Returns silently when either value is missing; for example, a scanned URL without
        // teamName opens nothing.
        if (TextUtils.isEmpty(teamId) || TextUtils.isEmpty(teamName)) {
            return;
        }
        Intent intent = new Intent(this, GroupInfoActivity.class);
        intent.putExtra("teamId", teamId);
        intent.putExtra("teamName", teamName);
        intent.putExtra("sign", sign);
        startActivity(intent);
    }

    private void loadFamilyData() {
        // Without a network only a toast is shown, no loading dialog appears, and the data already
        // on screen is kept.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // The request body comes from stored settings, and any missing key is sent as an empty
            // string.
            jsonObject.put("sysCode", AppSettings.getString("sysCode", ""));
            jsonObject.put("psnId", AppSettings.getString("psnId", ""));
            jsonObject.put("hosId", AppSettings.getString("hosId", ""));
            jsonObject.put("idCard", AppSettings.getString("idcard", ""));

            // The dialog is shown only after every put has succeeded, so a JSONException leaves no
            // dialog open and is only logged.
            loadingDialog.showWithCallback(this, "正在查询中...", loadingCancelListener);
            // QUERY_REQUEST is echoed back to resultCallback, which then takes the family-data
            // branch.
            apiClient.startPhs("120313", jsonObject.toString(),
                    AppSettings.getString("token", ""), resultCallback, QUERY_REQUEST);
        } catch (JSONException e) {
            LogUtils.logVerbose("获取数据失败" + e.getMessage());
        }
    }


    /**
     * 启动二维码扫描界面
     */
    private void openScanner() {
        Intent intent = new Intent();
        intent.setClass(FamDocMainActivity.this, MipcaActivityCapture.class);
        intent.putExtra("notice", "扫一扫，签约家庭医生");
        // With FLAG_ACTIVITY_CLEAR_TOP, an instance of the scanner already on the task stack is
        // reused, and the activities above it are cleared.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The scanned text comes back to onActivityResult under REQUEST_CODE_SCAN.
        startActivityForResult(intent, REQUEST_CODE_SCAN);
    }


    /**
     * 显示家庭成员数据
     *
     * @param list
     */
    private void updateMemberList(ArrayList<MemberInfo> list) {
        // A null list leaves the current rows untouched.
        if (list != null) {
            memberList.clear();
            memberList.addAll(list);
            // The flag is "1" only for a master whose status is "0" and whose expireFlag is
            // anything but "0", null included. For example, master "1", status "0" and expireFlag
            // "1" give "1", while expireFlag "0" gives "0".
            if ("1".equals(isMaster) && "0".equals(signStatus) && !"0".equals(expireFlag)) {
                memberAdapter.setMasterCheckFlag("1");
            } else {
                memberAdapter.setMasterCheckFlag("0");
            }

            // The expire check flag receives the isMaster value directly.
            memberAdapter.setExpireCheckFlag(isMaster);
            memberAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 根据签约状态，显示或者隐藏二维码信息
     *
     * @param status
     */
    private void updateSignView(String status) {
        // Statuses "90" and "30" show the scan image and the not-signed layout, while any other
        // status, null included, hides the image and shows the family list. A non-master with
        // status "30" ends up in showFamilyView, which hides the not-signed layout again.
        if ("90".equals(status) || "30".equals(status)) {
            qrImage.setVisibility(View.VISIBLE);
            qrImage.setImageResource(R.drawable.famdoc_scan);
            noSignLayout.setVisibility(View.VISIBLE);
            familyLayout.setVisibility(View.GONE);

            //未签约
            if ("90".equals(status)) {
                noSignText.setText("您暂未签约家庭医生");
                gotoSignButton.setText("去签约");
            } else if ("30".equals(status)) {
//                只有主签人被拒绝后可以重新签
                if ("1".equals(isMaster)) {
                    // Only a master whose signing was refused gets the re-sign prompt; the button
                    // still opens team selection.
                    noSignText.setText("已被医生团队拒绝，请重新签约");
                    gotoSignButton.setText("重新签约");
                } else {
//                    被拒绝的家庭成员
                    showFamilyView(status);
                }

            }
        } else {
            qrImage.setVisibility(View.GONE);
            showFamilyView(status);
        }
    }

    /**
     * 更改family页面显示
     */
    private void showFamilyView(String status) {
        // With any status other than "0", or for a non-master, the list is shown without the
        // add-member row.
        noSignLayout.setVisibility(View.GONE);
        familyLayout.setVisibility(View.VISIBLE);
//        只有已签约的主签人可以增加成员
        if ("0".equals(status) && "1".equals(isMaster)) {
            addMemberLayout.setVisibility(View.VISIBLE);
        } else {
            addMemberLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 扫码结果回调，解析二维码中的团队信息并打开团队详情
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK) {
            // The scanner returns its text under the "result" extra.
            String scanResult = data.getStringExtra("result");
            try {
                // Scanned text that is not a URL throws MalformedURLException, which is caught, so
                // nothing opens.
                URL url = new URL(scanResult);
                // getQuery returns null when the URL has no "?", which leaves the parameter map
                // empty.
                String query = url.getQuery();
                Log.d("phs_", "query=" + query);
                //将URL中的请求参数解析成Key-Value形式
                String[] params = query == null ? null : query.split("&");
                Map<String, String> paras = new HashMap<String, String>();
                if (params != null) {
                    for (String param : params) {
                        // Each pair is split on "=": "teamId=5" maps teamId to "5", a bare "flag"
                        // maps to "", and "a=b=c" has three parts and is dropped. Values are not
                        // URL-decoded, so an encoded teamName is passed on as it stands.
                        String[] pair = param.split("=");
                        if (pair.length == 2) {
                            paras.put(pair[0], pair[1]);
                        } else if (pair.length == 1) {
                            paras.put(pair[0], "");
                        }
                    }
                }
                String teamId = paras.get("teamId");
                String teamName = paras.get("teamName");
                // Passing sign=true opens team details from a scan.
                openGroupInfo(teamId, teamName, true);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The same callback serves both the permission request and the forwarded result, so a grant
     * always leads to openScanner.
     */
    PermissionHelper.PermissionCallback permissionCallback2 = new PermissionHelper.PermissionCallback() {
        @Override
        public void onGranted() {
            openScanner();
        }

        @Override
        public void onDenied(List<String> permissionsDenied) {
            showPermissionDeniedDialog();
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is forwarded to the helper, which calls back onGranted or onDenied.
        PermissionHelper.handleRequestResult(requestCode, permissions, grantResults, permissionCallback2);
    }

    public void checkCameraAndScan() {
        // Before Android M there are no runtime permissions, so the camera is probed directly and
        // a failure shows the same settings dialog.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (CommenActivity.isCameraCanUse()) {
                openScanner();
            } else {
                showPermissionDeniedDialog();
            }
        } else {
            PermissionHelper.requestPermissions(new String[]{Manifest.permission.CAMERA}, permissionCallback2, FamDocMainActivity.this);
        }
    }

    private void showPermissionDeniedDialog() {
        new AlertDialog.Builder(this)
                .setMessage("需要开启权限才能使用此功能，否则无法正常使用")
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        // Opens the system app-details settings page for this package so the user
                        // can grant the permission by hand.
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消",null)
                .create()
                .show();
    }


    private final PhsRequestTask.PhsResultCallback resultCallback = new PhsRequestTask.PhsResultCallback() {
        @Override
        public void onResult(String result, int requestFlag) {
            // One callback handles both request flags; each branch checks the code: "0" is
            // success, "501" triggers getCaptcha, and any other code shows messageOut.
            JSONObject root = JsonUtils.parseJsonObject(result);

            //查询家庭数据
            if (requestFlag == QUERY_REQUEST) {
                // The reset happens before the code check, so a failed query also empties
                // masterCombos.
                masterCombos = "";
                if ("0".equals(JsonUtils.getStringOrNull(root, "code"))) {
                    JSONObject data = JsonUtils.getJsonObject(root, "data");
                    if (data != null) {
                        signStatus = JsonUtils.getStringOrNull(data, "signStatus");
                        address = JsonUtils.getStringOrNull(data, "address");
                        isMaster = JsonUtils.getStringOrNull(data, "master");
                        // signId, psnId, patientId and phone are read as ints and turned into
                        // text, so the stored string is digits.
                        signId = "" + JsonUtils.getIntOrZero(data, "signId");
                        psnId = "" + JsonUtils.getIntOrZero(data, "psnId");
                        patientId = "" + JsonUtils.getIntOrZero(data, "patientId");
                        masterIdCard = JsonUtils.getStringOrNull(data, "relationIdCard");
                        relationPatId = JsonUtils.getStringOrNull(data,"relationPatId");
                        phone = "" + JsonUtils.getIntOrZero(data, "phone");
                        memberName = JsonUtils.getStringOrNull(data, "name");
                        idCard = JsonUtils.getStringOrNull(data, "idCard");
                        //套餐到期标志
                        expireFlag = JsonUtils.getStringOrNull(data, "expireFlag");
                        // The layout is switched before the member list is parsed; it relies on
                        // isMaster, which was set just above.
                        updateSignView(signStatus);
                        //家庭成员列表
                        JSONArray jsonArray = JsonUtils.getJsonArray(data, "memberList");
                        if (jsonArray != null) {
                            // fastjson maps each array element onto a MemberInfo.
                            ArrayList<MemberInfo> list = (ArrayList<MemberInfo>) JSON.parseArray(jsonArray.toString(), MemberInfo.class);
                            for (MemberInfo member : list) {
                                // Only the first member flagged master with a non-empty combo list
                                // contributes ids; the break stops the scan there.
                                if ("1".equals(member.getMaster()) && member.getComboList() != null && member.getComboList().size() > 0) {
                                    for (ComboBean comboBean : member.getComboList()) {
                                        masterCombos += comboBean.getComboId() + ",";
                                    }
                                    break;
                                }
                            }
                            updateMemberList(list);
                        }

                        //套餐
                        JSONObject comboObj = JsonUtils.getJsonObject(data, "comboObj");
                        int comboId = JsonUtils.getIntOrZero(comboObj, "comboId");
                        String comboName = JsonUtils.getStringOrNull(comboObj, "comboName");
                        String comboDetail = JsonUtils.getStringOrNull(comboObj, "detail");
                        double yearCost = JsonUtils.getDoubleOrZero(comboObj, "yearCost");
                        //团队对象
                        JSONObject teamObj = JsonUtils.getJsonObject(data, "teamObj");
                        String teamName = JsonUtils.getStringOrNull(teamObj, "teamName");
                        String hosId = JsonUtils.getStringOrNull(teamObj, "hosId");
                        int teamId = JsonUtils.getIntOrZero(teamObj, "teamId");

                        comboAndTeamInfo.setComboId(comboId);
                        comboAndTeamInfo.setComboName(comboName);
                        comboAndTeamInfo.setComboProfile(comboDetail);
                        comboAndTeamInfo.setTeamId(teamId + "");
                        comboAndTeamInfo.setTeamName(teamName);
                        comboAndTeamInfo.setComboFee(yearCost);
                        comboAndTeamInfo.setHosId(hosId);

                    }
                } else if ("501".equals(JsonUtils.getStringOrNull(root, "code"))) {
                    BaseActivity.getCaptcha();
                } else {
                    alertMyDialog(JsonUtils.getStringOrNull(root, "messageOut"));
                }

            }

            // On success, the dialog's confirm button runs confirmClickListener, which reloads the
            // family data.
            if (requestFlag == SIGN_REQUEST) {
                if ("0".equals(JsonUtils.getStringOrNull(root, "code"))) {
                    DialogUtil.showSingleButtonDialog(FamDocMainActivity.this, "申请签约成功", "家庭医生续签资料已提交", "确认", confirmClickListener);
                } else if ("501".equals(JsonUtils.getStringOrNull(root, "code"))) {
                    BaseActivity.getCaptcha();
                } else {
                    alertMyDialog(JsonUtils.getStringOrNull(root, "messageOut"));
                }
            }

            // The dialog is dismissed after either branch, whatever code came back.
            loadingDialog.dismiss();
        }
    };

    private final LoadingDialog.CancelCallback loadingCancelListener = new LoadingDialog.CancelCallback() {
        @Override
        public void onCancel() {
            // The request is cancelled before the dialog closes, so resultCallback is not left
            // waiting behind a dismissed dialog.
            apiClient.cancelRequest();
            loadingDialog.dismiss();
        }
    };


    private final View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Refreshes the screen after the user acknowledges the success dialog.
            loadFamilyData();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //    主签人点击续签触发选择弹框
    public void showOptionDialog() {
        // Built lazily on the first renew click and reused after that.
        if (optionDialog == null) {
            initOptionDialog();
        }
        optionDialog.show();
    }

    private void initOptionDialog() {
        // With no option labels, the method returns before creating the dialog.
        if (optionItems == null || optionItems.length == 0) {
            return;
        }
        optionDialog = new ActionSheetDialog(this);
        Resources res = getResources();
        // The sheet is reset before its items, colours and listener are set.
        optionDialog.reset();
        optionDialog.setItems(optionItems);
        optionDialog.setItemColors(
                new int[]{res.getColor(R.color.black_tv_payment_arrears),
                        res.getColor(R.color.black_tv_payment_arrears),
                        res.getColor(R.color.black_tv_payment_arrears)});
        optionDialog.setCancelColor(res.getColor(R.color.blue));
        optionDialog.setOnCardSelectListener(new ActionSheetDialog.OnCardSelectListener() {
            @Override
            public void onCardSelect(int number) {
                // "续签" opens the confirm page in master renewal mode with turnFlag "1"; the other
                // label starts a team and combo change.
                if ("续签".equals(optionItems[number])) {
                    //主签人续签，跳到确认页
                    openConfirmActivity("1");
                } else {
                    //更改团队及套餐，传递当前签约信息后重新选择团队
                    SignDataHolder.getInstance().setAddress(address);
                    // Team selection reads the current signing data from SignDataHolder, and
                    // setSignAgain marks the change as a re-signing.
                    SignDataHolder.getInstance().setComboAndTeamInfo(comboAndTeamInfo);
                    SignDataHolder.getInstance().setMemberInfo(selectedMember);
                    SignDataHolder.getInstance().setMasterIdCard(masterIdCard);
                    SignDataHolder.getInstance().setIsMaster(selectedMember.getMaster());
                    SignDataHolder.getInstance().setSignAgain(true);
                    Intent intent = new Intent(FamDocMainActivity.this, SelectDocGroupActivity.class);
                    startActivity(intent);
                }
                // Dismissed after either choice.
                optionDialog.dismiss();
            }
        });

    }

    /**
     * 点击家庭成员续签
     *
     * @param memberInfo
     */
    @Override
    public void onExpireClick(MemberInfo memberInfo) {
        // Stored before branching because both the option dialog and openConfirmActivity read
        // selectedMember.
        this.selectedMember = memberInfo;
        // A master first chooses between renewing and changing team; any other member goes
        // straight to the confirm page with turnFlag "0".
        if ("1".equals(memberInfo.getMaster())) {
            showOptionDialog();
        } else {
            openConfirmActivity("0");
        }
    }

    /**
     * 打开续签确认页
     */
    private void openConfirmActivity(String turnFlag) {
        Intent intent = new Intent(this, FamDocConfirmActivity.class);
        // "againSign" marks renewal mode. turnFlag is "1" when it comes from the master's option
        // sheet and "0" for other members.
        intent.putExtra("againSign", true);
        intent.putExtra("comboAndTeamInfo", comboAndTeamInfo);
        intent.putExtra("address", address);
        intent.putExtra("isMaster", selectedMember.getMaster());
        intent.putExtra("memberInfo", selectedMember);
        intent.putExtra("masterCombos",masterCombos);
        intent.putExtra("turnFlag",turnFlag);
        intent.putExtra("masterIdCard",masterIdCard);
        startActivity(intent);
    }
}
