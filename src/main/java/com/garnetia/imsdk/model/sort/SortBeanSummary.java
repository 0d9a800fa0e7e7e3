/*
 * Implemented by the beans that BaseSortModel wraps, so a list can show each item by getShowName
 * and filter it with that item's own doFilter.
 */
package com.garnetia.imsdk.model.sort;

/**
 * An item of a sorted, searchable list: the name it shows and its own match rule.
 */
public interface SortBeanSummary {

    String getShowName();

    void setShowName(String showName);

    /** Whether the item, with its spellings in baseSortModel, matches filterStr. */
    boolean doFilter(BaseSortModel<? extends SortBeanSummary> baseSortModel, String filterStr);
}
