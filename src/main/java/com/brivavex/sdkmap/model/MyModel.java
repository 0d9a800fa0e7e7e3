/*
 * Describes a named map place with public mutable fields and makes it Parcelable, so it can travel
 * in intents and bundles. The constructor that reads a Parcel and writeToParcel must keep the same
 * field order: name, x, y, groupId.
 */
package com.brivavex.sdkmap.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A named place of the map: its name, its map coordinates and its floor (group id).
 */
public class MyModel implements Parcelable {
    /**
     * The fields are public and are set directly by callers, such as when a tapped map model is
     * turned into a place.
     */
    public String name;
    public double x;
    public double y;
    public int groupId;

    public MyModel() {
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them.
     */
    protected MyModel(Parcel in) {
        name = in.readString();
        x = in.readDouble();
        y = in.readDouble();
        groupId = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeDouble(x);
        dest.writeDouble(y);
        dest.writeInt(groupId);
    }

    /**
     * Android looks up CREATOR by name when it rebuilds a MyModel from a Parcel; it has to stay
     * public static.
     */
    public static final Creator<MyModel> CREATOR = new Creator<MyModel>() {
        @Override
        public MyModel createFromParcel(Parcel in) {
            return new MyModel(in);
        }

        @Override
        public MyModel[] newArray(int size) {
            return new MyModel[size];
        }
    };
}
