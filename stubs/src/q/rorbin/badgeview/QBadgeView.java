// Stand-in for BadgeView (q.rorbin.badgeview, not served by any registry), a small working one:
// a view laid over its target (which is put in a frame with it, in the target's place) that draws a red round
// badge with the number at the chosen corner; 0 hides it, a negative number shows a dot, and above 99 it shows
// "99+" unless in exact mode.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class QBadgeView extends View implements Badge {

    /**
     * This stub draws no shadow until setShowShadow(true), where the library's badge shows one by
     * default.
     */
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int number;
    private int gravity = Gravity.END | Gravity.TOP;
    private boolean exactMode;
    private View target;

    public QBadgeView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        badgePaint.setColor(0xFFE84E40);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(11 * density);
    }

    @Override
    public Badge setBadgeNumber(int number) {
        this.number = number;
        invalidate();
        return this;
    }

    @Override
    public int getBadgeNumber() {
        return number;
    }

    public String getBadgeText() {
        if (number <= 0) {
            return number == 0 ? null : "";
        }
        return !exactMode && number > 99 ? "99+" : String.valueOf(number);
    }

    @Override
    public Badge bindTarget(View target) {
        if (target == null || target == this.target) {
            return this;
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        this.target = target;
        ViewGroup parent = (ViewGroup) target.getParent();
        // In this stub a target with no parent is only remembered and the badge never shows; the
        // library's bindTarget throws IllegalStateException for it instead.
        if (parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout container = new FrameLayout(getContext());
            parent.addView(container, index, params);
            container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return this;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        textPaint.setTextSize(isSpValue
                ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics())
                : size);
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
        return this;
    }

    @Override
    public Badge setShowShadow(boolean showShadow) {
        if (showShadow) {
            badgePaint.setShadowLayer(density, 0, density, 0x33000000);
        } else {
            badgePaint.clearShadowLayer();
        }
        invalidate();
        return this;
    }

    @Override
    public Badge setExactMode(boolean exactMode) {
        this.exactMode = exactMode;
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = getBadgeText();
        if (text == null) {
            return;
        }
        float padding = 4 * density;
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float textHeight = metrics.descent - metrics.ascent;
        float height = text.isEmpty() ? 8 * density : textHeight + padding;
        float width = text.isEmpty() ? height : Math.max(height, textPaint.measureText(text) + 2 * padding);
        int horizontal = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        float left = horizontal == Gravity.LEFT ? 0 : horizontal == Gravity.CENTER_HORIZONTAL
                ? (getWidth() - width) / 2 : getWidth() - width;
        float top = vertical == Gravity.BOTTOM ? getHeight() - height : vertical == Gravity.CENTER_VERTICAL
                ? (getHeight() - height) / 2 : 0;
        RectF badge = new RectF(left, top, left + width, top + height);
        canvas.drawRoundRect(badge, height / 2, height / 2, badgePaint);
        if (!text.isEmpty()) {
            canvas.drawText(text, badge.centerX(), badge.centerY() - (metrics.ascent + metrics.descent) / 2, textPaint);
        }
    }
}
