package moe.telnefen.bulumanga.db.bean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public abstract class DaoMaster$OpenHelper extends SQLiteOpenHelper {
    public DaoMaster$OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        // SQLiteOpenHelper calls onCreate for a new file, and the subclass's onUpgrade when the
        // stored version is below 6.
        super(context, name, factory, 6);
    }

    @Override public void onCreate(SQLiteDatabase db) {
        Log.i("greenDAO", "Creating tables for schema version " + 6);
        // Passing false makes creation fail if any table already exists.
        DaoMaster.createAllTables(db, false);
    }
}
