// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served by any registry), a small working
// one: a text title whose colour moves between its normal and selected colours as the pager scrolls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;

/**
 * Selection still snaps the colour through the inherited onSelected and onDeselected, which the
 * library's class overrides to do nothing.
 */
public class ColorTransitionPagerTitleView extends SimplePagerTitleView {

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        setTextColor(blend(mSelectedColor, mNormalColor, leavePercent));
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextColor(blend(mNormalColor, mSelectedColor, enterPercent));
    }

    private static int blend(int from, int to, float fraction) {
        int a = channel(from >>> 24, to >>> 24, fraction);
        int r = channel((from >> 16) & 0xff, (to >> 16) & 0xff, fraction);
        int g = channel((from >> 8) & 0xff, (to >> 8) & 0xff, fraction);
        int b = channel(from & 0xff, to & 0xff, fraction);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static int channel(int from, int to, float fraction) {
        return Math.round(from + (to - from) * fraction);
    }
}
