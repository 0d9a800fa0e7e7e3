/*
 * Mutable holder for one positioning result: coordinates, heading, accuracy, floor and building,
 * states, source and error data. All fields are public and set directly by producers.
 * LocationManager reads mTriggerState when it forwards a result to the listener.
 */
package com.velsanix.navigation.location.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PositionResult implements Parcelable {
    public double mX;
    public double mY;
    public double mZ;
    public float mHeading;
    public int mAccuracy;  // 定位结果结构体：坐标、精度、航向角
    public int mFloorId;
    public int mBuildingId;
    public int mFloorChanged = 0;
    public double mRealX = 0;
    public double mRealY = 0;
    public double mTargetX = 0;
    public double mTargetY = 0;
    public int mLocationState = 0;
    public int mTriggerState = 0;//提示状态
    public float mVelocity;
    public double mLastBleUpateTimeStamp = 0;
    public int mEnvironmentState;
    public String mMessage;
    public long mTimestamp;
    public int mEventSource;
    public int mWeight;
    public int mSource;
    /**
     * Each instance starts with its own empty list.
     */
    public ArrayList<Double> mAuxPointArray = new ArrayList<Double>();
    public int mError;
    public String mGeofenceName; //地理围栏名称

    public PositionResult() {
    }

    /**
     * Sets only position, heading and accuracy; every other field keeps its default.
     */
    public PositionResult(double x, double y, double z, float h, int a) {
        mX = x;
        mY = y;
        mZ = z;
        mHeading = h;
        mAccuracy = a;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
    }

}
