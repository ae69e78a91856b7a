// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): what a banner tells the app.
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
