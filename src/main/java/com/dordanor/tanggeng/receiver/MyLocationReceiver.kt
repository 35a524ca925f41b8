/*
 * Turns a location broadcast into a LocationBean and posts it on the RxBus under the
 * "Receiver_Location" tag. Intents with any other action, or no intent at all, are ignored.
 */
package com.dordanor.tanggeng.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.dordanor.tanggeng.bean.LocationBean
import com.hwangjr.rxbus.RxBus

class MyLocationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        if (intent == null) return
        val action = intent.action
        if ("intent_action_location" == action) {
            RxBus.get().register(this);
            val locationBean = LocationBean()
            // City, latitude and longitude are copied as strings, and any extra that is absent
            // leaves its field null.
            locationBean.city = (intent.getStringExtra("intent_data_location_city"))
            locationBean.latitude = (intent.getStringExtra("intent_data_location_latitude"))
            locationBean.longitude = (intent.getStringExtra("intent_data_location_longitude"))
            RxBus.get().post("Receiver_Location", locationBean)
        }
    }
}
