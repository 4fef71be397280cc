package com.bravaren.template.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Google Play's in-app billing helper. No store is reached: every item is unpaid, so a
 * purchase flow ends in a failure and no purchase, and the inventory holds nothing. Only a test may
 * mark an item paid, by adding its SKU to PAID.
 */
public class IabHelper {
    public static final Set<String> PAID = new HashSet<String>();

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(true, "Setup successful."));
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        if (PAID.contains(sku)) {
            listener.onIabPurchaseFinished(new IabResult(true, "Success."), new Purchase(sku));
        } else {
            listener.onIabPurchaseFinished(new IabResult(false, "Not paid: " + sku), null);
        }
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(new IabResult(true, "Inventory refresh successful."), new Inventory(PAID));
    }

    /**
     * Always false, unlike the real helper, which returns true for the result of its own purchase
     * flow.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }
}
