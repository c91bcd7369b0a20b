/*
 * Owns the SQLite database that holds purchased transactions in a single table. Its column names
 * are public constants that TransactionStore uses to read and write rows. Callers reach it through
 * getInstance, so the process shares one helper. Fresh installs get the current schema from
 * onCreate, and existing databases at an older version are passed to the upgrade strategy.
 */
package app.transactions;

import dbupgrade.DbUpgradeStrategy;
import dbupgrade.DefaultDbUpgradeStrategy;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TransactionDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "transactions.db";
    /**
     * Raising this runs onUpgrade on existing databases, while onCreate builds only the current
     * schema for new installs.
     */
    private static final int DATABASE_VERSION = 5;

    public static final String TRANSACTION_TABLE = "transactions";
    public static final String TRANSACTION_STORE_TRANSACTION_ID = "storeTransactionId";
    public static final String TRANSACTION_STORE_TYPE = "storeType";
    public static final String TRANSACTION_DATE = "date";
    public static final String TRANSACTION_CONSUMPTIONS = "consumptions";
    public static final String TRANSACTION_PRODUCT_ID = "productId";
    public static final String TRANSACTION_PRODUCT_TYPE = "type";
    public static final String TRANSACTION_STORE_PRODUCT_ID = "storeProductId";
    public static final String TRANSACTION_DURATION_IN_DAYS = "durationInDays";
    public static final String TRANSACTION_NUMBER_OF_ISSUES = "numberOfIssues";
    public static final String TRANSACTION_PUBLICATIONS = "publications";
    public static final String TRANSACTION_BACKWARD_DURATION_IN_DAYS = "backwardDurationInDays";
    public static final String TRANSACTION_TRANSACTION_ID = "transactionId";
    public static final String TRANSACTION_TYPE = "transactionType";

    private static TransactionDbHelper instance;
    private DbUpgradeStrategy upgrader;

    private TransactionDbHelper(Context context) {
        super(context,DATABASE_NAME,null,DATABASE_VERSION);
        upgrader = new DefaultDbUpgradeStrategy(this);
    }

    public static synchronized TransactionDbHelper getInstance(Context context) {
        if (instance == null) {
            // The application context stops the shared helper from holding an activity.
            // Synchronization stops concurrent first callers from creating two instances.
            instance = new TransactionDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite primary key on store transaction id and store type is what lets an insert
        // with the replace conflict rule overwrite a row. When an insert omits them, consumptions
        // default to '{}' and the day and issue counts default to 0.
        db.execSQL(
                "CREATE TABLE " + TRANSACTION_TABLE + " " +
                        "( " +
                        TRANSACTION_STORE_TRANSACTION_ID + " STRING NOT NULL, " +
                        TRANSACTION_STORE_TYPE + " STRING NOT NULL, " +
                        TRANSACTION_TRANSACTION_ID + " STRING, " +
                        TRANSACTION_TYPE + " STRING, " +
                        TRANSACTION_DATE + " STRING NOT NULL, " +
                        TRANSACTION_CONSUMPTIONS + " STRING NOT NULL default '{}', " +
                        TRANSACTION_DURATION_IN_DAYS + " INT default 0, " +
                        TRANSACTION_NUMBER_OF_ISSUES + " INT default 0, " +
                        TRANSACTION_PUBLICATIONS + " STRING NOT NULL, " +
                        TRANSACTION_BACKWARD_DURATION_IN_DAYS + " INT default 0, " +
                        TRANSACTION_PRODUCT_ID + " INT, " +
                        TRANSACTION_PRODUCT_TYPE + " STRING NOT NULL, " +
                        TRANSACTION_STORE_PRODUCT_ID + " STRING NOT NULL, " +
                        "PRIMARY KEY (" + TRANSACTION_STORE_TRANSACTION_ID + ", " + TRANSACTION_STORE_TYPE + ") " +
                        " " +
                        "); "
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each version step is left to the strategy, which was given this helper at construction.
        upgrader.upgrade(db,oldVersion,newVersion);
    }
}
