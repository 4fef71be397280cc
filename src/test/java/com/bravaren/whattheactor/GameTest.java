/*
 * Plays the quiz through its activities: each test opens the game from the menu with the how-to
 * marked shown, then types letters, answers dialogs and checks the answer cells, coin count,
 * hints, photo, share, rate and promo dialogs, and the screen after the last round. Helpers find
 * views by position in the letter grid and answer rows and read private fields by reflection.
 */
package com.bravaren.whattheactor;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravaren.template.BaseRound;
import com.bravaren.template.Helper;
import com.bravaren.template.buycoins.BuyCoinsActivity;
import com.fentezo.library.views.BannerAdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GameTest extends AppTestBase {

    /** Opens the game from the menu's start button, as a returning player does. */
    static Activity game() throws Exception {
        app().setHowtoShowed();
        Activity menu = launch();
        menu.findViewById(R.id.start).performClick();
        return next(menu);
    }

    static ViewGroup letterSlot(Activity game, int row, int slot) {
        // letters_root holds three rows of six slots, and each slot's first child is its button;
        // the tests use slot (0, 5) as the cross and (1, 5) as the question.
        return (ViewGroup) ((ViewGroup) ((ViewGroup) game.findViewById(R.id.letters_root)).getChildAt(row)).getChildAt(slot);
    }

    /** The 18 buttons under the letters: 16 letters, the cross and the question. */
    static List<View> letterButtons(Activity game) {
        List<View> buttons = new ArrayList<View>();
        for (int row = 0; row < 3; row++) {
            for (int slot = 0; slot < 6; slot++) {
                buttons.add(letterSlot(game, row, slot).getChildAt(0));
            }
        }
        return buttons;
    }

    /** Taps, for each letter, a shown letter button that carries it. */
    static void type(Activity game, String letters) {
        for (char c : letters.toCharArray()) {
            // The first shown button carrying the letter is tapped; a tapped button is expected to
            // hide, so a repeated letter takes another one, and a letter with no shown button
            // makes get() throw.
            letterButtons(game).stream().filter(b -> b.isShown() && ((Button) b).getText().toString().equals(String.valueOf(c)))
                    .findFirst().get().performClick();
        }
    }

    /** The shown answer cells, rows split by spaces and empty cells as "_". */
    static String answer(Activity game) {
        String result = "";
        for (int id : new int[] {R.id.answer_row1, R.id.answer_row2, R.id.answer_row3}) {
            ViewGroup row = game.findViewById(id);
            for (int i = 0; i < row.getChildCount(); i++) {
                TextView cell = (TextView) ((ViewGroup) row.getChildAt(i)).getChildAt(0);
                // Hidden cells add nothing and each shown row adds one space, which trim removes
                // at the end; two rows of four holding five letters read "БРЕД П___".
                result += cell.isShown() ? (cell.getText().length() == 0 ? "_" : cell.getText()) : "";
            }
            result += row.isShown() ? " " : "";
        }
        return result.trim();
    }

    static void win(Activity game) {
        // Types the current round's answer letters, read from the private currentRound field.
        type(game, ((BaseRound) ReflectionHelpers.getField(game, "currentRound")).getAnswerLetters());
    }

    static void idleFor(long millis) {
        // Moves the main looper's clock forward by millis, running every task that falls due, with
        // no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static Bitmap bitmap(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * Five letters fill the four-cell first row and spill into the second; a tap on answer_root is
     * expected to leave three letters, and the cross clears every cell and shows all 18 buttons
     * again.
     */
    @Test
    public void lettersFillCellsInOrderAndComeBack() throws Exception {
        Activity game = game();
        assertEquals("Уровень 1", text(game, R.id.level));
        assertEquals("600", text(game, R.id.coins));
        assertEquals("©Lena Morrow", text(game, R.id.author));
        assertEquals("____ ____", answer(game));
        type(game, "БРЕДП");
        assertEquals("БРЕД П___", answer(game));
        game.findViewById(R.id.answer_root).performClick();
        assertEquals("БРЕ_ ____", answer(game));
        type(game, "Д");
        letterSlot(game, 0, 5).getChildAt(0).performClick();
        assertEquals("____ ____", answer(game));
        assertEquals(18, letterButtons(game).stream().filter(View::isShown).count());
    }

    @Test
    public void wrongAnswersFlashAndClearThenTheRightOnePaysAtLeastTwo() throws Exception {
        Activity game = game();
        View wrong = game.findViewById(R.id.answer_row_wrong);
        // A wrong full answer shows answer_row_wrong and keeps the letters; 800 ms of looper time
        // hide it and clear the cells, three times over.
        for (int i = 0; i < 3; i++) {
            type(game, "ПИТТБРЕД");
            assertTrue(wrong.isShown());
            assertEquals("ПИТТ БРЕД", answer(game));
            idleFor(800);
            assertFalse(wrong.isShown());
            assertEquals("____ ____", answer(game));
        }
        type(game, "БРЕДПИТТ");
        assertTrue(game.findViewById(R.id.dialog_round_end).isShown());
        assertEquals("БРЕД ПИТТ", text(game, R.id.dialog_answer));
        // After three wrong tries the pay is 2 coins, against 12 for a first-try win in
        // aReplayedRoundPaysNothing.
        assertEquals("2", text(game, R.id.dialog_coins));
        assertEquals("602", text(game, R.id.coins));
        ViewGroup adviewRoot = game.findViewById(R.id.adview_root);
        assertTrue(adviewRoot.getChildAt(0) instanceof BannerAdView);

        game.findViewById(R.id.dialog_continue).performClick();
        assertFalse(game.findViewById(R.id.dialog_round_end).isShown());
        // Continuing removes the banner added under the dialog and loads level 2, with rows of six
        // and seven cells.
        assertEquals(0, adviewRoot.getChildCount());
        assertEquals("Уровень 2", text(game, R.id.level));
        assertEquals("______ _______", answer(game));
    }

    @Test
    public void aReplayedRoundPaysNothing() throws Exception {
        Activity game = game();
        win(game);
        assertEquals("12", text(game, R.id.dialog_coins));
        // Going back to round 0 replays level 1, which pays 0 with a note, leaving 600 + 12 = 612.
        app().setCurrentRound(0);
        game = game();
        win(game);
        assertEquals("0\n(монеты за уровень уже были получены)", text(game, R.id.dialog_coins));
        assertEquals(612, app().getCoinsCount());
    }

    @Test
    public void openLetterChargesAndRevealsOrOffersTheShop() throws Exception {
        Activity game = game();
        View question = letterSlot(game, 1, 5).getChildAt(0);
        question.performClick();
        // The negative button cancels with no charge; a confirmed open costs 80 coins, 600 down to
        // 520, and logs a Flurry event with the confirmed status.
        assertEquals("Показать букву", answerDialog(BUTTON_NEGATIVE));
        assertEquals(600, app().getCoinsCount());
        question.performClick();
        answerDialog(BUTTON_POSITIVE);
        assertEquals("520", text(game, R.id.coins));
        assertTrue(ShadowLog.getLogsForTag("FlurryAgent").stream().anyMatch(
                l -> l.msg.startsWith("Open Letter {") && l.msg.contains("Status=Confirmed")));
        // Exactly one cell is filled, and its letter must match the answer at that position.
        String cells = answer(game).replace(" ", "");
        String revealed = cells.replace("_", "");
        assertEquals(1, revealed.length());
        assertEquals("БРЕДПИТТ".charAt(cells.indexOf(revealed)), revealed.charAt(0));

        // 79 is one coin short of the 80-coin price, so the dialog offers the shop, opens
        // BuyCoinsActivity and charges nothing.
        app().setCoinsCount(79);
        question.performClick();
        assertEquals("Недостаточно монет", answerDialog(BUTTON_POSITIVE));
        assertEquals(BuyCoinsActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertEquals(79, app().getCoinsCount());
    }

    @Test
    public void anOpenedLetterOverAWrongOneStaysAndGivesItsButtonBack() throws Exception {
        Activity game = game();
        type(game, "Р");
        // A Random whose nextInt always gives 0 makes the test expect the opened letter in the
        // first cell, over the wrongly typed one.
        ReflectionHelpers.setField(game, "random", new Random() {
            @Override
            public int nextInt(int bound) {
                return 0;
            }
        });
        letterSlot(game, 1, 5).getChildAt(0).performClick();
        answerDialog(BUTTON_POSITIVE);
        // The opened letter replaced the typed one; neither the answer_root tap nor the cross
        // removes it, and all 18 buttons show, so the typed letter's button came back.
        assertEquals("Б___ ____", answer(game));
        game.findViewById(R.id.answer_root).performClick();
        letterSlot(game, 0, 5).getChildAt(0).performClick();
        assertEquals("Б___ ____", answer(game));
        assertEquals(18, letterButtons(game).stream().filter(View::isShown).count());
    }

    @Test
    public void aSecondOpenLetterAfterTheLastOneIsFreeAndKeepsTheGame() throws Exception {
        Activity game = game();
        View question = letterSlot(game, 1, 5).getChildAt(0);
        type(game, "БРЕДПИТ");
        question.performClick();
        // Two question dialogs are open at once; the later one is answered first and fills the
        // last cell, ending the round.
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        question.performClick();
        answerDialog(BUTTON_POSITIVE);
        assertTrue(game.findViewById(R.id.dialog_round_end).isShown());
        first.getButton(BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("БРЕД ПИТТ", answer(game));
        // 527 is 600 minus a single 80-coin charge plus 7 for the win, so the stale first dialog
        // neither charges again nor changes the finished answer.
        assertEquals("527", text(game, R.id.coins));
    }

    @Test
    public void restoredPhotoStaysRestoredForItsRound() throws Exception {
        Activity game = game();
        ImageView image = game.findViewById(R.id.image);
        Bitmap plain = Helper.getRoundImage(game, "1.jpg");
        Bitmap shuffled = Helper.getRoundShuffledImage(game, "1.jpg");
        // The shuffle depends only on the name, so two calls agree, and for this picture it
        // differs from the plain one.
        assertTrue(shuffled.sameAs(Helper.getRoundShuffledImage(game, "1.jpg")));
        assertFalse(shuffled.sameAs(plain));
        assertTrue(bitmap(image).sameAs(shuffled));

        game.findViewById(R.id.open_photo_hint).performClick();
        assertEquals("Восстановить фото", answerDialog(BUTTON_POSITIVE));
        // Restoring costs 50 coins and hides the hint button.
        assertEquals(550, app().getCoinsCount());
        assertTrue(bitmap(image).sameAs(plain));
        assertFalse(game.findViewById(R.id.open_photo_hint).isShown());

        // Reopening the game and the full-screen view both keep the plain picture for this round.
        game = game();
        assertTrue(bitmap((ImageView) game.findViewById(R.id.image)).sameAs(plain));
        assertFalse(game.findViewById(R.id.open_photo_hint).isShown());
        game.findViewById(R.id.image).performClick();
        assertTrue(bitmap((ImageView) next(game).findViewById(R.id.image)).sameAs(plain));
    }

    @Test
    public void fullScreenPhotoShowsThePuzzleAndZoomsWithAPinch() throws Exception {
        Activity game = game();
        game.findViewById(R.id.image).performClick();
        // peek leaves the intent in place so that next() can still start the activity.
        Intent intent = shadowOf(game).peekNextStartedActivity();
        assertEquals("1.jpg", intent.getStringExtra(ImageViewActivity.IMAGE));
        ScaleImageView view = next(game).findViewById(R.id.image);
        assertTrue(bitmap(view).sameAs(Helper.getRoundShuffledImage(game, "1.jpg")));

        float fitted = scale(view);
        long t = SystemClock.uptimeMillis();
        // Both pointers sit at x 200; the second goes down at y 400 with pointer index 1 encoded
        // in the action, and five moves spread them to y 100 and 600, a span growing from 100 to
        // 500 pixels.
        view.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, 300));
        view.dispatchTouchEvent(touch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300, 400));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(touch(t + 20 * i, MotionEvent.ACTION_MOVE, 300 - 40 * i, 400 + 40 * i));
        }
        // ScaleImageView caps the zoom at four times the fit; the test only requires more than 1.5
        // times.
        assertTrue(scale(view) > fitted * 1.5f);

        // Started with no image extra, ImageViewActivity is expected to finish at once.
        assertTrue(Robolectric.buildActivity(ImageViewActivity.class).setup().get().isFinishing());
    }

    static float scale(ImageView view) {
        // MSCALE_X of the image matrix is the fitted scale times the pinch zoom.
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    static MotionEvent touch(long time, int action, float... ys) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[ys.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ys.length];
        for (int i = 0; i < ys.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 200;
            coords[i].y = ys[i];
        }
        // The arguments after the coordinates are meta state, button state, x and y precision of
        // 1, device id, edge flags, source and flags.
        return MotionEvent.obtain(time, time, action, ys.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void shareSendsTheLevelMessage() throws Exception {
        Activity game = game();
        win(game);
        game.findViewById(R.id.dialog_share).performClick();
        // The chooser wraps the send intent in EXTRA_INTENT; its text names level 2, the level
        // reached after winning level 1.
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Я дошёл до 2 уровня в игре \"Что за актёр?\" для Android! https://play.google.com/store/apps/details?id=com.bravaren.whattheactor",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateDialogAtTheFourthPlayPaysOnceOrComesBackLater() throws Exception {
        // A count of 3 makes this play show the rate dialog after continuing; rating opens the
        // store page.
        app().setGameplaysCount(3);
        Activity game = game();
        win(game);
        game.findViewById(R.id.dialog_continue).performClick();
        assertEquals("Оцените игру", answerDialog(BUTTON_POSITIVE));
        assertEquals("market://details?id=com.bravaren.whattheactor", shadowOf(game).getNextStartedActivity().getDataString());
        game();
        game();
        // 662 = 600 + 12 for the win + 50 for rating; the two later launches do not pay the rating
        // again.
        assertEquals(662, app().getCoinsCount());

        app().setGameplaysCount(3);
        game = game();
        win(game);
        game.findViewById(R.id.dialog_continue).performClick();
        answerDialog(BUTTON_NEGATIVE);
        // Declining leaves the count at -5, pushing the dialog back.
        assertEquals(-5, app().getGameplaysCount());
    }

    @Test
    public void promoDialogEveryFourthRoundMarksTheApp() throws Exception {
        // The promo list loads in the background, so the test first waits for both apps.
        waitFor(() -> app().getPromoApps().size() == 2);
        app().setCurrentRound(6);
        Activity game = game();
        win(game);
        game.findViewById(R.id.dialog_continue).performClick();
        assertEquals("Угадай город", answerDialog(BUTTON_POSITIVE));
        // Confirming marks the promoted package with reward state 1 and opens its store page.
        assertEquals(1, app().getAppToRewardState("com.example.citiesquiz"));
        assertEquals("market://details?id=com.example.citiesquiz", shadowOf(game).getNextStartedActivity().getDataString());
    }

    @Test
    public void pastTheLastRoundTheSoonScreenOpensTheLink() throws Exception {
        // Round index 82 shows as level 83; after its win, continuing hides game_root and the soon
        // button opens the community page.
        app().setCurrentRound(82);
        Activity game = game();
        assertEquals("Уровень 83", text(game, R.id.level));
        assertEquals("______ _____", answer(game));
        win(game);
        game.findViewById(R.id.dialog_continue).performClick();
        assertFalse(game.findViewById(R.id.game_root).isShown());
        game.findViewById(R.id.soon).performClick();
        assertEquals("http://community.example/game_page", shadowOf(game).getNextStartedActivity().getDataString());
    }
}
