package com.miterix.pillreminder.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.miterix.pillreminder.data.Alarm;
import com.miterix.pillreminder.data.DateUtils;
import com.miterix.pillreminder.data.DebugLog;
import com.miterix.pillreminder.data.Interval;
import com.miterix.pillreminder.data.Medicine;
import com.miterix.pillreminder.data.Pill;
import com.miterix.pillreminder.data.Prescription;
import com.miterix.pillreminder.data.RefillItem;
import com.miterix.pillreminder.data.Reminder;
import com.miterix.pillreminder.data.Schedule;
import com.miterix.pillreminder.data.Tag;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

/**
 * The single access point for the reminder database. Most public methods fetch the shared
 * connection and close it before returning. The private update helpers leave it open so they can
 * run inside other methods' cursor loops.
 */
public final class PillDatabaseHelper extends SQLiteOpenHelper {
    public static String logTag = "statistics_Lib";
    private static PillDatabaseHelper instance;
    public SQLiteDatabase database;
    private Context appContext;

    public PillDatabaseHelper(Context appContext) {
        // The database file name and version 2 are fixed here. Raising the version makes
        // SQLiteOpenHelper call onUpgrade on existing installs.
        super(appContext, "pillreminder_db", null, 2);
        this.appContext = appContext;
    }

    /**
     * Holds the application context, not the caller's context, so the shared instance does not
     * keep an Activity alive. Synchronized so that concurrent first calls create only one
     * instance.
     */
    public static synchronized PillDatabaseHelper getInstance(Context appContext) {
        if (instance == null) {
            instance = new PillDatabaseHelper(appContext.getApplicationContext());
        }
        return instance;
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Tables are linked only by matching addreminder_id values, and nothing cascades between
        // them. Dates are stored as yyyy-MM-dd text, and the queries compare them as strings with
        // <= and >=. That comparison follows calendar order only while every stored date keeps
        // this exact format. The int(1) columns hold 0/1 flags, and the WHERE clauses test them
        // against 1 and 0.
        sqLiteDatabase.execSQL("CREATE Table If NOT EXISTS tbl_addreminder ( addreminder_id integer primary key AUTOINCREMENT, medi_name varchar(100), medi_dose int(3), medi_dose_type varchar(30), medi_shedual varchar(50), medi_instruction varchar(80), medi_time varchar(100), medi_start date, medi_end date, medi_isRefill int(1), medi_is_nothing int(1), medi_is_skip int(1), medi_is_taken int(1), medi_unit_instock int(3), medi_type varchar(30), medi_remind_me int(3), medi_shapename varchar(30), medi_colorname varchar(30), medi_InsertDate date, medi_UpdatedDate date, medi_TmpDate date, medi_isActive int(1), medi_isDelete int(1),medi_isShowedRefillPopup varchar(1))");
        sqLiteDatabase.execSQL("CREATE Table If NOT EXISTS tbl_shape ( shape_id integer primary key AUTOINCREMENT, addreminder_id int, shape_name varchar(50))");
        sqLiteDatabase.execSQL("CREATE Table If NOT EXISTS tbl_color ( color_id integer primary key AUTOINCREMENT, addreminder_id int, color_name varchar(50))");
        sqLiteDatabase.execSQL("CREATE Table If NOT EXISTS tbl_notification ( notification_id integer primary key AUTOINCREMENT, addreminder_id int, notification_time varchar(100))");
        sqLiteDatabase.execSQL("CREATE Table If NOT EXISTS tbl_medihistory ( medihistory_id integer primary key AUTOINCREMENT, addreminder_id int, medihistory_dose int(3), medihistory_isTaken int(1), medihistory_isSkip int(1), medihistory_isNothing int(1), medihistory_inserTime date, medihistory_updateTime date, medihistory_Time varchar)");
        sqLiteDatabase.execSQL("CREATE Table If NOT EXISTS tbl_medischedule_tbl ( medischedule_id integer primary key AUTOINCREMENT, addreminder_id int,  medischedule_type int, medischedule_startdate date, medischedule_enddate date)");
        sqLiteDatabase.execSQL("CREATE Table If NOT EXISTS tbl_time ( time_id integer primary key AUTOINCREMENT, addreminder_id int, medischedule_id int, time_value varchar(50))");
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        DebugLog.log(logTag, "Updating table from " + oldVersion + " to " + newVersion);
        // This runs for every upgrade, whatever old and new versions are passed in. It succeeds
        // only while the column is absent. A database built by onCreate here already has it, so
        // onUpgrade is not reached for those.
        sqLiteDatabase.execSQL("ALTER TABLE tbl_addreminder ADD medi_isShowedRefillPopup varchar(1)");
    }

    /**
     * Leaves the connection open. getPillsForDate and updateTmpDateForInsertTime call this while
     * their cursors on the same shared database object are still being iterated. Returns true only
     * when a row with that id exists.
     */
    private boolean updateTmpDate(int reminderId, String tmpDate) {
        this.database = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("medi_TmpDate", tmpDate);
        if (this.database.update("tbl_addreminder", contentValues, "addreminder_id = ?", new String[]{String.valueOf(reminderId)}) > 0) {
            DebugLog.log(logTag, "updateTmpDate InAddReminderTbl");
            return true;
        }
        DebugLog.log(logTag, "not updateTmpDate InAddReminderTbl");
        return false;
    }

    /**
     * Also leaves the connection open, for the same reason. deactivateFinishedMedicines calls it
     * inside its cursor loop. An exception during the update is swallowed and reported as false,
     * the same as no matching row.
     */
    private boolean updateActiveFlag(int reminderId, boolean activeFlag) {
        this.database = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // The boolean is written as 1 or 0, which is what the medi_isActive = 1 and medi_isActive
        // = 0 filters test.
        contentValues.put("medi_isActive", Boolean.valueOf(activeFlag));
        long updatedRows = 0;
        try {
            updatedRows = this.database.update("tbl_addreminder", contentValues, "addreminder_id = ? ", new String[]{String.valueOf(reminderId)});
        } catch (Exception e) {
        }
        if (updatedRows > 0) {
            DebugLog.log(logTag, "UpdateMediIs_Active ");
            return true;
        }
        DebugLog.log(logTag, "not UpdateMediIs_Active");
        return false;
    }

    /**
     * Field mapping: timestamp fills addreminder_id, priority fills the schedule type, and title
     * and message fill the start and end dates. Returns the new row id, or -1 when the insert
     * fails.
     */
    public final long insertSchedualDetail(Alarm medicineSchedule) {
        this.database = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("addreminder_id", Long.valueOf(medicineSchedule.timestamp));
        contentValues.put("medischedule_type", Integer.valueOf(medicineSchedule.priority));
        contentValues.put("medischedule_startdate", medicineSchedule.title);
        contentValues.put("medischedule_enddate", medicineSchedule.message);
        long rowId = this.database.insert("tbl_medischedule_tbl", null, contentValues);
        this.database.close();
        if (rowId > 0) {
            DebugLog.log(logTag, "insertSchedualDetail");
        } else {
            DebugLog.log(logTag, "not insertSchedualDetail");
        }
        return rowId;
    }

    /**
     * Returns 0 both when the id has no row and when the stock really is 0. addreminder_id is the
     * primary key, so the loop reads at most one row.
     */
    public final int getUnitsInStock(int reminderId) {
        String sql = "SELECT medi_unit_instock FROM tbl_addreminder WHERE addreminder_id = " + reminderId;
        SQLiteDatabase writableDatabase = getWritableDatabase();
        Cursor rawQuery = writableDatabase.rawQuery(sql, null);
        int unitsLeft = 0;
        try {
            try {
                if (rawQuery.moveToFirst()) {
                    while (true) {
                        unitsLeft = rawQuery.getInt(rawQuery.getColumnIndex("medi_unit_instock"));
                        if (!rawQuery.moveToNext()) {
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return unitsLeft;
        } finally {
            rawQuery.close();
            writableDatabase.close();
        }
    }

    /**
     * Distinct history days. The HashSet drops repeats when several doses were logged on the same
     * day. Any exception ends the scan, and the dates gathered so far are still returned.
     */
    public final HashSet<Date> getHistoryDates() {
        HashSet<Date> historyDays = new HashSet<>();
        SQLiteDatabase writableDatabase = getWritableDatabase();
        Cursor rawQuery = writableDatabase.rawQuery("SELECT medihistory_inserTime FROM tbl_medihistory", null);
        try {
            try {
                if (rawQuery.moveToFirst()) {
                    do {
                        historyDays.add(DateUtils.parseDate(rawQuery.getString(rawQuery.getColumnIndex("medihistory_inserTime")), "yyyy-MM-dd"));
                    } while (rawQuery.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return historyDays;
        } finally {
            rawQuery.close();
            writableDatabase.close();
        }
    }

    /**
     * The integer goes into a varchar(1) column. Text affinity stores it as text, so
     * getPillsForDate reads back "1" for 1. Exceptions are ignored, and the caller gets no result.
     */
    public final void setRefillPopupShown(int reminderId, int popupShown) {
        this.database = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("medi_isShowedRefillPopup", Integer.valueOf(popupShown));
        DebugLog.log(logTag, "setShowRefillPopUp--- " + reminderId + " --- " + popupShown);
        try {
            this.database.update("tbl_addreminder", contentValues, "addreminder_id = ? ", new String[]{String.valueOf(reminderId)});
        } catch (Exception e) {
        }
    }

    /**
     * Looks a history row up by the same reminder id, time label and day that getPillsForDate
     * uses. Returns 0 when nothing matches. AUTOINCREMENT ids start at 1, so 0 never names a real
     * row.
     */
    public final int getHistoryId(int reminderId, String doseTime, String isoDate) {
        String sql = "SELECT medihistory_id FROM tbl_medihistory WHERE addreminder_id = " + reminderId + " AND medihistory_Time = ? AND medihistory_inserTime = ?";
        SQLiteDatabase writableDatabase = getWritableDatabase();
        Cursor rawQuery = writableDatabase.rawQuery(sql, new String[]{String.valueOf(doseTime), String.valueOf(isoDate)});
        DebugLog.log("checkAvailable", " Query==> " + sql + " cursor-- " + rawQuery.getCount());
        int historyRowId = 0;
        try {
            try {
                if (rawQuery.moveToFirst()) {
                    while (true) {
                        historyRowId = rawQuery.getInt(rawQuery.getColumnIndex("medihistory_id"));
                        if (!rawQuery.moveToNext()) {
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return historyRowId;
        } finally {
            rawQuery.close();
            writableDatabase.close();
        }
    }

    /**
     * Negative stock is stored as 0, so for example -2 becomes 0. When keepTmpDate is false, medi_TmpDate is
     * reset to today, and the medi_shedual interval in getPillsForDate is counted from today from
     * then on.
     */
    public final boolean updateRefillData(int reminderId, int unitsLeft, int remindThreshold, boolean keepTmpDate) {
        this.database = getWritableDatabase();
        if (unitsLeft <= 0) {
            unitsLeft = 0;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("medi_unit_instock", Integer.valueOf(unitsLeft));
        contentValues.put("medi_remind_me", Integer.valueOf(remindThreshold));
        if (!keepTmpDate) {
            contentValues.put("medi_TmpDate", DateUtils.convertDate(DateUtils.getFullFormattedCurrentTime(), "EEE MMM dd HH:mm:ss zzz yyyy", "yyyy-MM-dd"));
        }
        long updatedRows = this.database.update("tbl_addreminder", contentValues, "addreminder_id = ? ", new String[]{String.valueOf(reminderId)});
        this.database.close();
        if (updatedRows > 0) {
            DebugLog.log(logTag, "updateRefillMediData ");
            return true;
        }
        DebugLog.log(logTag, "not updateRefillMediData");
        return false;
    }

    /**
     * Matches on both the reminder id and the history id. medihistory_inserTime is not touched, so
     * the row stays under the day it was first logged on.
     */
    public final boolean updateHistoryDetail(int reminderId, int historyRowId, Pill pill) {
        DebugLog.log(logTag, "UpdateMediHistoryDetail is_nothing ---> " + pill.taken + " is_skip ---> " + pill.skipped + " is_taken ---> " + pill.enabled);
        this.database = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("medihistory_isTaken", Boolean.valueOf(pill.enabled));
        contentValues.put("medihistory_isSkip", Boolean.valueOf(pill.skipped));
        contentValues.put("medihistory_isNothing", Boolean.valueOf(pill.taken));
        contentValues.put("medihistory_Time", pill.title);
        contentValues.put("medihistory_updateTime", DateUtils.convertDate(DateUtils.getFullFormattedCurrentTime(), "EEE MMM dd HH:mm:ss zzz yyyy", "yyyy-MM-dd"));
        long updatedRows = this.database.update("tbl_medihistory", contentValues, "addreminder_id = ? AND medihistory_id = ? ", new String[]{String.valueOf(reminderId), String.valueOf(historyRowId)});
        this.database.close();
        if (updatedRows > 0) {
            DebugLog.log(logTag, "UpdateMediHistoryDetail ");
            return true;
        }
        DebugLog.log(logTag, "not UpdateMediHistoryDetail");
        return false;
    }

    /**
     * The same write as updateActiveFlag, but it lets exceptions through and closes the shared
     * connection when done.
     */
    public final boolean setMedicineActive(int reminderId, boolean activeFlag) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("medi_isActive", Boolean.valueOf(activeFlag));
        long updatedRows = writableDatabase.update("tbl_addreminder", contentValues, "addreminder_id = ? ", new String[]{String.valueOf(reminderId)});
        writableDatabase.close();
        if (updatedRows > 0) {
            DebugLog.log(logTag, "UpdateMediIs_Active ");
            return true;
        }
        DebugLog.log(logTag, "not UpdateMediIs_Active");
        return false;
    }

    /**
     * Field mapping: hour becomes addreminder_id, repeatDays the dose, enabled isTaken, skipped
     * isSkip and taken isNothing. Both timestamps are today's yyyy-MM-dd date, which
     * getPillsForDate, getProgress and getDailySummary match against. Nothing prevents a second
     * row for the same reminder, time and day. The lookups keep the last such row they read.
     */
    public final boolean insertHistoryDetail(Pill pill) {
        DebugLog.log(logTag, "insertHistoryDetail is_nothing ---> " + pill.taken + " is_skip ---> " + pill.skipped + " is_taken ---> " + pill.enabled);
        this.database = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("addreminder_id", Integer.valueOf(pill.hour));
        contentValues.put("medihistory_dose", Integer.valueOf(pill.repeatDays));
        contentValues.put("medihistory_isTaken", Boolean.valueOf(pill.enabled));
        contentValues.put("medihistory_isSkip", Boolean.valueOf(pill.skipped));
        contentValues.put("medihistory_isNothing", Boolean.valueOf(pill.taken));
        contentValues.put("medihistory_Time", pill.title);
        contentValues.put("medihistory_inserTime", DateUtils.convertDate(DateUtils.getFullFormattedCurrentTime(), "EEE MMM dd HH:mm:ss zzz yyyy", "yyyy-MM-dd"));
        contentValues.put("medihistory_updateTime", DateUtils.convertDate(DateUtils.getFullFormattedCurrentTime(), "EEE MMM dd HH:mm:ss zzz yyyy", "yyyy-MM-dd"));
        long rowId = this.database.insert("tbl_medihistory", null, contentValues);
        this.database.close();
        if (rowId > 0) {
            DebugLog.log(logTag, "insertHistoryDetail");
            return true;
        }
        DebugLog.log(logTag, "not insertHistoryDetail");
        return false;
    }

    /**
     * Field mapping: startTime becomes addreminder_id, endTime medischedule_id, and label
     * time_value. The label is the exact string later compared with medihistory_Time and with the
     * time passed to hasScheduledDose.
     */
    public final boolean insertMedicineTime(Interval interval) {
        this.database = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("addreminder_id", Long.valueOf(interval.startTime));
        contentValues.put("medischedule_id", Long.valueOf(interval.endTime));
        contentValues.put("time_value", interval.label);
        DebugLog.log("Dbhelper", "meditime_value --> " + interval.label);
        long rowId = this.database.insert("tbl_time", null, contentValues);
        this.database.close();
        if (rowId > 0) {
            DebugLog.log(logTag, "insertMediTimeDetail");
            return true;
        }
        DebugLog.log(logTag, "not insertMediTimeDetail");
        return false;
    }

    /**
     * For every history row logged on the given day, sets that reminder's medi_TmpDate to the day.
     * A reminder with several doses that day is updated once per row. Returns the result of the
     * last update, or false when no row matched.
     */
    public final boolean updateTmpDateForInsertTime(String isoDate) {
        String sql = "SELECT medihistory_inserTime , addreminder_id FROM tbl_medihistory WHERE medihistory_inserTime = ?";
        SQLiteDatabase writableDatabase = getWritableDatabase();
        Cursor rawQuery = writableDatabase.rawQuery(sql, new String[]{String.valueOf(isoDate)});
        boolean wasUpdated = false;
        try {
            try {
                if (rawQuery.moveToFirst()) {
                    do {
                        wasUpdated = updateTmpDate(rawQuery.getInt(rawQuery.getColumnIndex("addreminder_id")), rawQuery.getString(rawQuery.getColumnIndex("medihistory_inserTime")));
                    } while (rawQuery.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return wasUpdated;
        } finally {
            rawQuery.close();
            writableDatabase.close();
        }
    }

    /**
     * Returns true if any active, not-deleted medicine that started on or before the date isoDate has
     * a stored time equal to doseTime. A multi-day entry must also have an end date on or after isoDate.
     */
    public final boolean hasScheduledDose(String isoDate, String doseTime) {
        String sql = "SELECT * FROM tbl_addreminder WHERE medi_start <= ? AND medi_isActive = 1 AND medi_isDelete = 0";
        SQLiteDatabase writableDatabase = getWritableDatabase();
        Cursor rawQuery = writableDatabase.rawQuery(sql, new String[]{String.valueOf(isoDate)});
        boolean doseFound = false;
        try {
            try {
                if (rawQuery.moveToFirst()) {
                    do {
                        DebugLog.log("DbHelper", "MediName --> " + rawQuery.getString(rawQuery.getColumnIndex("medi_name")) + " addreminder_id --> " + rawQuery.getInt(rawQuery.getColumnIndex("addreminder_id")));
                        Cursor timeCursor = writableDatabase.rawQuery("SELECT addreminder_id FROM tbl_time WHERE time_value = ? AND addreminder_id = " + rawQuery.getInt(rawQuery.getColumnIndex("addreminder_id")), new String[]{String.valueOf(doseTime)});
                        if (timeCursor.moveToFirst()) {
                            while (true) {
                                DebugLog.log("DbHelper", " addreminder_id --> " + timeCursor.getInt(timeCursor.getColumnIndex("addreminder_id")));
                                if (rawQuery.getString(rawQuery.getColumnIndex("medi_start")).equals(rawQuery.getString(rawQuery.getColumnIndex("medi_end")))) {
                                    DebugLog.log("DbHelper", "2 MediName --> " + rawQuery.getString(rawQuery.getColumnIndex("medi_name")));
                                    // Once true, the flag stays true for the rest of the scan.
                                    if (doseFound || timeCursor.getInt(timeCursor.getColumnIndex("addreminder_id")) > 0) {
                                        doseFound = true;
                                    }
                                } else {
                                    Date endParsed = DateUtils.parseDate(rawQuery.getString(rawQuery.getColumnIndex("medi_end")), "yyyy-MM-dd");
                                    Date requestedParsed = DateUtils.parseDate(isoDate, "yyyy-MM-dd");
                                    // The end date counts inclusively: an entry ending on the
                                    // requested day still qualifies.
                                    if (endParsed.equals(requestedParsed) || endParsed.after(requestedParsed)) {
                                        DebugLog.log("DbHelper", "3 MediName --> " + rawQuery.getString(rawQuery.getColumnIndex("medi_name")));
                                        if (doseFound || timeCursor.getInt(timeCursor.getColumnIndex("addreminder_id")) > 0) {
                                            doseFound = true;
                                        }
                                    }
                                }
                                if (!timeCursor.moveToNext()) {
                                    break;
                                }
                            }
                        }
                        timeCursor.close();
                    } while (rawQuery.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return doseFound;
        } finally {
            rawQuery.close();
            writableDatabase.close();
        }
    }

    public final Prescription getPillsForDate(String isoDate) {
        Prescription prescription = new Prescription();
        try {
            DebugLog.log(logTag, "CurrentDate --> " + isoDate);
            // Picks medicines with at least one schedule row starting on or before the requested
            // date, and only rows that are active and not soft-deleted. The <= works as a date
            // test only because both sides are yyyy-MM-dd strings.
            String sql = "SELECT * FROM tbl_addreminder WHERE addreminder_id IN ( select addreminder_id from tbl_medischedule_tbl WHERE medischedule_startdate <= ?) AND medi_isActive = 1 AND medi_isDelete = 0";
            SQLiteDatabase writableDatabase = getWritableDatabase();
            Cursor rawQuery = writableDatabase.rawQuery(sql, new String[]{String.valueOf(isoDate)});
            ArrayList<Reminder> arrayList = new ArrayList<>();
            try {
                if (rawQuery.moveToFirst()) {
                    do {
                        DebugLog.log(logTag, "Start ANd ENd Date ---> " + rawQuery.getString(rawQuery.getColumnIndex("medi_start")) + " ---- " + rawQuery.getString(rawQuery.getColumnIndex("medi_end")));
                        // Four paths follow, chosen by two tests: whether start equals end (a
                        // single-day entry), and whether medi_TmpDate already equals the requested
                        // date.
                        if (rawQuery.getString(rawQuery.getColumnIndex("medi_end")).equals(rawQuery.getString(rawQuery.getColumnIndex("medi_start")))) {
                            if (isoDate.equals(rawQuery.getString(rawQuery.getColumnIndex("medi_TmpDate")))) {
                                // Single-day medicine already due on the requested date
                                Cursor timeCursor = writableDatabase.rawQuery("SELECT * FROM tbl_time WHERE addreminder_id = " + rawQuery.getInt(rawQuery.getColumnIndex("addreminder_id")), null);
                                if (timeCursor.moveToFirst()) {
                                    do {
                                        // A dose is listed only when refill tracking is on or
                                        // units remain in stock. A medicine without refill
                                        // tracking and with 0 units produces no reminder.
                                        if (rawQuery.getInt(rawQuery.getColumnIndex("medi_isRefill")) != 0 || rawQuery.getInt(rawQuery.getColumnIndex("medi_unit_instock")) > 0) {
                                            rawQuery.getInt(rawQuery.getColumnIndex("medi_shedual"));
                                            Reminder reminder = new Reminder();
                                            reminder.reminderId = timeCursor.getInt(timeCursor.getColumnIndex("addreminder_id"));
                                            reminder.name = rawQuery.getString(rawQuery.getColumnIndex("medi_name"));
                                            reminder.time = timeCursor.getString(timeCursor.getColumnIndex("time_value"));
                                            reminder.dose = rawQuery.getInt(rawQuery.getColumnIndex("medi_dose"));
                                            reminder.instruction = rawQuery.getString(rawQuery.getColumnIndex("medi_instruction"));
                                            reminder.setUnitsInStock(rawQuery.getInt(rawQuery.getColumnIndex("medi_unit_instock")));
                                            reminder.remindMe = rawQuery.getInt(rawQuery.getColumnIndex("medi_remind_me"));
                                            reminder.type = rawQuery.getString(rawQuery.getColumnIndex("medi_type"));
                                            reminder.colorName = rawQuery.getString(rawQuery.getColumnIndex("medi_colorname"));
                                            reminder.shapeName = rawQuery.getString(rawQuery.getColumnIndex("medi_shapename"));
                                            reminder.refillPopupShown = rawQuery.getString(rawQuery.getColumnIndex("medi_isShowedRefillPopup"));
                                            DebugLog.log("sjdkadjaskdjsaldkajd", " isrefillll " + rawQuery.getInt(rawQuery.getColumnIndex("medi_isRefill")));
                                            reminder.refill = rawQuery.getInt(rawQuery.getColumnIndex("medi_isRefill"));
                                            // History is keyed by reminder id, time label and day.
                                            // This is the same triple insertHistoryDetail writes
                                            // as addreminder_id, medihistory_Time and
                                            // medihistory_inserTime. If several rows match, the
                                            // flags of the last row read win.
                                            Cursor historyCursor = writableDatabase.rawQuery("SELECT * FROM tbl_medihistory WHERE addreminder_id = " + timeCursor.getInt(timeCursor.getColumnIndex("addreminder_id")) + " AND medihistory_Time = ? AND medihistory_inserTime = ?", new String[]{String.valueOf(timeCursor.getString(timeCursor.getColumnIndex("time_value"))), isoDate});
                                            if (historyCursor.moveToFirst()) {
                                                do {
                                                    reminder.taken = historyCursor.getInt(historyCursor.getColumnIndex("medihistory_isTaken")) == 1;
                                                    reminder.noAction = historyCursor.getInt(historyCursor.getColumnIndex("medihistory_isNothing")) == 1;
                                                    reminder.skipped = historyCursor.getInt(historyCursor.getColumnIndex("medihistory_isSkip")) == 1;
                                                } while (historyCursor.moveToNext());
                                            } else {
                                                // No history for this dose on this day, so it is
                                                // reported as still pending: not taken, not skipped,
                                                // no action.
                                                reminder.taken = false;
                                                reminder.noAction = true;
                                                reminder.skipped = false;
                                            }
                                            historyCursor.close();
                                            arrayList.add(reminder);
                                            // Writes the same date that medi_TmpDate already holds
                                            // in this branch, so repeated calls for this date keep
                                            // taking this path.
                                            updateTmpDate(rawQuery.getInt(rawQuery.getColumnIndex("addreminder_id")), isoDate);
                                        }
                                    } while (timeCursor.moveToNext());
                                }
                                timeCursor.close();
                            } else {
                                Cursor medicineCursor;
                                if (rawQuery.getString(rawQuery.getColumnIndex("medi_end")).equals(rawQuery.getString(rawQuery.getColumnIndex("medi_start")))) {
                                    medicineCursor = writableDatabase.rawQuery("SELECT * FROM tbl_addreminder WHERE addreminder_id = " + rawQuery.getInt(rawQuery.getColumnIndex("addreminder_id")), null);
                                } else {
                                    // Multi-day entries are re-read only while medi_end is on or
                                    // after the requested date. Once the end date has passed, the
                                    // inner cursor is empty and nothing is listed.
                                    medicineCursor = writableDatabase.rawQuery("SELECT * FROM tbl_addreminder WHERE addreminder_id = " + rawQuery.getInt(rawQuery.getColumnIndex("addreminder_id")) + " AND medi_end >= ?", new String[]{isoDate});
                                }
                                if (medicineCursor.moveToFirst()) {
                                    do {
                                        // Next due date is the temp date shifted by the schedule interval
                                        Date nextDate = DateUtils.addDays(DateUtils.parseDate(medicineCursor.getString(medicineCursor.getColumnIndex("medi_TmpDate")), "yyyy-MM-dd"), rawQuery.getInt(rawQuery.getColumnIndex("medi_shedual")));
                                        // The shifted Date is formatted with the same pattern
                                        // convertDate takes as input, then reduced to yyyy-MM-dd
                                        // so it can be compared as a string with the requested
                                        // date. Locale.ENGLISH keeps day and month names in a form
                                        // convertDate can read back, whatever the device locale.
                                        String nextDateString = DateUtils.convertDate(new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.ENGLISH).format(nextDate), "EEE MMM dd HH:mm:ss zzz yyyy", "yyyy-MM-dd");
                                        DebugLog.log(logTag, "2 medi_TmpDate --> " + medicineCursor.getString(medicineCursor.getColumnIndex("medi_TmpDate")) + "  medi_shedual --> " + rawQuery.getInt(rawQuery.getColumnIndex("medi_shedual")) + " NextStrDate --> " + nextDateString);
                                        // The dose is listed from TmpDate + medi_shedual on, so a due
                                        // day on which no list was built does not drop the medicine.
                                        // Both are yyyy-MM-dd, so text order is date order. A
                                        // requested date before it yields nothing for this medicine.
                                        if (nextDateString.compareTo(isoDate) <= 0) {
                                            Cursor timeCursor = writableDatabase.rawQuery("SELECT * FROM tbl_time WHERE addreminder_id = " + medicineCursor.getInt(medicineCursor.getColumnIndex("addreminder_id")), null);
                                            if (timeCursor.moveToFirst()) {
                                                do {
                                                    if (medicineCursor.getInt(medicineCursor.getColumnIndex("medi_isRefill")) != 0 || medicineCursor.getInt(medicineCursor.getColumnIndex("medi_unit_instock")) != 0) {
                                                        DebugLog.log(logTag, "Dates not equal --> " + medicineCursor.getString(medicineCursor.getColumnIndex("medi_start")) + " --- " + medicineCursor.getString(medicineCursor.getColumnIndex("medi_end")));
                                                        medicineCursor.getInt(medicineCursor.getColumnIndex("medi_shedual"));
                                                        Reminder reminder = new Reminder();
                                                        reminder.reminderId = timeCursor.getInt(timeCursor.getColumnIndex("addreminder_id"));
                                                        reminder.name = medicineCursor.getString(medicineCursor.getColumnIndex("medi_name"));
                                                        reminder.time = timeCursor.getString(timeCursor.getColumnIndex("time_value"));
                                                        reminder.dose = medicineCursor.getInt(medicineCursor.getColumnIndex("medi_dose"));
                                                        reminder.instruction = medicineCursor.getString(medicineCursor.getColumnIndex("medi_instruction"));
                                                        reminder.setUnitsInStock(medicineCursor.getInt(medicineCursor.getColumnIndex("medi_unit_instock")));
                                                        reminder.remindMe = medicineCursor.getInt(medicineCursor.getColumnIndex("medi_remind_me"));
                                                        // Type, colour and shape come from the outer cursor.
                                                        // Both cursors sit on the same addreminder_id row,
                                                        // so the values agree with the inner one.
                                                        reminder.type = rawQuery.getString(rawQuery.getColumnIndex("medi_type"));
                                                        reminder.colorName = rawQuery.getString(rawQuery.getColumnIndex("medi_colorname"));
                                                        reminder.shapeName = rawQuery.getString(rawQuery.getColumnIndex("medi_shapename"));
                                                        reminder.refillPopupShown = medicineCursor.getString(medicineCursor.getColumnIndex("medi_isShowedRefillPopup"));
                                                        reminder.refill = medicineCursor.getInt(medicineCursor.getColumnIndex("medi_isRefill"));
                                                        DebugLog.log("sjdkadjaskdjsaldkajd", " 2 isrefillll " + medicineCursor.getInt(medicineCursor.getColumnIndex("medi_isRefill")));
                                                        Cursor historyCursor = writableDatabase.rawQuery("SELECT * FROM tbl_medihistory where addreminder_id = " + timeCursor.getInt(timeCursor.getColumnIndex("addreminder_id")) + " AND medihistory_Time = ? AND medihistory_inserTime = ?", new String[]{String.valueOf(timeCursor.getString(timeCursor.getColumnIndex("time_value"))), isoDate});
                                                        if (historyCursor.moveToFirst()) {
                                                            do {
                                                                reminder.taken = historyCursor.getInt(historyCursor.getColumnIndex("medihistory_isTaken")) == 1;
                                                                reminder.noAction = historyCursor.getInt(historyCursor.getColumnIndex("medihistory_isNothing")) == 1;
                                                                reminder.skipped = historyCursor.getInt(historyCursor.getColumnIndex("medihistory_isSkip")) == 1;
                                                            } while (historyCursor.moveToNext());
                                                        } else {
                                                            reminder.taken = false;
                                                            reminder.noAction = true;
                                                            reminder.skipped = false;
                                                        }
                                                        historyCursor.close();
                                                        arrayList.add(reminder);
                                                        // Moves medi_TmpDate to the requested date. For
                                                        // example, with medi_shedual = 3 and a stored
                                                        // TmpDate D, the dose is listed from D + 3 on. If the
                                                        // requested date is D + 3, after this write the
                                                        // next match is D + 6. Listing a date therefore
                                                        // changes stored data, and the order in which dates
                                                        // are requested affects what later calls return.
                                                        updateTmpDate(medicineCursor.getInt(medicineCursor.getColumnIndex("addreminder_id")), isoDate);
                                                    }
                                                } while (timeCursor.moveToNext());
                                            }
                                            timeCursor.close();
                                        }
                                    } while (medicineCursor.moveToNext());
                                }
                                medicineCursor.close();
                            }
                        } else if (isoDate.equals(rawQuery.getString(rawQuery.getColumnIndex("medi_TmpDate")))) {
                            // A multi-day entry whose TmpDate already equals the requested date.
                            // Its times are listed again for that date, within the end-date limit
                            // below.
                            Cursor medicineCursor;
                            if (rawQuery.getString(rawQuery.getColumnIndex("medi_end")).equals(rawQuery.getString(rawQuery.getColumnIndex("medi_start")))) {
                                medicineCursor = writableDatabase.rawQuery("SELECT * FROM tbl_addreminder WHERE addreminder_id = " + rawQuery.getInt(rawQuery.getColumnIndex("addreminder_id")), null);
                            } else {
                                medicineCursor = writableDatabase.rawQuery("SELECT * FROM tbl_addreminder WHERE addreminder_id = " + rawQuery.getInt(rawQuery.getColumnIndex("addreminder_id")) + " AND medi_end >= ?", new String[]{isoDate});
                            }
                            if (medicineCursor.moveToFirst()) {
                                do {
                                    Cursor timeCursor = writableDatabase.rawQuery("SELECT * FROM tbl_time WHERE addreminder_id = " + medicineCursor.getInt(medicineCursor.getColumnIndex("addreminder_id")), null);
                                    if (timeCursor.moveToFirst()) {
                                        do {
                                            if (medicineCursor.getInt(medicineCursor.getColumnIndex("medi_isRefill")) != 0 || medicineCursor.getInt(medicineCursor.getColumnIndex("medi_unit_instock")) != 0) {
                                                DebugLog.log(logTag, "Dates not equal --> " + medicineCursor.getString(medicineCursor.getColumnIndex("medi_start")) + " --- " + medicineCursor.getString(medicineCursor.getColumnIndex("medi_end")));
                                                medicineCursor.getInt(medicineCursor.getColumnIndex("medi_shedual"));
                                                Reminder reminder = new Reminder();
                                                reminder.reminderId = timeCursor.getInt(timeCursor.getColumnIndex("addreminder_id"));
                                                reminder.name = medicineCursor.getString(medicineCursor.getColumnIndex("medi_name"));
                                                reminder.time = timeCursor.getString(timeCursor.getColumnIndex("time_value"));
                                                reminder.dose = medicineCursor.getInt(medicineCursor.getColumnIndex("medi_dose"));
                                                reminder.instruction = medicineCursor.getString(medicineCursor.getColumnIndex("medi_instruction"));
                                                reminder.setUnitsInStock(medicineCursor.getInt(medicineCursor.getColumnIndex("medi_unit_instock")));
                                                reminder.remindMe = medicineCursor.getInt(medicineCursor.getColumnIndex("medi_remind_me"));
                                                reminder.type = rawQuery.getString(rawQuery.getColumnIndex("medi_type"));
                                                reminder.colorName = rawQuery.getString(rawQuery.getColumnIndex("medi_colorname"));
                                                reminder.shapeName = rawQuery.getString(rawQuery.getColumnIndex("medi_shapename"));
                                                reminder.refillPopupShown = medicineCursor.getString(medicineCursor.getColumnIndex("medi_isShowedRefillPopup"));
                                                reminder.refill = medicineCursor.getInt(medicineCursor.getColumnIndex("medi_isRefill"));
                                                DebugLog.log("sjdkadjaskdjsaldkajd", " 3 isrefillll " + medicineCursor.getInt(medicineCursor.getColumnIndex("medi_isRefill")));
                                                Cursor historyCursor = writableDatabase.rawQuery("SELECT * FROM tbl_medihistory where addreminder_id = " + timeCursor.getInt(timeCursor.getColumnIndex("addreminder_id")) + " AND medihistory_Time = ? AND medihistory_inserTime = ?", new String[]{String.valueOf(timeCursor.getString(timeCursor.getColumnIndex("time_value"))), isoDate});
                                                if (historyCursor.moveToFirst()) {
                                                    do {
                                                        reminder.taken = historyCursor.getInt(historyCursor.getColumnIndex("medihistory_isTaken")) == 1;
                                                        reminder.noAction = historyCursor.getInt(historyCursor.getColumnIndex("medihistory_isNothing")) == 1;
                                                        reminder.skipped = historyCursor.getInt(historyCursor.getColumnIndex("medihistory_isSkip")) == 1;
                                                    } while (historyCursor.moveToNext());
                                                } else {
                                                    reminder.taken = false;
                                                    reminder.noAction = true;
                                                    reminder.skipped = false;
                                                }
                                                historyCursor.close();
                                                arrayList.add(reminder);
                                                updateTmpDate(rawQuery.getInt(rawQuery.getColumnIndex("addreminder_id")), isoDate);
                                            }
                                        } while (timeCursor.moveToNext());
                                    }
                                    timeCursor.close();
                                } while (medicineCursor.moveToNext());
                            }
                            medicineCursor.close();
                        } else {
                            Cursor medicineCursor;
                            if (rawQuery.getString(rawQuery.getColumnIndex("medi_end")).equals(rawQuery.getString(rawQuery.getColumnIndex("medi_start")))) {
                                medicineCursor = writableDatabase.rawQuery("SELECT * FROM tbl_addreminder WHERE addreminder_id = " + rawQuery.getInt(rawQuery.getColumnIndex("addreminder_id")), null);
                            } else {
                                medicineCursor = writableDatabase.rawQuery("SELECT * FROM tbl_addreminder WHERE addreminder_id = " + rawQuery.getInt(rawQuery.getColumnIndex("addreminder_id")) + " AND medi_end >= ?", new String[]{isoDate});
                            }
                            if (medicineCursor.moveToFirst()) {
                                do {
                                    Date nextDate = DateUtils.addDays(DateUtils.parseDate(medicineCursor.getString(medicineCursor.getColumnIndex("medi_TmpDate")), "yyyy-MM-dd"), rawQuery.getInt(rawQuery.getColumnIndex("medi_shedual")));
                                    String nextDateString = DateUtils.convertDate(new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.ENGLISH).format(nextDate), "EEE MMM dd HH:mm:ss zzz yyyy", "yyyy-MM-dd");
                                    // Listed from the next due date on, as in the single-day branch.
                                    if (nextDateString.compareTo(isoDate) <= 0) {
                                        Cursor timeCursor = writableDatabase.rawQuery("SELECT * FROM tbl_time WHERE addreminder_id = " + medicineCursor.getInt(medicineCursor.getColumnIndex("addreminder_id")), null);
                                        if (timeCursor.moveToFirst()) {
                                            do {
                                                if (medicineCursor.getInt(medicineCursor.getColumnIndex("medi_isRefill")) != 0 || medicineCursor.getInt(medicineCursor.getColumnIndex("medi_unit_instock")) != 0) {
                                                    DebugLog.log(logTag, "Dates not equal --> " + medicineCursor.getString(medicineCursor.getColumnIndex("medi_start")) + " --- " + medicineCursor.getString(medicineCursor.getColumnIndex("medi_end")));
                                                    medicineCursor.getInt(medicineCursor.getColumnIndex("medi_shedual"));
                                                    Reminder reminder = new Reminder();
                                                    reminder.reminderId = timeCursor.getInt(timeCursor.getColumnIndex("addreminder_id"));
                                                    reminder.name = medicineCursor.getString(medicineCursor.getColumnIndex("medi_name"));
                                                    reminder.time = timeCursor.getString(timeCursor.getColumnIndex("time_value"));
                                                    reminder.dose = medicineCursor.getInt(medicineCursor.getColumnIndex("medi_dose"));
                                                    reminder.instruction = medicineCursor.getString(medicineCursor.getColumnIndex("medi_instruction"));
                                                    reminder.setUnitsInStock(medicineCursor.getInt(medicineCursor.getColumnIndex("medi_unit_instock")));
                                                    reminder.remindMe = medicineCursor.getInt(medicineCursor.getColumnIndex("medi_remind_me"));
                                                    reminder.type = rawQuery.getString(rawQuery.getColumnIndex("medi_type"));
                                                    reminder.colorName = rawQuery.getString(rawQuery.getColumnIndex("medi_colorname"));
                                                    reminder.shapeName = rawQuery.getString(rawQuery.getColumnIndex("medi_shapename"));
                                                    reminder.refillPopupShown = medicineCursor.getString(medicineCursor.getColumnIndex("medi_isShowedRefillPopup"));
                                                    reminder.refill = medicineCursor.getInt(medicineCursor.getColumnIndex("medi_isRefill"));
                                                    DebugLog.log("sjdkadjaskdjsaldkajd", " 4 isrefillll " + medicineCursor.getInt(medicineCursor.getColumnIndex("medi_isRefill")));
                                                    Cursor historyCursor = writableDatabase.rawQuery("SELECT * FROM tbl_medihistory where addreminder_id = " + timeCursor.getInt(timeCursor.getColumnIndex("addreminder_id")) + " AND medihistory_Time = ? AND medihistory_inserTime = ?", new String[]{String.valueOf(timeCursor.getString(timeCursor.getColumnIndex("time_value"))), isoDate});
                                                    if (historyCursor.moveToFirst()) {
                                                        do {
                                                            reminder.taken = historyCursor.getInt(historyCursor.getColumnIndex("medihistory_isTaken")) == 1;
                                                            reminder.noAction = historyCursor.getInt(historyCursor.getColumnIndex("medihistory_isNothing")) == 1;
                                                            reminder.skipped = historyCursor.getInt(historyCursor.getColumnIndex("medihistory_isSkip")) == 1;
                                                        } while (historyCursor.moveToNext());
                                                    } else {
                                                        reminder.taken = false;
                                                        reminder.noAction = true;
                                                        reminder.skipped = false;
                                                    }
                                                    historyCursor.close();
                                                    arrayList.add(reminder);
                                                    // Every stored time of a row due on this date is
                                                    // listed. The stamp still moves medi_TmpDate to the
                                                    // requested date, so later calls for that date take
                                                    // the TmpDate-equals-date path.
                                                    updateTmpDate(medicineCursor.getInt(medicineCursor.getColumnIndex("addreminder_id")), isoDate);
                                                }
                                            } while (timeCursor.moveToNext());
                                        }
                                        timeCursor.close();
                                    }
                                } while (medicineCursor.moveToNext());
                            }
                            medicineCursor.close();
                        }
                    } while (rawQuery.moveToNext());
                    // doses is assigned only when at least one medicine row was read. Otherwise it
                    // keeps whatever the Prescription constructor gives it, which is why the size
                    // log further down has its own catch.
                    prescription.doses = arrayList;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                rawQuery.close();
                writableDatabase.close();
            }
            // The label is set only when the requested date is today's date in yyyy-MM-dd form.
            // For other dates the name is left untouched.
            if (isoDate.equals(DateUtils.convertDate(DateUtils.getFullFormattedCurrentTime(), "EEE MMM dd HH:mm:ss zzz yyyy", "yyyy-MM-dd"))) {
                prescription.name = "Today";
            }
        } catch (Exception ex) {
        }
        // The date is set even if an exception above cut the scan short, so callers always get a
        // Prescription carrying the requested date.
        prescription.date = isoDate;
        try {
            DebugLog.log(logTag, "arrayList_MyPill size => " + prescription.doses.size());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return prescription;
    }

    /**
     * True when any active refill-tracked medicine has stock at or below its medi_remind_me
     * threshold. For example, stock 5 with threshold 5 gives true, and stock 6 does not.
     */
    public final boolean hasRefillReminder() {
        String sql = "SELECT * FROM tbl_addreminder WHERE medi_isRefill = 1 AND medi_isActive = 1 AND medi_isDelete = 0";
        SQLiteDatabase writableDatabase = getWritableDatabase();
        Cursor rawQuery = writableDatabase.rawQuery(sql, null);
        boolean needsRefill = false;
        try {
            if (rawQuery.moveToFirst()) {
                do {
                    Cursor lowStockCursor = writableDatabase.rawQuery("SELECT * FROM tbl_addreminder WHERE medi_unit_instock <= " + rawQuery.getInt(rawQuery.getColumnIndex("medi_remind_me")) + " AND medi_isRefill = 1 AND addreminder_id = " + rawQuery.getInt(rawQuery.getColumnIndex("addreminder_id")), null);
                    if (lowStockCursor.moveToFirst()) {
                        do {
                            if (lowStockCursor.getInt(lowStockCursor.getColumnIndex("addreminder_id")) > 0 && !needsRefill) {
                                needsRefill = true;
                            }
                        } while (lowStockCursor.moveToNext());
                    }
                    lowStockCursor.close();
                } while (rawQuery.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            rawQuery.close();
            writableDatabase.close();
        }
        DebugLog.log(logTag, "SendRefillMediReminder ---> " + needsRefill);
        return needsRefill;
    }

    /**
     * The query already requires medi_isRefill = 1, so the result is true exactly when the id has
     * such a row.
     */
    public final boolean isRefillMedicine(int reminderId) {
        String sql = "SELECT medi_unit_instock , medi_isRefill FROM tbl_addreminder WHERE addreminder_id = " + reminderId + " AND medi_isRefill = 1";
        SQLiteDatabase writableDatabase = getWritableDatabase();
        Cursor rawQuery = writableDatabase.rawQuery(sql, null);
        boolean refillTracked = false;
        try {
            try {
                if (rawQuery.moveToFirst()) {
                    do {
                        refillTracked = rawQuery.getInt(rawQuery.getColumnIndex("medi_isRefill")) == 1;
                    } while (rawQuery.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return refillTracked;
        } finally {
            rawQuery.close();
            writableDatabase.close();
        }
    }

    /**
     * Builds one Reminder per history row for the day. Name and details come from tbl_addreminder.
     * If that row is missing, those fields stay unset, while the flags and the time are still
     * filled.
     */
    public final Schedule getDailySummary(String isoDate) {
        Schedule schedule = new Schedule();
        ArrayList<Reminder> arrayList = new ArrayList<>();
        String sql = "SELECT * FROM tbl_medihistory WHERE medihistory_inserTime = ?";
        SQLiteDatabase writableDatabase = getWritableDatabase();
        Cursor rawQuery = writableDatabase.rawQuery(sql, new String[]{String.valueOf(isoDate)});
        int takenCount = 0;
        int missedCount = 0;
        try {
            if (rawQuery.moveToFirst()) {
                do {
                    Reminder reminder = new Reminder();
                    Cursor medicineCursor = writableDatabase.rawQuery("SELECT medi_name , medi_instruction , medi_dose , medi_type , medi_colorname , medi_shapename FROM tbl_addreminder WHERE addreminder_id = " + rawQuery.getInt(rawQuery.getColumnIndex("addreminder_id")), null);
                    if (medicineCursor.moveToFirst()) {
                        do {
                            reminder.name = medicineCursor.getString(medicineCursor.getColumnIndex("medi_name"));
                            reminder.instruction = medicineCursor.getString(medicineCursor.getColumnIndex("medi_instruction"));
                            reminder.dose = medicineCursor.getInt(medicineCursor.getColumnIndex("medi_dose"));
                            reminder.type = medicineCursor.getString(medicineCursor.getColumnIndex("medi_type"));
                            reminder.colorName = medicineCursor.getString(medicineCursor.getColumnIndex("medi_colorname"));
                            reminder.shapeName = medicineCursor.getString(medicineCursor.getColumnIndex("medi_shapename"));
                        } while (medicineCursor.moveToNext());
                    }
                    medicineCursor.close();
                    reminder.noAction = rawQuery.getInt(rawQuery.getColumnIndex("medihistory_isNothing")) != 0;
                    reminder.skipped = rawQuery.getInt(rawQuery.getColumnIndex("medihistory_isSkip")) != 0;
                    reminder.taken = rawQuery.getInt(rawQuery.getColumnIndex("medihistory_isTaken")) != 0;
                    reminder.time = rawQuery.getString(rawQuery.getColumnIndex("medihistory_Time"));
                    if (rawQuery.getInt(rawQuery.getColumnIndex("medihistory_isTaken")) == 1) {
                        takenCount++;
                    }
                    // A row flagged both skipped and no-action is counted once.
                    if (rawQuery.getInt(rawQuery.getColumnIndex("medihistory_isSkip")) == 1 || rawQuery.getInt(rawQuery.getColumnIndex("medihistory_isNothing")) == 1) {
                        missedCount++;
                    }
                    arrayList.add(reminder);
                } while (rawQuery.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            rawQuery.close();
            writableDatabase.close();
        }
        schedule.doses = arrayList;
        // hour carries the taken count and minute the skipped-or-no-action count. For example, 3
        // taken and 1 skipped gives hour 3, minute 1.
        schedule.hour = takenCount;
        schedule.minute = missedCount;
        return schedule;
    }

    public final ArrayList<Medicine> getAllActiveMedicines() {
        ArrayList<Medicine> arrayList = new ArrayList<>();
        SQLiteDatabase writableDatabase = getWritableDatabase();
        Cursor rawQuery = writableDatabase.rawQuery("SELECT * FROM tbl_addreminder WHERE medi_isActive = 1 AND medi_isDelete = 0", null);
        try {
            if (rawQuery.moveToFirst()) {
                do {
                    Medicine medicine = new Medicine();
                    medicine.name = rawQuery.getString(rawQuery.getColumnIndex("medi_name"));
                    medicine.schedule = rawQuery.getString(rawQuery.getColumnIndex("medi_shedual"));
                    medicine.endDate = rawQuery.getString(rawQuery.getColumnIndex("medi_end"));
                    medicine.startDate = rawQuery.getString(rawQuery.getColumnIndex("medi_start"));
                    medicine.colorName = rawQuery.getString(rawQuery.getColumnIndex("medi_colorname"));
                    medicine.dose = rawQuery.getInt(rawQuery.getColumnIndex("medi_dose"));
                    medicine.doseType = rawQuery.getString(rawQuery.getColumnIndex("medi_dose_type"));
                    medicine.startDate = rawQuery.getString(rawQuery.getColumnIndex("medi_start"));
                    medicine.id = rawQuery.getInt(rawQuery.getColumnIndex("addreminder_id"));
                    medicine.instruction = rawQuery.getString(rawQuery.getColumnIndex("medi_instruction"));
                    boolean activeFlag = true;
                    medicine.noAction = rawQuery.getInt(rawQuery.getColumnIndex("medi_is_nothing")) == 1;
                    medicine.refill = rawQuery.getInt(rawQuery.getColumnIndex("medi_isRefill")) == 1;
                    medicine.skipped = rawQuery.getInt(rawQuery.getColumnIndex("medi_is_skip")) == 1;
                    medicine.taken = rawQuery.getInt(rawQuery.getColumnIndex("medi_is_taken")) == 1;
                    medicine.time = rawQuery.getString(rawQuery.getColumnIndex("medi_time"));
                    medicine.type = rawQuery.getString(rawQuery.getColumnIndex("medi_type"));
                    medicine.shapeName = rawQuery.getString(rawQuery.getColumnIndex("medi_shapename"));
                    medicine.remindMe = rawQuery.getInt(rawQuery.getColumnIndex("medi_remind_me"));
                    medicine.unitsInStock = rawQuery.getInt(rawQuery.getColumnIndex("medi_unit_instock"));
                    // The query returns only medi_isActive = 1 rows, so active always ends up true
                    // here.
                    if (rawQuery.getInt(rawQuery.getColumnIndex("medi_isActive")) != 1) {
                        activeFlag = false;
                    }
                    medicine.active = activeFlag;
                    DebugLog.log("getAllActiveMeds", " stock--- " + rawQuery.getInt(rawQuery.getColumnIndex("medi_unit_instock")));
                    arrayList.add(medicine);
                } while (rawQuery.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            rawQuery.close();
            writableDatabase.close();
        }
        return arrayList;
    }

    /**
     * Only sets medi_isDelete. The row, its times and its history stay in place. Every listing
     * query here filters on medi_isDelete = 0.
     */
    public final boolean deleteMedicine(int reminderId) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("medi_isDelete", (Integer) 1);
        long updatedRows = writableDatabase.update("tbl_addreminder", contentValues, "addreminder_id = ? ", new String[]{String.valueOf(reminderId)});
        writableDatabase.close();
        if (updatedRows > 0) {
            DebugLog.log(logTag, "DeleteMedicine ");
            return true;
        }
        DebugLog.log(logTag, "not DeleteMedicine");
        return false;
    }

    public final int getProgress(String isoDate) {
        int i = 0;
        DebugLog.log(logTag, "getProgress dateStr --> " + isoDate);
        String sql = "SELECT * FROM tbl_medihistory WHERE medihistory_inserTime = ?";
        SQLiteDatabase writableDatabase = getWritableDatabase();
        Cursor rawQuery = writableDatabase.rawQuery(sql, new String[]{String.valueOf(isoDate)});
        int takenCount = 0;
        int missedCount = 0;
        try {
            if (rawQuery.moveToFirst()) {
                do {
                    if (rawQuery.getInt(rawQuery.getColumnIndex("medihistory_isTaken")) != 0) {
                        takenCount++;
                    }
                    // Skipped and no-action doses are counted together as missed.
                    if (rawQuery.getInt(rawQuery.getColumnIndex("medihistory_isSkip")) != 0 || rawQuery.getInt(rawQuery.getColumnIndex("medihistory_isNothing")) != 0) {
                        missedCount++;
                    }
                } while (rawQuery.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            rawQuery.close();
            writableDatabase.close();
        }
        DebugLog.log(logTag, "Progress Taken --> " + takenCount + " --- " + missedCount);
        try {
            if (DateUtils.convertDate(DateUtils.getFullFormattedCurrentTime(), "EEE MMM dd HH:mm:ss zzz yyyy", "yyyy-MM-dd").equals(isoDate)) {
                i = takenCount * 100;
            } else {
                // The integer division runs before Math.round, so the percentage is truncated. For
                // example, 2 taken and 1 missed gives 200 / 3 = 66. With no rows, takenCount + missedCount is 0,
                // the division throws, and the catch leaves the result at 0.
                i = Math.round((takenCount * 100) / (takenCount + missedCount));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        DebugLog.log(logTag, "Progress Value ---> " + i);
        return i;
    }

    /**
     * Lists medicines switched off by setMedicineActive or deactivateFinishedMedicines that are
     * not deleted. Their active field is always false.
     */
    public final ArrayList<Medicine> getInactiveMedicines() {
        ArrayList<Medicine> arrayList = new ArrayList<>();
        SQLiteDatabase writableDatabase = getWritableDatabase();
        Cursor rawQuery = writableDatabase.rawQuery("SELECT * FROM tbl_addreminder WHERE medi_isActive = 0 AND medi_isDelete = 0", null);
        try {
            if (rawQuery.moveToFirst()) {
                do {
                    Medicine medicine = new Medicine();
                    medicine.name = rawQuery.getString(rawQuery.getColumnIndex("medi_name"));
                    medicine.schedule = rawQuery.getString(rawQuery.getColumnIndex("medi_shedual"));
                    medicine.endDate = rawQuery.getString(rawQuery.getColumnIndex("medi_end"));
                    medicine.startDate = rawQuery.getString(rawQuery.getColumnIndex("medi_start"));
                    medicine.colorName = rawQuery.getString(rawQuery.getColumnIndex("medi_colorname"));
                    medicine.dose = rawQuery.getInt(rawQuery.getColumnIndex("medi_dose"));
                    medicine.doseType = rawQuery.getString(rawQuery.getColumnIndex("medi_dose_type"));
                    medicine.id = rawQuery.getInt(rawQuery.getColumnIndex("addreminder_id"));
                    medicine.instruction = rawQuery.getString(rawQuery.getColumnIndex("medi_instruction"));
                    boolean activeFlag = true;
                    medicine.noAction = rawQuery.getInt(rawQuery.getColumnIndex("medi_is_nothing")) == 1;
                    medicine.refill = rawQuery.getInt(rawQuery.getColumnIndex("medi_isRefill")) == 1;
                    medicine.skipped = rawQuery.getInt(rawQuery.getColumnIndex("medi_is_skip")) == 1;
                    medicine.taken = rawQuery.getInt(rawQuery.getColumnIndex("medi_is_taken")) == 1;
                    medicine.time = rawQuery.getString(rawQuery.getColumnIndex("medi_time"));
                    medicine.type = rawQuery.getString(rawQuery.getColumnIndex("medi_type"));
                    medicine.shapeName = rawQuery.getString(rawQuery.getColumnIndex("medi_shapename"));
                    medicine.remindMe = rawQuery.getInt(rawQuery.getColumnIndex("medi_remind_me"));
                    medicine.unitsInStock = rawQuery.getInt(rawQuery.getColumnIndex("medi_unit_instock"));
                    if (rawQuery.getInt(rawQuery.getColumnIndex("medi_isActive")) != 1) {
                        activeFlag = false;
                    }
                    medicine.active = activeFlag;
                    arrayList.add(medicine);
                } while (rawQuery.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            rawQuery.close();
            writableDatabase.close();
        }
        return arrayList;
    }

    /**
     * There is no ORDER BY, so the times come back in whatever order SQLite returns them.
     */
    public final ArrayList<Tag> getTimeValues(int reminderId) {
        ArrayList<Tag> arrayList = new ArrayList<>();
        String sql = "SELECT time_value FROM tbl_time WHERE addreminder_id = " + reminderId;
        SQLiteDatabase writableDatabase = getWritableDatabase();
        Cursor rawQuery = writableDatabase.rawQuery(sql, null);
        try {
            if (rawQuery.moveToFirst()) {
                do {
                    Tag tag = new Tag();
                    tag.value = rawQuery.getString(rawQuery.getColumnIndex("time_value"));
                    arrayList.add(tag);
                } while (rawQuery.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            rawQuery.close();
            writableDatabase.close();
        }
        return arrayList;
    }

    /**
     * Single-day refill medicines are always listed. Multi-day ones only when the given date lies
     * between start and end, both ends included.
     */
    public final ArrayList<RefillItem> getRefillMedicines(String isoDate) {
        ArrayList<RefillItem> arrayList = new ArrayList<>();
        SQLiteDatabase writableDatabase = getWritableDatabase();
        Cursor rawQuery = writableDatabase.rawQuery("SELECT * FROM tbl_addreminder WHERE medi_isRefill = 1 AND medi_isActive = 1 AND medi_isDelete = 0", null);
        try {
            try {
                if (rawQuery.moveToFirst()) {
                    do {
                        RefillItem refillItem = new RefillItem();
                        if (rawQuery.getString(rawQuery.getColumnIndex("medi_start")).equals(rawQuery.getString(rawQuery.getColumnIndex("medi_end")))) {
                            DebugLog.log(logTag, "getRefillMedi start and end dates are equal--> ");
                            refillItem.reminderId = rawQuery.getInt(rawQuery.getColumnIndex("addreminder_id"));
                            refillItem.name = rawQuery.getString(rawQuery.getColumnIndex("medi_name"));
                            refillItem.unitsInStock = rawQuery.getInt(rawQuery.getColumnIndex("medi_unit_instock"));
                            refillItem.remindMe = rawQuery.getInt(rawQuery.getColumnIndex("medi_remind_me"));
                            refillItem.type = rawQuery.getString(rawQuery.getColumnIndex("medi_type"));
                            refillItem.colorName = rawQuery.getString(rawQuery.getColumnIndex("medi_colorname"));
                            refillItem.shapeName = rawQuery.getString(rawQuery.getColumnIndex("medi_shapename"));
                            arrayList.add(refillItem);
                        } else {
                            DebugLog.log(logTag, "getRefillMedi start and end dates are equal--> ");
                            Cursor medicineCursor = writableDatabase.rawQuery("SELECT * FROM tbl_addreminder WHERE addreminder_id = " + rawQuery.getInt(rawQuery.getColumnIndex("addreminder_id")) + " AND medi_start <= ? AND medi_end >= ?", new String[]{String.valueOf(isoDate), String.valueOf(isoDate)});
                            if (medicineCursor.moveToFirst()) {
                                do {
                                    refillItem.reminderId = medicineCursor.getInt(medicineCursor.getColumnIndex("addreminder_id"));
                                    refillItem.name = medicineCursor.getString(medicineCursor.getColumnIndex("medi_name"));
                                    refillItem.unitsInStock = medicineCursor.getInt(medicineCursor.getColumnIndex("medi_unit_instock"));
                                    refillItem.remindMe = medicineCursor.getInt(medicineCursor.getColumnIndex("medi_remind_me"));
                                    refillItem.type = rawQuery.getString(rawQuery.getColumnIndex("medi_type"));
                                    refillItem.colorName = rawQuery.getString(rawQuery.getColumnIndex("medi_colorname"));
                                    refillItem.shapeName = rawQuery.getString(rawQuery.getColumnIndex("medi_shapename"));
                                    arrayList.add(refillItem);
                                } while (medicineCursor.moveToNext());
                            }
                            medicineCursor.close();
                        }
                    } while (rawQuery.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return arrayList;
        } finally {
            rawQuery.close();
            writableDatabase.close();
        }
    }

    /**
     * Checks multi-day active medicines against today's date. An entry is switched off once its
     * end date has passed. It is also switched off when its stock is 0 and refill tracking is off.
     * Always returns false.
     */
    public final boolean deactivateFinishedMedicines() {
        String todayIso = DateUtils.convertDate(DateUtils.getFullFormattedCurrentTime(), "EEE MMM dd HH:mm:ss zzz yyyy", "yyyy-MM-dd");
        SQLiteDatabase writableDatabase = getWritableDatabase();
        Cursor rawQuery = writableDatabase.rawQuery("SELECT * FROM tbl_addreminder WHERE medi_isActive = 1 AND medi_isDelete = 0", null);
        try {
            try {
                if (rawQuery.moveToFirst()) {
                    do {
                        String startIso = rawQuery.getString(rawQuery.getColumnIndex("medi_start"));
                        String endIso = rawQuery.getString(rawQuery.getColumnIndex("medi_end"));
                        // Single-day entries are never switched off here.
                        if (!startIso.equals(endIso)) {
                            Date todayParsed = DateUtils.parseDate(todayIso, "yyyy-MM-dd");
                            Date endParsed = DateUtils.parseDate(endIso, "yyyy-MM-dd");
                            // after() is strict, so an entry stays active through its end date and
                            // is switched off from the following day.
                            if (todayParsed.after(endParsed)) {
                                updateActiveFlag(rawQuery.getInt(rawQuery.getColumnIndex("addreminder_id")), false);
                            } else if (rawQuery.getInt(rawQuery.getColumnIndex("medi_unit_instock")) == 0) {
                                if (rawQuery.getInt(rawQuery.getColumnIndex("medi_isRefill")) == 1) {
                                    // A refill-tracked medicine with no units left stays active,
                                    // so it can still be listed and trigger refill reminders.
                                    updateActiveFlag(rawQuery.getInt(rawQuery.getColumnIndex("addreminder_id")), true);
                                } else {
                                    updateActiveFlag(rawQuery.getInt(rawQuery.getColumnIndex("addreminder_id")), false);
                                }
                            }
                        }
                    } while (rawQuery.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        } finally {
            rawQuery.close();
            writableDatabase.close();
        }
    }
}
