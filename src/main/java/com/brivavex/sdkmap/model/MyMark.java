/*
 * Parcelable holder pairing a string key with a list of MyModel, where equality and hashing use
 * only the key.
 */
package com.brivavex.sdkmap.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MyMark implements Parcelable {
    public String key;

    public List<MyModel> modelList;

    public MyMark() {
    }

    /**
     * Reads in the same order writeToParcel writes: key first, then the list rebuilt through
     * MyModel.CREATOR.
     */
    protected MyMark(Parcel in) {
        key = in.readString();
        modelList = in.createTypedArrayList(MyModel.CREATOR);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MyMark mark = (MyMark) o;

        // modelList is ignored, so marks with equal keys but different lists are equal; a null key
        // equals only another null key.
        return key != null ? key.equals(mark.key) : mark.key == null;
    }

    @Override
    public int hashCode() {
        // A null key hashes to 0, which keeps it consistent with equals.
        return key != null ? key.hashCode() : 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeTypedList(modelList);
    }

    public static final Creator<MyMark> CREATOR = new Creator<MyMark>() {
        @Override
        public MyMark createFromParcel(Parcel in) {
            return new MyMark(in);
        }

        @Override
        public MyMark[] newArray(int size) {
            return new MyMark[size];
        }
    };
}
