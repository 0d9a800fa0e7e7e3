/*
 * Fetches, on a background thread, the sub-departments of each first-level department cached in
 * DeptInfoOf301Hodler. Each parsed list is handed back to the holder's addDeptInfo with its index,
 * and the run then reports "0" or "-1" to a callback on the main thread. startSync must store the
 * callback and result code before it executes with url, request JSON and token. deliverResult and
 * cancelTask lock the same instance, so a cancelled task does not call back, and the callback is
 * cleared after its first call.
 */
package com.drarodor.cloud2.common;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.drarodor.cloud2.activity.bean.DeptInfoOf301;
import com.drarodor.cloud2.activity.bean.DeptInfoOf301Hodler;
import com.drarodor.cloud2.activity.bean.OneLevelDeptInfoOf301;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * 科室信息同步任务
 * 
 */
public class DeptInfoSyncTask extends AsyncTask<String, Void, String> {
	private static boolean stopped = false;

	private PhsRequestTask.PhsResultCallback callback = null; // 结果回调
	private int resultCode = 0; // 回调时一并返回的结果码
	private boolean running = false;

	@Override
	protected String doInBackground(String... params) {
		return fetchAllDeptInfo(params); // 异步加载科室信息
	}

	@Override
	protected void onPostExecute(String result) {
		deliverResult(result);
	}

	public static void requestStop() {
		stopped = true;
	}

	/**
	 * 循环执行获取科室信息
	 *
	 * @return -1 接口执行异常时中止 0 新的科室信息同步成功
	 */
	protected String fetchAllDeptInfo(String... params) {
		running = true;
		// params must hold the url, the base JSON and the token at positions 0 to 2, as startSync
		// passes them.
		String url = params[0];
		String baseJson = params[1];
		String token = params[2];

		if (running) {
			// 获取缓存中的一级科室列表
			ArrayList<OneLevelDeptInfoOf301> oneLevelDeptList = DeptInfoOf301Hodler
					.getInstance().getDeptInfoOf301();
			// A null or empty cached list skips all requests and still reports "0".
			if (oneLevelDeptList != null && oneLevelDeptList.size() != 0) {
				// 循环获取所有的一级科室信息
				for (int i = 0; i < oneLevelDeptList.size(); i++) {
					// 请求数据的json组装
					baseJson = withUpDeptCode(baseJson,
							oneLevelDeptList.get(i).getDeptCode());
					// baseJson was rewritten just above, so each request carries the current
					// department code; putting the key again replaces the previous code.
					JSONObject deptInfoJO = ApiClient.requestJson(url, baseJson,
							token);
					// Any code other than "0" ends the whole run with "-1" before later
					// departments are fetched.
					if (!"0".equals(JsonUtils.getStringOrNull(deptInfoJO,
							"code"))) {
						return "-1";
					}

					JSONObject dataJO = JsonUtils.getJsonObject(deptInfoJO, "data");
					if (dataJO != null && JsonUtils.getJsonArray(dataJO, "dataList") != null) {
						// If "dataList" is missing, getJsonArray may return null, and the
						// department is then skipped.
						ArrayList<DeptInfoOf301> deptList = (ArrayList<DeptInfoOf301>) JSON
								.parseArray(
										JsonUtils.getJsonArray(dataJO, "dataList")
												.toString(),
										DeptInfoOf301.class);
						// 将科室信息保存到缓存中
						DeptInfoOf301Hodler.getInstance()
								.addDeptInfo(deptList, i);
					}
				}
			}
		}
		running = false;

		return "0";
	}

	protected void deliverResult(String result) {
		try {
			// 两个线程同时操作callback时进行加锁保护
			synchronized (this) {
				// A null callback means cancelTask ran first or the result was already delivered.
				if (callback != null) {
					callback.onResult(result, resultCode);
					// 线程执行完成后清除回调
					callback = null;
				}
			}
		} catch (Exception e) {
			LogUtils.logError(e.toString());
		}
	}

	/**
	 * 执行同步
	 */
	public void startSync(String url, String baseJson, String token, PhsRequestTask.PhsResultCallback callback, int resultCode) {
		this.callback= callback;
		this.resultCode = resultCode;
		// An AsyncTask instance can execute only once, so each sync needs a new instance.
		DeptInfoSyncTask.this.execute(url, baseJson, token);
	}

	/**
	 * 取消当前运行的任务
	 * 
	 * @param mayInterrupt
	 */
	public void cancelTask(boolean mayInterrupt) {
		synchronized (this) { // 两个线程同时操作callback时进行加锁保护
			this.callback= null;
			running = false;
		}
		super.cancel(mayInterrupt);
	}

	public boolean isRunning() {
		return running;
	}

	private String withUpDeptCode(String baseJson, String upDeptCode) {
		// The JSON is parsed to a map, upDeptCode is set and the map is serialized back, so the
		// other request fields are kept.
		Map<String, Object> param = JSON.parseObject(baseJson, Map.class);
		param.put("upDeptCode", upDeptCode);
		return JSON.toJSONString(param);
	}
}
