/*
 * Hosts a full-screen WebView for a remote page and runs banner and interstitial ads around it.
 * onCreate sets the layout and starts the ad SDK. The SDK's init callback, either directly or
 * through a consent dialog, calls createBannerAds, which then sets up the interstitial. Link
 * handling in the WebView ties the ads to navigation: listed links open outside the app, a
 * continue1 link loads and arms the banner, and a selectapp1 link or a pull-to-refresh each tries
 * the interstitial once. A shared Handler runs the banner hide timer and the interstitial retry
 * loop, and onDestroy clears it before releasing both ad objects.
 */
package com.SolriTix.Makkah.Live.tv;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;

import java.util.concurrent.TimeUnit;

/**
 * The activity itself is the listener for the interstitial only; the banner gets its own anonymous
 * listener in createBannerAds.
 */
public class MainActivity extends AppCompatActivity implements MaxAdListener {

   /**
    * Counts interstitial attempts made from pull-to-refresh; once it equals
    * hnoadsappearallowrefresh, refresh no longer tries the ad.
    */
   public int hcontstartadrefresh = 0;
    /**
     * Counts interstitial attempts made from selectapp1 links, checked against hnoadsappearallow.
     */
    public int hcontstartad = 0;
    /**
     * With the value 1 and the counters starting at 0, the first refresh passes 0 != 1, tries the
     * ad and moves the counter to 1. Every later refresh fails the check, so there is at most one
     * attempt per activity instance.
     */
    public static final int hnoadsappearallowrefresh = 1;
    public static final int hnoadsappearallow = 1;
    /**
     * Container around the banner. It is found in onCreate and later shown or hidden together with
     * adView.
     */
    LinearLayout linearLayout;
    private ProgressBar hProgressBar;
    boolean firstBoot;
    private WebView hqWebView;
    View view_divider;
    private MaxAdView adView;
    /**
     * Set by a continue1 link and cleared by the 30 s timer. The banner's onAdLoaded reads it to
     * decide whether to show.
     */
    boolean bannerRequested = false;
    private MaxInterstitialAd interstitialAd;
     /**
      * Number of consecutive interstitial load failures. It is the exponent of the retry delay and
      * is reset to 0 on a successful load.
      */
     private int retryAttempt;
    // Runs the banner hide timer and the load retries; onDestroy drops what is still pending.
    private final Handler handler = new Handler();

    /**
     * Runs once the consent path is settled. It binds the banner view and its listener but does
     * not load it; loading waits for a continue1 link. It then creates the interstitial, so both
     * ad fields stay null until this has run.
     */
    public void createBannerAds()
    {
        adView = findViewById(R.id.adView);
        adView.setPlacement("INTER_levelEnd");

        // Set listeners
        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                // Only a load requested after a continue1 link sets bannerRequested makes the banner
                // and its container visible.
                if(bannerRequested){
                adView.setVisibility(View.VISIBLE);
                linearLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {

            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {

            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {

            }

            @Override
            public void onAdCollapsed(MaxAd ad) {

            }

            @Override
            public void onAdExpanded(MaxAd ad) {

            }
        });

        // One-shot timer, 30 s after banner setup. It hides the banner and clears bannerRequested
        // once. A later continue1 link sets bannerRequested again and can show the banner with
        // nothing hiding it afterwards.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                linearLayout.setVisibility(View.GONE);
                adView.setVisibility(View.GONE);
                bannerRequested = false;
            }
        }, 30000);


        // Creating the interstitial here rather than in onCreate keeps it behind the consent
        // choice as well.
        createInterstitialAd();
       }

    private void initAudienceNetwork() {
        // initialize the AudienceNetwork SDK
        AudienceNetworkAds.initialize(this);
    }

    void createInterstitialAd() {
        // The ad unit id comes from a string resource, and the activity is passed as the context.
        interstitialAd = new MaxInterstitialAd(getResources().getString( R.string.INTERSTITIAL_ID), this);
        interstitialAd.setListener(this);

        // Load the first ad
        interstitialAd.loadAd();
    }
    @Override
    public void onAdLoaded(MaxAd ad) {
        // Interstitial ad is ready to be shown. interstitialAd.isReady() will now return 'true'
        // Reset retry attempt
        retryAttempt = 0;
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        // Interstitial ad is hidden. Pre-load the next ad
        interstitialAd.loadAd();
    }

    @Override
    public void onAdClicked(MaxAd ad) {
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // Interstitial ad failed to load. Retry with exponentially higher delays, up to a maximum delay (in this case 64 seconds)

        retryAttempt++;
        // Worked example: the first failure waits 2^1 = 2 s and the third waits 8 s. The sixth
        // waits 64 s, and from the seventh on min caps the exponent at 6, so the delay stays at 64
        // s.
        long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, retryAttempt ) ) );

        // The retry is posted on the shared handler, so onDestroy can drop it if the activity goes
        // away before it fires.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                interstitialAd.loadAd();
            }
        }, delayMillis );
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        // Interstitial ad failed to display. Load the next ad
        interstitialAd.loadAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAudienceNetwork();
        firstBoot = true;
        // requestWindowFeature has to run before setContentView, which comes two lines later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_main);
        // ads_layout can only be found after setContentView. linearLayout must be set before any
        // banner callback or the hide timer uses it.
        linearLayout = findViewById(R.id.ads_layout);

        AppLovinSdk.getInstance( this ).setMediationProvider( "max" );
        AppLovinPrivacySettings.setIsAgeRestrictedUser( false, MainActivity.this);
        AdSettings.setDataProcessingOptions(new String[] {});
        AdSettings.setDataProcessingOptions(new String[] { "LDU" }, 1, 1000);
        AdSettings.setDataProcessingOptions(new String[] { "LDU" }, 0, 0);
        // APPLIES defers ad creation until the user answers or dismisses the dialog. DOES_NOT_APPLY
        // records no consent. Any other state creates ads without changing the consent setting.
        AppLovinSdk.initializeSdk(MainActivity.this, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
            {
                // AppLovin SDK is initialized, start loading ads
                if(configuration.getConsentDialogState() ==  AppLovinSdkConfiguration.ConsentDialogState.APPLIES) {
                    displayConsentForm();
                }else if(configuration.getConsentDialogState() ==  AppLovinSdkConfiguration.ConsentDialogState.DOES_NOT_APPLY){
                    AppLovinPrivacySettings.setHasUserConsent( false, MainActivity.this);
                    createBannerAds();
                } else{
                    createBannerAds();
                }

            }
        });


        // The WebView setup does not wait for onSdkInitialized, so pages can load and links can be
        // tapped before any ad object exists.
        setUpWebView();


    }
    /**
     * Both buttons lead to createBannerAds. Dismissing the dialog without pressing a button counts
     * as No.
     */
    private void displayConsentForm()
    {


        // Yes only records consent. No and cancel both record no consent and also set do-not-sell.
        new AlertDialog.Builder(this)
                .setTitle( "Allow personal Ads" )
                .setMessage( "Can We continue to use your data to tailor ads for you?" )
                .setPositiveButton( "Yes", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        AppLovinPrivacySettings.setHasUserConsent( true, MainActivity.this);
                        createBannerAds();
                    }
                } )
                .setNegativeButton( "No", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        AppLovinPrivacySettings.setHasUserConsent( false, MainActivity.this);
                        AppLovinPrivacySettings.setDoNotSell( true, MainActivity.this);
                        createBannerAds();
                    }
                } )
                .setOnCancelListener( new DialogInterface.OnCancelListener()
                {
                    @Override
                    public void onCancel(DialogInterface dialog)
                    {
                        AppLovinPrivacySettings.setHasUserConsent( false, MainActivity.this);
                        AppLovinPrivacySettings.setDoNotSell( true, MainActivity.this);
                        createBannerAds();
                    }
                } )
                .show();
    }



    public int alertDialogView;
    /**
     * Loads the start page, then installs the pull-to-refresh handler, link routing and progress
     * display. The refresh and link handlers read the ad fields, so they must tolerate those
     * fields still being null.
     */
    public void setUpWebView() {

        hqWebView = findViewById(R.id.hwebview);

        hqWebView.getSettings().setJavaScriptEnabled(true);
        hqWebView.setWebViewClient(new MyWebClient());
        hqWebView.getSettings().setBuiltInZoomControls(true);
        hqWebView.getSettings().setDisplayZoomControls(true);
        hqWebView.loadUrl("https://www.portal.example/tv/app/madinaapp.php?q=makkah");
        view_divider = findViewById(R.id.view_divider);
        final SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swiperefre);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads the current URL. The swipe spinner is stopped at once, and the
                // progress bar shows the load instead.
                hqWebView.loadUrl(hqWebView.getUrl());
                swipeRefreshLayout.setRefreshing(false);
                // Follows the same one-shot rule as selectapp1 links but keeps its own counter, so
                // a refresh and a selectapp1 link can each try one interstitial.
                if (hcontstartadrefresh != hnoadsappearallowrefresh) {
                    // If the ad is not ready, the counter still moves on, so that single chance is
                    // used up without showing anything.
                    if (interstitialAd != null && interstitialAd.isReady()) {
                        interstitialAd.showAd();
                    }
                    hcontstartadrefresh++;

                }
            }
        });

        hProgressBar = findViewById(R.id.progbar);

        hqWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The bar is shown at each page start and hidden either on finish or when progress
                // reaches 100.
                hProgressBar.setVisibility(View.VISIBLE);
                if (firstBoot) {
                    firstBoot = false;
                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                hProgressBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // These are substring tests on the whole URL, so a listed path also matches when
                // it appears inside a query string. A match hands the URL to an app for
                // ACTION_VIEW and returns true, so the WebView does not load it.
                if (  url.contains("//www.media.example/allappsds/") ||
                        url.contains("//play.google.com/") ||
                        url.contains("//www.play.google.com/") ||
                        url.contains("//www.media.example/mp3/") ||
                        url.contains("//www.portal.example/mp3/") ||
                        url.contains("//media.example/mp3/") ||
                        url.contains("//portal.example/mp3/") ||
                        url.contains("//services.portal.example/") ||
                        url.contains("//www.portal.example/downloads/") ||
                        url.contains("//www.portal.example/app/") ||
                        url.contains("//portal.example/app/") ||
                        url.contains("//tv.portal.example") ||
                        url.contains("//www.media.example/app/") ||
                        url.contains("//media.example/app/") ||
                        url.contains("//tv.media.example") ||
                        url.contains("//30.trust.example/tv/") ||
                        url.contains("//trust.example/app/") ||
                        url.contains("//video.media.example/") ||
                        url.contains("//video.portal.example/") ||
                        url.contains("//portal.example/downloads/") ||
                        url.contains("//www.portal.example/audio/") ||
                        url.contains("//portal.example/audio/") ||
                        url.contains("//www.portal.example/video/") ||
                        url.contains("//portal.example/video/") ||
                        url.contains("//www.media.example/audio/") ||
                        url.contains("//media.example/audio/") ||
                        url.contains("//www.media.example/video/") ||
                        url.contains("//media.example/video/") ||
                        url.contains("//www.portal.example/naat/") ||
                        url.contains("//portal.example/naat/") ||
                        url.contains("//www.media.example/naat/") ||
                        url.contains("//media.example/naat/") ||
                        url.contains("//www.naat.media.example/") ||
                        url.contains("//naat.media.example/") ||
                        url.contains("//www.community.portal.example/") ||
                        url.contains("//community.portal.example/") ||
                        url.contains("//www.instagram.com/") ||
                        url.contains("//www.youtube.com/") ||
                        url.contains("//twitter.com/") ||
                        url.contains("//www.facebook.com/") ||
                        url.contains("//portal.example/privacypolicy.php") ||
                        url.contains("//www.portal.example/privacypolicy.php") ||
                        url.contains("//media.example/privacypolicy.php") ||
                        url.contains("//www.media.example/privacypolicy.php") ||
                        url.contains("//trust.example/privacypolicy.php") ||
                        url.contains("//www.trust.example/privacypolicy.php")
                )
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                // Requests a banner and arms bannerRequested so that onAdLoaded shows it. The URL
                // still loads in the WebView through the return false below.
                if (url.contains("//portal.example/tv/app/continue1.php") ||
                url.contains("//www.portal.example/tv/app/continue1.php"))
                {
                    // adView is null until createBannerAds has run. In that case no load starts,
                    // though the flag below is still set.
                    if (adView != null) {
                        adView.loadAd();
                    }
                    bannerRequested = true;
                }


                // Only the first selectapp1 link per activity instance passes the counter check.
                // As with refresh, the attempt counts even when the ad is not ready.
                if ((url.contains("//portal.example/tv/app/selectapp1.php") ||
                        url.contains("//www.portal.example/tv/app/selectapp1.php"))
                   && hcontstartad != hnoadsappearallow)
                        {

                    if (interstitialAd != null && interstitialAd.isReady()) {
                        interstitialAd.showAd();
                    }
                    hcontstartad++;
                }



                // Returning false lets every unlisted URL, including continue1 and selectapp1
                // pages, load inside the WebView.
                return false;

            }
        });

        hqWebView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {

                // Progress runs from 0 to 100. At 100 the bar is hidden even if onPageFinished has
                // not fired yet.
                hProgressBar.setProgress(progress);
                if (progress == 100) {
                    hProgressBar.setVisibility(View.GONE);
                }

            }
        });


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the WebView's history into the activity state, so recreation such as a rotation
        // keeps it.
        hqWebView.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate, so the restored history takes over from the start page that
        // setUpWebView already began loading.
        hqWebView.restoreState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Pending hide and retry runnables are removed first, so none of them can call into an ad
        // object after it is destroyed.
        handler.removeCallbacksAndMessages(null);
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // check if the event is a key down event and the back button is pressed
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            // Back walks the WebView history first. Only at the first page does it ask before
            // closing.
            if (hqWebView.canGoBack()) {
                hqWebView.goBack();
            } else {
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Exit from application")
                        .setMessage("Are you sure you want to close this app?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();

                            }
                        }).setNegativeButton("No", null).show();

            }
            // Both branches consume the key, so the default back handling never finishes the
            // activity without the dialog.
            return true;
        }
        // Other keys, and back events that are not ACTION_DOWN, keep the default behaviour.
        return super.onKeyDown(keyCode, event);
    }

    public class MyWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (Uri.parse(url).getHost().equals("https://www.google.com")) {
                return false;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setView(alertDialogView);
            builder.setTitle("This link will open url in External Browser");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }
    }
}
