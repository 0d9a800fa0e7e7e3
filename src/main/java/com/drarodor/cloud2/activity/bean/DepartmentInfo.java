/*
 * Describes one department, with its HIS and standard codes, parent, pinyin initials and full
 * pinyin. The static getInstance keeps one object per id in a shared map, so repeated calls with
 * the same id return the same object for callers to fill in. compareTo orders departments by name.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 科室详细信息
 */

public class DepartmentInfo implements Serializable, Comparable {
    private static final long serialVersionUID = 1L;
    /**
     * Holds the object most recently created by getInstance; static fields such as this one and
     * the map are not part of the serialized form.
     */
    private static DepartmentInfo item = null;
    /**
     * Entries are only ever added, so each id requested stays in memory as long as the class is
     * loaded.
     */
    private static Map<Integer, DepartmentInfo> map = new HashMap<Integer, DepartmentInfo>();
    private Integer id;
    private String deptName;   // 科室名称
    private Integer deptState;    //状态
    private String deptHisCode;       //科室his代码
    private String deptParent;    //科室父节点
    private String deptStandardCode;   //科室标准编码
    private String jpin;    // 汉字拼音首字母
    private String qpin;    //汉字全拼

    //科室是否包含医生，F无医生，T有医生,只有有专家门诊才需要判断
    private String mdtFlag;

    public String getMdtFlag() {
        return mdtFlag;
    }

    public void setMdtFlag(String mdtFlag) {
        this.mdtFlag = mdtFlag;
    }

    /**
     * Synchronized so two threads asking for the same new id cannot each create and store a
     * separate object; for example, getInstance(7) called twice returns one object whose id is 7.
     */
    public synchronized static DepartmentInfo getInstance(Integer id) {
        if (map.containsKey(id)) {
            return map.get(id);
        } else {
            item = new DepartmentInfo();
            item.setId(id);
            map.put(id, item);
            return item;
        }
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public Integer getDeptState() {
        return deptState;
    }

    public void setDeptState(Integer deptState) {
        this.deptState = deptState;
    }

    public String getDeptHisCode() {
        return deptHisCode;
    }

    public void setDeptHisCode(String deptHisCode) {
        this.deptHisCode = deptHisCode;
    }

    public String getDeptParent() {
        return deptParent;
    }

    public void setDeptParent(String deptParent) {
        this.deptParent = deptParent;
    }

    public String getDeptStandardCode() {
        return deptStandardCode;
    }

    public void setDeptStandardCode(String deptStandardCode) {
        this.deptStandardCode = deptStandardCode;
    }

    public String getJpin() {
        return jpin;
    }

    public void setJpin(String jpin) {
        this.jpin = jpin;
    }

    public String getQpin() {
        return qpin;
    }

    public void setQpin(String qpin) {
        this.qpin = qpin;
    }


    @Override
    public int compareTo(Object o) {
        // Anything that is not a DepartmentInfo, null included, sorts as -1. For two departments
        // the result is the String order of deptName, so this object's deptName must not be null.
        if (o instanceof DepartmentInfo) {
            if (o == null)
                return -1;
            else
                return this.getDeptName().compareTo(((DepartmentInfo) o).getDeptName());
        } else
            return -1;

    }
}
