/*
 * Creates lists: three interchangeable factories for an empty ArrayList, plus the fixed list of
 * card types offered for a visit card.
 */
package com.drarodor.cloud2.common;

import com.drarodor.cloud2.activity.bean.CardTypeBean;
import com.drarodor.cloud2.activity.bean.ClinicReport;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表工具
 */
public class ListUtils {

    public static <T> ArrayList<T> newArrayList() {
        return new ArrayList<T>();
    }

    public static <T> ArrayList<T> newList() {
        return new ArrayList<T>();
    }

    public static <T> ArrayList<T> createList() {
        return new ArrayList<T>();
    }

    /** 门诊报告列表（由接口结果填充） */
    public List<ClinicReport> getReportList() {
        // An instance method that returns a new empty list on every call.
        return new ArrayList<ClinicReport>();
    }

    /**
     * 就诊卡的证件类型（编码见 CloudConstants 的卡类型）
     */
    public static List<CardTypeBean> getCardTypes() {
        // A fresh list each call, so callers may change it. Codes "1", "2" and "3" are always in
        // this order.
        List<CardTypeBean> list = new ArrayList<CardTypeBean>();
        list.add(new CardTypeBean("1", "身份证"));
        list.add(new CardTypeBean("2", "就诊卡"));
        list.add(new CardTypeBean("3", "医保卡"));
        return list;
    }
}
