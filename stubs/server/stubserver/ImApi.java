package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMFriendAllowType;
import com.tencent.TIMMessage;
import com.tencent.TIMStore;
import com.tencent.TIMTextElem;

import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in for the IM module's servers: the Heren IM service (hr-imsdk-ws/services/3210xx: users,
 * multi-send records, the organization directory, group history search) with its users and
 * organizations from data.json key "imsdk", kept in memory; and the Tencent IM REST calls the
 * module makes as admin (account import, profile set), which write into the in-process IM store.
 */
public class ImApi {

    public static final String HEREN_PATH = "/hr-imsdk-ws/services/";
    /** The IM account of a Heren id in the environment the app runs in (its formal one). */
    private static final String TIM_ACCOUNT_PREFIX = "hr_";

    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final List<JSONObject> organizations = new ArrayList<>();
    private final List<JSONObject> multiSends = new ArrayList<>();
    private int nextMultiSendId = 1;

    private ImApi(JSONObject seed) {
        JSONObject im = seed == null ? null : seed.getJSONObject("imsdk");
        if (im == null) {
            return;
        }
        JSONArray seedUsers = im.getJSONArray("users");
        for (int i = 0; seedUsers != null && i < seedUsers.size(); i++) {
            JSONObject user = seedUsers.getJSONObject(i);
            users.put(user.getString("herenId"), user);
        }
        JSONArray seedOrgs = im.getJSONArray("organizations");
        for (int i = 0; seedOrgs != null && i < seedOrgs.size(); i++) {
            organizations.add(seedOrgs.getJSONObject(i));
        }
    }

    public static void install(StubServer s) {
        final ImApi api = new ImApi(s.data);
        s.route(HEREN_PATH, ex -> api.heren(ex));
        s.route("/v4/im_open_login_svc/account_import", ex -> api.rest(ex, true));
        s.route("/v4/profile/portrait_set", ex -> api.rest(ex, false));
        s.route(PROFILE_PATH, ex -> api.profilePage(ex));
    }

    /** The web profile pages the friend profile shows (MBIMURLConfig): PROFILE_PATH + "patient/" or "doctor/" + herenId. */
    public static final String PROFILE_PATH = "/hr-imsdk-ws/profile/";

    private void profilePage(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        JSONObject user;
        synchronized (this) {
            user = users.get(path.substring(path.lastIndexOf('/') + 1));
        }
        if (user == null) {
            StubServer.send(ex, 404, "text/html;charset=UTF-8", "<html><body>没有找到该用户</body></html>");
            return;
        }
        StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>");
        page.append(escape(user.getString("displayName"))).append("</h3>");
        for (String key : new String[]{"hospitalName", "departmentName", "titleName"}) {
            if (user.getString(key) != null && !user.getString(key).isEmpty()) {
                page.append("<p>").append(escape(user.getString(key))).append("</p>");
            }
        }
        StubServer.send(ex, 200, "text/html;charset=UTF-8", page.append("</body></html>").toString());
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static JSONObject answer(String code, Object data, String message) {
        JSONObject r = new JSONObject(true);
        r.put("code", code);
        r.put("data", data);
        r.put("message", message);
        return r;
    }

    private void heren(HttpExchange ex) throws IOException {
        String code = ex.getRequestURI().getPath().substring(HEREN_PATH.length());
        JSONObject reply;
        try {
            JSONObject args = JSON.parseObject(StubServer.body(ex));
            if (args == null) {
                args = new JSONObject();
            }
            synchronized (this) {
                reply = call(code, args);
            }
        } catch (Exception e) {
            reply = answer("500", null, String.valueOf(e));
        }
        StubServer.send(ex, 200, "application/json;charset=UTF-8", reply.toJSONString());
    }

    private JSONObject call(String code, JSONObject args) {
        switch (code) {
            case "321001":
                return login(args);
            case "321003":
                return userInfo(args);
            case "321004":
                return searchUsers(args);
            case "321005":
                return createMultiSend(args);
            case "321006":
                return deleteMultiSend(args);
            case "321007":
                return listMultiSends(args);
            case "321008":
                return organization(args);
            case "321009":
                return ownDepartments(args);
            case "321010":
                return searchStaff(args);
            case "321011":
                return searchGroupHistory(args);
            default:
                return answer("404", null, "unknown code " + code);
        }
    }

    /** 321001: a Heren user by id (or phone) and password. */
    private JSONObject login(JSONObject args) {
        String name = args.getString("userName") != null ? args.getString("userName") : args.getString("herenId");
        for (JSONObject user : users.values()) {
            if (name != null && (name.equals(user.getString("herenId")) || name.equals(user.getString("cellphone")))) {
                String password = user.getString("password");
                if (password != null && !password.equals(args.getString("password"))) {
                    return answer("1", null, "密码错误");
                }
                return answer("0", publicUser(user), "成功");
            }
        }
        return answer("1", null, "用户不存在");
    }

    private static JSONObject publicUser(JSONObject user) {
        JSONObject copy = user.clone();
        copy.remove("password");
        return copy;
    }

    /** 321003: one user's information. */
    private JSONObject userInfo(JSONObject args) {
        JSONObject user = users.get(args.getString("herenId"));
        if (user == null) {
            return answer("1", null, "用户不存在");
        }
        return answer("0", publicUser(user), "成功");
    }

    private static boolean matches(JSONObject user, String key, String... fields) {
        for (String field : fields) {
            String value = user.getString(field);
            if (value != null && value.contains(key)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject page(List<JSONObject> all, JSONObject args) {
        int pageIndex = Math.max(1, args.getIntValue("pageIndex"));
        int pageSize = args.getIntValue("pageSize") > 0 ? args.getIntValue("pageSize") : 20;
        JSONArray data = new JSONArray();
        for (int i = (pageIndex - 1) * pageSize; i < all.size() && i < pageIndex * pageSize; i++) {
            data.add(all.get(i));
        }
        JSONObject reply = answer("0", data, "成功");
        reply.put("total", all.size());
        return reply;
    }

    /** 321004: users whose id, names or phone hold the search words, of the type asked (any when empty). */
    private JSONObject searchUsers(JSONObject args) {
        String key = args.getString("searchCriteria");
        String type = args.getString("userType");
        List<JSONObject> found = new ArrayList<>();
        if (key != null && key.length() > 0) {
            for (JSONObject user : users.values()) {
                if ((type == null || type.isEmpty() || type.equals(user.getString("userType")))
                        && matches(user, key, "herenId", "displayName", "legalName", "userName", "cellphone")) {
                    found.add(publicUser(user));
                }
            }
        }
        return page(found, args);
    }

    /** 321005: keeps a sent multi-send message with its receivers and hands each receiver the text in the IM. */
    private JSONObject createMultiSend(JSONObject args) {
        JSONArray to = args.getJSONArray("to");
        if (args.getString("from") == null || to == null || to.isEmpty()) {
            return answer("1", null, "缺少发送人或接收人");
        }
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < to.size(); i++) {
            if (i > 0) {
                names.append("、");
            }
            names.append(to.getJSONObject(i).getString("displayName"));
            TIMStore.get().sendFrom(TIM_ACCOUNT_PREFIX + args.getString("from"),
                    TIM_ACCOUNT_PREFIX + to.getJSONObject(i).getString("herenId"), args.getString("msgBody"));
        }
        JSONObject record = new JSONObject(true);
        record.put("id", String.valueOf(nextMultiSendId++));
        record.put("from", args.getString("from"));
        record.put("fromName", args.getString("fromName"));
        record.put("toNames", names.toString());
        record.put("toNameNum", to.size());
        record.put("msgBody", args.getString("msgBody"));
        record.put("timeString", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
        multiSends.add(0, record);
        return answer("0", record, "成功");
    }

    /** 321006: deletes a multi-send record. */
    private JSONObject deleteMultiSend(JSONObject args) {
        String id = args.getString("id");
        for (int i = 0; i < multiSends.size(); i++) {
            if (multiSends.get(i).getString("id").equals(id)) {
                multiSends.remove(i);
                return answer("0", null, "成功");
            }
        }
        return answer("1", null, "记录不存在");
    }

    /** 321007: a sender's multi-send records, newest first. */
    private JSONObject listMultiSends(JSONObject args) {
        String from = args.getString("from");
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject record : multiSends) {
            if (record.getString("from").equals(from)) {
                mine.add(record);
            }
        }
        return page(mine, args);
    }

    private JSONObject findOrganization(String id, Collection<JSONObject> in) {
        for (JSONObject org : in) {
            if (org.getString("organizationId").equals(id)) {
                return org;
            }
            JSONArray subs = org.getJSONArray("organizations");
            if (subs != null) {
                List<JSONObject> list = new ArrayList<>();
                for (int i = 0; i < subs.size(); i++) {
                    list.add(subs.getJSONObject(i));
                }
                JSONObject found = findOrganization(id, list);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private JSONArray individuals(JSONObject org) {
        JSONArray out = new JSONArray();
        JSONArray ids = org.getJSONArray("staff");
        for (int i = 0; ids != null && i < ids.size(); i++) {
            JSONObject user = users.get(ids.getString(i));
            if (user != null) {
                out.add(staff(user));
            }
        }
        return out;
    }

    private static JSONObject staff(JSONObject user) {
        JSONObject s = new JSONObject(true);
        s.put("herenId", user.getString("herenId"));
        s.put("displayName", user.getString("displayName"));
        s.put("userType", user.getString("userType"));
        s.put("imageUrl100", user.getString("imageUrl"));
        s.put("departmentName", user.getString("departmentName"));
        s.put("titleName", user.getString("titleName"));
        return s;
    }

    /** An organization as the app reads it: its fields, its departments and its staff. */
    private JSONObject view(JSONObject org, boolean withSubs, boolean withStaff) {
        JSONObject v = new JSONObject(true);
        v.put("organizationId", org.getString("organizationId"));
        v.put("organizationName", org.getString("organizationName"));
        v.put("organizationType", org.getString("organizationType"));
        v.put("status", org.getString("status") == null ? "1" : org.getString("status"));
        v.put("parentOrganizationId", org.getString("parentOrganizationId"));
        if (withSubs) {
            JSONArray subs = new JSONArray();
            JSONArray children = org.getJSONArray("organizations");
            for (int i = 0; children != null && i < children.size(); i++) {
                subs.add(view(children.getJSONObject(i), false, false));
            }
            v.put("organizations", subs);
        }
        if (withStaff) {
            v.put("individuals", individuals(org));
        }
        return v;
    }

    /** 321008: an organization with its departments and staff. */
    private JSONObject organization(JSONObject args) {
        JSONObject org = findOrganization(args.getString("organizationId"), organizations);
        if (org == null) {
            return answer("1", null, "机构不存在");
        }
        return answer("0", view(org, args.getBooleanValue("fetchOrganization"),
                args.getBooleanValue("fetchIndividual")), "成功");
    }

    private void departmentsOf(String herenId, JSONObject org, JSONArray out) {
        JSONArray staffIds = org.getJSONArray("staff");
        if (staffIds != null && staffIds.contains(herenId)) {
            out.add(view(org, false, false));
        }
        JSONArray subs = org.getJSONArray("organizations");
        for (int i = 0; subs != null && i < subs.size(); i++) {
            departmentsOf(herenId, subs.getJSONObject(i), out);
        }
    }

    /** 321009: the departments the user works in. */
    private JSONObject ownDepartments(JSONObject args) {
        JSONArray out = new JSONArray();
        for (JSONObject org : organizations) {
            departmentsOf(args.getString("herenId"), org, out);
        }
        return answer("0", out, "成功");
    }

    private void staffOf(JSONObject org, String key, Map<String, JSONObject> out) {
        JSONArray ids = org.getJSONArray("staff");
        for (int i = 0; ids != null && i < ids.size(); i++) {
            JSONObject user = users.get(ids.getString(i));
            if (user != null && matches(user, key, "herenId", "displayName", "cellphone")) {
                out.put(user.getString("herenId"), staff(user));
            }
        }
        JSONArray subs = org.getJSONArray("organizations");
        for (int i = 0; subs != null && i < subs.size(); i++) {
            staffOf(subs.getJSONObject(i), key, out);
        }
    }

    /** 321010: the staff of an organization whose names hold the key word. */
    private JSONObject searchStaff(JSONObject args) {
        JSONObject org = findOrganization(args.getString("organizationId"), organizations);
        String key = args.getString("keyword");
        if (org == null || key == null || key.isEmpty()) {
            return answer("0", new JSONArray(), "成功");
        }
        Map<String, JSONObject> found = new LinkedHashMap<>();
        staffOf(org, key, found);
        return answer("0", new JSONArray(new ArrayList<Object>(found.values())), "成功");
    }

    /** 321011: the text messages of a group holding the key word, newest first, as the IM REST history gives them. */
    private JSONObject searchGroupHistory(JSONObject args) {
        String groupId = args.getString("groupId");
        String key = args.getString("keyword") == null ? "" : args.getString("keyword");
        Map<Long, TIMMessage> byId = new LinkedHashMap<>();
        for (TIMMessage message : groupMessages(groupId)) {
            byId.put(message.getMsgUniqueId(), message);
        }
        List<TIMMessage> all = new ArrayList<>(byId.values());
        all.sort((a, b) -> a.timestamp() != b.timestamp() ? Long.compare(b.timestamp(), a.timestamp())
                : Long.compare(b.getSeq(), a.getSeq()));
        List<JSONObject> found = new ArrayList<>();
        for (TIMMessage message : all) {
            String text = text(message);
            if (text != null && text.contains(key)) {
                found.add(historyItem(message, text));
            }
        }
        return page(found, args);
    }

    private static String text(TIMMessage message) {
        StringBuilder sb = null;
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem elem = message.getElement(i);
            if (elem instanceof TIMTextElem) {
                if (sb == null) {
                    sb = new StringBuilder();
                }
                sb.append(((TIMTextElem) elem).getText());
            }
        }
        return sb == null ? null : sb.toString();
    }

    private JSONObject historyItem(TIMMessage message, String text) {
        JSONObject content = new JSONObject();
        content.put("Text", text);
        JSONObject body = new JSONObject();
        body.put("MsgType", "TIMTextElem");
        body.put("MsgContent", content);
        JSONArray bodies = new JSONArray();
        bodies.add(body);
        JSONObject item = new JSONObject(true);
        item.put("From_Account", message.getSender());
        item.put("MsgTimeStamp", message.timestamp());
        item.put("MsgBody", bodies);
        String sender = message.getSender() == null ? "" : message.getSender();
        JSONObject user = users.get(sender.substring(sender.indexOf('_') + 1));
        item.put("displayName", user == null ? sender : user.getString("displayName"));
        item.put("userType", user == null ? "1" : user.getString("userType"));
        item.put("imageUrl100", user == null ? "" : user.getString("imageUrl"));
        return item;
    }

    /**
     * Every copy of the group's messages the in-process IM store keeps (one per member), read
     * from its records: the store offers the server side no query of its own.
     */
    @SuppressWarnings("unchecked")
    private static List<TIMMessage> groupMessages(String groupId) {
        List<TIMMessage> out = new ArrayList<>();
        try {
            TIMStore store = TIMStore.get();
            synchronized (store) {
                Map<String, Object> allUsers = (Map<String, Object>) field(store, "users");
                for (Object user : allUsers.values()) {
                    Map<String, Object> convs = (Map<String, Object>) field(user, "convs");
                    for (Object conv : convs.values()) {
                        if (field(conv, "type") == TIMConversationType.Group && groupId.equals(field(conv, "peer"))) {
                            out.addAll((List<TIMMessage>) field(conv, "msgs"));
                        }
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("IM store: " + e);
        }
        return out;
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The Tencent REST account import and profile set, done in the in-process IM store. */
    private void rest(HttpExchange ex, boolean register) throws IOException {
        JSONObject reply = new JSONObject(true);
        try {
            // Only the JSON body is read here: the query string's admin identifier and signature
            // are never looked at, so any call is accepted, unlike the Tencent IM REST API, which
            // refuses a request whose signature does not check.
            JSONObject args = JSON.parseObject(StubServer.body(ex));
            if (register) {
                String id = args.getString("Identifier");
                String password = args.getString("Password");
                if (id == null || password == null) {
                    throw new IllegalArgumentException("Identifier and Password are needed");
                }
                TIMStore.get().tlsRegister(id, password);
            } else {
                String id = args.getString("From_Account");
                JSONArray items = args.getJSONArray("ProfileItem");
                String nick = null;
                String face = null;
                String sign = null;
                TIMFriendAllowType allow = null;
                for (int i = 0; items != null && i < items.size(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    String value = item.getString("Value");
                    switch (item.getString("Tag")) {
                        case "Tag_Profile_IM_Nick":
                            nick = value;
                            break;
                        case "Tag_Profile_IM_Image":
                            face = value;
                            break;
                        case "Tag_Profile_IM_SelfSignature":
                            sign = value;
                            break;
                        case "Tag_Profile_IM_AllowType":
                            allow = "AllowType_Type_AllowAny".equals(value) ? TIMFriendAllowType.TIM_FRIEND_ALLOW_ANY
                                    : "AllowType_Type_DenyAny".equals(value) ? TIMFriendAllowType.TIM_FRIEND_DENY_ANY
                                    : TIMFriendAllowType.TIM_FRIEND_NEED_CONFIRM;
                            break;
                        default:
                            break;
                    }
                }
                if (id == null || !TIMStore.get().tlsHasAccount(id)) {
                    throw new IllegalArgumentException("no account " + id);
                }
                TIMStore.get().adminSetProfile(id, nick, face, sign, allow);
            }
            reply.put("ActionStatus", "OK");
            reply.put("ErrorCode", 0);
            reply.put("ErrorInfo", "");
        } catch (Exception e) {
            reply.put("ActionStatus", "FAIL");
            // Every failure, whether a missing field, an unknown account or a body that does not
            // parse, gets this one code here, where the Tencent IM REST API gives different kinds
            // of failure their own error codes.
            reply.put("ErrorCode", 70107);
            reply.put("ErrorInfo", String.valueOf(e.getMessage()));
        }
        StubServer.send(ex, 200, "application/json;charset=UTF-8", reply.toJSONString());
    }
}
