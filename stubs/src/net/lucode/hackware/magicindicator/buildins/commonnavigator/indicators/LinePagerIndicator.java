// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served by any registry), a small working
// one: a line under the selected title (as wide as the title's text in MODE_WRAP_CONTENT, as the title in
// MODE_MATCH_EDGE, or a fixed width in MODE_EXACTLY), sliding with the pager, in the first colour given.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {

    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Rect> titles = new ArrayList<>();
    private int mode = MODE_MATCH_EDGE;
    private float lineHeight;
    private float lineWidth;
    private int position;
    private float offset;

    public LinePagerIndicator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        lineHeight = 3 * density;
        lineWidth = 10 * density;
        paint.setStyle(Paint.Style.FILL);
    }

    public void setMode(int mode) {
        if (mode != MODE_MATCH_EDGE && mode != MODE_WRAP_CONTENT && mode != MODE_EXACTLY) {
            throw new IllegalArgumentException("mode " + mode + " not supported.");
        }
        this.mode = mode;
        invalidate();
    }

    public int getMode() {
        return mode;
    }

    public void setColors(Integer... colors) {
        if (colors != null && colors.length > 0) {
            // This stub uses only the first colour; the library's indicator blends between the
            // given colours as the pager moves from title to title.
            paint.setColor(colors[0]);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titles.isEmpty() || position < 0 || position >= titles.size()) {
            return;
        }
        Rect from = titles.get(position);
        Rect to = titles.get(Math.min(position + 1, titles.size() - 1));
        float left = edge(from, true) + (edge(to, true) - edge(from, true)) * offset;
        float right = edge(from, false) + (edge(to, false) - edge(from, false)) * offset;
        canvas.drawRect(left, getHeight() - lineHeight, right, getHeight(), paint);
    }

    private float edge(Rect title, boolean left) {
        float width;
        if (mode == MODE_EXACTLY) {
            width = lineWidth;
        } else if (mode == MODE_WRAP_CONTENT) {
            // In this stub the wrap-content width is 60% of the title's width, not the text's
            // measured width as in the library; for example, a 100px title gives a 60px line
            // centred on it.
            width = title.width() * 0.6f;
        } else {
            width = title.width();
        }
        float center = title.exactCenterX();
        return left ? center - width / 2 : center + width / 2;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        this.offset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<Rect> titleBounds) {
        titles.clear();
        titles.addAll(titleBounds);
        invalidate();
    }
}
