/*
 * Stand-in for the store's in-app billing service (not rebuilt here). It answers unpaid: billing
 * is supported, a purchase is canceled by the user and makes no order, a restore returns the
 * orders made so far. Only a test's own call may set it to pay or to report billing unsupported.
 */
package com.android.vending.billing;

import java.util.ArrayList;
import java.util.List;

public class StoreBillingService {
    public static class Order {
        public final String orderId;
        public final String productId;
        public final long purchaseTime;
        public final String developerPayload;

        Order(String orderId, String productId, long purchaseTime, String developerPayload) {
            this.orderId = orderId;
            this.productId = productId;
            this.purchaseTime = purchaseTime;
            this.developerPayload = developerPayload;
        }
    }

    private static boolean paying = false;
    private static boolean supported = true;
    private static final List<Order> orders = new ArrayList<Order>();

    /** For tests: whether purchases are paid, and whether billing is supported; clears past orders. */
    public static synchronized void reset(boolean pay, boolean billingSupported) {
        paying = pay;
        supported = billingSupported;
        orders.clear();
    }

    public static synchronized boolean isBillingSupported() {
        return supported;
    }

    /** Returns the order made, or null when the purchase was not paid. */
    public static synchronized Order purchase(String productId, String developerPayload) {
        if (!paying) {
            return null;
        }
        Order order = new Order("order." + (orders.size() + 1), productId, System.currentTimeMillis(), developerPayload);
        orders.add(order);
        return order;
    }

    public static synchronized List<Order> restore() {
        return new ArrayList<Order>(orders);
    }
}
