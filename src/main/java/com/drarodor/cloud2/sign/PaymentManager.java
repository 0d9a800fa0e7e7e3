/*
 * Holds the payment platform's channel id, signing secret, API address and institution code, and
 * signs request parameters for it. Callers build a JSONObject of parameters, use signParams of it
 * as the sign value, and post to getApiUrl. buildResult and showPayStatus shape and show results
 * locally. The single instance keeps no state of its own; every value comes from constants or
 * settings.
 */
package com.drarodor.cloud2.sign;

import android.content.Context;
import android.widget.Toast;

import com.drarodor.cloud2.common.Md5Utils;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 快付（第三方支付平台）的接入参数与签名。平台的渠道号与密钥不在本树中，保留占位值。
 */
public class PaymentManager {

    private static final String CHANNEL_ID = "CHANNEL_ID_PLACEHOLDER";
    private static final String SIGN_SECRET = "SIGN_SECRET_PLACEHOLDER";

    private static PaymentManager instance;

    /**
     * Synchronized so two threads never create separate instances.
     */
    public static synchronized PaymentManager getInstance() {
        if (instance == null) {
            instance = new PaymentManager();
        }
        return instance;
    }

    /** 平台接口地址，接口路径接在后面 */
    public String getApiUrl() {
        return AppConfig.getServerUrl() + "fastpay";
    }

    public String getChannelId() {
        return CHANNEL_ID;
    }

    public String getSignSecret() {
        return SIGN_SECRET;
    }

    /** 机构代码：当前医院 */
    public String getPayType() {
        // Reads the stored hosId on every call, so a change of hospital takes effect at once.
        return AppSettings.getString("hosId", "");
    }

    /** 参数按名排序拼成 k=v&amp;…，末尾加 key=密钥，取 MD5 大写 */
    public String signParams(JSONObject params) {
        // For {b:"2", a:"1", sign:"X", c:""} the keys sort to a, b, c, sign; c is empty and sign
        // is skipped, giving "a=1&b=2&key=" plus the secret, whose MD5 hex is then upper-cased.
        List<String> keys = new ArrayList<String>();
        Iterator<String> it = params.keys();
        while (it.hasNext()) {
            keys.add(it.next());
        }
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            Object value = params.opt(key);
            // Skipping sign means an object that is already signed gives the same signature again;
            // empty values are left out of the signed text.
            if ("sign".equals(key) || value == null || String.valueOf(value).length() == 0) {
                continue;
            }
            sb.append(key).append('=').append(value).append('&');
        }
        // key= is always appended, so even an empty parameter set signs a non-empty string.
        sb.append("key=").append(SIGN_SECRET);
        return Md5Utils.md5Hex(sb.toString()).toUpperCase();
    }

    /** 本地组装的失败回复 {code, msg} */
    public static String buildResult(int code, String msg) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("code", code);
            obj.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * 提示支付应用返回的结果，支付成功时返回 true
     */
    public static boolean showPayStatus(Context context, String status) {
        // Success and cancel codes from several payment apps are accepted side by side; a null
        // status matches none of them and is shown as a failure.
        boolean ok = "9000".equals(status) || "SUCCESS".equalsIgnoreCase(status) || "0".equals(status);
        String msg;
        if (ok) {
            msg = "支付成功";
        } else if ("6001".equals(status) || "CANCEL".equalsIgnoreCase(status)) {
            msg = "支付已取消";
        } else {
            msg = "支付失败";
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        return ok;
    }
}
