/*
 * Checks the banner ad: what it requests, how it shows and opens an ad, how it reacts to an error
 * status and to being detached, and when the session request is sent. Each test waits on the
 * requests recorded in Servers.REQUESTS and moves the main looper's clock forward with
 * GameTest.idleFor to reach refresh times.
 */
package com.bravaren.whattheactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bravaren.template.MainActivity;
import com.fentezo.library.AdView;
import com.fentezo.library.Fentezo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Paths;

import standin.Servers;

public class AdsTest extends AppTestBase {

    /**
     * Counts recorded requests that start with the prefix; a trailing space, as in "POST /ads/get
     * ", keeps a longer path from matching.
     */
    static long requests(String start) {
        return Servers.REQUESTS.stream().filter(r -> r.startsWith(start)).count();
    }

    @Test
    public void bannerShowsTheServedAdAndOpensItsClickUrl() throws Exception {
        Activity menu = launch();
        // The banner's first child holds the ad's web view at index 0 and the click target at
        // index 1.
        ViewGroup root = (ViewGroup) ((ViewGroup) menu.findViewById(R.id.adview)).getChildAt(0);
        WebView web = (WebView) root.getChildAt(0);
        waitFor(() -> web.getVisibility() == View.VISIBLE && requests("GET /show?id=7") > 0);
        String post = Servers.REQUESTS.stream().filter(r -> r.startsWith("POST /ads/get ")).findFirst().get();
        assertTrue(post.contains("\"unit\":\"banner\"") && post.contains("\"app_id\":\"YOUR_FENTEZO_KEY\""));
        assertEquals("<b>Тестовая реклама</b>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        float density = menu.getResources().getDisplayMetrics().density;
        // The size is 300 x 60 dp times the density, truncated by the int cast: density 1.5 gives
        // 450 x 90 pixels.
        assertEquals((int) (300 * density), root.getLayoutParams().width);
        assertEquals((int) (60 * density), root.getLayoutParams().height);

        root.getChildAt(1).performClick();
        WebView browser = (WebView) ((ViewGroup) next(menu).findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://ads.example/click?id=7", shadowOf(browser).getLastLoadedUrl());

        // The log is cleared so that only a new ad request after 30 s of looper time can satisfy
        // the wait.
        Servers.REQUESTS.clear();
        GameTest.idleFor(30000);
        waitFor(() -> requests("POST /ads/get ") > 0);
    }

    @Test
    public void anErrorStatusHidesTheBannerUntilTheNextLoad() throws Exception {
        // With missing.json in place of the ad file, the test expects a 404 to be logged under the
        // library's tag in ResponseError's wording.
        Servers.start(PROMO, Paths.get("src/test/resources/data/missing.json"));
        try {
            Activity menu = launch();
            waitFor(() -> ShadowLog.getLogsForTag("Fentezo").stream().anyMatch(
                    l -> l.msg.endsWith("with error: Unexpected status 404 from http://ads.example/ads/get")));
            ViewGroup root = (ViewGroup) ((ViewGroup) menu.findViewById(R.id.adview)).getChildAt(0);
            assertEquals(View.GONE, root.getChildAt(0).getVisibility());
            // The hidden banner's click target must start no activity.
            root.getChildAt(1).performClick();
            assertNull(shadowOf(menu).getNextStartedActivity());

            Servers.start(PROMO, AD);
            GameTest.idleFor(60000);
            waitFor(() -> root.getChildAt(0).getVisibility() == View.VISIBLE);
        } finally {
            // Restores the usual files even if an assertion fails, since the servers are started
            // only once for the whole class.
            Servers.start(PROMO, AD);
        }
    }

    @Test
    public void aDetachedBannerStopsLoadingAndLoadsAgainWhenBack() throws Exception {
        Activity menu = launch();
        AdView ad = menu.findViewById(R.id.adview);
        waitFor(() -> ((ViewGroup) ad.getChildAt(0)).getChildAt(0).getVisibility() == View.VISIBLE);
        // Private fields are read by reflection so that the pending posts can be inspected.
        Handler handler = ReflectionHelpers.getField(ad, "handler");
        Runnable load = ReflectionHelpers.getField(ad, "loadAdRunnable");
        Runnable watcher = ReflectionHelpers.getField(ad, "watcherRunnable");
        ViewGroup parent = (ViewGroup) ad.getParent();
        ad.loadAd();
        parent.removeView(ad);
        // The load sent before the detach is answered after it.
        waitFor(() -> handler.hasCallbacks(load));
        // 150 s of looper time covers any pending refresh; after it neither the load nor the
        // watcher may still be posted, so a detached banner schedules nothing.
        GameTest.idleFor(150000);
        assertFalse(handler.hasCallbacks(load) || handler.hasCallbacks(watcher));

        Servers.REQUESTS.clear();
        parent.addView(ad);
        GameTest.idleFor(60000);
        waitFor(() -> requests("POST /ads/get ") > 0);
    }

    @Test
    public void sessionAtLaunchAndAgainOnlyAfterFiveMinutes() throws Exception {
        // Clearing the singleton makes app().onCreate build a new instance, so this test counts
        // its own first session request.
        ReflectionHelpers.setStaticField(Fentezo.class, "singletone", null);
        Servers.REQUESTS.clear();
        app().onCreate();
        ActivityController<MainActivity> menu = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> requests("POST /ads/get ") > 0 && requests("POST /users/session ") == 1);
        menu.pause().stop();
        // Stopping the activity must not send another session.
        assertEquals(1, requests("POST /users/session "));
        // The session clock is the wall clock: the last event is set back by five minutes.
        ReflectionHelpers.setField(Fentezo.getInstance(), "lastSessionEvent", System.currentTimeMillis() - 5 * 60 * 1000);
        menu.restart();
        waitFor(() -> requests("POST /users/session ") == 2);
        assertTrue(Servers.REQUESTS.stream().anyMatch(r -> r.startsWith("POST /users/session {") && r.contains("\"platform\":\"android\"")));
    }
}
