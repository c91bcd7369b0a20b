package dbupgrade;

import android.database.sqlite.SQLiteDatabase;

/**
 * Brings a database written by an older schema version up to the current one; called from
 * SQLiteOpenHelper.onUpgrade inside its transaction.
 */
public interface DbUpgradeStrategy {
    void upgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
