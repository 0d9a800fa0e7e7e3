// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served by any registry), a small working
// one: gives a CommonNavigator its titles and its indicator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

/**
 * This stub lacks the library adapter's data-set observer registration and notifyDataSetChanged.
 */
public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);
}
