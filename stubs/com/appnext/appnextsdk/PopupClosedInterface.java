// Stand-in for the Appnext ad SDK's close callback; the ad service itself is not had here.
package com.appnext.appnextsdk;

public interface PopupClosedInterface {
    void popupClosed();
}
