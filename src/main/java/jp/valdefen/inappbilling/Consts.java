/*
 * Holds the product ids the game sells and the two enums that carry billing results: the state of
 * an order and the outcome of a request.
 */
package jp.valdefen.inappbilling;

public class Consts {
    // The store's product ids
    public static final String ITEM_ID_ADS_REMOVER = "ads_remover";
    public static final String ITEM_ID_POINT1 = "point1";
    public static final String ITEM_ID_POINT2 = "point2";
    public static final String ITEM_ID_POINT3 = "point3";
    public static final String ITEM_ID_POINT4 = "point4";
    public static final String ITEM_ID_POINT5 = "point5";
    public static final String ITEM_ID_POINT6 = "point6";

    /**
     * Each constant's name() is what PurchaseDatabase stores as text, so renaming a constant
     * changes what new rows hold.
     */
    public enum PurchaseState {
        PURCHASED, CANCELED, REFUNDED
    }

    public enum ResponseCode {
        RESULT_OK, RESULT_USER_CANCELED, RESULT_SERVICE_UNAVAILABLE, RESULT_ERROR
    }
}
