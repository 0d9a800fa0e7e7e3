/*
 * Obtains and caches an access token from the server named by the ALTETOR_TOKEN_SERVER metadata
 * entry, using the licence for a fresh token and the refresh token to renew it. getToken decides
 * by token age: a missing or expired token triggers a full fetch, and an old one triggers a
 * refresh. Both go through requestToken, which posts form data, scans the response text and sets
 * token, refreshToken and tokenTime on success. setLicence must run before the first getToken, and
 * failures surface as unchecked exceptions.
 */
package com.altetor.sdk.locate;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public final class TokenManager {

	/**
	 * 单例
	 */
	private static TokenManager instance = new TokenManager();

	/**
	 * licence
	 */
	private String licence = "";

	/**
	 * token
	 */
	private String token = "";

	/**
	 * 用于刷新token的refreshToken
	 */
	private String refreshToken = "";

	/**
	 * 获取token的时间
	 */
	private long tokenTime = 0;

	/**
	 * 超过此间隔（毫秒）后刷新token
	 */
	private int refreshIntervalMs = 1000 * 3600;

	/**
	 * 超过此间隔（毫秒）后重新获取token
	 */
	private int expireIntervalMs = 1000 * 6000;

	/**
	 * 私有构造器
	 */
	private TokenManager() {
	}

	/**
	 * 单例模式
	 * 
	 * @return 实例
	 */
	public static TokenManager getInstance() {
		if (instance == null) {
			instance = new TokenManager();
		}

		return instance;
	}

	/**
	 * 用licence获取token
	 */
	private synchronized void doGetToken() {
		String postData = "licence=" + licence;

		// The endpoint name is appended directly, so the metadata value needs its trailing
		// separator.
		String url = DeviceInfo.getInstance().getMetaData("ALTETOR_TOKEN_SERVER") + "getAccessToken";

		System.out.println("doGetToken ...");

		requestToken(url, postData);
	}

	/**
	 * 用refreshToken刷新token
	 */
	private synchronized void doRefreshToken() {
		String postData = "refreshToken=" + refreshToken;

		String url = DeviceInfo.getInstance().getMetaData("ALTETOR_TOKEN_SERVER") + "refreshAccessToken";

		System.out.println("doRefreshToken ...");

		requestToken(url, postData);
	}

	/**
	 * 发送请求并从结果中解析refreshToken和token，失败时抛出异常
	 */
	private void requestToken(String url, String postData) {
		String result = postRequest(url, postData);

		System.out.println(result == null ? "post result : null" : "post result received");

		// A transport failure arrives as null from postRequest and becomes an unchecked exception;
		// token fields are written only on success.
		if (result == null) {
			throw new RuntimeException("\u83b7\u53d6Token\u5931\u8d25");
		}
		// Fields are found by text search, not a JSON parser: a value runs from just after its
		// opening quote to the next quote, so "token":"abc" yields abc.
		if (result.indexOf("\"errorCode\":0") > 0) {
			int index = result.indexOf("\"refreshToken\":\"");
			int index2 = result.indexOf("\"", index
					+ "\"refreshToken\":\"".length());
			refreshToken = result.substring(
					index + "\"refreshToken\":\"".length(), index2);
			System.out.println("refreshToken received");

			int indexToken = result.indexOf("\"token\":\"");
			int indexToken2 = result.indexOf("\"", indexToken
					+ "\"token\":\"".length());
			token = result.substring(indexToken + "\"token\":\"".length(),
					indexToken2);
			System.out.println("token received");

			tokenTime = System.currentTimeMillis();
		} else {
			// The code is read up to the next comma, so another field must follow it. Each listed
			// code becomes IllegalArgumentException and any other code a RuntimeException.
			int index = result.indexOf("\"errorCode\":");
			int index2 = result.indexOf(",", index
					+ "\"errorCode\":".length());
			int errorCode = Integer.parseInt(result.substring(index + "\"errorCode\":".length(), index2));
			if (errorCode == 1060001) {
				throw new IllegalArgumentException("\u53c2\u6570\u9519\u8bef");
			} else if (errorCode == 1060002) {
				throw new IllegalArgumentException("\u7528\u6237\u4e0d\u5b58\u5728");
			} else if (errorCode == 1060003) {
				throw new IllegalArgumentException("licence\u9519\u8bef");
			} else if (errorCode == 1060004) {
				throw new IllegalArgumentException("licence\u672a\u67e5\u8be2\u5230\u76f8\u5e94\u5efa\u7b51");
			} else if (errorCode == 1060005) {
				throw new IllegalArgumentException("\u5237\u65b0Token\u53c2\u6570\u9519\u8bef");
			} else {
				throw new RuntimeException("\u83b7\u53d6Token\u5931\u8d25");
			}
		}
	}

	/**
	 * 发送POST请求
	 *
	 * @param url 请求地址
	 * @param param 请求参数
	 *
	 * @return rResult 响应内容，失败时为null
	 */
	private static String postRequest(String url, String param) {

		PrintWriter out = null;
		BufferedReader in = null;
		HttpURLConnection urlconn = null;
		String rResult = null;

		try {
			URL realUrl = new URL(url);
			urlconn = (HttpURLConnection) realUrl
					.openConnection();

			// 设置超时及请求方式
			urlconn.setReadTimeout(5000);
			// Connect and read each wait up to 5000 ms before throwing, and the catch below turns
			// that into a null result.
			urlconn.setConnectTimeout(5000);
			urlconn.setDoOutput(true);
			urlconn.setDoInput(true);
			urlconn.setUseCaches(false);
			urlconn.setRequestMethod("POST");

			if (param != null) {
				// 写入请求参数
				out = new PrintWriter(new OutputStreamWriter(
						urlconn.getOutputStream(), "UTF-8"));

				out.print(param);

				out.flush();
			}

			// 读取响应
			in = new BufferedReader(new InputStreamReader(
					urlconn.getInputStream(), "UTF-8"));
			StringBuffer sb = new StringBuffer();
			String line = "";

			// readLine drops line breaks, so a multi-line response becomes one string for the
			// searches in requestToken.
			while ((line = in.readLine()) != null) {
				sb.append(line);
			}
			rResult = sb.toString();

		} catch (Exception e) {
			// Any failure, including an HTTP error status that makes getInputStream throw, yields
			// null instead of an exception.
			e.printStackTrace();
			rResult = null;
		} finally {
			// 释放连接和流
			if (urlconn != null) {
				urlconn.disconnect();
			}
			if (out != null) {
				out.close();
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
		return rResult;
	}

	/**
	 * 获取token，必要时重新获取或刷新
	 * 
	 * @return token
	 */
	public final String getToken() {
		if (licence == null) {
			throw new NullPointerException("licnece not init yet");
		}
		
		long now = System.currentTimeMillis();

		// With the defaults, a token fetched at time 0 is returned as is for up to 60 minutes,
		// refreshed between 60 and 100 minutes (3,600,000 and 6,000,000 ms), and fetched again
		// after that; tokenTime 0 forces the first fetch.
		if (tokenTime == 0 || token == null || now - tokenTime > expireIntervalMs) {
			// Cleared first, so a failed fetch leaves no stale token, and the null makes the next
			// call fetch again.
			token = null;
			refreshToken = null;
			
			doGetToken();
		} else if (now - tokenTime > refreshIntervalMs) {
			// A failed refresh throws and keeps tokenTime, so later calls retry the refresh until
			// the 100-minute mark forces a full fetch.
			doRefreshToken();
		}

		return token;
	}

	/**
	 * 设置licence
	 * 
	 * @param _licence
	 *            licence
	 */

	public final void setLicence(String _licence) {
		licence = _licence;
	}

}
