/*
 * Shows a web-page ad inside a layout and keeps it refreshed. Construction builds a root layout
 * holding a hidden WebView under a transparent click layer, then posts a first load. loadAd
 * requests an ad only while the view is shown. actionFinished renders the returned HTML, sizes
 * root to the ad, reports the show and schedules the next load after the ad's refresh time. A
 * failure or an unshown view falls back to the watcher, which retries each minute while attached.
 * Detaching cancels both runnables, which share one Handler.
 */
package com.fentezo.library;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.fentezo.library.actions.GetAdAction;
import com.fentezo.library.actions.base.Action;

public class AdView extends RelativeLayout implements Action.ActionListener {
    private String unit = AdUnit.BANNER; // Unit by default

    private GetAdAction adAction;
    private WebView webView;

    private Handler handler;
    /**
     * Posted once from init for the first load, and again after each successful ad for the timed
     * refresh.
     */
    private Runnable loadAdRunnable = new Runnable() {
        @Override
        public void run() {
            loadAd();
        }
    };

    private static final int WATCHER_DELAY = 60000;
    /**
     * Loads when shown; otherwise it re-posts itself only while attached, so polling stops once
     * the view is detached.
     */
    private Runnable watcherRunnable = new Runnable() {
        @Override
        public void run() {
            if (isShown()) {
                loadAd();
            } else if (isAttachedToWindow()) {
                handler.postDelayed(this, WATCHER_DELAY);
            }
        }
    };

    private String onClickUrl;
    private RelativeLayout root;


    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(loadAdRunnable);
        handler.removeCallbacks(watcherRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.postDelayed(watcherRunnable, WATCHER_DELAY);
    }

    private void init() {
        handler = new Handler();


        root = new RelativeLayout(getContext());
        // root starts at 0 by 0 pixels; actionFinished later sets its size from the ad's dp
        // dimensions.
        addView(root, 0, 0);

        webView = new WebView(getContext());
        webView.setBackgroundColor(0);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.clearCache(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links followed inside the ad keep loading in this same WebView.
                view.loadUrl(url);
                return false;
            }
        });
        webView.setVisibility(GONE);
        root.addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Transparent layer on top of the web view that handles ad clicks
        View clickLayer = new View(getContext());
        // Added after the WebView, so it sits on top and receives the taps instead of the ad page.
        root.addView(clickLayer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        clickLayer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BrowserActivity.open(onClickUrl, getContext());
                // The click URL is used once: it is cleared here and set again only when the next
                // ad arrives.
                onClickUrl = null;
            }
        });
        // Posted rather than called, so the first loadAd runs on a later turn of the looper than
        // the constructor.
        handler.post(loadAdRunnable);
    }

    public void loadAd() {
        // Both pending runnables are cleared first, so an explicit call does not leave an extra
        // refresh or watcher queued.
        handler.removeCallbacks(loadAdRunnable);
        handler.removeCallbacks(watcherRunnable);
        if (isShown()) {
            // A new action per request; actionFinished compares the finished action with this
            // field, so results of earlier requests are ignored.
            adAction = new GetAdAction(unit);
            adAction.setListener(this);
            BackgroundLoader.doLoad(adAction);
            // sessionEvent throttles itself, so calling it on every load sends a session request
            // only after a long enough gap.
            if (Fentezo.getInstance() != null) {
                Fentezo.getInstance().sessionEvent();
            }
        } else {
            handler.removeCallbacks(loadAdRunnable);
            handler.postDelayed(watcherRunnable, WATCHER_DELAY);
        }
    }


    private int convertDpToPixel(float dp) {
        // Example: with density 2.0, 320 dp becomes 640 px; the int cast drops any fraction.
        return (int) (getContext().getResources().getDisplayMetrics().density * dp);
    }

    @Override
    public void actionFinished(Action action, Exception error) {
        if (action == adAction && adAction.isSuccess()) {
            webView.setVisibility(VISIBLE);
            webView.loadUrl("about:blank");
            webView.loadDataWithBaseURL("", adAction.getBody(), "text/html", "UTF-8", "");

            onClickUrl = adAction.getOnClickUrl();

            // Update Size
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) root.getLayoutParams();
            // The nested root, not this view, takes the ad's size in pixels.
            lp.width = convertDpToPixel(adAction.getWidthDp());
            lp.height = convertDpToPixel(adAction.getHeightDp());
            root.requestLayout();


            // The show is reported only if the view is still shown when the response arrives.
            if (isShown()) {
                BackgroundLoader.doSimpleAction(adAction.getOnShowUrl());
            }
            // Example: a refresh time of 30 seconds posts the next load 30000 ms later.
            handler.postDelayed(loadAdRunnable, adAction.getRefreshTimeInSeconds() * 1000);
        } else {
            // Failed results and results of superseded requests both hide the ad and fall back to
            // the one-minute watcher.
            webView.setVisibility(GONE);
            handler.postDelayed(watcherRunnable, WATCHER_DELAY);
        }
    }

    public String getUnit() {
        return unit;
    }

    /**
     * Only requests made after the change use the new unit; the ad on screen stays until the next
     * load.
     */
    public void setUnit(String unit) {
        this.unit = unit;
    }
}
