// Stand-in for BadgeView (q.rorbin.badgeview, not served by any registry), a small working one:
// a badge with a number, bound to a view.
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {
    Badge setBadgeNumber(int number);

    int getBadgeNumber();

    Badge bindTarget(View target);

    Badge setBadgeTextSize(float size, boolean isSpValue);

    Badge setBadgeGravity(int gravity);

    Badge setShowShadow(boolean showShadow);

    Badge setExactMode(boolean exactMode);
}
