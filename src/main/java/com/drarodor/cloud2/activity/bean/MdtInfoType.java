/*
 * Integer codes for team intro, leader and member entries; MdtMemInfo.getMdtInfoType returns the
 * latter two.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 查看mdt团队信息：类型
 */
public class MdtInfoType
{   //团队介绍
    public static final int teamIntroduce=1;
    //负责人
    public static final int leaderIntroduce=2;
    //成员
    public static final int memberIntroduce=3;

}
