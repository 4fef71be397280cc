/*
 * Integer constants for the stages a promoted app's reward tracking can be in.
 */
package com.bravaren.template.getcoins;

public class SelfPromoAppsState {
    public static final int NONE = 0;
    public static final int WAIT_INSTALL = 1;
    public static final int WAIT_REWARD = 2;
    public static final int PROMOUTED = 3;
    public static final int IDLE = 4;
}
