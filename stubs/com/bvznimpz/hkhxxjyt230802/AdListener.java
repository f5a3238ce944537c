// Stand-in for an ad SDK's listener; the ad service itself is not had here.
package com.bvznimpz.hkhxxjyt230802;

public interface AdListener {
    void onAdCached(AdConfig.AdType adType);

    void onIntegrationError(String errorMessage);

    void onAdError(String errorMessage);

    void onAdLoadingListener();

    void onAdLoadedListener();

    void onCloseListener();

    void onAdExpandedListner();

    void onAdClickedListener();

    void onAdShowing();

    void onAdClosed();

    void noAdListener();
}
