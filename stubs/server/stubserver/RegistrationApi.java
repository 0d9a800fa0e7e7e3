package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.reply;
import static stubserver.Store.*;

/**
 * The hospital server's registration: departments, doctors, schedules with numbered
 * slots, orders and their pay state. A booking takes a free slot (a full one is refused), a
 * cancel or refund frees it, a refund only for a paid order, and pay status answers "payable"
 * until {@link #markPaid} (a test's own call) marks the order paid.
 */
public class RegistrationApi {

    /** Order states the app shows: confirmed, unpaid, cancelled, returned and refunded. */
    static final String CONFIRMED = "0", UNPAID = "10", CANCELLED = "45", RETURNED = "30", REFUNDED = "40";

    private final StubServer s;

    private RegistrationApi(StubServer s) {
        this.s = s;
    }

    public static RegistrationApi install(StubServer s) {
        RegistrationApi a = keep(s, new RegistrationApi(s));
        s.funcode("100505", (args, r) -> ok(of("dataList", hos(s).getJSONArray("departments"))));
        s.funcode("100740", (args, r) -> a.search(args.getString("searchContent")));
        for (String code : new String[]{"100703", "100701", "100705", "100716", "100729"}) {
            s.funcode(code, (args, r) -> a.schedulesByCategory(args));
        }
        for (String code : new String[]{"100730", "10070401", "10070201", "10071701", "10070601"}) {
            s.funcode(code, (args, r) -> ok(of("dataList", a.schedules(args))));
        }
        s.funcode("100741", (args, r) -> a.doctorSchedules(args));
        s.funcode("100507", (args, r) -> a.doctor(args));
        page(s, "/page/doctor.html", q -> {
            JSONObject d = find(a.doctors(), "docId", q.get("docId"));
            return d == null ? "<p>未找到该医生</p>" : "<h3>" + esc(d.getString("docName")) + " " + esc(d.getString("docTitle")) + "</h3><p>"
                    + esc(d.getString("deptName")) + "</p><p>擅长：" + esc(d.getString("goodat")) + "</p><p>" + esc(d.getString("introduction")) + "</p>";
        });
        s.funcode("100727", (args, r) -> a.fee(args));
        s.funcode("100601", (args, r) -> a.collect(args, true));
        s.funcode("100604", (args, r) -> a.collect(args, false));
        s.funcode("100225", (args, r) -> ok(copy(hos(s).getJSONObject("share"))));
        s.funcode("100708", (args, r) -> a.periods(args));
        s.funcode("100710", (args, r) -> a.book(args));
        s.funcode("100737", (args, r) -> a.bookFlexible(args));
        s.funcode("100903", (args, r) -> a.detail(args));
        s.funcode("100905", (args, r) -> a.leaveMessage(args));
        s.funcode("100712", (args, r) -> a.cancel(args));
        s.funcode("100735", (args, r) -> a.cancelPayment(args));
        s.funcode("100736", (args, r) -> a.cancelPayment(args));
        s.funcode("100728", (args, r) -> a.refund(args));
        s.funcode("100725", (args, r) -> a.payCheck(args));
        s.funcode("100901", (args, r) -> a.orders(args));
        return a;
    }

    // ---- departments, doctors, schedules

    JSONArray doctors() {
        return list(hos(s), "doctors");
    }

    JSONObject search(String text) {
        JSONArray docs = new JSONArray(), depts = new JSONArray();
        String t = text == null ? "" : text.trim();
        for (Object o : doctors()) {
            JSONObject d = (JSONObject) o;
            if (!t.isEmpty() && (d.getString("docName").contains(t) || d.getString("deptName").contains(t))) {
                docs.add(of("platDocId", d.getString("docId"), "docid", d.getString("docId"), "docname", d.getString("docName"),
                        "docsex", d.getString("docSex"), "goodat", d.getString("goodat"), "title", d.getString("docTitle"), "deptid", d.getString("deptId"),
                        "deptname", d.getString("deptName"), "docPhoto", d.getString("docPhoto"), "specialtyid", d.getString("specialtyId")));
            }
        }
        for (Object p : hos(s).getJSONArray("departments")) {
            for (Object o : ((JSONObject) p).getJSONArray("deptlist")) {
                JSONObject d = (JSONObject) o;
                if (!t.isEmpty() && d.getString("deptName").contains(t)) {
                    depts.add(of("deptid", d.getString("deptId"), "deptname", d.getString("deptName"), "specialtyid", d.getString("specialtyId")));
                }
            }
        }
        return ok(of("docList", docs, "deptList", depts));
    }

    JSONObject schedule(String schId) {
        return find(list(hos(s), "schedules"), "schId", schId);
    }

    int free(JSONObject sch) {
        int n = 0;
        for (Object p : sch.getJSONArray("periods")) if (((JSONObject) p).getString("orderId") == null) n++;
        return n;
    }

    /** A schedule as the app reads it: its day made a date, the doctor's fields and the slots left. */
    JSONObject view(JSONObject sch) {
        JSONObject v = copy(sch, "periods", "day");
        JSONObject d = find(doctors(), "docId", sch.getString("docId"));
        if (d != null) {
            for (String k : new String[]{"docName", "docSex", "goodat", "docPhoto", "deptName", "specialtyId"}) v.put(k, d.getString(k));
            v.put("title", d.getString("docTitle"));
            v.put("docTitleName", d.getString("docTitle"));
        }
        v.put("schDate", day(sch.getIntValue("day")));
        v.put("hosId", hosId(s));
        v.put("hosName", hos(s).getString("hosName"));
        v.put("extend", sch.getString("schId"));
        int left = free(sch);
        v.put("numCount", String.valueOf(sch.getJSONArray("periods").size()));
        v.put("numRemain", String.valueOf(left));
        v.put("schState", left > 0 ? "0" : "1");
        v.put("schStateName", left > 0 ? "可预约" : "约满");
        return v;
    }

    /** Schedules matching the args: docId or specialtyId (sent with the parent deptId in specialty mode) or deptId, isFlexible, schDateList. */
    JSONArray schedules(JSONObject args) {
        JSONArray out = new JSONArray();
        String doc = args.getString("docId"), dept = first(args.getString("specialtyId"), args.getString("deptId")), flex = args.getString("isFlexible");
        JSONArray dates = args.getJSONArray("schDateList");
        for (Object o : list(hos(s), "schedules")) {
            JSONObject sch = (JSONObject) o;
            JSONObject v = view(sch);
            if (!empty(doc) && !doc.equals(sch.getString("docId"))) continue;
            if (empty(doc) && !empty(dept) && !dept.equals(sch.getString("deptId")) && !dept.equals(v.getString("specialtyId"))) continue;
            if (!empty(flex) && !flex.equals(sch.getString("isFlexible"))) continue;
            if (dates != null && !dates.isEmpty() && !dates.stream().map(x -> digits(String.valueOf(x))).anyMatch(v.getString("schDate")::equals)) continue;
            out.add(v);
        }
        return out;
    }

    /** Schedules grouped by category for the by-doctor list, which joins each doctor's days from their schDate as MM/dd. */
    JSONObject schedulesByCategory(JSONObject args) {
        JSONArray groups = new JSONArray();
        for (Object o : schedules(args)) {
            JSONObject v = (JSONObject) o;
            v.put("schDate", v.getString("schDate").substring(4, 6) + "/" + v.getString("schDate").substring(6));
            JSONObject g = find(groups, "categorCode", v.getString("categor"));
            if (g == null) groups.add(g = of("categorCode", v.getString("categor"), "categorName", v.getString("categorName"), "schemeList", new JSONArray()));
            g.getJSONArray("schemeList").add(v);
        }
        return ok(of("dataList", groups));
    }

    JSONObject doctorSchedules(JSONObject args) {
        JSONObject d = find(doctors(), "docId", args.getString("docId"));
        if (d == null) return fail("未找到该医生");
        JSONArray list = schedules(of("docId", d.getString("docId")));
        JSONObject out = of("docid", d.getString("docId"), "docname", d.getString("docName"), "title", d.getString("docTitle"),
                "deptid", d.getString("deptId"), "schname", d.getString("deptName"), "dataList", list);
        if (!list.isEmpty()) {
            JSONObject first = list.getJSONObject(0);
            out.put("schid", first.getString("schId"));
            out.put("fee", first.getIntValue("fee"));
            out.put("regfee", first.getIntValue("regFee"));
        }
        return ok(out);
    }

    JSONObject doctor(JSONObject args) {
        JSONObject d = find(doctors(), "docId", args.getString("docId"));
        if (d == null) return fail("未找到该医生");
        JSONObject v = copy(d);
        v.put("hosName", hos(s).getString("hosName"));
        v.put("hosDeptId", d.getString("deptId"));
        String psnId = args.getString("psnId");
        // "0": already a favourite (the app then offers to cancel it)
        v.put("isCollect", !empty(psnId) && find(list(person(s, psnId), "collects"), "docId", d.getString("docId")) != null ? "0" : "1");
        return ok(v);
    }

    JSONObject fee(JSONObject args) {
        JSONObject sch = schedule(args.getString("schId"));
        if (sch == null) return fail("未找到该排班");
        if (!empty(args.getString("resDate")) && !digits(args.getString("resDate")).equals(day(sch.getIntValue("day")))) return fail("就诊日期与排班不符");
        double all = sch.getDoubleValue("regFee") + sch.getDoubleValue("fee");
        return ok(of("allFee", String.valueOf(all), "regFee", sch.getString("regFee"), "fee", sch.getString("fee")));
    }

    JSONObject collect(JSONObject args, boolean add) {
        String psnId = args.getString("psnId"), docId = args.getString("collectContent");
        if (empty(psnId)) return fail("请先登录");
        JSONArray c = list(person(s, psnId), "collects");
        JSONObject have = find(c, "docId", docId);
        if (add && have == null) c.add(of("docId", docId, "collectId", newId()));
        if (!add && have != null) c.remove(have);
        return ok(null);
    }

    JSONObject periods(JSONObject args) {
        JSONObject sch = schedule(args.getString("schId"));
        if (sch == null) return fail("未找到该排班");
        if (!empty(args.getString("schDate")) && !digits(args.getString("schDate")).equals(day(sch.getIntValue("day")))) return fail("该日期无此排班");
        if (!empty(args.getString("ampm")) && !args.getString("ampm").equals(sch.getString("ampm"))) return fail("该时段无此排班");
        JSONArray out = new JSONArray();
        for (Object o : sch.getJSONArray("periods")) {
            JSONObject p = (JSONObject) o;
            if (p.getString("orderId") != null) continue;
            out.add(of("numId", p.getString("numId"), "disNo", p.getString("numId"), "startTime", p.getString("startTime"),
                    "endTime", p.getString("endTime"), "timeDesc", p.getString("startTime") + "-" + p.getString("endTime"),
                    "timePoint", p.getString("numId")));
        }
        return ok(of("dataList", out));
    }

    // ---- orders

    JSONArray orders() {
        return list(hos(s), "orders");
    }

    public JSONObject order(String orderId) {
        return find(orders(), "orderId", orderId);
    }

    JSONObject orderOf(JSONObject args) {
        String id = args.getString("orderId");
        return order(empty(id) ? args.getString("platOrderId") : id);
    }

    /** Takes slot numId (or the first free one) of a schedule for a person; null when full. */
    JSONObject take(JSONObject sch, String numId, JSONObject args, String psnId) {
        JSONObject slot = null;
        for (Object o : sch.getJSONArray("periods")) {
            JSONObject p = (JSONObject) o;
            if (p.getString("orderId") == null && (empty(numId) || numId.equals(p.getString("numId")))) {
                slot = p;
                break;
            }
        }
        if (slot == null) return null;
        JSONObject v = view(sch);
        String orderId = newId();
        double fee = sch.getDoubleValue("regFee") + sch.getDoubleValue("fee");
        JSONObject a = account(s, psnId);
        JSONObject o = of("orderId", orderId, "psnId", psnId, "schId", sch.getString("schId"), "numId", slot.getString("numId"),
                "hosId", hospital(s, args.getString("hosId")).getString("hosId"), "hosName", hospital(s, args.getString("hosId")).getString("hosName"), "deptName", v.getString("deptName"),
                "hosDeptId", sch.getString("deptId"), "docName", v.getString("docName"), "docId", sch.getString("docId"),
                "categor", sch.getString("categor"), "categorName", sch.getString("categorName"), "ampm", sch.getString("ampm"),
                "appointmentDate", v.getString("schDate"), "appointmentTime", slot.getString("startTime") + "-" + slot.getString("endTime"),
                "appointmentNumber", slot.getString("numId"), "numNo", slot.getString("numId"),
                "takeCode", "T" + orderId, "hosOrderId", "H" + orderId, "hosReturn", "",
                "fee", String.format("%.2f", fee), "personalPayFee", String.format("%.2f", fee), "personalAccountPayFee", "0.00", "medicarePlanPayFee", "0.00",
                "orderStatus", fee > 0 ? UNPAID : CONFIRMED, "paid", false, "registerType", "1",
                "name", first(args.getString("name"), a == null ? null : a.getString("name")),
                "idCard", first(args.getString("idCard"), a == null ? null : a.getString("idCard")),
                "phone", first(args.getString("phone"), a == null ? null : a.getString("phone")),
                "medicalCard", args.getString("cardNumber"), "medicalCardTypeCode", args.getString("cardType"),
                "medicalCardType", cardTypeName(args.getString("cardType")), "medicareCardTypeName", "6".equals(args.getString("cardType")) ? cardTypeName("6") : null,
                "visitingArea", hos(s).getString("address"), "createTime", now(), "ifEvaluate", "1", "ifAlreadyEvaluate", "1");
        slot.put("orderId", orderId);
        orders().add(o);
        return o;
    }

    /** The name of a card type of the seed hospital (the booking's card shows as "name(number)"). */
    String cardTypeName(String cardType) {
        JSONObject t = find(hos(s).getJSONArray("cardTypes"), "cardType", cardType);
        return t == null ? null : t.getString("cardTypeName");
    }

    static String first(String a, String b) {
        return empty(a) ? b : a;
    }

    JSONObject book(JSONObject args) {
        String psnId = args.getString("psnId");
        if (empty(psnId)) return fail("请先登录");
        if (empty(args.getString("name")) || empty(args.getString("idCard"))) return fail("请填写就诊人姓名和身份证号");
        JSONObject sch = schedule(first(args.getString("schId"), args.getString("extend")));
        if (sch == null) return fail("未找到该排班");
        if (!empty(args.getString("resDate")) && !digits(args.getString("resDate")).equals(day(sch.getIntValue("day")))) return fail("就诊日期与排班不符");
        if (!empty(args.getString("ampm")) && !args.getString("ampm").equals(sch.getString("ampm"))) return fail("就诊时段与排班不符");
        for (Object x : orders()) {
            JSONObject o = (JSONObject) x;
            if (psnId.equals(o.getString("psnId")) && UNPAID.equals(o.getString("orderStatus")) && sch.getString("schId").equals(o.getString("schId"))) {
                return reply("2", of("unPayforExist", o.getString("orderId"), "messageOut", "您有该排班的待支付预约单，请先处理"), "存在待支付预约单");
            }
        }
        JSONObject o = take(sch, args.getString("appointmentNumber"), args, psnId);
        if (o == null) return fail(empty(args.getString("appointmentNumber")) || free(sch) == 0 ? "该排班号源已满，请选择其他时段" : "该号已被预约，请选择其他号");
        return ok(of("orderId", o.getString("orderId"), "numNo", o.getString("numNo"), "takeCode", o.getString("takeCode"), "hosReturn", o.getString("hosReturn")));
    }

    /** 100737: the first free slot of today's flexible clinic; a success without data when there is none. */
    JSONObject bookFlexible(JSONObject args) {
        if (empty(args.getString("psnId"))) return fail("请先登录");
        for (Object x : list(hos(s), "schedules")) {
            JSONObject sch = (JSONObject) x;
            if ("0".equals(sch.getString("isFlexible")) && sch.getIntValue("day") == 0 && free(sch) > 0) {
                JSONObject o = take(sch, null, args, args.getString("psnId"));
                return ok(of("orderId", o.getString("orderId"), "takeCode", o.getString("takeCode")));
            }
        }
        return ok(null);
    }

    void freeSlot(JSONObject o) {
        JSONObject sch = schedule(o.getString("schId"));
        if (sch == null) return;
        for (Object p : sch.getJSONArray("periods")) {
            if (o.getString("orderId").equals(((JSONObject) p).getString("orderId"))) ((JSONObject) p).remove("orderId");
        }
    }

    JSONObject detail(JSONObject args) {
        JSONObject o = orderOf(args);
        if (o == null) o = api(s, ServiceApi.class).visitDetail(args);
        if (o == null) return fail("未找到该订单");
        JSONObject d = copy(o, "paid", "schId", "numId");
        d.put("serverTime", new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new java.util.Date()));
        d.put("orderStatusName", of(CONFIRMED, "已预约", UNPAID, "待支付", CANCELLED, "已取消", RETURNED, "已退号", REFUNDED, "已退费").getString(o.getString("orderStatus")));
        d.put("permitRefundFee", o.getBooleanValue("paid") && CONFIRMED.equals(o.getString("orderStatus")) ? "1" : "0");
        if (CONFIRMED.equals(o.getString("orderStatus"))) d.fluentPut("qrCode", o.getString("hosOrderId")).put("qrValue", o.getString("hosOrderId")); // the order's number, shown as its QR code
        return ok(d);
    }

    /** 100905: a message kept with one of the person's orders or past visits; 100903 carries them under "messages". */
    JSONObject leaveMessage(JSONObject args) {
        String psnId = args.getString("psnId");
        JSONObject o = orderOf(args);
        if (o == null && !empty(psnId)) o = find(list(person(s, psnId), "pastVisits"), "orderId", args.getString("orderId"));
        if (o == null || o.containsKey("psnId") && !o.getString("psnId").equals(psnId)) return fail("未找到您的该订单，不能留言");
        if (empty(args.getString("content"))) return fail("请输入留言内容");
        list(o, "messages").add(of("content", args.getString("content").trim(), "createTime", now()));
        return ok(null);
    }

    JSONObject cancel(JSONObject args) {
        JSONObject o = orderOf(args);
        if (o == null) return fail("未找到该订单");
        String st = o.getString("orderStatus");
        if (!UNPAID.equals(st) && !CONFIRMED.equals(st)) return fail("该订单当前状态不能取消");
        o.put("orderStatus", o.getBooleanValue("paid") ? RETURNED : CANCELLED);
        freeSlot(o);
        return reply("0", null, o.getBooleanValue("paid") ? "退号成功，费用将原路退回" : "取消成功");
    }

    JSONObject cancelPayment(JSONObject args) {
        JSONObject o = orderOf(args);
        if (o == null) return fail("未找到该订单");
        if (!UNPAID.equals(o.getString("orderStatus"))) return fail("该订单不是待支付订单");
        o.put("orderStatus", CANCELLED);
        freeSlot(o);
        return ok(null);
    }

    JSONObject refund(JSONObject args) {
        JSONObject o = orderOf(args);
        if (o == null) return fail("未找到该订单");
        if (!o.getBooleanValue("paid") || !CONFIRMED.equals(o.getString("orderStatus"))) return fail("该订单未支付，不能退费");
        o.put("orderStatus", REFUNDED);
        freeSlot(o);
        return ok(null);
    }

    JSONObject payCheck(JSONObject args) {
        JSONObject o = orderOf(args);
        if (o == null) return fail("未找到该订单");
        if (o.getBooleanValue("paid")) return fail("该订单已支付，请勿重复支付");
        if (!UNPAID.equals(o.getString("orderStatus"))) return fail("该订单已取消，不能支付");
        return ok(of("orderId", o.getString("orderId"), "fee", o.getString("fee"), "payState", "0"));
    }

    /** Marks an unpaid registration paid (what the pay desk would do); false when it was not payable. */
    public boolean markPaid(String orderId) {
        JSONObject o = order(orderId);
        if (o == null || o.getBooleanValue("paid") || !UNPAID.equals(o.getString("orderStatus"))) return false;
        o.put("paid", true);
        o.put("orderStatus", CONFIRMED);
        o.put("payTime", now());
        return true;
    }

    JSONObject orders(JSONObject args) {
        JSONArray out = new JSONArray();
        for (Object x : orders()) {
            JSONObject o = (JSONObject) x;
            if (o.getString("psnId").equals(args.getString("psnId"))) out.add(copy(o, "paid", "schId", "numId"));
        }
        return ok(of("list", page(out, args), "total", out.size()));
    }
}
