/*
 * Holds one beacon reading: a key in mMac, an RSS value, a sample count and a wall-clock time. The
 * four fields are written to and read from a Parcel in the same order. BeaconManager uses mRss as
 * a running sum over mCount samples until it averages them.
 */
package com.velsanix.navigation.location.services.sensors.beacon;

import android.os.Parcel;
import android.os.Parcelable;

public class BeaconMacRssRecord implements Parcelable {
	
	public String mMac = null;
	public int mRss = 0;
	public int mCount = 0;
	public long mTime = 0;
	
	/**
	 * Reads the fields in exactly the order writeToParcel writes them; changing one order without
	 * the other misaligns every field.
	 */
	BeaconMacRssRecord(Parcel in) {
		mMac = in.readString();
		mRss = in.readInt();
		mCount = in.readInt();
		mTime = in.readLong();
	}

	/**
	 * A new reading counts as one sample, stamped with the current wall-clock time in ms.
	 */
	BeaconMacRssRecord(String mac, int rss) {
		mMac = mac;
		mRss = rss;
		mCount = 1;
		mTime = System.currentTimeMillis();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<BeaconMacRssRecord> CREATOR = new Creator<BeaconMacRssRecord>()
	{
		@Override
		public BeaconMacRssRecord createFromParcel(Parcel source) 
		{
			return new BeaconMacRssRecord(source);
		}

		@Override
		public BeaconMacRssRecord[] newArray(int size) {
			return new BeaconMacRssRecord[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mMac);
		dest.writeInt(mRss);
		dest.writeInt(mCount);
		dest.writeLong(mTime);
	}
}
