package com.SolriTix.Makkah.Live.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as the launcher would, with Robolectric as its host, and prints the log of what
 * the app told the ad SDK stand-ins, then what the screen shows. Not a test: the README's start
 * command runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        ShadowLog.stream = System.out;
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch)
                .create().start().resume().get();
        shadowOf(Looper.getMainLooper()).idle();

        WebView webView = activity.findViewById(R.id.hwebview);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("Launched: " + launch.getComponent().flattenToShortString());
        System.out.println("WebView loaded: " + shadowOf(webView).getLastLoadedUrl());
        System.out.println("Action bar showing: " + activity.getSupportActionBar().isShowing());
        System.out.println("Progress bar visible: "
                + (activity.findViewById(R.id.progbar).getVisibility() == View.VISIBLE));
        System.out.println("Ad container visible: "
                + (activity.findViewById(R.id.ads_layout).getVisibility() == View.VISIBLE));
        System.out.println("Open dialog: " + (dialog != null && dialog.isShowing()
                ? shadowOf(dialog).getTitle() : "none"));
    }
}
