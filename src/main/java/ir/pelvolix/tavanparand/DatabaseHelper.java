/*
 * Keeps a local SQLite list of favourite ids as strings in tbl_fav_shop, one row per insert. The
 * constructor opens a writable database once, and every method uses that shared handle. onUpgrade
 * drops and recreates the table, so stored favourites are lost on a version change.
 */
package ir.pelvolix.tavanparand;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String Database_name = "mashhad_style.db";
    public static final String Tbl_name = "tbl_fav_shop";
    public static final String keyid = "ID";
    public static final String keyid2 = "ID2";
    SQLiteDatabase sqLiteDatabase;



    public DatabaseHelper(Context context) {
        super(context, Database_name, null, 1);
        // Opening the database here runs onCreate on first use, so the table exists before any
        // method is called.
        sqLiteDatabase = this.getWritableDatabase();
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table tbl_fav_shop (ID INTEGER PRIMARY KEY AUTOINCREMENT , ID2 VARCHAR )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS tbl_fav_shop");
        onCreate(db);
    }


    public boolean insert_to_fav(String id2) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(keyid2, id2);
        // ID2 has no unique constraint, so inserting the same id twice adds a second row. The
        // method returns false only when insert reports -1.
        long result = sqLiteDatabase.insert(Tbl_name, null, contentValues);
        return (result != -1);

    }


    public Cursor is_fav(String idd) {
        // SQLite column names are case-insensitive, so id2 matches ID2. The caller reads the row
        // count and must close the cursor.
        Cursor res = sqLiteDatabase.rawQuery("select * from tbl_fav_shop where id2 = ?", new String[]{idd});
        return res;


    }

    public Cursor delete_fav(String id) {
        // A rawQuery statement runs only when its cursor is first read, so it is read here. The
        // caller must close the returned cursor, which is empty after the DELETE.
        Cursor res = sqLiteDatabase.rawQuery("DELETE FROM tbl_fav_shop where id2 = ?", new String[]{id});
        res.getCount();
        return res;


    }

    public Cursor read_fav() {
        // With no ORDER BY, rows come back in no guaranteed order.
        Cursor res = sqLiteDatabase.rawQuery("select * from tbl_fav_shop", null);
        return res;


    }





}
