// Stand-in for the AppLovin MAX SDK configuration (an ad service, not rebuilt here): the consent
// dialog state is worked out from the country of the device's locale.
package com.applovin.sdk;

import android.content.Context;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class AppLovinSdkConfiguration {
    public enum ConsentDialogState { UNKNOWN, APPLIES, DOES_NOT_APPLY }

    /** The EEA, the United Kingdom and Switzerland. */
    private static final List<String> CONSENT_COUNTRIES = Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
            "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO",
            "GB", "CH");

    private final ConsentDialogState consentDialogState;

    AppLovinSdkConfiguration(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        String country = locale.getCountry();
        if (country.isEmpty()) {
            consentDialogState = ConsentDialogState.UNKNOWN;
        } else if (CONSENT_COUNTRIES.contains(country)) {
            consentDialogState = ConsentDialogState.APPLIES;
        } else {
            consentDialogState = ConsentDialogState.DOES_NOT_APPLY;
        }
    }

    public ConsentDialogState getConsentDialogState() {
        return consentDialogState;
    }
}
