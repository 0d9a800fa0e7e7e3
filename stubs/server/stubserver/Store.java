package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared state of the hospital answers (AccountApi ... AreaApi): the seed hospital "hrtest" of
 * data.json, the accounts of the "appcore" key, per-person data, and small JSON helpers.
 */
public class Store {

    private static final AtomicInteger IDS = new AtomicInteger(5000);

    private static final Map<StubServer, Map<Class<?>, Object>> APIS = new java.util.WeakHashMap<>();

    private Store() {
    }

    /** Remembers the answering object of one class on a server (for the classes that call each other). */
    static synchronized <T> T keep(StubServer s, T api) {
        APIS.computeIfAbsent(s, k -> new HashMap<>()).put(api.getClass(), api);
        return api;
    }

    /** The answering object of that class installed on the server, or null. */
    public static synchronized <T> T api(StubServer s, Class<T> type) {
        Map<Class<?>, Object> m = APIS.get(s);
        return m == null ? null : type.cast(m.get(type));
    }

    /** The seed hospital and everything the hospital server holds. */
    public static JSONObject hos(StubServer s) {
        JSONObject h = s.data.getJSONObject("hrtest");
        if (h == null) s.data.put("hrtest", h = new JSONObject());
        return h;
    }

    public static String hosId(StubServer s) {
        return hos(s).getString("hosId");
    }

    /** The hospital of that id: the seed hospital or one of its "hospitals" in the same area (the seed hospital when unknown). */
    public static JSONObject hospital(StubServer s, String hosId) {
        JSONObject h = find(list(hos(s), "hospitals"), "hosId", hosId);
        return h == null ? hos(s) : h;
    }

    /** The list under key, created empty when absent. */
    public static JSONArray list(JSONObject o, String key) {
        JSONArray a = o.getJSONArray(key);
        if (a == null) o.put(key, a = new JSONArray());
        return a;
    }

    public static JSONObject obj(JSONObject o, String key) {
        JSONObject a = o.getJSONObject(key);
        if (a == null) o.put(key, a = new JSONObject());
        return a;
    }

    /** The first element whose key has the string value v (null when none). */
    public static JSONObject find(JSONArray a, String key, Object v) {
        if (a == null || v == null) return null;
        for (int i = 0; i < a.size(); i++) {
            JSONObject o = a.getJSONObject(i);
            if (o != null && String.valueOf(v).equals(o.getString(key))) return o;
        }
        return null;
    }

    /** A JSON object of key/value pairs. */
    public static JSONObject of(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i + 1 < kv.length; i += 2) o.put(String.valueOf(kv[i]), kv[i + 1]);
        return o;
    }

    /** A copy of o without the given keys. */
    public static JSONObject copy(JSONObject o, String... drop) {
        JSONObject c = new JSONObject(true);
        c.putAll(o);
        for (String k : drop) c.remove(k);
        return c;
    }

    public static boolean empty(String v) {
        return v == null || v.trim().isEmpty();
    }

    public static String newId() {
        return String.valueOf(IDS.incrementAndGet());
    }

    /** A day counted from today, yyyyMMdd. */
    public static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
    }

    /** yyyyMMdd of any of the forms the app sends (yyyy/MM/dd, yyyy-MM-dd, yyyyMMdd...). */
    public static String digits(String date) {
        return date == null ? "" : date.replaceAll("\\D", "");
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    public static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The accounts that log in (data.json "appcore".accounts, read by HospitalApi's 100301). */
    public static JSONArray accounts(StubServer s) {
        return list(obj(s.data, "appcore"), "accounts");
    }

    public static JSONObject account(StubServer s, String psnId) {
        return find(accounts(s), "psnId", psnId);
    }

    /** The account whose ID card or phone is user. */
    public static JSONObject accountByUser(StubServer s, String user) {
        JSONObject a = find(accounts(s), "idCard", user == null ? null : user.toUpperCase());
        if (a == null) a = find(accounts(s), "idCard", user);
        return a != null ? a : find(accounts(s), "phone", user);
    }

    /** The md5(md5(password)) digest of an account: stored as sent, or made from a seed password. */
    public static String digest(JSONObject account) {
        String d = account.getString("digest");
        return d != null ? d : md5(md5(account.getString("password")));
    }

    public static void setDigest(JSONObject account, String digest) {
        account.remove("password");
        account.put("digest", digest);
    }

    /** The hospital's data of one person (self or relative): cards, relatives, collections ... */
    public static JSONObject person(StubServer s, String psnId) {
        JSONArray people = list(hos(s), "people");
        JSONObject p = find(people, "psnId", psnId);
        if (p == null) {
            people.add(p = of("psnId", psnId));
            JSONObject a = account(s, psnId);
            if (a != null) {
                p.put("name", a.getString("name"));
                p.put("idCard", a.getString("idCard"));
                p.put("phone", a.getString("phone"));
            }
        }
        return p;
    }

    /** The person with this ID card, if the hospital knows one. */
    public static JSONObject personByIdCard(StubServer s, String idCard) {
        JSONObject p = find(list(hos(s), "people"), "idCard", idCard);
        if (p == null && !empty(idCard)) {
            JSONObject a = find(accounts(s), "idCard", idCard);
            if (a != null) p = person(s, a.getString("psnId"));
        }
        return p;
    }

    /** One page of a list: page (1-based) and pageSize of the args; all when absent. */
    public static JSONArray page(JSONArray all, JSONObject args) {
        int page = args.getIntValue("page");
        int size = args.getIntValue("pageSize");
        if (page < 1 || size < 1) return all;
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) out.add(all.get(i));
        return out;
    }

    /** Query parameters of a URL query string. */
    public static Map<String, String> query(String q) {
        Map<String, String> m = new HashMap<>();
        if (q == null) return m;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            try {
                if (i > 0) m.put(kv.substring(0, i), java.net.URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            } catch (Exception ignored) {
            }
        }
        return m;
    }

    /** Serves a small HTML page at path made from the request's query parameters. */
    public static void page(StubServer s, String path, java.util.function.Function<Map<String, String>, String> body) {
        s.route(path, ex -> {
            String html;
            synchronized (s) {
                html = body.apply(query(ex.getRequestURI().getRawQuery()));
            }
            StubServer.send(ex, 200, "text/html;charset=UTF-8",
                    "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>stub</title></head><body>" + html + "</body></html>");
        });
    }

    public static String esc(String v) {
        return v == null ? "" : v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The root of the pages this server serves. */
    public static String base(StubServer s) {
        return "http://127.0.0.1:" + s.port() + "/";
    }
}
