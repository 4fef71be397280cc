package com.bravaren.template.getcoins;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bravaren.template.BaseActivity;
import com.bravaren.template.Helper;
import com.bravaren.template.R;
import com.bravaren.template.TemplateApplication;
import com.bravaren.template.buycoins.BuyCoinsActivity;

import java.util.List;

public class GetCoinsActivity extends BaseActivity {

    private List<SelfPromoApp> apps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_get_coins);


        findViewById(R.id.get_coins).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GetCoinsActivity.this, BuyCoinsActivity.class));
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        ListView listView = (ListView) findViewById(R.id.listview);
        // The list and its adapter are rebuilt on every onStart, so coming back from the store
        // shows the current apps.
        apps = TemplateApplication.getInstance().getPromoApps();
        listView.setAdapter(new SelfPromoAppsAdapter(this, apps));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // apps may be null or shorter than the clicked position; the click is then
                // ignored.
                if (apps != null && apps.size() > position) {
                    Helper.flurryEvent("Promo", "List", apps.get(position).getId());
                    // The state is stored before the store page opens, so it is recorded even if
                    // the user never returns.
                    TemplateApplication.getInstance().setAppToRewardState(apps.get(position).getId(), SelfPromoAppsState.WAIT_INSTALL);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + apps.get(position).getId())));
                }
            }
        });
    }
}
