// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served by any registry), a small working
// one: what a CommonNavigator draws under its titles; it is told where each title sits.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

/**
 * In this stub titles arrive as a list of Rect, where the library's onPositionDataProvide takes a
 * list of PositionData.
 */
public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** The content bounds of each title, in the navigator's coordinates. */
    void onPositionDataProvide(List<Rect> titleBounds);
}
