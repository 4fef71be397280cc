/*
 * Checks the coin shop against the billing helper, where a purchase succeeds only for SKUs that a
 * test has put in IabHelper.PAID. The balance starts at 600 coins, so an unpaid buy leaves 600 and
 * a paid 7000-coin pack gives 7600. The full version scales every pack by 1.25 and removes the
 * ads, the full-version button and the alert after a round.
 */
package com.bravaren.whattheactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;

import com.bravaren.template.buycoins.BuyCoinsActivity;
import com.bravaren.template.util.IabHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class ShopTest extends AppTestBase {

    /**
     * Collects every text in the shop window in view order, so the compared list includes the
     * header as well as each pack label.
     */
    static List<String> packs(Activity shop) {
        List<String> texts = new ArrayList<String>();
        texts(shop.getWindow().getDecorView(), texts);
        return texts;
    }

    @Test
    public void shopShowsFivePacksAndAnUnpaidBuyChangesNothing() throws Exception {
        Activity shop = Robolectric.buildActivity(BuyCoinsActivity.class).setup().get();
        assertEquals(List.of("Купить 400 монет (0.99$)", "Купить 900 монет (1.99$)", "Купить 2500 монет (3.99$)",
                "Купить 7000 монет (7.99$)", "Купить 25000 монет (15.99$)"), packs(shop));
        // The SKU for buy900 is not in PAID, so the helper reports a failed purchase and no coins
        // are added.
        shop.findViewById(R.id.buy900).performClick();
        assertEquals("Покупка не совершена.", ShadowToast.getTextOfLatestToast());
        assertEquals(600, app().getCoinsCount());
    }

    @Test
    public void aPaidPackAddsItsCoins() throws Exception {
        // Marks the 7000-coin SKU as paid before the shop sets up its billing helper.
        IabHelper.PAID.add("wta_7000_coins");
        Activity shop = Robolectric.buildActivity(BuyCoinsActivity.class).setup().get();
        shop.findViewById(R.id.buy7000).performClick();
        assertEquals("Куплено 7000 монет.", ShadowToast.getTextOfLatestToast());
        assertEquals(7600, app().getCoinsCount());
    }

    @Test
    public void fullVersionIsBoughtOrRestoredOnlyWhenPaid() throws Exception {
        Activity game = GameTest.game();
        GameTest.win(game);
        game.findViewById(R.id.dialog_full_version).performClick();
        Activity shop = next(game);
        // Restore queries the inventory, which holds only PAID, so it fails while the full-version
        // SKU is absent.
        shop.findViewById(R.id.restore).performClick();
        assertEquals("Не удалось восстановить полную версию игры!", ShadowToast.getTextOfLatestToast());
        shop.findViewById(R.id.buy).performClick();
        assertEquals("Покупка не совершена.", ShadowToast.getTextOfLatestToast());
        assertFalse(app().isFullVersion());

        IabHelper.PAID.add("wta_full_version");
        shop.findViewById(R.id.buy).performClick();
        assertTrue(app().isFullVersion());
        assertEquals(1612, app().getCoinsCount());
        assertTrue(shop.isFinishing());

        // Clears the flag so that restore has something to bring back; the SKU stays in PAID, so
        // the inventory now owns it.
        app().setFullVersion(false);
        shop.findViewById(R.id.restore).performClick();
        assertEquals("Полная версия игры успешно восстановлена!", ShadowToast.getTextOfLatestToast());
        assertTrue(app().isFullVersion());
    }

    @Test
    public void fullVersionGivesBiggerPacksAndNoAdsOrPromo() throws Exception {
        app().setFullVersion(true);
        Activity shop = Robolectric.buildActivity(BuyCoinsActivity.class).setup().get();
        // Each pack is 25% larger: 400 × 1.25 = 500, 900 → 1125, 2500 → 3125, 7000 → 8750, 25000 →
        // 31250.
        assertEquals(List.of("Полная версия: на 25% больше монет", "Купить 500 монет (0.99$)", "Купить 1125 монет (1.99$)",
                "Купить 3125 монет (3.99$)", "Купить 8750 монет (7.99$)", "Купить 31250 монет (15.99$)"), packs(shop));
        assertNull(launch().findViewById(R.id.adview));

        // Both promo apps are loaded first, so the missing alert after continuing cannot come from
        // an empty promo list.
        waitFor(() -> app().getPromoApps().size() == 2);
        app().setCurrentRound(6);
        Activity game = GameTest.game();
        assertNull(game.findViewById(R.id.adview));
        assertNull(game.findViewById(R.id.dialog_full_version));
        GameTest.win(game);
        assertEquals(0, ((ViewGroup) game.findViewById(R.id.adview_root)).getChildCount());
        game.findViewById(R.id.dialog_continue).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Round 6 shows as level 7, and the win moves the game to round 7, shown as "Уровень 8".
        assertEquals("Уровень 8", text(game, R.id.level));
    }
}
