package com.brivavex.sdkmap.ui;

import android.view.View;

/**
 * Callback for a tapped grid cell, given by its column and row.
 */
public interface OnCellClickListener {
    void onCellClick(View view, int column, int row);
}
