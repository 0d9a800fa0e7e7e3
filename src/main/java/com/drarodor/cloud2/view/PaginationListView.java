/*
 * Three flags drive one footer row. onScroll records whether the last row is visible, and
 * onScrollStateChanged turns that into a load request once scrolling stops. loadMore blocks
 * overlapping requests until loadComplete clears the loading flag. Every flag change ends in
 * updateFooter, so the footer text never lags the state.
 */
package com.drarodor.cloud2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that loads page by page: when the user scrolls to its last row and more pages remain
 * (setIsShowAll(false)), its footer shows "正在加载..." and the OnLoadListener is asked for the next
 * page (a tap on the footer asks too); the screen calls loadComplete() (or showLoadComplete()) when
 * that page is in. With setIsShowAll(true) everything is loaded and the footer says so.
 */
public class PaginationListView extends ListView implements AbsListView.OnScrollListener {

    /** Asked for the next page. */
    public interface OnLoadListener {
        void onLoadMore();
    }

    private final TextView footer;
    private OnLoadListener onLoadListener;
    /**
     * Starts true, so the listener is never asked until the screen calls setIsShowAll(false).
     */
    private boolean showAll = true;
    /**
     * Set by loadMore and cleared only by loadComplete. While it is true, scroll-end and footer
     * taps do nothing.
     */
    private boolean loading;
    /**
     * Written by onScroll and consumed when scrolling stops.
     */
    private boolean atEnd;

    public PaginationListView(Context context) {
        this(context, null);
    }

    public PaginationListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        footer.setTextColor(0xFF999999);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        footer.setPadding(0, padding, 0, padding);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A list shorter than the screen cannot be scrolled to its end, so a tap on the
                // footer asks for the next page too.
                loadMore();
            }
        });
        // Added in the constructor, before any adapter is set, as a row that cannot be selected.
        addFooterView(footer, null, false);
        // The list listens to its own scrolling. Calling setOnScrollListener afterwards would
        // replace this listener and end the paging.
        super.setOnScrollListener(this);
        updateFooter();
    }

    public void setOnLoadListener(OnLoadListener listener) {
        onLoadListener = listener;
    }

    public void setIsShowAll(boolean showAll) {
        this.showAll = showAll;
        updateFooter();
    }

    public void loadComplete() {
        loading = false;
        updateFooter();
    }

    public void showLoadComplete() {
        // Has the same effect as loadComplete.
        loadComplete();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && atEnd) {
            // A request is only made at rest, so one fling to the bottom produces one request.
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount includes the footer row. Example: first 5 and visible 6 of 11 give 11 >=
        // 11, so the end is reached. An empty list is never at the end.
        atEnd = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
    }

    private void loadMore() {
        if (loading || showAll || onLoadListener == null) {
            return;
        }
        // The flag and the footer are updated before the listener runs, so a synchronous
        // loadComplete from inside onLoadMore leaves the list idle.
        loading = true;
        updateFooter();
        onLoadListener.onLoadMore();
    }

    private void updateFooter() {
        // The loading text takes precedence over the showAll state.
        footer.setText(loading ? "正在加载..." : showAll ? "已加载全部" : "上拉加载更多");
    }
}
