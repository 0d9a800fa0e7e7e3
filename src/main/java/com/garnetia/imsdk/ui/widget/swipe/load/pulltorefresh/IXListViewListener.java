package com.garnetia.imsdk.ui.widget.swipe.load.pulltorefresh;

import com.garnetia.imsdk.ui.widget.xlistview.XListView;

/**
 * Told when a SwipeLoadListView is pulled for a refresh or reaches its end.
 */
public interface IXListViewListener extends XListView.IXListViewListener {
}
