// Stand-in for the AMap BitmapDescriptor: the image resource of a marker or location icon.
package com.amap.api.maps.model;

public class BitmapDescriptor {
    final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }
}
