/*
 * Registers the area, hospital, consent and family-doctor handlers of the stub server, plus three
 * HTML pages. The answers are built from the seed hospital and its lists in Store. A signing is
 * stored as signed at once when its combos cost nothing. Otherwise it stays unpaid until a test
 * calls markPaid, since nothing in this stub takes a payment.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.Store.*;

/**
 * The hospital server's area and home answers and the family doctor: area info and
 * banners, hospital list and detail, home function items, per-hospital parameters, the consent
 * check and its signing, public-health institutions, and family-doctor divisions, teams, combos, signings (90 not
 * signed, 30 refused, 0 signed after 120312 for free combos, 10 unpaid for combos that cost money until
 * {@link #markPaid}, a test's own call) and follow-up records.
 */
public class AreaApi {

    static final String NOT_SIGNED = "90", REFUSED = "30", SIGNED = "0", UNPAID = "10";

    private final StubServer s;

    private AreaApi(StubServer s) {
        this.s = s;
    }

    public static AreaApi install(StubServer s) {
        AreaApi a = keep(s, new AreaApi(s));
        s.funcode("300101", (args, r) -> ok(copy(hos(s).getJSONObject("area"), "params", "homeItems")));
        s.funcode("300105", (args, r) -> a.hospitals(args));
        s.funcode("300106", (args, r) -> ok(a.homeItems(empty(args.getString("hosId")) ? hos(s).getJSONObject("area") : hos(s))));
        s.funcode("10010701", (args, r) -> a.params());
        s.funcode("100228", (args, r) -> a.consent(args));
        s.funcode("100229", (args, r) -> a.signConsent(args));
        s.funcode("100501", (args, r) -> a.hospitalDetail(args.getString("hosId")));
        s.funcode("300110", (args, r) -> a.institutions(args));
        s.funcode("300111", (args, r) -> ok(hos(s).getJSONArray("divisions")));
        s.funcode("120310", (args, r) -> a.teams(args.getString("divisionCode"), null));
        s.funcode("120318", (args, r) -> a.teams(null, args.getString("teamName")));
        s.funcode("120321", (args, r) -> a.team(args.getString("teamId")));
        s.funcode("120311", (args, r) -> a.combos(args.getString("teamId")));
        s.funcode("120312", (args, r) -> a.sign(args));
        s.funcode("120313", (args, r) -> a.signState(args));
        s.funcode("120322", (args, r) -> a.records(args.getString("idCard")));
        page(s, "/page/question.html", q -> "<h3>随访问卷</h3><p>" + esc(q.get("recordId")) + "</p>");
        page(s, "/page/famdoc.html", q -> "<h3>家庭医生</h3>" + a.teamPage());
        page(s, "/page/banner.html", q -> "<h3>" + esc(hos(s).getString("hosName")) + "</h3>");
        return a;
    }

    JSONObject hospitalRow() {
        return hospitalRow(hos(s));
    }

    JSONObject hospitalRow(JSONObject h) {
        return of("hosId", h.getString("hosId"), "hosName", h.getString("hosName"), "aliasName", h.getString("aliasName"),
                "hosLevel", h.getString("hosLevel"), "hosLevelName", h.getString("hosLevel"), "hosPhoto", "", "ifShow", "0", "ifClick", "0",
                "displayName", h.getString("aliasName"), "address", h.getString("address"), "tel", h.getString("phone"),
                "latitude", h.getString("latitude"), "longitude", h.getString("longitude"), "divisionCode", h.getString("divisionCode"));
    }

    JSONObject hospitals(JSONObject args) {
        JSONArray out = new JSONArray();
        String q = args.getString("searchStr");
        if (empty(q) || hos(s).getString("hosName").contains(q)) out.add(hospitalRow());
        for (Object o : list(hos(s), "hospitals")) {
            if (empty(q) || ((JSONObject) o).getString("hosName").contains(q)) out.add(hospitalRow((JSONObject) o));
        }
        JSONObject d = of("hosList", out, "list", com.alibaba.fastjson.JSON.parseArray(out.toJSONString()), "pager", of("totalPages", 1, "currentPage", 1));
        return ok(d);
    }

    /** The home items of the area (hosId "") or of the hospital, each with the code its home routes. */
    JSONArray homeItems(JSONObject owner) {
        JSONArray out = new JSONArray();
        int n = 0;
        for (Object o : owner.getJSONArray("homeItems")) {
            JSONObject i = (JSONObject) o;
            out.add(of("functionCode", i.getString("functionCode"), "functionName", i.getString("functionName"),
                    "functionTitle", i.getString("functionName"), "functionFlag", "1", "functionType", empty(i.getString("url")) ? "1" : "0",
                    "functionNote", "", "hosId", hosId(s), "iconCode", i.getString("functionCode"), "iconType", "1", "iconUrl", "",
                    "openFlag", "0", "orderNo", String.valueOf(++n), "productType", "1", "url", i.getString("url"), "noPasswordLogin", "0",
                    "title", i.getString("functionName"), "flag", "1", "noLoginUrl", "1"));
        }
        return out;
    }

    /** The parameters of every hospital of the area, each row with its hosId; the other hospitals differ from the seed hospital only where their own params say. */
    JSONObject params() {
        JSONArray out = new JSONArray();
        JSONArray all = new JSONArray();
        all.add(hos(s));
        all.addAll(list(hos(s), "hospitals"));
        for (Object o : all) {
            JSONObject h = (JSONObject) o;
            JSONObject p = copy(hos(s).getJSONObject("params"));
            if (h != hos(s)) p.putAll(h.getJSONObject("params"));
            p.put("HRREN_PAYFOR_URL", base(s) + "hosws/pay/");
            for (String k : p.keySet()) out.add(of("paramCode", k, "paramValue", p.getString(k), "hosId", h.getString("hosId")));
        }
        JSONObject area = hos(s).getJSONObject("area").getJSONObject("params"); // the area's own, read by the area home (hosId "")
        if (area != null) for (String k : area.keySet()) out.add(of("paramCode", k, "paramValue", area.getString(k), "hosId", ""));
        return ok(of("list", out));
    }

    JSONObject consent(JSONObject args) {
        JSONObject pr = hos(s).getJSONObject("protocol");
        JSONObject a = account(s, args.getString("psnId"));
        boolean signed = a != null && pr.getString("consentVersion").equals(a.getString("consentVersion"));
        return ok(of("ifUpdateVersion", signed || a == null ? "1" : "0", "sysCode", hos(s).getString("sysCode"), "appName", pr.getString("appName"),
                "consentCode", pr.getString("consentCode"), "consentVersion", pr.getString("consentVersion"),
                "signDate", day(0), "signLocation", base(s) + "page/protocol.html"));
    }

    /** The user agrees to the consent's new version: 100228 asks no more. */
    JSONObject signConsent(JSONObject args) {
        JSONObject a = account(s, args.getString("psnId"));
        if (a == null) return fail("请先登录");
        a.put("consentVersion", args.getString("consentVersion"));
        return ok(of());
    }

    /** The centre asked (from "institutions", with its plain-text 简介 and its own phone) or the hospital asked (the seed hospital when none). */
    JSONObject hospitalDetail(String hosId) {
        JSONObject c = find(list(hos(s), "institutions"), "hosId", hosId);
        if (c != null) return ok(copy(c).fluentPut("phone", c.getString("tel")));
        JSONObject h = hospital(s, hosId);
        JSONObject d = hospitalRow(h);
        d.put("hosAliasName", h.getString("aliasName"));
        d.put("orderProtocl", hos(s).getJSONObject("notices").getJSONObject("8").getString("content"));
        d.put("list", hos(s).getJSONObject("area").getJSONArray("list"));
        d.put("phone", h.getString("phone"));
        d.put("hosIntro", h.getString("hosIntro"));
        return ok(d);
    }

    JSONObject institutions(JSONObject args) {
        JSONArray all = new JSONArray();
        for (Object o : list(hos(s), "institutions")) {
            JSONObject i = (JSONObject) o;
            // immunueFlag "0" (免疫接种) asks for the immunising centres; "1" (公共卫生) and none for all
            if ("0".equals(args.getString("immunueFlag")) && !"1".equals(i.getString("immunueFlag"))) continue;
            all.add(copy(i));
        }
        int size = Math.max(1, args.getIntValue("pageSize"));
        return ok(of("hosList", page(all, args), "pager", of("totalPages", args.getIntValue("pageSize") > 0 ? (all.size() + size - 1) / size : 1)));
    }

    // ---- family doctor

    JSONArray teamList() {
        return list(hos(s), "teams");
    }

    JSONObject teamRow(JSONObject t) {
        JSONObject v = copy(t, "combos");
        v.put("hosId", hosId(s));
        return v;
    }

    /** The area's family-doctor web page: each team with its profile and combos. */
    String teamPage() {
        StringBuilder b = new StringBuilder();
        for (Object o : teamList()) {
            JSONObject t = (JSONObject) o;
            b.append("<p><b>").append(esc(t.getString("teamName"))).append("</b> ").append(esc(t.getString("teamProfile"))).append("</p>");
            for (Object c : t.getJSONArray("combos")) {
                JSONObject k = (JSONObject) c;
                b.append("<p>").append(esc(k.getString("comboName"))).append(" ").append(String.format("%.2f", k.getDoubleValue("yearCost"))).append("元/年</p>");
            }
        }
        return b.toString();
    }

    JSONObject teams(String division, String name) {
        JSONArray out = new JSONArray();
        for (Object o : teamList()) {
            JSONObject t = (JSONObject) o;
            if (!empty(division) && !division.equals(t.getString("divisionCode"))) continue;
            if (name != null && !t.getString("teamName").contains(name)) continue;
            out.add(teamRow(t));
        }
        return ok(out);
    }

    JSONObject team(String teamId) {
        JSONObject t = find(teamList(), "teamId", teamId);
        return t == null ? fail("未查询到该团队") : ok(teamRow(t));
    }

    JSONObject combos(String teamId) {
        JSONObject t = find(teamList(), "teamId", teamId);
        return t == null ? fail("未查询到该团队") : ok(t.getJSONArray("combos"));
    }

    JSONArray signings() {
        return list(hos(s), "signings");
    }

    JSONObject sign(JSONObject args) {
        JSONObject t = find(teamList(), "teamId", args.getString("teamId"));
        if (t == null) return fail("未查询到该团队");
        if (empty(args.getString("idCard")) || empty(args.getString("patName"))) return fail("请填写签约人信息");
        double cost = 0;
        for (String id : String.valueOf(args.getString("comboId")).split(",")) { // the app joins the chosen combos with commas
            JSONObject combo = find(t.getJSONArray("combos"), "comboId", id);
            if (t.getJSONArray("combos") != null && combo == null) return fail("请选择服务包");
            if (combo != null) cost += combo.getDoubleValue("yearCost");
        }
        JSONObject old = find(signings(), "idCard", args.getString("idCard"));
        if (old != null && SIGNED.equals(old.getString("signStatus"))) return fail("您已签约家庭医生");
        if (old != null) signings().remove(old);
        JSONObject sg = copy(args, "sysCode");
        sg.put("signId", newId());
        sg.put("signStatus", cost > 0 ? UNPAID : SIGNED);
        sg.put("signTime", System.currentTimeMillis());
        signings().add(sg);
        return ok(of("signId", sg.getString("signId")));
    }

    /** Marks an unpaid signing paid and signed (what the pay desk would do); false when it was not payable. */
    public boolean markPaid(String signId) {
        JSONObject sg = find(signings(), "signId", signId);
        if (sg == null || !UNPAID.equals(sg.getString("signStatus"))) return false;
        sg.put("signStatus", SIGNED);
        return true;
    }

    /** Sex code ("1" male, "2" female) and age of an 18-digit ID card. */
    static Object[] sexAge(String idCard) {
        if (idCard == null || idCard.length() != 18) return new Object[]{null, null};
        java.time.LocalDate birth = java.time.LocalDate.parse(idCard.substring(6, 14), java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
        return new Object[]{(idCard.charAt(16) - '0') % 2 == 1 ? "1" : "2", java.time.Period.between(birth, java.time.LocalDate.now()).getYears()};
    }

    JSONObject signState(JSONObject args) {
        JSONObject sg = find(signings(), "idCard", args.getString("idCard"));
        String psnId = args.getString("psnId");
        JSONObject a = account(s, psnId);
        if (sg == null) {
            return ok(of("signStatus", NOT_SIGNED, "master", "1", "psnId", psnId, "idCard", args.getString("idCard"),
                    "name", a == null ? null : a.getString("name"), "expireFlag", "1", "memberList", new JSONArray()));
        }
        JSONObject t = find(teamList(), "teamId", sg.getString("teamId"));
        JSONObject combo = t == null ? null : find(t.getJSONArray("combos"), "comboId", sg.getString("comboId"));
        JSONObject member = of("name", sg.getString("patName"), "idCard", sg.getString("idCard"), "master", "1", "psnId", psnId, "phone", sg.getString("phone"),
                "signStatus", sg.getString("signStatus"), "signStatusName", of(SIGNED, "已签约", UNPAID, "待支付", REFUSED, "已拒绝").getString(sg.getString("signStatus")),
                "signId", sg.getString("signId"), "signTime", sg.getLongValue("signTime"), "teamId", sg.getString("teamId"),
                "teamName", sg.getString("teamName"), "expireFlag", "0", "expireTime", SIGNED.equals(sg.getString("signStatus")) ? day(365) : "", "sex", sexAge(sg.getString("idCard"))[0], "age", sexAge(sg.getString("idCard"))[1],
                "comboList", combo == null ? new JSONArray() : new JSONArray(java.util.List.of(copy(combo))));
        return ok(of("signStatus", sg.getString("signStatus"), "address", sg.getString("address"), "master", "1",
                "signId", sg.getString("signId"), "psnId", psnId, "patientId", "0", "relationIdCard", sg.getString("masterIdCard"),
                "relationPatId", "", "phone", sg.getString("phone"), "name", sg.getString("patName"), "idCard", sg.getString("idCard"),
                "expireFlag", "0", "expireTime", SIGNED.equals(sg.getString("signStatus")) ? day(365) : "", "memberList", new JSONArray(java.util.List.of(member)),
                "comboObj", combo == null ? of() : copy(combo), "teamObj", of("teamId", sg.getString("teamId"), "teamName", sg.getString("teamName"), "hosId", hosId(s))));
    }

    JSONObject records(String idCard) {
        JSONArray out = new JSONArray();
        for (Object o : list(hos(s), "followUpRecords")) {
            JSONObject r = (JSONObject) o;
            if (!String.valueOf(idCard).equalsIgnoreCase(r.getString("idCard"))) continue;
            JSONObject v = copy(r, "idCard", "daysAgo");
            v.put("answerTime", String.valueOf(System.currentTimeMillis() - r.getLongValue("daysAgo") * 86400000L));
            v.put("url", base(s) + "page/question.html?recordId=" + r.getString("recordId"));
            out.add(v);
        }
        // the app reads the records grouped by patient: [{patientName, recordList: [...]}]
        JSONArray groups = new JSONArray();
        for (Object o : out) {
            JSONObject r = (JSONObject) o;
            JSONObject g = find(groups, "patientName", r.getString("patientName"));
            if (g == null) groups.add(g = of("patientName", r.getString("patientName"), "recordList", new JSONArray()));
            g.getJSONArray("recordList").add(r);
        }
        return ok(groups);
    }
}
