// Stand-in for the Tencent location SDK (com.tencent.map.geolocation): see TencentLocationManager.
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    public static final int REQUEST_LEVEL_GEO = 0;
    public static final int REQUEST_LEVEL_ADMIN_AREA = 3;

    private int requestLevel = REQUEST_LEVEL_GEO;

    public static TencentLocationRequest create() { return new TencentLocationRequest(); }

    /**
     * Unlike Tencent's SDK, even GEO level here yields city.
     */
    public TencentLocationRequest setRequestLevel(int level) {
        requestLevel = level;
        return this;
    }

    public int getRequestLevel() { return requestLevel; }
}
