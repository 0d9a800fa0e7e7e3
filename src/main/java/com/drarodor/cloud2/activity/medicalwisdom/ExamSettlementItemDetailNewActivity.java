package com.drarodor.cloud2.activity.medicalwisdom;

/**
 * Items of a clinic bill in the QR-only mode (AppConfig.isQrOnlyMode; "activityTitle",
 * "examSettlementItemDetail"): the item list of ExamSettlementItemDetailActivity, whose code
 * dialog draws a QR or a bar code by the hospital's setting.
 */
public class ExamSettlementItemDetailNewActivity extends ExamSettlementItemDetailActivity {
}
