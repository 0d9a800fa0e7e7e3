/*
 * Callback the host app supplies to handle the chat screen's function tiles, given the tile's
 * request data and a listener for the answer.
 */
package com.garnetia.imsdk;

import android.content.Context;

import com.garnetia.imsdk.config.EnumDefineConfig;

/**
 * Set by the host app (IMApplication.setListener): handles the medical action tiles of the chat
 * screen. data is the request the tile carries (a CommonRequestDto, a ReferenceButtonRequestDto,
 * the friend map ...); the host answers through listener.
 */
public interface MBIMChatListener {

    void onClick(Context context, EnumDefineConfig.MBIMChatFunction function, Object data, MBIMListener listener);
}
