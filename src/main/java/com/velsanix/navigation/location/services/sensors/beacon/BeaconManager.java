/*
 * Manages BLE scanning as a sensor. It checks that the device can scan, then starts and stops
 * scanning with the shared callback from BeaconScanner. Readings reach put, which groups them by
 * key and sums their RSS. Once more than mUpdateInterval ms have passed since the last flush, each
 * entry is averaged and the list is handed to LocalizationHandler. initialize must run before
 * start, because start uses the adapter that initialize stores.
 */
package com.velsanix.navigation.location.services.sensors.beacon;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.velsanix.navigation.location.services.Config;
import com.velsanix.navigation.location.services.main.offline.LocalizationHandler;
import com.velsanix.navigation.location.services.sensors.common.ISensorManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

@SuppressLint("NewApi")
@TargetApi(android.os.Build.VERSION_CODES.ECLAIR)
public class BeaconManager implements ISensorManager {
	private static final String TAG = "BeaconManager";

	private Context mContext = null;
	private BluetoothAdapter mBluetoothAdapter = null;

	/**
	 * Created on the first getInstance call; ScanHandler reaches the manager only through
	 * getInstance.
	 */
	private static BeaconManager mInstance = null;

	public static BeaconManager getInstance()
	{
		if (mInstance == null)
			mInstance = new BeaconManager();

		return mInstance;
	}
 	
	// 更新频率设定，1s。
	long mLastUpdateTime = 0L;
	/**
	 * Minimum gap in ms between flushes in put; because mLastUpdateTime starts at 0, the first put
	 * always flushes.
	 */
	int mUpdateInterval = 1000;
	int mCacheInterval = 2000;
	int mScanInterval = 30*1000;
    /**
     * Readings per key between flushes; each entry's mRss is a sum over mCount readings until
     * removeAllItems divides it.
     */
    private HashMap<String, BeaconMacRssRecord> mDataItems = new HashMap<String, BeaconMacRssRecord>();
    
	@Override
	public boolean isMandatoryDevice() 
	{
		return Config.IsBLESensorMandatory;
	}

	@Override
	public boolean isDeviceSupport(Context context) {
		// The checks run in order: the BLE system feature, then API level 18 or higher, then an
		// adapter that is enabled or accepts a request to enable; the first failure logs and
		// returns false.
		boolean ret = true;

		if(!hasBlueToothDevice(context))
		{
			Log.e(TAG, " ?????\ufffd\u6ca1?????????\u8bbe\ufffd??!");
			return false;
		}

		if (!supportBLE())
		{
			Log.e(TAG, " ?????\ufffd\ufffd??????????????4.0!");
			return false;
		}

		// The enable request is made only when the enabled check fails, and that check also fails
		// when either Bluetooth permission is missing.
		if (!isBlueToothServiceEnabled(context) && !enableBlueToothService(context))
		{
			Log.e(TAG, "???\ufffd???????\u8bbe\ufffd??\u5931\u8d25!");
			return false;
		}

		return ret;
	}
	
	@SuppressLint("NewApi")
	@Override
	public int initialize(Context context) {
		// Kept because start checks support again with this context.
		mContext = context;
		if(isDeviceSupport(mContext))
		{
			mBluetoothAdapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		}
		else
		{
			// Returns 1 when the device is unsupported, leaving the adapter null, and 0 once the
			// adapter has been obtained.
			return 1;
		}
		return 0;
	}

	@Override
	@TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
	public int start() {
		// Drops any readings cached by an earlier session before scanning begins.
		mDataItems.clear();
		if(isDeviceSupport(mContext))
		{
			// Return codes: 0 if the scan started, 1 if startLeScan refused, 2 if the device is
			// not supported; stop must pass this same static callback to end the scan.
			if (mBluetoothAdapter.startLeScan(BeaconScanner.mLeScanCallback))
			{
				return 0;
			}
			else return 1;
		}
		return 2;
	}

	@Override
	public int stop() {
		
		// Does nothing if initialize never obtained an adapter.
		if (mBluetoothAdapter != null)
		{
			mBluetoothAdapter.stopLeScan(BeaconScanner.mLeScanCallback);
		}

		return 0;
	}
	
	@SuppressLint("NewApi")
	public boolean hasBlueToothDevice(Context context)
	{
		// Tests for the BLE feature specifically, not just classic Bluetooth.
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
	}
	
	@SuppressLint("NewApi")
	public boolean checkPermissions(Context context)
	{
		boolean ret = true;
		PackageManager pm = context.getPackageManager(); 
		int permission1 = pm.checkPermission("android.permission.BLUETOOTH", context.getPackageName());
		int permission2 = pm.checkPermission("android.permission.BLUETOOTH_ADMIN", context.getPackageName());
		// Both permissions must be granted.
		ret = (permission1 == PackageManager.PERMISSION_GRANTED && permission2 == PackageManager.PERMISSION_GRANTED);
		return ret;
	}
	
	public boolean supportBLE()
	{
		// BluetoothManager and startLeScan both need API 18 (JELLY_BEAN_MR2).
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
		{
			return true;
		}
		return false;
	}

	@SuppressLint("NewApi")
	@TargetApi(android.os.Build.VERSION_CODES.ECLAIR)
	public boolean isBlueToothServiceEnabled(Context context)
	{
		if (!checkPermissions(context)) return false;
		final BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		return (adapter != null && adapter.isEnabled());
	}

	@SuppressLint("NewApi")
	@TargetApi(android.os.Build.VERSION_CODES.ECLAIR)
	public boolean enableBlueToothService(Context context)
	{
		final BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		// enable() only begins turning the adapter on and returns true when that request is
		// accepted, so true here does not mean the adapter is already on.
		if(!(adapter.getState() == BluetoothAdapter.STATE_ON))
		{
			if(adapter.enable())
				return true;
			else 
				return false;
		}
		else 
		{
			return true;
		}
	}
	
	public void put(BeaconMacRssRecord brec)
	{
		String mac = brec.mMac;
		// An existing key absorbs the new reading: its RSS is added, its count goes up by one and
		// its time moves to the latest reading; a new key stores brec itself.
		if(mDataItems.containsKey(mac))
		{
			BeaconMacRssRecord item = mDataItems.get(mac);
			item.mRss += brec.mRss;
			item.mTime = brec.mTime;
			item.mCount += 1;
		}
		else
		{
			mDataItems.put(mac, brec);
		}

		long current = System.currentTimeMillis();
		// Example: after a flush at 5000 ms, a put at 5800 only caches, while a put at 6001
		// flushes every key, including the one just added.
		if (current-mLastUpdateTime > mUpdateInterval)
		{
			ArrayList<BeaconMacRssRecord> result = removeAllItems();
			LocalizationHandler.putBeaconScanData(result);
			mLastUpdateTime = current;
		}
	}
	
	public ArrayList<BeaconMacRssRecord> removeAllItems()
	{
		ArrayList<BeaconMacRssRecord> results = new ArrayList<BeaconMacRssRecord>();
		Set<String> mlist = mDataItems.keySet();
		Iterator<String> iter = mlist.iterator();
		while(iter.hasNext())
		{
			String key = iter.next();
			BeaconMacRssRecord item = mDataItems.get(key);
			// Entries with a count of zero are skipped here and then removed by the clear below.
			if(item.mCount == 0) continue;
			// Integer average: readings of -60 and -71 sum to -131, and -131 / 2 gives -65 because
			// Java division truncates toward zero; the count is reset to 1 to match the averaged
			// value.
			item.mRss /= item.mCount;
			item.mCount = 1;
			results.add(item);
		}
		// Every entry leaves the map, so the next window starts empty and later puts create new
		// records instead of changing the returned ones.
		mDataItems.clear();
		return results;
	}

	@Override
	public String getName() {
		return TAG;
	}
}
