// Stand-in for com.google.android.gms.maps.UiSettings of Google Play services maps (not served on Maven Central):
// the map's user interface switches, kept by the stand-in GoogleMap (which draws nothing).
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean mapToolbarEnabled = true;

    UiSettings() {
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }
}
