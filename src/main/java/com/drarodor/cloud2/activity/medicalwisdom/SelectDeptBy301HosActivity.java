package com.drarodor.cloud2.activity.medicalwisdom;

/**
 * Department choice of the 301 hospital (AppConfig.is301Hospital): the same screen as
 * SelectDeptBySingleHosActivity (100505), reached from YuyueNoticeActivity.
 */
public class SelectDeptBy301HosActivity extends SelectDeptBySingleHosActivity {
}
