/*
 * Base for the app's Robolectric tests: it starts Servers with the promo and ad files once per
 * class, clears recorded state after each test, and offers helpers that launch activities, pump
 * the main looper until a condition holds, answer dialogs and read view texts.
 */
package com.bravaren.whattheactor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravaren.template.util.IabHelper;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.Servers;

/**
 * Runs the app in Robolectric with the stand-in servers up before the application starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final Path PROMO = Paths.get("src/test/resources/data/promo.json");
    static final Path AD = Paths.get("src/test/resources/data/ad.json");

    @BeforeClass
    public static void startServers() throws Exception {
        Servers.start(PROMO, AD);
    }

    @After
    public void clearStandIns() {
        // Each test starts with an empty request log and an empty IabHelper.PAID, so counts and
        // purchases do not carry over between tests.
        Servers.REQUESTS.clear();
        IabHelper.PAID.clear();
    }

    static WhatTheActorApplication app() {
        return (WhatTheActorApplication) RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, while background loads go on. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 1500 rounds of idle plus a 10 ms sleep, about 15 s in all, let background threads
        // finish and their posted results run; the final assert fails the test on a timeout.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Starts the activity that the manifest names as launcher. */
    static Activity launch() throws Exception {
        return start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) throws Exception {
        // The cast is unchecked: the caller's T must match the class the intent names.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the activity that the given one asked for. */
    static <T extends Activity> T next(Activity from) throws Exception {
        // getNextStartedActivity removes the intent it returns, so each started activity is taken
        // once; when nothing was started it gives null and start throws.
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** Answers the latest dialog with one of its buttons and returns its title. */
    static String answerDialog(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The title is read before the click, which may dismiss the dialog; the idle then runs any
        // work the button posted.
        String title = shadowOf(dialog).getTitle().toString();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return title;
    }

    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // Registers the package with the shadow package manager so the app finds it installed.
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void texts(View view, List<String> out) {
        // Buttons count too, since they are TextViews; texts come parent first, then children in
        // index order.
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
