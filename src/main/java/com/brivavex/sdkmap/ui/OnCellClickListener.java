package com.brivavex.sdkmap.ui;

import android.view.View;

/**
 * Callback for a tapped part of a list row, given by the row's position and the part's type.
 */
public interface OnCellClickListener {
    void onCellClick(View view, int position, int type);
}
