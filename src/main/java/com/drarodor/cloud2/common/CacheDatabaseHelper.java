/*
 * Keeps cached push messages in one SQLite table, msg, and exposes its column names as constants
 * for callers. getInstance hands out one shared helper whose constructor opens the database once
 * into the database field. insert, query, update and delete all run on that handle, each inside
 * its own transaction. Query, update and delete take parallel arrays of column names and values
 * and turn them into a WHERE clause. The one-column, one-value case uses a bound ? argument; every
 * other case uses a quoted, escaped literal clause from buildWhereClause. Exceptions are caught
 * rather than thrown, so a failure shows up as a null cursor or a rolled-back change.
 */
package com.drarodor.cloud2.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.drarodor.cloud2.prefs.AppSettings;

import java.util.Vector;

public class CacheDatabaseHelper extends SQLiteOpenHelper {


    /**
     * The shared instance is created lazily by getInstance; the first caller's context is the one
     * passed to SQLiteOpenHelper.
     */
    private static CacheDatabaseHelper instance;

    //消息表
    public static String msgTable = "msg";
    public static final String psnIdColumn = "psnID";
    public static final String typeColumn = "type";//类型
    public static final String orderIdColumn = "orderId";//订单ID
    public static final String hosNameColumn = "hosName";//医院名字
    public static final String deptNameColumn = "deptName";//科室名字
    public static final String docNameColumn = "docName";//医生名字
    public static final String appointmentDateColumn = "appointmentDate";//就诊日期
    public static final String appointmentTimeColumn = "appointmentTime";//就诊时间
    public static final String ampmColumn = "ampm";//上下午
    public static final String infoColumn = "info";//消息内容
    public static final String readColumn = "read";//是否已读
    public static final String tstimeColumn = "tstime";
    public static final String contentColumn = "content";//附加内容
    public static final String operateTimeColumn = "operateTime";//操作时间
    public static final String userContentColumn = "userContent";//用户备注
    public static final String cardNumberColumn = "cardNumber";//卡号
    public static final String cardTypeColumn = "cardType";//卡类型
    public static final String beforeNumColumn = "beforeNum";//前面需等待多少人
    public static final String showDialogColumn = "showDialog";//0 未显示 1已显示
    public static final String hosIdColumn = "hosId";//医院id
    public static final String reportIdColumn = "reportId";//报告id
    public static final String itemNoColumn = "itemNo";
    public static final String actNumberColumn = "actNumber";
    public static final String repTitleColumn = "repTitle";//报告标题
    public static final String repDateTimeColumn = "repDateTime";//报告时间
    public static final String repTypeColumn = "repType";//报告类型

    /**
     * It is opened once in the constructor and reused by every data method.
     */
    SQLiteDatabase database = null;

    public CacheDatabaseHelper(Context context) {
        // The file name is the apk_name setting plus ".db". Version 4 decides whether onCreate,
        // onUpgrade or onDowngrade runs, and opening the database in this constructor triggers
        // that on first use.
        super(context, AppSettings.getString("apk_name", "") + ".db", null, 4);
        database = this.getReadableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            //消息表
            final StringBuilder msgsb = new StringBuilder();
            // The id column is an autoincrementing key. Every other column is text except type,
            // which is declared integer. "if not exists" lets onUpgrade and onDowngrade call this
            // method even when the table is still there.
            msgsb.append("create table if not exists ").append(msgTable).append("(id integer primary key AUTOINCREMENT,")
                    .append(psnIdColumn).append(" text,")
                    .append(typeColumn).append(" integer,")
                    .append(orderIdColumn).append(" text,")
                    .append(hosNameColumn).append(" text,")
                    .append(cardNumberColumn).append(" text,")
                    .append(cardTypeColumn).append(" text,")
                    .append(deptNameColumn).append(" text,")
                    .append(docNameColumn).append(" text,")
                    .append(appointmentDateColumn).append(" text,")
                    .append(appointmentTimeColumn).append(" text,")
                    .append(ampmColumn).append(" text,")
                    .append(infoColumn).append(" text,")
                    .append(tstimeColumn).append(" text,")
                    .append(contentColumn).append(" text,")
                    .append(operateTimeColumn).append(" text,")
                    .append(userContentColumn).append(" text,")
                    .append(beforeNumColumn).append(" text,")
                    .append(hosIdColumn).append(" text,")
                    .append(showDialogColumn).append(" text,")
                    .append(reportIdColumn).append(" text,")
                    .append(itemNoColumn).append(" text,")
                    .append(actNumberColumn).append(" text,")
                    .append(repTitleColumn).append(" text,")
                    .append(repDateTimeColumn).append(" text,")
                    .append(repTypeColumn).append(" text,")
                    .append(readColumn).append(" text")
                    .append(")");
            db.execSQL(msgsb.toString());
            // Without this call, endTransaction rolls the creation back, which is what happens
            // when execSQL throws.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized static CacheDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CacheDatabaseHelper(context);
        }
        return instance;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 数据库版本号改变时调用此方法
        Log.i("SQLHelper", "onUpgrade:\toldVersion:" + oldVersion + "\tnewVersion:"
                + newVersion);
        // Moving to a higher version drops the message table and recreates it empty, so every
        // cached message is lost. Otherwise onCreate only adds the table if it is missing.
        if (newVersion > oldVersion) {
            // 如果升级之后的版本号高于之前的版本号，删除当前的表，再新建表
            db.execSQL("drop table if exists " + msgTable);
            onCreate(db);
        } else { // onCreate
            onCreate(db);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Going down a version behaves like going up: the table is dropped and rebuilt empty.
        if (newVersion < oldVersion) {
            // 如果新的版本号小于之前的版本号，那么就先删除当前的表，然后再新建表
            db.execSQL("drop table if exists " + msgTable);
            onCreate(db);
        } else {
            onCreate(db);
        }
    }

    public void insert(String tablename, ContentValues cv) {
        database.beginTransaction();
        try {
            database.insert(tablename, null, cv);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * The WHERE form depends on the arrays. Null columns selects every row, and one column with
     * one value uses a bound argument. One column with several values ORs them together. Several
     * columns AND each columns[i] with values[i], so values needs at least columns.length entries.
     * Null fields selects all columns. Any exception is printed and null is returned.
     */
    synchronized public Cursor query(String tablename,
                                                String[] columns, String[] values, String[] fields,
                                                String orderBy) {

        Cursor c = null;
        database.beginTransaction();
        try {
            if (columns == null) {
                c = database.query(tablename, fields, null, null, null,
                        null, orderBy);
            } else {
                if (columns.length == 1) {
                    if (values.length == 1) {
                        c = database
                                .query(tablename, fields, columns[0] + "= ?",
                                        values, null, null, orderBy);
                    } else {
                        String whereclause = buildWhereClause(columns, values,
                                values.length);
                        c = database.query(tablename, fields, whereclause,
                                null, null, null, orderBy);
                    }
                } else {
                    String whereclause = buildWhereClause(columns, values,
                            columns.length);
                    c = database.query(tablename, fields, whereclause, null,
                            null, null, orderBy);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }

        // The cursor is returned after the transaction has ended, and the caller must close it.
        return c;
    }

    /**
     * With one column, every value is tested against it and the tests are joined with "or"; with
     * several columns, size pairs are joined with "and". For columns {psnID, type} and values {p1,
     * 7} the result is " psnID = 'p1' and type = '7'", including the leading space.
     */
    private String buildWhereClause(String[] columns, String[] values, int size) {
        StringBuffer sb = new StringBuffer(" ");
        if (columns.length == 1) {
            for (int i = 0; i < size; i++) {
                sb.append(columns[0] + " = '" + escapeValue(values[i]) + "'");
                if (i < size - 1) {
                    sb.append(" or ");
                }
            }
        } else {
            for (int i = 0; i < size; i++) {
                sb.append(columns[i] + " = '" + escapeValue(values[i]) + "'");
                if (i < size - 1) {
                    sb.append(" and ");
                }
            }
        }

        return sb.toString();
    }

    // 转义单引号，避免拼接进条件的值改变语句
    private static String escapeValue(String value) {
        // For example, O'Neil becomes O''Neil. A null is returned as null, and Java string
        // concatenation then puts the text null between the quotes.
        return value == null ? null : value.replace("'", "''");
    }

    public void update(String tablename, Vector<ContentValues> vcv,
                       String[] columns, Vector<String[]> vwhere) {

        // An empty batch returns before any transaction is opened.
        if (vcv.size() == 0) {
            return;
        }
        database.beginTransaction();
        try {

            // Without columns, each ContentValues in turn is applied to every row of the table.
            if (columns == null) {
                for (ContentValues cv : vcv) {
                    database.update(tablename, cv, null, null);
                }
            } else {
                if (columns.length == 1) {
                    // Updates are paired by index: vwhere.get(i) selects the rows and vcv.get(i)
                    // supplies the new values, so vcv needs at least as many entries as vwhere.
                    // With one column, only vwhere.get(i)[0] is used.
                    final int size = vwhere.size();
                    for (int i = 0; i < size; i++) {
                        database.update(tablename, vcv.get(i), columns[0] + "='"
                                + escapeValue(vwhere.get(i)[0]) + "'", null);
                    }
                } else {
                    final int size = vwhere.size();
                    for (int i = 0; i < size; i++) {
                        database.update(tablename, vcv.get(i), buildWhereClause(
                                columns, vwhere.get(i), columns.length), null);
                    }

                }
            }

            // Any exception skips this line, so endTransaction rolls back the whole batch,
            // including updates that already ran, and the error is dropped without a log.
            database.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            database.endTransaction();
        }

    }

    public void delete(String tablename, String[] columns, String[] values) {

        database.beginTransaction();
        try {
            // A null columns array empties the whole table.
            if (columns == null) {
                database.delete(tablename, null, null);
            } else {
                if (columns.length == 1) {
                    if (values.length == 1) {
                        database.delete(tablename, columns[0] + " = ?",
                                values);
                    } else {
                        // One column with several values, or several columns, are deleted with a
                        // raw statement built from the literal clause instead of bound arguments.
                        String sql = buildDeleteSql(tablename, buildWhereClause(
                                columns, values, values.length));
                        database.execSQL(sql);
                    }
                } else {
                    String sql = buildDeleteSql(tablename, buildWhereClause(
                            columns, values, columns.length));
                    database.execSQL(sql);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            database.endTransaction();
        }
    }

    private String buildDeleteSql(String tablename, String whereclause) {
        // This produces, for example, "delete from msg where  psnID = 'p1' and type = '7'"; the
        // double space comes from the clause's leading space.
        StringBuffer sb = new StringBuffer("delete from " + tablename + " where " + whereclause);
        return sb.toString();
    }

}
