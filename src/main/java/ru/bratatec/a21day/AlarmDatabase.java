/*
 * Wraps one SQLite table of goal records behind simple insert, update, delete and query calls.
 * open() must run first: it builds the nested DatabaseOpenHelper, which creates the table on first
 * use, and keeps the writable database in a field that every other method uses. The two update
 * methods split the columns between them: updateRecord rewrites the goal's settings, and
 * updateProgress rewrites the day count, date, time, stat, progress and last comment. close()
 * releases the helper, and with it the connection.
 */
package ru.bratatec.a21day;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AlarmDatabase {

    /**
     * Both fields stay null until open() is called, and every query method dereferences database,
     * so calling one earlier throws NullPointerException.
     */
    public DatabaseOpenHelper openHelper;
    public SQLiteDatabase database;
    public final Context context;

    // конструктор класса
    public AlarmDatabase(Context context) {
        this.context = context;
    }

    // открываем подключение
    public void open() {
        // Version 2 is passed here, so a database file created with a lower version goes through
        // onUpgrade, which drops every row.
        openHelper = new DatabaseOpenHelper(context, "db21day_name", null, 2);
        database = openHelper.getWritableDatabase();
    }
    // закрываем подключение
    public void close() {
        if (openHelper != null) openHelper.close();
    }

    // метод - удаление записи
    public void deleteRecord(long rowID){
        // rowID is a long, so the concatenated clause holds only a number; an id that is not
        // present deletes nothing.
        database.delete("db21day_table", "_id = " + rowID, null);
    }

    // получаем все данные
    public Cursor getAllRecords() {
        // Null columns, selection and ordering return every column of every row in no guaranteed
        // order; the caller owns the cursor and must close it.
        return database.query("db21day_table", null, null, null, null, null, null);
    }

    // получаем запись
    public Cursor getRecord(long rowID) {
        String where = "_id = ?";
        String[] whereArgs = { String.valueOf(rowID)};

        // The id is bound through the ? placeholder, and because _id is the primary key the cursor
        // holds zero or one row.
        Cursor cursor = database.query("db21day_table", null, where, whereArgs, null,
                null, null);
        return cursor;
    }


    // добавляем запись в БД
    public void insertRecord(String name, String comment, int day, int dayConstant,
                                    int mHour, int mMinute, String dateConstant,long alarmInfo,
                                    String currentDate, String timeConstant, String currentTime, String stat,
                                    String progress) {
        // Thirteen columns are filled here. SQLite assigns _id because it is an integer primary
        // key, and cal, lastCom, vibro, sound, other and other2 start as null.
        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("comment", comment);
        cv.put("day", day);
        cv.put("dayConstant", dayConstant);
        cv.put("mHour", mHour);
        cv.put("mMinute", mMinute);
        cv.put("dateConstant", dateConstant);
        cv.put("alarmInfo", alarmInfo);
        cv.put("date", currentDate);
        cv.put("timeConstant", timeConstant); //constant time for alarm
        cv.put("time", currentTime); //current time
        cv.put("stat", stat); //stat progress
        cv.put("progress", progress);
        // Every column is declared text, so SQLite's TEXT affinity stores the int and long values
        // put here in their text form.
        database.insert("db21day_table", null, cv);
    }

    // обновляем запись
    public void updateRecord(long rowID, String name,String comment, int day, int dayConstant,
                                    int mHour, int mMinute, int alarmInfo, String stat,
                                    String dateConstant) {
     // Only the goal's settings are rewritten; date, time, progress and lastCom keep their stored
     // values.
     String where = "_id = ?";
     String[] whereArgs = {String.valueOf(rowID)};
     ContentValues cv = new ContentValues();
     cv.put("name", name);
     cv.put("day", day);
     cv.put("comment", comment);
     cv.put("dayConstant", dayConstant);
     cv.put("mHour",mHour);
     cv.put("mMinute", mMinute);
     cv.put("alarmInfo",alarmInfo);
     cv.put("stat",stat);
     cv.put("dateConstant", dateConstant);
     database.update("db21day_table", cv, where, whereArgs);
    }

    // обновляем прогресс записи
    public void updateProgress(long rowID, int day, String date, String time, String stat, String progress, String lastCom) {
        String where = "_id = ?";
        String[] whereArgs = {String.valueOf(rowID)};
        ContentValues cv = new ContentValues();
        cv.put("day", day);
        cv.put("date",date);
        cv.put("time", time);
        cv.put("stat",stat);
        cv.put("progress",progress);
        cv.put("lastCom",lastCom);
        database.update("db21day_table", cv, where, whereArgs);
    }

    /**
     * Creates the table on the first open and rebuilds it whenever the version passed to the
     * constructor is higher than the stored one.
     */
    public class DatabaseOpenHelper extends SQLiteOpenHelper {
        public DatabaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                                  int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            String query = "create table db21day_table("
                    + "_id integer primary key,"
                    + "name text,"
                    + "comment text,"
                    + "day text,"
                    + "dayConstant text,"
                    + "mHour text,"
                    + "mMinute text,"
                    + "cal text,"
                    + "dateConstant text,"
                    + "date text,"
                    + "progress text,"
                    + "alarmInfo text,"
                    + "timeConstant text,"
                    + "time text,"
                    + "stat text,"
                    + "lastCom text,"
                    + "vibro text,"
                    + "sound text,"
                    + "other text,"
                    + "other2 text)";
            db.execSQL(query);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Dropping before recreating means an upgrade discards every stored goal instead of
            // migrating it.
            db.execSQL("drop table if exists db21day_table");
            onCreate(db);
        }
    }
}
