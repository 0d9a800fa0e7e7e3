/*
 * Picks the target screens of the registration flow. The doctor-detail class depends on
 * AppConfig.isScheduleStyle2Enabled(), which is read on every call, and both the hospital and the
 * doctor intents use that class. The schedule class is fixed, and its three builders return the
 * same plain intent, so the caller adds any extras.
 */
package com.drarodor.cloud2.helper;

import android.content.Context;
import android.content.Intent;

import com.drarodor.cloud2.activity.medicalwisdom.DoctorSchemeAndMemo;
import com.drarodor.cloud2.activity.medicalwisdom.DoctorSchemeAndMemoOfType2;
import com.drarodor.cloud2.activity.medicalwisdom.FutureScheduleGroupByDoctorIdActivity;
import com.drarodor.cloud2.config.AppConfig;

/**
 * 挂号流程的下一屏：选好科室后到按医生分组的排班，选好医生后到医生详情（两种风格之一）
 */
public class ActivityNavigator {

    /** 医生详情页：排班风格二时用 DoctorSchemeAndMemoOfType2 */
    public static Class<?> getDefaultActivityClass() {
        return AppConfig.isScheduleStyle2Enabled() ? DoctorSchemeAndMemoOfType2.class : DoctorSchemeAndMemo.class;
    }

    /**
     * Returns the same class as getDefaultActivityClass, so it follows the style setting too.
     */
    public static Class<?> getHospitalClass() {
        return getDefaultActivityClass();
    }

    public static Intent buildHospitalIntent(Context context) {
        return new Intent(context, getDefaultActivityClass());
    }

    public static Intent getDoctorIntent(Context context) {
        return new Intent(context, getDefaultActivityClass());
    }

    /** 科室的排班（按医生分组），挂号类型由 functionCode 给出 */
    public static Class<?> getSignClass() {
        return FutureScheduleGroupByDoctorIdActivity.class;
    }

    /**
     * createIntent, createRegistrationIntent and createNextIntent are interchangeable.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, getSignClass());
    }

    public static Intent createRegistrationIntent(Context context) {
        return new Intent(context, getSignClass());
    }

    public static Intent createNextIntent(Context context) {
        return new Intent(context, getSignClass());
    }
}
