/*
 * Hands out random tokens to the systems listed in the appcore seed, checks logins against the
 * seeded accounts by digest, and compares dotted version strings for the update check.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for the hospital server's app token (100102: every other funcode answers "501" to a token it did not
 * hand out, and the app takes a new one) and account login (100301), and for the
 * update server's version check (POST /update/check). Seed data: data.json key "appcore"
 * (systems that may ask for a token, accounts with their passwords, the latest app version).
 */
public class HospitalApi {

    /** Tokens handed out by 100102: token -> sysCode. The other funcodes take only these (see {@link #knows}). */
    public final Map<String, String> tokens = new HashMap<>();

    public static HospitalApi install(StubServer s) {
        HospitalApi api = Store.keep(s, new HospitalApi());
        JSONObject seed = s.data.getJSONObject("appcore");
        final JSONObject data = seed == null ? new JSONObject() : seed;
        s.funcode("100102", (args, request) -> api.token(data, args));
        s.funcode("100301", (args, request) -> api.login(data, args));
        s.route("/update/check", ex -> {
            JSONObject body = JSON.parseObject(StubServer.body(ex));
            JSONObject reply;
            synchronized (api) {
                reply = api.checkUpdate(data, body == null ? new JSONObject() : body);
            }
            StubServer.send(ex, 200, "application/json;charset=UTF-8", reply.toJSONString());
        });
        return api;
    }

    /** 100102: authCode (the app's sysCode) and a password give a token. */
    JSONObject token(JSONObject data, JSONObject args) {
        String authCode = args.getString("authCode");
        String password = args.getString("password");
        JSONArray systems = data.getJSONArray("systems");
        if (authCode == null || password == null || password.isEmpty()
                || systems == null || !systems.contains(authCode)) {
            return StubServer.fail("应用认证失败");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, authCode);
        JSONObject d = new JSONObject(true);
        d.put("token", token);
        // The reply promises a 7200 timeout, but this stub never removes a token from tokens, so
        // knows keeps accepting it until the server stops.
        d.put("timeout", "7200");
        d.put("connTime", String.valueOf(System.currentTimeMillis()));
        d.put("isHttps", "1");
        return StubServer.ok(d);
    }

    /** Whether the token a request sends (as "captcha", beside its args) is one 100102 handed out. */
    public boolean knows(String token) {
        return token != null && tokens.containsKey(token);
    }

    /** 100301: user (ID card or phone) and md5(md5(password)) against the stored accounts. */
    JSONObject login(JSONObject data, JSONObject args) throws Exception {
        String user = args.getString("user");
        String digest = args.getString("password");
        JSONArray accounts = data.getJSONArray("accounts");
        if (user == null || digest == null || accounts == null) {
            return StubServer.fail("用户名或密码错误");
        }
        for (int i = 0; i < accounts.size(); i++) {
            JSONObject a = accounts.getJSONObject(i);
            if (user.equalsIgnoreCase(a.getString("idCard")) || user.equals(a.getString("phone"))) {
                if (!Store.digest(a).equals(digest)) {
                    return StubServer.fail("用户名或密码错误");
                }
                JSONObject d = new JSONObject(true);
                d.put("psnId", a.getString("psnId"));
                d.put("herenId", a.getString("herenId"));
                d.put("idCard", a.getString("idCard"));
                d.put("name", a.getString("name"));
                d.put("phone", a.getString("phone"));
                d.put("userAuthFlag", a.getString("userAuthFlag"));
                d.put("clientId", args.getString("clientId"));
                return StubServer.ok(d);
            }
        }
        return StubServer.fail("用户不存在");
    }

    /** Version check: a newer versionName than the app's is an update; "force" keeps it in force. */
    JSONObject checkUpdate(JSONObject data, JSONObject body) {
        JSONObject latest = data.getJSONObject("latestVersion");
        JSONObject d = new JSONObject(true);
        String current = body.getString("versionName");
        boolean newer = latest != null && compareVersions(latest.getString("versionName"), current) > 0;
        d.put("hasUpdate", newer);
        if (newer) {
            d.put("versionName", latest.getString("versionName"));
            d.put("forceUpdate", latest.getBooleanValue("forceUpdate"));
            d.put("message", latest.getString("message"));
            d.put("apkUrl", latest.getString("apkUrl"));
        }
        return StubServer.ok(d);
    }

    static int compareVersions(String a, String b) {
        String[] x = (a == null ? "" : a).split("\\.");
        String[] y = (b == null ? "" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0;
            int q = i < y.length ? parse(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
