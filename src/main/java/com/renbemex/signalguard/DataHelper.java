package com.renbemex.signalguard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/** The recorded events and signal samples. */
public class DataHelper extends SQLiteOpenHelper {
   public DataHelper(  Context context) {
      super(context, "signalguard.db", null, 1);
   }

   public void onCreate(  SQLiteDatabase db) {
      db.execSQL("CREATE TABLE events (time INTEGER, type INTEGER, text TEXT)");
      db.execSQL("CREATE TABLE samples (time INTEGER, netclass INTEGER, dbm INTEGER, cid INTEGER, lac INTEGER)");
   }

   public void onUpgrade(  SQLiteDatabase db, int oldVersion, int newVersion) {
   }

   // a record's time as the list rows show it
   static final String TIME = "datetime(time / 1000, 'unixepoch', 'localtime') || '  ' || ";

   void addEvent(  int type, String text) {
      ContentValues values = new ContentValues();
      values.put("time", System.currentTimeMillis());
      values.put("type", type);
      values.put("text", text);
      getWritableDatabase().insert("events", null, values);
   }

   void addSample(  int netClass, int dbm, int cid, int lac) {
      ContentValues values = new ContentValues();
      values.put("time", System.currentTimeMillis());
      values.put("netclass", netClass);
      values.put("dbm", dbm);
      values.put("cid", cid);
      values.put("lac", lac);
      getWritableDatabase().insert("samples", null, values);
   }

   /** The first column of each row that the query answers. */
   List<String> rows(  String sql, String... args) {
      List<String> list = new ArrayList<>();
      Cursor c = getReadableDatabase().rawQuery(sql, args);
      while(c.moveToNext()) {
         list.add(c.getString(0));
      }
      c.close();
      return list;
   }

   /** The events, newest first, each as its time and text. */
   List<String> events() {
      return rows("SELECT " + TIME + "text FROM events ORDER BY time DESC, rowid DESC");
   }

   /** How many events there are of the type, or of all types where type is 0. */
   int countEvents(  int type) {
      Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM events WHERE ? = '0' OR type = ?",
            new String[]{String.valueOf(type), String.valueOf(type)});
      c.moveToFirst();
      int count = c.getInt(0);
      c.close();
      return count;
   }

   void clearEvents() {
      getWritableDatabase().delete("events", null, null);
   }

   /** Count, lowest, average and highest dBm of the class's samples. */
   int[] figures(  int netClass) {
      Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*), MIN(dbm), AVG(dbm), MAX(dbm) FROM samples WHERE netclass = ?",
            new String[]{String.valueOf(netClass)});
      c.moveToFirst();
      int[] figures = {c.getInt(0), c.getInt(1), (int)Math.round(c.getDouble(2)), c.getInt(3)};
      c.close();
      return figures;
   }

   /** The class's latest samples, newest first. */
   List<String> latestSamples(  int netClass, int limit) {
      return rows("SELECT " + TIME + "dbm || ' dBm' FROM samples WHERE netclass = ? ORDER BY time DESC, rowid DESC LIMIT ?",
            String.valueOf(netClass), String.valueOf(limit));
   }

   /** Each cell that samples were recorded in, with the time and dBm of its last sample. */
   public String[] cellTrail() {
      return rows("SELECT " + TIME + "cid || '/' || lac || '  ' || dbm || ' dBm' FROM samples WHERE time IN "
            + "(SELECT MAX(time) FROM samples GROUP BY cid, lac) ORDER BY time DESC").toArray(new String[0]);
   }
}
