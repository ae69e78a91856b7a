// Stand-in for the AppLovin MAX SDK privacy settings (an ad service, not rebuilt here): it logs
// what the app tells the SDK.
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinPrivacySettings {
    private static final String TAG = "AppLovinPrivacySettings";

    public static void setIsAgeRestrictedUser(boolean isAgeRestrictedUser, Context context) {
        Log.d(TAG, "setIsAgeRestrictedUser " + isAgeRestrictedUser);
    }

    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        Log.d(TAG, "setHasUserConsent " + hasUserConsent);
    }

    public static void setDoNotSell(boolean doNotSell, Context context) {
        Log.d(TAG, "setDoNotSell " + doNotSell);
    }
}
