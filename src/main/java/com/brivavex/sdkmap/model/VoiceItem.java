/*
 * Parcelable value pairing an int groupId with a string info. Equality, hashing and parcel order
 * all cover both fields.
 */
package com.brivavex.sdkmap.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VoiceItem implements Parcelable {
    public int groupId;
    public String info;

    public VoiceItem(int groupId, String info) {
        this.groupId = groupId;
        this.info = info;
    }

    /**
     * Reads groupId then info, the order writeToParcel uses; changing either side alone breaks the
     * round trip.
     */
    protected VoiceItem(Parcel in) {
        groupId = in.readInt();
        info = in.readString();
    }

    public static final Creator<VoiceItem> CREATOR = new Creator<VoiceItem>() {
        @Override
        public VoiceItem createFromParcel(Parcel in) {
            return new VoiceItem(in);
        }

        @Override
        public VoiceItem[] newArray(int size) {
            return new VoiceItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VoiceItem voiceItem = (VoiceItem) o;

        if (groupId != voiceItem.groupId) return false;
        // Compares info null-safely: two null infos are equal, and a null and a non-null info are
        // not.
        return info != null ? info.equals(voiceItem.info) : voiceItem.info == null;
    }

    @Override
    public int hashCode() {
        int result = groupId;
        // Standard 31-multiplier mix, e.g. groupId 2 with null info gives 31 * 2 + 0 = 62.
        result = 31 * result + (info != null ? info.hashCode() : 0);
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(groupId);
        dest.writeString(info);
    }
}
