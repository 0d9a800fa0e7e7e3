/*
 * Stores medicine reminders per person in SQLite and turns them into the notifications that are
 * due today. saveRemind updates or inserts one row keyed by person, medicine name and start date,
 * and getReminds reads all of a person's rows back into beans. dueTimes decides which of a bean's
 * eight time slots have passed today, and getDueNotifications combines these into notification
 * beans. All access goes through one helper built on the application context.
 */
package com.drarodor.cloud2.prefs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.drarodor.cloud2.activity.bean.MedicinalRemindBean;
import com.drarodor.cloud2.activity.bean.NotificationDetailBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 用药提醒的本地库：每人每种药（药名 + 开始日期）一条，保存提醒开关与一天内最多 8 个提醒时间
 */
public class MedicinalDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "medicinal_remind.db";
    private static final String TABLE = "medicinal_remind";
    /**
     * The eight slots map by index to the bean getters in times() and to the setters in
     * getReminds, so the order here must match both.
     */
    private static final String[] TIME_COLUMNS = {"remindTimeOne", "remindTimeTwo", "remindTimeThree", "remindTimeFour",
            "remindTimeFive", "remindTimeSix", "remindTimeSeven", "remindTimeEight"};

    /**
     * Created lazily by get(), which builds it from the application context so that no activity is
     * held.
     */
    private static MedicinalDbHelper instance;

    private MedicinalDbHelper(Context context) {
        // Schema version 1 with an empty onUpgrade, so raising the version changes no table.
        super(context, DB_NAME, null, 1);
    }

    private static synchronized MedicinalDbHelper get(Context context) {
        if (instance == null) {
            instance = new MedicinalDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Columns are built in this order: id and dosage fields, the eight time slots as text,
        // then isRemind and isRead as integers.
        StringBuilder sql = new StringBuilder("create table if not exists ").append(TABLE)
                .append("(id integer primary key autoincrement, psnId text, medicinalName text, startDate text,")
                .append(" durationDays integer, usableFrequency integer, usableNumber text, usableStyle text,");
        // Each slot adds " remindTimeX text,", so the statement ends "..., remindTimeEight text,
        // isRemind integer, isRead integer)".
        for (String column : TIME_COLUMNS) {
            sql.append(' ').append(column).append(" text,");
        }
        sql.append(" isRemind integer, isRead integer)");
        db.execSQL(sql.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns the slots in TIME_COLUMNS order; an unused slot is null or empty and is skipped by
     * dueTimes.
     */
    private static String[] times(MedicinalRemindBean bean) {
        return new String[]{bean.getRemindTimeOne(), bean.getRemindTimeTwo(), bean.getRemindTimeThree(),
                bean.getRemindTimeFour(), bean.getRemindTimeFive(), bean.getRemindTimeSix(),
                bean.getRemindTimeSeven(), bean.getRemindTimeEight()};
    }

    /**
     * 保存（已有同一人同一药同一开始日期的记录时更新）
     */
    public static void saveRemind(Context context, MedicinalRemindBean bean, String psnId) {
        ContentValues cv = new ContentValues();
        cv.put("psnId", psnId);
        cv.put("medicinalName", bean.getMedicinalName());
        cv.put("startDate", bean.getStartDate());
        cv.put("durationDays", bean.getDurationDays());
        cv.put("usableFrequency", bean.getUsableFrequency());
        cv.put("usableNumber", bean.getUsableNumber());
        cv.put("usableStyle", bean.getUsableStyle());
        String[] times = times(bean);
        // Slot i goes into column i, which relies on both arrays having the same length and order.
        for (int i = 0; i < TIME_COLUMNS.length; i++) {
            cv.put(TIME_COLUMNS[i], times[i]);
        }
        cv.put("isRemind", bean.getIsRemind());
        cv.put("isRead", bean.getIsRead());
        SQLiteDatabase db = get(context).getWritableDatabase();
        // Works as an upsert: update by person, name and start date first, and insert only when no
        // row matched. A repeated save overwrites instead of adding a row. The table has no unique
        // constraint, so this check alone keeps the key single.
        String where = "psnId = ? and medicinalName = ? and startDate = ?";
        // String.valueOf keeps null out of the bind arguments, but a null name or date becomes the
        // text "null". A stored NULL never equals that text, so such a save always inserts a new
        // row.
        String[] args = {String.valueOf(psnId), String.valueOf(bean.getMedicinalName()), String.valueOf(bean.getStartDate())};
        if (db.update(TABLE, cv, where, args) == 0) {
            db.insert(TABLE, null, cv);
        }
    }

    /** 此人所有的记录（提醒开着的和关掉的，列表里都显示） */
    public static List<MedicinalRemindBean> getReminds(Context context, String psnId) {
        List<MedicinalRemindBean> list = new ArrayList<MedicinalRemindBean>();
        // Rows are sorted by startDate as text, which follows the calendar for yyyy-MM-dd strings.
        Cursor c = get(context).getReadableDatabase().query(TABLE, null, "psnId = ?",
                new String[]{String.valueOf(psnId)}, null, null, "startDate");
        // finally closes the cursor even when a column lookup throws.
        try {
            while (c.moveToNext()) {
                MedicinalRemindBean bean = new MedicinalRemindBean();
                // getColumnIndexOrThrow throws on a missing column instead of reading index -1.
                bean.setMedicinalName(c.getString(c.getColumnIndexOrThrow("medicinalName")));
                bean.setStartDate(c.getString(c.getColumnIndexOrThrow("startDate")));
                bean.setDurationDays(c.getInt(c.getColumnIndexOrThrow("durationDays")));
                bean.setUsableFrequency(c.getInt(c.getColumnIndexOrThrow("usableFrequency")));
                bean.setUsableNumber(c.getString(c.getColumnIndexOrThrow("usableNumber")));
                bean.setUsableStyle(c.getString(c.getColumnIndexOrThrow("usableStyle")));
                bean.setRemindTimeOne(c.getString(c.getColumnIndexOrThrow(TIME_COLUMNS[0])));
                bean.setRemindTimeTwo(c.getString(c.getColumnIndexOrThrow(TIME_COLUMNS[1])));
                bean.setRemindTimeThree(c.getString(c.getColumnIndexOrThrow(TIME_COLUMNS[2])));
                bean.setRemindTimeFour(c.getString(c.getColumnIndexOrThrow(TIME_COLUMNS[3])));
                bean.setRemindTimeFive(c.getString(c.getColumnIndexOrThrow(TIME_COLUMNS[4])));
                bean.setRemindTimeSix(c.getString(c.getColumnIndexOrThrow(TIME_COLUMNS[5])));
                bean.setRemindTimeSeven(c.getString(c.getColumnIndexOrThrow(TIME_COLUMNS[6])));
                bean.setRemindTimeEight(c.getString(c.getColumnIndexOrThrow(TIME_COLUMNS[7])));
                bean.setIsRemind(c.getInt(c.getColumnIndexOrThrow("isRemind")));
                bean.setIsRead(c.getInt(c.getColumnIndexOrThrow("isRead")));
                list.add(bean);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * 今天已到点的提醒时间（yyyy-MM-dd HH:mm），提醒开着且药在服用期内（开始日期起 durationDays 天）才算
     */
    public static List<String> dueTimes(MedicinalRemindBean bean, Date now) {
        List<String> due = new ArrayList<String>();
        // Only isRemind == 1 produces times; 0 or any other value gives an empty list.
        if (bean.getIsRemind() != 1) {
            return due;
        }
        // Days are compared as yyyy-MM-dd strings, which sort in the same order as the dates.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String today = day.format(now);
        try {
            Date start = day.parse(bean.getStartDate());
            Calendar end = Calendar.getInstance();
            end.setTime(start);
            // The last day is start + max(durationDays, 1) - 1. A durationDays of 7 covers the
            // start day plus six more, and 0 or a negative value covers only the start day.
            end.add(Calendar.DAY_OF_MONTH, Math.max(bean.getDurationDays(), 1) - 1);
            // Today before the start or after the last day gives no times.
            if (today.compareTo(day.format(start)) < 0 || today.compareTo(day.format(end.getTime())) > 0) {
                return due;
            }
        } catch (ParseException | NullPointerException e) {
            return due;
        }
        // Slots are compared as text against HH:mm, so "08:00" is due at "08:30" while "21:00" is
        // not; this ordering needs zero-padded times.
        String nowTime = new SimpleDateFormat("HH:mm", Locale.CHINA).format(now);
        for (String time : times(bean)) {
            if (!TextUtils.isEmpty(time) && time.compareTo(nowTime) <= 0) {
                // Each due slot gets today prefixed, giving "yyyy-MM-dd HH:mm".
                due.add(today + " " + time);
            }
        }
        return due;
    }

    /**
     * 此人今天已到点的用药提醒
     */
    public static List<NotificationDetailBean> getDueNotifications(Context context, String psnId) {
        List<NotificationDetailBean> list = new ArrayList<NotificationDetailBean>();
        // An empty psnId returns before the database is opened.
        if (TextUtils.isEmpty(psnId)) {
            return list;
        }
        // One timestamp serves all beans, so every reminder is judged at the same instant.
        Date now = new Date(System.currentTimeMillis()); // the scheduler's clock
        for (MedicinalRemindBean bean : getReminds(context, psnId)) {
            for (String time : dueTimes(bean, now)) {
                NotificationDetailBean n = new NotificationDetailBean();
                // The text always names the medicine and adds the dose and the style only when
                // they are present.
                n.setContext("用药提醒：请按时服用" + bean.getMedicinalName()
                        + (TextUtils.isEmpty(bean.getUsableNumber()) ? "" : "，每次" + bean.getUsableNumber())
                        + (TextUtils.isEmpty(bean.getUsableStyle()) ? "" : "，" + bean.getUsableStyle()));
                n.setTime(time);
                // The read flag comes from the reminder row, so all of one medicine's
                // notifications share it.
                n.setIsRead(bean.getIsRead());
                list.add(n);
            }
        }
        return list;
    }
}
