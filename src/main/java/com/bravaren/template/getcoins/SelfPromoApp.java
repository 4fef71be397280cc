/*
 * A mutable data holder for one promoted app: id, name, icon and description strings plus an
 * available flag, all written through setters with no checks, so null values pass straight through
 * to readers such as SelfPromoAppsAdapter.
 */
package com.bravaren.template.getcoins;

/**
 * A promoted app from the promo list; available once it is found installed.
 */
public class SelfPromoApp {
    private String id;
    private String name;
    private String icon;
    private String description;
    /**
     * False until a caller sets it.
     */
    private boolean available;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }
}
