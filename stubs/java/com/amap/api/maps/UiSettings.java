// Stand-in for the AMap UiSettings (renderer): keeps which map controls are on.
package com.amap.api.maps;

public class UiSettings {
    private boolean mCompassEnabled;
    private boolean mScaleControlsEnabled;

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
        mCompassEnabled = enabled;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        mScaleControlsEnabled = enabled;
    }
}
