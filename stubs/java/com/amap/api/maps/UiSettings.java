// Stand-in for the AMap UiSettings (renderer): the map draws no controls, so the switches change nothing.
package com.amap.api.maps;

public class UiSettings {

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setScaleControlsEnabled(boolean enabled) {
    }
}
