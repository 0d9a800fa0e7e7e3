/*
 * Registers one handler per function code on the StubServer, plus a few HTML pages, and each
 * handler reads its arguments and works on the hospital JSON that the Store helpers return through
 * hos(s), person(s, ...) and hospital(s, ...). Handlers change that JSON in place, so state
 * carries from call to call: answers saved by 102802 come back filled into 102801, a rating from
 * 101801 is read by 101802, an order from 102404 is listed by 102405 until markPaid flips it, and
 * the 2001xx/1015xx calls add to or remove from a person's lists. install also adds the
 * medication-reminder home item when no entry with its function code is present.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.reply;
import static stubserver.Store.*;

/**
 * The hospital server's other services: experts and weekly schedules, MDT teams,
 * follow-up questionnaires (answers kept and shown back), satisfaction ratings, physical-exam
 * packages and orders (unpaid until a test's own call marks them paid), hospital information,
 * the patients and health-record entries of the 2001xx/1015xx calls, the prescriptions (101011),
 * and the web pages the app opens under getServerUrl() (jsp/*.htm).
 */
public class ServiceApi {

    private final StubServer s;

    private ServiceApi(StubServer s) {
        this.s = s;
    }

    public static ServiceApi install(StubServer s) {
        ServiceApi a = keep(s, new ServiceApi(s));
        s.funcode("100508", (args, r) -> a.searchDoctors(args.getString("searchStr")));
        s.funcode("100503", (args, r) -> a.deptDoctors(args));
        s.funcode("100723", (args, r) -> a.weekly());
        s.funcode("100513", (args, r) -> a.mdt(args.getString("hosDeptId")));
        s.funcode("102801", (args, r) -> a.questionnaire(args));
        s.funcode("102802", (args, r) -> a.answer(args));
        s.funcode("102803", (args, r) -> ok(of("wardList", hos(s).getJSONArray("wards"))));
        s.funcode("100902", (args, r) -> a.pastOrders(args));
        s.funcode("101011", (args, r) -> a.prescriptions(args.getString("psnId")));
        s.funcode("101801", (args, r) -> a.rate(args));
        s.funcode("101802", (args, r) -> a.rating(args));
        s.funcode("100401", (args, r) -> a.information(args.getString("typeId")));
        s.funcode("102401", (args, r) -> ok(of("list", a.packages())));
        s.funcode("102403", (args, r) -> a.packageDetail(args.getString("packageCode")));
        s.funcode("102404", (args, r) -> a.orderCheckup(args));
        s.funcode("102405", (args, r) -> a.checkupOrders(args));
        s.funcode("102408", (args, r) -> a.checkupStatus(args.getString("platCheckupId")));
        s.funcode("200115", (args, r) -> a.patients(args));
        s.funcode("200116", (args, r) -> a.addPatient(args));
        s.funcode("200117", (args, r) -> a.deletePatient(args));
        s.funcode("101510", (args, r) -> a.record(args, "slowHistory", "diseaseName"));
        s.funcode("101524", (args, r) -> a.record(args, "drugHistory", "drugName"));
        for (String p : new String[]{"preInquiry", "outpatient", "triage", "eleCard", "healthRecord"}) {
            page(s, "/hosws/jsp/" + p + ".htm", q -> "<h3>" + esc(hos(s).getJSONObject("webPages").getString(p)) + "</h3><p>"
                    + esc(hos(s).getString("hosName")) + "</p>" + PAGE_CALLS.getOrDefault(p, ""));
        }
        // reminders and call numbers: the queue of today's visits, the medication-reminder item
        s.funcode("101306", (args, r) -> a.callNumbers(args.getString("psnId"), hospital(s, args.getString("hosId")).getString("hosId")));
        JSONArray items = hos(s).getJSONArray("homeItems");
        if (find(items, "functionCode", "ANDROIDXT027") == null) items.add(of("functionCode", "ANDROIDXT027", "functionName", "用药提醒", "url", ""));
        // ---- physical-exam reports
        s.funcode("102409", (args, r) -> a.checkupReports(args));
        page(s, "/hosws/jsp/checkupReport.htm", q -> {
            JSONObject r = find(list(hos(s), "checkupReports"), "reportId", q.get("reportId"));
            return r == null ? "<p>未找到该体检报告</p>" : "<h3>" + esc(r.getString("reportName")) + "</h3><p>" + esc(r.getString("checkupDate"))
                    + "</p><p>" + esc(r.getString("conclusion")) + "</p>";
        });
        // 楼层分布 (AppConfig.getFindPartsUrl): the floors of the asking hospital
        page(s, "/hosws/jsp/findParts.htm", q -> {
            JSONObject h = hospital(s, q.get("hosId"));
            StringBuilder out = new StringBuilder("<h3>楼层分布</h3><p>" + esc(h.getString("hosName")) + "</p>");
            for (Object o : list(h, "floors")) out.append("<p>").append(esc(((JSONObject) o).getString("floorName"))).append("：").append(esc(((JSONObject) o).getString("parts"))).append("</p>");
            return out.toString();
        });
        return a;
    }

    /** 101306: the person's registrations of today at the hospital asked; the lowest number taken in a clinic is the one called now. */
    JSONObject callNumbers(String psnId, String hosId) {
        JSONArray orders = list(hos(s), "orders"), out = new JSONArray();
        for (Object x : orders) {
            JSONObject o = (JSONObject) x;
            if (!o.getString("psnId").equals(psnId) || !hosId.equals(o.getString("hosId")) || !day(0).equals(o.getString("appointmentDate"))
                    || "45".equals(o.getString("orderStatus"))) continue;
            int mine = o.getIntValue("numNo"), now = mine, before = 0;
            for (Object y : orders) {
                JSONObject p = (JSONObject) y;
                if (!p.getString("schId").equals(o.getString("schId")) || "45".equals(p.getString("orderStatus"))) continue;
                now = Math.min(now, p.getIntValue("numNo"));
                if (p.getIntValue("numNo") < mine) before++;
            }
            out.add(of("hosId", o.getString("hosId"), "hosName", o.getString("hosName"), "departName", o.getString("deptName"),
                    "docName", o.getString("docName"), "no", o.getString("numNo"), "curNum", String.valueOf(now), "beforeNum", before,
                    "ampm", o.getString("ampm"), "timedesc", "1".equals(o.getString("ampm")) ? "上午" : "下午",
                    "docTime", o.getString("appointmentTime"), "visitDate", o.getString("appointmentDate")));
        }
        return ok(of("list", out));
    }

    /** What the web pages ask of the app through its "androidJs" object (a department's registration, back). */
    static final java.util.Map<String, String> PAGE_CALLS = new java.util.HashMap<>();
    static {
        String book = "<p><a href=\"javascript:androidJs.guahao('0101','心血管内科')\">心血管内科 挂号</a></p>";
        PAGE_CALLS.put("outpatient", book);
        PAGE_CALLS.put("eleCard", book);
        PAGE_CALLS.put("triage", "<p><a href=\"javascript:androidJs.specialtyGuahao('0101','心血管内科','01','0101')\">心血管内科 挂号</a></p>"
                + "<p><a href=\"javascript:androidJs.goback()\">返回</a></p>");
    }

    /** A reply of the calls whose screens read "message" instead of "messageOut". */
    static JSONObject said(String code, Object data, String message) {
        JSONObject r = reply(code, data, message);
        r.put("message", message);
        return r;
    }

    JSONObject doctorRow(JSONObject d) {
        JSONObject v = copy(d);
        v.put("docTitleName", d.getString("docTitle"));
        v.put("hosId", hosId(s));
        v.put("hosName", hos(s).getString("hosName"));
        v.put("masterDeptId", d.getString("deptId"));
        return v;
    }

    JSONObject searchDoctors(String text) {
        JSONArray out = new JSONArray();
        for (Object o : list(hos(s), "doctors")) {
            JSONObject d = (JSONObject) o;
            if (!empty(text) && (d.getString("docName").contains(text) || d.getString("deptName").contains(text) || d.getString("goodat").contains(text))) out.add(doctorRow(d));
        }
        return ok(of("list", out, "total", out.size()));
    }

    /** 100503: the doctors of the specialty (sent with the parent deptId in specialty mode) or of the department. */
    JSONObject deptDoctors(JSONObject args) {
        String dept = first(args.getString("specialtyId"), args.getString("deptId"));
        JSONArray out = new JSONArray();
        for (Object o : list(hos(s), "doctors")) {
            JSONObject d = (JSONObject) o;
            if (empty(dept) || dept.equals(d.getString("deptId")) || dept.equals(d.getString("specialtyId"))) out.add(doctorRow(d));
        }
        return ok(of("docList", out));
    }

    static String first(String a, String b) {
        return empty(a) ? b : a;
    }

    /** 100723: the expert schedules by weekday (1..7), department and doctor. */
    JSONObject weekly() {
        JSONArray weeks = new JSONArray();
        for (Object o : list(hos(s), "schedules")) {
            JSONObject sch = (JSONObject) o;
            JSONObject d = find(hos(s).getJSONArray("doctors"), "docId", sch.getString("docId"));
            if (d == null || !"1".equals(d.getString("isExpert"))) continue;
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.add(java.util.Calendar.DAY_OF_MONTH, sch.getIntValue("day"));
            String weekNum = String.valueOf((c.get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7 + 1);
            JSONObject w = find(weeks, "weekNum", weekNum);
            if (w == null) weeks.add(w = of("weekNum", weekNum, "list", new JSONArray()));
            JSONObject dept = find(w.getJSONArray("list"), "deptName", d.getString("deptName"));
            if (dept == null) w.getJSONArray("list").add(dept = of("deptName", d.getString("deptName"), "list", new JSONArray()));
            dept.getJSONArray("list").add(of("docId", d.getString("docId"), "docName", d.getString("docName"), "docPhoto", d.getString("docPhoto"),
                    "deptId", d.getString("deptId"), "deptName", d.getString("deptName"), "hosId", hosId(s), "ampm", sch.getString("ampm")));
        }
        weeks.sort((x, y) -> ((JSONObject) x).getString("weekNum").compareTo(((JSONObject) y).getString("weekNum")));
        return ok(of("list", weeks));
    }

    JSONObject mdt(String hosDeptId) {
        JSONObject m = find(list(hos(s), "mdtTeams"), "hosDeptId", hosDeptId);
        if (m == null) return fail("未查询到该多学科门诊信息");
        JSONObject v = copy(m);
        v.put("hosId", hosId(s));
        return ok(v);
    }

    // ---- follow-up questionnaires and satisfaction

    JSONObject answers(JSONObject args) {
        return obj(obj(hos(s), "questionnaireAnswers"), String.valueOf(args.getString("psnId")));
    }

    JSONObject questionnaire(JSONObject args) {
        JSONObject q = hos(s).getJSONObject("questionnaire");
        JSONObject mine = answers(args);
        JSONObject out = com.alibaba.fastjson.JSON.parseObject(q.toJSONString());
        fill(out, mine);
        return ok(out);
    }

    /** Puts each stored answer into its question's "values". */
    static void fill(JSONObject node, JSONObject mine) {
        JSONArray cats = node.getJSONArray("categories");
        if (cats == null) return;
        for (Object o : cats) {
            JSONObject c = (JSONObject) o;
            JSONObject q = c.getJSONObject("question");
            if (q != null && mine.containsKey(q.getString("questionId"))) {
                JSONObject a = mine.getJSONObject(q.getString("questionId"));
                q.put("values", of("choice_id", a.getString("answerChoiceId"), "choice_value", a.getString("answerChoiceValue"),
                        "choice_ids", a.getString("answerChoiceIds"), "choice_values", a.getString("answerChoiceValues"),
                        "other_id", a.getString("answerOtherIds"), "other_value", a.getString("answerOtherValues")));
            }
            fill(c, mine);
        }
    }

    JSONObject answer(JSONObject args) {
        JSONArray records = args.getJSONArray("recordList");
        if (records == null || records.isEmpty()) return fail("请先作答");
        for (Object o : records) {
            JSONObject r = (JSONObject) o;
            if (empty(r.getString("questionId"))) return fail("答卷不完整");
            answers(r).put(r.getString("questionId"), copy(r));
        }
        return ok(of("count", records.size()));
    }

    JSONObject pastOrders(JSONObject args) {
        JSONArray out = new JSONArray();
        for (Object o : list(hos(s), "orders")) {
            JSONObject order = (JSONObject) o;
            if (!String.valueOf(args.getString("psnId")).equals(order.getString("psnId"))) continue;
            JSONObject v = copy(order, "paid", "schId", "numId");
            v.put("deptId", order.getString("hosDeptId"));
            v.put("transactNo", "TN" + order.getString("orderId"));
            out.add(v);
        }
        for (Object o : list(person(s, args.getString("psnId")), "pastVisits")) out.add(visit((JSONObject) o));
        return ok(of("list", out));
    }

    /** A past visit of the seed as 100902 lists it and 100903 details it. */
    JSONObject visit(JSONObject o) {
        JSONObject v = copy(o, "daysAgo");
        v.put("appointmentDate", day(-o.getIntValue("daysAgo")));
        v.put("hosId", hosId(s));
        v.put("hosName", hos(s).getString("hosName"));
        v.put("hosDeptId", o.getString("deptId"));
        return v;
    }

    /** 101011: the person's prescriptions of the seed, each with its date (resDate). */
    JSONObject prescriptions(String psnId) {
        JSONArray out = new JSONArray();
        for (Object o : list(person(s, psnId), "prescriptions")) {
            JSONObject v = copy((JSONObject) o, "daysAgo");
            v.put("resDate", day(-((JSONObject) o).getIntValue("daysAgo")));
            out.add(v);
        }
        return ok(of("list", out));
    }

    /** 100903 of a past visit: the visit with its person's name, ID card and phone (null when the person has no such visit). */
    JSONObject visitDetail(JSONObject args) {
        JSONObject p = person(s, args.getString("psnId")), o = find(list(p, "pastVisits"), "orderId", args.getString("orderId"));
        return o == null ? null : visit(o).fluentPutAll(of("name", p.getString("name"), "idCard", p.getString("idCard"), "phone", p.getString("phone")));
    }

    JSONObject rate(JSONObject args) {
        if (empty(args.getString("numId"))) return fail("未找到就诊记录");
        JSONArray unsatisfied = args.getJSONArray("rateInfoList"); // "不满意" is sent as rateVisit "" with the items chosen
        if (empty(args.getString("rateVisit")) && (unsatisfied == null || unsatisfied.isEmpty())) return fail("请对本次就诊评分");
        obj(hos(s), "ratings").put(args.getString("numId"), copy(args, "sysCode", "hosId"));
        JSONObject order = find(list(hos(s), "orders"), "hosOrderId", args.getString("numId")); // the list's rating names the visit by hosOrderId
        if (order == null) order = find(list(person(s, args.getString("psnId")), "pastVisits"), "hosOrderId", args.getString("numId"));
        if (order != null) order.put("ifAlreadyEvaluate", "0");
        return ok(null);
    }

    JSONObject rating(JSONObject args) {
        JSONObject r = obj(hos(s), "ratings").getJSONObject(String.valueOf(args.getString("numId")));
        return ok(r == null ? of("rateInfoList", new JSONArray()) : r);
    }

    JSONObject information(String typeId) {
        JSONArray types = new JSONArray();
        for (Object o : list(hos(s), "information")) {
            if (!empty(typeId) && typeId.equals(((JSONObject) o).getString("parentId"))) types.add(o);
        }
        if (!types.isEmpty()) return ok(of("typeList", types));
        for (Object o : list(hos(s), "information")) {
            JSONObject t = (JSONObject) o;
            if (empty(typeId) || typeId.equals(t.getString("typeId"))) types.add(t);
        }
        return ok(of("typeList", types));
    }

    // ---- physical exams

    JSONArray packages() {
        return list(hos(s), "checkupPackages");
    }

    JSONObject packageDetail(String code) {
        JSONObject p = find(packages(), "packageCode", code);
        return p == null ? fail("未查询到该体检套餐") : ok(copy(p));
    }

    public JSONObject physicalOrder(String platCheckupId) {
        return find(list(hos(s), "checkupOrders"), "platCheckupId", platCheckupId);
    }

    JSONObject orderCheckup(JSONObject args) {
        JSONObject p = find(packages(), "packageCode", args.getString("packageCode"));
        if (p == null) return fail("未查询到该体检套餐");
        for (String k : new String[]{"patName", "cardId", "phone", "resDate", "ampm"}) if (empty(args.getString(k))) return fail("请填写完整的体检人信息");
        if (!empty(p.getString("sex")) && !p.getString("sex").equals(args.getString("sex"))) return fail("该套餐不适用于所选性别");
        JSONArray orders = list(hos(s), "checkupOrders");
        for (Object o : orders) {
            JSONObject x = (JSONObject) o;
            if ("1".equals(x.getString("payState")) && String.valueOf(args.getString("psnId")).equals(x.getString("psnId"))) {
                return reply("2", of("unPayforExist", x.getString("platCheckupId")), "您有未支付的体检订单");
            }
        }
        JSONObject o = copy(args, "sysCode");
        o.put("platCheckupId", newId());
        o.put("packageName", p.getString("packageName"));
        o.put("price", p.getString("price"));
        o.put("payState", "1");
        o.put("createTime", now());
        orders.add(o);
        return ok(of("platCheckupId", o.getString("platCheckupId")));
    }

    JSONObject checkupOrders(JSONObject args) {
        JSONArray out = new JSONArray();
        for (Object o : list(hos(s), "checkupOrders")) {
            if (String.valueOf(args.getString("psnId")).equals(((JSONObject) o).getString("psnId"))) out.add(named((JSONObject) o));
        }
        return ok(of("list", out));
    }

    JSONObject checkupStatus(String id) {
        JSONObject o = physicalOrder(id);
        return o == null ? fail("未查询到该体检订单") : ok(named(o));
    }

    /** An order with its pay state's words (payState "0" paid, "1" unpaid, as the app's PaymentStatus). */
    static JSONObject named(JSONObject order) {
        JSONObject v = copy(order);
        v.put("payStateName", "0".equals(order.getString("payState")) ? "已付费" : "1".equals(order.getString("payState")) ? "未付费" : "");
        return v;
    }

    /** 102409: the person's physical-exam reports, each with its page under getServerUrl(). */
    JSONObject checkupReports(JSONObject args) {
        JSONArray out = new JSONArray();
        for (Object o : list(hos(s), "checkupReports")) {
            JSONObject r = (JSONObject) o;
            if (!String.valueOf(args.getString("psnId")).equals(r.getString("psnId"))) continue;
            JSONObject v = copy(r);
            v.put("reportUrl", base(s) + "hosws/jsp/checkupReport.htm?reportId=" + r.getString("reportId"));
            out.add(v);
        }
        return ok(of("list", out));
    }

    /** Marks an unpaid physical-exam order paid; false when it was not payable. */
    public boolean markPaid(String platCheckupId) {
        JSONObject o = physicalOrder(platCheckupId);
        if (o == null || !"1".equals(o.getString("payState"))) return false;
        o.put("payState", "0");
        return true;
    }

    // ---- patients and health records

    /** The user's patients: the user is named by ID card (userCode), else by psnId. */
    JSONArray patientList(JSONObject args) {
        JSONObject p = empty(args.getString("userCode")) ? person(s, args.getString("psnId")) : personByIdCard(s, args.getString("userCode"));
        return p == null ? new JSONArray() : list(p, "visitPatients");
    }

    JSONObject patients(JSONObject args) {
        return said("0", patientList(args), "成功");
    }

    JSONObject addPatient(JSONObject args) {
        if (empty(args.getString("patientName")) || empty(args.getString("patientCard"))) return said("1", null, "请填写就诊人姓名和身份证号");
        JSONArray l = patientList(args);
        if (find(l, "patientCard", args.getString("patientCard")) != null) return said("1", null, "该就诊人已添加");
        l.add(of("patientId", newId(), "patientCard", args.getString("patientCard"), "patientJzkh", args.getString("patientJzkh"),
                "patientName", args.getString("patientName"), "patientPhone", args.getString("patientPhone"), "relation", args.getString("relation")));
        return said("0", null, "添加成功");
    }

    /** 200117 names the patient alone (patientId). */
    JSONObject deletePatient(JSONObject args) {
        for (Object o : list(hos(s), "people")) {
            JSONArray l = list((JSONObject) o, "visitPatients");
            JSONObject p = find(l, "patientId", args.getString("patientId"));
            if (p != null) {
                l.remove(p);
                return said("0", null, "删除成功");
            }
        }
        return said("1", null, "未找到该就诊人");
    }

    JSONObject record(JSONObject args, String key, String required) {
        if (empty(args.getString(required))) return said("1", null, "请填写完整");
        JSONArray l = list(person(s, args.getString("psnId")), key);
        JSONObject old = empty(args.getString("id")) ? null : find(l, "id", args.getString("id"));
        if (old != null) l.remove(old);
        JSONObject r = copy(args, "sysCode");
        if (empty(r.getString("id"))) r.put("id", newId());
        l.add(r);
        return said("0", of("id", r.getString("id")), "保存成功");
    }
}
