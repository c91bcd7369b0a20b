/*
 * Fixed answers for two database calls: isInTransaction reports false and execSql throws
 * UnsupportedOperationException, ignoring all arguments.
 */
package db.stub

import androidx.sqlite.db.SupportSQLiteDatabase

object DatabaseStubs {

    @JvmStatic
    fun isInTransaction(database: SupportSQLiteDatabase?): Boolean = false

    @JvmStatic
    fun execSql(database: SupportSQLiteDatabase?, sql: String, bindArgs: Array<Any?>?): Unit = throw UnsupportedOperationException()
}
