/*
 * Bundles a priority type and a navigation module for the FMRouteSetting overload of analyzeNavi;
 * the no-argument constructor picks ROUTE_PT_DEFAULT and MODULE_SHORTEST.
 */
package com.norbetor.android.analysis.navi;

/**
 * 该类用于设置导航类型及导航模式。
 */
public class FMRouteSetting {
    private FMNaviAnalyser.FMNaviModule module;
    private int priorityType;

    public FMRouteSetting() {
        this(FMNaviAnalyser.FMRoutePriorityType.ROUTE_PT_DEFAULT, FMNaviAnalyser.FMNaviModule.MODULE_SHORTEST);
    }

    /**
     * priorityType is not range-checked here and reaches the native calculation unchanged.
     */
    public FMRouteSetting(int priorityType, FMNaviAnalyser.FMNaviModule module) {
        this.module = module;
        this.priorityType = priorityType;
    }

    /**
     * 获取导航模块
     *
     * @return 导航模块
     * @see FMNaviAnalyser.FMNaviModule
     */
    public FMNaviAnalyser.FMNaviModule getModule() {
        return module;
    }

    /**
     * 获取路径设置优先的移动方式
     *
     * @return 移动方式
     * @see com.norbetor.android.analysis.navi.FMNaviAnalyser.FMRoutePriorityType
     */
    public int getPriorityType() {
        return priorityType;
    }
}
