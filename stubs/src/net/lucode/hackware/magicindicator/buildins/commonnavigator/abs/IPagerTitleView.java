// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served by any registry), a small working
// one: a title of a CommonNavigator, told when its page is selected or left.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** The pager moves away from this title's page; fraction runs 0..1. */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /** The pager moves towards this title's page; fraction runs 0..1. */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
