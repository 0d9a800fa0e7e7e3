/*
 * Orders BaseSortModel entries by whole spelling, except that any entry whose first letter is "#"
 * sorts after all others. Entries that both start with "#" fall back to comparing their spellings.
 */
package com.garnetia.imsdk.model.sort;

import java.util.Comparator;

public class BaseComparator<T> implements Comparator<BaseSortModel<T>> {

    @Override
    public int compare(BaseSortModel<T> o1, BaseSortModel<T> o2) {
        // For example, "#" against "a" returns 1, so "#" goes last; getFirstLetter must not return
        // null.
        if (o1.getFirstLetter().equals("#")) {
            if (o2.getFirstLetter().equals("#")) {
                return o1.getWholeSpell().compareTo(o2.getWholeSpell());
            }
            else {
                return 1;
            }
        } else if (o2.getFirstLetter().equals("#")) {
            return -1;
        } else {
            return o1.getWholeSpell().compareTo(o2.getWholeSpell());
        }
    }
}
