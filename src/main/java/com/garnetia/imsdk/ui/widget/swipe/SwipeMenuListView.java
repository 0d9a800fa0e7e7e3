/*
 * Extends XListView so each adapter row is wrapped in a RowLayout: the adapter's view sits on top
 * of a hidden strip of buttons, which the menu creator fills once per row. onInterceptTouchEvent
 * records the down point and the row under it, and closes a menu open on any other row.
 * onTouchEvent turns a mostly horizontal drag past the touch slop into a left shift of the
 * content, then snaps the row open or shut on release. One row at a time is kept as openRow. A
 * button tap closes it and reports the row position, menu and button index.
 */
package com.garnetia.imsdk.ui.widget.swipe;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.garnetia.imsdk.ui.widget.xlistview.XListView;

/**
 * A list (with XListView's load-more, when enabled) whose rows, swiped to the left, show the buttons the menu creator gives them; a tap on a
 * button tells the menu-item listener which row and which button.
 */
public class SwipeMenuListView extends XListView {

    /** Told the row position, its menu and the button index; the answer is not used. */
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /** Told when a row starts and ends a swipe. */
    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private OnSwipeListener swipeListener;

    /**
     * Pixels a finger must move before a drag counts as a swipe, from the system's scaled touch
     * slop.
     */
    private final int touchSlop;
    /**
     * With downY, the point of the last ACTION_DOWN; every later move is measured from it, so dx
     * is the whole drag, not a per-event step.
     */
    private float downX;
    private float downY;
    /**
     * True from the move that passes the slop until release; while true, moves are consumed here
     * instead of scrolling the list.
     */
    private boolean swiping;
    /**
     * The row under the last down, or null when it landed on a header, footer or empty space.
     */
    private RowLayout touchRow;
    /**
     * Set only when a release leaves a row open; smoothCloseMenu clears it.
     */
    private RowLayout openRow;

    public SwipeMenuListView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Row 0 is the adapter's first row: no pull-to-refresh header. */
    @Override
    protected boolean hasRefreshHeader() {
        // XListView calls this from its constructor, so it must answer without this class's
        // fields, which are not set yet.
        return false;
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.swipeListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Every row view the list sees becomes a RowLayout; null is passed through unwrapped.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /** Closes the open row's menu, if any. */
    public void smoothCloseMenu() {
        if (openRow != null) {
            openRow.close();
            openRow = null;
        }
    }

    private RowLayout rowAt(float x, float y) {
        // pointToPosition gives a list position and subtracting the first visible position gives
        // the child index; e.g. position 12 with 9 first visible is child 3. Header and footer
        // children are not RowLayouts, so they yield null.
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof RowLayout ? (RowLayout) child : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            touchRow = rowAt(ev.getX(), ev.getY());
            // A new touch anywhere except on the open row closes that row, even when the touch
            // hits no row.
            if (openRow != null && openRow != touchRow) {
                smoothCloseMenu();
            }
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && touchRow != null && touchRow.hasMenu()) {
            // The gesture is taken from the children only on a row with buttons, and only for a
            // drag past the slop that is more horizontal than vertical; e.g. dx -30, dy 10 with
            // slop 16 qualifies. Vertical drags stay with the list.
            float dx = ev.getX() - downX;
            if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                // Returning true routes the rest of the gesture to onTouchEvent and sends the
                // children a cancel.
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only touches that began on a row with buttons are handled here; all others go straight
        // to XListView.
        if (touchRow != null && touchRow.hasMenu()) {
            float dx = ev.getX() - downX;
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // The same test as in the intercept is repeated because moves can reach this
                    // method directly when no child took the down.
                    if (!swiping && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                        swiping = true;
                        if (swipeListener != null) {
                            swipeListener.onSwipeStart(touchRow.position);
                        }
                    }
                    if (swiping) {
                        // On an open row the offset starts from -menuWidth, so dragging right
                        // shrinks it; e.g. a 200-pixel menu, open, with dx +50 gives -150. offset
                        // clamps the result.
                        touchRow.offset(touchRow.isOpen() ? -touchRow.menuWidth() + dx : dx);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (swiping) {
                        swiping = false;
                        // The row snaps open once the content has moved left past half the menu:
                        // with 200 pixels, -120 opens and -80 closes.
                        if (-touchRow.currentOffset() > touchRow.menuWidth() / 2) {
                            touchRow.open();
                            openRow = touchRow;
                        } else {
                            touchRow.close();
                        }
                        if (swipeListener != null) {
                            swipeListener.onSwipeEnd(touchRow.position);
                        }
                        // A cancel copy makes the list drop its own press and scroll tracking, so
                        // the swipe fires no item click; the copy comes from MotionEvent's pool
                        // and is recycled.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void menuItemClicked(RowLayout row, int index) {
        // The row position reported is the one it was last bound to in getView.
        smoothCloseMenu();
        if (menuItemClickListener != null) {
            menuItemClickListener.onMenuItemClick(row.position, row.menu, index);
        }
    }

    /** One row: the adapter's view with the menu buttons behind its right edge. */
    private class RowLayout extends FrameLayout {
        /**
         * Holds the adapter's row view; moving it left uncovers menuView beneath.
         */
        private final FrameLayout contentHolder;
        private final LinearLayout menuView;
        /**
         * Created on the first bind and kept across rebinds of this RowLayout.
         */
        private SwipeMenu menu;
        /**
         * The adapter position of the last bind, passed to the swipe and menu listeners.
         */
        private int position;
        private boolean open;

        RowLayout(Context context) {
            super(context);
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            // Added first so it draws beneath contentHolder, covered until the content slides;
            // right gravity keeps it at the row's right edge.
            addView(menuView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
            contentHolder = new FrameLayout(context);
            addView(contentHolder, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        void bind(View content, int position, int viewType) {
            this.position = position;
            // The view is re-attached only when the adapter returned a different one. A view still
            // held by another parent is detached first, since addView rejects a view that has a
            // parent.
            if (contentHolder.getChildCount() == 0 || contentHolder.getChildAt(0) != content) {
                contentHolder.removeAllViews();
                if (content.getParent() instanceof ViewGroup) {
                    ((ViewGroup) content.getParent()).removeView(content);
                }
                contentHolder.addView(content);
            }
            if (menu == null) {
                menu = new SwipeMenu(getContext());
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                int index = 0;
                for (SwipeMenuItem item : menu.getMenuItems()) {
                    // Each button gets its position in the creator's order, captured as a final
                    // for its click handler.
                    final int itemIndex = index++;
                    TextView button = new TextView(getContext());
                    button.setGravity(Gravity.CENTER);
                    button.setText(item.getTitle());
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                    button.setTextColor(item.getTitleColor());
                    // 0 means no background; any other value is looked up as a colour resource.
                    if (item.getBackground() != 0) {
                        button.setBackgroundColor(getResources().getColor(item.getBackground()));
                    }
                    button.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            menuItemClicked(RowLayout.this, itemIndex);
                        }
                    });
                    menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(),
                            ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
            // Every bind closes the row, so a recycled row that was open shows shut for its new
            // item.
            close();
        }

        boolean hasMenu() {
            // False before the first bind or when the creator added no items; such rows never
            // swipe.
            return menu != null && !menu.getMenuItems().isEmpty();
        }

        int menuWidth() {
            // Sums the button widths, e.g. two 120-pixel buttons give 240. It needs menu set, so
            // callers check hasMenu first.
            int width = 0;
            for (SwipeMenuItem item : menu.getMenuItems()) {
                width += item.getWidth();
            }
            return width;
        }

        boolean isOpen() {
            return open;
        }

        float currentOffset() {
            return contentHolder.getTranslationX();
        }

        void offset(float dx) {
            menuView.setVisibility(VISIBLE);
            // Clamped to [-menuWidth, 0] so the content only moves left and no further than the
            // menu; e.g. with 240, dx -300 gives -240 and dx +40 gives 0.
            contentHolder.setTranslationX(Math.max(-menuWidth(), Math.min(0, dx)));
        }

        void open() {
            open = true;
            menuView.setVisibility(VISIBLE);
            // The end position is set at once, without animation; close does the same.
            contentHolder.setTranslationX(-menuWidth());
        }

        void close() {
            open = false;
            menuView.setVisibility(INVISIBLE);
            contentHolder.setTranslationX(0);
        }
    }

    /** Wraps each row of the given adapter in a RowLayout. */
    private class MenuAdapter implements ListAdapter {
        /**
         * Every ListAdapter call is forwarded here, so counts, ids, enabled states and view types
         * match the caller's adapter.
         */
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowLayout row;
            View content;
            if (convertView instanceof RowLayout) {
                row = (RowLayout) convertView;
                // A recycled RowLayout hands its current content back to the adapter as
                // convertView, so the adapter can reuse its own view inside the wrapper.
                View old = row.contentHolder.getChildCount() > 0 ? row.contentHolder.getChildAt(0) : null;
                content = adapter.getView(position, old, parent);
            } else {
                row = new RowLayout(getContext());
                row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                content = adapter.getView(position, null, parent);
            }
            row.bind(content, position, adapter.getItemViewType(position));
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers register on the inner adapter, so its notifyDataSetChanged reaches the
            // list directly.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // Forwarding the type makes ListView recycle RowLayouts within the inner view type, so
            // the content passed back as convertView matches that type.
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
