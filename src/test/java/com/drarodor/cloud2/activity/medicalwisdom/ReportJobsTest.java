/*
 * Robolectric tests, with a paused looper, of the report query, outpatient check-in, discharge
 * settlement queues, exam appointments and bed reservation screens, each run against a stub server
 * started by ReportJobs.start and stopped after the test. Tests drive the screens through the
 * ReportJobs helpers open, settle, follow and waitFor, and through local helpers that tap or
 * collect visible text, place the device at a location, and find a visit in the server's data.
 * Besides what the screens show, several tests read or change server.data directly: they check
 * side effects such as queue numbers, or seed records before a screen asks for them. Stored queue
 * numbers are checked there too, so repeating an action can be shown not to change them.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import static com.drarodor.cloud2.activity.medicalwisdom.ReportJobs.follow;
import static com.drarodor.cloud2.activity.medicalwisdom.ReportJobs.open;
import static com.drarodor.cloud2.activity.medicalwisdom.ReportJobs.settle;
import static com.drarodor.cloud2.activity.medicalwisdom.ReportJobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import com.drarodor.cloud2.activity.bean.VisitCardBean;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.drarodor.cloud2.AppTestRunner;
import com.drarodor.cloud2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Reports, outpatient check-in, discharge settlement, exam appointments, bed reservation. */
@RunWith(AppTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ReportJobsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = ReportJobs.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Taps the first report of the first date group of a report list. */
    private static void tapFirstReport(ExpandableListView list) {
        // The child position (group 0, child 0) is converted to a flat list position, which counts
        // both group and child rows.
        int pos = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        // getChildAt takes an index among the visible rows, so the first visible position is
        // subtracted; the row must be on screen for this to find a view.
        list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, 0);
    }

    @Test
    public void myReportsListsTheExamAndLabReportsAndOpensThem() throws Exception {
        // Extras are passed to open as alternating keys and values.
        AreamReportActivity query = open(AreamReportActivity.class, "activityTitle", "报告查询");
        settle();
        // The query screen fills in the user's card number on its own.
        assertEquals("A0010001", ((TextView) query.findViewById(R.id.et_card_num)).getText().toString());
        query.findViewById(R.id.btnlook).performClick();
        settle();
        final InspectAndCheckActivity list = (InspectAndCheckActivity) follow(query);
        final ExpandableListView exams = list.findViewById(R.id.inspect_list);
        waitFor(() -> exams.getExpandableListAdapter().getGroupCount() > 0);
        // The first date group of exam reports holds one report.
        assertEquals(1, exams.getExpandableListAdapter().getChildrenCount(0));
        tapFirstReport(exams);
        settle();
        Activity exam = follow(list);
        assertEquals(InspectReportActivity.class, exam.getClass());
        settle();
        exam.findViewById(R.id.txt_submit).performClick();
        settle();
        // The exam report's submit button leads to the image screen.
        assertEquals(CheckImageActivity.class, follow(exam).getClass());

        // Switching to the lab tab loads the lab list, which is awaited until it has two date
        // groups.
        list.findViewById(R.id.my_check).performClick();
        final ExpandableListView labs = list.findViewById(R.id.check_list);
        waitFor(() -> labs.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals(View.VISIBLE, labs.getVisibility());
        tapFirstReport(labs);
        settle();
        Activity lab = follow(list);
        assertEquals(CheckReportActivity.class, lab.getClass());
        settle();
        // texts collects only shown views, so the report text must actually be visible on each
        // screen.
        assertTrue(texts(exam.getWindow().getDecorView()).contains("胸部CT平扫未见异常"));
        assertTrue(texts(lab.getWindow().getDecorView()).contains("血常规"));
        assertEquals(2, ((ListView) lab.findViewById(R.id.ll_list)).getAdapter().getCount()); // its result rows
    }

    @Test
    public void aHospitalAlsoTakingCloudCardsNamesThemInTheCardHint() throws Exception {
        com.drarodor.cloud2.prefs.AppSettings.setUserString("HOS_CHECK_CARD_TYPE", "1000001", "1,17"); // 就诊卡 and 云卡
        AreamReportActivity query = open(AreamReportActivity.class, "activityTitle", "报告查询");
        settle();
        // With card types 1 and 17 configured, the hint names both kinds of card.
        assertEquals("扫一扫或请输入就诊卡号/云卡", ((TextView) query.findViewById(R.id.et_card_num)).getHint().toString());
    }

    /** The card's exam report opened from 报告查询 in the extended report screen. */
    private static Activity openExtendedReport() throws Exception {
        com.drarodor.cloud2.prefs.AppSettings.setUserString("IF_EXTENDED_REPORT", "1000001", "1"); // the extended report mode, as 东院 has it
        AreamReportActivity query = open(AreamReportActivity.class, "activityTitle", "报告查询");
        settle();
        query.findViewById(R.id.btnlook).performClick();
        settle();
        InspectAndCheckActivity list = (InspectAndCheckActivity) follow(query);
        ExpandableListView exams = list.findViewById(R.id.inspect_list);
        waitFor(() -> exams.getExpandableListAdapter().getGroupCount() > 0);
        tapFirstReport(exams);
        Activity exam = follow(list);
        // In the extended mode the same tap opens ZljyInspectReportActivity instead of
        // InspectReportActivity.
        assertEquals(ZljyInspectReportActivity.class, exam.getClass());
        settle();
        return exam;
    }

    @Test
    public void theExtendedReportsKeyImageOpensItsPicturesInTheViewer() throws Exception {
        Activity exam = openExtendedReport();
        exam.findViewById(R.id.key_report_img).performClick();
        Intent viewer = shadowOf(exam).getNextStartedActivity();
        assertEquals(com.drarodor.cloud2.activity.base.CommonImgReaderActivity.class.getName(), viewer.getComponent().getClassName());
        java.util.List<String> pictures = viewer.getStringArrayListExtra("imgUrlList");
        assertEquals(2, pictures.size());
        // The first picture url is fetched and decoded, proving the server serves a real image at
        // it.
        assertNotNull(javax.imageio.ImageIO.read(new java.net.URL(pictures.get(0)))); // a picture the server serves
    }

    @Test
    public void theExtendedReportsPictureReportDownloadsTheReportAsAPdfForTheViewer() throws Exception {
        // the device's storage stays where the app found it at its first start (StorageDirs), in an earlier test of this JVM
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(com.drarodor.cloud2.helper.StorageDirs.externalDir.toPath());
        Activity exam = openExtendedReport();
        exam.findViewById(R.id.tuwen_report_img).performClick();
        // peekNextStartedActivity leaves the intent in place, so the wait does not consume the
        // intent that is read on the next line.
        waitFor(() -> shadowOf(exam).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(exam).getNextStartedActivity();
        assertEquals("application/pdf", viewer.getType());
        String pdf;
        // The downloaded file is read through the content resolver from the uri the viewer intent
        // carries.
        try (java.io.InputStream in = exam.getContentResolver().openInputStream(viewer.getData())) {
            pdf = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.US_ASCII);
        }
        assertTrue(pdf.startsWith("%PDF-"));
        StringBuilder words = new StringBuilder(); // its text: UCS-2 codes in hex
        // Each "<hex> Tj" text string is split into groups of four hex digits, each turned into
        // one character; "<00480069> Tj" gives "Hi".
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("<([0-9A-F]+)> Tj").matcher(pdf);
        while (m.find()) for (int i = 0; i < m.group(1).length(); i += 4) words.append((char) Integer.parseInt(m.group(1).substring(i, i + 4), 16));
        // The expected words are taken from the server's first person's first exam report, so the
        // test follows the seed data.
        com.alibaba.fastjson.JSONObject rep = server.data.getJSONObject("hrtest").getJSONArray("people").getJSONObject(0).getJSONArray("examReports").getJSONObject(0);
        for (String word : new String[] {rep.getString("repName"), rep.getJSONObject("detail").getString("description"),
                rep.getJSONObject("detail").getString("diagnosis"), rep.getJSONObject("detail").getString("verifier")}) {
            assertTrue(word, words.toString().contains(word));
        }
    }

    @Test
    public void theExtendedReportsCloudImageOpensItsDicomPageAndSharesItToWeChat() throws Exception {
        Activity exam = openExtendedReport();
        exam.findViewById(R.id.cloud_report_img).performClick();
        waitFor(() -> shadowOf(exam).peekNextStartedActivity() != null);
        Activity image = follow(exam);
        assertEquals(ZljyCheckImageActivity.class, image.getClass());
        assertEquals("http://127.0.0.1:18766/page/dicom.html?accNo=DCM30001", image.getIntent().getStringExtra("link_url"));
        image.findViewById(R.id.right_text).performClick();
        settle();
        // The share is checked through the first log entry under the WeChatStandIn tag, which must
        // carry the image's accNo.
        assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("WeChatStandIn").get(0).msg.contains("accNo=DCM30001"));
    }

    /** Puts the device (the host's last known fix, which the location stand-in reports) at a place. */
    private static void standAt(double lat, double lng) {
        // Both location permissions are granted before any fix is set.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The same fix is put on both the GPS and the network provider, whichever of the two the
        // screen reads.
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location here = new Location(provider);
            here.setLatitude(lat);
            here.setLongitude(lng);
            // Each fix is stamped with the current time.
            here.setTime(System.currentTimeMillis());
            shadowOf(manager).setProviderEnabled(provider, true);
            shadowOf(manager).simulateLocation(here);
        }
    }

    private static ClinicReportActivity checkInToday() throws Exception {
        ClinicReportActivity visits = open(ClinicReportActivity.class, "idCard", "110101199003070011");
        final ListView rows = visits.findViewById(R.id.report_list);
        // The card's two visits must be listed before the row is built.
        waitFor(() -> rows.getAdapter().getCount() == 2);
        settle();
        // Row 0 is today's visit; its view is built fresh from the adapter and its check-in button
        // clicked.
        View today = rows.getAdapter().getView(0, null, rows);
        today.findViewById(R.id.btn_report).performClick();
        settle();
        return visits;
    }

    @Test
    public void outpatientCheckInNearTheHospitalGivesAQueueNumberOnce() throws Exception {
        standAt(39.9090, 116.3980);
        checkInToday();
        // The queue number is read from the visit's record on the server, not from the screen.
        assertEquals("1", visit("V401").getString("queueNum"));

        // once checked in, the row opens the visit's voucher instead and the number stays
        ClinicReportActivity again = checkInToday();
        // The second attempt starts the visit's detail screen instead of checking in again.
        assertEquals(ClinicReportDetailActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", visit("V401").getString("queueNum"));
    }

    @Test
    public void outpatientCheckInFarFromTheHospitalIsRefused() throws Exception {
        standAt(39.9800, 116.3975); // about 8 km north, over OUTPATIENT_REPORT_DISTANCE (1000 m)
        checkInToday();
        // The refusal appears in the latest dialog.
        assertTrue(dialogText().contains("距离医院较远"));
        assertNull(visit("V401").getString("queueNum"));
    }

    @Test
    public void outpatientCheckInWorksWhenTheLocationComesAfterAFailedOne() throws Exception {
        // Only coarse permission is granted and no fix exists yet, so the first locating attempt
        // fails with a toast.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        org.robolectric.android.controller.ActivityController<ClinicReportActivity> screen = org.robolectric.Robolectric.buildActivity(ClinicReportActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ClinicReportActivity.class).putExtra("idCard", "110101199003070011")).setup();
        final ListView rows = screen.get().findViewById(R.id.report_list);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        settle();
        assertEquals("定位失败", org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); // no fix yet

        standAt(39.9090, 116.3980); // the location is on now; the user leaves the screen and comes back
        // Leaving and returning to the screen is what makes it locate again, now with the fix
        // available.
        screen.pause().resume();
        settle();
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.btn_report).performClick();
        settle();
        assertEquals("1", visit("V401").getString("queueNum"));
    }

    @Test
    public void aVisitTwoDaysAheadIsNotCheckedInToday() throws Exception {
        standAt(39.9090, 116.3980);
        ClinicReportActivity visits = open(ClinicReportActivity.class, "idCard", "110101199003070011");
        final ListView rows = visits.findViewById(R.id.report_list);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        settle();
        // Row 1 is the visit two days ahead; the refusal comes as a toast, awaited before
        // checking.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.btn_report).performClick();
        waitFor(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        assertEquals("只能在就诊当日报到", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertNull(visit("V402").getString("queueNum"));
    }

    private static CheckOutActivity openQueues() throws Exception {
        CheckOutMainActivity main = open(CheckOutMainActivity.class, "activityTitle", "自助结账");
        settle();
        ((EditText) main.findViewById(R.id.et_inhos_num)).setText("Z0001");
        main.findViewById(R.id.agreen_check_radio).performClick();
        main.findViewById(R.id.btn_looknow).performClick();
        settle();
        CheckOutActivity queues = (CheckOutActivity) follow(main);
        final ListView rows = queues.findViewById(R.id.lv_queuing_premium);
        // Two queue windows are expected from the server's seed.
        waitFor(() -> rows.getAdapter().getCount() == 2);
        return queues;
    }

    private static void takeNumber(CheckOutActivity queues) throws Exception {
        ListView rows = queues.findViewById(R.id.lv_queuing_premium);
        // Takes a number at the first window, then confirms by tapping "是" in the dialog that
        // appears.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.take_a_mumber_text).performClick();
        settle();
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是");
        settle();
    }

    @Test
    public void dischargeSettlementTakesAQueueNumberOnlyOnce() throws Exception {
        CheckOutActivity queues = openQueues();
        takeNumber(queues);
        // The first take gets number 4.
        assertEquals("4", ((TextView) queues.findViewById(R.id.my_queue_num)).getText().toString());

        // A second take from a freshly opened screen must not add a number: the window still holds
        // one taken entry and its next number stays 5.
        takeNumber(openQueues());
        com.alibaba.fastjson.JSONObject first = server.data.getJSONObject("hrtest").getJSONArray("checkoutQueues").getJSONObject(0);
        assertEquals(1, first.getJSONObject("taken").size());
        assertEquals(5, first.getIntValue("next"));
    }

    @Test
    public void dischargeSettlementRefreshedToAnEmptyQueueShowsTheEmptyText() throws Exception {
        CheckOutActivity queues = openQueues();
        takeNumber(queues);
        assertEquals(View.VISIBLE, queues.findViewById(R.id.ll_my_queue_num).getVisibility());
        // the stub server's queue list follows the hospital's seed, so the windows are removed there
        server.data.getJSONObject("hrtest").getJSONArray("checkoutQueues").clear();
        queues.findViewById(R.id.txt_submit).performClick();
        ListView rows = queues.findViewById(R.id.lv_queuing_premium);
        waitFor(() -> rows.getAdapter().getCount() == 0);
        assertEquals(0, rows.getAdapter().getCount());
        // On an empty refresh the list and the user's number panel are hidden and the no-data text
        // is shown.
        assertEquals(View.GONE, rows.getVisibility());
        assertEquals(View.GONE, queues.findViewById(R.id.ll_my_queue_num).getVisibility());
        assertEquals(View.VISIBLE, queues.findViewById(R.id.tv_nodata).getVisibility());
    }

    @Test
    public void examAppointmentsOfTheCardOpenTheirDetail() throws Exception {
        CheckReserveActivity query = open(CheckReserveActivity.class, "activityTitle", "检查预约");
        settle();
        ((EditText) query.findViewById(R.id.et_card_num)).setText("A0010001");
        query.findViewById(R.id.btnlook).performClick();
        settle();
        CheckReserveListActivity list = (CheckReserveListActivity) follow(query);
        ListView rows = list.findViewById(R.id.check_list);
        // One appointment exists for card A0010001.
        assertEquals(1, rows.getAdapter().getCount());
        // The click goes to the row's check_layout view rather than the row.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.check_layout).performClick();
        CheckReserveDetailActivity detail = (CheckReserveDetailActivity) follow(list);
        final TextView name = detail.findViewById(R.id.check_name_text);
        // The detail loads asynchronously, so the wait is for the name to appear.
        waitFor(() -> name.getText().length() > 0);
        assertEquals("腹部彩超", name.getText().toString());
    }

    @Test
    public void examAppointmentsAreLookedUpByTheEditedIdNumber() throws Exception {
        // An appointment is added to the child's record on the server before the query, so only a
        // lookup by the edited id number can find it.
        stubserver.Store.personByIdCard(server, "110101201501010013").put("examAppointments", com.alibaba.fastjson.JSON.parseArray(
                "[{\"examAppointmentId\":\"X502\",\"cardNum\":\"A0010003\",\"examName\":\"头颅CT\",\"day\":2,\"examTime\":\"10:00-10:30\"}]"));
        CheckReserveActivity query = open(CheckReserveActivity.class, "activityTitle", "检查预约");
        settle();
        ((EditText) query.findViewById(R.id.et_idcard)).setText("110101201501010013"); // the user's child 张小三
        ((EditText) query.findViewById(R.id.et_card_num)).setText("A0010003");
        query.findViewById(R.id.btnlook).performClick();
        settle();
        ListView rows = follow(query).findViewById(R.id.check_list);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("头颅CT", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.check_name_text)).getText().toString());
    }

    @Test
    public void bedReservationOfTheChosenCardOpensItsDetail() throws Exception {
        BedReserveActivity beds = open(BedReserveActivity.class);
        // The action opens the card picker; receiveResult then hands back the chosen card as that
        // picker's result.
        beds.findViewById(R.id.screens_action).performClick();
        VisitCardBean card = new VisitCardBean();
        card.setCardNum("A0010001");
        card.setCardType("1");
        Intent chosen = new Intent().putExtra("visitCardBean", card);
        // receiveResult matches this intent against the activities the screen started, so the
        // class must be the card list's.
        shadowOf(beds).receiveResult(new Intent(beds, com.drarodor.cloud2.activity.personalcenter.VisitCardListActivity.class), Activity.RESULT_OK, chosen);
        settle();
        ListView rows = beds.findViewById(R.id.screens_list);
        assertEquals(1, rows.getAdapter().getCount());
        // The shadow's performItemClick taps position 0 of the reservations list.
        shadowOf(rows).performItemClick(0);
        Activity detail = follow(beds);
        assertEquals(BedReserveDetailActivity.class, detail.getClass());
        settle();
        assertTrue(texts(detail.getWindow().getDecorView()).contains("普通外科"));
    }

    @Test
    public void aBedNoticeWithAPercentSignIsShown() throws Exception {
        // The notice contains a literal % and square brackets, and the shown text must keep the %
        // part intact.
        stubserver.Store.personByIdCard(server, "110101199003070011").getJSONObject("bedReservation")
                .put("appointmentContent", "请带[押金5000元]入院，医保报销70%。");
        Activity detail = open(BedReserveDetailActivity.class, "cardNum", "A0010001", "cardType", "1");
        settle();
        assertTrue(texts(detail.getWindow().getDecorView()).contains("医保报销70%"));
    }

    private static String daysAgo(int n) {
        // Local date n days back, formatted yyyy/MM/dd as the date range extras expect.
        return java.time.LocalDate.now().minusDays(n).format(java.time.format.DateTimeFormatter.ofPattern("yyyy/MM/dd"));
    }

    /** The lab reports list (InspectAndCheckActivity on its lab tab) for a card and a date range. */
    private static InspectAndCheckActivity labs(String card, String from, String to) throws Exception {
        // The lab list is opened directly with the card, the user's details and a date range as
        // extras.
        InspectAndCheckActivity list = open(InspectAndCheckActivity.class, "firstload", "examine", "str_cardNum", card,
                "str_reportNum", "", "str_idCard", "110101199003070011", "str_userName", "张三", "patientId", "",
                "str_timeStart", from, "str_timeEnd", to);
        settle();
        return list;
    }

    private static int labGroups(InspectAndCheckActivity list) {
        ExpandableListView labs = list.findViewById(R.id.check_list);
        // A hidden lab list counts as zero groups.
        return labs.getVisibility() == View.VISIBLE ? labs.getExpandableListAdapter().getGroupCount() : 0;
    }

    @Test
    public void reportsAreFilteredByDateRangeAndCardAndAnEmptyRangeShowsTheEmptyState() throws Exception {
        // With 89 days there are two date groups and with 29 days one, so one seeded lab group
        // lies between 30 and 89 days back.
        assertEquals(2, labGroups(labs("A0010001", daysAgo(89), daysAgo(0))));
        assertEquals(1, labGroups(labs("A0010001", daysAgo(29), daysAgo(0))));

        InspectAndCheckActivity none = labs("A0010001", daysAgo(400), daysAgo(300));
        assertEquals(0, labGroups(none));
        assertEquals(View.VISIBLE, none.findViewById(R.id.nodata).getVisibility());

        // A card with no reports also ends in the no-data view.
        InspectAndCheckActivity otherCard = labs("B9999999", daysAgo(89), daysAgo(0));
        assertEquals(0, labGroups(otherCard));
        assertEquals(View.VISIBLE, otherCard.findViewById(R.id.nodata).getVisibility());
    }

    private static boolean tapText(View v, String text) {
        // Only a shown TextView whose text equals the target is clicked; the search is depth first
        // and stops at the first match.
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            v.performClick();
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (tapText(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private com.alibaba.fastjson.JSONObject visit(String id) {
        // Visits are searched across every person; people without a visits array are skipped by
        // the null check in the loop condition.
        for (Object p : server.data.getJSONObject("hrtest").getJSONArray("people")) {
            com.alibaba.fastjson.JSONArray vs = ((com.alibaba.fastjson.JSONObject) p).getJSONArray("visits");
            for (int i = 0; vs != null && i < vs.size(); i++) {
                if (id.equals(vs.getJSONObject(i).getString("visitId"))) return vs.getJSONObject(i);
            }
        }
        return null;
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // With no dialog shown the text is empty, so a contains check fails rather than throwing.
        return d == null ? "" : texts(d.getWindow().getDecorView());
    }

    static String texts(View v) {
        StringBuilder b = new StringBuilder();
        // Each shown text is followed by " | ". Children of a hidden group are still visited, but
        // isShown is false for them too, so their text is left out.
        if (v instanceof TextView && v.isShown()) b.append(((TextView) v).getText()).append(" | ");
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) b.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }
}
