/*
 * Drives the main menu through launch() and next() and checks where each button leads: the help
 * overlay, the game, the coin screens or a community link. Coin checks start from 600 coins, so
 * 650 is one 50-coin community reward and 680 is one 80-coin promo reward. The promo test depends
 * on each app's reward state and the syncPromoApps flag carrying over between launches.
 */
package com.bravaren.whattheactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.bravaren.template.MainActivity;
import com.bravaren.template.buycoins.BuyCoinsActivity;
import com.bravaren.template.getcoins.GetCoinsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import standin.Servers;

public class MainMenuTest extends AppTestBase {

    @Test
    public void launchShowsMenuAfterSessionAndPromoLoad() throws Exception {
        Activity menu = launch();
        assertTrue(menu instanceof MainActivity);
        List<String> texts = new ArrayList<String>();
        texts(menu.getWindow().getDecorView(), texts);
        assertTrue(texts.containsAll(List.of("Играть", "Как играть", "Получить монеты", "Начать заново",
                "Сообщество ВКонтакте.\nНаграда 50 монет подписавшимся.")));
        // The promo list arrives after the menu shows, so the test polls until both apps from the
        // promo data are in before it reads the request log.
        waitFor(() -> app().getPromoApps().size() == 2);
        // Servers records each request as "METHOD uri body", so matching the method and path as a
        // prefix is enough.
        assertTrue(Servers.REQUESTS.stream().anyMatch(r -> r.startsWith("GET /selfpromo?id=com.bravaren.whattheactor/")));
        assertTrue(ShadowLog.getLogsForTag("FlurryAgent").stream().anyMatch(l -> l.msg.equals("start session MainActivity")));
    }

    @Test
    public void startShowsHelpTheFirstTimeOnly() throws Exception {
        Activity menu = launch();
        View help = menu.findViewById(R.id.help);
        // On the first start the help overlay appears, and no activity starts until its OK button
        // is pressed.
        menu.findViewById(R.id.start).performClick();
        assertTrue(help.isShown());
        assertNotNull(((BitmapDrawable) ((ImageView) menu.findViewById(R.id.help_image)).getDrawable()).getBitmap());
        assertNull(shadowOf(menu).getNextStartedActivity());
        menu.findViewById(R.id.help_ok).performClick();
        assertFalse(help.isShown());
        assertTrue(next(menu) instanceof WhatTheActorGameActivity);

        // Once the help has been dismissed, start goes straight to the game and the overlay stays
        // hidden.
        menu.findViewById(R.id.start).performClick();
        assertFalse(help.isShown());
        assertTrue(next(menu) instanceof WhatTheActorGameActivity);
    }

    @Test
    public void howtoShowsHelpAndStartsNothing() throws Exception {
        Activity menu = launch();
        View help = menu.findViewById(R.id.help);
        menu.findViewById(R.id.howto).performClick();
        assertTrue(help.isShown());
        // Back closes the help overlay instead of finishing the menu.
        menu.onBackPressed();
        assertFalse(help.isShown());
        assertFalse(menu.isFinishing());
        menu.findViewById(R.id.howto).performClick();
        menu.findViewById(R.id.help_ok).performClick();
        assertFalse(help.isShown());
        // Help opened from the how-to button only closes on OK and starts no activity.
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void resetOpensTheGameAtTheFirstRound() throws Exception {
        // Round 5 is set before launch so that reset visibly returns it to 0, which the game shows
        // as "Уровень 1".
        app().setCurrentRound(5);
        Activity menu = launch();
        menu.findViewById(R.id.reset).performClick();
        assertEquals(0, app().getCurrentRound());
        Activity game = next(menu);
        assertEquals("Уровень 1", text(game, R.id.level));
    }

    @Test
    public void communityPanelPaysOnceAndChangesItsText() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity menu = controller.get();
        menu.findViewById(R.id.vk_panel).performClick();
        // The second click pays nothing more: 600 + 50 = 650.
        menu.findViewById(R.id.vk_panel).performClick();
        assertEquals(650, app().getCoinsCount());
        Intent link = shadowOf(menu).getNextStartedActivity();
        assertEquals("http://community.example/game", link.getDataString());
        // Restarting makes the menu redraw the panel, and once the player has joined its label
        // loses the reward line.
        controller.pause().stop().restart();
        assertEquals("Сообщество ВКонтакте", text(menu, R.id.vk_text));
    }

    @Test
    public void getCoinsListsPromoAppsNotInstalled() throws Exception {
        // Both promo apps must be loaded before one is installed, so that the drop to one after
        // launch comes from the install check.
        waitFor(() -> app().getPromoApps().size() == 2);
        install("com.example.citiesquiz");
        Activity menu = launch();
        waitFor(() -> app().getPromoApps().size() == 1);
        menu.findViewById(R.id.get_money).performClick();
        Activity promo = next(menu);
        assertTrue(promo instanceof GetCoinsActivity);
        ListView list = promo.findViewById(R.id.listview);
        shadowOf(list).populateItems();
        assertEquals(1, list.getChildCount());
        List<String> texts = new ArrayList<String>();
        texts(list.getChildAt(0), texts);
        assertEquals(List.of("Угадай фильм", "Фильмы по одному кадру"), texts);

        promo.findViewById(R.id.get_coins).performClick();
        assertTrue(next(promo) instanceof BuyCoinsActivity);
        // Tapping the listed app sets its reward state to 1 and opens its store page.
        shadowOf(list).performItemClick(0);
        assertEquals(1, app().getAppToRewardState("com.example.moviequiz"));
        assertEquals("market://details?id=com.example.moviequiz", shadowOf(promo).getNextStartedActivity().getDataString());

        // A screen start before the install keeps the app waiting for it.
        launch();
        // Waits for the private sync flag to clear, so the reward state is read only after the
        // check for the still missing app has run.
        waitFor(() -> !(Boolean) ReflectionHelpers.getField(app(), "syncPromoApps"));
        assertEquals(1, app().getAppToRewardState("com.example.moviequiz"));

        // Installed after the tap: the next screen start pays 80 coins once.
        install("com.example.moviequiz");
        launch();
        // 600 + 80 = 680 once the app is found installed.
        waitFor(() -> app().getCoinsCount() == 680);
        assertEquals("Получена награда: 80\n\nУстановлено: \nУгадай фильм", ShadowToast.getTextOfLatestToast());
        launch();
        // The rewarded app leaves the promo list and the balance stays at 680, so the reward is
        // not paid twice.
        waitFor(() -> app().getPromoApps().isEmpty());
        assertEquals(680, app().getCoinsCount());
        // With no promo apps left, the get-coins button opens the shop directly.
        menu.findViewById(R.id.get_money).performClick();
        assertTrue(next(menu) instanceof BuyCoinsActivity);
    }
}
