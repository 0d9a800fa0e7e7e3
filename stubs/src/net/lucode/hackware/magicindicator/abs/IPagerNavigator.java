// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served by any registry), a small working
// one: what a MagicIndicator shows, told of the pager's scrolling.
package net.lucode.hackware.magicindicator.abs;

/**
 * This stub lacks the library's onDetachFromMagicIndicator and notifyDataSetChanged.
 */
public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onAttachToMagicIndicator();
}
