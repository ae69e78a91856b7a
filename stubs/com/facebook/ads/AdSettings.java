// Stand-in for Meta Audience Network's settings (an ad service, not rebuilt here): it logs the
// data processing options that the app sets.
package com.facebook.ads;

import android.util.Log;

import java.util.Arrays;

public class AdSettings {
    private static final String TAG = "AdSettings";

    public static void setDataProcessingOptions(String[] options) {
        Log.d(TAG, "setDataProcessingOptions " + Arrays.toString(options));
    }

    public static void setDataProcessingOptions(String[] options, int country, int state) {
        Log.d(TAG, "setDataProcessingOptions " + Arrays.toString(options) + " " + country + " " + state);
    }
}
