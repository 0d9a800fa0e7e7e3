// Stand-in for FloatingGroupExpandableListView (com.diegocarloslima.fgelv, not served by any registry), a small
// working one: an ExpandableListView that, while an expanded group's children scroll past the top, draws that
// group's row pinned at the top (pushed up by the next group's row); a tap on the pinned row folds the group.
package com.diegocarloslima.fgelv.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

public class FloatingGroupExpandableListView extends ExpandableListView {

    private WrapperExpandableListAdapter adapter;
    private View floatingView;
    private int floatingGroup = -1;
    private int floatingOffset;

    public FloatingGroupExpandableListView(Context context) {
        super(context);
    }

    public FloatingGroupExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingGroupExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A plain ExpandableListAdapter passed to the inherited setAdapter goes straight to
     * ExpandableListView in this stub and leaves adapter null, so no group ever floats; the
     * library instead rejects any adapter that is not a WrapperExpandableListAdapter.
     */
    public void setAdapter(WrapperExpandableListAdapter adapter) {
        this.adapter = adapter;
        super.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        updateFloatingView();
        if (floatingView != null) {
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop() + floatingOffset);
            floatingView.draw(canvas);
            canvas.restore();
        }
    }

    private void updateFloatingView() {
        floatingGroup = -1;
        if (adapter == null || getChildCount() == 0) {
            return;
        }
        int first = getFirstVisiblePosition();
        long packed = getExpandableListPosition(first);
        int group = getPackedPositionGroup(packed);
        if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_NULL || group < 0 || !isGroupExpanded(group)) {
            return;
        }
        if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_GROUP && getChildAt(0).getTop() >= getPaddingTop()) {
            return;
        }
        floatingView = adapter.getGroupView(group, true, floatingView, this);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        floatingView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        floatingView.layout(0, 0, width, floatingView.getMeasuredHeight());
        floatingGroup = group;
        floatingOffset = 0;
        int nextGroupPosition = getFlatListPosition(getPackedPositionForGroup(group + 1));
        int nextIndex = nextGroupPosition - first;
        if (group + 1 < adapter.getGroupCount() && nextIndex >= 0 && nextIndex < getChildCount()) {
            int nextTop = getChildAt(nextIndex).getTop() - getPaddingTop();
            if (nextTop < floatingView.getMeasuredHeight()) {
                floatingOffset = nextTop - floatingView.getMeasuredHeight();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return isOnFloatingView(event) || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isOnFloatingView(event)) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                int group = floatingGroup;
                collapseGroup(group);
                setSelectedGroup(group);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    private boolean isOnFloatingView(MotionEvent event) {
        return floatingGroup >= 0 && floatingView != null
                && event.getY() >= getPaddingTop() + floatingOffset
                && event.getY() < getPaddingTop() + floatingOffset + floatingView.getHeight();
    }
}
