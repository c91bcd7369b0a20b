/*
 * Stores and reads tracking requests in the `tracking_data` table through Room, implementing
 * TrackingStore with coroutine-style methods that take a Continuation and hand their work to
 * CoroutinesRoom.execute. Writes use three entity adapters (insert-or-replace, delete by id,
 * full-row update by id) and two shared statements (set ever_id on every row, delete every row),
 * all built once in the constructor against the same RoomDatabase and reused on each call. The two
 * read methods fetch rows ordered by time_stamp then ever_id, collect the distinct row ids into a
 * LongSparseArray, fill it from `custom_params` through loadCustomParams, and pair each Requests
 * row with its parameter list as a TrackingDataWithParams. Each callable wraps its database work
 * in beginTransaction, setTransactionSuccessful and endTransaction, so an exception before the
 * success mark rolls that call's changes back.
 */
package tracking;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.collection.LongSparseArray;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.requeststate.RequestStateConverter;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import model.CustomParam;
import app.requests.Requests;
import model.TrackingDataWithParams;

/**
 * Besides the database it keeps only the converter and the prepared adapters and statements, so
 * one instance can serve repeated calls.
 */
public final class TrackingDataStore implements TrackingStore {
    /**
     * Maps Requests.RequestState to and from the text stored in `request_state`; both write
     * binders and both readers use it, so the two directions must stay matched or rows read back
     * with a different state.
     */
    private final RequestStateConverter converter = new RequestStateConverter();
    /**
     * Every adapter, shared statement and transaction in this class is tied to this one database.
     */
    private final RoomDatabase database;
    /**
     * Deletes by primary key only; the other fields of the passed Requests are ignored.
     */
    private final EntityDeletionOrUpdateAdapter deleteAdapter;
    /**
     * Writes a whole Requests row with INSERT OR REPLACE and reports the row id.
     */
    private final EntityInsertionAdapter insertAdapter;
    /**
     * Rewrites every column of the row whose id matches the entity's id.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapter;
    /**
     * Sets ever_id on all rows at once; acquired and released per call so Room can reuse the
     * compiled statement.
     */
    private final SharedSQLiteStatement updateEverIdStatement;
    /**
     * Empties `tracking_data`; like the ever_id statement it is acquired and released around each
     * use.
     */
    private final SharedSQLiteStatement deleteAllStatement;

    /**
     * All adapters and statements capture this database when they are built, so the field must be
     * assigned first, as here.
     */
    public TrackingDataStore(final RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<Requests>(database) {
            @Override // androidx.room.EntityInsertionAdapter
            public void bind(SupportSQLiteStatement supportSQLiteStatement, Requests requests) {
                // Together with nullif(?, 0) in the insert query, an id of 0 is stored as NULL, so
                // an unsaved Requests with id 0 gets a key chosen by SQLite when `id` is the
                // table's integer primary key, while an id such as 42 targets row 42.
                supportSQLiteStatement.bindLong(1, requests.getId());
                // Each nullable text field binds SQL NULL when absent and the string otherwise;
                // placeholder numbers follow the column order written in createQuery, so adding or
                // reordering a column means changing both in step.
                if (requests.getContextName() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, requests.getContextName());
                }
                if (requests.getApiLevel() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, requests.getApiLevel());
                }
                if (requests.getOsVersion() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, requests.getOsVersion());
                }
                if (requests.getDeviceManufacturer() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, requests.getDeviceManufacturer());
                }
                if (requests.getDeviceModel() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, requests.getDeviceModel());
                }
                if (requests.getCountry() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, requests.getCountry());
                }
                if (requests.getLanguage() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, requests.getLanguage());
                }
                if (requests.getScreenResolution() == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindString(9, requests.getScreenResolution());
                }
                if (requests.getTimeZone() == null) {
                    supportSQLiteStatement.bindNull(10);
                } else {
                    supportSQLiteStatement.bindString(10, requests.getTimeZone());
                }
                if (requests.getTimeStamp() == null) {
                    supportSQLiteStatement.bindNull(11);
                } else {
                    supportSQLiteStatement.bindString(11, requests.getTimeStamp());
                }
                if (requests.getForceNewSession() == null) {
                    supportSQLiteStatement.bindNull(12);
                } else {
                    supportSQLiteStatement.bindString(12, requests.getForceNewSession());
                }
                if (requests.getAppFirstOpen() == null) {
                    supportSQLiteStatement.bindNull(13);
                } else {
                    supportSQLiteStatement.bindString(13, requests.getAppFirstOpen());
                }
                if (requests.getWebtrekkVersion() == null) {
                    supportSQLiteStatement.bindNull(14);
                } else {
                    supportSQLiteStatement.bindString(14, requests.getWebtrekkVersion());
                }
                if (requests.getAppVersionName() == null) {
                    supportSQLiteStatement.bindNull(15);
                } else {
                    supportSQLiteStatement.bindString(15, requests.getAppVersionName());
                }
                if (requests.getAppVersionCode() == null) {
                    supportSQLiteStatement.bindNull(16);
                } else {
                    supportSQLiteStatement.bindString(16, requests.getAppVersionCode());
                }
                // The state is converted to text first, and a null result from the converter is
                // stored as NULL like any other missing field.
                String stateToString = TrackingDataStore.this.converter.stateToString(requests.getRequestState());
                if (stateToString == null) {
                    supportSQLiteStatement.bindNull(17);
                } else {
                    supportSQLiteStatement.bindString(17, stateToString);
                }
                // ever_id is the eighteenth and last placeholder, matching the final column in the
                // insert list.
                if (requests.getEverId() == null) {
                    supportSQLiteStatement.bindNull(18);
                } else {
                    supportSQLiteStatement.bindString(18, requests.getEverId());
                }
            }

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // OR REPLACE means a row whose key already exists is replaced rather than causing
                // a constraint failure, so inserting an entity with an existing id overwrites it.
                return "INSERT OR REPLACE INTO `tracking_data` (`id`,`context_name`,`api_level`,`os_version`,`device_manufacturer`,`device_model`,`country`,`language`,`screen_resolution`,`time_zone`,`time_stamp`,`force_new_session`,`app_first_open`,`webtrekk_version`,`app_version_name`,`app_version_code`,`request_state`,`ever_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Requests>(database) {
            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public void bind(SupportSQLiteStatement supportSQLiteStatement, Requests requests) {
                // The single placeholder is the WHERE id; handleMultiple rebinds and runs this
                // once per entity.
                supportSQLiteStatement.bindLong(1, requests.getId());
            }

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // An id with no matching row deletes nothing and raises no error.
                return "DELETE FROM `tracking_data` WHERE `id` = ?";
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Requests>(database) {
            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public void bind(SupportSQLiteStatement supportSQLiteStatement, Requests requests) {
                // Placeholders 1 to 18 are the SET values in column order; the id is bound again
                // at 19 for the WHERE clause.
                supportSQLiteStatement.bindLong(1, requests.getId());
                if (requests.getContextName() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, requests.getContextName());
                }
                if (requests.getApiLevel() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, requests.getApiLevel());
                }
                if (requests.getOsVersion() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, requests.getOsVersion());
                }
                if (requests.getDeviceManufacturer() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, requests.getDeviceManufacturer());
                }
                if (requests.getDeviceModel() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, requests.getDeviceModel());
                }
                if (requests.getCountry() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, requests.getCountry());
                }
                if (requests.getLanguage() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, requests.getLanguage());
                }
                if (requests.getScreenResolution() == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindString(9, requests.getScreenResolution());
                }
                if (requests.getTimeZone() == null) {
                    supportSQLiteStatement.bindNull(10);
                } else {
                    supportSQLiteStatement.bindString(10, requests.getTimeZone());
                }
                if (requests.getTimeStamp() == null) {
                    supportSQLiteStatement.bindNull(11);
                } else {
                    supportSQLiteStatement.bindString(11, requests.getTimeStamp());
                }
                if (requests.getForceNewSession() == null) {
                    supportSQLiteStatement.bindNull(12);
                } else {
                    supportSQLiteStatement.bindString(12, requests.getForceNewSession());
                }
                if (requests.getAppFirstOpen() == null) {
                    supportSQLiteStatement.bindNull(13);
                } else {
                    supportSQLiteStatement.bindString(13, requests.getAppFirstOpen());
                }
                if (requests.getWebtrekkVersion() == null) {
                    supportSQLiteStatement.bindNull(14);
                } else {
                    supportSQLiteStatement.bindString(14, requests.getWebtrekkVersion());
                }
                if (requests.getAppVersionName() == null) {
                    supportSQLiteStatement.bindNull(15);
                } else {
                    supportSQLiteStatement.bindString(15, requests.getAppVersionName());
                }
                if (requests.getAppVersionCode() == null) {
                    supportSQLiteStatement.bindNull(16);
                } else {
                    supportSQLiteStatement.bindString(16, requests.getAppVersionCode());
                }
                String stateToString = TrackingDataStore.this.converter.stateToString(requests.getRequestState());
                if (stateToString == null) {
                    supportSQLiteStatement.bindNull(17);
                } else {
                    supportSQLiteStatement.bindString(17, stateToString);
                }
                if (requests.getEverId() == null) {
                    supportSQLiteStatement.bindNull(18);
                } else {
                    supportSQLiteStatement.bindString(18, requests.getEverId());
                }
                // Because both the new id and the WHERE id come from getId, an update never moves
                // a row to a different key.
                supportSQLiteStatement.bindLong(19, requests.getId());
            }

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // OR ABORT makes a constraint violation fail the statement; an entity whose id
                // matches no row updates nothing and is not reported.
                return "UPDATE OR ABORT `tracking_data` SET `id` = ?,`context_name` = ?,`api_level` = ?,`os_version` = ?,`device_manufacturer` = ?,`device_model` = ?,`country` = ?,`language` = ?,`screen_resolution` = ?,`time_zone` = ?,`time_stamp` = ?,`force_new_session` = ?,`app_first_open` = ?,`webtrekk_version` = ?,`app_version_name` = ?,`app_version_code` = ?,`request_state` = ?,`ever_id` = ? WHERE `id` = ?";
            }
        };
        this.updateEverIdStatement = new SharedSQLiteStatement(database) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // There is no WHERE clause, so every row in the table receives the same ever_id.
                return "UPDATE tracking_data SET ever_id=?";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // Only `tracking_data` is cleared here; rows in `custom_params` are not touched by
                // this statement.
                return "DELETE FROM tracking_data";
            }
        };
    }

    /**
     * Fills, in place, each ArrayList stored as a value in the map with the `custom_params` rows
     * whose track_id equals that value's key; it returns nothing, so callers read results from the
     * lists they passed in. Keys are bound as query arguments, and above 999 of them the map is
     * split into chunks of at most 999 and each chunk is queried recursively, keeping every query
     * within SQLite's default limit of 999 bound parameters. For example 2,500 keys give queries
     * of 999, 999 and 502 keys.
     */
    private void loadCustomParams(LongSparseArray longSparseArray) {
        // An empty map returns without querying, so no statement with an empty IN list is ever
        // built.
        if (longSparseArray.isEmpty()) {
            return;
        }
        // Only maps larger than one chunk take this branch; a map of exactly 999 keys falls
        // through to a single query.
        if (longSparseArray.size() > 999) {
            LongSparseArray chunk = new LongSparseArray(999);
            int size = longSparseArray.size();
            int index = 0;
            int chunkSize = 0;
            while (index < size) {
                // The chunk holds the same ArrayList objects as the caller's map, so rows added
                // while querying a chunk show up in the caller's lists.
                chunk.put(longSparseArray.keyAt(index), (ArrayList) longSparseArray.valueAt(index));
                index++;
                chunkSize++;
                // When the chunk reaches 999 entries it is queried and replaced by a fresh one;
                // with 1,000 keys this fires once and leaves one key for the tail step.
                if (chunkSize == 999) {
                    loadCustomParams(chunk);
                    chunk = new LongSparseArray(999);
                    chunkSize = 0;
                }
            }
            // Queries the leftover partial chunk; when the key count is an exact multiple of 999
            // the counter is zero here and nothing more runs.
            if (chunkSize > 0) {
                loadCustomParams(chunk);
                return;
            }
            return;
        }
        // Builds one ? placeholder per key inside the IN list, so the text and the bound arguments
        // always agree in count.
        StringBuilder newStringBuilder = StringUtil.newStringBuilder();
        newStringBuilder.append("SELECT `custom_id`,`track_id`,`param_key`,`param_value` FROM `custom_params` WHERE `track_id` IN (");
        int keyCount = longSparseArray.size();
        StringUtil.appendPlaceholders(newStringBuilder, keyCount);
        newStringBuilder.append(")");
        // The argument count passed to acquire equals the number of placeholders; a mismatch would
        // leave arguments unbound or out of range.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire(newStringBuilder.toString(), keyCount + 0);
        int argIndex = 1;
        // SQLite arguments are numbered from 1, so keys at positions 0 to n-1 bind to arguments 1
        // to n in the map's order.
        for (int i5 = 0; i5 < longSparseArray.size(); i5++) {
            acquire.bindLong(argIndex, longSparseArray.keyAt(i5));
            argIndex++;
        }
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            // The column is found by name for the map lookup; if it is missing the method returns
            // without filling any list.
            int columnIndex = CursorUtil.getColumnIndex(query, "track_id");
            if (columnIndex == -1) {
                return;
            }
            while (query.moveToNext()) {
                // A row whose track_id is not a key in this map yields null here and is skipped.
                ArrayList arrayList = (ArrayList) longSparseArray.get(query.getLong(columnIndex));
                if (arrayList != null) {
                    // The remaining values are read by fixed position, which follows the column
                    // order of the SELECT list above: custom_id, track_id, param_key, param_value.
                    long customId = query.getLong(0);
                    long trackId = query.getLong(1);
                    // Null key or value columns become null strings rather than causing getString
                    // to be called on NULL.
                    String paramKey = query.isNull(2) ? null : query.getString(2);
                    String paramValue = query.isNull(3) ? null : query.getString(3);
                    arrayList.add(new CustomParam(customId, trackId, paramKey, paramValue));
                }
            }
        } finally {
            // The cursor is closed in finally so it is released even when reading a row throws.
            query.close();
        }
    }

    /**
     * Returns the shared immutable empty list from Collections; adding to it throws
     * UnsupportedOperationException.
     */
    public static List emptyList() {
        return Collections.emptyList();
    }

    @Override // tracking.TrackingStore
    public Object deleteAll(Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override // java.util.concurrent.Callable
            public Unit call() {
                // The statement is acquired before the transaction and released in finally, after
                // endTransaction, so it is returned to Room for reuse even when the delete throws.
                SupportSQLiteStatement acquire = TrackingDataStore.this.deleteAllStatement.acquire();
                TrackingDataStore.this.database.beginTransaction();
                try {
                    acquire.executeUpdateDelete();
                    TrackingDataStore.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    TrackingDataStore.this.database.endTransaction();
                    TrackingDataStore.this.deleteAllStatement.release(acquire);
                }
            }
        }, continuation);
    }

    @Override // tracking.TrackingStore
    public Object deleteEntities(final List list, Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override // java.util.concurrent.Callable
            public Unit call() {
                TrackingDataStore.this.database.beginTransaction();
                try {
                    // handleMultiple binds each entity's id to the delete statement and runs it
                    // once per element.
                    TrackingDataStore.this.deleteAdapter.handleMultiple(list);
                    TrackingDataStore.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    TrackingDataStore.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override // tracking.TrackingStore
    public Object getByRequestStates(List list, Continuation continuation) {
        StringBuilder newStringBuilder = StringUtil.newStringBuilder();
        newStringBuilder.append("SELECT * FROM tracking_data WHERE request_state IN (");
        // One placeholder is appended per list element, and the same count is given to acquire so
        // each element has its own argument.
        int size = list.size();
        StringUtil.appendPlaceholders(newStringBuilder, size);
        newStringBuilder.append(") ORDER BY time_stamp, ever_id");
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire(newStringBuilder.toString(), size + 0);
        int i = 1;
        for (String str : (List<String>) list) {
            // A null element binds NULL; under SQL rules `request_state IN (NULL)` never matches,
            // so rows with a NULL state are not returned this way.
            if (str == null) {
                acquire.bindNull(i);
            } else {
                acquire.bindString(i, str);
            }
            i++;
        }
        // The signal is created here and handed to CoroutinesRoom.execute together with the
        // callable.
        final CancellationSignal createCancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, true, createCancellationSignal, new Callable() {
            @Override // java.util.concurrent.Callable
            public List call() {
                // The reads of `tracking_data` and `custom_params` happen in one transaction, so
                // both see the same database state.
                TrackingDataStore.this.database.beginTransaction();
                List result;
                try {
                    Cursor query = DBUtil.query(TrackingDataStore.this.database, acquire, true, null);
                    try {
                        // Column positions are resolved by name once, before the loops;
                        // getColumnIndexOrThrow makes a missing column fail the call instead of
                        // reading the wrong data.
                        int idIndex = CursorUtil.getColumnIndexOrThrow(query, "id");
                        int contextNameIndex = CursorUtil.getColumnIndexOrThrow(query, "context_name");
                        int apiLevelIndex = CursorUtil.getColumnIndexOrThrow(query, "api_level");
                        int osVersionIndex = CursorUtil.getColumnIndexOrThrow(query, "os_version");
                        int deviceManufacturerIndex = CursorUtil.getColumnIndexOrThrow(query, "device_manufacturer");
                        int deviceModelIndex = CursorUtil.getColumnIndexOrThrow(query, "device_model");
                        int countryIndex = CursorUtil.getColumnIndexOrThrow(query, "country");
                        int languageIndex = CursorUtil.getColumnIndexOrThrow(query, "language");
                        int screenResolutionIndex = CursorUtil.getColumnIndexOrThrow(query, "screen_resolution");
                        int timeZoneIndex = CursorUtil.getColumnIndexOrThrow(query, "time_zone");
                        int timeStampIndex = CursorUtil.getColumnIndexOrThrow(query, "time_stamp");
                        int forceNewSessionIndex = CursorUtil.getColumnIndexOrThrow(query, "force_new_session");
                        int appFirstOpenIndex = CursorUtil.getColumnIndexOrThrow(query, "app_first_open");
                        int webtrekkVersionIndex = CursorUtil.getColumnIndexOrThrow(query, "webtrekk_version");
                        int appVersionNameIndex = CursorUtil.getColumnIndexOrThrow(query, "app_version_name");
                        int appVersionCodeIndex = CursorUtil.getColumnIndexOrThrow(query, "app_version_code");
                        int requestStateIndex = CursorUtil.getColumnIndexOrThrow(query, "request_state");
                        int everIdIndex = CursorUtil.getColumnIndexOrThrow(query, "ever_id");
                        // collect one custom parameter list per row id before reading the rows
                        LongSparseArray longSparseArray = new LongSparseArray();
                        // First pass: one empty list per distinct id, with the null check keeping
                        // an id that appears twice from getting a second list.
                        while (query.moveToNext()) {
                            long id = query.getLong(idIndex);
                            if (longSparseArray.get(id) == null) {
                                longSparseArray.put(id, new ArrayList());
                            }
                        }
                        // Rewinds to before the first row so the second pass starts again at row
                        // 0; without it the second loop would read nothing.
                        query.moveToPosition(-1);
                        // Fills the lists for all collected ids, chunking the query when there are
                        // more than 999 of them.
                        TrackingDataStore.this.loadCustomParams(longSparseArray);
                        // The result list is sized to the row count, which equals the number of
                        // TrackingDataWithParams produced.
                        result = new ArrayList(query.getCount());
                        while (query.moveToNext()) {
                            long id = query.getLong(idIndex);
                            // Each text column maps NULL to null and any other value to its
                            // string, mirroring how the insert adapter binds these fields.
                            String contextName = query.isNull(contextNameIndex) ? null : query.getString(contextNameIndex);
                            String apiLevel = query.isNull(apiLevelIndex) ? null : query.getString(apiLevelIndex);
                            String osVersion = query.isNull(osVersionIndex) ? null : query.getString(osVersionIndex);
                            String deviceManufacturer = query.isNull(deviceManufacturerIndex) ? null : query.getString(deviceManufacturerIndex);
                            String deviceModel = query.isNull(deviceModelIndex) ? null : query.getString(deviceModelIndex);
                            String country = query.isNull(countryIndex) ? null : query.getString(countryIndex);
                            String language = query.isNull(languageIndex) ? null : query.getString(languageIndex);
                            String screenResolution = query.isNull(screenResolutionIndex) ? null : query.getString(screenResolutionIndex);
                            String timeZone = query.isNull(timeZoneIndex) ? null : query.getString(timeZoneIndex);
                            String timeStamp = query.isNull(timeStampIndex) ? null : query.getString(timeStampIndex);
                            String forceNewSession = query.isNull(forceNewSessionIndex) ? null : query.getString(forceNewSessionIndex);
                            String appFirstOpen = query.isNull(appFirstOpenIndex) ? null : query.getString(appFirstOpenIndex);
                            String webtrekkVersion = query.isNull(webtrekkVersionIndex) ? null : query.getString(webtrekkVersionIndex);
                            String appVersionName = query.isNull(appVersionNameIndex) ? null : query.getString(appVersionNameIndex);
                            String appVersionCode = query.isNull(appVersionCodeIndex) ? null : query.getString(appVersionCodeIndex);
                            String requestStateValue = query.isNull(requestStateIndex) ? null : query.getString(requestStateIndex);
                            // The stored text is turned back into a RequestState by the same
                            // converter that wrote it.
                            Requests.RequestState requestState = TrackingDataStore.this.converter.stringToState(requestStateValue);
                            String everId = query.isNull(everIdIndex) ? null : query.getString(everIdIndex);
                            Requests requests = new Requests(id, contextName, apiLevel, osVersion, deviceManufacturer, deviceModel, country, language, screenResolution, timeZone, timeStamp, forceNewSession, appFirstOpen, webtrekkVersion, appVersionName, appVersionCode, requestState, everId);
                            // Every id was added to the map in the first pass, so this lookup
                            // finds its list; the fallback below still guarantees a non-null list.
                            ArrayList customParams = (ArrayList) longSparseArray.get(query.getLong(idIndex));
                            if (customParams == null) {
                                customParams = new ArrayList();
                            }
                            result.add(new TrackingDataWithParams(requests, customParams));
                        }
                        // Success is marked only after every row has been built; an exception
                        // before this point ends the transaction without it.
                        TrackingDataStore.this.database.setTransactionSuccessful();
                    } finally {
                        query.close();
                        // The query is returned to Room's pool here, so each call to this method
                        // must build its own RoomSQLiteQuery.
                        acquire.release();
                    }
                } finally {
                    TrackingDataStore.this.database.endTransaction();
                }
                // Assigned inside the try, so a failure propagates as an exception instead of
                // returning an unset list.
                return result;
            }
        }, continuation);
    }

    @Override // tracking.TrackingStore
    public Object getAll(Continuation continuation) {
        // The same read as getByRequestStates without the state filter, so the query binds no
        // arguments and the count passed to acquire is 0.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM tracking_data ORDER BY time_stamp, ever_id", 0);
        final CancellationSignal createCancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, true, createCancellationSignal, new Callable() {
            @Override // java.util.concurrent.Callable
            public List call() {
                // Rows and their custom parameters are read in one transaction so the two tables
                // are seen at the same moment.
                TrackingDataStore.this.database.beginTransaction();
                List result;
                try {
                    Cursor query = DBUtil.query(TrackingDataStore.this.database, acquire, true, null);
                    try {
                        // Resolving columns by name means the readers keep working if the table's
                        // column order changes, as long as the names stay.
                        int idIndex = CursorUtil.getColumnIndexOrThrow(query, "id");
                        int contextNameIndex = CursorUtil.getColumnIndexOrThrow(query, "context_name");
                        int apiLevelIndex = CursorUtil.getColumnIndexOrThrow(query, "api_level");
                        int osVersionIndex = CursorUtil.getColumnIndexOrThrow(query, "os_version");
                        int deviceManufacturerIndex = CursorUtil.getColumnIndexOrThrow(query, "device_manufacturer");
                        int deviceModelIndex = CursorUtil.getColumnIndexOrThrow(query, "device_model");
                        int countryIndex = CursorUtil.getColumnIndexOrThrow(query, "country");
                        int languageIndex = CursorUtil.getColumnIndexOrThrow(query, "language");
                        int screenResolutionIndex = CursorUtil.getColumnIndexOrThrow(query, "screen_resolution");
                        int timeZoneIndex = CursorUtil.getColumnIndexOrThrow(query, "time_zone");
                        int timeStampIndex = CursorUtil.getColumnIndexOrThrow(query, "time_stamp");
                        int forceNewSessionIndex = CursorUtil.getColumnIndexOrThrow(query, "force_new_session");
                        int appFirstOpenIndex = CursorUtil.getColumnIndexOrThrow(query, "app_first_open");
                        int webtrekkVersionIndex = CursorUtil.getColumnIndexOrThrow(query, "webtrekk_version");
                        int appVersionNameIndex = CursorUtil.getColumnIndexOrThrow(query, "app_version_name");
                        int appVersionCodeIndex = CursorUtil.getColumnIndexOrThrow(query, "app_version_code");
                        int requestStateIndex = CursorUtil.getColumnIndexOrThrow(query, "request_state");
                        int everIdIndex = CursorUtil.getColumnIndexOrThrow(query, "ever_id");
                        // collect one custom parameter list per row id before reading the rows
                        LongSparseArray longSparseArray = new LongSparseArray();
                        // Collects each distinct row id with an empty list before parameters are
                        // loaded, the same two-pass scheme as the filtered read.
                        while (query.moveToNext()) {
                            long id = query.getLong(idIndex);
                            if (longSparseArray.get(id) == null) {
                                longSparseArray.put(id, new ArrayList());
                            }
                        }
                        // Moves back before the first row so the building loop sees every row
                        // again.
                        query.moveToPosition(-1);
                        // After this call each id's list holds its `custom_params` rows; ids with
                        // no parameters keep an empty list.
                        TrackingDataStore.this.loadCustomParams(longSparseArray);
                        result = new ArrayList(query.getCount());
                        while (query.moveToNext()) {
                            long id = query.getLong(idIndex);
                            String contextName = query.isNull(contextNameIndex) ? null : query.getString(contextNameIndex);
                            String apiLevel = query.isNull(apiLevelIndex) ? null : query.getString(apiLevelIndex);
                            String osVersion = query.isNull(osVersionIndex) ? null : query.getString(osVersionIndex);
                            String deviceManufacturer = query.isNull(deviceManufacturerIndex) ? null : query.getString(deviceManufacturerIndex);
                            String deviceModel = query.isNull(deviceModelIndex) ? null : query.getString(deviceModelIndex);
                            String country = query.isNull(countryIndex) ? null : query.getString(countryIndex);
                            String language = query.isNull(languageIndex) ? null : query.getString(languageIndex);
                            String screenResolution = query.isNull(screenResolutionIndex) ? null : query.getString(screenResolutionIndex);
                            String timeZone = query.isNull(timeZoneIndex) ? null : query.getString(timeZoneIndex);
                            String timeStamp = query.isNull(timeStampIndex) ? null : query.getString(timeStampIndex);
                            String forceNewSession = query.isNull(forceNewSessionIndex) ? null : query.getString(forceNewSessionIndex);
                            String appFirstOpen = query.isNull(appFirstOpenIndex) ? null : query.getString(appFirstOpenIndex);
                            String webtrekkVersion = query.isNull(webtrekkVersionIndex) ? null : query.getString(webtrekkVersionIndex);
                            String appVersionName = query.isNull(appVersionNameIndex) ? null : query.getString(appVersionNameIndex);
                            String appVersionCode = query.isNull(appVersionCodeIndex) ? null : query.getString(appVersionCodeIndex);
                            String requestStateValue = query.isNull(requestStateIndex) ? null : query.getString(requestStateIndex);
                            Requests.RequestState requestState = TrackingDataStore.this.converter.stringToState(requestStateValue);
                            String everId = query.isNull(everIdIndex) ? null : query.getString(everIdIndex);
                            // Arguments follow the Requests constructor's order, which matches the
                            // column order used by the adapters.
                            Requests requests = new Requests(id, contextName, apiLevel, osVersion, deviceManufacturer, deviceModel, country, language, screenResolution, timeZone, timeStamp, forceNewSession, appFirstOpen, webtrekkVersion, appVersionName, appVersionCode, requestState, everId);
                            // Looks the list up again by the row id; an empty list is used if no
                            // entry exists.
                            ArrayList customParams = (ArrayList) longSparseArray.get(query.getLong(idIndex));
                            if (customParams == null) {
                                customParams = new ArrayList();
                            }
                            result.add(new TrackingDataWithParams(requests, customParams));
                        }
                        // Marks the read transaction successful only once all rows have been
                        // converted.
                        TrackingDataStore.this.database.setTransactionSuccessful();
                    } finally {
                        query.close();
                        // Closing the cursor and releasing the query happen in the inner finally,
                        // before the transaction ends in the outer one.
                        acquire.release();
                    }
                } finally {
                    TrackingDataStore.this.database.endTransaction();
                }
                return result;
            }
        }, continuation);
    }

    @Override // tracking.TrackingStore
    public Object insert(final Requests requests, Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override // java.util.concurrent.Callable
            public Long call() {
                TrackingDataStore.this.database.beginTransaction();
                try {
                    // For an entity with id 0 this is the new key chosen by SQLite; for an
                    // existing id the old row is replaced and its key reported.
                    long insertAndReturnId = TrackingDataStore.this.insertAdapter.insertAndReturnId(requests);
                    TrackingDataStore.this.database.setTransactionSuccessful();
                    // The id is returned only after the success mark, so it refers to a committed
                    // row once endTransaction runs.
                    return Long.valueOf(insertAndReturnId);
                } finally {
                    TrackingDataStore.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override // tracking.TrackingStore
    public Object update(final Requests[] requestsArr, Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override // java.util.concurrent.Callable
            public Unit call() {
                TrackingDataStore.this.database.beginTransaction();
                try {
                    // handleMultiple binds each entity's fields and id, then runs the UPDATE once
                    // per element.
                    TrackingDataStore.this.updateAdapter.handleMultiple(requestsArr);
                    TrackingDataStore.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    TrackingDataStore.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override // tracking.TrackingStore
    public Object updateEverId(final String everId, Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override // java.util.concurrent.Callable
            public Unit call() {
                // The argument is bound right after acquiring the shared statement, before the
                // transaction starts.
                SupportSQLiteStatement acquire = TrackingDataStore.this.updateEverIdStatement.acquire();
                if (everId == null) {
                    acquire.bindNull(1);
                } else {
                    acquire.bindString(1, everId);
                }
                TrackingDataStore.this.database.beginTransaction();
                try {
                    // Runs once and touches all rows, since the statement has no WHERE clause.
                    acquire.executeUpdateDelete();
                    TrackingDataStore.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    TrackingDataStore.this.database.endTransaction();
                    // The statement is released after endTransaction in finally, so the compiled
                    // statement returns to Room even when the update fails.
                    TrackingDataStore.this.updateEverIdStatement.release(acquire);
                }
            }
        }, continuation);
    }
}
