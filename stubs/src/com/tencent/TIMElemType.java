// Stand-in for the Tencent IM SDK 2.x (enum TIMElemType): plain working replacement, no network.
package com.tencent;

public enum TIMElemType {
    Invalid, Text, Image, Sound, Custom, File, GroupTips, Face, Location, GroupSystem, SNSTips, ProfileTips, Video, UGC
}
