/*
 * Holds an option row's text view and its delete icon view.
 */
package com.drarodor.cloud2.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one OptionAdapter row: the option text and its delete icon.
 */
class OptionViewHolder {
	TextView textView;
	ImageView deleteView;
}
