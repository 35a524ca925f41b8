/*
 * Provides a form for creating or editing a shipping address, and for deleting one, with a
 * location picked from a web map page. On start, init reads the address type and an optional
 * AddressBean from the intent and prefills the fields, and the type decides whether the default
 * switch and delete button are shown. The toolbar save action checks the inputs, then calls the
 * add or update request through DataCtrlClass. The latitude and longitude fields are set both from
 * the bean and from the picker's result, and each later save or delete sends them.
 */
package com.dordanor.tanggeng.module.goods

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import android.widget.Toast
import com.dordanor.tanggeng.DataCtrlClass
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.bean.AddressBean
import com.dordanor.tanggeng.utils.DialogUtils
import com.dordanor.tanggeng.widget.MyWebActivity
import com.szw.framelibrary.base.BaseActivity
import kotlinx.android.synthetic.main.activity_address_add_update.*
import java.net.URLDecoder

class AddressAddOrUpdateActivity : BaseActivity(), View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    companion object {
        /**
         * Intent extra keys a caller uses to pass the AddressBean to edit and one of the
         * address_type values below.
         */
        var Intent_AddressData = "Intent_AddressData"
        var Intent_AddressType = "Intent_AddressType"

        const val address_type_1 = "can_delete_default"//可删除可默认
        const val address_type_2 = "can_delete"//可删除
        const val address_type_3 = "can_default"//可默认
    }

    /**
     * Set only when the intent carries an AddressBean; a non-empty id on it turns save into an
     * update and allows delete.
     */
    var data: AddressBean? = null
    private var isSetDefault = false
    private var addressType = address_type_3


    //经纬度
    private var mNewLon = ""
    /**
     * Kept as strings because they are sent to the server unchanged; an empty value means no
     * location has been chosen yet.
     */
    private var mNewLat = ""

    override fun setInflateId(): Int {
        return R.layout.activity_address_add_update
    }

    override fun initToolbar() {
        // Only address_type_3 gets the add title; every other type is treated as editing. This runs
        // before initData sets addressType, so the type is read from the intent here.
        mTitle.text = if (intent.getStringExtra(Intent_AddressType) == address_type_3) getString(R.string.address_manager_add) else getString(R.string.address_update_name)
        toolbar.inflateMenu(R.menu.menu_text)
        val menuItem = toolbar.menu.getItem(0)
        val bar = menuItem.actionView as TextView
        bar.text = getString(R.string.address_edit_keep)
        bar.setOnClickListener {
            // The fields are checked in order (name, phone, area, detail), and the first empty one
            // shows its hint toast and stops the save.
            val name = ed_userName.text.toString().trim()
            if (TextUtils.isEmpty(name)) {
                Toast.makeText(this@AddressAddOrUpdateActivity, mContext.getString(R.string.address_hint_userName), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val phone = ed_userPhone.text.toString().trim()
            if (TextUtils.isEmpty(phone)) {
                Toast.makeText(this@AddressAddOrUpdateActivity, mContext.getString(R.string.address_hint_userPhone), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val addressCity = bt_address.text.toString().trim()

            if (TextUtils.isEmpty(addressCity.trim())) {
                Toast.makeText(this@AddressAddOrUpdateActivity, mContext.getString(R.string.address_hint_area), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val address = ed_addressDetail.text.toString().trim()
            if (TextUtils.isEmpty(address)) {
                Toast.makeText(this@AddressAddOrUpdateActivity, mContext.getString(R.string.address_hint_area_detail), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // An existing id means update, with "0" as the last argument, and the delete path
            // calls the same request with "1". The default flag is "1" or "0" from the switch.
            if (data?.id?.isNotEmpty() == true) {
                DataCtrlClass.updateAddAddressData(mContext, data?.id ?: "", name, phone, bt_address.text.toString().trim(), mNewLon, mNewLat
                        , address, if (bt_setDefault.isChecked) "1" else "0", "0") { netEntity ->
                    if (netEntity == null) {
                        // A null response means the update failed, and the switch is cleared so it
                        // does not show a default that was not saved.
                        bt_setDefault.isChecked = false
                    } else {
                        // RESULT_OK is set before leaving so the calling screen can tell that the
                        // address list changed.
                        setResult(Activity.RESULT_OK)
                        onBackPressed()
                    }
                }
            } else
                DataCtrlClass.addAddressData(mContext, name, phone, bt_address.text.toString(), mNewLon, mNewLat, address, if (bt_setDefault.isChecked) "1" else "0") { netEntity ->
                    if (netEntity != null) {
                        setResult(Activity.RESULT_OK)
                        onBackPressed()
                    }
                }
        }
    }

    /**
     * initData must run before initBt, because initBt reads the addressType that initData assigns.
     */
    override fun init() {
        initData()
        initEvent()
        initBt()
    }

    private fun initData() {
        addressType = intent.getStringExtra(AddressAddOrUpdateActivity.Intent_AddressType)
        val addressData = intent.getSerializableExtra(Intent_AddressData)
        if (addressData != null) {
            data = addressData as AddressBean
        }
        // Prefilling the coordinates from the bean means a save made without opening the picker
        // again sends the stored location.
        if (addressData != null) {
            //经纬度
            mNewLon = data?.longitude ?: ""//经度
            mNewLat = data?.latitude ?: ""//纬度
            ed_userName.setText(data?.name)
            ed_userPhone.setText(data?.phone)
            bt_address.text = data?.location ?: ""
            ed_addressDetail.setText(data?.detail)
        }
    }

    private fun initBt() {
        // If the type matches none of the three constants, both buttons keep the visibility set in
        // the layout.
        when (addressType) {
            address_type_1 -> {
                bt_setDefault.visibility = View.VISIBLE
                bt_delete.visibility = View.VISIBLE
            }
            address_type_2 -> {
                bt_setDefault.visibility = View.GONE
                bt_delete.visibility = View.VISIBLE
            }
            address_type_3 -> {
                bt_setDefault.visibility = View.VISIBLE
                bt_delete.visibility = View.GONE
            }
        }
    }

    private fun initEvent() {
        toolbar.setNavigationOnClickListener { finish() }
        bt_address.setOnClickListener(this)
        bt_delete.setOnClickListener(this)
        bt_setDefault.setOnCheckedChangeListener(this)
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        isSetDefault = isChecked
    }

    override fun onClick(v: View?) {
        if (v == bt_delete) {
            DialogUtils.delete(mContext) {
                // Delete sends the stored bean's values, not the edited fields, and does nothing
                // for an address without an id.
                if (data?.id?.isNotEmpty() == true) {
                    DataCtrlClass.updateAddAddressData(mContext, data?.id ?: ""
                            , data?.name ?: "", data?.phone ?: "", data?.location ?: "", data?.longitude ?: "", data?.latitude ?: ""
                            , data?.detail ?: "", if (bt_setDefault.isChecked) "1" else "0", "1") { netEntity ->
                        if (netEntity != null) {
                            setResult(Activity.RESULT_OK)
                            onBackPressed()
                        }
                    }
                }
            }
        } else if (v == bt_address) {
            val intent = Intent(mContext, MyWebActivity::class.java)
            // The current point is passed as "&coord=lat,lon" only when both values are set and
            // neither is "0". For example, lat "39.9" and lon "116.4" append "&coord=39.9,116.4",
            // so the map opens on the saved location.
            intent.putExtra(MyWebActivity.Intent_Url, "https://3gimg.qq.com/lightmap/components/locationPicker2/index.html?search=1&type=0&backurl=http%3A%2F%2F3gimg.qq.com%2Flightmap%2Fcomponents%2FlocationPicker2%2Fback.html&key=YOUR_MAP_KEY&referer=myapp" + (if (mNewLat.isNotEmpty() && mNewLon.isNotEmpty() && mNewLat != "0" && mNewLon != "0") "&coord=" + mNewLat + "," + mNewLon else ""))
            intent.putExtra(MyWebActivity.Intent_Title, "选取地址")
            // The result comes back in onActivityResult, which checks only the result code, not
            // this request code 100.
            startActivityForResult(intent, 100)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return
            }
            val url = data.getStringExtra("url")
            try {
                // The location picker returns "lat,lng" in the "latng" parameter and the address in "addr"
                val uri = Uri.parse(URLDecoder.decode(url, "UTF-8"))
                val latlng = uri.getQueryParameter("latng")
                val latlngs = latlng.split(",")
                // The first part of "latng" is latitude and the second is longitude, matching the
                // lat,lon order used for "&coord=".
                mNewLat = latlngs[0];
                mNewLon = latlngs[1];
                val addr = uri.getQueryParameter("addr")
                bt_address.text = addr
            } catch (e: Exception) {
                // A missing url, a missing parameter or a malformed pair raises an exception that
                // is printed here instead of closing the screen.
                e.printStackTrace()
            }
        }
    }
}
