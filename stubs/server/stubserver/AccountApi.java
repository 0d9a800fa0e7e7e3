/*
 * Registers the account and personal-centre handlers of the stub server under their funcodes,
 * together with three static HTML pages. Photo captcha texts and SMS codes are held only in this
 * object's maps. Every code texted is also queued in outbox, where a test can read it instead of a
 * real phone. Sign-ups and changes are written into the shared Store data through its helpers, so
 * other stub APIs see them.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.Store.*;

/**
 * The hospital server's accounts and personal centre: register, edit, phone and
 * password changes, relatives, visit cards, social-security card, collections, feedback and the
 * shared notice text 10040401. Accounts keep the md5(md5(pwd)) digest the app sends.
 */
public class AccountApi {

    private final StubServer s;
    /** photo captcha key -> text; phone -> SMS code sent */
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, String> sms = new HashMap<>();
    /** The text messages sent, {phone, code}, in order, until the phone (./run) takes them. */
    public final java.util.Queue<String[]> outbox = new java.util.concurrent.ConcurrentLinkedQueue<>();
    private final Random random = new Random();

    private AccountApi(StubServer s) {
        this.s = s;
    }

    public static AccountApi install(StubServer s) {
        AccountApi a = keep(s, new AccountApi(s));
        s.funcode("10010201", (args, r) -> a.photoCaptcha(args));
        s.funcode("100202", (args, r) -> a.registerSms(args));
        s.funcode("10021901", (args, r) -> a.protocol());
        s.funcode("10020102", (args, r) -> a.register(args));
        s.funcode("100204", (args, r) -> a.editUser(args));
        s.funcode("10021701", (args, r) -> a.editRelative(args));
        s.funcode("100220", (args, r) -> args.containsKey("user") ? a.resetSms(args.getString("user")) : a.sendSms(args.getString("phone")));
        s.funcode("100221", (args, r) -> a.changePhone(args));
        s.funcode("100212", (args, r) -> a.changePassword(args));
        s.funcode("100213", (args, r) -> a.resetBySms(args));
        s.funcode("100308", (args, r) -> a.resetByInfo(args));
        s.funcode("100216", (args, r) -> a.relatives(args));
        s.funcode("100217", (args, r) -> a.addRelative(args));
        s.funcode("100218", (args, r) -> a.deleteRelative(args));
        s.funcode("100103", (args, r) -> ok(of("terms", hos(s).getJSONObject("dictionary").getJSONArray(args.getString("code")))));
        s.funcode("100207", (args, r) -> a.cards(args.getString("psnId")));
        s.funcode("100203", (args, r) -> a.cards(args.getString("psnId")));
        s.funcode("100206", (args, r) -> a.bindCard(args));
        s.funcode("100208", (args, r) -> a.unbindCard(args));
        s.funcode("10020601", (args, r) -> a.defaultCard(args));
        s.funcode("10020701", (args, r) -> a.cardTypes());
        s.funcode("102207", (args, r) -> a.checkCards(args));
        s.funcode("100236", (args, r) -> a.patientId(args));
        s.funcode("210101", (args, r) -> a.sinCard(args));
        s.funcode("100602", (args, r) -> a.collects(args));
        s.funcode("101401", (args, r) -> empty(args.getString("content")) ? fail("请输入反馈内容") : a.feedback(args));
        s.funcode("10040401", (args, r) -> a.notice(args.getString("typeFlag")));
        page(s, "/page/protocol.html", q -> "<h3>" + esc(hos(s).getJSONObject("protocol").getString("title")) + "</h3><p>"
                + esc(hos(s).getJSONObject("protocol").getString("text")) + "</p>");
        page(s, "/page/download.html", q -> "<h3>" + esc(hos(s).getJSONObject("share").getString("shareSubject")) + "</h3><p>"
                + esc(hos(s).getJSONObject("share").getString("shareContent")) + "</p>");
        page(s, "/page/sinCardBind.html", q -> "<h3>绑定社保卡</h3><p>请到医院窗口办理社保卡绑定。</p>");
        return a;
    }

    /** The SMS code the server "sent" to a phone (what the user reads off the phone). */
    public String smsCode(String phone) {
        return sms.get(phone);
    }

    JSONObject photoCaptcha(JSONObject args) {
        String text = Integer.toString(1000 + random.nextInt(9000));
        captchas.put(String.valueOf(args.getString("captchaKey")), text);
        return ok(of("captcha", text));
    }

    /** Sends a code to a phone. */
    public JSONObject sendSms(String phone) {
        if (empty(phone) || !phone.matches("1\\d{10}")) return fail("手机号码格式不正确");
        text(phone);
        return ok(of("phone", phone));
    }

    /** 100220 with the ID card of a forgotten password: a code to the account's phone; the account's ids for the reset screens. */
    JSONObject resetSms(String idCard) {
        JSONObject a = accountByUser(s, idCard);
        if (a == null) return fail("该身份证号未注册");
        text(a.getString("phone"));
        return ok(of("psnId", a.getString("psnId"), "herenId", a.getString("herenId")));
    }

    /** A new random six-digit code, kept for the phone and texted to it. */
    String text(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        sms.put(phone, code);
        outbox.add(new String[]{phone, code});
        return code;
    }

    boolean smsOk(String phone, String verifyDigest) {
        String code = sms.get(phone);
        return code != null && md5(md5(code)).equals(verifyDigest);
    }

    JSONObject registerSms(JSONObject args) {
        if (empty(args.getString("patientCard"))) return fail("请输入身份证号");
        String key = args.getString("captchaKey");
        if (key != null) {
            String want = captchas.remove(key);
            if (want == null || !want.equalsIgnoreCase(String.valueOf(args.getString("photoCaptcha")))) {
                return fail("图形验证码错误");
            }
        }
        if (accountByUser(s, args.getString("patientCard")) != null) return fail("该身份证号已注册，请直接登录");
        return sendSms(args.getString("phone"));
    }

    JSONObject protocol() {
        JSONObject p = hos(s).getJSONObject("protocol");
        return ok(of("proId", p.getString("proId"), "isControl", "0", "protocol", base(s) + "page/protocol.html",
                "title", p.getString("title"), "appName", p.getString("appName"),
                "consentCode", p.getString("consentCode"), "consentVersion", p.getString("consentVersion")));
    }

    JSONObject register(JSONObject args) {
        String idCard = args.getString("idCard");
        String phone = args.getString("phone");
        if (empty(idCard) || empty(args.getString("name")) || empty(args.getString("password"))) return fail("注册信息不完整");
        if (!smsOk(phone, args.getString("verifyCode"))) return fail("短信验证码错误");
        if (accountByUser(s, idCard) != null) return fail("该身份证号已注册，请直接登录");
        String psnId = newId();
        JSONObject a = of("idCard", idCard.toUpperCase(), "phone", phone, "psnId", psnId, "herenId", "heren" + psnId,
                "name", args.getString("name"), "userAuthFlag", "1");
        setDigest(a, args.getString("password"));
        accounts(s).add(a);
        sms.remove(phone);
        return ok(of("psnId", psnId, "registerFlag", "1"));
    }

    JSONObject editUser(JSONObject args) {
        JSONObject a = account(s, args.getString("psnId"));
        if (a == null) return fail("用户不存在");
        for (String k : new String[]{"name", "idCard", "phone"}) {
            if (!empty(args.getString(k))) a.put(k, args.getString(k));
        }
        JSONObject p = person(s, a.getString("psnId"));
        p.put("name", a.getString("name"));
        p.put("idCard", a.getString("idCard"));
        p.put("phone", a.getString("phone"));
        return ok(of("name", a.getString("name"), "idCard", a.getString("idCard"), "phone", a.getString("phone")));
    }

    JSONObject editRelative(JSONObject args) {
        JSONObject r = find(list(person(s, args.getString("psnId")), "relatives"), "patienId", args.getString("patienId"));
        if (r == null) return fail("未找到该就诊人");
        if (!empty(args.getString("mobile"))) r.put("phone", args.getString("mobile"));
        if (!empty(args.getString("relationship"))) r.put("relationship", args.getString("relationship"));
        return ok(of("phone", r.getString("phone")));
    }

    JSONObject changePhone(JSONObject args) {
        JSONObject a = account(s, args.getString("psnId"));
        if (a == null) return fail("用户不存在");
        if (!digest(a).equals(args.getString("password"))) return fail("密码错误");
        String phone = args.getString("phone");
        if (!smsOk(phone, args.getString("verifyCode"))) return fail("短信验证码错误");
        a.put("phone", phone);
        person(s, a.getString("psnId")).put("phone", phone);
        sms.remove(phone);
        return ok(of("phone", phone));
    }

    JSONObject changePassword(JSONObject args) {
        JSONObject a = account(s, args.getString("psnId"));
        if (a == null) return fail("用户不存在");
        if (!digest(a).equals(args.getString("oldPassword"))) return fail("原密码错误");
        setDigest(a, args.getString("newPassword"));
        return ok(null);
    }

    JSONObject resetBySms(JSONObject args) {
        JSONObject a = accountByUser(s, args.getString("user"));
        if (a == null) return fail("用户不存在");
        if (!smsOk(a.getString("phone"), args.getString("verifyCode"))) return fail("短信验证码错误");
        setDigest(a, args.getString("newPassword"));
        return ok(null);
    }

    JSONObject resetByInfo(JSONObject args) {
        JSONObject a = accountByUser(s, args.getString("idCard"));
        if (a == null || (!empty(args.getString("psnId")) && !a.getString("psnId").equals(args.getString("psnId")))) {
            return fail("身份信息不匹配");
        }
        if (empty(args.getString("password")) || !args.getString("password").equals(args.getString("repeatPassword"))) {
            return fail("两次输入的密码不一致");
        }
        setDigest(a, args.getString("password"));
        return ok(null);
    }

    JSONObject relatives(JSONObject args) {
        JSONArray out = new JSONArray();
        for (Object o : list(person(s, args.getString("psnId")), "relatives")) {
            JSONObject r = (JSONObject) o;
            out.add(of("name", r.getString("name"), "patienId", r.getString("patienId"), "phone", r.getString("phone"),
                    "idCard", r.getString("idCard"), "relationship", r.getString("relationship"), "psnId", r.getString("psnId")));
        }
        return ok(of("relevantPatienList", out));
    }

    JSONObject addRelative(JSONObject args) {
        JSONArray rel = list(person(s, args.getString("psnId")), "relatives");
        if (find(rel, "idCard", args.getString("idCard")) != null) return fail("该就诊人已添加");
        String patienId = newId();
        rel.add(of("patienId", patienId, "psnId", patienId, "name", args.getString("name"), "idCard", args.getString("idCard"),
                "phone", args.getString("phone"), "relationship", args.getString("relationship")));
        return ok(of("patienId", patienId));
    }

    JSONObject deleteRelative(JSONObject args) {
        JSONArray rel = list(person(s, args.getString("psnId")), "relatives");
        JSONObject r = find(rel, "patienId", args.getString("patienId"));
        if (r == null) return fail("未找到该就诊人");
        rel.remove(r);
        return ok(null);
    }

    JSONObject cards(String psnId) {
        if (empty(psnId)) return fail("请先登录");
        JSONArray out = new JSONArray();
        for (Object o : list(person(s, psnId), "cards")) {
            JSONObject c = copy((JSONObject) o);
            c.put("psnId", psnId);
            if (!c.containsKey("hosId")) c.put("hosId", hosId(s));
            c.putIfAbsent("hosName", hos(s).getString("hosName"));
            c.putIfAbsent("sysCode", hos(s).getString("sysCode"));
            out.add(c);
        }
        return ok(of("cardList", out));
    }

    JSONObject bindCard(JSONObject args) {
        if (empty(args.getString("cardType")) || empty(args.getString("cardNumber"))) return fail("请输入卡号");
        JSONArray cards = list(person(s, args.getString("psnId")), "cards");
        if (find(cards, "cardNumber", args.getString("cardNumber")) != null) return fail("该就诊卡已绑定");
        JSONObject type = find(hos(s).getJSONArray("cardTypes"), "cardType", args.getString("cardType"));
        String id = newId();
        cards.add(of("id", id, "cardNumber", args.getString("cardNumber"), "cardType", args.getString("cardType"),
                "cardTypeName", type == null ? "就诊卡" : type.getString("cardTypeName"), "defaultFlag", "0", "appImei", "",
                "needCharge", "0", "commonFlag", type == null ? "0" : type.getString("commonFlag"), "balance", "0.00"));
        return ok(of("id", id));
    }

    JSONObject unbindCard(JSONObject args) {
        JSONArray cards = list(person(s, args.getString("psnId")), "cards");
        JSONObject c = find(cards, "id", args.getString("id"));
        if (c == null) return fail("未找到该就诊卡");
        cards.remove(c);
        return ok(null);
    }

    JSONObject defaultCard(JSONObject args) {
        JSONArray cards = list(person(s, args.getString("psnId")), "cards");
        JSONObject c = find(cards, "id", args.getString("id"));
        if (c == null) return fail("未找到该就诊卡");
        for (Object o : cards) ((JSONObject) o).put("defaultFlag", "0");
        c.put("defaultFlag", "1");
        return ok(null);
    }

    JSONObject cardTypes() {
        JSONArray types = new JSONArray();
        for (Object o : hos(s).getJSONArray("cardTypes")) {
            JSONObject t = copy((JSONObject) o);
            t.put("hosId", hosId(s));
            types.add(t);
        }
        return ok(of("hosCardList", new JSONArray(java.util.List.of(of("hosName", hos(s).getString("hosName"), "cardList", types)))));
    }

    JSONObject checkCards(JSONObject args) {
        JSONArray out = new JSONArray();
        JSONArray mine = list(person(s, args.getString("psnId")), "cards");
        JSONArray asked = args.getJSONArray("medicalCardList");
        for (int i = 0; asked != null && i < asked.size(); i++) {
            JSONObject c = find(mine, "cardNumber", asked.getJSONObject(i).getString("cardNum"));
            if (c != null) out.add(of("cardNum", c.getString("cardNumber"), "cardType", c.getString("cardType"), "balance", c.getString("balance")));
        }
        return ok(of("medicalCardList", out));
    }

    /** 100236: the hospital's patient id of an ID card (and the QR value of "my code"). */
    JSONObject patientId(JSONObject args) {
        JSONObject p = personByIdCard(s, args.getString("idCard"));
        if (p == null) return fail("未查询到该患者在本院的就诊信息");
        if (!empty(args.getString("name")) && p.getString("name") != null && !p.getString("name").equals(args.getString("name"))) {
            return fail("姓名与身份证号不匹配");
        }
        if (p.getString("patientId") == null) p.put("patientId", "P" + p.getString("psnId"));
        return ok(of("patientId", p.getString("patientId"), "psnId", p.getString("psnId"),
                "idCardEncode", md5(p.getString("idCard")).substring(0, 16), "remark", "就诊时请出示此二维码"));
    }

    JSONObject sinCard(JSONObject args) {
        JSONObject sc = person(s, args.getString("psnId")).getJSONObject("sinCard");
        if (sc == null) return ok(of("status", "0", "bindSignUrl", base(s) + "page/sinCardBind.html", "medicalInsuranceNum", ""));
        return ok(copy(sc));
    }

    JSONObject collects(JSONObject args) {
        JSONArray out = new JSONArray();
        for (Object o : list(person(s, args.getString("psnId")), "collects")) {
            JSONObject c = (JSONObject) o;
            JSONObject d = find(hos(s).getJSONArray("doctors"), "docId", c.getString("docId"));
            if (d == null) continue;
            JSONObject row = copy(d);
            row.put("collectId", c.getString("collectId"));
            row.put("hosId", hosId(s));
            row.put("hosName", hos(s).getString("hosName"));
            out.add(row);
        }
        return ok(of("doctorList", page(out, args), "total", out.size()));
    }

    JSONObject feedback(JSONObject args) {
        list(hos(s), "feedback").add(of("psnId", args.getString("psnId"), "phone", args.getString("phone"),
                "content", args.getString("content"), "time", now()));
        return ok(null);
    }

    /** 10040401: the notice of typeFlag (a plain text of the seed); a type the hospital holds none of is refused. */
    JSONObject notice(String typeFlag) {
        JSONObject n = obj(hos(s), "notices").getJSONObject(String.valueOf(typeFlag));
        if (n == null) return fail("暂无须知");
        JSONObject d = copy(n);
        d.putIfAbsent("mimeType", "text");
        d.putIfAbsent("ifSign", "0");
        return ok(d);
    }
}
