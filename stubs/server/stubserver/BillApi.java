/*
 * Answers the app's bill funcodes from the hospital seed lists in Store. Each answer is a copy
 * shaped by view or head, while payState and the credit flags are changed in place on the stored
 * records, so later calls see the changes earlier ones made. The pay pages show whatever orderOf
 * finds and take no payment.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.reply;
import static stubserver.Store.*;

/**
 * The hospital server's bills and pay desk: outpatient fee orders (list 102101,
 * detail, pay-now, cancel), inpatient bills, medical credit, the social-card check, invoice
 * detail, and the web pay pages. Every order stays unpaid unless a test's own call marks it paid
 * ({@link #markPaid}); the pages show the order and its amount, and their pay button pays nothing.
 */
public class BillApi {

    /** The pay pages the app opens (under HRREN_PAYFOR_URL, getBaseUrl() or getServerUrl()). */
    static final String[] PAGES = {"payBank.do", "clinicalPay.do", "prepaidPay.do", "checkUpPay.do", "billPay.do",
            "imagePay.do", "mdcInsurPay.do", "mdcInsurClicPay.do", "creditPay.do", "payfamilycare.do", "goMedicalBook.do"};
    static final String[] SUCCESS_PAGES = {"mdcInsurPaySuc.do", "creditPaySuc.do"};
    static final String PAID = "0", UNPAID = "1";

    private final StubServer s;

    private BillApi(StubServer s) {
        this.s = s;
    }

    public static BillApi install(StubServer s) {
        BillApi a = keep(s, new BillApi(s));
        s.funcode("102101", (args, r) -> a.bills(args));
        s.funcode("102102", (args, r) -> a.detail(args));
        s.funcode("10210202", (args, r) -> a.detail(args));
        s.funcode("102105", (args, r) -> a.payNow(args));
        s.funcode("102108", (args, r) -> a.cancel(args));
        s.funcode("102201", (args, r) -> a.inpatientBills(args));
        s.funcode("102202", (args, r) -> a.inpatientDay(args));
        s.funcode("102203", (args, r) -> a.reminder(args));
        s.funcode("120105", (args, r) -> a.creditState(args));
        s.funcode("120106", (args, r) -> a.creditSign(args));
        s.funcode("120108", (args, r) -> a.creditSms(args));
        s.funcode("120109", (args, r) -> a.creditOpen(args));
        s.funcode("120110", (args, r) -> a.creditBills(args));
        s.funcode("100734", (args, r) -> a.sinCardCheck(args));
        s.funcode("101527", (args, r) -> a.invoice(args));
        for (String page : PAGES) a.route(page, q -> a.payPage(page, q));
        a.route("invoice.do", q -> a.invoicePage(q));
        s.route("/hosws/fastpay/pres/payApply.json", ex -> {
            JSONObject answer;
            synchronized (s) {
                answer = a.payApply(com.alibaba.fastjson.JSON.parseObject(StubServer.body(ex)));
            }
            StubServer.send(ex, 200, "application/json;charset=UTF-8", answer.toJSONString());
        });
        for (String page : SUCCESS_PAGES) a.route(page, q -> "<h3>支付结果</h3><p>订单 " + esc(q.get("orderId")) + "</p>");
        return a;
    }

    void route(String page, java.util.function.Function<Map<String, String>, String> body) {
        for (String prefix : new String[]{"/hosws/pay/", "/hosws/services/f/", "/hosws/"}) Store.page(s, prefix + page, body);
    }

    // ---- outpatient fee orders

    JSONArray all() {
        return list(hos(s), "clinicBills");
    }

    public JSONObject bill(String platOrderId) {
        return find(all(), "platOrderId", platOrderId);
    }

    static double total(JSONObject b) {
        double t = 0;
        for (Object o : b.getJSONArray("costList")) t += ((JSONObject) o).getDoubleValue("subCost");
        return Math.round(t * 100) / 100.0;
    }

    /** The order as the asking hospital shows it: a hospital with fast pay (IF_EFAST_PAY) trades it as "6" (unless the order names its trade) and sends its reminder as a list of {orderText, guideInfo}. */
    JSONObject view(JSONObject b, String asking) {
        JSONObject v = copy(b, "psnIds");
        JSONObject own = hospital(s, asking).getJSONObject("params");
        boolean fast = own != null && "1".equals(own.getString("IF_EFAST_PAY"));
        v.putIfAbsent("tradeType", fast ? "6" : "1");
        if (fast && !empty(b.getString("reminder")))
            v.put("reminder", new JSONArray(java.util.List.of(of("orderText", b.getString("reminder"), "guideInfo", day(0)))).toJSONString());
        v.put("totalCost", total(b));
        v.put("payStateName", new String[]{"已缴费", "未缴费", "已撤销", "待支付"}[b.getIntValue("payState")]);
        v.put("personalPayFee", total(b));
        v.put("personalAccountPayFee", 0);
        v.put("medicarePlanPayFee", 0);
        v.put("hosId", hospital(s, asking).getString("hosId"));
        v.put("hosName", hospital(s, asking).getString("hosName"));
        v.putIfAbsent("resDate", day(0));
        v.putIfAbsent("createTime", now());
        return v;
    }

    /** Bills of a patient: psnId (self and relatives), patientId or idCard; payState filters paid/unpaid. */
    JSONObject bills(JSONObject args) {
        JSONArray out = new JSONArray();
        for (Object o : all()) {
            JSONObject b = (JSONObject) o;
            boolean mine = (!empty(args.getString("patientId")) && args.getString("patientId").equals(b.getString("hosPatientId")))
                    || (!empty(args.getString("idCard")) && args.getString("idCard").equalsIgnoreCase(b.getString("idCard")))
                    || (empty(args.getString("patientId")) && empty(args.getString("idCard")) && String.valueOf(args.getString("psnId")).equals(b.getString("psnId")));
            if (!mine) continue;
            if (!empty(args.getString("payState")) && !args.getString("payState").equals(b.getString("payState"))) continue;
            out.add(view(b, args.getString("hosId")));
        }
        return ok(of("list", page(out, args), "total", out.size()));
    }

    JSONObject detail(JSONObject args) {
        JSONObject b = bill(args.getString("platOrderId"));
        if (b == null) return fail("未查询到该缴费单");
        return ok(view(b, args.getString("hosId")));
    }

    JSONObject payNow(JSONObject args) {
        JSONObject b = bill(args.getString("platOrderId"));
        if (b == null) return fail("未查询到该缴费单");
        if (PAID.equals(b.getString("payState"))) return fail("该缴费单已支付，请勿重复缴费");
        if ("2".equals(b.getString("payState"))) return fail("该缴费单已撤销");
        for (Object o : all()) {
            JSONObject other = (JSONObject) o;
            if (other != b && "3".equals(other.getString("payState")) && String.valueOf(b.getString("psnId")).equals(other.getString("psnId"))) {
                return reply("10002", of("orderId", other.getString("platOrderId"), "messageOut", "您有一笔待支付的缴费单，请先处理"), "存在待支付订单");
            }
        }
        // The order only moves to "3" here, and no money changes hands in this stub. Only markPaid
        // ever sets PAID, so a test that needs a paid order must call it.
        b.put("payState", "3");
        return ok(of("orderId", b.getString("platOrderId"), "personalPayFee", total(b), "personalAccountPayFee", 0, "medicarePlanPayFee", 0));
    }

    /** The fast-pay platform's pay apply: a trade number for an unpaid order (partner_trade_no), which the pay app would settle; nothing is paid here. */
    JSONObject payApply(JSONObject args) {
        JSONObject b = args == null ? null : bill(args.getString("partner_trade_no"));
        if (b == null) return of("code", 1, "message", "未查询到该缴费单");
        if (!UNPAID.equals(b.getString("payState"))) return of("code", 1, "message", "该缴费单不是待缴费状态");
        // The trade number is just "EF" plus the order id. No payment platform is contacted, and
        // the order's payState stays as it was.
        return of("code", 0, "data", of("trade_no", "EF" + b.getString("platOrderId")));
    }

    JSONObject cancel(JSONObject args) {
        JSONObject b = bill(args.getString("platOrderId"));
        if (b == null) return fail("未查询到该缴费单");
        if (PAID.equals(b.getString("payState"))) return fail("该缴费单已支付，不能撤销");
        b.put("payState", UNPAID);
        return ok(null);
    }

    /** Marks an order paid as the pay desk would: a fee bill, else a registration (false when not payable). */
    public boolean markPaid(String orderId) {
        JSONObject b = bill(orderId);
        if (b != null) {
            if (PAID.equals(b.getString("payState")) || "2".equals(b.getString("payState"))) return false;
            b.put("payState", PAID);
            b.put("transactNo", "TN" + orderId);
            return true;
        }
        RegistrationApi reg = api(s, RegistrationApi.class);
        return reg != null && reg.markPaid(orderId);
    }

    // ---- inpatient bills

    JSONObject stay(JSONObject args) {
        JSONArray stays = list(hos(s), "inpatientStays");
        JSONObject st = find(stays, "patientId", args.getString("patientId"));
        if (st == null) st = find(stays, "idCard", args.getString("idCard"));
        if (st == null) st = find(stays, "cardNumber", args.getString("cardNumber"));
        return st;
    }

    static double dayCost(JSONObject d) {
        double t = 0;
        for (Object c : d.getJSONArray("costList")) for (Object i : ((JSONObject) c).getJSONArray("subCostList")) t += ((JSONObject) i).getDoubleValue("valuationAmount");
        return Math.round(t * 100) / 100.0;
    }

    JSONObject head(JSONObject st) {
        JSONObject r = copy(st, "days", "reminder", "patientId", "idCard", "cardNumber");
        r.put("hosId", hosId(s));
        r.put("hosName", hos(s).getString("hosName"));
        r.put("queryDate", day(0));
        double spent = 0;
        for (Object o : st.getJSONArray("days")) spent += dayCost((JSONObject) o);
        r.put("totalCost", String.format("%.2f", spent));
        r.put("balance", String.format("%.2f", st.getDoubleValue("prepaidPayment") - spent));
        return r;
    }

    JSONObject inpatientBills(JSONObject args) {
        JSONObject st = stay(args);
        if (st == null) return fail("未查询到住院信息");
        boolean reminder = "2".equals(args.getString("costType")); // 催款单: the day the reminder was issued (today)
        if (reminder && st.getJSONObject("reminder") == null) return fail("暂无催款单");
        JSONArray months = new JSONArray();
        for (Object o : reminder ? java.util.List.of(of("daysAgo", 0)) : st.getJSONArray("days")) {
            JSONObject d = (JSONObject) o;
            String date = day(-d.getIntValue("daysAgo"));
            date = date.substring(0, 4) + "/" + date.substring(4, 6) + "/" + date.substring(6); // yyyy/MM/dd, month yyyy/MM
            String month = date.substring(0, 7);
            JSONObject m = find(months, "month", month);
            if (m == null) months.add(m = of("month", month, "hosId", hosId(s), "hosName", hos(s).getString("hosName"), "dayList", new JSONArray()));
            m.getJSONArray("dayList").add(of("day", date, "cost", reminder ? st.getJSONObject("reminder").getString("payableCost") : String.format("%.2f", dayCost(d))));
        }
        JSONObject r = head(st);
        r.put("monthList", months);
        r.put("lastDate", "");
        return ok(of("result", r, "pager", of("totalPages", 1, "currentPage", 1)));
    }

    JSONObject inpatientDay(JSONObject args) {
        JSONObject st = stay(args);
        if (st == null) return fail("未查询到住院信息");
        JSONObject r = head(st);
        JSONArray costs = new JSONArray();
        double spent = 0;
        String want = digits(args.getString("costDay"));
        for (Object o : st.getJSONArray("days")) {
            JSONObject d = (JSONObject) o;
            if (!"3".equals(args.getString("costType")) && !want.isEmpty() && !want.equals(day(-d.getIntValue("daysAgo")))) continue;
            spent += dayCost(d);
            for (Object c : d.getJSONArray("costList")) {
                JSONObject cat = copy((JSONObject) c);
                double t = 0;
                for (Object i : cat.getJSONArray("subCostList")) t += ((JSONObject) i).getDoubleValue("valuationAmount");
                cat.put("categoryCost", String.format("%.2f", t));
                costs.add(cat);
            }
        }
        if ("3".equals(args.getString("costType"))) costs = new JSONArray();
        else if (!want.isEmpty()) { // one day's bill: that day's total and date
            r.put("totalCost", String.format("%.2f", spent));
            r.put("queryDate", want);
        }
        r.put("costList", costs);
        r.put("costTypeCode", args.getString("costType"));
        return ok(of("result", r, "pager", of("totalPages", 1, "currentPage", 1)));
    }

    JSONObject reminder(JSONObject args) {
        JSONObject st = stay(args);
        if (st == null || st.getJSONObject("reminder") == null) return fail("暂无催款单");
        JSONObject r = copy(st.getJSONObject("reminder"), "deadlineDays");
        JSONObject h = head(st);
        r.put("hosId", hosId(s));
        r.put("hosName", hos(s).getString("hosName"));
        r.put("patName", st.getString("patName"));
        r.put("totalCost", h.getString("totalCost"));
        r.put("prepaidCost", st.getString("prepaidPayment"));
        r.put("createDate", slashTime(0));
        r.put("deadline", slashTime(st.getJSONObject("reminder").getIntValue("deadlineDays")));
        return ok(r);
    }

    /** Now moved by days, yyyy/MM/dd HH:mm:ss as the reminder detail reads its dates. */
    static String slashTime(int days) {
        return new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() + days * 86400000L));
    }

    // ---- medical credit

    JSONObject credit(String idCard) {
        return find(list(hos(s), "creditAccounts"), "idCard", idCard);
    }

    JSONObject creditState(JSONObject args) {
        JSONObject c = credit(args.getString("idCard"));
        return ok(of("signInfo", of("signedStatusCode", c != null && c.getBooleanValue("opened") ? "0" : "1")));
    }

    JSONObject creditSign(JSONObject args) {
        JSONObject c = credit(args.getString("idCard"));
        JSONObject sign = c == null ? of("signedStatus", "1") : of("signedStatus", c.getBooleanValue("opened") ? "0" : "1",
                "amountToPay", owed(c.getString("idCard")), "signMemo", c.getString("signMemo"), "signActionDateTime", c.getString("openedTime"),
                "maxCreditLimit", c.getIntValue("maxCreditLimit"), "outpCreditLimit", c.getDoubleValue("outpCreditLimit"), "score", c.getIntValue("score"));
        return ok(of("sign", sign, "signStageName", hos(s).getJSONArray("creditStages")));
    }

    /** The sum of an ID card's owed credit bills, "-1" when none is owed. */
    String owed(String idCard) {
        double t = -1;
        for (Object o : list(hos(s), "creditBills")) {
            JSONObject b = (JSONObject) o;
            if (b.getString("idCard").equals(idCard) && "0".equals(b.getString("payState"))) t = Math.max(t, 0) + b.getDoubleValue("fee");
        }
        return t < 0 ? "-1" : String.format("%.2f", t);
    }

    JSONObject creditSms(JSONObject args) {
        String phone = args.getString("mobileNum") != null ? args.getString("mobileNum") : args.getString("phone");
        if (empty(phone) || !phone.matches("1\\d{10}")) return fail("手机号码格式不正确");
        obj(hos(s), "creditSms").put(phone, api(s, AccountApi.class).text(phone));
        return ok(of("mobileNum", phone));
    }

    /** Opens credit for an ID card whose score reaches the hospital's threshold, with the SMS code sent. */
    JSONObject creditOpen(JSONObject args) {
        JSONObject c = credit(args.getString("identityNo"));
        if (c == null) return fail("未查询到您的信用信息");
        if (c.getBooleanValue("opened")) return fail("您已开通信用就医");
        String code = obj(hos(s), "creditSms").getString(String.valueOf(args.getString("mobileNum")));
        if (code == null || !(code.equals(args.getString("verifyCode")) || md5(md5(code)).equals(args.getString("verifyCode")))) return fail("短信验证码错误");
        int threshold = hos(s).getIntValue("creditThreshold");
        if (c.getIntValue("score") < threshold) return fail("您的信用分 " + c.getIntValue("score") + " 低于 " + threshold + "，暂不能开通信用就医");
        c.put("opened", true);
        c.put("openedTime", now());
        return ok(of("signedStatus", "0"));
    }

    /** Credit bills of an ID card by payState ("0" owed, "1" paid back), of one hospital when hosId is given. */
    JSONObject creditBills(JSONObject args) {
        JSONArray out = new JSONArray();
        for (Object o : list(hos(s), "creditBills")) {
            JSONObject b = (JSONObject) o;
            if (!b.getString("idCard").equals(args.getString("idCard")) || !b.getString("payState").equals(args.getString("payState"))) continue;
            if (!empty(args.getString("hosId")) && !args.getString("hosId").equals(b.getString("hosId"))) continue;
            JSONObject v = copy(b, "idCard");
            v.put("hosName", hospital(s, b.getString("hosId")).getString("hosName"));
            v.put("createTime", b.getString("billDate"));
            v.put("amount", b.getString("fee"));
            out.add(v);
        }
        return ok(of("list", out));
    }

    JSONObject sinCardCheck(JSONObject args) {
        for (Object o : list(hos(s), "people")) {
            JSONObject sc = ((JSONObject) o).getJSONObject("sinCard");
            if (sc != null && String.valueOf(args.getString("cardNumber")).equals(sc.getString("medicalInsuranceNum"))) {
                return "1".equals(sc.getString("status")) ? ok(of("cardNumber", sc.getString("medicalInsuranceNum"))) : fail("该社保卡未开通移动支付");
            }
        }
        return fail("社保卡号不正确");
    }

    JSONObject invoice(JSONObject args) {
        JSONObject inv = find(list(hos(s), "invoices"), "invoiceNum", args.getString("invoiceNum"));
        if (inv == null) return fail("未查询到该发票");
        JSONObject p = person(s, inv.getString("psnId"));
        JSONObject visit = of("visitHcoName", hos(s).getString("hosName"), "name", p.getString("name"), "sex", inv.getString("sex"), "identityNo", p.getString("idCard"));
        return ok(of("visitInfo", visit, "invoiceDetail", copy(inv, "psnId", "sex")));
    }

    /** The e-invoice page (ANDROIDXT049): the invoices of the person the query names. */
    String invoicePage(Map<String, String> q) {
        StringBuilder h = new StringBuilder("<h3>电子发票</h3>");
        for (Object o : list(hos(s), "invoices")) {
            JSONObject inv = (JSONObject) o;
            if (!inv.getString("psnId").equals(q.get("psnId"))) continue;
            h.append("<p>发票号：").append(esc(inv.getString("invoiceNum"))).append(" ").append(esc(inv.getString("feeType")))
                    .append(" <b>").append(esc(inv.getString("amount"))).append("</b> 元</p>");
        }
        return h.append(h.indexOf("<p>") < 0 ? "<p>暂无发票</p>" : "").toString();
    }

    // ---- pay pages

    /** The order a pay page names, with its amount, or null. */
    String[] orderOf(Map<String, String> q) {
        String id = q.getOrDefault("orderId", q.getOrDefault("billId", q.getOrDefault("platOrderId", q.get("signId"))));
        JSONObject b = bill(id);
        if (b != null) return new String[]{id, b.getString("costTypeName"), String.format("%.2f", total(b)), PAID.equals(b.getString("payState")) ? "已支付" : "未支付"};
        RegistrationApi reg = api(s, RegistrationApi.class);
        JSONObject o = reg == null ? null : reg.order(id);
        if (o != null) return new String[]{id, "挂号费 " + o.getString("deptName") + " " + o.getString("docName"), o.getString("fee"), o.getBooleanValue("paid") ? "已支付" : "未支付"};
        JSONObject cb = find(list(hos(s), "creditBills"), "billId", id);
        if (cb != null) return new String[]{id, "信用就医欠费 " + cb.getString("deptName"), cb.getString("fee"), "0".equals(cb.getString("payState")) ? "未支付" : "已支付"};
        AreaApi area = api(s, AreaApi.class);
        JSONObject sg = area == null ? null : find(area.signings(), "signId", q.get("signId"));
        if (sg != null) return new String[]{id, "家庭医生签约 " + sg.getString("comboName"), sg.getString("fee"), AreaApi.UNPAID.equals(sg.getString("signStatus")) ? "未支付" : "已支付"};
        ServiceApi svc = api(s, ServiceApi.class);
        JSONObject pe = svc == null ? null : svc.physicalOrder(q.getOrDefault("orderId", q.get("platCheckupId")));
        if (pe != null) return new String[]{pe.getString("platCheckupId"), "体检 " + pe.getString("packageName"), pe.getString("price"), "0".equals(pe.getString("payState")) ? "已支付" : "未支付"};
        return null;
    }

    String payPage(String page, Map<String, String> q) {
        StringBuilder h = new StringBuilder("<h3>支付台</h3>");
        String[] o = orderOf(q);
        if (o != null) {
            h.append("<p>订单号：").append(esc(o[0])).append("</p><p>项目：").append(esc(o[1]))
                    .append("</p><p>金额：<b>").append(esc(o[2])).append("</b> 元</p><p>状态：").append(esc(o[3])).append("</p>");
        } else if ("goMedicalBook.do".equals(page)) { // the home's scanned code: a medical-record book at the hospital's price
            h.append("<p>项目：病历本</p><p>金额：<b>").append(esc(hospital(s, q.get("hosId")).getString("medicalBookFee"))).append("</b> 元</p>");
        } else if ("creditPay.do".equals(page) && q.containsKey("idCard")) { // 信用付: what the person owes on credit
            h.append("<p>信用就医欠费：<b>").append(esc(owed(q.get("idCard")).replace("-1", "0.00"))).append("</b> 元</p>");
        } else if (q.containsKey("amountToPay") || q.containsKey("orderFee")) {
            h.append("<p>").append(esc(q.get("patName"))).append(" ").append(esc(q.getOrDefault("cardNum", q.get("dicomId"))))
                    .append("</p><p>金额：<b>").append(esc(q.getOrDefault("amountToPay", q.get("orderFee")))).append("</b> 元</p>");
        } else {
            h.append("<p>").append(esc(page)).append("：未查询到订单</p>");
        }
        if (q.containsKey("MD5sign")) h.append("<p>签名：").append(esc(q.get("MD5sign"))).append("</p>");
        // The button carries no form or script, so pressing it changes no order in this stub.
        return h.append("<button type=\"button\">确认支付</button>").toString();
    }
}
