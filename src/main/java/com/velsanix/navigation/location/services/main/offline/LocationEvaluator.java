/*
 * Wraps the native localization library in static Java methods. The library is loaded on first use
 * of the class, and setup, configuration, sensor and beacon input, route matching and engine
 * control are all forwarded to native entry points, most of which return the native status code
 * directly. Configuration is done per category in the order create, set, then launch. The one
 * method with logic of its own, getLocalizationResult, builds a FlatBuffers template, passes its
 * bytes to native code, parses the same bytes into a PositionResult, and filters geofence enter
 * and exit triggers. The geofence filter keeps two static fields that persist across calls, and
 * because all state is static, every caller shares it.
 */
package com.velsanix.navigation.location.services.main.offline;

import android.os.SystemClock;
import android.util.Log;

import com.google.flatbuffers.FlatBufferBuilder;
import com.velsanix.navigation.Result.LocalizationResult;
import com.velsanix.navigation.location.common.PositionResult;
import com.velsanix.navigation.location.services.Config;

import java.nio.ByteBuffer;

// LocationEvaluator类定义，封装定位算法的JNI接口
public class LocationEvaluator {

	public static final String TAG = "LocationEvaluator"; 

	// 以下变量用于记录围栏触发状态
	static String mLastGeofenceName = "";
	/**
	 * Set once an enter is reported and cleared by the next exit trigger; it decides whether a
	 * repeated enter with the same name is suppressed.
	 */
	static boolean mIsEnterGeofence = false;

	static {
		try{  
			// Runs once, when the class is first used, so the library is loaded before any native
			// method below can be called.
			System.loadLibrary(Config.LocationLIbraryName);  
		}catch(Exception e){
			Log.e("LocationEvaluator", e.toString());
		}  
	}

	/**
	 * 该函数用于JNI初始化。
	 *
	 * @param    context  application对应的context。
	 * @param    model_path 导航模块的目录路径。
	 * @return   JNI返回的状态码。
	 */
	public static int initialize(Object context, String model_path){
		int result;
		result = initializeJni(context, model_path);
		return result;
	}

	/**
	 * 该函数用于设置配置文件路径。
	 *
	 * @param    config_path  配置文件路径
	 */
	public static void setConfigFilePath(String config_path){
		setConfigFilePathJni(config_path);
	}

	/**
	 * 该函数用于定位前记录用户请求。
	 *
	 * @param    request 服务器请求报文。
	 */
	public static void setPositionRequest(String request){
		setPositionRequestJni(request);
	}

	/**
	 * 让系统重定位。
	 * @return 状态码
	 */
	public static int relocation() { return relocationJni(); };

	/**
	 * 该函数用于输入传感器数据给定位算法。
	 *
	 * @param sensor_type 传感器数据的类型。
	 * @param length      byte数组长度。
	 * @param value       byte数组，表示传感器数据。
	 */
	public static void putSensorData(int sensor_type, int length, byte[] value){
		putSensorDataJni(sensor_type,length,value);
	}

	/**
	 * 该函数用于输入蓝牙(RSS)数据给定位算法。  
	 *
	 * @param length bytes数组长度。  
	 * @param value  Bytes数组，表示扫描到的RSS结果。  
	 */
	public static void putBeaconScan(int length, byte[] value){
		putBeaconScanJni(length,value);
	}

	/**
	 * 该函数用于获取定位结果。
	 *
	 * @param mask 结果掩码。
	 * @return 定位结果字符串。
	 */
	public static String getPositionResult(int mask){
		String result = getPositionResultJni(mask);
		return result;
	}

	/**
	 * 该函数用于从JNI动态库中获取定位信息。
	 *
	 * @param buf_size 未使用。
	 * @return 定位结果。
	 */
	public static PositionResult getLocalizationResult(int buf_size){
		PositionResult mPositionResult = new PositionResult();
		// 构造用于接收JNI定位结果的序列化缓冲区
        FlatBufferBuilder builder = new FlatBufferBuilder(1);
        // Uptime in ms, which excludes deep sleep, fills the template's time field; mTimestamp is
        // later read from Time() in the returned bytes.
        long time = SystemClock.uptimeMillis();
        // FlatBuffers normally omits scalar fields that equal their defaults; forcing them writes
        // every field, including the zeros below, so each value has a physical slot in the buffer.
        builder.forceDefaults(true);
        
        // Gives the trailing string field a fixed 256-byte body in the template.
        ByteBuffer input = ByteBuffer.allocate(256);
        // The aux vector holds 300 doubles, room for 100 points of three values each; finishing
        // the buffer puts the root offset first, where getRootAsLocalizationResult reads it.
        LocalizationResult.finishLocalizationResultBuffer(builder, 
        		LocalizationResult.createLocalizationResult(builder, time, 128, 0, 128,0, 128, 0, 128, 
        				0, 128, 0, 128, 0, 128, 0, 128, 0, 128, 0, 128, 
        				LocalizationResult.createAuxPointArrayVector(builder, new double[100 * 3]),
        				0, 
        				builder.createString(input)));
        ByteBuffer mByteBuffer = builder.dataBuffer();
        // Copies only the builder.offset() bytes in use, since the builder's backing array may hold
        // unused space in front.
        byte[] bufoutBytes = new byte[builder.offset()];
        mByteBuffer.get(bufoutBytes, 0, builder.offset());
        // Passes 1 as buf_size together with the template bytes; the same array is parsed next, so
        // the fields read below are whatever it holds after this call.
        LocationEvaluator.getLocalizationResultJni(1, bufoutBytes);
        
    	LocalizationResult mLocalizationResult = LocalizationResult.getRootAsLocalizationResult(ByteBuffer.wrap(bufoutBytes));
    	mPositionResult.mX = mLocalizationResult.X();
    	mPositionResult.mY = mLocalizationResult.Y();
    	mPositionResult.mZ = mLocalizationResult.Z();
    	mPositionResult.mHeading = mLocalizationResult.Heading();
    	mPositionResult.mVelocity = mLocalizationResult.Velocity();
    	mPositionResult.mAccuracy = mLocalizationResult.Accuracy();
    	mPositionResult.mWeight = mLocalizationResult.Weight();
    	mPositionResult.mFloorId = mLocalizationResult.FloorId();
    	mPositionResult.mBuildingId = mLocalizationResult.BuildingId();
    	mPositionResult.mEnvironmentState = mLocalizationResult.EnvironmentState();
    	mPositionResult.mTimestamp = mLocalizationResult.Time();
    	mPositionResult.mRealX = mLocalizationResult.RealX();
    	mPositionResult.mRealY = mLocalizationResult.RealY();
    	mPositionResult.mTargetX = mLocalizationResult.TargetX();
    	mPositionResult.mTargetY = mLocalizationResult.TargetY();
        mPositionResult.mLocationState = mLocalizationResult.LocationState();
        // 围栏触发信息处理
        if(mLocalizationResult.TriggerState() == 4)
        {
			// Enter trigger (4): while already inside a geofence, an enter is reported only when
			// the name is non-empty and differs from the last one, so A then A reports once and A
			// then B reports both; when not inside, any non-empty name is reported.
			if(mIsEnterGeofence){
				if(!"".equals(mLocalizationResult.GeofenceName()) && !mLocalizationResult.GeofenceName().equals(mLastGeofenceName)){
					mPositionResult.mTriggerState = 4;
					mPositionResult.mGeofenceName = mLocalizationResult.GeofenceName();
					mLastGeofenceName = mLocalizationResult.GeofenceName();
					mIsEnterGeofence = true;
				}
			}else{
				if(!"".equals(mLocalizationResult.GeofenceName())){
					mPositionResult.mTriggerState = 4;
					mPositionResult.mGeofenceName = mLocalizationResult.GeofenceName();
					mLastGeofenceName = mLocalizationResult.GeofenceName();
					mIsEnterGeofence = true;
				}
			}
        }
        else if(mLocalizationResult.TriggerState() == 5){
			// Exit trigger (5): the remembered name is reported only if an enter was recorded, and
			// the state is reset either way, so the next enter of any name is reported.
			if(!"".equals(mLastGeofenceName)){
				mPositionResult.mTriggerState = 5;
				mPositionResult.mGeofenceName = mLastGeofenceName;
			}
			mLastGeofenceName = "";
			mIsEnterGeofence = false;
        }


    	mPositionResult.mLastBleUpateTimeStamp = mLocalizationResult.LastBleUpateTimeStamp();
    	mPositionResult.mSource = mLocalizationResult.Source();
    	// Except for a reported exit, this overwrites the geofence name set above with the raw
    	// native value, so the name in the result is not limited to reported triggers.
    	if(mPositionResult.mTriggerState != 5){
    		mPositionResult.mGeofenceName = mLocalizationResult.GeofenceName();
    	}
    	int auxNum = mLocalizationResult.AuxPointArrayCount();
    	for(int ii = 0; ii < auxNum * 3; ++ii){
    		mPositionResult.mAuxPointArray.add(mLocalizationResult.AuxPointArray(ii));
    	}
    	// mCount is static and increments once per call, so it numbers results across all callers;
    	// %f prints six decimals, so an mX of 1.5 appears as 1.500000.
    	mPositionResult.mMessage = String.format("%d <%f %f %f> <%f %f> ac %d w %d <%f %f> <%f %f> <%d %d>", 
    			mCount++, mPositionResult.mX, mPositionResult.mY, mPositionResult.mZ,
        		mPositionResult.mHeading, mPositionResult.mVelocity, mPositionResult.mAccuracy, mPositionResult.mWeight,
        		mPositionResult.mRealX, mPositionResult.mRealY,
        		mPositionResult.mTargetX, mPositionResult.mTargetY,
				mPositionResult.mLocationState, mPositionResult.mTriggerState);

		return mPositionResult;
	}
	// 定位结果消息计数
	static int mCount = 0;

	/////
	///// Jni函数，由C++编译实现
	/////
	/**
	 * jni接口，初始化算法
	 */
	public static native int initializeJni(Object context, String model_path);

	/**
	 * jni接口。返回上一次定位结果。
	 */
	public static native String getPositionResultJni(int mask);

	/**
	 * jni接口，设置设备参数的入口
	 * @param name 设备参数变量名
	 * @param value 设备参数变量值
	 */
	public static native int setDeviceConfigJni(String name, String value);
	/**
	 * 设置设备参数的入口
	 * @param name 设备参数变量名
	 * @param value 设备参数变量值
	 */
	public static int setDeviceConfig(String name, String value)
	{
		return setDeviceConfigJni(name, value);
	}

	/**
	 * jni接口，设置配置文件路径
	 */
	public static native int setConfigFilePathJni(String config_path);

	/**
	 * jni接口，记录用户请求
	 */
	public static native void setPositionRequestJni(String request);

	/**
	 * jni接口，重定位
	 */
	public static native int relocationJni();

	/**
	 * jni接口，启动定位引擎
	 */
	public static native int startJni();
	
	/**
	 * jni接口，停止定位引擎
	 */
	public static native int stopJni();
	
	/**
	 * jni接口
	 * 该函数用于输入传感器数据给定位算法。   
	 * 
	 * @param sensor_type 传感器数据的类型。	 
	 * @param length byte数组长度。 
	 * @param value byte数组，表示传感器数据。 
	 */
	public static native int putSensorDataJni(int sensor_type, int length, byte[] value);

	/**
	 * 该函数用于从JNI动态库中获取定位信息。 
	 *
	 * @param buf_size 外部为接收定位结果预先分配的buffer大小。 
	 * @param bufoutBytes 接收定位结果的buffer。 
	 */
    public static native int getLocalizationResultJni(int buf_size, byte[] bufoutBytes);
	
	/**
	 * 该函数用于从JNI动态库中获取定位信息。   
	 *
	 * @param bufoutBytes 外部为接收定位结果预先分配的buffer。 
	 */
    public static native int getLocalizationResultJniByteBuffer(ByteBuffer bufoutBytes);

	/**
	 * jni接口，构造配置选项
	 * 一般调用顺序为create->set->set→...
	 */
	public static native int createConfigOptionsJni(String category, String key);
	
	/**
	 * jni接口，设置配置选项参数，int格式
	 * 一般调用顺序为create->set->set→...
	 */
	public static native int setConfigOptionsInteger32Jni(String category, String key, int value);
	
	/**
	 * jni接口，设置配置选项参数，double格式
	 * 一般调用顺序为create->set->set→...
	 */
	public static native int setConfigOptionsFloat64Jni(String category, String key, double value);
	
	/**
	 * jni接口，设置配置选项参数，string格式
	 * 一般调用顺序为create->set->set→...
	 */
	public static native int setConfigOptionsTextJni(String category, String key, String value);
	
	/**
	 * jni接口，启动配置
	 * 一般调用顺序为create->set->set→...
	 */
	public static native int launchJni(String category);
	
	/**
	 * jni接口，释放定位引擎
	 */
	public static native int finalizeJni();

	/**
	 * jni接口，输入蓝牙扫描数据
	 */
	public static native int putBeaconScanJni(int length, byte[] value);

	/**
	 * jni接口，运行路径
	 */
	public static native int startRouteMatchJni(String routedata);
	public static int startRouteMatch(String routedata)
	{
		return startRouteMatchJni(routedata);
	}
	/**
	 * jni接口，停止路径
	 */
	public static native int stopRouteMatchJni();
	public static int stopRouteMatch()
	{
		return stopRouteMatchJni();
	}


	/**
	 * jni接口，用于更新定位结果
	 */
	public static native int updatePositionResultJni();
	/**
	 * 用于更新定位结果
	 */
	public static int updatePositionResult()
	{
		return updatePositionResultJni();
	}

	/**
	 * jni接口，shutdown
	 */
	public static native int shutdownJni();
	/**
	 * shutdown
	 */
	public static int shutdown()
	{
		return shutdownJni();
	}

	public static native int getLocationStateJni();
	public static int getLocationState() {return getLocationStateJni();}

	/**
	 * Releases the engine through finalizeJni.
	 */
	public static int destory() {return finalizeJni();}

	/**
	 * Applies the options set for this category, after createConfigOptions and the
	 * setConfigOptions calls.
	 */
	public static int launch(String config) {return launchJni(config);}

	public static int createConfigOptions(String category, String key) {return createConfigOptionsJni(category, key);}

	public static int setConfigOptionsInteger32(String category, String key, int value) {return setConfigOptionsInteger32Jni( category,  key,  value);}

	public static int setConfigOptionsFloat64(String category, String key, double value) {return setConfigOptionsFloat64Jni( category,  key,  value);}

	public static int setConfigOptionsText(String category, String key, String value) {return setConfigOptionsTextJni( category,  key,  value);}

	/**
	 * Booleans are sent as 32-bit integer options, true as 1 and false as 0, so there is no
	 * separate boolean native entry.
	 */
	public static int setConfigOptionsBool(String category, String key, boolean value) {return setConfigOptionsInteger32Jni( category,  key,  value?1:0);}

	/**
	 * JNI接口，获取最新一次触发的围栏名称
	 */
	public static native  String getLastGeofenceNameJni();
	/**
	 * Asks native code for the name; this is separate from the mLastGeofenceName field that
	 * getLocalizationResult keeps, and the two can differ.
	 */
	public static String getLastGeofenceName() {return getLastGeofenceNameJni();}

	/**
	 * 启动定位引擎
	 */
	public static int start() {return startJni();}

	/**
	 * 停止定位引擎
	 */
	public static int stop() {return stopJni();}
}
