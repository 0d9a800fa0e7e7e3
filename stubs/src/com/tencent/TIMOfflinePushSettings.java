// Stand-in for the Tencent IM SDK 2.x (TIMOfflinePushSettings): plain working replacement, no network.
package com.tencent;

import android.net.Uri;

public class TIMOfflinePushSettings {
    private boolean enabled = true;
    private Uri c2cMsgRemindSound;
    private Uri groupMsgRemindSound;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public boolean isEnabled() { return enabled; }

    public void setC2cMsgRemindSound(Uri sound) { this.c2cMsgRemindSound = sound; }

    public Uri getC2cMsgRemindSound() { return c2cMsgRemindSound; }

    public void setGroupMsgRemindSound(Uri sound) { this.groupMsgRemindSound = sound; }

    public Uri getGroupMsgRemindSound() { return groupMsgRemindSound; }
}
