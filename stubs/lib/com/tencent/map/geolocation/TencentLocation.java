// Stand-in for the Tencent location SDK (com.tencent.map.geolocation): see TencentLocationManager.
package com.tencent.map.geolocation;

public interface TencentLocation {
    int ERROR_OK = 0;

    String getCity();

    double getLatitude();

    double getLongitude();
}
