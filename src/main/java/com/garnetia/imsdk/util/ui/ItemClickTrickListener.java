/*
 * Single-method callback receiving the chosen popup entry as an ItemPopupEntity.
 */
package com.garnetia.imsdk.util.ui;

import com.garnetia.imsdk.ui.widget.popup.ItemPopupEntity;

/**
 * Told which item of a title-bar popup was tapped.
 */
public interface ItemClickTrickListener {

    void OnClick(ItemPopupEntity item);
}
