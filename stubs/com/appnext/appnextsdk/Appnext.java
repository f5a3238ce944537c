// Stand-in for the Appnext ad SDK, an ad service that is not had here: the bubble shows no ad,
// it only keeps whether it is visible, and hiding it calls the close callback as a closed popup
// would.
package com.appnext.appnextsdk;

import android.content.Context;

public class Appnext {
    private boolean bubbleVisible;
    private PopupClosedInterface popupClosedCallback;

    public Appnext(Context context) {
    }

    public void setAppID(String appID) {
    }

    public void setPopupClosedCallback(PopupClosedInterface popupClosedCallback) {
        this.popupClosedCallback = popupClosedCallback;
    }

    public void showBubble() {
        bubbleVisible = true;
    }

    public boolean isBubbleVisible() {
        return bubbleVisible;
    }

    public void hideBubble() {
        bubbleVisible = false;
        if (popupClosedCallback != null) {
            popupClosedCallback.popupClosed();
        }
    }
}
