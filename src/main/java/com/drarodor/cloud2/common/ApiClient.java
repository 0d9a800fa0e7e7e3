/*
 * Sends the app's backend requests over three HTTP channels and returns JSON text or objects.
 * Network and parse failures become a fixed error reply or an empty object instead of an
 * exception. SOAP calls go callService → sendSoapRequest → soapRequest, which wraps the JSON
 * string in a hand-built SOAP envelope and cuts the JSON back out of the XML reply. Signed JSON
 * calls go requestJson → postWithAuth → postSigned → buildRequestBody, and postWithAuth may first
 * log in again to refresh the token kept in AppSettings. postJsonRaw serves the payment endpoint
 * and httpGet fetches plain GET URLs. All shared state is static: the settings values plus two
 * function-code lists that are filled on first use.
 */
package com.drarodor.cloud2.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import com.drarodor.cloud2.activity.bean.DesKeyConfig;
import com.drarodor.cloud2.activity.multiregion.LoginStateChecker;
import com.drarodor.cloud2.application.RCApplication;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.sign.PaymentManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {
    private static String lastResponse = "";
    public static Context context;
    /**
     * Namespace bound to the n0 prefix of the operation element inside the SOAP body.
     */
    private static final String wsNamespace = "http://ws.service.example/";
    /**
     * SOAP endpoint in encoded form; soapRequest runs it through CryptoUtils.decodeBytes on every
     * call and sends nothing when the result is empty.
     */
    private static final String encodedServiceUrl = "kE7OZ8Nj50x4LzP/Y9XxkQ1HBrnR7Sg87ZypBPsBB9wDxpTNNvjj71C36b4z wA1n";

    /**
     * App types that callService, sendSoapRequest and soapRequest compare as literals: PC2 adds a
     * token element, and MT sends its JSON without the decodeUrl step.
     */
    public static final String TYPE_PC2 = "PC2";
    public static final String TYPE_MT = "MT";

    /**
     * Applied as both the connect timeout and the socket-read timeout on every client built here,
     * so a silent server can hold a call for up to 60 seconds in each phase.
     */
    private final static int timeoutMillis = 60000;

    /**
     * Function codes whose replies get their data field decrypted (decryptCodes) and codes whose
     * args get a paramSign (signCodes); both start empty and are filled on first use.
     */
    private static ArrayList<String> decryptCodes = new ArrayList<>();
    private static ArrayList<String> signCodes = new ArrayList<>();


    /**
     * Builds the request JSON with ResponseBuilder.build and sends it over SOAP. Only PC2 reads
     * the stored token, with an empty string if none is stored; every other type sends no token
     * element. Returns null only when building the JSON or reading settings throws, because
     * sendSoapRequest catches everything and falls back to an empty object.
     */
    public static JSONObject callService(String appname, String url, String method, JSONObject jsonObject) {
        String json_str = null;
        String token = null;
        try {
            json_str = ResponseBuilder.build(url, method, jsonObject).toString();
            if ("PC2".equals(appname)) {
                token = AppSettings.getString("token", "");
                return sendSoapRequest(appname, method, json_str, token);
            } else {
                return sendSoapRequest(appname, method, json_str, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static JSONObject requestJson(String funcode, String json, String reserved) {
        String result = null;
        JSONObject object = null;
        try {
            // The stored token is passed as postWithAuth's second argument, so buildRequestBody
            // hashes it into the sign and sends it as captcha.
            String token = AppSettings.getString("token", null);
            result = postWithAuth(funcode, token, new JSONObject(json));
            object = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (object == null) {
            return new JSONObject();
        }
        return object;
    }

    public static JSONObject postJson(String url, String post) {
        String result = null;
        JSONObject object = null;
        try {
            // postJsonRaw never returns null, but its reply may still fail to parse, which yields
            // an empty object below.
            result = postJsonRaw(url, post);
            object = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (object == null) {
            return new JSONObject();
        }
        return object;
    }

    /**
     * 请求webService接口
     */
    private static JSONObject sendSoapRequest(String appname, String method, String jsonStr, String token) {
        JSONObject object = null;
        try {
            String postStr;
            // MT payloads go out exactly as built; any other app type is first passed through
            // CryptoUtils.decodeUrl.
            if ("MT".equals(appname)) {
                postStr = jsonStr;
            } else {
                postStr = CryptoUtils.decodeUrl(jsonStr);
            }
            // appname goes in as soapRequest's first parameter, where it names the operation
            // element (n0:PC2 or n0:MT) and decides whether a token element is added.
            String result = soapRequest(appname, postStr, token);
            object = new JSONObject(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure, including a reply that does not parse as JSON, leaves object null and
        // becomes an empty object here.
        if (object == null) {
            return new JSONObject();
        }
        return object;
    }

    /**
     * 最终调用方法
     */
    public static String soapRequest(String method, String json_str, String token) {
        // The token is masked as *** when present; an empty or null token is logged as it is.
        LogUtils.logInfo("最终调用 getSoapData type=" + method + " json_str=" + json_str + " token="
                + (TextUtils.isEmpty(token) ? token : "***"));
        // This default reply is returned when the URL decodes empty, the status is neither 200 nor
        // 206, the body is missing, any exception occurs, or the parsed reply holds no braces.
        String jsonStr = ResponseBuilder.build("0002", "请求数据失败，请稍后重试");
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        try {
            String url = new String(CryptoUtils.decodeBytes(encodedServiceUrl));
            if (!TextUtils.isEmpty(url)) {
                HttpClient httpClient = new DefaultHttpClient();
                httpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, timeoutMillis);
                httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, timeoutMillis);
                httpClient.getParams().setParameter(HttpProtocolParams.HTTP_CONTENT_CHARSET, HTTP.UTF_8);
                HttpPost httpPost = new HttpPost(url);
                // 添加头信息
                httpPost.addHeader("User-Agent", "kSOAP/2.0");
                // The headers describe a SOAP client call. SOAPAction repeats the endpoint URL,
                // and the connection is closed after this single exchange.
                httpPost.addHeader("SOAPAction", url);
                httpPost.addHeader("Content-Type", "text/xml");
                httpPost.addHeader("Connection", "close");
                httpPost.addHeader("Accept-Encoding", "gzip");

                // The envelope is built as an XmlNode tree and serialized once. It is v:Envelope
                // with the i, d, c and v namespace declarations, an empty v:Header, then v:Body
                // holding the operation element.
                XmlNode propertyInfo = new XmlNode();
                XmlNode tokenInfo = null;

                // Carries the JSON payload as a jsonstr element typed d:string.
                XmlNode methodNameNode = new XmlNode();
                XmlAttribute attribute0 = new XmlAttribute("i:type", "d:string");
                methodNameNode.addAttribute(attribute0);
                methodNameNode.setTagName("jsonstr");
                methodNameNode.setText(json_str);

                // Only PC2 calls carry a token element; its text is the token argument, which
                // callService reads from settings.
                if ("PC2".equals(method)) {
                    tokenInfo = new XmlNode();
                    XmlAttribute attribute1 = new XmlAttribute("i:type", "d:string");
                    tokenInfo.addAttribute(attribute1);
                    tokenInfo.setTagName("token");
                    tokenInfo.setText(token);
                }

                XmlAttribute attribute2 = new XmlAttribute("xmlns:n0", wsNamespace);
                XmlAttribute o0Attribute = new XmlAttribute("id", "o0");
                XmlAttribute rootAttribute = new XmlAttribute("c:root", "1");
                XmlNode mOBJRequestNode = new XmlNode();
                // The element name is n0: plus the first parameter, for example n0:PC2, under the
                // wsNamespace declared just below.
                mOBJRequestNode.setTagName("n0:" + method);
                mOBJRequestNode.addAttribute(attribute2);
                mOBJRequestNode.addAttribute(o0Attribute);
                mOBJRequestNode.addAttribute(rootAttribute);
                mOBJRequestNode.addChild(methodNameNode);
                if (tokenInfo != null) {
                    mOBJRequestNode.addChild(tokenInfo);
                }
                XmlNode requestNode = new XmlNode();
                requestNode.setTagName("v:Header");
                XmlNode bodyNode = new XmlNode();
                bodyNode.setTagName("v:Body");
                bodyNode.addChild(mOBJRequestNode);

                propertyInfo.setTagName("v:Envelope");
                XmlAttribute xAttribute = new XmlAttribute("xmlns:i", "http://www.w3.org/2001/XMLSchema-instance");
                XmlAttribute xAttribute2 = new XmlAttribute("xmlns:d", "http://www.w3.org/2001/XMLSchema");
                XmlAttribute xAttribute3 = new XmlAttribute("xmlns:c", "http://schemas.xmlsoap.org/soap/encoding/");
                XmlAttribute xAttribute4 = new XmlAttribute("xmlns:v", "http://schemas.xmlsoap.org/soap/envelope/");

                propertyInfo.addAttribute(xAttribute);
                propertyInfo.addAttribute(xAttribute2);
                propertyInfo.addAttribute(xAttribute3);
                propertyInfo.addAttribute(xAttribute4);
                propertyInfo.addChild(requestNode);
                propertyInfo.addChild(bodyNode);
                String requestData = propertyInfo.toXmlString();

                HttpEntity contentEntity = new StringEntity(requestData, HTTP.UTF_8);
                httpPost.setEntity(contentEntity);

                HttpResponse httpResponse = httpClient.execute(httpPost);

                if (httpResponse != null) {
                    int code = httpResponse.getStatusLine().getStatusCode();
                    LogUtils.logInfo("服务器返回code:" + code + " response=" + httpResponse);
                    // A 206 Partial Content status is read exactly like 200.
                    if (code == HttpStatus.SC_OK || code == HttpStatus.SC_PARTIAL_CONTENT) {
                        HttpEntity httpEntity = httpResponse.getEntity();

                        if (null != httpEntity) {
                            is = httpEntity.getContent();
                            byte[] buf = new byte[4096];
                            int len = -1;
                            baos = new ByteArrayOutputStream();
                            while ((len = is.read(buf)) != -1) {
                                baos.write(buf, 0, len);
                            }
                            // The reply bytes become a String using the platform default charset
                            // before XML parsing.
                            String str = new String(baos.toByteArray());
                            LogUtils.logInfo("最终结果替换前str=" + str);
                            // &quot; entities are turned back into quote characters before
                            // parsing, so the JSON embedded in the XML text keeps its string
                            // delimiters.
                            XmlNode returnValue = XmlParser.parse(str.replaceAll("&quot;", "\""), "UTF-8");
                            String parsedStr = returnValue.toXmlString();
                            LogUtils.logInfo("最终结果截取前  jsonStr =" + parsedStr);
                            // The JSON is cut from the first { to the last } of the re-serialized
                            // XML, so nested objects survive. For example,
                            // <return>{"a":{"b":1}}</return> yields {"a":{"b":1}}. Without both
                            // braces the default error reply stays.
                            if (parsedStr.contains("{") && parsedStr.contains("}")) {
                                jsonStr = parsedStr.substring(parsedStr.indexOf("{"), parsedStr.lastIndexOf("}") + 1);
                            }
                        }
                    }
                }
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            LogUtils.logInfo("UnsupportedEncodingException  " + e.toString());
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            LogUtils.logInfo("ClientProtocolException  " + e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.logInfo("IOException  " + e.toString());
        } catch (IllegalStateException e) {
            e.printStackTrace();
            LogUtils.logInfo("IllegalStateException  " + e.toString());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logInfo("其他Exception  " + e.toString());
        } finally {
            // Both streams are closed whatever happened above; a failed close is only logged and
            // never changes the returned text.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtils.logInfo("inputStream.close() IOException " + e.toString());
                }
            }

            if (null != baos) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtils.logInfo("baos.close() IOException " + e.toString());
                }
            }
        }
        LogUtils.logInfo("调用方法结束前  jsonStr =" + jsonStr);
        return jsonStr;
    }

    /**
     * 发送post请求
     */
    public static String postWithAuth(String funcode, String post, JSONObject jsonObject) {
        // The login code 100102 and single-region installs go straight to postSigned with the
        // given second argument. In multi-region mode every other call first logs in again.
        // requestJson("100102") re-enters this method but takes this direct branch, so it does not
        // loop.
        if (funcode.equals("100102") || !LoginStateChecker.isMultiRegion()) {
            return postSigned(funcode, post, jsonObject);
        } else {
            JSONObject object = new JSONObject();
            // The stored token is cleared before logging in, so the old token is never reused once
            // this branch runs.
            AppSettings.setString("token", "");
            try {
                String sysCode = AppSettings.getString("sysCode", null);
                object.put("authCode", sysCode);
                // The stored password is hashed twice with md5Hex and then encrypted before it is
                // sent as password, alongside authCode taken from sysCode.
                String password = CryptoUtils.encrypt(Md5Utils.md5Hex(Md5Utils.md5Hex(AppSettings.getString("authPsw", null))));
                object.put("password", password);
                JSONObject login = requestJson("100102", object.toString(), "");
                JSONObject data = JsonUtils.getJsonObject(login, "data");
                String token = JsonUtils.getStringOrNull(data, "token");
                String timeout = JsonUtils.getStringOrNull(data, "timeout");
                String connTime = JsonUtils.getStringOrNull(data, "connTime");
                // token, timeout and connTime are read from the login reply's data object and
                // saved to settings for later calls.
                AppSettings.setString("token", token);
                AppSettings.setString("timeout", timeout);
                AppSettings.setString("connTime", connTime);
            } catch (Exception e) {
                LogUtils.logError(e.getMessage());
            }
            return postSigned(funcode, AppSettings.getString("token", ""), jsonObject);
        }
    }

    /**
     * 发送post请求
     */
    public static String postJsonRaw(String url, String json) {
        // Fallback reply from PaymentManager.buildResult with code -999. It is returned when the
        // status is not 200, the body is absent or any exception occurs.
        String jsonStr = PaymentManager.buildResult(-999, "请求数据失败，请稍后重试");
        String baseUrl = PaymentManager.getInstance().getApiUrl();
        // The client comes from HttpClientFactory.create rather than a new DefaultHttpClient as in
        // the other senders; the same timeouts and charset are then applied.
        HttpClient httpClient = HttpClientFactory.create();
        httpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, timeoutMillis);
        httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, timeoutMillis);
        httpClient.getParams().setParameter(HttpProtocolParams.HTTP_CONTENT_CHARSET, HTTP.UTF_8);
        // url is appended to the PaymentManager API base by plain concatenation, with no separator
        // added.
        baseUrl += url;
        HttpPost httpPost = new HttpPost(baseUrl);
        String secret = PaymentManager.getInstance().getSignSecret();
        // The sign secret goes in the accessToken header, beside the channel id as partner and a
        // fixed version 1.1.
        httpPost.addHeader("accessToken", secret);
        httpPost.addHeader("Content-Type", "application/json");
        httpPost.addHeader("version", "1.1");
        httpPost.addHeader("partner", PaymentManager.getInstance().getChannelId());
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        try {
            HttpEntity contentEntity = new StringEntity(json, HTTP.UTF_8);
            httpPost.setEntity(contentEntity);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            if (httpResponse != null) {
                int code = httpResponse.getStatusLine().getStatusCode();
                if (code == HttpStatus.SC_OK) {
                    HttpEntity httpEntity = httpResponse.getEntity();
                    if (httpEntity != null) {
                        is = httpEntity.getContent();
                        byte[] buf = new byte[4096];
                        int len = -1;
                        baos = new ByteArrayOutputStream();
                        while ((len = is.read(buf)) != -1) {
                            baos.write(buf, 0, len);
                        }
                        // Only a 200 reply with a body replaces the fallback; the bytes are
                        // decoded with the platform default charset.
                        jsonStr = new String(baos.toByteArray());
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            LogUtils.logInfo("UnsupportedEncodingException  " + e.toString());
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            LogUtils.logInfo("ClientProtocolException  " + e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.logInfo("IOException  " + e.toString());
        } catch (IllegalStateException e) {
            e.printStackTrace();
            LogUtils.logInfo("IllegalStateException  " + e.toString());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logInfo("其他Exception  " + e.toString());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtils.logInfo("inputStream.close() IOException " + e.toString());
                }
            }
            if (null != baos) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtils.logInfo("baos.close() IOException " + e.toString());
                }
            }
        }

        return jsonStr;
    }

    /**
     * 获取版本名
     */
    public static String getVersionName(Context context) {
        // Returns an empty string when the version name is null or empty, or when any lookup
        // fails, a null context included.
        String versionName = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    /**
     * 发送post签名接口请求
     */
    public static String postSigned(String funcode, String post, JSONObject params) {
        // Default reply with code 0002. It is kept unless a 200 reply with a body arrives, and any
        // exception also leaves it in place.
        String jsonStr = ResponseBuilder.build("0002", "请求数据失败，请稍后重试");

        String baseUrl = AppConfig.getBaseUrl();

        HttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, timeoutMillis);
        httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, timeoutMillis);
        httpClient.getParams().setParameter(HttpProtocolParams.HTTP_CONTENT_CHARSET, HTTP.UTF_8);
        // The endpoint is AppConfig's base URL with the function code appended, so the login call
        // posts to the base followed by 100102.
        baseUrl += funcode;
        HttpPost httpPost = new HttpPost(baseUrl);
        httpPost.addHeader("Content-Type", "application/json");
        // The User-Agent carries the stored sysCode (0 when unset) and the version name, which is
        // empty if it cannot be read.
        String phsVersion = getVersionName(RCApplication.getAppContext());
        httpPost.addHeader("User-Agent", "healthapp/Android/phs/"
                + AppSettings.getString("sysCode", "0") + "/" + phsVersion);//设置USER-AGENT为指定的值
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        try {
            // buildRequestBody also writes sysCode and hosId into params, so the caller's
            // JSONObject is changed by this call.
            String requestData = buildRequestBody(funcode, post, params, baseUrl);
            HttpEntity contentEntity = new StringEntity(requestData, HTTP.UTF_8);
            httpPost.setEntity(contentEntity);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            if (httpResponse != null) {
                int code = httpResponse.getStatusLine().getStatusCode();
                if (code == HttpStatus.SC_OK) {
                    HttpEntity httpEntity = httpResponse.getEntity();
                    if (httpEntity != null) {
                        is = httpEntity.getContent();
                        byte[] buf = new byte[4096];
                        int len = -1;
                        baos = new ByteArrayOutputStream();
                        while ((len = is.read(buf)) != -1) {
                            baos.write(buf, 0, len);
                        }
                        jsonStr = new String(baos.toByteArray());
                        LogUtils.logInfo("phs_", "result = \n" + jsonStr);
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            LogUtils.logInfo("UnsupportedEncodingException  " + e.toString());
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            LogUtils.logInfo("ClientProtocolException  " + e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.logInfo("IOException  " + e.toString());
        } catch (IllegalStateException e) {
            e.printStackTrace();
            LogUtils.logInfo("IllegalStateException  " + e.toString());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logInfo("其他Exception  " + e.toString());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtils.logInfo("inputStream.close() IOException " + e.toString());
                }
            }
            if (null != baos) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtils.logInfo("baos.close() IOException " + e.toString());
                }
            }
        }

        return jsonStr;
    }

    /**
     * true测试版，false正式版
     */
    public static boolean isDebuggable(Context context) {
        // Reads the FLAG_DEBUGGABLE bit of the app's ApplicationInfo; any exception, such as a
        // null context, leaves the result false.
        boolean debuggable = false;
        try {
            ApplicationInfo appInfo = context.getApplicationInfo();
            debuggable = (0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {
        }
        return debuggable;
    }

    private static String decryptResponseData(String result, String code) {
        try {
            // The list is filled only while it is empty, so the four codes are added once, on the
            // first call.
            if (decryptCodes != null && decryptCodes.size() == 0) {
                decryptCodes.add("100203");
                decryptCodes.add("100901");
                decryptCodes.add("100902");
                decryptCodes.add("100903");
            }
            if (!TextUtils.isEmpty(result)) {
                // Only replies to listed function codes whose code field is "0" are touched; any
                // other reply is returned unchanged.
                if (decryptCodes.contains(code)) {
                    JSONObject jsonObject = JsonUtils.parseJsonObject(result);
                    if ("0".equals(JsonUtils.getStringOrNull(jsonObject, "code"))) {
                        String data = JsonUtils.getStringOrNull(jsonObject, "data");
                        try {
                            // The key is the debug or release key from DesKeyConfig, chosen by
                            // isDebuggable and passed through trimEnvelope before data is
                            // decrypted.
                            data = CryptoUtils.decrypt(data, trimEnvelope(isDebuggable(RCApplication.getAppContext()) ? DesKeyConfig.derbugDesyuckey : DesKeyConfig.descfdgtkey));
                            JsonUtils.putSafely(jsonObject, "data", data);
                            result = jsonObject.toString();
                        } catch (Exception e) {
                            // If decryption fails, result has not been replaced yet, so the
                            // original reply text is returned as it was.
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static String trimEnvelope(String desKey) {
        // Drops the first six and last six characters. Appending five characters and then removing
        // five leaves that core unchanged. For example, a 20-character key gives s1 of 14, s2 of 8
        // and s3 of 13, and s2's 8 characters are returned. A key shorter than 12 characters
        // throws StringIndexOutOfBoundsException.
        String s1 = desKey.substring(6, desKey.length());
        String s2 = s1.substring(0, s1.length() - 6);
        String s3 = s2 + "dktih";
        return s3.substring(0, s3.length() - "dkhtk".length());
    }

    private static String buildRequestBody(String funcode, String post, JSONObject params, String baseUrl) {
        JSONObject data = new JSONObject();

        // Key handed to CryptoUtils.encryptWithKey when the sign is encrypted.
        String jsId = "YOUR_KEY";
        //时间戳
        long timestamp = System.currentTimeMillis();
        // The sign source is md5Hex of post followed by the millisecond timestamp, with the
        // timestamp appended again in clear. For post "abc" and timestamp T this is md5Hex("abcT")
        // followed by T. A null post contributes the text null.
        String s = Md5Utils.md5Hex(post + timestamp) + timestamp;
        String sysCode = AppSettings.getString("sysCode", "");
        try {//sign数据封装
            String encrypt = CryptoUtils.encryptWithKey(s, jsId);
            // 特定功能码的 sysCode 放在外层，其余放入 args
            if (isSpecialCode(funcode)) {
                data.put("sysCode", sysCode);
            } else {
                String sys = JsonUtils.getStringOrNull(params, "sysCode");
                // A sysCode of 3001001 already present in params is kept; any other value, or
                // none, is replaced by the stored sysCode.
                if (StringUtils.hasText(sys) && sys.equals("3001001")) {
                    params.put("sysCode", "3001001");
                } else {
                    params.put("sysCode", sysCode);
                }
            }
            // hosId falls back to the stored value only when params has none or an empty one.
            String hosId = JsonUtils.getStringOrNull(params, "hosId");
            if (TextUtils.isEmpty(hosId)) {
                params.put("hosId", AppSettings.getString("hosId", ""));
            }
            // post is sent as captcha only when it has text, but it is hashed into the sign either
            // way.
            if (StringUtils.hasText(post)) {
                data.put("captcha", post);
            }
            // Spaces are stripped from the encrypted sign before it is placed beside args and
            // funcode.
            data.put("sign", encrypt.replace(" ", ""));
            data.put("args", params);
            data.put("funcode", funcode);
            LogUtils.logInfo("phs_", "url = \n" + baseUrl + "\nparams = \n" + data.toString());
        } catch (Exception e) {
            LogUtils.logInfo("其他Exception  " + e.toString());
        }
        return data == null ? "" : data.toString();
    }

    /**
     * 参数签名
     */
    private static void addParamSign(JSONObject params, String funcode) {
        if (params == null)
            return;

        // Filled once, while empty; the list is decryptResponseData's four codes plus 100710.
        if (signCodes != null && signCodes.size() == 0) {
            signCodes.add("100203");
            signCodes.add("100901");
            signCodes.add("100902");
            signCodes.add("100903");
            signCodes.add("100710");
        }
        //是否需要签名
        if (signCodes.contains(funcode)) {
            JSONObject args = JsonUtils.getJsonObject(params, "args");
            String hosId = JsonUtils.getStringOrNull(args, "hosId");
            String idCard = JsonUtils.getStringOrNull(args, "idCard");
            String orderId = JsonUtils.getStringOrNull(args, "orderId");
            String psnId = JsonUtils.getStringOrNull(args, "psnId");
            String sysCode = JsonUtils.getStringOrNull(args, "sysCode");

            String captcha = JsonUtils.getStringOrNull(params, "captcha");
            // Four-digit month-day string of the current date, appended last to the sign source.
            String date = DateUtil.formatNow(new SimpleDateFormat("MMdd"));

            // The source concatenates key and value for each non-empty field in fixed order, then
            // captcha, then the date. For example, hosId H1 and sysCode S with captcha c give
            // hosIdH1sysCodeSc followed by the date. A missing captcha adds the text null.
            String sourceText = "";
            sourceText = appendParam(sourceText, "hosId", hosId);
            sourceText = appendParam(sourceText, "idCard", idCard);
            sourceText = appendParam(sourceText, "orderId", orderId);
            sourceText = appendParam(sourceText, "psnId", psnId);
            sourceText = appendParam(sourceText, "sysCode", sysCode);
            sourceText += captcha;
            sourceText += date;

            if (args != null) {
                try {
                    // The MD5 of the source, upper-cased, is stored as paramSign inside args;
                    // nothing is added when params has no args object.
                    args.put("paramSign", Md5Util.md5(sourceText).toUpperCase());
                    params.put("args", args);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static String appendParam(String input, String key, String value) {
        // Null or empty values add neither key nor value, so an absent field leaves no trace in
        // the signed text.
        if (!TextUtils.isEmpty(value)) {
            input = input + key + value;
        }
        return input;
    }

    private static boolean isSpecialCode(String funcode) {
        // Codes 101501 to 101515, plus 101520 and 101521, send sysCode at the top level of the
        // request instead of inside args.
        return "101501".equals(funcode) || "101502".equals(funcode) || "101503".equals(funcode) ||
                "101504".equals(funcode) || "101505".equals(funcode) || "101506".equals(funcode) ||
                "101507".equals(funcode) || "101508".equals(funcode) || "101509".equals(funcode) ||
                "101510".equals(funcode) || "101511".equals(funcode) || "101512".equals(funcode) ||
                "101513".equals(funcode) || "101514".equals(funcode) || "101515".equals(funcode) ||
                "101512".equals(funcode) || "101520".equals(funcode) || "101521".equals(funcode);
    }

    /**
     * 发送http请求
     */
    public static String httpGet(String url, String parama, String param) {
        // Returns the text 获取失败 on a non-200 status, an absent body or any exception; the
        // exception is swallowed without logging.
        String object = "获取失败";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, timeoutMillis);
            httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, timeoutMillis);
            httpClient.getParams().setParameter(HttpProtocolParams.HTTP_CONTENT_CHARSET, HTTP.UTF_8);
            // url, parama and param are joined by plain concatenation, with no separators or URL
            // encoding added.
            url += parama + param;
            HttpGet httpPost = new HttpGet(url);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            int code = httpResponse.getStatusLine().getStatusCode();
            if (code == HttpStatus.SC_OK) {
                HttpEntity httpEntity = httpResponse.getEntity();
                if (httpEntity != null) {
                    InputStream is = httpEntity.getContent();
                    byte[] buf = new byte[4096];
                    int len = -1;
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    while ((len = is.read(buf)) != -1) {
                        baos.write(buf, 0, len);
                    }
                    object = new String(baos.toByteArray());
                }
            }
        } catch (Exception ex) {
        }
        return object;
    }

    public static JSONObject getJson(String url, String parama, String param) {
        JSONObject object = null;
        String result = null;
        try {
            result = httpGet(url, parama, param);
            // httpGet's failure text is not JSON, so a failed request ends in a JSONException and
            // an empty object rather than null.
            object = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (object == null) {
            return new JSONObject();
        }
        return object;
    }
}
