// Stand-in for the AMap BitmapDescriptorFactory: wraps a drawable resource id.
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
