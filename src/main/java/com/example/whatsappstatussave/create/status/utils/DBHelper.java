/*
 * Keeps a local SQLite record of which status files have been saved and which have been uploaded,
 * with each row keyed by the original name. imagelist pairs an original name with the path of its
 * saved copy, and uploadlist pairs it with an upload id. The query methods only report whether a
 * matching row exists. Each insert or delete opens a writable handle and closes it when done.
 */
package com.example.whatsappstatussave.create.status.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "SaveItem";
    /**
     * onCreate runs only when no database with this name exists yet; raising this number makes the
     * helper call onUpgrade instead.
     */
    private static final int DB_VERSION = 1;
    public static final String TABLE_IMAGE_INFO = "imagelist";
    public static final String TABLE_IMAGE_UPLOAD = "uploadlist";
    public static final String KEY_ID = "_id";
    public static final String KEY_WA_NAME = "waname";
    public static final String KEY_SAVED_NAME = "savedname";
    public static final String KEY_SAVED_UPLOADID = "uploadid";
    /**
     * Neither table has a unique constraint, so inserting the same name twice stores two rows, and
     * the existence checks still return true.
     */
    private final String TABLE_QUERY = "CREATE TABLE imagelist(_id INTEGER PRIMARY KEY AUTOINCREMENT,waname TEXT ,savedname TEXT )";
    private final String TABLE_QUERY_UPLOADED = "CREATE TABLE uploadlist(_id INTEGER PRIMARY KEY AUTOINCREMENT,waname TEXT ,uploadid TEXT )";
    SQLiteDatabase db;

    public DBHelper(Context context) {

        super(context, DB_NAME, null, DB_VERSION);
        // Opening the database here runs onCreate at construction on a fresh install, so both
        // tables exist before any other method runs.
        db = this.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_QUERY);
        db.execSQL(TABLE_QUERY_UPLOADED);

    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Adds one row per saved copy; removeSavedStatus removes rows by original name and
     * removeSavedCopy removes them by saved path.
     */
    public void insertdata(String waname, String savedname) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_WA_NAME, waname);
        contentValues.put(KEY_SAVED_NAME, savedname);
        db.insert(TABLE_IMAGE_INFO, null, contentValues);
        db.close();
    }

    public boolean getsavesData(String wa_name) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The name is a bound parameter, so quotes in it need no escaping. moveToFirst is true
        // when at least one row matches, and any exception is printed and reported as false.
        try (Cursor cursor = db.rawQuery("SELECT * FROM imagelist WHERE waname =?", new String[]{wa_name})) {
            if(cursor.moveToFirst()){
                return true;
            }
            else return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * The same check as getsavesData, but matched on the saved copy's path instead of the original
     * name.
     */
    public boolean getsavesDatabysavedlist(String saved_path) {
        SQLiteDatabase db = this.getReadableDatabase();
        try (Cursor cursor = db.rawQuery("SELECT * FROM imagelist WHERE savedname =?", new String[]{saved_path})) {
            if(cursor.moveToFirst()){
                return true;
            }
            else return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void removeSavedStatus(String nameToBeDeleted) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes every row with this original name, so all saved copies made from it lose their
        // records, not just one.
        db.delete(TABLE_IMAGE_INFO, KEY_WA_NAME + "=?", new String[]{nameToBeDeleted});
        db.close();
    }

    public void removeSavedCopy(String nameToBeDeleted) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes by saved path only, so other copies saved from the same original keep their
        // rows.
        db.delete(TABLE_IMAGE_INFO, KEY_SAVED_NAME + "=?", new String[]{nameToBeDeleted});
        db.close();
    }

    public void insertuploaddata(String waname, String uploadid) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_WA_NAME, waname);
        contentValues.put(KEY_SAVED_UPLOADID, uploadid);
        db.insert(TABLE_IMAGE_UPLOAD, null, contentValues);
        db.close();
    }

    /**
     * Returns true as soon as any upload row exists for the name, whatever its upload id.
     */
    public boolean getsavesUploadData(String wa_name) {
        SQLiteDatabase db = this.getReadableDatabase();
        try (Cursor cursor = db.rawQuery("SELECT * FROM uploadlist WHERE waname =?", new String[]{wa_name})) {
            if(cursor.moveToFirst()){
                return true;
            }
            else return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


}
