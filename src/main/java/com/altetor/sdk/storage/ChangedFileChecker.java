/*
 * Finds locally recorded files whose server copy has changed. The constructor opens the file-info
 * store. getChangedFiles then loads every stored record and asks the server, one file at a time,
 * for the checksum of the next version. It keeps each record whose returned checksum is non-empty
 * and differs from the saved label, and each check is a blocking HTTP round trip.
 */
package com.altetor.sdk.storage;

import android.content.Context;

import com.altetor.sdk.helper.SdkHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * 获取数据产生变更的文件列表
 */
public final class ChangedFileChecker {
	private FileSaveInfoStore fileStore;

	public ChangedFileChecker(Context context) {
		fileStore = new FileSaveInfoStore(context);
	}

	/**
	 * 获取文件最新md5是否与本地保存的md5不一致
	 */
	private static boolean hasRemoteChange(SdkHelper file) {
		boolean result = false;
		try {
			int start = file.getAlias().indexOf("type=t");
			int end = file.getAlias().indexOf("&id=");
			// The version is the number between "type=t" and "&id=". If either marker is missing,
			// substring throws and the file counts as unchanged. Example: "...type=t3&id=9" gives
			// 3, so the request goes to "...type=t4&id=9".
			int version = Integer.valueOf(file.getAlias().substring(start + 6, end));
			String url = "";
			url += file.getAlias().substring(0, start);
			url += "type=t" + String.valueOf(version + 1);
			url += file.getAlias().substring(end, file.getAlias().length());
			HttpPost request = new HttpPost(url);
			HttpResponse response = new DefaultHttpClient().execute(request);
			InputStream inputStream = response.getEntity().getContent();
			BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
			String line = "";
			String data = "";
			while ((line = in.readLine()) != null) {
				data += line;
			}
			JSONObject result2 = new JSONObject(data);
			// The server value is upper-cased before the comparison, so a saved label in lower
			// case never matches it.
			String serverMD5 = result2.getString("md5").toUpperCase();
			if (!serverMD5.equals("") && !serverMD5.equals(file.getLabel())) {
				result = true;
			}
			if (inputStream != null) {
				inputStream.close();
			}
			in.close();
		} catch (Exception e) {
			return result;
		}
		return result;
	}

	/*
	 * 自动同步更新检测
	 */
	public final ArrayList getChangedFiles() {
		ArrayList result = new ArrayList();
		ArrayList localFileInfos = fileStore.loadAll();
		for (int i = 0; i < localFileInfos.size(); i++) {
			SdkHelper fileInfo = (SdkHelper) localFileInfos.get(i);
			if (hasRemoteChange(fileInfo)) {
				result.add((SdkHelper) localFileInfos.get(i));
			}
		}
		return result;
	}
}
