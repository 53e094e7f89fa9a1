/*
 * Shows every stored order in a list, newest first, with a back button that closes the screen. The
 * cursor opened in onCreate must stay open as long as the adapter shows it, so onDestroy closes
 * the cursor first and then the database.
 */
package jp.valdefen.inappbilling;

import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;

import jp.valdefen.krarmy.R;

/**
 * Lists the stored purchases, newest first.
 */
public class PurchasedHistoryActivity extends ListActivity {
    private PurchaseDatabase mDb;
    private Cursor mCursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.purchased_history);
        findViewById(R.id.button_back).setOnClickListener(v -> finish());

        mDb = new PurchaseDatabase(this);
        mCursor = mDb.queryAllPurchases();
        // The from and to arrays pair up by position, so the first column goes to the first view.
        // Both arrays must keep the same length and order.
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.purchased_history_row, mCursor,
                new String[] { PurchaseDatabase.ORDER_ID_COL, PurchaseDatabase.STATE_COL,
                        PurchaseDatabase.PURCHASE_TIME_COL, PurchaseDatabase.PRODUCT_ID_COL },
                new int[] { R.id.purchased_order_id, R.id.purchased_state, R.id.purchased_time,
                        R.id.purchased_item_name }, 0);
        // Only the time view is bound by hand. Returning false lets the adapter put the column's
        // text into the other views unchanged.
        adapter.setViewBinder((view, cursor, column) -> {
            if (view.getId() != R.id.purchased_time) {
                return false;
            }
            ((TextView) view).setText(DateFormat.getDateTimeInstance().format(new Date(cursor.getLong(column))));
            return true;
        });
        setListAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        // The cursor is closed before the database that produced it.
        mCursor.close();
        mDb.close();
        super.onDestroy();
    }
}
