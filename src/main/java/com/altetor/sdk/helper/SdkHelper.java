/*
 * Static helpers for a positioning SDK. They parse a BLE scan record into a BeaconInfo and update
 * a caller-supplied LocateRecord, convert position JSON in both directions, upload a position with
 * an HTTP GET, and build a report JSON from BeaconFilter beacons and sensor-singleton samples.
 * They also extract zip files, hash files with MD5 and delete files recursively. The static
 * methods keep no state of their own; shared state lives in the singletons they call and in the
 * LocateRecord passed in. The instance side only holds a few fields with getters and setters, and
 * none of the static methods read them.
 */
package com.altetor.sdk.helper;

import android.bluetooth.BluetoothDevice;
import android.net.Uri;

import com.altetor.sdk.sensor.AccelerometerSensor;
import com.altetor.sdk.sensor.MagneticSensor;
import com.altetor.sdk.sensor.OrientationSensor;
import com.altetor.sdk.sensor.PressureSensor;
import com.altetor.sdk.locate.BeaconFilter;
import com.altetor.sdk.locate.BeaconInfo;
import com.altetor.sdk.locate.BleScanResult;
import com.altetor.sdk.locate.DeviceInfo;
import com.altetor.sdk.locate.JSPosition;
import com.altetor.sdk.locate.LocateRecord;
import com.altetor.sdk.utils.DataConvertUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances carry only descriptive fields; every other member is static and can be called without
 * creating a SdkHelper.
 */
public class SdkHelper {
	/**
	 * The string fields start as empty strings, but fileName starts as null, so getFileName can
	 * return null before setFileName is called.
	 */
	private String alias = "";
	private String tag = "";
	private String label = "";
	private String type = "";
	private String id = "";
	private String fileName;
	private long timestamp = 0;
	
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	public void setAlias(String alias) {
		this.alias = alias;
	}
	
	public String getAlias() {
		return alias;
	}
	
	public void setTag(String tag) {
		this.tag = tag;
	}
	
	public String getTag() {
		return tag;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
	
	public String getLabel() {
		return label;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	public String getType() {
		return type;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getId() {
		return id;
	}
	
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	public String getFileName() {
		return fileName;
	}
	
	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * Returns null when the scan record is null or none of the checked offsets matches the beacon
	 * layout. Returns an empty BeaconInfo when either of the two other four-byte signatures is
	 * found first. Otherwise returns a filled BeaconInfo. When a version-1 payload begins an
	 * advertisement, or the device address passes the MAC check, locateRecord is also updated.
	 */
	public static BeaconInfo parseAdvertisement(BleScanResult bleScanResult, LocateRecord locateRecord) {
		BeaconInfo beaconInfo = new BeaconInfo();
		BluetoothDevice device = bleScanResult.getDevice();
        int rssi = bleScanResult.getRssi();
        byte[] scanRecord = bleScanResult.getScanRecord();
        // Past this check the record must be long enough for every fixed index. The scan loop
        // alone can read up to index 37, and a version-1 payload at offset 35 reads up to index
        // 61; a shorter array throws ArrayIndexOutOfBoundsException.
        if (null == scanRecord) return null;
        int startByte = 2;
        boolean patternFound = false;
        int version = 0;
        int offset = 34;
        
        // Tries start positions 2 through 5. The version and offset checks run on every pass
        // before the layout check, so a later pass overwrites earlier results. When both two-byte
        // checks match on the same pass, offset 35 wins over 34.
        while (startByte <= 5) {
            if (((int) scanRecord[startByte + 30] & 0xff) == 0x86 && ((int) scanRecord[startByte + 31] & 0xff) == 0x43) {
                offset = 34;
                version = 1;
            }
            if (((int) scanRecord[startByte + 31] & 0xff) == 0x86 && ((int) scanRecord[startByte + 32] & 0xff) == 0x43) {
                offset = 35;
                version = 1;
            }
            if (((int) scanRecord[startByte + 2] & 0xff) == 0x02 && ((int) scanRecord[startByte + 3] & 0xff) == 0x15) {
                // this matches the beacon layout
                patternFound = true;
                // Breaking here keeps startByte at the matched position. All later reads of major,
                // minor, measured power and the UUID are relative to it.
                break;
            } else if (((int) scanRecord[startByte] & 0xff) == 0x2d &&
                    ((int) scanRecord[startByte + 1] & 0xff) == 0x24 &&
                    ((int) scanRecord[startByte + 2] & 0xff) == 0xbf &&
                    ((int) scanRecord[startByte + 3] & 0xff) == 0x16) {
                return new BeaconInfo();
            } else if (((int) scanRecord[startByte] & 0xff) == 0xad &&
                    ((int) scanRecord[startByte + 1] & 0xff) == 0x77 &&
                    ((int) scanRecord[startByte + 2] & 0xff) == 0x00 &&
                    ((int) scanRecord[startByte + 3] & 0xff) == 0xc6) {
                return new BeaconInfo();
            }
            startByte++;
        }

        if (patternFound == false) {
            return null;
        }
        beaconInfo = new BeaconInfo();
        
        if (version == 1) {
        	// the 27-byte payload is XORed with its last byte
        	byte[] data = new byte[27];
        	for (int i = 0; i < 27; i ++) {
        		data[i] = (byte)(scanRecord[offset + i] ^ scanRecord[offset + 26]);
        	}
        	beaconInfo.setVersion(1);
	        beaconInfo.setBatteryLevel(data[0] & 0xff);
			beaconInfo.setDarkLevel(data[1] & 0xff);
			beaconInfo.setPowerLevel(data[2] & 0xff);
			beaconInfo.setConfigByte(data[3]);
			// The extra byte is copied only for the level combinations isValidState accepts;
			// otherwise BeaconInfo keeps whatever default it has.
			if (isValidState(beaconInfo.getBatteryLevel(), beaconInfo.getDarkLevel(), beaconInfo.getPowerLevel())) {
				beaconInfo.setExtraByte(data[4]);
			}
			int data_must[] = {beaconInfo.getBatteryLevel() , beaconInfo.getDarkLevel() ,beaconInfo.getPowerLevel()};
			int state_access = data[5];

    		beaconInfo.setHeadTxPower(TxPowerLevel.parse(data[21]));
    		int packet_head_frequency;
    		// The wide scale applies only when isValidFrameType accepts the battery and dark
    		// levels. For example, a raw value of 120 gives 1000 + 20 * 50 = 2000, and 50 gives
    		// 500. Without the wide scale, 120 gives 1200.
    		if (isValidFrameType(beaconInfo.getBatteryLevel(), beaconInfo.getDarkLevel())) {
    			int freq = Integer.valueOf(data[22] & 0xff);
    			if (freq > 100) {
    				packet_head_frequency = 1000 + (freq - 100) * 50;
    			} else {
    				packet_head_frequency = freq * 10;
    			}
    		} else {
    			packet_head_frequency = Integer.valueOf(data[22] & 0xff) * 10;
    		}
    		
    		beaconInfo.setFrequency(packet_head_frequency);
    		// Bit 0x2 of data[5] sets stateChanged and bit 0x1 sets lowBattery. data[5] is a
    		// sign-extended byte, but masking only the low bits makes that irrelevant.
    		if ((state_access & 0x2) > 0) {
				beaconInfo.setStateChanged(1);
			} else {
				beaconInfo.setStateChanged(0);
			}
			if ((state_access & 0x1) > 0) {
				beaconInfo.setLowBattery(1);
			} else {
				beaconInfo.setLowBattery(0);
			}
			
			boolean isBeginAd = false;
			// data[0] is switched on as a signed byte, so only the small positive values listed
			// here can set isBeginAd. Only those combinations write the decoded values into the
			// shared locateRecord.
			switch (data[0]) {
			case 0:
				if (data[1] == 2) {
					isBeginAd = true;
				}
				break;
			case 3:
				if (data[1] == 3) {
					isBeginAd = true;
				}
				break;
			case 5:
				if (data[1] == 2) {
					isBeginAd = true;
				}
				if (data[1] == 3) {
					isBeginAd = true;
				}
				break;
			case 7:
				if (data[1] == 3) {
					isBeginAd = true;
				}
				break;
			default:
				break;
			}
			if (isBeginAd) {
				locateRecord.setTimestamp(DataConvertUtils.getCurrentTimestampMillisecond());
				locateRecord.setBatteryLevel(data[0] & 0xff);
				locateRecord.setDarkLevel(data[1] & 0xff);
				locateRecord.setPowerLevel(data[2] & 0xff);
				locateRecord.setConfigByte(data[3]);
				if (isValidState(beaconInfo.getBatteryLevel(), beaconInfo.getDarkLevel(), beaconInfo.getPowerLevel())) {
					locateRecord.setExtraByte(data[4]);
				}
				int data2_must[] = {beaconInfo.getBatteryLevel() , beaconInfo.getDarkLevel() ,beaconInfo.getPowerLevel()};
	    		int packet_head_frequency2;
	    		// Uses the same frequency rule as the BeaconInfo path above, so both objects
	    		// receive the same frequency.
	    		if (isValidFrameType(beaconInfo.getBatteryLevel(), beaconInfo.getDarkLevel())) {
	    			int freq = Integer.valueOf(data[22] & 0xff);
	    			if (freq > 100) {
	    				packet_head_frequency2 = 1000 + (freq - 100) * 50;
	    			} else {
	    				packet_head_frequency2 = freq * 10;
	    			}
	    		} else {
	    			packet_head_frequency2 = Integer.valueOf(data[22] & 0xff) * 10;
	    		}
	    		
	    		locateRecord.setFrequency(packet_head_frequency2);
				locateRecord.setVersion(1);
				if ((state_access & 0x1) > 0) {
					locateRecord.setLowBattery(1);
				} else {
					locateRecord.setLowBattery(0);
				}
				
			}
        }
		beaconInfo.setTimestamp(DataConvertUtils.getCurrentTimestampMillisecond());
		if (beaconInfo.getTxPower() != 1) {
        	// Major and minor are big-endian 16-bit values. For example, bytes 0x01 and 0x2C give
        	// 256 + 44 = 300.
        	beaconInfo.setMajorValue(((scanRecord[startByte + 20] & 0xff) << 8) + (scanRecord[startByte + 21] & 0xff));
        	beaconInfo.setMinorValue(((scanRecord[startByte + 22] & 0xff) << 8) + (scanRecord[startByte + 23] & 0xff));
        }
        // Measured power is stored as the raw signed byte, so values above 0x7F come out negative.
        beaconInfo.setMeasuredPower(scanRecord[startByte + 24]);
		beaconInfo.setRssi(rssi);
		// The 16 bytes after the four-byte layout header are hex-encoded and split into groups of
		// 8, 4, 4, 4 and 12 characters to form the dashed UUID string.
		byte[] proximityUuidBytes = new byte[16];
		System.arraycopy(scanRecord, startByte + 4, proximityUuidBytes, 0, 16);
		String hexString = DataConvertUtils.bytesToHexString(proximityUuidBytes);
		StringBuilder sb = new StringBuilder();
		sb.append(hexString.substring(0, 8));
		sb.append("-");
		sb.append(hexString.substring(8, 12));
		sb.append("-");
		sb.append(hexString.substring(12, 16));
		sb.append("-");
		sb.append(hexString.substring(16, 20));
		sb.append("-");
		sb.append(hexString.substring(20, 32));
		beaconInfo.setProximityUuid(sb.toString());
		if (null != device) {
			beaconInfo.setMacAddress(device.getAddress());
			beaconInfo.setDeviceName(device.getName());
		}
		// With no device, an empty array is used, so the length check below skips the MAC
		// handling.
		byte[] mac = null != device ? DataConvertUtils.macStringToBytes(device.getAddress()) : new byte[0];
		if (mac.length == 6) {
			// Masking with 0x3F clears the top two bits of the fourth MAC byte; for example, 0xC5
			// becomes 0x05. The first branch also marks the record as version 1 and stamps it, and
			// it runs only when those bits were set and the record was not already version 1. The
			// second branch rewrites only the address.
			if (mac[0] == 25 && mac[1] == 24 && (mac[3] & 0xC0) != 0 && locateRecord.getVersion() != 1) {
				mac[3] = (byte)(mac[3] & 0x3F);
				locateRecord.setVersion(1);
				locateRecord.setMacAddress(DataConvertUtils.bytesToMacString(mac));
				locateRecord.setTimestamp(DataConvertUtils.getCurrentTimestampMillisecond());
			} else if (mac[0] == 25 && mac[1] == 24) {
				mac[3] = (byte)(mac[3] & 0x3F);
				locateRecord.setMacAddress(DataConvertUtils.bytesToMacString(mac));
			}
		}
		return beaconInfo;
	}
	
	/**
	 * 解压缩并覆盖解压到现有文件
	 * @param zipPath 源文件路径
	 * @param descDir 目标路径
	 * @throws IOException
	 */
	public static void unzip(String zipPath, String descDir) throws IOException {
		File zipFile = new File(zipPath);
		ZipEntry entry = null;
		String descFileName = null;
	    // Entries are extracted in stream order. The input stream is always closed by the finally
	    // block, even when an entry fails.
	    ZipInputStream zipStream = new ZipInputStream(new FileInputStream(zipFile.getAbsolutePath()));
	    try {
	    while ((entry = zipStream.getNextEntry()) != null) {
			descFileName = entry.getName();
			String dir = descFileName;
			if (entry.isDirectory()) {
				// Directory entry names end with a slash, which is dropped before the directory is
				// created.
				descFileName = dir.substring(0, dir.length() - 1);
				File file = resolveEntryFile(descDir, descFileName);
				file.mkdirs();
			} else {
				// Parent directories of a nested file entry are created first, so opening the
				// output stream does not fail on a missing folder.
				if (descFileName.contains("/")) {
					descFileName = descFileName.substring(0, descFileName.lastIndexOf("/"));
					File file = resolveEntryFile(descDir, descFileName);
					if (!file.exists()) {
						file.mkdirs();
					}
				}
				File file = resolveEntryFile(descDir, dir);
				// An existing file is kept by createNewFile and then truncated by
				// FileOutputStream, which is how existing files get overwritten.
				file.createNewFile();
				FileOutputStream fos = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
	            int count = 0;
	            // Reading from the zip stream returns -1 at the end of the current entry, so each
	            // loop copies exactly one entry in 1024-byte chunks.
	            while((count = zipStream.read(buffer)) != -1) {
	                fos.write(buffer, 0, count);
	                fos.flush();
	            }
				fos.close();
			}
		}
	    } finally {
		zipStream.close();
	    }
	}

	/**
	 * Both paths are made canonical so that ".." parts and links are resolved before comparing.
	 * For example, with target "/data/x" and name "../y", the path "/data/y" does not start with
	 * "/data/x/", so an IOException is thrown and nothing is written. Appending the separator to
	 * the prefix also rejects a sibling such as "/data/xy".
	 */
	private static File resolveEntryFile(String descDir, String name) throws IOException {
		String base = new File(descDir + File.separator).getCanonicalPath();
		File file = new File(descDir + File.separator + name);
		String path = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		if (!path.equals(base) && !path.startsWith(prefix)) {
			throw new IOException("Zip entry is outside of the target directory: " + name);
		}
		return file;
	}
	
	/**
	 * Returns true for (3, 3) and (5, 3), and for frameType 7, 8, 9 or 18 whatever packetType is.
	 * Every other combination returns false.
	 */
	public static boolean isValidFrameType(int frameType, int packetType) {
		boolean isOK = false;
		switch (frameType) {
		case 3:
			if (packetType == 3) {
				isOK = true;
			}
			break;
		case 5:
			if (packetType == 3) {
				isOK = true;
			}
			break;
		case 7:
		case 8:
		case 9:
		case 18:
			isOK = true;
			break;
		default:
			break;
		}
		return isOK;
	}
	
	/**
	 * Returns true only for (3, 1), (3, 3), (5, 2), (6, 1), and (5, 1) when data2 is positive.
	 */
	public static boolean isValidState(int state, int data1, int data2) {
		boolean isOK = false;
		switch (state) {
		case 3:
			if (data1 == 1) {
				isOK = true;
			} else if (data1 == 3) {
				isOK = true;
			}
			break;
		case 5:
			if (data1 == 1) {
				if (data2 > 0) {
					isOK = true;
				}
			} else if (data1 == 2) {
				isOK = true;
			}
			break;
		case 6:
			if (data1 == 1) {
				isOK = true;
			}
			break;
		default:
			break;
		}
		return isOK;
	}
	
	public static boolean pushLocation(JSPosition position) {
		String location = buildPositionJson(position);
		boolean success = false;
		// The whole position is sent in the query string as a one-element JSON array, URL-encoded
		// with Uri.encode. The metadata value is prefixed directly, with no separator added, so it
		// has to end with the path separator.
		String url = DeviceInfo.getInstance().getMetaData("ALTETOR_UPLOAD_SERVER") + "sdk/pushOnlineLocations?locations=" + Uri.encode("[" + location + "]");
		// Any exception, including a malformed URL or a timeout, is printed and swallowed, and the
		// method returns false.
		try {
			URL getUrl = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) getUrl.openConnection();
            // Only the connect timeout is set, to 500 ms.
            connection.setConnectTimeout(500);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
            connection.setRequestProperty("Accept-Language", "zh-CN");
            connection.setRequestProperty("Referer", url);
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
            connection.setRequestProperty("Connection", "Keep-Alive");
            //建立实际的连接
            connection.connect();
            if (connection.getResponseCode() != 200) {
            	connection.getResponseCode();
            	// 错误
            }
            // Success means exactly status 200; any other status returns false.
            success = connection.getResponseCode() == 200;
            connection.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
        return success;
	}
	
	/**
	 * Stops at the first missing or mistyped key and returns false. Setters already called remain
	 * applied, so info can be left partly filled.
	 */
	public static boolean parsePosition(String position, JSPosition info) {
		try {
			JSONObject json = new JSONObject(position);
			info.setUserID(json.getString("user_id"));
			info.setErrorCode(json.getInt("error_code"));
			info.setBuildID(json.getString("build_id"));
			info.setFloorID(json.getInt("floor_id"));
			info.setxMeters(json.getDouble("x_meter"));
			info.setyMeters(json.getDouble("y_meter"));
			info.setAccuracy(json.getInt("accuracy"));
			info.setNearestDeviceID(json.getString("nearest_tag_id"));
			info.setTimeStampMillisecond(json.getLong("timestamp_millisecond"));
			info.setInfo(json.getString("info"));
		} catch (JSONException e) {
			return false;
		}
		return true;
	}

	/**
	 * Positions are sent in millimetres while parsePosition reads metres under different keys; for
	 * example, an x of 2.5 m is written as x_millimeter 2500.0. If a put fails, the object built
	 * so far is still returned.
	 */
	private static String buildPositionJson(JSPosition info) {
		JSONObject locationJson = new JSONObject();
		try {
			locationJson.put("accuracy", info.getAccuracy());
			locationJson.put("build_id", info.getBuildID());
			locationJson.put("error_code", info.getErrorCode());
			locationJson.put("info", info.getInfo());
			locationJson.put("floor_id", info.getFloorID());
			locationJson.put("timestamp_millisecond", info.getTimeStampMillisecond());
			locationJson.put("x_millimeter", info.getxMeters() * 1000);
			locationJson.put("y_millimeter", info.getyMeters() * 1000);
			locationJson.put("user_id", String.valueOf(info.getUserID()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return locationJson.toString();
	}
	
	/**
	 * Returns false for directories and missing paths; otherwise returns the result of
	 * File.delete.
	 */
	public static boolean deleteFile(String fileName) {
        File file = new File(fileName);
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }
	
	/**
	 * Combines the beacons taken from BeaconFilter with the samples from the four sensor
	 * singletons into one JSON object.
	 */
	public static String buildReportJson() {
		JSONObject root = new JSONObject();
		JSONArray wifi = new JSONArray();
		JSONArray uuids = new JSONArray();
		List<BeaconInfo> beacons = BeaconFilter.getInstance().drainBeacons();
		Map<String, String> uuidMap = new HashMap<String, String>();
		// The first pass gives each distinct UUID, with its dashes removed, a short key made from
		// a running index starting at 1. For example, two beacons that share a UUID both map to
		// the key for index 1, and a third beacon with a new UUID gets the key for index 2.
		int index = 1;
		for (int i = 0; i < beacons.size(); i++) {
			JSONObject object = new JSONObject();
			String key = beacons.get(i).getProximityUuid().replaceAll("-", "");
			if (!uuidMap.containsKey(key)) {
				try {
					String s = DataConvertUtils.bytesToHexString(DataConvertUtils.intToByteArrayTwo(index++));
					uuidMap.put(key, s);
					object.put("key", s);
					object.put("value", key);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				uuids.put(object);
			}
		}
		JSONArray ibeacons = new JSONArray();
		for (int i = 0; i < beacons.size(); i++) {
			JSONObject object = new JSONObject();
			String mmpp = "";
			try {
				// The "mac" value is the UUID key followed by the hex of major and minor. This
				// keeps the entry short while still matching uuid_map.
				mmpp += uuidMap.get(beacons.get(i).getProximityUuid().replaceAll("-", ""));
				mmpp += DataConvertUtils.bytesToHexString(DataConvertUtils.intToByteArrayTwo(beacons.get(i).getMajor()));
				mmpp += DataConvertUtils.bytesToHexString(DataConvertUtils.intToByteArrayTwo(beacons.get(i).getMinor()));
				object.put("mac", mmpp);
				object.put("rssi", (beacons.get(i).getRssi()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Only RSSI values strictly between -100 and -10 are reported; -65 is kept, and -100
			// or -10 are dropped. uuid_map still lists the UUIDs of dropped beacons.
			if (beacons.get(i).getRssi() > -100 && beacons.get(i).getRssi() < -10) {
				ibeacons.put(object);
			}
		}
		JSONArray accelerations = new JSONArray();
		List<float[]> acceleration = AccelerometerSensor.getInstance().getSamples();
		// Each acceleration or magnetic sample is read as a three-element array of x, y and z.
		for (int i = 0; i < acceleration.size(); i++) {
			JSONObject array = new JSONObject();
			try {
				array.put("x", acceleration.get(i)[0]);
				array.put("y", acceleration.get(i)[1]);
				array.put("z", acceleration.get(i)[2]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			accelerations.put(array);
		}
		JSONArray magnetics = new JSONArray();
		List<float[]> magnetic = MagneticSensor.getInstance().getSamples();
		for (int i = 0; i < magnetic.size(); i++) {
			JSONObject array = new JSONObject();
			try {
				array.put("x", magnetic.get(i)[0]);
				array.put("y", magnetic.get(i)[1]);
				array.put("z", magnetic.get(i)[2]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			magnetics.put(array);
		}
		JSONArray orientations = new JSONArray();
		List<float[]> orientation = OrientationSensor.getInstance().getSamples();
		for (int i = 0; i < orientation.size(); i++) {
			JSONObject array = new JSONObject();
			try {
				// Orientation samples are read in the order compass, pitch, roll.
				array.put("compass", orientation.get(i)[0]);
				array.put("pitch", orientation.get(i)[1]);
				array.put("roll", orientation.get(i)[2]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			orientations.put(array);
		}
		JSONArray pressures = new JSONArray();
		List<Float> pressure = PressureSensor.getInstance().getSamples();
		for (int i = 0; i < pressure.size(); i++) {
			JSONObject array = new JSONObject();
			try {
				array.put("pa", pressure.get(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			pressures.put(array);
		}
		try {
			root.put("wifi", wifi);
			root.put("uuid_map", uuids);
			root.put("ibeacon", ibeacons);
			root.put("acceleration", accelerations);
			root.put("magnetic", magnetics);
			root.put("orientation", orientations);
			root.put("pressure", pressures);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return root.toString();
	}
	
	/**
	 * Returns an empty string when any put throws JSONException.
	 */
	public static String buildDeviceInfo() {
		String info = "";
		try {
			JSONObject json = new JSONObject();
			json.put("version_code", DeviceInfo.getInstance().getVersionCode());
			json.put("device_mac", DeviceInfo.getInstance().loadDeviceAddress());
			json.put("device_imei", DeviceInfo.getInstance().getDeviceId());
			json.put("device_imsi", DeviceInfo.getInstance().getSubscriberId());
			json.put("device_software_version", DeviceInfo.getInstance().getDeviceSoftwareVersion());
			json.put("device_type", DeviceInfo.getInstance().getModel());
			json.put("app_key", DeviceInfo.getInstance().getSdkKey());
			info = json.toString();
		} catch (JSONException e) {
		}
		return info;
	}

	/**
	 * Creates all missing parent folders; any exception is swallowed, so callers cannot tell
	 * whether the directory was created.
	 */
	public static void createDirectory(String filePath) {
	  try {
	    File file = new File(filePath);
	    if (!file.exists()) {
	      file.mkdirs();
	    }
	  } catch(Exception e) {
	  }
	}
	
	/**
	 * Hashes the file in 1024-byte chunks and returns the digest as hex. Any exception, including
	 * a missing file, prints "error" and returns null.
	 */
	public static String computeMd5(String srcFile) {
		byte[] buf = new byte[1024];
		InputStream src;
		try {
			src = new FileInputStream(srcFile);
			MessageDigest dstDig = MessageDigest.getInstance("MD5");
			while (true) {
				int len = src.read(buf);
				if (len <= 0) {
	        		break;
				}
	        	dstDig.update(buf, 0, len);
	    	}
	    	src.close();
	        String result = DataConvertUtils.bytesToHexString(dstDig.digest());
	        return result;
		} catch (Exception e) {
			System.out.println("error");
			return null;
		}
	}

	public static boolean deleteDirectory(String dir) {
		// A trailing separator is appended, so "a/b" and "a/b/" behave the same.
		if (!dir.endsWith(File.separator)) {
			dir = dir + File.separator;
		}
		File dirFile = new File(dir);
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return false;
		}
		boolean flag = true;
		File[] files = dirFile.listFiles();
		// Deletes depth-first, recursing into subfolders. It stops at the first failure and
		// returns false, leaving already-deleted entries gone.
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				flag = deleteFile(files[i].getAbsolutePath());
				if (!flag)
					break;
			} else {
				flag = deleteDirectory(files[i].getAbsolutePath());
				if (!flag)
					break;
			}
		}
		if (!flag)
			return false;
		// The directory itself can only be removed once it is empty, so it is deleted after its
		// contents.
		if (dirFile.delete()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Works like deleteDirectory but keeps the top folder itself. It returns false if the path is
	 * not an existing directory or any child cannot be deleted.
	 */
	public static boolean clearDirectory(String dir) {
		if (!dir.endsWith(File.separator)) {
			dir = dir + File.separator;
		}
		File dirFile = new File(dir);
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return false;
		}
		boolean flag = true;
		File[] files = dirFile.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				flag = deleteFile(files[i].getAbsolutePath());
				if (!flag)
					break;
			} else {
				flag = deleteDirectory(files[i].getAbsolutePath());
				if (!flag)
					break;
			}
		}
		return flag;
	}
}
