/*
 * Runs as a started service: each start command asks for location updates at admin-area level,
 * which includes the city. The first successful result is sent as an explicit broadcast carrying
 * the city, latitude and longitude as strings. After that, updates are removed and the service
 * stops itself. A failed result is ignored and the request keeps running.
 */
package com.dordanor.tanggeng.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.dordanor.tanggeng.receiver.MyLocationReceiver
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest

/**
 * Locates the device once and broadcasts the city and coordinates to MyLocationReceiver.
 */
class LocationService : Service(), TencentLocationListener {

    /**
     * Binding returns no binder, so the service works only when started.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        TencentLocationManager.getInstance(this).requestLocationUpdates(
                TencentLocationRequest.create().setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA), this)
        // If the system kills the service it is not restarted, so a location that never arrived
        // must be asked for with a new start.
        return START_NOT_STICKY
    }

    override fun onLocationChanged(location: TencentLocation, error: Int, reason: String?) {
        // An error leaves updates running, so a later successful result still arrives.
        if (error != TencentLocation.ERROR_OK) return
        sendBroadcast(Intent(this, MyLocationReceiver::class.java)
                .setAction("intent_action_location")
                .putExtra("intent_data_location_city", location.city)
                .putExtra("intent_data_location_latitude", location.latitude.toString())
                .putExtra("intent_data_location_longitude", location.longitude.toString()))
        TencentLocationManager.getInstance(this).removeUpdates(this)
        stopSelf()
    }

    override fun onStatusUpdate(name: String?, status: Int, desc: String?) {
    }
}
