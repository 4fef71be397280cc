/*
 * Configures the shared template application for this game: its preferences name, game activity,
 * service keys and store product IDs. It also adds a per-round flag recording whether the picture
 * was restored. The flag is stored in preferences under "pic_" plus the current round, so each
 * round keeps its own value across restarts.
 */
package com.bravaren.whattheactor;

import com.bravaren.template.TemplateApplication;

public class WhatTheActorApplication extends TemplateApplication {


    public boolean isPictureRestored() {
        // Returns false for a round never marked; for example, round 3 reads key pic_3.
        return preferences.getBoolean("pic_" + getCurrentRound(), false);
    }

    public void setPictureRestoredForCurrentRound() {
        // commit writes synchronously, so the flag is stored before this method returns.
        preferences.edit().putBoolean("pic_" + getCurrentRound(), true).commit();
    }



    @Override
    public String getPreferencesName() {
        return "wta";
    }

    @Override
    public String getAppName() {
        return getString(R.string.app_name);
    }

    @Override
    public Class getGameActivityClass() {
        return WhatTheActorGameActivity.class;
    }

    @Override
    public String getFlurryKey() {
        return "YOUR_FLURRY_KEY";
    }

    @Override
    public String getFentezoKey() {
        return "YOUR_FENTEZO_KEY";
    }

    @Override
    public String getBase64PublicKey() {
        return "YOUR_BASE64_PUBLIC_KEY";
    }

    @Override
    public String getSKUFullVersion() {
        return "wta_full_version";
    }

    @Override
    public String getSKU400() {
        return "wta_400_coins";
    }

    @Override
    public String getSKU900() {
        return "wta_900_coins";
    }

    @Override
    public String getSKU2500() {
        return "wta_2500_coins";
    }

    @Override
    public String getSKU7000() {
        return "wta_7000_coins";
    }

    @Override
    public String getSKU25000() {
        return "wta_25000_coins";
    }
}
