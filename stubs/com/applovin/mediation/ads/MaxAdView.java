// Stand-in for the AppLovin MAX banner view (an ad service, not rebuilt here): no network; a load
// succeeds and answers onAdLoaded on the main looper; destroy drops the answers still pending.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends View {
    private static final String TAG = "MaxAdView";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MaxAdViewAdListener listener;

    public MaxAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlacement(String placement) {
        Log.d(TAG, "setPlacement " + placement);
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Log.d(TAG, "loadAd");
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded(new MaxAd() { });
            }
        });
    }

    public void destroy() {
        Log.d(TAG, "destroy");
        handler.removeCallbacksAndMessages(null);
    }
}
