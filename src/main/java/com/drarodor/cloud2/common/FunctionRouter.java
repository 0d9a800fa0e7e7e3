/*
 * Turns a function code, with its state, url and open type, into a screen launch through the given
 * Context. When state is "1", a long if-else chain on the code picks a native screen, often after
 * checking AppSettings.isLoggedIn(). Any other state treats the entry as a web page and appends a
 * token when openType is "0". All decisions read shared state from AppSettings and AppConfig:
 * login status, multi-region and single-hospital flags, the current hosId and per-hospital user
 * settings. Every login prompt writes a branch-specific value under key "0000" and then starts
 * LoginActivity.
 */
package com.drarodor.cloud2.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.drarodor.cloud2.activity.familydoctor.FamDocMainActivity;
import com.drarodor.cloud2.activity.familydoctor.FamdocRecordListActivity;
import com.drarodor.cloud2.activity.medicalwisdom.AreamReportActivity;
import com.drarodor.cloud2.activity.medicalwisdom.CheckOutMainActivity;
import com.drarodor.cloud2.activity.medicalwisdom.CheckReserveActivity;
import com.drarodor.cloud2.activity.medicalwisdom.ChooseHospitalActivity;
import com.drarodor.cloud2.activity.medicalwisdom.ClinicReportActivity;
import com.drarodor.cloud2.activity.medicalwisdom.CommenActivity;
import com.drarodor.cloud2.activity.medicalwisdom.CreditPayActivity;
import com.drarodor.cloud2.activity.medicalwisdom.DoctorDepartmentActivity;
import com.drarodor.cloud2.activity.medicalwisdom.DoctorIntroduceActivity;
import com.drarodor.cloud2.activity.medicalwisdom.ExamSettlementInputActivity;
import com.drarodor.cloud2.activity.medicalwisdom.ExamSettlementListEdActivity;
import com.drarodor.cloud2.activity.medicalwisdom.ExamSettlementListXyActivity;
import com.drarodor.cloud2.activity.medicalwisdom.ExamSettlementRegisterTyActivity;
import com.drarodor.cloud2.activity.medicalwisdom.FreeDiagnosisActivity;
import com.drarodor.cloud2.activity.medicalwisdom.HospitalGuideActivity;
import com.drarodor.cloud2.activity.medicalwisdom.HospitalGuideTyActivity;
import com.drarodor.cloud2.activity.medicalwisdom.HospitalInformationActivity;
import com.drarodor.cloud2.activity.medicalwisdom.HospitalSericeActivity;
import com.drarodor.cloud2.activity.medicalwisdom.HospitalizationBillActivity;
import com.drarodor.cloud2.activity.medicalwisdom.HospitalizationBillListActivity;
import com.drarodor.cloud2.activity.medicalwisdom.HospitalizationInfoActivity;
import com.drarodor.cloud2.activity.medicalwisdom.HtwHealthRecordActivity;
import com.drarodor.cloud2.activity.medicalwisdom.IntelligenceTriageActivity;
import com.drarodor.cloud2.activity.medicalwisdom.InvoiceActivity;
import com.drarodor.cloud2.activity.medicalwisdom.JhMedicalCreditActivity;
import com.drarodor.cloud2.activity.medicalwisdom.MedicalCreditActivity;
import com.drarodor.cloud2.activity.medicalwisdom.MyCallNumberActivity;
import com.drarodor.cloud2.activity.medicalwisdom.MyRegisterSingleActivity;
import com.drarodor.cloud2.activity.medicalwisdom.PhysicalExaminationNoticeActivity;
import com.drarodor.cloud2.activity.medicalwisdom.PhysicalOrderListActivity;
import com.drarodor.cloud2.activity.multiregion.SelectDeptByAreaHosActivity;
import com.drarodor.cloud2.activity.personalcenter.LoginActivity;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.helper.DebugLogger;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.view.AlertDialogBuilder;

/**
 * Holds only the static routing method and keeps no fields, so each call decides from whatever
 * AppSettings and AppConfig report at that moment.
 */
public class FunctionRouter {
    /**
     * code must be non-null because every branch calls code.equals on it, and a code that matches
     * no branch does nothing. context and activityTitle are final because the anonymous click
     * listeners in the login prompts capture them. Those listeners run after this method has
     * returned, when the user taps confirm. activity is read only by the navigation branch. u and
     * openType are read only by the branches that use them.
     */
    public static void openFunction(String code, String state, String u, String openType, final String activityTitle,
                                    final Context context, Activity activity) {
        // Only debug builds log the incoming code, and the logger is created per call and not
        // kept.
        if (AppConfig.isDebug()) {
            DebugLogger debugLogger = new DebugLogger();
            debugLogger.log(code);
        }

        // 设置activity的title
        Bundle bundle = new Bundle();
        // The bundle stays empty when no title is given. Only the inpatient-bill and
        // outpatient-register branches attach it with putExtras; the others put the title directly
        // under their own extra key, so the key each branch uses has to stay as it is.
        if (activityTitle != null) {
            bundle.putString("activityTitle", activityTitle);
        }

        // Only the exact value "1" enters the native-screen chain. Null, empty or any other state
        // falls to the else block, where ANDROIDXT018 opens a different screen than it does here.
        if (StringUtils.isNotEmpty(state) && state.equals("1")) {
            // Needs no login. The target screen is chosen from configuration flags alone.
            if (code.equals("ANDROIDXT003")) {// 院区介绍
                // 多院区要选择院区并且非单一院区支持
                Intent intent;
                // Multi-region builds first open the hospital chooser, tagged with fromWhere
                // hospitalGuide. Otherwise the single-hospital flag picks between the two guide
                // screens, so exactly one of three screens opens.
                if (AppConfig.isMultiRegion()) {
                    intent = new Intent(context, ChooseHospitalActivity.class);
                    intent.putExtra("fromWhere", "hospitalGuide");
                } else {
                    if (AppConfig.isSingleHospital()) {
                        intent = new Intent(context, HospitalGuideActivity.class);
                    } else {
                        intent = new Intent(context, HospitalGuideTyActivity.class);
                    }
                }

                // Started without any title extra, unlike most other branches.
                context.startActivity(intent);

            } else if (code.equals("ANDROIDXT047")) {// 自助结账
                // 判断用户是否登录
                if (AppSettings.isLoggedIn()) {
                    // Logged-in users go straight to self checkout with the title under
                    // activityTitle. The else branch shows the login prompt that recurs throughout
                    // this method.
                    Intent intent = new Intent(context, CheckOutMainActivity.class);
                    intent.putExtra("activityTitle", activityTitle);
                    context.startActivity(intent);
                } else {
                    // LoginActivity opens only when the user taps the confirm button on the
                    // prompt; until then nothing is written or started. Each branch writes its own
                    // value under "0000", here 1028, before starting login, so the value is
                    // already stored when the login screen opens.
                    new AlertDialogBuilder(context).builder().setMessage("请登录！").setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppSettings.setString("0000", "1028");
                            Intent intent = new Intent(context, LoginActivity.class);
                            // The title is passed on under activityTitle here, while some other
                            // prompts use activityNextTitle and many pass no title at all.
                            intent.putExtra("activityTitle", activityTitle);
                            context.startActivity(intent);
                        }
                    }).show();
                }
            } else if (code.equals("ANDROIDXT055")) {// 诊疗记录
                // 判断用户是否登录
                if (AppSettings.isLoggedIn()) {
                    // Treatment records open directly when logged in; the matching login prompt
                    // writes 1032.
                    Intent intent = new Intent(context, FamdocRecordListActivity.class);
                    intent.putExtra("activityTitle", activityTitle);
                    context.startActivity(intent);
                } else {
                    new AlertDialogBuilder(context).builder().setMessage("请登录！").setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppSettings.setString("0000", "1032");
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.putExtra("activityTitle", activityTitle);
                            context.startActivity(intent);
                        }
                    }).show();
                }
            } else if (code.equals("ANDROIDXT052")) {
                // 判断用户是否登录
                if (AppSettings.isLoggedIn()) {
                    // This is the only chooser branch that also forwards the raw u under url,
                    // along with the title and fromWhere clinicCheckIn. The login prompt writes
                    // 1031.
                    Intent intent = new Intent(context, ChooseHospitalActivity.class);
                    intent.putExtra("activityTitle", activityTitle);
                    intent.putExtra("fromWhere", "clinicCheckIn");
                    intent.putExtra("url", u);
                    context.startActivity(intent);

                } else {
                    new AlertDialogBuilder(context).builder().setMessage("请登录！").setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppSettings.setString("0000", "1031");
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.putExtra("activityTitle", activityTitle);
                            context.startActivity(intent);
                        }
                    }).show();
                }
            } else if (code.equals("ANDROIDXT001")) {// 挂号预约
                // Appointment booking opens the hospital chooser with no extras and no login
                // check.
                context.startActivity(new Intent(context, ChooseHospitalActivity.class));
            } else if (code.equals("ANDROIDXT044")) {// 信用就医
                if (AppSettings.isLoggedIn()) {
                    // Opens without a title, and its login prompt writes 1027 and also passes no
                    // title on.
                    context.startActivity(new Intent(context, CreditPayActivity.class));
                } else {
                    new AlertDialogBuilder(context).builder().setMessage("请登录！").setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppSettings.setString("0000", "1027");
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                        }
                    }).show();
                }
            } else if (code.equals("ANDROIDXT002")) {// 智能导诊
                // Triage receives the configured base url rather than u, and the title under title
                // rather than activityTitle.
                Intent intent = new Intent(context, IntelligenceTriageActivity.class);
                intent.putExtra("url", AppConfig.getBaseUrl());
                intent.putExtra("title", activityTitle);
                context.startActivity(intent);
            } else if (code.equals("ANDROIDXT048")) {
                // 判断用户是否登录
                if (AppSettings.isLoggedIn()) {
                    // Opens the generic web screen with a url built from the base url and the
                    // stored patient profile, so the user must be logged in for name and idcard to
                    // be meaningful.
                    Intent intent = new Intent(context, CommenActivity.class);
                    String link_url = AppConfig.getBaseUrl();
                    String name = AppSettings.getString("name", "");
                    String idcard = AppSettings.getString("idcard", "");
                    // Appends fixed model=1 and hosId=0, then the stored name, a gender word and
                    // the age derived from the stored id card. A getGender result of "1" gives 男
                    // and any other result gives 女. For name A, gender code "1" and age 30 the
                    // suffix is &model=1&hosId=0&name=A&gender=男&age=30. The suffix starts with
                    // "&", so the base url is expected to already hold a query string.
                    link_url = link_url + "&model=1&hosId=0&name=" + name + "&gender="
                            + ("1".equals(IdCardUtils.getGender(idcard)) ? "男" : "女") + "&age="
                            + IdCardUtils.getAge(idcard);
                    LogUtils.logError(link_url);
                    // 跳转到浏览器界面
                    intent.putExtra("link_title", activityTitle);
                    // The web screen takes this page's title under link_title and the built
                    // address under url.
                    intent.putExtra("url", link_url);
                    context.startActivity(intent);
                } else {
                    new AlertDialogBuilder(context).builder().setMessage("请登录！").setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppSettings.setString("0000", "1029");
                            Intent intent = new Intent(context, LoginActivity.class);
                            // This prompt forwards the title under activityNextTitle and writes
                            // 1029.
                            intent.putExtra("activityNextTitle", activityTitle);
                            context.startActivity(intent);
                        }
                    }).show();
                }
            } else if (code.equals("ANDROIDXT004")) {// 就诊指南
                // Opens the information screen with type "20". ANDROIDXT018 under state "1" opens
                // the same screen with the same type, and ANDROIDXT025 uses type "59".
                Intent intent = new Intent(context, HospitalInformationActivity.class);
                intent.putExtra("type", "20");
                intent.putExtra("title", activityTitle);
                context.startActivity(intent);
            } else if (code.equals("ANDROIDXT042")) {// 检查预约
                // Check reservation opens without a login check or extras.
                context.startActivity(new Intent(context, CheckReserveActivity.class));
            } else if (code.equals("ANDROIDXT042")) {
                context.startActivity(new Intent(context, CheckReserveActivity.class));
            } else if (code.equals("ANDROIDXT018")) {// 就诊指南
                Intent intent = new Intent(context, HospitalInformationActivity.class);
                intent.putExtra("type", "20");
                intent.putExtra("title", activityTitle);
                context.startActivity(intent);
            } else if (code.equals("ANDROIDXT009")) {
                // 多分区
                if (AppConfig.isMultiRegion()) {
                    context.startActivity(new Intent(context, SelectDeptByAreaHosActivity.class));
                } else {
                    context.startActivity(new Intent(context, DoctorIntroduceActivity.class));
                }
            } else if (code.equals("ANDROIDXT021")) {
                // Department listing needs no login and carries no extras.
                context.startActivity(new Intent(context, DoctorDepartmentActivity.class));
            } else if (code.equals("ANDROIDXT010")) {
                if (AppSettings.isLoggedIn()) {
                    // The clinic report requires login; its prompt writes 1010 and passes no
                    // title.
                    context.startActivity(new Intent(context, ClinicReportActivity.class));
                } else {
                    new AlertDialogBuilder(context).builder().setMessage("请登录！").setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppSettings.setString("0000", "1010");
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                        }
                    }).show();
                }
            } else if (code.equals("ANDROIDXT005")) {// 医技检查缴费
                if (AppSettings.isLoggedIn()) {
                    // 是否显示医技检查
                    String registerModler = AppSettings.getUserString("CLINIC_MODE",
                            AppSettings.getString("hosId", ""), "");
                    String ifShow = AppSettings.getUserString("IF_MEDI_SHOW",
                            AppSettings.getString("hosId", ""), "");
                    Intent intent;
                    // The four-way choice works like this. IF_MEDI_SHOW equal to the SHOW code
                    // wins outright and opens the input screen. Otherwise CLINIC_MODE equal to the
                    // TY code opens the register screen, and equal to the XY code opens the Xy
                    // list. Anything else, including an empty or unset mode, opens the Ed list.
                    if (StringUtils.isNotEmpty(ifShow) && ifShow.equals(CloudConstants.ViewVisibility.SHOW.getCode())) {
                        intent = new Intent(context, ExamSettlementInputActivity.class);
                    } else {
                        // 按挂号模式选择页面
                        if (StringUtils.isNotEmpty(registerModler)
                                && registerModler.equals(CloudConstants.HospitalBranch.TY.getCode())) {
                            intent = new Intent(context, ExamSettlementRegisterTyActivity.class);
                        } else if (StringUtils.isNotEmpty(registerModler)
                                && registerModler.equals(CloudConstants.HospitalBranch.XY.getCode())) {
                            intent = new Intent(context, ExamSettlementListXyActivity.class);
                        } else {
                            intent = new Intent(context, ExamSettlementListEdActivity.class);
                        }
                    }
                    // The title is added after the choice, so every one of the four screens
                    // receives it under activityTitle.
                    intent.putExtra("activityTitle", activityTitle);
                    context.startActivity(intent);
                } else {
                    new AlertDialogBuilder(context).builder().setMessage("请登录！").setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This prompt writes 1014 and forwards the title as activityNextTitle.
                            AppSettings.setString("0000", "1014");
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.putExtra("activityNextTitle", activityTitle);
                            context.startActivity(intent);
                        }
                    }).show();
                }
            } else if (code.equals("ANDROIDXT006")) {
                // Shows only a not-enabled notice and starts no screen.
                DialogUtil.showOkDialog(context, "未开通");
            } else if (code.equals("ANDROIDXT007")) {// 住院资源
                // The inpatient-resources and hospital-service screens open without login or
                // extras.
                context.startActivity(new Intent(context, HospitalizationInfoActivity.class));
            } else if (code.equals("ANDROIDXT008")) {
                context.startActivity(new Intent(context, HospitalSericeActivity.class));
            } else if (code.equals("ANDROIDXT025")) {
                Intent intent = new Intent(context, HospitalInformationActivity.class);
                intent.putExtra("title", activityTitle);
                // Same information screen as the visit guide, but with type "59".
                intent.putExtra("type", "59");
                context.startActivity(intent);
            } else if (code.equals("ANDROIDXT028")) {// 新建体检预约
                if (AppSettings.isLoggedIn()) {
                    // New physical-exam booking opens a notice screen first; its login prompt
                    // writes 1019.
                    context.startActivity(new Intent(context, PhysicalExaminationNoticeActivity.class));
                } else {
                    new AlertDialogBuilder(context).builder().setMessage("请登录！").setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppSettings.setString("0000", "1019");
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                        }
                    }).show();
                }
            } else if (code.equals("ANDROIDXT029")) {// 预约列表
                if (AppSettings.isLoggedIn()) {
                    Intent intent = new Intent(context, PhysicalOrderListActivity.class);
                    // Tagged with fromWhere areaHome. The exam-report branch below also writes
                    // 1020 on login, so the two share that value.
                    intent.putExtra("fromWhere", "areaHome");
                    context.startActivity(intent);
                } else {
                    new AlertDialogBuilder(context).builder().setMessage("请登录！").setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppSettings.setString("0000", "1020");
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                        }
                    }).show();
                }
            } else if (code.equals("ANDROIDXT030")) {// 体检报告
                if (AppSettings.isLoggedIn()) {
                    Intent intent = new Intent(context, ChooseHospitalActivity.class);
                    // Exam reports go through the hospital chooser tagged physicalExamReport, so a
                    // hospital is picked before the report.
                    intent.putExtra("fromWhere", "physicalExamReport");
                    context.startActivity(intent);
                } else {
                    new AlertDialogBuilder(context).builder().setMessage("请登录！").setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppSettings.setString("0000", "1020");
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                        }
                    }).show();
                }
            } else if (code.equals("ANDROIDXT026")) {// 住院缴费
                if (AppSettings.isLoggedIn()) {
                    String hosId = AppSettings.getString("hosId", "");
                    // IF_HOS_SHOW is read for the current hosId. An empty or "0" value opens the
                    // single-bill screen with only the title bundle. Any other value, e.g. "1",
                    // opens the bill list and also passes hosId, the stored name and the id card.
                    String ifHosShow = AppSettings.getUserString("IF_HOS_SHOW", hosId, "");
                    if (TextUtils.isEmpty(ifHosShow) || ifHosShow.equals("0")) {
                        Intent intent = new Intent(context, HospitalizationBillActivity.class);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, HospitalizationBillListActivity.class);
                        intent.putExtra("hosId", hosId);
                        intent.putExtra("userName", AppSettings.getString("name", ""));
                        intent.putExtra("idCard", AppSettings.getString("idcard", ""));
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                } else {
                    new AlertDialogBuilder(context).builder().setMessage("请登录！").setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The inpatient-payment prompt writes 1015 and passes no title.
                            AppSettings.setString("0000", "1015");
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                        }
                    }).show();
                }
            } else if (code.equals("ANDROIDXT014")) {
                if (AppSettings.isLoggedIn()) {
                    Intent intent = new Intent(context, AreamReportActivity.class);
                    // The report screen gets the stored hospital name (empty when none is stored)
                    // together with the title.
                    intent.putExtra("hospitalName", AppSettings.getString("hosName", ""));
                    intent.putExtra("activityTitle", activityTitle);
                    context.startActivity(intent);
                } else {
                    new AlertDialogBuilder(context).builder().setMessage("请登录！").setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppSettings.setString("0000", "1005");
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.putExtra("activityNextTitle", activityTitle);
                            context.startActivity(intent);
                        }
                    }).show();
                }
            } else if (code.equals("ANDROIDXT013")) {// 门诊-挂号
                if (AppSettings.isLoggedIn()) {
                    // ANDROIDXT013 and ANDROIDXT024 behave identically: the same screen, the same
                    // title bundle and the same login value 1007.
                    Intent intent = new Intent(context, MyRegisterSingleActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else {
                    new AlertDialogBuilder(context).builder().setMessage("请登录！").setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppSettings.setString("0000", "1007");
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                        }
                    }).show();
                }
            } else if (code.equals("ANDROIDXT024")) {
                if (AppSettings.isLoggedIn()) {
                    Intent intent = new Intent(context, MyRegisterSingleActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else {
                    new AlertDialogBuilder(context).builder().setMessage("请登录！").setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppSettings.setString("0000", "1007");
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                        }
                    }).show();
                }
            } else if (code.equals("ANDROIDXT012")) { // 我的叫号
                if (AppSettings.isLoggedIn()) {
                    // 多分区
                    if (AppConfig.isMultiRegion()) {
                        // On multi-region builds that require a hospital archive, a user without a
                        // stored patientId only gets a notice asking them to register at the
                        // hospital. The chooser opens only when an archive exists or none is
                        // required.
                        if (AppConfig.isRequireArchive() && StringUtils.isEmpty(AppSettings.getString("patientId", ""))) {
                            DialogUtil.showOkDialog(context, "您还未在医院建档，请去医院窗口建档！");
                        } else {
                            Intent intent = new Intent(context, ChooseHospitalActivity.class);
                            intent.putExtra("fromWhere", "queuingNumber");
                            intent.putExtra("activityNextTitle", activityTitle);
                            context.startActivity(intent);
                        }
                    } else {// 单分区
                        // Single-region builds skip the chooser and open the call-number screen
                        // with the title under activityTitle.
                        Intent intent = new Intent(context, MyCallNumberActivity.class);
                        intent.putExtra("activityTitle", activityTitle);
                        context.startActivity(intent);
                    }
                } else {
                    new AlertDialogBuilder(context).builder().setMessage("请登录！").setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This prompt writes 1009 and forwards the title as activityNextTitle.
                            AppSettings.setString("0000", "1009");
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.putExtra("activityNextTitle", activityTitle);
                            context.startActivity(intent);
                        }
                    }).show();
                }
            } else if (code.equals("ANDROIDXT015")) {// 就诊中心
                // 就诊中心
                if (AppSettings.isLoggedIn()) {
                    // The visit centre is reached through the hospital chooser tagged visitCenter;
                    // its login prompt writes 1016.
                    Intent intent = new Intent(context, ChooseHospitalActivity.class);
                    intent.putExtra("fromWhere", "visitCenter");
                    context.startActivity(intent);
                } else {
                    new AlertDialogBuilder(context).builder().setMessage("请登录！").setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppSettings.setString("0000", "1016");
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                        }
                    }).show();
                }
            } else if (code.equals("欠费缴费")) {
                // 不做处理
            } else if (code.equals("ANDROIDXT031")) {// 医生服务
                // 医生服务
                if (AppSettings.isLoggedIn()) {
                    // When logged in, this only calls ImHelper.getInstance().onActivityPause with
                    // the context and starts no screen itself.
                    ImHelper.getInstance().onActivityPause(context);
                } else {
                    new AlertDialogBuilder(context).builder().setMessage("请登录！").setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppSettings.setString("0000", "1012");
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                        }
                    }).show();
                }
            } else if (code.equals("ANDROIDXT036")) {// 信用就医
                // The mode is read before the login check, and with default "0", so the login
                // prompt's listener can capture it. That capture compiles only because the
                // variable is never reassigned.
                String creditMedicalMode = AppSettings.getUserString("CREDIT_MEDICAL_MODE",
                        AppSettings.getString("hosId", ""), "0");
                // 判断用户是否登录
                if (AppSettings.isLoggedIn()) {
                    // Mode "2" opens the Jh credit screen and mode "1" opens the standard one.
                    if ("2".equals(creditMedicalMode)) {
                        context.startActivity(new Intent(context, JhMedicalCreditActivity.class));
                    } else if ("1".equals(creditMedicalMode)) {
                        context.startActivity(new Intent(context, MedicalCreditActivity.class));
                    } else {
                        // Any other mode, including the default "0" when nothing is stored, opens
                        // nothing. The return just ends the method early.
                        return;
                    }
                } else {
                    new AlertDialogBuilder(context).builder().setMessage("请登录！").setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The value written depends on the same mode: 1023 for "2" and 1021
                            // for "1". For any other mode nothing is written under "0000", but
                            // login still opens.
                            if ("2".equals(creditMedicalMode)) {
                                AppSettings.setString("0000", "1023");
                            } else if ("1".equals(creditMedicalMode)) {
                                AppSettings.setString("0000", "1021");
                            }
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                        }
                    }).show();
                }
            } else if (code.equals("ANDROIDXT037")) {// 导航服务
                // This is the only branch that uses the activity parameter instead of context. The
                // number is passed through to MapNavigationHelper unchanged.
                MapNavigationHelper.getInstance().startDefaultNavigation(activity, 107);
            }
        } else {
            // One Intent is shared by the web-side branches, and each branch sets its target class
            // before starting it. Login prompts build their own Intent instead.
            Intent intent = new Intent();

            // Free diagnosis needs no login. It receives the title and u unchanged under
            // link_title and link_url.
            if (code.equals("ANDROIDXT018")) {
                // 自由诊
                intent.setClass(context, FreeDiagnosisActivity.class);
                intent.putExtra("link_title", activityTitle);
                intent.putExtra("link_url", u);
                context.startActivity(intent);
            } else if (code.equals("ANDROIDXT049")) {
                // 开电子发票
                if (AppSettings.isLoggedIn()) {
                    // An empty or null u shows a short toast and opens nothing, even for a
                    // logged-in user.
                    if (!TextUtils.isEmpty(u)) {
                        intent.setClass(context, InvoiceActivity.class);
                        intent.putExtra("link_title", activityTitle);
                        // Always appends "?", so u is expected to carry no query string. With
                        // stored sysCode S, idcard I, psnId P and patientId M the result is
                        // u?sysCode=S&searcherIdCard=I&psnId=P&joinType=1&searcherMedicalNo=M, and
                        // values that are not stored become empty strings.
                        String url = u + "?sysCode=" + AppSettings.getString("sysCode", "") + "&searcherIdCard="
                                + AppSettings.getString("idcard", "") + "&psnId="
                                + AppSettings.getString("psnId", "") + "&joinType=1&searcherMedicalNo="
                                + AppSettings.getString("patientId", "");
                        intent.putExtra("url", url);
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, "url参数不能为空", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    new AlertDialogBuilder(context).builder().setMessage("请登录！").setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppSettings.setString("0000", "1012");
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                        }
                    }).show();
                }
            } else if (code.equals("ANDROIDXT038")) {
                //家庭医生服务
                if (AppConfig.isFamDocEnabled()) {
                    // With family-doctor support enabled, the native main screen opens after
                    // login. Otherwise the generic web screen opens u with a token.
                    if (AppSettings.isLoggedIn()) {
                        intent.setClass(context, FamDocMainActivity.class);
                        context.startActivity(intent);
                    } else {
                        new AlertDialogBuilder(context).builder().setMessage("请登录！").setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppSettings.setString("0000", "1012");
                                Intent intent = new Intent(context, LoginActivity.class);
                                context.startActivity(intent);
                            }
                        }).show();
                    }
                } else {
                    intent.setClass(context, CommenActivity.class);
                    if (AppSettings.isLoggedIn()) {
                        intent.putExtra("title", activityTitle);
                        // Joins the token with "&" when u already has a query string and with "?"
                        // when it does not. For u = page?a=1 this gives page?a=1&token=T, for u =
                        // page it gives page?token=T, and an empty u gives just ?token=T.
                        String url = !TextUtils.isEmpty(u) && u.contains("?") ? (u + "&token=" + CryptoUtils.getToken())
                                : (u + "?token=" + CryptoUtils.getToken());
                        intent.putExtra("url", url);
                        context.startActivity(intent);
                    } else {
                        new AlertDialogBuilder(context).builder().setMessage("请登录！").setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Every web-side login prompt writes the same value 1012, as do
                                // the ANDROIDXT031 and ANDROIDXT049 prompts.
                                AppSettings.setString("0000", "1012");
                                Intent intent = new Intent(context, LoginActivity.class);
                                context.startActivity(intent);
                            }
                        }).show();
                    }
                }
            } else {
                // Only ANDROIDXT040 with family-doctor support opens the health-record screen.
                // Every other unmatched code opens the generic web screen, so any new code lands
                // here by default.
                if (AppConfig.isFamDocEnabled() && ("ANDROIDXT040".equals(code))) {
                    intent.setClass(context, HtwHealthRecordActivity.class);
                } else {
                    intent.setClass(context, CommenActivity.class);
                }

                // openType "0" marks pages that need login: they get the title and a token-bearing
                // url built with the same "?" or "&" rule as above. Any other openType, including
                // null or empty, opens u as is without login.
                if (StringUtils.isNotEmpty(openType) && openType.equals("0")) {
                    // 登录后才能查看
                    if (AppSettings.isLoggedIn()) {
                        intent.putExtra("title", activityTitle);
                        String url = !TextUtils.isEmpty(u) && u.contains("?") ? (u + "&token=" + CryptoUtils.getToken())
                                : (u + "?token=" + CryptoUtils.getToken());
                        intent.putExtra("url", url);
                        context.startActivity(intent);
                    } else {
                        new AlertDialogBuilder(context).builder().setMessage("请登录！").setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppSettings.setString("0000", "1012");
                                Intent intent = new Intent(context, LoginActivity.class);
                                context.startActivity(intent);
                            }
                        }).show();
                    }
                } else {
                    // 登录前便可以查看
                    intent.putExtra("url", u);
                    // Pages that need no login get u unchanged, with no token, and the title under
                    // title.
                    intent.putExtra("title", activityTitle);
                    context.startActivity(intent);
                }
            }

        }
    }
}
