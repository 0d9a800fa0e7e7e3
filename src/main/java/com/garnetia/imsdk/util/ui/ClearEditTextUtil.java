/*
 * Sets the button's visibility once from the current text, then keeps it in step through a text
 * watcher, and empties the field on tap.
 */
package com.garnetia.imsdk.util.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * Ties a clear button to a text field: shown while the field has text, clearing it when tapped.
 */
public class ClearEditTextUtil {

    public static void clearAccountInfo(final ImageView clear, final EditText editText) {
        // Needed for text already present, since the watcher only fires on later changes.
        clear.setVisibility(editText.getText().length() > 0 ? View.VISIBLE : View.GONE);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which hides the button.
                editText.setText("");
            }
        });
    }
}
