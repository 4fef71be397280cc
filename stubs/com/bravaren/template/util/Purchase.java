package com.bravaren.template.util;

/**
 * Part of the billing stand-in (see IabHelper): one bought item.
 */
public class Purchase {
    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
