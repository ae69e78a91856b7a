/*
 * Drives MainActivity under Robolectric and checks it only through what it leaves behind: URLs the
 * WebView loaded, started intents, dialogs, view visibility and messages logged under the ad
 * classes' tags. Each test calls launch first, which builds the activity from the launcher intent
 * and drains the main looper so answers posted there, such as SDK initialization and ad loads,
 * have already run. Helpers then feed in events as the framework would: link clicks through the
 * installed WebViewClient, history entries, dialog button presses and back keys. idle and advance
 * run posted and delayed main-looper work, so timer effects can be checked at exact millisecond
 * boundaries.
 */
package com.SolriTix.Makkah.Live.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The URL expected as the first load after launch; history tests also push it as the oldest
     * entry.
     */
    private static final String START = "https://www.portal.example/tv/app/madinaapp.php?q=makkah";
    /**
     * A portal page that must stay in the WebView: following it returns false and starts no
     * intent.
     */
    private static final String PAGE = "https://www.portal.example/tv/app/page.php";
    /**
     * Following this link asks for an interstitial; the tests expect only the first follow in a
     * run to reach showAd.
     */
    private static final String SELECT = "https://www.portal.example/tv/app/selectapp1.php";

    /**
     * Kept so a test can recreate the activity; activity is then replaced by the new instance.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** Starts MainActivity from the manifest's launcher entry and lets the SDK answer. */
    private void launch() {
        // The package's launch intent only resolves if the manifest declares a launcher entry, so
        // launching this way also checks that MainActivity is that entry.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        controller = Robolectric.buildActivity(MainActivity.class, intent).create().start().resume();
        activity = controller.get();
        // Without this, answers posted to the main looper would not have run yet, and the log
        // assertions would see nothing.
        idle();
    }

    private static void idle() {
        // Runs only tasks already due; delayed ones wait for advance.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void advance(long millis) {
        // Moves the paused looper clock forward and runs what becomes due, so advance(29999) then
        // advance(1) pins a delay to exactly 30000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private WebView webView() {
        return activity.findViewById(R.id.hwebview);
    }

    /** Follows a link as the WebView would, through the client that MainActivity set. */
    private boolean follow(String url) {
        // Looked up on each call because recreation gives the activity a new WebView.
        WebViewClient client = shadowOf(webView()).getWebViewClient();
        // True means the activity handled the URL itself; false lets the WebView load it.
        return client.shouldOverrideUrlLoading(webView(), url);
    }

    /** Gives the WebView visited pages, which Robolectric's WebView does not record itself. */
    private void visit(String... urls) {
        for (String url : urls) {
            // The last URL pushed becomes current and earlier ones become back entries, which
            // canGoBack, goBack and reload depend on.
            shadowOf(webView()).pushEntryToHistory(url);
        }
    }

    private static List<String> log(String tag) {
        // Messages logged under one tag, in the order they were logged.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private static long count(String tag, String message) {
        return log(tag).stream().filter(message::equals).count();
    }

    private static List<String> showCalls() {
        // The interstitial logs "showAd ready=" on every call, ready or not, so this list counts
        // attempts, including ones that showed nothing.
        return log("MaxInterstitialAd").stream().filter(m -> m.startsWith("showAd")).collect(Collectors.toList());
    }

    private static AlertDialog dialog() {
        // Null when no dialog has been shown; several tests assert exactly that.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(int button) {
        // The click handler may post work, so the looper is drained before the caller checks
        // results.
        dialog().getButton(button).performClick();
        idle();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void startFromLauncherHidesActionBarAndLoadsStartPage() {
        launch();
        assertFalse(activity.getSupportActionBar().isShowing());
        assertEquals(START, shadowOf(webView()).getLastLoadedUrl());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void consentAppliesAsksAndYesGivesConsent() {
        launch();
        assertTrue(dialog().isShowing());
        assertEquals("Allow personal Ads", shadowOf(dialog()).getTitle());
        // No interstitial is created before the user answers.
        assertTrue(log("MaxInterstitialAd").isEmpty());

        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("setIsAgeRestrictedUser false", "setHasUserConsent true"),
                log("AppLovinPrivacySettings"));
        assertEquals(List.of("setPlacement INTER_levelEnd"), log("MaxAdView"));
        assertEquals(1, count("MaxInterstitialAd", "loadAd"));
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void consentRefusedSetsDoNotSellAndStillStartsAds() {
        launch();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(List.of("setIsAgeRestrictedUser false", "setHasUserConsent false",
                "setDoNotSell true"), log("AppLovinPrivacySettings"));
        assertEquals(1, count("MaxInterstitialAd", "loadAd"));
    }

    /**
     * The default locale's country is outside the consent list, so consent is refused without
     * asking.
     */
    @Test
    public void consentNotApplyingIsRefusedWithoutDialog() {
        launch();
        assertNull(dialog());
        assertEquals(List.of("setIsAgeRestrictedUser false", "setHasUserConsent false"),
                log("AppLovinPrivacySettings"));
        assertEquals(1, count("MaxInterstitialAd", "loadAd"));
    }

    @Test
    @Config(qualifiers = "en")
    public void noRegionStartsAdsWithoutTouchingConsent() {
        launch();
        assertNull(dialog());
        assertEquals(List.of("setIsAgeRestrictedUser false"), log("AppLovinPrivacySettings"));
        assertEquals(1, count("MaxInterstitialAd", "loadAd"));
    }

    @Test
    public void outsideLinksOpenAnotherAppAndPortalPagesStay() {
        launch();
        // One link on another host and one file on the portal host, each handed to another app
        // through an ACTION_VIEW intent.
        for (String url : new String[] {"https://play.google.com/store/apps/details?id=x",
                "https://www.portal.example/mp3/track.mp3"}) {
            assertTrue(follow(url));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(url, intent.getDataString());
        }
        assertFalse(follow(PAGE));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void continueLinkShowsBannerUntilTheTimerHidesIt() {
        launch();
        // The continue link stays in the WebView, yet after idle the banner's load answer has made
        // the banner and its container visible.
        assertFalse(follow("https://portal.example/tv/app/continue1.php"));
        idle();
        assertEquals(View.VISIBLE, visibility(R.id.adView));
        assertEquals(View.VISIBLE, visibility(R.id.ads_layout));

        // The banner stays shown for 30000 ms: still visible at 29999, gone at 30000.
        advance(29999);
        assertEquals(View.VISIBLE, visibility(R.id.ads_layout));
        advance(1);
        assertEquals(View.GONE, visibility(R.id.adView));
        assertEquals(View.GONE, visibility(R.id.ads_layout));
    }

    @Test
    public void bannerLoadWithoutContinueLinkStaysHidden() {
        launch();
        // A banner load without the continue link leaves the container hidden.
        activity.<com.applovin.mediation.ads.MaxAdView>findViewById(R.id.adView).loadAd();
        idle();
        assertEquals(View.GONE, visibility(R.id.ads_layout));
    }

    @Test
    public void onlyFirstSelectLinkShowsReadyInterstitial() {
        launch();
        assertFalse(follow(SELECT));
        // Launch loaded the interstitial and idle made it ready, so the first follow shows it.
        assertEquals(List.of("showAd ready=true"), showCalls());
        idle();
        // idle runs the posted onAdHidden, after which the activity loads the next ad: one load
        // from launch plus this one gives 2.
        assertEquals(2, count("MaxInterstitialAd", "loadAd"));

        follow(SELECT);
        assertEquals(1, showCalls().size());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void selectLinkBeforeAdsExistUsesUpTheAttempt() {
        launch();
        // The consent dialog is still open, so no interstitial exists; this follow still uses up
        // the one attempt, and after consent the later follow calls no showAd.
        assertFalse(follow(SELECT));
        assertFalse(follow("https://www.portal.example/tv/app/continue1.php"));
        press(DialogInterface.BUTTON_POSITIVE);
        follow(SELECT);
        assertTrue(showCalls().isEmpty());
    }

    @Test
    public void failedLoadsAreRetriedAfterGrowingDelays() {
        launch();
        // Two failures in a row: loads arrive at 2000 ms and at 4000 ms, one at launch plus two
        // retries giving 3.
        activity.onAdLoadFailed("id", null);
        activity.onAdLoadFailed("id", null);
        advance(1999);
        assertEquals(1, count("MaxInterstitialAd", "loadAd"));
        advance(1);
        assertEquals(2, count("MaxInterstitialAd", "loadAd"));
        advance(1999);
        assertEquals(2, count("MaxInterstitialAd", "loadAd"));
        advance(1);
        assertEquals(3, count("MaxInterstitialAd", "loadAd"));
    }

    @Test
    public void closedOrFailedAdLoadsTheNext() {
        launch();
        activity.onAdHidden(null);
        activity.onAdDisplayFailed(null, null);
        // One load at launch, then one after the ad closes and one after it fails to display.
        assertEquals(3, count("MaxInterstitialAd", "loadAd"));
    }

    @Test
    public void pullToRefreshReloadsPageAndOnlyFirstShowsInterstitial() {
        launch();
        visit(PAGE);
        SwipeRefreshLayout layout = activity.findViewById(R.id.swiperefre);
        // SwipeRefreshLayout has no getter for its listener, so its private field is read by
        // reflection.
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(layout, "mListener");
        layout.setRefreshing(true);
        listener.onRefresh();
        // The refresh reloads the current history entry, PAGE, and stops the spinner.
        assertEquals(PAGE, shadowOf(webView()).getLastLoadedUrl());
        assertFalse(layout.isRefreshing());
        assertEquals(List.of("showAd ready=true"), showCalls());

        idle();
        // After the first ad closed and the next one loaded, a second refresh makes no showAd
        // call.
        listener.onRefresh();
        assertEquals(1, showCalls().size());
    }

    @Test
    public void progressBarShowsWhileLoading() {
        launch();
        ProgressBar bar = activity.findViewById(R.id.progbar);
        WebViewClient client = shadowOf(webView()).getWebViewClient();
        // A finished load hides the bar and a started load shows it; progress below 100 keeps it
        // shown, and 100 hides it.
        client.onPageFinished(webView(), PAGE);
        assertEquals(View.GONE, bar.getVisibility());
        client.onPageStarted(webView(), PAGE, null);
        assertEquals(View.VISIBLE, bar.getVisibility());

        shadowOf(webView()).getWebChromeClient().onProgressChanged(webView(), 40);
        assertEquals(40, bar.getProgress());
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(webView()).getWebChromeClient().onProgressChanged(webView(), 100);
        assertEquals(View.GONE, bar.getVisibility());
    }

    private boolean back() {
        // Calls onKeyDown directly; the result says whether the activity consumed the key.
        return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backKeyGoesBackInHistory() {
        launch();
        visit(START, PAGE);
        // With a back entry, the key goes back once in the WebView and opens no exit dialog.
        assertTrue(back());
        assertEquals(1, shadowOf(webView()).getGoBackInvocations());
        assertNull(dialog());
    }

    @Test
    public void backKeyWithoutHistoryAsksBeforeClosing() {
        launch();
        // With no history the key is still consumed, but an exit dialog asks first: negative keeps
        // the activity, positive finishes it.
        assertTrue(back());
        assertEquals("Exit from application", shadowOf(dialog()).getTitle());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());

        back();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recreationKeepsHistoryAndPage() {
        launch();
        visit(START, PAGE);
        // The recreated WebView must show PAGE with START still behind it, so its history survives
        // recreation.
        activity = controller.recreate().get();
        assertEquals(PAGE, webView().getUrl());
        assertTrue(webView().canGoBack());
    }
}
