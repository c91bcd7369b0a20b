package dbupgrade;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Rebuilds the schema from the helper's onCreate and keeps the stored rows: each old table is
 * renamed aside, the current tables are created, the columns that both versions share are copied
 * over and the old tables are dropped. Columns new in this version get their defaults.
 */
public class DefaultDbUpgradeStrategy implements DbUpgradeStrategy {

    private static final String OLD_SUFFIX = "_old";

    private final SQLiteOpenHelper helper;

    public DefaultDbUpgradeStrategy(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    @Override
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion >= newVersion) {
            return;
        }

        List<String> oldTables = listTables(db);
        dropIndexesAndTriggers(db, oldTables);
        for (String table : oldTables) {
            db.execSQL("ALTER TABLE " + quote(table) + " RENAME TO " + quote(table + OLD_SUFFIX));
        }

        helper.onCreate(db);

        Set<String> newTables = new LinkedHashSet<>(listTables(db));
        for (String table : oldTables) {
            String oldTable = table + OLD_SUFFIX;
            if (newTables.contains(table)) {
                List<String> shared = new ArrayList<>(columnsOf(db, oldTable));
                shared.retainAll(columnsOf(db, table));
                if (!shared.isEmpty()) {
                    String columns = joinQuoted(shared);
                    db.execSQL("INSERT OR REPLACE INTO " + quote(table) + " (" + columns + ") SELECT " + columns + " FROM " + quote(oldTable));
                }
            }
            db.execSQL("DROP TABLE IF EXISTS " + quote(oldTable));
        }
    }

    /** The app's own tables, without SQLite's and Android's bookkeeping tables. */
    private static List<String> listTables(SQLiteDatabase db) {
        List<String> tables = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ?", new String[]{"table"});
        try {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                if (!name.startsWith("sqlite_") && !name.equals("android_metadata")) {
                    tables.add(name);
                }
            }
        } finally {
            cursor.close();
        }
        return tables;
    }

    /** Drops the indexes and triggers of the given tables; onCreate recreates the current ones. */
    private static void dropIndexesAndTriggers(SQLiteDatabase db, List<String> tables) {
        List<String[]> objects = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT type, name, tbl_name FROM sqlite_master WHERE type IN ('index', 'trigger') AND sql IS NOT NULL", null);
        try {
            while (cursor.moveToNext()) {
                if (tables.contains(cursor.getString(2))) {
                    objects.add(new String[]{cursor.getString(0), cursor.getString(1)});
                }
            }
        } finally {
            cursor.close();
        }
        for (String[] object : objects) {
            String kind = "index".equals(object[0]) ? "INDEX" : "TRIGGER";
            db.execSQL("DROP " + kind + " IF EXISTS " + quote(object[1]));
        }
    }

    private static List<String> columnsOf(SQLiteDatabase db, String table) {
        List<String> columns = new ArrayList<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(table) + ")", null);
        try {
            int nameIndex = cursor.getColumnIndexOrThrow("name");
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(nameIndex));
            }
        } finally {
            cursor.close();
        }
        return columns;
    }

    private static String joinQuoted(List<String> names) {
        StringBuilder builder = new StringBuilder();
        for (String name : names) {
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(quote(name));
        }
        return builder.toString();
    }

    /** Identifiers come from the schema itself; quoting keeps odd names intact. */
    private static String quote(String identifier) {
        return '"' + identifier.replace("\"", "\"\"") + '"';
    }
}
