/*
 * Stores purchased transactions as flat table rows and rebuilds them as PurchasedTransaction JSON.
 * toValues flattens the nested product, validOn and storeProducts objects into columns, and
 * readTransaction rebuilds the same nesting from a cursor row. Reads, writes and deletes are
 * synchronized on the single instance, and each one opens a database from the shared helper and
 * closes it in a finally block. Rows whose transaction has no reason take their type label from
 * the value set through setSource, so it must be set before addAll.
 */
package app.transactions;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralsavia.paperlitcore.domain.PurchasedTransaction;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.telemetry.StringUtils;

public class TransactionStore {

    private TransactionDbHelper dbHelper;

    private static TransactionStore instance;

    private String source;

    /**
     * If getting the helper throws, the stack trace is printed and dbHelper stays null.
     */
    private TransactionStore(Context context){
        try {
            dbHelper = TransactionDbHelper.getInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeDatabase(SQLiteDatabase db) {
        if(db != null) {
            db.close();
        }
    }

    /**
     * Rebuilds the shape that toValues flattens: top-level ids, date, consumptions and a reason
     * taken from the transaction-type column. The product holds productId, type and validOn, and
     * storeProducts.googleplay holds storeProductId.
     */
    private PurchasedTransaction readTransaction(Cursor cursor){
        JSONObject transaction = new JSONObject();
        JSONObject product = new JSONObject();
        JSONObject storeProducts = new JSONObject();
        JSONObject storeProduct = new JSONObject();
        JSONObject validOn = new JSONObject();
        JSONArray publications = new JSONArray();

        try {
            // Nested objects are attached before they are filled, and later puts still show up
            // because the parent holds references to them.
            transaction.put("product",product);
            transaction.put("storeTransactionId", cursor.getString(cursor.getColumnIndex(TransactionDbHelper.TRANSACTION_STORE_TRANSACTION_ID)));
            transaction.put("storeType", cursor.getString(cursor.getColumnIndex(TransactionDbHelper.TRANSACTION_STORE_TYPE)));
            transaction.put("transactionId", cursor.getString(cursor.getColumnIndex(TransactionDbHelper.TRANSACTION_TRANSACTION_ID)));
            transaction.put("date", cursor.getString(cursor.getColumnIndex(TransactionDbHelper.TRANSACTION_DATE)));
            JSONObject consumptionsJSON;
            String consumptionsString = cursor.getString(cursor.getColumnIndex(TransactionDbHelper.TRANSACTION_CONSUMPTIONS));
            // Malformed consumptions text becomes an empty object, so the row is still read.
            try {
                consumptionsJSON = new JSONObject(consumptionsString);
            } catch(JSONException je) {
                consumptionsJSON = new JSONObject();
            }
            transaction.put("consumptions", consumptionsJSON);
            transaction.put("reason", cursor.getString(cursor.getColumnIndex(TransactionDbHelper.TRANSACTION_TYPE)));

            product.put("productId", cursor.getInt(cursor.getColumnIndex(TransactionDbHelper.TRANSACTION_PRODUCT_ID)));
            product.put("type", cursor.getString(cursor.getColumnIndex(TransactionDbHelper.TRANSACTION_PRODUCT_TYPE)));
            validOn.put("durationInDays", cursor.getInt(cursor.getColumnIndex(TransactionDbHelper.TRANSACTION_DURATION_IN_DAYS)));
            validOn.put("numberOfIssues", cursor.getInt(cursor.getColumnIndex(TransactionDbHelper.TRANSACTION_NUMBER_OF_ISSUES)));
            validOn.put("backwardDurationInDays", cursor.getInt(cursor.getColumnIndex(TransactionDbHelper.TRANSACTION_BACKWARD_DURATION_IN_DAYS)));
            String publicationsString = cursor.getString(cursor.getColumnIndex(TransactionDbHelper.TRANSACTION_PUBLICATIONS));
            // Publications are stored comma-joined, so "12,40" becomes ["12","40"], and null or
            // empty text gives an empty array.
            if (!StringUtils.isNullOrEmpty(publicationsString)){
                String[] publicationsSplit = publicationsString.split(",");
                for (String publication: publicationsSplit) {
                    publications.put(publication);
                }
            }
            validOn.put("publications", publications);
            storeProduct.put("storeProductId", cursor.getString(cursor.getColumnIndex(TransactionDbHelper.TRANSACTION_STORE_PRODUCT_ID)));
            product.put("storeProducts",storeProducts);
            product.put("validOn",validOn);
            storeProducts.put("googleplay",storeProduct);

        } catch (JSONException e) {
            // A JSON error stops filling the remaining fields, but the partly built transaction is
            // still returned.
            e.printStackTrace();
        }
        return new PurchasedTransaction().setData(transaction.toString());
    }

    /**
     * Only the first caller's context is used, and later contexts are ignored.
     */
    public static TransactionStore getInstance(Context context) {
        if (instance == null) {
            instance = new TransactionStore(context);
        }
        return instance;
    }

    public synchronized Set getAll(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Because this is a set, transactions that are equal under PurchasedTransaction's equals
        // appear only once.
        Set transactions = new CopyOnWriteArraySet();

        Cursor cursor = null;
        try {

            cursor = db.query(TransactionDbHelper.TRANSACTION_TABLE, null, null, null, null, null, null);
            // If moveToFirst returns false the table is empty, and an empty set is returned.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    transactions.add(readTransaction(cursor));
                } while (cursor.moveToNext());
            }
        }
        finally{
            // The cursor and the database are closed even when reading a row throws.
            if(cursor != null) {
                cursor.close();
            }
            closeDatabase(db);
        }

        return transactions;
        }

    /** Every stored transaction, as a list. */
    public List getTransactions() {
        // The copy lets callers change the list without touching the set.
        return new ArrayList(getAll());
    }

    /** Same as {@link #getTransactions()}. */
    public List getPurchasedTransactions() {
        return getTransactions();
    }

    /**
     * Label written as the transaction type of stored rows whose transaction carries no reason of
     * its own, e.g. "sso" for rows restored through single sign-on.
     */
    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Saves each transaction as one row, replacing a row with the same store transaction id and
     * store type. Values are bound as parameters; errors are printed and the remaining rows are
     * still written.
     */
    public synchronized void addAll(List transactions) {
        // A null or empty list returns without opening the database.
        if (transactions == null || transactions.isEmpty()) {
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            for (Object item : transactions) {
                try {
                    db.insertWithOnConflict(TransactionDbHelper.TRANSACTION_TABLE, null,
                            toValues((PurchasedTransaction) item), SQLiteDatabase.CONFLICT_REPLACE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } finally {
            closeDatabase(db);
        }
    }

    /** The inverse of readTransaction: flattens the transaction JSON into the table columns. */
    private ContentValues toValues(PurchasedTransaction transaction) {
        JSONObject json = transaction.getDataAsJsonObject();
        // A missing product or validOn is replaced with an empty object, so the opt calls below
        // return their defaults.
        JSONObject product = json.optJSONObject("product");
        if (product == null) {
            product = new JSONObject();
        }
        JSONObject validOn = product.optJSONObject("validOn");
        if (validOn == null) {
            validOn = new JSONObject();
        }
        JSONObject storeProducts = product.optJSONObject("storeProducts");
        JSONObject storeProduct = storeProducts != null ? storeProducts.optJSONObject("googleplay") : null;
        JSONArray publications = validOn.optJSONArray("publications");
        // The publications are joined with commas, so ["12","40"] becomes "12,40". A missing or
        // empty array gives "", which readTransaction reads back as an empty array.
        StringBuilder publicationsString = new StringBuilder();
        if (publications != null) {
            for (int i = 0; i < publications.length(); i++) {
                if (i > 0) {
                    publicationsString.append(',');
                }
                publicationsString.append(publications.optString(i));
            }
        }
        JSONObject consumptions = json.optJSONObject("consumptions");
        String reason = json.optString("reason", "");

        ContentValues values = new ContentValues();
        values.put(TransactionDbHelper.TRANSACTION_STORE_TRANSACTION_ID, json.optString("storeTransactionId", ""));
        // The store type defaults to "googleplay", matching the only storeProducts key read here
        // and written back by readTransaction.
        values.put(TransactionDbHelper.TRANSACTION_STORE_TYPE, json.optString("storeType", "googleplay"));
        values.put(TransactionDbHelper.TRANSACTION_TRANSACTION_ID, json.optString("transactionId", ""));
        // An empty or missing reason takes the label from setSource, and if that was never called
        // the label is null.
        values.put(TransactionDbHelper.TRANSACTION_TYPE, StringUtils.isNullOrEmpty(reason) ? source : reason);
        values.put(TransactionDbHelper.TRANSACTION_DATE, json.optString("date", ""));
        // Missing consumptions are stored as "{}", the same text as the column default.
        values.put(TransactionDbHelper.TRANSACTION_CONSUMPTIONS, consumptions != null ? consumptions.toString() : "{}");
        // optInt returns 0 for missing or non-numeric values, so absent counts are stored as zero.
        values.put(TransactionDbHelper.TRANSACTION_DURATION_IN_DAYS, validOn.optInt("durationInDays"));
        values.put(TransactionDbHelper.TRANSACTION_NUMBER_OF_ISSUES, validOn.optInt("numberOfIssues"));
        values.put(TransactionDbHelper.TRANSACTION_PUBLICATIONS, publicationsString.toString());
        values.put(TransactionDbHelper.TRANSACTION_BACKWARD_DURATION_IN_DAYS, validOn.optInt("backwardDurationInDays"));
        values.put(TransactionDbHelper.TRANSACTION_PRODUCT_ID, product.optInt("productId"));
        values.put(TransactionDbHelper.TRANSACTION_PRODUCT_TYPE, product.optString("type", ""));
        values.put(TransactionDbHelper.TRANSACTION_STORE_PRODUCT_ID, storeProduct != null ? storeProduct.optString("storeProductId", "") : "");
        return values;
    }

    public synchronized void deleteAll(){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            // A null where clause removes every row but keeps the table.
            db.delete(TransactionDbHelper.TRANSACTION_TABLE, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase(db);
        }
    }
}
