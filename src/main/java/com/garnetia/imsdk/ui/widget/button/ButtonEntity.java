/*
 * Holds one tile of the chat's function panel: the function type that ChatInput switches on, the
 * label, and the image resource. All three are fixed when the tile is built.
 */
package com.garnetia.imsdk.ui.widget.button;

import com.garnetia.imsdk.config.EnumDefineConfig;

/**
 * A tile of the chat's bottom panel: the function it runs, its label and its picture.
 */
public class ButtonEntity {

    private final EnumDefineConfig.MBIMChatFunction type;
    private final String buttonName;
    private final int buttonImage;

    public ButtonEntity(EnumDefineConfig.MBIMChatFunction type, String buttonName, int buttonImage) {
        this.type = type;
        this.buttonName = buttonName;
        this.buttonImage = buttonImage;
    }

    public EnumDefineConfig.MBIMChatFunction getType() {
        return type;
    }

    public String getButtonName() {
        return buttonName;
    }

    public int getButtonImage() {
        return buttonImage;
    }
}
