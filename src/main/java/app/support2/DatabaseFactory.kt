/*
 * Builds Room databases that drop and recreate their tables when no migration path exists.
 * Creation and destructive migration are logged through the content catalog's logger, and one
 * callback object is shared by every database built here.
 */
package app.support2

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import content.ContentCatalog

object DatabaseFactory {

    private val databaseCallback = object : RoomDatabase.Callback() {
        override fun onCreate(db: SupportSQLiteDatabase) {
            super.onCreate(db)
            ContentCatalog.Companion.getInstance().getLogger().log("onCreate")
        }

        override fun onDestructiveMigration(db: SupportSQLiteDatabase) {
            super.onDestructiveMigration(db)
            ContentCatalog.Companion.getInstance().getLogger().log("onDestructiveMigration")
        }
    }

    fun <T : RoomDatabase> createDatabase(context: Context, databaseName: String, database: Class<T>) : RoomDatabase {
        // The builder gets the application context rather than the passed context, and
        // fallbackToDestructiveMigration discards all stored data on a schema version change that
        // has no migration.
        return Room.databaseBuilder(context.applicationContext, database, databaseName)
                   .fallbackToDestructiveMigration()
                   .addCallback(databaseCallback)
                   .build()
    }
}
