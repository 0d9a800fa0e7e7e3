package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.Store.*;

/**
 * The hospital server's reports and visits: lab and exam reports filtered by patient,
 * card or report number and date range; outpatient check-in (a visit is checked in once, on its own
 * day, and gets a queue number); discharge settlement queues (a number is taken once); exam appointments and
 * bed reservations. Dates in the seed are days counted back from today ("daysAgo").
 */
public class ReportApi {

    private final StubServer s;

    private ReportApi(StubServer s) {
        this.s = s;
    }

    public static ReportApi install(StubServer s) {
        ReportApi a = keep(s, new ReportApi(s));
        s.funcode("101001", (args, r) -> a.reports(args, "examReports"));
        s.funcode("101003", (args, r) -> a.reports(args, "labReports"));
        s.funcode("101004", (args, r) -> a.labDetail(args));
        s.funcode("101002", (args, r) -> a.examDetail(args));
        s.funcode("10100201", (args, r) -> a.zljyDetail(args));
        s.funcode("10100401", (args, r) -> a.germDetail(args));
        s.funcode("101005", (args, r) -> a.image(args));
        s.funcode("101030", (args, r) -> a.imagePay(args));
        s.funcode("101008", (args, r) -> ok(of("imgUrl", base(s) + "page/dicom.html?accNo=" + args.getString("accNo"),
                "downloadUrl", base(s) + "page/dicom.html?accNo=" + args.getString("accNo"))));
        s.funcode("101301", (args, r) -> a.visits(args));
        s.funcode("101302", (args, r) -> a.checkIn(args));
        s.funcode("101305", (args, r) -> a.status(args));
        s.funcode("101303", (args, r) -> a.queues(args));
        s.funcode("101304", (args, r) -> a.takeQueue(args));
        s.funcode("102601", (args, r) -> a.examAppointments(args));
        s.funcode("102602", (args, r) -> a.examAppointment(args));
        s.funcode("102705", (args, r) -> a.bedReservation(args));
        page(s, "/page/dicom.html", q -> "<h3>影像</h3><p>检查号 " + esc(q.get("accNo")) + "</p>");
        page(s, "/page/image.html", q -> "<h3>影像</h3><p>" + esc(q.get("studyPk")) + "</p>");
        s.route("/page/keypic.png", ex -> StubServer.sendBytes(ex, "image/png", keyPicture(query(ex.getRequestURI().getRawQuery()).get("name"))));
        s.route("/hosws/report/pdf", ex -> { // PDF_URL of the hospital's parameters: ?examNo=…&examType=…
            byte[] pdf;
            synchronized (s) {
                pdf = a.reportPdf(query(ex.getRequestURI().getRawQuery()).get("examNo"));
            }
            if (pdf == null) StubServer.send(ex, 404, "text/plain", "not found");
            else StubServer.sendBytes(ex, "application/pdf", pdf);
        });
        return a;
    }

    /** A key picture of an exam as a PNG: a grey slice whose bright disc is sized by the picture's name. */
    static byte[] keyPicture(String name) throws java.io.IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(320, 320, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int r = 60 + 20 * (String.valueOf(name).hashCode() & 3);
        for (int y = 0; y < 320; y++)
            for (int x = 0; x < 320; x++) {
                int d = (x - 160) * (x - 160) + (y - 160) * (y - 160), v = d < r * r ? 200 - d * 80 / (r * r) : 40;
                img.setRGB(x, y, v << 16 | v << 8 | v);
            }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The exam report whose detail has this examNo as a one-page PDF made from the seed (null when none). */
    byte[] reportPdf(String examNo) {
        JSONObject f = exam("examNo", examNo);
        if (f == null) return null;
        JSONObject rep = f.getJSONObject("rep"), p = f.getJSONObject("p"), d = rep.getJSONObject("detail"), v = view(rep, p);
        return pdf(hos(s).getString("hosName") + " 检查报告", "姓名：" + p.getString("name") + "  科室：" + rep.getString("deptName"),
                "检查项目：" + rep.getString("repName") + "  部位：" + d.getString("part"), "检查号：" + examNo,
                "检查时间：" + time(v.getString("examDateTime")), "报告时间：" + time(v.getString("repTime")),
                "影像所见：" + d.getString("description"), "诊断结论：" + d.getString("diagnosis"), "报告医师：" + d.getString("verifier"));
    }

    /** yyyy-MM-dd HH:mm of a yyyyMMddHHmmss time. */
    static String time(String t) {
        return t.replaceFirst("(\\d{4})(\\d\\d)(\\d\\d)(\\d\\d)(\\d\\d)\\d\\d", "$1-$2-$3 $4:$5");
    }

    /**
     * A one-page PDF of text lines (40 characters a row): the words are UCS-2 codes in the font STSong-Light through the
     * predefined CMap UniGB-UCS2-H (Adobe-GB1, which a viewer supplies), so Chinese and Latin need no embedded font.
     */
    static byte[] pdf(String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 790 Td 22 TL\n");
        for (String line : lines) {
            for (int i = 0; i < line.length(); i += 40) {
                text.append('<');
                for (char c : line.substring(i, Math.min(line.length(), i + 40)).toCharArray()) text.append(String.format("%04X", (int) c));
                text.append("> Tj T*\n");
            }
        }
        text.append("ET");
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type0 /BaseFont /STSong-Light /Encoding /UniGB-UCS2-H /DescendantFonts [6 0 R] >>",
                "<< /Type /Font /Subtype /CIDFontType0 /BaseFont /STSong-Light /CIDSystemInfo << /Registry (Adobe) /Ordering (GB1) /Supplement 2 >>"
                        + " /FontDescriptor 7 0 R /W [1 95 500] >>",
                "<< /Type /FontDescriptor /FontName /STSong-Light /Flags 6 /FontBBox [-25 -254 1000 880] /ItalicAngle 0 /Ascent 880"
                        + " /Descent -120 /CapHeight 880 /StemV 93 >>"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n"), xref = new StringBuilder("xref\n0 " + (objs.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objs.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.length()));
            out.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int start = out.length();
        out.append(xref).append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return out.toString().getBytes(java.nio.charset.StandardCharsets.US_ASCII);
    }

    static String at(int daysAgo, String time) {
        return day(-daysAgo) + time;
    }

    /** The person a report query names: patientId, ID card (cardNo) or the logged-in psnId. */
    JSONObject patient(JSONObject args) {
        JSONObject p = find(list(hos(s), "people"), "patientId", args.getString("patientId"));
        if (p == null) p = personByIdCard(s, args.getString("cardNo"));
        if (p == null && !empty(args.getString("psnId"))) p = person(s, args.getString("psnId"));
        return p;
    }

    /** A stored report with its dates made from its days-ago and the hospital's fields. */
    JSONObject view(JSONObject rep, JSONObject p) {
        JSONObject v = copy(rep, "daysAgo", "detail", "items", "germs");
        int ago = rep.getIntValue("daysAgo");
        v.put("regTime", at(ago, "080000"));
        v.put("sendTime", at(ago, "083000"));
        v.put("repTime", at(ago, "160000"));
        v.put("examDateTime", at(ago, "090000"));
        v.put("hosId", hosId(s));
        v.put("hosName", hos(s).getString("hosName"));
        v.put("hospitalId", hosId(s));
        v.put("patName", p.getString("name"));
        return v;
    }

    JSONObject reports(JSONObject args, String key) {
        JSONObject p = patient(args);
        if (p == null) return fail("未查询到该患者的报告");
        String name = args.getString("patName");
        if (!empty(name) && p.getString("name") != null && !name.equals(p.getString("name"))) return fail("姓名与就诊信息不符");
        String bar = args.getString("barCode");
        String from = digits(args.getString("startDate")), to = digits(args.getString("endDate"));
        JSONArray out = new JSONArray();
        for (Object o : list(p, key)) {
            JSONObject rep = (JSONObject) o;
            if (!empty(bar) && !bar.equals(rep.getString("actNumber")) && !bar.equals(rep.getString("cardNumber"))) continue;
            String date = day(-rep.getIntValue("daysAgo"));
            if (from.length() >= 8 && date.compareTo(from.substring(0, 8)) < 0) continue;
            if (to.length() >= 8 && date.compareTo(to.substring(0, 8)) > 0) continue;
            out.add(view(rep, p));
        }
        return ok(of("list", page(out, args), "total", out.size()));
    }

    JSONObject report(String key, String repId) {
        for (Object o : list(hos(s), "people")) {
            JSONObject p = (JSONObject) o;
            JSONObject rep = find(p.getJSONArray(key), "repId", repId);
            if (rep != null) return of("rep", rep, "p", p);
        }
        return null;
    }

    /** The exam report whose detail has this value under the field, with its person, as report gives it (null when none). */
    JSONObject exam(String field, String value) {
        for (Object o : list(hos(s), "people")) {
            for (Object r : list((JSONObject) o, "examReports")) {
                JSONObject d = ((JSONObject) r).getJSONObject("detail");
                if (d != null && value != null && value.equals(d.getString(field))) return of("rep", r, "p", o);
            }
        }
        return null;
    }

    JSONObject labDetail(JSONObject args) {
        JSONObject f = report("labReports", args.getString("repId"));
        if (f == null) return fail("未查询到报告详情");
        JSONObject rep = f.getJSONObject("rep"), v = view(rep, f.getJSONObject("p"));
        JSONObject sub = find(rep.getJSONArray("list"), "itemNo", args.getString("itemNo"));
        JSONObject scheme = of("repId", rep.getString("repId"), "hisLabTestID", "L" + rep.getString("repId"),
                "repName", sub == null ? null : sub.getString("repName"), "regTime", v.getString("regTime"), "repTime", v.getString("repTime"));
        // one entry a lab item (test), holding its result rows as CheckReportActivity caches and CheckReportAdapter reads them
        JSONObject test = of("repName", scheme.getString("repName"), "list", rep.getJSONArray("items"));
        return ok(of("scheme", scheme, "list", new JSONArray().fluentAdd(test), "specimen", rep.getString("specimen")));
    }

    JSONObject examDetail(JSONObject args) {
        JSONObject f = report("examReports", args.getString("repId"));
        if (f == null) return fail("未查询到报告详情");
        JSONObject rep = f.getJSONObject("rep"), v = view(rep, f.getJSONObject("p"));
        v.putAll(rep.getJSONObject("detail"));
        JSONArray keys = new JSONArray(); // the key pictures the stubs serve
        for (Object k : rep.getJSONObject("detail").getJSONArray("keyPicList")) keys.add(base(s) + "page/keypic.png?name=" + k);
        v.put("keyPicList", keys);
        v.put("hisExamID", "E" + rep.getString("repId"));
        v.put("verifyDateTime", v.getString("repTime"));
        return ok(v);
    }

    /** The ZLJY exam detail: the report's entries as a list the screen pages through (one entry a report here). */
    JSONObject zljyDetail(JSONObject args) {
        JSONObject one = examDetail(args);
        return "0".equals(one.getString("code")) ? ok(new JSONArray().fluentAdd(one.get("data"))) : one;
    }

    JSONObject germDetail(JSONObject args) {
        JSONObject f = report("labReports", args.getString("repId"));
        if (f == null || f.getJSONObject("rep").getJSONArray("germs") == null) return fail("未查询到微生物报告");
        return ok(of("list", f.getJSONObject("rep").getJSONArray("germs")));
    }

    JSONObject image(JSONObject args) {
        String pk = args.getString("studyPk");
        if (empty(pk)) return fail("未查询到影像");
        return ok(of("mdUrl", base(s) + "page/image.html?studyPk=" + pk));
    }

    JSONObject imagePay(JSONObject args) {
        JSONObject f = exam("dicomId", args.getString("dicomId"));
        if (f == null) return fail("未查询到云影像");
        JSONObject d = f.getJSONObject("rep").getJSONObject("detail");
        return ok(of("paid", d.getBooleanValue("imagePaid") ? "1" : "0", "price", d.getString("imagePrice")));
    }

    // ---- outpatient check-in

    JSONObject visits(JSONObject args) {
        JSONObject p = !empty(args.getString("idCard")) ? personByIdCard(s, args.getString("idCard")) : person(s, args.getString("psnId"));
        if (p == null) return fail("未查询到就诊信息");
        JSONArray out = new JSONArray();
        for (Object o : list(p, "visits")) {
            JSONObject v = copy((JSONObject) o, "day");
            v.put("visitDate", day(((JSONObject) o).getIntValue("day")));
            v.put("hosId", hosId(s));
            v.put("hosName", hos(s).getString("hosName"));
            v.put("hosGisLat", hos(s).getString("latitude"));
            v.put("hosGisLng", hos(s).getString("longitude"));
            v.put("patName", p.getString("name"));
            v.put("reportFlag", v.getString("queueNum") == null ? "1" : "0");
            out.add(v);
        }
        return ok(of("list", out));
    }

    JSONObject checkIn(JSONObject args) {
        for (Object o : list(hos(s), "people")) {
            JSONObject v = find(((JSONObject) o).getJSONArray("visits"), "visitId", args.getString("visitId"));
            if (v == null) continue;
            if (v.getString("queueNum") != null) return ok(of("result", "1", "resultMessage", "您已报到，排队号 " + v.getString("queueNum")));
            if (v.getIntValue("day") != 0) { // the visit's day is not today
                return ok(of("result", "1", "resultMessage", "只能在就诊当日报到"));
            }
            JSONObject counter = obj(hos(s), "counters");
            int n = counter.getIntValue("clinicQueue") + 1;
            counter.put("clinicQueue", n);
            v.put("queueNum", String.valueOf(n));
            return ok(of("result", "0", "resultMessage", "报到成功", "queueNum", String.valueOf(n)));
        }
        return fail("未查询到该就诊记录");
    }

    // ---- discharge settlement

    /** The inpatient a call names: by inHosId, or (taking a number sends none) by ID card or psnId. */
    JSONObject inpatient(JSONObject args) {
        JSONArray ins = list(hos(s), "inpatients");
        if (!empty(args.getString("inHosId"))) return find(ins, "inHosId", args.getString("inHosId"));
        JSONObject in = empty(args.getString("cardId")) ? null : find(ins, "idCard", args.getString("cardId"));
        return in != null || empty(args.getString("psnId")) ? in : find(ins, "psnId", args.getString("psnId"));
    }

    /** 101305: whether the stay's account is closed (accountStatus "0") so the patient may queue to settle. */
    JSONObject status(JSONObject args) {
        JSONObject in = inpatient(args);
        if (in == null) return fail("未查询到该住院号的在院信息");
        return ok(of("inHosId", in.getString("inHosId"), "accountStatus", in.getString("accountStatus")));
    }

    JSONObject queues(JSONObject args) {
        JSONObject in = inpatient(args);
        if (in == null) return fail("未查询到该住院号的在院信息");
        JSONArray out = new JSONArray();
        for (Object o : list(hos(s), "checkoutQueues")) {
            JSONObject q = (JSONObject) o;
            JSONObject v = copy(q, "taken", "next");
            v.put("currentDate", day(0));
            v.put("patName", in.getString("name"));
            JSONObject mine = q.getJSONObject("taken") == null ? null : q.getJSONObject("taken").getJSONObject(in.getString("inHosId"));
            v.put("queueNum", mine == null ? "" : mine.getString("queueNum"));
            v.put("waitingNum", mine == null ? "0" : String.valueOf(Math.max(0, mine.getIntValue("queueNum") - q.getIntValue("curNum") - 1)));
            v.put("isGuohao", mine != null && mine.getIntValue("queueNum") <= q.getIntValue("curNum") ? "1" : "0");
            out.add(v);
        }
        return ok(of("list", out));
    }

    JSONObject takeQueue(JSONObject args) {
        JSONObject in = inpatient(args);
        if (in == null) return fail("未查询到该住院号的在院信息");
        JSONArray qs = list(hos(s), "checkoutQueues");
        JSONObject q = empty(args.getString("building")) ? find(qs, "inHosType", args.getString("inHosType")) : find(qs, "building", args.getString("building"));
        if (q == null) return fail("没有可取号的结账窗口");
        if (!"0".equals(q.getString("buildingStatus"))) return fail("该窗口暂停取号");
        JSONObject taken = obj(q, "taken");
        if (taken.containsKey(in.getString("inHosId"))) return fail("您已取号，排队号 " + taken.getJSONObject(in.getString("inHosId")).getString("queueNum"));
        int n = Math.max(q.getIntValue("next"), q.getIntValue("curNum") + 1);
        q.put("next", n + 1);
        taken.put(in.getString("inHosId"), of("queueNum", String.valueOf(n)));
        return ok(of("queueNum", String.valueOf(n)));
    }

    // ---- exam appointments and beds

    JSONObject examAppointments(JSONObject args) {
        JSONObject p = !empty(args.getString("idCard")) ? personByIdCard(s, args.getString("idCard")) : person(s, args.getString("psnId"));
        if (p == null) return fail("未查询到检查预约");
        JSONArray out = new JSONArray();
        for (Object o : list(p, "examAppointments")) {
            JSONObject e = (JSONObject) o;
            if (!empty(args.getString("cardNumber")) && e.getString("cardNum") != null && !args.getString("cardNumber").equals(e.getString("cardNum"))) continue;
            JSONObject v = copy(e, "day");
            v.put("examDate", day(e.getIntValue("day")));
            out.add(v);
        }
        return ok(of("examAppointmentList", out));
    }

    JSONObject examAppointment(JSONObject args) {
        for (Object o : list(hos(s), "people")) {
            JSONObject e = find(((JSONObject) o).getJSONArray("examAppointments"), "examAppointmentId", args.getString("examAppointmentId"));
            if (e != null) {
                JSONObject v = copy(e, "day");
                v.put("examDate", day(e.getIntValue("day")));
                return ok(v);
            }
        }
        return fail("未查询到该检查预约");
    }

    JSONObject bedReservation(JSONObject args) {
        JSONObject p = !empty(args.getString("idCard")) ? personByIdCard(s, args.getString("idCard")) : person(s, args.getString("psnId"));
        JSONObject b = p == null ? null : p.getJSONObject("bedReservation");
        if (b == null) return fail("未查询到床位预约信息");
        if (!empty(args.getString("cardNumber")) && b.getString("cardNum") != null && !args.getString("cardNumber").equals(b.getString("cardNum"))) {
            return fail("未查询到该卡的床位预约信息");
        }
        JSONObject v = copy(b, "day");
        v.put("appointmentDate", day(b.getIntValue("day")));
        return ok(v);
    }
}
