/*
 * Wraps ListView with a pull header and a load-more footer, both built in code. onTouchEvent grows
 * the header by a damped share of each downward move while row 0 is in view; on release it starts
 * a refresh or collapses the header. Load-more starts when scrolling settles at the end or when
 * the footer is tapped. The refreshing and loadingMore flags block repeat requests until the owner
 * calls stopRefresh or stopLoadMore. The list is its own scroll listener and forwards scroll
 * events to the one given through setOnScrollListener.
 */
package com.garnetia.imsdk.ui.widget.xlistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that loads more when pulled down at its top (refresh) and when its footer is reached or
 * tapped (load more). Both are off until enabled; the listener is told, and the owner calls
 * stopRefresh / stopLoadMore when the data is in.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /** Told when the user asks for a refresh or for more. */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Divides finger travel: a 90-pixel pull grows the header by 50 pixels.
     */
    private static final float PULL_RATIO = 1.8f;

    private IXListViewListener listener;
    /**
     * Stored by the overridden setOnScrollListener, because the list's own scroll slot holds this
     * object.
     */
    private OnScrollListener userScrollListener;

    private LinearLayout headerView;
    private TextView headerText;
    private TextView footerView;
    private boolean footerAdded;
    /**
     * 50dp in pixels: the release-to-refresh threshold, the header height while refreshing and the
     * footer height.
     */
    private int refreshHeight;

    private boolean pullRefreshEnable;
    private boolean pullLoadEnable;
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * Raw Y of the previous event; -1 means no gesture is being measured.
     */
    private float lastY = -1;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        refreshHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                context.getResources().getDisplayMetrics());
        headerView = new LinearLayout(context);
        headerView.setGravity(Gravity.CENTER);
        headerText = new TextView(context);
        headerText.setTextColor(Color.GRAY);
        headerText.setGravity(Gravity.CENTER);
        headerText.setText("下拉刷新");
        // The header text starts at height 0, so the header takes no space until a pull gives it
        // height.
        headerView.addView(headerText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Decided once, during construction; the header is never added or removed later.
        if (hasRefreshHeader()) {
            addHeaderView(headerView, null, false);
        }

        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setTextColor(Color.GRAY);
        footerView.setText("查看更多");
        footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, refreshHeight));
        // Hidden until setPullLoadEnable(true).
        footerView.setVisibility(View.GONE);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Calls super because this class's setOnScrollListener only stores the caller's listener.
        super.setOnScrollListener(this);
    }

    /**
     * Whether the list carries the pull-to-refresh header as its row 0 (list positions are then
     * one more than adapter positions); without it pulling does nothing.
     */
    protected boolean hasRefreshHeader() {
        return true;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added with the first adapter only; later adapters reuse it.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerView, null, false);
        }
        super.setAdapter(adapter);
    }

    /** Takes the load-more footer out of the list for good. */
    public void removeFooterView() {
        if (footerAdded) {
            removeFooterView(footerView);
        }
        // Set even when the footer was never added, so a later setAdapter does not add it back.
        footerAdded = true;
        pullLoadEnable = false;
    }

    public void setPullRefreshEnable(boolean enable) {
        // Stays off when the list has no header, so pulls do nothing; turning it off also
        // collapses the header at once.
        pullRefreshEnable = enable && hasRefreshHeader();
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footerView.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        userScrollListener = l;
    }

    public void stopRefresh() {
        refreshing = false;
        headerText.setText("下拉刷新");
        setHeaderHeight(0);
    }

    /** Ends a refresh; success tells whether new data came. */
    public void stopRefresh(boolean success) {
        stopRefresh();
    }

    public void stopLoadMore() {
        // Only the flag and text are reset; the footer's visibility stays as setPullLoadEnable
        // left it.
        loadingMore = false;
        footerView.setText("查看更多");
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = headerText.getLayoutParams();
        // Negative heights clamp to 0; e.g. height 20 with a move of -45 gives 20 + (int)(-45 /
        // 1.8) = -5, so 0.
        params.height = Math.max(0, height);
        headerText.setLayoutParams(params);
    }

    private int headerHeight() {
        // The text's height is the header's visible height, since the header wraps it.
        return headerText.getLayoutParams().height;
    }

    private void startRefresh() {
        // The header stays at refreshHeight with the loading text until stopRefresh; with no
        // listener only the header shows.
        refreshing = true;
        headerText.setText("正在加载...");
        setHeaderHeight(refreshHeight);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Ignored when load-more is off, already running, or a refresh is in progress.
        if (!pullLoadEnable || loadingMore || refreshing) {
            return;
        }
        loadingMore = true;
        footerView.setText("正在加载...");
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A gesture whose down was not seen here starts measuring from its first event.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header follows the finger only at row 0, and only while pulling down or
                // while it is already showing, so it can be pushed back; e.g. header 60 with a
                // move of -18 becomes 50.
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
                        && (headerHeight() > 0 || deltaY > 0)) {
                    setHeaderHeight(headerHeight() + (int) (deltaY / PULL_RATIO));
                    headerText.setText(headerHeight() > refreshHeight ? "松开刷新" : "下拉刷新");
                    // Pins the list to the top and consumes the move so the list does not scroll
                    // while the header grows.
                    setSelection(0);
                    return true;
                }
                break;
            // Any other action, such as up or cancel, ends the gesture. A header past
            // refreshHeight starts a refresh; a shorter one collapses.
            default:
                lastY = -1;
                if (pullRefreshEnable && !refreshing && headerHeight() > 0) {
                    if (headerHeight() > refreshHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Load-more starts when scrolling stops with the last row in view and at least one data
        // row exists. getCount includes headers and footers: e.g. count 12 with one header and one
        // footer, and last visible 11, triggers it.
        if (scrollState == SCROLL_STATE_IDLE && pullLoadEnable
                && getLastVisiblePosition() >= getCount() - 1 && getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
            startLoadMore();
        }
        // The outside listener is told after the list's own check.
        if (userScrollListener != null) {
            userScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (userScrollListener != null) {
            userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
