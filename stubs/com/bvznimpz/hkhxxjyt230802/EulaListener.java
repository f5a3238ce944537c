// Stand-in for an ad SDK's EULA listener; the ad service itself is not had here.
package com.bvznimpz.hkhxxjyt230802;

public interface EulaListener {
    void optinResult(boolean optedIn);

    void showingEula();
}
