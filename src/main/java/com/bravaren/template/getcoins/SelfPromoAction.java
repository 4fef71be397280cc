/*
 * Background JSON request that fetches the apps to promote for this package. The request URL
 * carries the package name. doInBackground turns each object in the response's apps array into a
 * SelfPromoApp and appends it to the list that getApps returns.
 */
package com.bravaren.template.getcoins;

import com.fentezo.library.actions.base.JSONAction;
import com.bravaren.template.TemplateApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelfPromoAction extends JSONAction {

    private List<SelfPromoApp> apps = new ArrayList<SelfPromoApp>();

    @Override
    public String getUrl() {
        String id = TemplateApplication.getInstance().getPackageName();
        return "http://promo.example:8080/selfpromo?id=" + id + "/";
    }

    @Override
    public void doInBackground(JSONObject jsonObject) {
        // optJSONArray returns null when the key is missing or not an array, which leaves the list
        // unchanged. Entries that are not objects are skipped, and missing fields fall back to
        // optString's empty default.
        JSONArray apps = jsonObject.optJSONArray("apps");
        if (apps != null) {
            for (int i = 0; i < apps.length(); i++) {
                JSONObject app = apps.optJSONObject(i);
                if (app != null) {
                    SelfPromoApp spa = new SelfPromoApp();
                    spa.setName(app.optString("name"));
                    spa.setId(app.optString("id"));
                    spa.setIcon(app.optString("icon"));
                    spa.setDescription(app.optString("description"));
                    this.apps.add(spa);
                }
            }
        }
    }

    @Override
    public boolean isWithoutQueue() {
        return false;
    }

    public List<SelfPromoApp> getApps() {
        return apps;
    }
}
