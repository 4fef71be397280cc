/*
 * Turns a list of SelfPromoApp into list rows inflated from li_promo_app, filling only the name
 * and description text views of each row.
 */
package com.bravaren.template.getcoins;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bravaren.template.R;

import java.util.List;

public class SelfPromoAppsAdapter extends ArrayAdapter<SelfPromoApp> {

    public SelfPromoAppsAdapter(Context context, List<SelfPromoApp> apps) {
        super(context, R.layout.li_promo_app, apps);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is refilled as it is; a new one is inflated with attachToRoot false
        // because the list attaches it itself.
        View v = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.li_promo_app, parent, false);
        ((TextView) v.findViewById(R.id.name)).setText(getItem(position).getName());
        ((TextView) v.findViewById(R.id.description)).setText(getItem(position).getDescription());
        return v;
    }
}
