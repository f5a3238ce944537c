// Stand-in for an ad SDK's ad loader. There is no ad server: the interstitial request answers
// "no ad" through the listener that AdConfig holds, no banner is shown, and no ad is cached.
package com.bvznimpz.hkhxxjyt230802;

import android.app.Activity;

public class Main {
    public Main(Activity activity) {
    }

    public void start360BannerAd(Activity activity) {
    }

    public void startInterstitialAd(AdConfig.AdType adType) {
        AdConfig.adListener.onAdError("no ad");
    }

    public void showCachedAd(AdConfig.AdType adType) {
    }
}
