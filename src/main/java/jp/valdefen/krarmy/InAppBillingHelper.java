package jp.valdefen.krarmy;

import jp.valdefen.inappbilling.BillingService;

/**
 * Lets Unity buy items through the billing service.
 */
public class InAppBillingHelper {
    /** The item Unity asked for: an index of KrArmyActivity.itemCodeId, 0 to 6. */
    public static int itemIndex = 0;

    private static BillingService billingService;

    public static void init(BillingService service) {
        billingService = service;
    }

    /** Called by Unity to buy item index; the purchase goes on once billing is known to be supported. */
    public static void buyItem(int index) {
        itemIndex = index;
        billingService.checkBillingSupported();
    }
}
