/*
 * Sizes a ListView that sits inside a ScrollView so that it shows every row. Each adapter view is
 * measured, the row heights and the dividers between rows are summed, and that total is written as
 * the list's fixed layout height.
 */
package com.drarodor.cloud2.common;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 列表高度工具：嵌在 ScrollView 里的 ListView 按内容撑开
 */
public class ListViewUtils {

    /** 列表还没量出宽度时按所在页面的宽度量子项 */
    public static void setListViewHeightBasedOnChildren(ListView listView, Activity activity) {
        // A width of 0 means the list has not been laid out yet, so the window's decor view width
        // is used in its place.
        if (listView != null && listView.getWidth() == 0 && activity != null) {
            measure(listView, activity.getWindow().getDecorView().getWidth());
        } else {
            setListViewHeightBasedOnChildren(listView);
        }
    }

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        if (listView == null) {
            return;
        }
        measure(listView, listView.getWidth());
    }

    private static void measure(ListView listView, int width) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        // A known width limits items with AT_MOST. A width of 0 leaves them unconstrained.
        int widthSpec = width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is created anew without a convert view, so every item is built once more
            // just for measuring.
            View item = adapter.getView(i, null, listView);
            // Items without layout params get match-width and wrap-height params before they are
            // measured.
            if (item.getLayoutParams() == null) {
                item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // A list without layout params keeps its current height.
        if (params == null) {
            return;
        }
        // Dividers only sit between rows. Three rows of 100 with a divider of 2 give 304, and an
        // empty adapter gives 0.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}
