/*
 * Runs an abstract word-guessing level screen whose subclass supplies the rounds, the game-field
 * view and hooks for round start and end. Each round, setRound shows one answer row per word and
 * deals the answer letters, plus random filler, onto 16 shuffled letter buttons. Tapping a button
 * moves its letter into the first empty answer cell. endInput checks the full answer once every
 * cell is filled: a match shows the round-end dialog, pays coins and advances the round, while a
 * miss flashes a warning, cuts the reward and clears the typed letters. Coins, round index and
 * play counters live in the TemplateApplication singleton, and this activity listens for coin
 * changes while registered.
 */
package com.bravaren.template;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentezo.library.Fentezo;
import com.fentezo.library.views.BannerAdView;
import com.flurry.android.FlurryAgent;
import com.bravaren.template.buycoins.BuyCoinsActivity;
import com.bravaren.template.getcoins.SelfPromoApp;
import com.bravaren.template.getcoins.SelfPromoAppsState;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Random;

public abstract class GameActivity extends BaseActivity
		implements TemplateApplication.CoinsCountChangeNotifier {

    /**
     * Split in half for each fade: a wrong answer fades its overlay in for 400 ms and out for 400
     * ms, and the rows are cleared after the full 800 ms.
     */
    private static final int ANIMATION_DURATION = 800;
    /**
     * Coins charged for opening one letter; the same amount is refunded when no cell is left to
     * open.
     */
    private static final int OPEN_LETTER_PRICE = 80;

    /**
     * Seeded from the clock; it picks the button for each letter, the filler letters and the cell
     * a hint opens.
     */
    private Random random = new Random(System.currentTimeMillis());

    private View gameRoot;
    private View soonView;

    private TextView level;
    private TextView coins;

    /**
     * One row per answer word, so a round can have at most three words; setRound shows only the
     * rows the round uses.
     */
    private LinearLayout answerRowViews[] = new LinearLayout[3];
    private View answerRowWrongView;
    /**
     * Every button in the 3 by 6 grid except the cancel and help slots, so 16 buttons in total.
     */
    private List<Button> letters = new ArrayList<Button>();
    /**
     * Parallel to answerRowViews, with 11 cells per row. A cell's tag holds the button whose
     * letter it shows, and it is null when the cell is empty or was filled by a hint.
     */
    private List<TextView> answerRows[] = new ArrayList[3];

    private Button cancel;
    private Button help;

    private Rounds rounds = new Rounds();

    protected BaseRound currentRound;
    /**
     * Coins paid for the current round: reset to 12 by setRound and lowered by decRoundWinCoins.
     */
    private int currentRoundWinCoins;

    private View roundEndDialog;
    private ViewGroup adviewRoot;
    private TextView dialogAnswerView;
    private TextView dialogCoinsView;
    private View continueButton;

    private Handler handler = new Handler();
    /**
     * Last delayed round-end task, kept so that a newer correct answer can cancel it.
     */
    private Runnable roundEndRunnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ac_game);

        gameRoot = findViewById(R.id.game_root);
        soonView = findViewById(R.id.soon);

        level = (TextView)findViewById(R.id.level);
        coins = (TextView)findViewById(R.id.coins);

        roundEndDialog = findViewById(R.id.dialog_round_end);
        adviewRoot = (ViewGroup)findViewById(R.id.adview_root);
        dialogAnswerView = (TextView) findViewById(R.id.dialog_answer);
        dialogCoinsView = (TextView) findViewById(R.id.dialog_coins);

        continueButton = findViewById(R.id.dialog_continue);

        // Rounds and the letter and answer views must exist before setRound runs at the end of
        // onCreate, because it reads all of them.
        fillRounds(rounds); // Fill all rounds
        initLetters();
        initAnswerRows();

        setGameField((ViewGroup) findViewById(R.id.game_field));

        continueButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The banner is removed here because each correct answer adds a new one to
                // adviewRoot.
                roundEndDialog.setVisibility(View.INVISIBLE);
                adviewRoot.removeAllViews();

                Helper.flurryEvent("Game", "Round complete", "" + TemplateApplication.getInstance().getCurrentRound());
                TemplateApplication.getInstance().incGameplaysCount();

                // The round-end task has already advanced the current round, so this loads the
                // next level, with initial false.
                setRound(TemplateApplication.getInstance().getCurrentRound(), false);

                // The rate dialog appears when the play count reaches exactly 4. Otherwise a promo
                // is offered from round index 7 on, every fourth round: index 7 gives (7 + 1) % 4
                // == 0, as do 11, 15 and so on.
                if (TemplateApplication.getInstance().getGameplaysCount() == 4) {
                    showFeedbackDialog();
                } else if (TemplateApplication.getInstance().getCurrentRound() > 3
                        && (TemplateApplication.getInstance().getCurrentRound() + 1) % 4 == 0) {
                    showPromoDialog();
                }
            }
        });

        findViewById(R.id.dialog_share).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("Share Button");

                // Uses the already advanced round index plus one, so the text names the level the
                // player is about to play, together with the app name and its store page.
                String msg = "Я дошёл до " + (TemplateApplication.getInstance().getCurrentRound() + 1) + " уровня в игре \""
                        + TemplateApplication.getInstance().getAppName() + "\" для Android! https://play.google.com/store/apps/details?id=" + TemplateApplication.getInstance().getPackageName();

                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, msg);
                startActivity(Intent.createChooser(sharingIntent, "Рассказать!"));
            }
        });

        // A tap on the answer area takes back typed letters, one from the end of each word row.
        findViewById(R.id.answer_root).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The inner break stops after one cell, so a single tap clears one letter in every
                // word, not one in total.
                for (int i = 0; i < currentRound.getAnswerWordsCount(); i++) {
                    for (int j = answerRows[i].size() - 1; j >= 0; j--) {
                        TextView tv = answerRows[i].get(j);
                        if (tv.getText().length() > 0) {
                            // Hint-filled cells have a null tag, so they are skipped and the
                            // search moves on to earlier cells.
                            if (tv.getTag() instanceof Button) {
                                ((Button) tv.getTag()).setVisibility(View.VISIBLE);
                                tv.setText("");
                                tv.setTag(null);
                                break;
                            }
                        }
                    }
                }
            }
        });

        soonView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("Soon Screen Vk Button");
                // Opens the game's community page from the screen shown after the last round.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://community.example/game_page")));
            }
        });

        coins.setText(String.valueOf(TemplateApplication.getInstance().getCoinsCount()));

        // initial is true only here, which tells newRound that this is the first round shown after
        // creation.
        setRound(TemplateApplication.getInstance().getCurrentRound(), true);
    }

    @Override
    protected void onStart() {
        // The full-version button is taken out of the layout for full-version users; for everyone
        // else it opens the purchase screen in full-version mode.
        Button buyFullVersionButton = (Button) findViewById(R.id.dialog_full_version);
        if (buyFullVersionButton != null) {
            if (TemplateApplication.getInstance().isFullVersion() && buyFullVersionButton.getParent() instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) buyFullVersionButton.getParent();
                viewGroup.removeView(buyFullVersionButton);
            } else {
                buyFullVersionButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FlurryAgent.logEvent("Open Buy Full Version Screen");

                        Intent intent = new Intent(GameActivity.this, BuyCoinsActivity.class);
                        intent.putExtra(BuyCoinsActivity.FULL_VERSION, true);
                        startActivity(intent);
                    }
                });
            }
        }

        // Registered on every start so that coinsCountChanged keeps the label up to date; it is
        // cleared again in onDestroy.
        TemplateApplication.getInstance().setCoinsCountChangeNotifier(this);

        // Pays the 50-coin reward promised by the rate dialog once the user returns, and clears
        // the flag so it is paid only once.
        if (TemplateApplication.getInstance().isDoRateAward()) {
            TemplateApplication.getInstance().setDoRateAward(false);
            TemplateApplication.getInstance().changeCoinsCount(50);
        }

        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TemplateApplication.getInstance().setCoinsCountChangeNotifier(null);
    }

    /**
     * Asks the user to confirm a paid hint, or offers to buy coins when the balance is too low.
     * onSuccess runs only after the coins are actually taken.
     */
    protected void useHelp(final int price, final String title, final String flurryName, final Runnable onSuccess) {
        // A preliminary check that only picks which dialog to show; the charge itself happens in
        // the positive button.
        if (TemplateApplication.getInstance().canChangeCoinsCount(-price)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(GameActivity.this);
            builder.setTitle(title);
            builder.setMessage("Вы действительно хотите воспользоваться подсказкой (стоимость " + price + " монет)?");

            builder.setNegativeButton("Нет", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Helper.flurryEvent(flurryName, new String[] {"Status", "Round (ver2)"}, new String[] {"Canceled", String.valueOf(TemplateApplication.getInstance().getCurrentRound() + 1)});
                }
            });

            builder.setPositiveButton("Да", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The charge can still fail if the balance changed while the dialog was open.
                    // In that case nothing is logged, the reward is not cut and onSuccess does not
                    // run.
                    if (TemplateApplication.getInstance().changeCoinsCount(-price)) {
                        Helper.flurryEvent(flurryName, new String[] {"Status", "Round (ver2)"}, new String[] {"Confirmed", String.valueOf(TemplateApplication.getInstance().getCurrentRound() + 1)});
                        // Each hint lowers the round reward by 5, the same as a wrong answer.
                        decRoundWinCoins(5);
                        if (onSuccess != null) {
                            onSuccess.run();
                        }
                    }
                }
            });

            builder.show();
        } else {
            Helper.flurryEvent(flurryName, new String[] {"Status", "Round (ver2)"}, new String[] {"Low coins", String.valueOf(TemplateApplication.getInstance().getCurrentRound() + 1)});
            AlertDialog.Builder builder = new AlertDialog.Builder(GameActivity.this);
            builder.setTitle("Недостаточно монет");
            builder.setMessage("У вас не хватает монет для использования подсказки. Вы желаете пополнить баланс?");

            builder.setNegativeButton("Нет", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Helper.flurryEvent("Low Coins Dialog", "Buy coins", "no");
                }
            });

            builder.setPositiveButton("Да", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Helper.flurryEvent("Low Coins Dialog", "Buy coins", "yes");
                    startActivity(new Intent(GameActivity.this, BuyCoinsActivity.class));
                }
            });

            builder.show();
        }
    }

    /**
     * Asks for a store rating. Declining resets the play count to -5, so the dialog comes back
     * after 9 more completed rounds (-5 + 9 = 4).
     */
    private void showFeedbackDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Оцените игру")
                .setMessage("Если вам понравилась наша игра, то вы можете поддержать разработчиков, оценив её в маркете на 5 звезд :)\n\nНаграда - 50 монет!")
                .setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Helper.flurryEvent("Feedback", "Rate dialog", "no");
                        TemplateApplication.getInstance().setGameplaysCount(-5);
                    }
                })
                .setPositiveButton("Оценить", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Helper.flurryEvent("Feedback", "Rate dialog", "yes");
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + TemplateApplication.getInstance().getPackageName())));
                        // The award is only flagged here; onStart pays it when the activity starts
                        // again.
                        TemplateApplication.getInstance().setDoRateAward(true);
                    }
                })
                .show();
    }

    /**
     * Offers the first promo app, and only to users without the full version. It returns whether a
     * dialog was shown.
     */
    private boolean showPromoDialog() {
        if (!TemplateApplication.getInstance().isFullVersion() && TemplateApplication.getInstance().getPromoApps().size() > 0) {
            final SelfPromoApp app = TemplateApplication.getInstance().getPromoApps().get(0);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder
                    .setTitle(app.getName())
                    .setMessage(String.format(
                            "Получите %d монет, за установку приложения с Google Play: \n\n\"%s\" - %s",
                            80, app.getName(), app.getDescription()))
                    .setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Helper.flurryEvent("Promo", new String[]{"Dialog", "Id"}, new String[]{"no", app.getId()});
                        }
                    })
                    .setPositiveButton("Установить", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Helper.flurryEvent("Promo", new String[]{"Dialog", "Id"}, new String[]{"yes", app.getId()});
                            // The app is marked for reward before opening the market, so the
                            // promised 80 coins can be granted once the install is noticed.
                            TemplateApplication.getInstance().setAppToRewardState(app.getId(), SelfPromoAppsState.WAIT_INSTALL);
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getId())));
                        }
                    })
                    .show();
            return true;
        }
        return false;
    }

    /**
     * Loads round roundIndex into the UI: the level label, the visible answer cells and the dealt
     * letter buttons. A null round means there are no more levels, and the placeholder screen is
     * shown instead.
     */
    private void setRound(int roundIndex, boolean initial) {
        Fentezo.getInstance().sessionEvent();

        currentRound = rounds.getRound(roundIndex);
        // Every round starts at 12 coins. For example, one wrong answer and one hint give 12 - 5 -
        // 5 = 2.
        currentRoundWinCoins = 12;

        if (currentRound == null) {
            gameRoot.setVisibility(View.INVISIBLE);
            soonView.setVisibility(View.VISIBLE);
        } else {
            level.setText("Уровень " + (roundIndex + 1));

            gameRoot.setVisibility(View.VISIBLE);
            soonView.setVisibility(View.INVISIBLE);

            // The subclass hook runs before the answer rows and letters are reset below.
            newRound(roundIndex, currentRound, initial);

            // All rows are hidden first, then only the first getAnswerWordsCount rows are shown
            // again.
            for (int i = 0; i < answerRowViews.length; i++) {
                answerRowViews[i].setVisibility(View.GONE);
            }

            for (int i = 0; i < currentRound.getAnswerWordsCount(); i++) {
                answerRowViews[i].setVisibility(View.VISIBLE);
                for (int j = 0; j < answerRows[i].size(); j++) {
                    // Hiding the cell's parent container collapses the cells past the word's
                    // length, so the row matches the word.
                    if (j < currentRound.getAnswerWord(i).length()) {
                        ((View) answerRows[i].get(j).getParent()).setVisibility(View.VISIBLE);
                    } else {
                        ((View) answerRows[i].get(j).getParent()).setVisibility(View.GONE);
                    }
                    // Clearing the text and tag drops any letters and button links left from the
                    // previous round.
                    answerRows[i].get(j).setText("");
                    answerRows[i].get(j).setTag(null);
                }
            }

            // Buttons are drawn at random while letters are taken in order, so the answer letters
            // land in random positions. Every button ends up visible with exactly one letter.
            List<Button> remainingLetters = new ArrayList<Button>(letters);
            String word = currentRound.getAnswerLetters();
            Queue<Character> chars = new LinkedList<Character>();
            for (char c : word.toCharArray()) {
                chars.add(c);
            }

            while (remainingLetters.size() > 0) {
                Button btn = remainingLetters.get(random.nextInt(remainingLetters.size()));
                btn.setVisibility(View.VISIBLE);
                remainingLetters.remove(btn);

                // When the answer has more letters than there are buttons, the extra letters are
                // never dealt.
                Character c = chars.poll();
                if (c != null) {
                    btn.setText(c.toString().toUpperCase());
                } else {
                    // Filler letter: a random index below the Latin or Cyrillic letter count,
                    // matching the round's alphabet.
                    btn.setText(Helper.getLetter(random.nextInt(currentRound.isLatin() ? Settings.LATIN_COUNT : Settings.CYRILLIC_COUNT), currentRound.isLatin()));
                }
            }
        }
    }

    /**
     * Builds three horizontal rows of six button slots inside the letters root.
     */
    private void initLetters() {
        LinearLayout root = (LinearLayout) findViewById(R.id.letters_root);
        root.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < 3; i++) {
            LinearLayout row = new LinearLayout(this);
            row.setGravity(Gravity.CENTER_HORIZONTAL);
            root.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            initLettersRow(row, i);
        }
    }

    private void initLettersRow(LinearLayout row, int rowNum) {
        for (int i = 0; i < 6; i++) {
            View v = getLayoutInflater().inflate(R.layout.item_letter, null);
            row.addView(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            Button b = (Button) v.findViewById(R.id.button);

            // The last slot of row 0 becomes the cancel button, and the last slot of row 1 becomes
            // the help button. Neither is added to letters.
            if (rowNum == 0 && i == 5) {
                cancel = b;
                cancel.setText("");
                cancel.setBackgroundResource(R.drawable.btn_blue);
                ImageView imageView = (ImageView) v.findViewById(R.id.image);
                imageView.setImageResource(R.drawable.cross);

                cancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearRows();
                    }
                });
            } else if (rowNum == 1 && i == 5) {
                help = b;
                help.setText("");
                help.setBackgroundResource(R.drawable.btn_blue);
                ImageView imageView = (ImageView) v.findViewById(R.id.image);
                imageView.setImageResource(R.drawable.question);

                help.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens one correct letter in a random cell that is empty or holds a wrong
                        // letter.
                        useHelp(OPEN_LETTER_PRICE, "Показать букву", "Open Letter", new Runnable() {
                            @Override
                            public void run() {
                                // A cell is a candidate when it is empty or when its text differs
                                // from the answer word's letter at that position.
                                List<Integer> inds = new ArrayList<Integer>();
                                for (int i = 0; i < currentRound.getAnswerWordsCount(); i++) {
                                    for (int j = 0; j < currentRound.getAnswerWord(i).length(); j++) {
                                        if (answerRows[i].get(j).getText().length() == 0) {
                                            inds.add(i * 100 + j);
                                        } else {
                                            if (!currentRound.getAnswerWord(i).substring(j, j + 1).equals(answerRows[i].get(j).getText().toString())) {
                                                inds.add(i * 100 + j);
                                            }
                                        }
                                    }
                                }

                                // Each candidate cell is packed as i * 100 + j and split back by /
                                // 100 and % 100; this holds because a row has only 11 cells, so j
                                // stays below 100. If every cell is already correct, there is
                                // nothing to open and the price goes back.
                                if (inds.isEmpty()) {
                                    TemplateApplication.getInstance().changeCoinsCount(OPEN_LETTER_PRICE);
                                    return;
                                }
                                int ind = inds.get(random.nextInt(inds.size()));
                                int i = ind / 100;
                                int j = ind % 100;

                                // A wrong letter that the hint replaces gives its button back.
                                if (answerRows[i].get(j).getTag() instanceof Button) {
                                    ((Button) answerRows[i].get(j).getTag()).setVisibility(View.VISIBLE);
                                }
                                // A null tag marks the cell as hint-filled, so clearRows and the
                                // answer-area tap leave it alone.
                                answerRows[i].get(j).setTag(null);
                                answerRows[i].get(j).setText(currentRound.getAnswerWord(i).substring(j, j + 1));
                                // The hint may have filled the last empty cell, so the answer is
                                // checked now.
                                endInput();
                            }
                        }
                        );
                    }
                });
            } else {
                // Colours alternate in a checkerboard: slots where row plus column is even get
                // green, and the others get red.
                letters.add(b);
                b.setOnClickListener(clickListener);
                b.setBackgroundResource(((rowNum + i) % 2 == 0 ? R.drawable.btn_green : R.drawable.btn_red));
            }
        }
    }

    /**
     * Fills each of the three answer rows with 11 inflated letter cells.
     */
    private void initAnswerRows() {
        answerRowWrongView = findViewById(R.id.answer_row_wrong);

        answerRowViews[0] = (LinearLayout) findViewById(R.id.answer_row1);
        answerRowViews[1] = (LinearLayout) findViewById(R.id.answer_row2);
        answerRowViews[2] = (LinearLayout) findViewById(R.id.answer_row3);

        for (int i = 0; i < answerRowViews.length; i++) {
            answerRows[i] = new ArrayList<TextView>();

            for (int j = 0; j < 11; j++) {
                View v = getLayoutInflater().inflate(R.layout.item_input_letter, null);
                answerRowViews[i].addView(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                answerRows[i].add((TextView) v.findViewById(R.id.text));
            }
        }
    }

    /**
     * Puts the tapped letter into the first empty cell, scanning word by word. The cell is tagged
     * with the button and the button is hidden. When no cell is empty, nothing happens.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Button btn = (Button) v;

            for (int i = 0; i < currentRound.getAnswerWordsCount(); i++) {
                for (int j = 0; j < currentRound.getAnswerWord(i).length(); j++) {
                    TextView tv = answerRows[i].get(j);
                    if (tv.getText().length() == 0) {
                        tv.setText(btn.getText());
                        tv.setTag(btn);
                        btn.setVisibility(View.INVISIBLE);

                        endInput();

                        return;
                    }
                }
            }
        }
    };

    /**
     * Returns early while any cell is empty. Otherwise it joins the words with single spaces and
     * compares the result with the round's answer.
     */
    private void endInput() {
        String answer = "";

        for (int i = 0; i < currentRound.getAnswerWordsCount(); i++) {
            for (int j = 0; j < currentRound.getAnswerWord(i).length(); j++) {
                TextView tv = answerRows[i].get(j);
                if (tv.getText().length() == 0) {
                    return;
                } else {
                    answer += tv.getText();
                }
            }
            answer += " ";
        }
        // For example, the words "AB" and "CD" build "AB CD ", and trim removes the trailing space
        // to give "AB CD".
        answer = answer.trim();

        if (currentRound.getAnswer().equals(answer)) {
            // The subclass hook runs immediately, before any round-end delay.
            onEndRound();

            Runnable r = new Runnable() {
                @Override
                public void run() {
                    // This check comes before setCurrentRoundCompleted further down, so it
                    // reflects only earlier completions, and a level replayed after completion
                    // pays nothing.
                    if (!TemplateApplication.getInstance().isCurrentRoundAlreadyCompleted()) {
                        TemplateApplication.getInstance().changeCoinsCount(currentRoundWinCoins);
                    }

                    Animation animation = new AlphaAnimation(0f, 1f);
                    animation.setDuration(ANIMATION_DURATION / 2);
                    roundEndDialog.setVisibility(View.VISIBLE);
                    roundEndDialog.startAnimation(animation);

                    if (!TemplateApplication.getInstance().isFullVersion()) {
                        // A banner ad is added only for users without the full version.
                        // continueButton removes it.
                        adviewRoot.addView(new BannerAdView(GameActivity.this, null), -1, -1);
                    }
                    dialogAnswerView.setText(currentRound.getAnswer());
                    if (TemplateApplication.getInstance().isCurrentRoundAlreadyCompleted()) {
                        dialogCoinsView.setText("0\n(монеты за уровень уже были получены)");
                    } else {
                        dialogCoinsView.setText(String.valueOf(currentRoundWinCoins));
                    }
                    continueButton.setVisibility(View.VISIBLE);
                    // Marking the round and advancing the index happen last, after the dialog has
                    // been filled in with this round's data.
                    TemplateApplication.getInstance().setCurrentRoundCompleted();
                    TemplateApplication.getInstance().incCurrentRound();
                }
            };

            // A delay of 0 ends the round synchronously. Otherwise the task is posted to the
            // main-thread handler.
            if (getRoundEndDelay() == 0) {
                r.run();
            } else {
                // An answer entered again during the delay replaces the pending round end.
                handler.removeCallbacks(roundEndRunnable);
                roundEndRunnable = r;
                handler.postDelayed(r, getRoundEndDelay());
            }

        } else {
            Animation animation = new AlphaAnimation(0f, 1f);
            animation.setDuration(ANIMATION_DURATION / 2);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Animation a = new AlphaAnimation(1f, 0f);
                    a.setDuration(ANIMATION_DURATION / 2);
                    a.setInterpolator(new DecelerateInterpolator());
                    answerRowWrongView.startAnimation(a);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            // A wrong full answer costs 5 coins of reward, with the same floor of 2.
            decRoundWinCoins(5);

            answerRowWrongView.setVisibility(View.VISIBLE);
            answerRowWrongView.startAnimation(animation);

            // After both fades, the typed letters are cleared and the overlay is hidden.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    clearRows();
                    answerRowWrongView.setVisibility(View.INVISIBLE);
                }
            }, ANIMATION_DURATION);
        }
    }

    /**
     * Cells filled from buttons get their text cleared and their buttons shown again. Hint-filled
     * cells keep their letters; their tag is already null.
     */
    private void clearRows() {
        for (int i = 0; i < answerRows.length; i++) {
            for (TextView tv : answerRows[i]) {
                if (tv.getTag() instanceof Button) {
                    tv.setText("");
                    ((Button) tv.getTag()).setVisibility(View.VISIBLE);
                }
                tv.setTag(null);
            }
        }
    }

    /**
     * Keeps the reward at no less than 2 coins: 12 goes to 7, then to 2, and stays at 2.
     */
    protected void decRoundWinCoins(int delta) {
        currentRoundWinCoins -= delta;
        if (currentRoundWinCoins < 2) {
            currentRoundWinCoins = 2;
        }
    }

    @Override
    public void coinsCountChanged(final int count) {
        // Posted to the UI thread because the notifier may be called from another thread, and the
        // label must only be changed on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                coins.setText(String.valueOf(count));
            }
        });
    }


    /**
     * Called once from onCreate to add every level before the first setRound.
     */
    protected abstract void fillRounds(Rounds rounds);
    /**
     * Sets view to the container with ID R.id.game_field (it was loaded from R.layout.ac_game).
     */
    protected abstract void setGameField(ViewGroup container);
    /**
     * Called from setRound for each non-null round, before the answer rows and letters are reset.
     * initial is true only for the call made from onCreate.
     */
    protected abstract void newRound(int index, BaseRound round, boolean initial);
    /**
     * Milliseconds to wait between a correct answer and the round-end dialog; 0 shows it at once.
     */
    protected abstract int getRoundEndDelay();
    /**
     * Called as soon as a correct answer is entered, before any round-end delay.
     */
    protected abstract void onEndRound();
}
