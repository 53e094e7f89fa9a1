/*
 * Keeps a SQLite table of store orders keyed by order id, so a second report of the same order
 * overwrites its row instead of adding one. ResponseHandler writes through updatePurchase, and the
 * history screen reads through queryAllPurchases. The caller owns the returned cursor and must
 * close it.
 */
package jp.valdefen.inappbilling;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The orders the store reported, one row per order id.
 */
public class PurchaseDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "purchased";
    /**
     * Named _id because Android's cursor adapters need an _id column, and here the order id serves
     * as it.
     */
    public static final String ORDER_ID_COL = "_id";
    public static final String PRODUCT_ID_COL = "product_id";
    public static final String STATE_COL = "state";
    public static final String PURCHASE_TIME_COL = "purchase_time";
    public static final String DEVELOPER_PAYLOAD_COL = "developer_payload";

    public PurchaseDatabase(Context context) {
        // SQLiteOpenHelper opens purchase.db lazily and calls onCreate only when the file does not
        // exist yet.
        super(context, "purchase.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + "(" + ORDER_ID_COL + " TEXT PRIMARY KEY, "
                + PRODUCT_ID_COL + " TEXT, " + STATE_COL + " TEXT, "
                + PURCHASE_TIME_COL + " INTEGER, " + DEVELOPER_PAYLOAD_COL + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores the order, replacing an earlier state of the same order. */
    public void updatePurchase(String orderId, String productId, Consts.PurchaseState state,
            long purchaseTime, String developerPayload) {
        ContentValues values = new ContentValues();
        values.put(ORDER_ID_COL, orderId);
        values.put(PRODUCT_ID_COL, productId);
        // Stored as the enum's name, for example PURCHASED, so the history list can show it
        // without conversion.
        values.put(STATE_COL, state.name());
        values.put(PURCHASE_TIME_COL, purchaseTime);
        values.put(DEVELOPER_PAYLOAD_COL, developerPayload);
        // replace inserts a row, or swaps out the row that has the same _id. For example, a
        // restore that reports order.1 again still leaves one row.
        getWritableDatabase().replace(TABLE, null, values);
    }

    /** The number of stored orders with this developer payload. */
    public int queryPurchasedItemsByDeveloperPayload(String developerPayload) {
        // The payload is passed as a bound argument rather than spliced into the SQL, and a
        // payload with no rows gives 0.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE,
                DEVELOPER_PAYLOAD_COL + "=?", new String[] { developerPayload });
    }

    /** All stored orders, newest first. */
    public Cursor queryAllPurchases() {
        // All columns are returned, sorted by purchase_time descending.
        return getReadableDatabase().query(TABLE, null, null, null, null, null, PURCHASE_TIME_COL + " DESC");
    }
}
