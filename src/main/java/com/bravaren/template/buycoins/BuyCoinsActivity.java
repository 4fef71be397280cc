/*
 * Screen for in-app purchases that shows either a full-version page with buy and restore buttons
 * or five coin-pack buttons, depending on an intent extra. onCreate builds an IabHelper and wires
 * each button to launchPurchaseFlow with request code 10001. Google Play's answer comes back
 * through onActivityResult, which must hand it to the helper so that onIabPurchaseFinished runs.
 * That callback maps the bought SKU to a coin amount from value and credits it, or unlocks the
 * full version. Restore instead queries the inventory for the full-version SKU, and onDestroy
 * disposes the helper.
 */
package com.bravaren.template.buycoins;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.fentezo.library.Logger;
import com.flurry.android.FlurryAgent;
import com.bravaren.template.BaseActivity;
import com.bravaren.template.Helper;
import com.bravaren.template.R;
import com.bravaren.template.TemplateApplication;
import com.bravaren.template.util.IabHelper;
import com.bravaren.template.util.IabResult;
import com.bravaren.template.util.Inventory;
import com.bravaren.template.util.Purchase;

public class BuyCoinsActivity extends BaseActivity implements IabHelper.OnIabPurchaseFinishedListener {
    private static final String TAG = BuyCoinsActivity.class.getSimpleName();
    /**
     * Coin amounts for the five packs, index 0 to 4 matching the 400, 900, 2500, 7000 and 25000
     * SKUs. They are filled in onCreate and read both for the button labels and when crediting a
     * purchase, so both use the same boosted numbers.
     */
    private int[] value = new int[5];
    private IabHelper mHelper;
    /**
     * True only when the launching intent carried FULL_VERSION set to true; it chooses the layout
     * and which buttons get wired, and stays false without extras.
     */
    private boolean buyFullVersion;
    /**
     * Intent extra key; callers put true under it to open the full-version page instead of the
     * coin packs.
     */
    public static final String FULL_VERSION = "full_version";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        value[0] = 400;
        value[1] = 900;
        value[2] = 2500;
        value[3] = 7000;
        value[4] = 25000;

        // Full version owners get 25% more coins per pack
        if (TemplateApplication.getInstance().isFullVersion()) {
            for (int i = 0; i < value.length; i++) {
                // The int cast truncates the bonus, but every current amount divides evenly: 400
                // becomes 500, 900 becomes 1125, 2500 becomes 3125, 7000 becomes 8750 and 25000
                // becomes 31250.
                value[i] += (int) (value[i] * 0.25f);
            }
        }

        // getExtras returns null for an intent without extras, so this check avoids a
        // NullPointerException and leaves buyFullVersion at its false default.
        if (getIntent().getExtras()!= null) {
            buyFullVersion = getIntent().getExtras().getBoolean(FULL_VERSION, false);
        }

        // The layout must be set before the findViewById calls below, since the ids are looked up
        // in whichever layout is chosen here.
        if (buyFullVersion) {
            setContentView(R.layout.ac_buy_full_version);
        } else {
            setContentView(R.layout.ac_buy_coins);
        }

        // The helper checks purchase signatures with the app's base64 public key. Setup runs
        // asynchronously, and the listener only logs its outcome.
        mHelper = new IabHelper(this, TemplateApplication.getInstance().getBase64PublicKey());
        mHelper.enableDebugLogging(true);

        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Logger.error("Problem setting up In-app Billing: " + result);
                } else {
                    Logger.info("Setting up In-app Billing: " + result);
                }
            }
        });

        if (buyFullVersion) {

            // Uses the same request code and listener as the coin packs; onIabPurchaseFinished
            // tells them apart by the SKU in the returned Purchase.
            findViewById(R.id.buy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Helper.flurryEvent("Try to buy", "Item", TemplateApplication.getInstance().getSKUFullVersion());
                    mHelper.launchPurchaseFlow(BuyCoinsActivity.this, TemplateApplication.getInstance().getSKUFullVersion(), 10001, BuyCoinsActivity.this);
                }
            });

            findViewById(R.id.restore).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FlurryAgent.logEvent("Try to Restore Full Version");
                    // Restore buys nothing: it asks for the owned items and leaves the decision to
                    // queryInventoryFinishedListener.
                    mHelper.queryInventoryAsync(queryInventoryFinishedListener);
                }
            });
        } else {

            // The bonus label is shown only when the 25% increase above was applied.
            findViewById(R.id.full_version_label).setVisibility(TemplateApplication.getInstance().isFullVersion() ? View.VISIBLE : View.GONE);

            Button buy400 = (Button)findViewById(R.id.buy400);
            Button buy900 = (Button)findViewById(R.id.buy900);
            Button buy2500 = (Button)findViewById(R.id.buy2500);
            Button buy7000 = (Button)findViewById(R.id.buy7000);
            Button buy25000 = (Button)findViewById(R.id.buy25000);


            // Labels are built from value so they show the boosted amounts; the prices are fixed
            // text, not read from the store.
            buy400.setText("Купить " + value[0] + " монет (0.99$)");
            buy900.setText("Купить " + value[1] + " монет (1.99$)");
            buy2500.setText("Купить " + value[2] + " монет (3.99$)");
            buy7000.setText("Купить " + value[3] + " монет (7.99$)");
            buy25000.setText("Купить " + value[4] + " монет (15.99$)");

            // Each pack button logs an analytics event with its SKU and then starts the purchase
            // flow for that SKU.
            buy400.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Helper.flurryEvent("Try to buy", "Item", TemplateApplication.getInstance().getSKU400());
                    mHelper.launchPurchaseFlow(BuyCoinsActivity.this, TemplateApplication.getInstance().getSKU400(), 10001, BuyCoinsActivity.this);
                }
            });

            buy900.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Helper.flurryEvent("Try to buy", "Item", TemplateApplication.getInstance().getSKU900());
                    mHelper.launchPurchaseFlow(BuyCoinsActivity.this, TemplateApplication.getInstance().getSKU900(), 10001, BuyCoinsActivity.this);
                }
            });

            buy2500.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Helper.flurryEvent("Try to buy", "Item", TemplateApplication.getInstance().getSKU2500());
                    mHelper.launchPurchaseFlow(BuyCoinsActivity.this, TemplateApplication.getInstance().getSKU2500(), 10001, BuyCoinsActivity.this);
                }
            });

            buy7000.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Helper.flurryEvent("Try to buy", "Item", TemplateApplication.getInstance().getSKU7000());
                    mHelper.launchPurchaseFlow(BuyCoinsActivity.this, TemplateApplication.getInstance().getSKU7000(), 10001, BuyCoinsActivity.this);
                }
            });

            buy25000.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Helper.flurryEvent("Try to buy", "Item", TemplateApplication.getInstance().getSKU25000());
                    mHelper.launchPurchaseFlow(BuyCoinsActivity.this, TemplateApplication.getInstance().getSKU25000(), 10001, BuyCoinsActivity.this);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // dispose releases the billing service connection, and nulling the field drops the helper
        // reference.
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
    }

    /**
     * Handles the restore query. On failure it only logs; on success it sets the full-version flag
     * if that SKU is owned and shows a centered toast in either case.
     */
    IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Logger.info("Query inventory finished.");

            // Is it a failure?

            if (result.isFailure()) {
                Logger.error("Failed to query inventory: " + result);
                return;
            }

            Logger.info("Query inventory was successful.");

            // getPurchase returns null when the SKU is not owned, which selects the failure toast.
            Purchase fullVersion = inventory.getPurchase(TemplateApplication.getInstance().getSKUFullVersion());
            // Do we have the premium upgrade?
            if (fullVersion != null) {
                TemplateApplication.getInstance().setFullVersion(true);
                Toast t = Toast.makeText(BuyCoinsActivity.this, "Полная версия игры успешно восстановлена!", Toast.LENGTH_LONG);
                t.setGravity(Gravity.CENTER, 0, 0);
                t.show();
            } else {
                Toast t = Toast.makeText(BuyCoinsActivity.this, "Не удалось восстановить полную версию игры!", Toast.LENGTH_LONG);
                t.setGravity(Gravity.CENTER, 0, 0);
                t.show();
            }
            return;
        }
    };

    /**
     * Invoked by the helper once onActivityResult has forwarded the purchase result. On failure it
     * shows a toast, logs a failure event and returns before info is touched.
     */
    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase info) {
        // Was the purchase sucessful?

        if (result.isFailure()) {
            Logger.error("Error purchasing: " + result);
            Toast.makeText(BuyCoinsActivity.this, "Покупка не совершена.", Toast.LENGTH_LONG).show();
            Helper.flurryEvent("Buy", "Result", "Failure");
            return;
        } else {
            Logger.info("Success purchasing: " + result);
        }

        // Dispatches on the SKU. The full version also grants 1000 coins and closes the screen.
        // Coin packs credit the matching value entry, so a full-version owner buying the 400 pack
        // gets 500. An SKU matching none of these credits nothing but is still logged as a success
        // below.
        if (info.getSku().equals(TemplateApplication.getInstance().getSKUFullVersion())) {
            FlurryAgent.logEvent("Full Version Purchased");
            // Unlock the full version and grant the one-time coin bonus
            TemplateApplication.getInstance().setFullVersion(true);
            TemplateApplication.getInstance().changeCoinsCount(1000);
            Toast.makeText(BuyCoinsActivity.this, "Куплена полная версия игры.\nПолучен разовый бонус - 1000 монет.", Toast.LENGTH_LONG).show();
            finish();
        } else if (info.getSku().equals(TemplateApplication.getInstance().getSKU400())) {
            Toast.makeText(BuyCoinsActivity.this, "Куплено " + value[0] + " монет.", Toast.LENGTH_LONG).show();
            TemplateApplication.getInstance().changeCoinsCount(value[0]);
        } else if (info.getSku().equals(TemplateApplication.getInstance().getSKU900())) {
            Toast.makeText(BuyCoinsActivity.this, "Куплено " + value[1] + " монет.", Toast.LENGTH_LONG).show();
            TemplateApplication.getInstance().changeCoinsCount(value[1]);
        } else if (info.getSku().equals(TemplateApplication.getInstance().getSKU2500())) {
            Toast.makeText(BuyCoinsActivity.this, "Куплено " + value[2] + " монет.", Toast.LENGTH_LONG).show();
            TemplateApplication.getInstance().changeCoinsCount(value[2]);
        } else if (info.getSku().equals(TemplateApplication.getInstance().getSKU7000())) {
            Toast.makeText(BuyCoinsActivity.this, "Куплено " + value[3] + " монет.", Toast.LENGTH_LONG).show();
            TemplateApplication.getInstance().changeCoinsCount(value[3]);
        } else if (info.getSku().equals(TemplateApplication.getInstance().getSKU25000())) {
            Toast.makeText(BuyCoinsActivity.this, "Куплено " + value[4] + " монет.", Toast.LENGTH_LONG).show();
            TemplateApplication.getInstance().changeCoinsCount(value[4]);
        }
        // Reached for every successful purchase, including the full version after finish() has
        // been requested.
        Helper.flurryEvent("Buy", new String[] {"Item", "Result"}, new String[] {info.getSku(), "Success"});

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper is what turns the returned intent into a call to onIabPurchaseFinished;
        // without this forwarding no purchase would be credited.
        Logger.info("onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Logger.info("onActivityResult handled by IABUtil.");
        }
    }
}
