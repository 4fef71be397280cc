package com.bravaren.template.util;

import java.util.Set;

/**
 * Part of the billing stand-in (see IabHelper): the items the player owns.
 */
public class Inventory {
    private final Set<String> owned;

    public Inventory(Set<String> owned) {
        this.owned = owned;
    }

    public Purchase getPurchase(String sku) {
        return owned.contains(sku) ? new Purchase(sku) : null;
    }
}
