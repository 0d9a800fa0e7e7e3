package com.drarodor.cloud2.activity.medicalwisdom;

/**
 * Schedule of a doctor at the 301 hospital (AppConfig.is301Hospital): the same screen as
 * DoctorSchemeAndMemo, reached from YuyueNoticeActivity, SearchDocFragment and DoctorScheduleAdapter2.
 */
public class DoctorSchemeAndMemoOf301 extends DoctorSchemeAndMemo {
}
